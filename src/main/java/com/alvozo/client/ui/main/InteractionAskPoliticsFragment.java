/*
 * Builds the ask-politics tab. It shows a cached ad right away and then replaces it from the
 * network, lists hot messages fetched on every resume, and draws a fixed row of three department
 * categories separated by dividers. Clicks on the ask, hot and department entries open the
 * matching activities. onViewInited must run first because it injects the three views that every
 * later method writes to. The cached read and the network save share the same SPUtils key, so the
 * ad saved on one visit is what the next visit shows first.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.asklib.net.http.bean.ListMessageBean2;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.AdHttpDao;
import com.alvozo.client.net.dao.ProblemHttpDao;
import com.alvozo.client.net.http.bean.AdBean;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InteractionAskPoliticsFragment extends BaseFragment{

    @ViewInject(R.id.ad_image) ImageView mAdImage;
    private AdHttpDao mDao = AdHttpDao.getInstance();
    private ProblemHttpDao mProblemListHttpDao = ProblemHttpDao.getInstance();

    @ViewInject(R.id.hot_content) LinearLayout mHotContent;
    @ViewInject(R.id.depart_content) LinearLayout mDepartContent;

    /**
     * Both ask controls open the complaint screen. Both hot controls open the problem list with
     * the hot flag and a fixed title. Both department controls open the department list without an
     * index extra, unlike the category labels built below.
     */
    @Event({R.id.ask, R.id.ask_edit, R.id.hot, R.id.hot_more, R.id.depart_list, R.id.depart_more})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ask:
            case R.id.ask_edit:
                startActivity(new Intent(getContext(), ComplaintActivity.class));
                break;
            case R.id.hot:
            case R.id.hot_more:
                Intent intent = new Intent(getContext(), ProblemListActivity.class);
                intent.putExtra("hot", true);
                intent.putExtra("title", "热点留言");
                startActivity(intent);
                break;
            case R.id.depart_list:
            case R.id.depart_more:
                startActivity(new Intent(getContext(), DepartmentListActivity.class));
                break;
        }
    }

    @Override
    protected void onViewInited(View view) {
        // Injection has to happen before anything below touches mAdImage, mHotContent or
        // mDepartContent, which stay null until then.
        x.view().inject(this, view);

        // The cached ad fills the slot without waiting for the network. It is bound only if it has
        // an image code and has not expired. end_time is in seconds, so it is multiplied by 1000
        // before comparing with milliseconds; for example, an end_time of 100 becomes 100000 ms.
        final AdBean bean = mDao.getAd(SPUtils.getPre("politics_ask_politics_ad"));
        if(!TextUtils.isEmpty(bean.getAd_code()) && bean.getEnd_time()*1000L >= System.currentTimeMillis()) {
            x.image().bind(mAdImage, bean.getAd_code(), MyApplication.sImageOptions);
            mAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("title", bean.getAd_name());
                    intent.putExtra("url", bean.getAd_link());
                    startActivity(intent);
                }
            });
        }
        // The result is saved before the expiry check, so an expired ad is still cached and gets
        // filtered by the cached-path check on a later start. A null result leaves both the cache
        // and the current image untouched.
        mDao.getAd("403", new HttpCallback<AdBean>() {
            @Override
            public void onSuccess(final AdBean result) {
                if(result == null) {
                    return;
                }
                mDao.saveAd(SPUtils.getPre("politics_ask_politics_ad"), result);
                if(result.getEnd_time()*1000L >= System.currentTimeMillis()) {
                    x.image().bind(mAdImage, result.getAd_code(), MyApplication.sImageOptions);

                    mAdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("title", result.getAd_name());
                            intent.putExtra("url", result.getAd_link());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sections are rebuilt on each resume, so coming back from a detail or complaint
        // screen shows fresh content.
        get3HotProblems();
        getDepartCategory();
    }

    /**
     * Rows are replaced only when the response code is 200. Any other code shows the server
     * message in a toast and keeps the existing rows. A null response changes nothing.
     */
    private void get3HotProblems() {
        mProblemListHttpDao.get3HotProblems(new HttpCallback<ListMessageBean2>() {
            @Override
            public void onSuccess(ListMessageBean2 response) {
                if(response == null) {
                    return;
                }
                if(response.getCode() == 200) {
                    // Clearing happens inside the success branch, so a failed request leaves the
                    // previous rows in place instead of an empty list.
                    mHotContent.removeAllViews();
                    List<ListMessageBean2.Bean> list = response.getData().getMessage_list();
                    for (int i=0; i<list.size(); i++) {
                        final ListMessageBean2.Bean bean = list.get(i);
                        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_interaction_ask_politics_hot_item, null);
                        TextView title = (TextView) v.findViewById(R.id.title);
                        TextView time = (TextView) v.findViewById(R.id.time);
                        String str = "";
                        // status 3 means the message has been answered
                        if (bean.getStatus() == 3)
                            str = "【已回复】";
                        else
                            str = "【待处理】";
                        title.setText(str + bean.getTitle());
                        time.setText(getTimeString(bean.getCreate_time()));

                        // Converts 38dp to pixels for the current screen density; at density 2.0
                        // each row is 76px tall.
                        float direction = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) direction);
                        mHotContent.addView(v, lp);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the message id and the bare title, without the status
                                // prefix added to the row text.
                                Intent intent = new Intent(ZApplication.getAppContext(), ProblemDetailsActivity.class);
                                intent.putExtra("id", bean.getMessage_id());
                                intent.putExtra("title", bean.getTitle());
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    ToastUtil.showShort(ZApplication.getAppContext(), response.getMsg());
                }
            }
        });
    }

    /**
     * Each label has zero width and weight 1, so the three labels split the row width equally,
     * whatever their text length. A 1dp by 20dp divider goes between neighbouring labels. The
     * index passed on click is the label's position in the list, 0, 1 or 2.
     */
    private void getDepartCategory() {
        // The row is rebuilt on each resume, so it is cleared first to avoid stacking copies of
        // the labels.
        mDepartContent.removeAllViews();

        List<String> list = new ArrayList();
        list.add("县区");
        list.add("政府部门");
        list.add("公共服务行业");
        for (int i=0; i<list.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(list.get(i));
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);

            float direction = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) direction);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER;
            mDepartContent.addView(textView, lp);

            // The anonymous listener can only capture an effectively final local, so i is copied
            // here.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DepartmentListActivity.class);
                    intent.putExtra("index", index);
                    startActivity(intent);
                }
            });

            // Stopping before the divider on the last label gives label, line, label, line, label:
            // two dividers for three labels.
            if (i == list.size()-1)
                break;

            View line = new View(getContext());
            // This ARGB colour is black with alpha 0x19, which is 25 of 255, about 10% opacity.
            line.setBackgroundColor(Color.parseColor("#19000000"));
            float dir_1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            float dir_2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lp_line = new LinearLayout.LayoutParams((int) dir_1, (int) dir_2);
            lp_line.gravity = Gravity.CENTER;
            mDepartContent.addView(line, lp_line);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interaction_ask_politics;
    }

    /**
     * A single Date and formatter are reused for every row instead of being allocated once per
     * item.
     */
    private Date DATE = new Date();
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * create_time arrives in seconds and is scaled to milliseconds. It is formatted as
     * year-month-day in the default time zone.
     */
    private String getTimeString(long time) {
        DATE.setTime(time * 1000);
        return SDF.format(DATE);
    }
}
