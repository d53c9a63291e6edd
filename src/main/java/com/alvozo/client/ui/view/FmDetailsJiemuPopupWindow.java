/*
 * Shows a bottom-anchored dialog with a list of schedule dates and a list of the programs for the
 * chosen date, loaded for one group id. The constructor starts a request, and on success the JSON
 * is split into a playback base URL under "livecallback" and per-date program arrays under keys
 * containing "-", kept in mDateMap and the sorted mDates. setupList1 then builds the date list
 * with today chosen, and setupList2 builds the program list for mSelectedDate and marks the
 * program on air now. Both adapters read the shared mSelectedDate, so a date tap only has to
 * change it and refresh. A program tap reports a playback URL or a live request through Callback.
 */
package com.alvozo.client.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.LiveTvBean;
import com.alvozo.z.net.callback.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmDetailsJiemuPopupWindow extends Dialog {

    ListView                 mListDate;
    ListView                 mListTime;
    private TextView           mTvCancle;
    private View          mView;
    private Activity      mActivity;
    private String        mSelectedDate;
    private BaseAdapter   mAdapter1;
    private BaseAdapter   mAdapter2;
    /**
     * Parses a bean's date joined to its start or end time, and formatting the current time then
     * taking the part before the space gives today's key in the same year-month-day form as the
     * date keys.
     */
    private SimpleDateFormat SDF           = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private List<String>                mDates      = new ArrayList<>();
    private String                     mSelectedId;
    /**
     * Date key to that day's programs, in reverse of the response order; setupList2 may add an
     * empty list for a date the response lacks.
     */
    private Map<String, List<LiveTvBean>> mDateMap = new LinkedHashMap<>();
    private Callback mCallback;
    /**
     * Prefix for playback links: the program's date without dashes and its start time without
     * colons are appended, then ".mp4", so a start of "08:30:00" contributes "083000".
     */
    private String mPlayBackUrl;
    private String mGroupId;


    /**
     * Data arrives asynchronously, so the dialog can be shown before the request finishes; both
     * lists stay empty until onSuccess runs.
     */
    public FmDetailsJiemuPopupWindow(@NonNull final Activity activity, @NonNull String groupId, @NonNull final Callback callback) {
        super(activity, R.style.pop_dialog);
        mGroupId = groupId;
        mActivity = activity;
        mCallback = callback;
        mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popuwindow_fm_details_jiemu, null);
        mListDate = (ListView) mView.findViewById(R.id.list_date);
        mListTime = (ListView) mView.findViewById(R.id.list_time);

        mView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LiveHttpDao.getInstance().getTVPlayback(groupId, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null result leaves any earlier lists as they were.
                if (result == null) {
                    return;
                }
                // Cleared first so a repeated callback does not add each date twice.
                mDates.clear();
                mDateMap.clear();
                LinkedHashMap<String, String> map;
                // Read as string-to-string pairs, so each date's value is a JSON array string
                // parsed a second time below; the LinkedHashMap keeps the response's key order.
                map = JSONObject.parseObject(result, new TypeReference<LinkedHashMap<String, String>>() {
                });
                Set<String> set = map.keySet();
                for (String key : set) {
                    if (key.equals("livecallback")) {
                        mPlayBackUrl = map.get(key);
                    } else {
                        String value = map.get(key);
                        List<LiveTvBean> beans = new ArrayList<>();
                        // Keys other than "livecallback" that contain no "-" are dropped.
                        if (key.contains("-")) {
                            beans = JSONArray.parseArray(value, LiveTvBean.class);
                            Collections.reverse(beans);
                            mDateMap.put(key, beans);
                            mDates.add(key);
                        }
                    }
                }
                // Plain string order; for zero-padded year-month-day keys this is also date order.
                Collections.sort(mDates, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
                // Must run first: setupList1 sets mSelectedDate to today, which setupList2 reads.
                setupList1(mDates);
                setupList2();
            }
        });

        setContentView(mView);
        setCanceledOnTouchOutside(true);
    }

    public interface Callback {
        void onPlayback(String name, String url);

        void onLive(String name);
    }

    @Override
    public void show() {
        // Attributes are set after super.show() so the window spans the full width, wraps its
        // content height and sits at the bottom, with the decor padding removed so it reaches the
        // screen edges.
        super.show();
        Window mWindow = getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);
    }


    private void setupList1(final List<String> list) {
        // Gives -1 when the response has no entry for today.
        final int initSelectedIndex = list.indexOf(SDF.format(new Date()).split(" ")[0]);
        // Set to today even when today is absent, in which case no date row shows as selected and
        // setupList2 adds an empty list for it.
        mSelectedDate = SDF.format(new Date()).split(" ")[0];
        mAdapter1 = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TextView tv = null;
                // A new row is a LinearLayout holding one TextView at index 0, 50dp tall in
                // pixels; a recycled row reuses that child.
                if (convertView == null) {
                    convertView = new LinearLayout(mActivity);
                    tv = new TextView(mActivity);
                    tv.setTextSize(12);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mActivity.getResources().getDisplayMetrics())));
                    ((LinearLayout) convertView).addView(tv);
                }
                if (tv == null) {
                    tv = (TextView) ((LinearLayout) convertView).getChildAt(0);
                }

                String date = list.get(position);
                tv.setText(date);
                tv.setBackground(mActivity.getResources().getDrawable(R.drawable.tv_details_date_bg));
                // Selection is recomputed from mSelectedDate on rebind, so only the row matching
                // the clicked date stays selected.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(true);
                        notifyDataSetChanged();
                        mSelectedDate = list.get(position);
                        // mAdapter2 is null only until setupList2 has run.
                        if (mAdapter2 != null) {
                            mAdapter2.notifyDataSetChanged();
                        }
                    }
                });
                if (mSelectedDate.equals(list.get(position))) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
                return convertView;
            }
        };
        mListDate.setAdapter(mAdapter1);
        // Posted so the selection is applied after the list has been laid out.
        mListDate.post(new Runnable() {
            @Override
            public void run() {
                mListDate.setSelection(initSelectedIndex);
            }
        });
    }

    private void setupList2() {
        // Guarantees the adapter's map lookups below never return null for the current date.
        if (!mDateMap.containsKey(mSelectedDate)) {
            mDateMap.put(mSelectedDate, new ArrayList<LiveTvBean>());
        }
        // Picks the first program whose start is before now and whose end is after it; a program
        // with no date yet fails to parse here and is skipped, since dates are filled in only in
        // getView.
        for (int i = 0; i < mDateMap.get(mSelectedDate).size(); i++) {
            LiveTvBean item = mDateMap.get(mSelectedDate).get(i);
            try {
                long current = new Date().getTime();
                Date startDate = SDF.parse(item.getDate() + " " + item.getStarttime());
                Date endDate = SDF.parse(item.getDate() + " " + item.getEndtime());
                if (startDate.getTime() < current && current < endDate.getTime()) {
                    mSelectedId = item.getId();
                    break;
                }
            } catch (Exception e) {
                continue;
            }
        }
        mAdapter2 = new BaseAdapter() {
            @Override
            public int getCount() {
                // Reads the map on each call, so changing mSelectedDate and refreshing is enough
                // to switch days.
                return mDateMap.get(mSelectedDate).size();
            }

            @Override
            public Object getItem(int position) {
                return mDateMap.get(mSelectedDate).get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.activity_tv_detail_jiemu_item, null);
                }
                final TextView time = (TextView) convertView.findViewById(R.id.time);
                final TextView name = (TextView) convertView.findViewById(R.id.name);
                final TextView status = (TextView) convertView.findViewById(R.id.status);

                final LiveTvBean bean = mDateMap.get(mSelectedDate).get(position);

                // Programs with no date take the selected date, so the time parsing and the
                // playback URL below have one.
                if (TextUtils.isEmpty(bean.getDate())) {
                    bean.setDate(mSelectedDate);
                }

                time.setText(bean.getStarttime());
                name.setText(bean.getName());
                name.setSelected(false);
                time.setSelected(false);


                try {
                    long current = new Date().getTime();
                    Date startDate = SDF.parse(bean.getDate() + " " + bean.getStarttime());
                    Date endDate = SDF.parse(bean.getDate() + " " + bean.getEndtime());
                    // Ended programs get "回看", a program running now gets "直播中", and future ones
                    // hide the label.
                    if (endDate.getTime() < current) {
                        status.setText("回看");
                        status.setVisibility(View.VISIBLE);
                        status.setBackground(mActivity.getResources().getDrawable(R.drawable.playback_bg));
                    } else {
                        if (startDate.getTime() < current && current < endDate.getTime()) {
                            status.setText("直播中");
                            status.setVisibility(View.VISIBLE);
                            status.setBackground(mActivity.getResources().getDrawable(R.drawable.playback_bg));
                        } else {
                            status.setText("");
                            status.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {

                }
                // The chosen program overrides the label above with "播放中" and a different
                // background.
                if (mSelectedId != null && mSelectedId.equals(bean.getId())) {
                    name.setSelected(true);
                    time.setSelected(true);
                    status.setText("播放中");
                    status.setBackground(mActivity.getResources().getDrawable(R.drawable.playing_bg));
                }

                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label is read before the rebind, so it decides the action: "回看"
                        // sends the playback URL, "播放中" does nothing, and any other text,
                        // including a future program's empty label, calls onLive.
                        mSelectedId = bean.getId();
                        name.setSelected(true);
                        time.setSelected(true);
                        notifyDataSetChanged();
                        if (status.getText().equals("回看")) {
                            mCallback.onPlayback(bean.getName(), mPlayBackUrl + bean.getDate().replace("-", "") + bean.getStarttime().replace(":", "") + ".mp4");
                        } else if (status.getText().equals("播放中")) {
                        } else {
                            mCallback.onLive(bean.getName());
                        }
                    }
                });
                // A tap anywhere on the row acts like a tap on its status label.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        status.performClick();
                    }
                });
                return convertView;
            }
        };
        mListTime.setAdapter(mAdapter2);
        // Scrolls to the first program matching mSelectedId, if any.
        for (int i = 0; i < mDateMap.get(mSelectedDate).size(); i++) {
            LiveTvBean item = mDateMap.get(mSelectedDate).get(i);
            if (mSelectedId != null && mSelectedId.equals(item.getId())) {
                mListTime.setSelection(i);
                return;
            }
        }
    }

    /**
     * 0 is treated as 7, so 0 and 7 both give "周六" and 1 gives "周日"; a value outside 0 to 7
     * returns an empty string.
     */
    private String getWeekDay(int weekday) {
        String weekDay = "";
        int weekNum = weekday;
        if (0 == weekNum) {
            weekNum = 7;
        }
        switch (weekNum) {
            case 1:
                weekDay = "周日";
                break;
            case 2:
                weekDay = "周一";
                break;
            case 3:
                weekDay = "周二";
                break;
            case 4:
                weekDay = "周三";
                break;
            case 5:
                weekDay = "周四";
                break;
            case 6:
                weekDay = "周五";
                break;
            case 7:
                weekDay = "周六";
                break;
        }
        return weekDay;
    }
}
