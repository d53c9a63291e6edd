/*
 * Plays a TV channel's live stream, named in the launching intent, and shows two tabs beside the
 * player: a program schedule and a list of other channels to switch to. onCreate starts playback,
 * builds the share data, then requests playback data for the group id. The response is split into
 * a replay base URL and per-date program lists, which feed the date list (setupList1) and then the
 * program list (setupList2). Both list adapters read shared state: mSelectedDate picks which day's
 * programs mDateMap serves, and mSelectedId marks the highlighted program. Tapping an ended
 * program plays a replay URL built from mPlayBackUrl, while tapping a live or playing one returns
 * to the intent's stream.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.CloudTVDao;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.CloudTVBean;
import com.alvozo.client.net.http.bean.CloudTVListItemBean;
import com.alvozo.client.net.http.bean.LiveTvBean;
import com.alvozo.client.ui.main.common.BaseLiveActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.z.app.ZApplication;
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

import me.dkzwm.widget.srl.SmoothRefreshLayout;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TVDetailActivity extends BaseLiveActivity {
    private static final String TAG = "TVDetailActivity";
    @ViewInject(R.id.list_date)
    ListView mListDate;
    @ViewInject(R.id.list_time)
    ListView mListTime;
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.right)
    ImageView mRight;
    @ViewInject(R.id.title_bar)
    View mTitleBar;
    @ViewInject(R.id.jiemudan_layout)
    View mJiemudanLayout;
    @ViewInject(R.id.switch_layout)
    LinearLayout mSwitchLayout;
    @ViewInject(R.id.smoothRefreshLayout1)
    SmoothRefreshLayout mRefreshLayout1;

    /**
     * mDates holds only the response keys containing "-", sorted ascending, and mDateMap maps each
     * of them to its program list; setupList2 may also add an empty list for a selected date the
     * response did not contain.
     */
    private List<String> mDates = new ArrayList<>();
    private Map<String, List<LiveTvBean>> mDateMap = new LinkedHashMap<>();

    /**
     * Date key shared by both adapters; because mAdapter2 looks up mDateMap with this key on every
     * getCount and getItem, changing it and notifying mAdapter2 switches the program list to
     * another day.
     */
    private String mSelectedDate;
    /**
     * Id of the program highlighted as playing: first set to the program airing now, then replaced
     * by whichever program the user taps.
     */
    private String mSelectedId;
    private BaseAdapter mAdapter1;
    private BaseAdapter mAdapter2;
    /**
     * Parses "date starttime" strings from the program beans, and formats the current time; the
     * text before the space is compared with the date keys.
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Prefix taken from the "livecallback" key of the playback response; a replay URL is this
     * prefix plus the date and start time with separators removed, plus ".mp4".
     */
    private String mPlayBackUrl;
    private String mGroupId;
    String shareTitle = "";
    /**
     * The group id is appended to this base once, in onCreate.
     */
    String shareUrl = "http://news.example/api2/wap/index?id=";
    String shareImg = "http://news.example/Public/images/512.png";

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_detail;
    }

    @Override
    public void onBackPressed() {
        // Fullscreen state is tracked by the selected flag of mFullscreen, so back first leaves
        // fullscreen and only leaves the screen when not fullscreen.
        if(mFullscreen.isSelected()){
            quitFullScreen();
            mFullscreen.setSelected(false);
            mFullscreen.setImageResource(R.drawable.jc_enlarge);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Keeps exactly one tab selected; each switch to the channel tab clears mSwitchLayout before
     * setupSwitch, which sends a new request and adds a new ListView, so lists do not pile up.
     */
    @Event(value = {R.id.tab_switch, R.id.tab_list})
    private void onTabClick(View view){
        findViewById(R.id.tab_list).setSelected(false);
        findViewById(R.id.tab_switch).setSelected(false);
        view.setSelected(true);
        if(view.getId() == R.id.tab_list){
            mJiemudanLayout.setVisibility(View.VISIBLE);
            mSwitchLayout.setVisibility(View.INVISIBLE);
        }else{
            mJiemudanLayout.setVisibility(View.INVISIBLE);
            mSwitchLayout.setVisibility(View.VISIBLE);
            mSwitchLayout.removeAllViews();
            setupSwitch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "path" extra is the live stream; it stays in mDataSource so a later tap on a live
        // program can return to it after a replay.
        mDataSource = getIntent().getStringExtra("path");
        videoPlayStart(mDataSource);

        setupControlLayout(true);

        mTitle.setText(getIntent().getStringExtra("title"));
        mGroupId = getIntent().getStringExtra("group_id");

        //分享
        shareTitle = "正在直播—" + (getIntent().getStringExtra("livename")) + "—示例新闻应用";
        // Done once per activity instance, so the group id appears once at the end of the share
        // URL.
        shareUrl = shareUrl + mGroupId;
        String img = getIntent().getStringExtra("img");
        if(img!= null && !img.equals("")){
            shareImg = img;
        }

        // Opens on the schedule tab; this call does not build the channel list, which setupSwitch
        // below prepares while it is hidden.
        onTabClick(findViewById(R.id.tab_list));

        mRight.setVisibility(View.VISIBLE);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        // The response is a JSON object of string values read into a LinkedHashMap; "livecallback"
        // gives the replay prefix, each key containing "-" is a date whose value is a JSON array
        // of programs, and every other key is ignored.
        LiveHttpDao.getInstance().getTVPlayback(mGroupId, new HttpCallback<String>() {
            @Override
            public void onSuccess(String o) {
                if(o == null) return;
                mDates.clear();
                mDateMap.clear();
                Map<String, String> map = JSONObject.parseObject(o, new TypeReference<LinkedHashMap<String, String>>() {
                });
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    if (key.equals("livecallback")) {
                        mPlayBackUrl = map.get(key);
                        continue;
                    }

                    String item = map.get(key);
                    List<LiveTvBean> itemList = new ArrayList<>();
                    if (key.contains("-")) {
                        itemList = JSONArray.parseArray(item, LiveTvBean.class);
                        // Stores each day's programs in the reverse of the order the response
                        // gives them.
                        Collections.reverse(itemList);
                        mDateMap.put(key, itemList);
                        mDates.add(key);
                    }
                }
                // Plain string order is chronological for zero-padded yyyy-MM-dd keys, so the date
                // list runs oldest to newest.
                Collections.sort(mDates, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
                // Order matters: setupList1 sets mSelectedDate to today, which setupList2 needs
                // before it looks up mDateMap.
                setupList1(mDates);
                setupList2();
            }
        });

        setupSwitch();
    }

    /**
     * Shows the day list with today preselected. mSelectedDate starts as today's yyyy-MM-dd, so
     * setupList2 shows today's entry in mDateMap, or an empty list if there is none.
     */
    private void setupList1(final List<String> list) {
        // Today's key is the formatted current time cut at the space; its position is found before
        // the adapter is built and used in the posted scroll, which runs after the list is
        // attached.
        final int initSelectedIndex = list.indexOf(SDF.format(new Date()).split(" ")[0]);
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
                // Rows are built in code as a LinearLayout holding one 50dp TextView, so a reused
                // row's text view is fetched as child 0.
                TextView textView = null;
                if (convertView == null) {
                    LinearLayout linearLayout = new LinearLayout(TVDetailActivity.this);
                    convertView = linearLayout;
                    textView = new TextView(TVDetailActivity.this);
                    textView.setTextSize(12);
                    textView.setGravity(Gravity.CENTER);
                    float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                            getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int)height);
                    textView.setLayoutParams(params);
                    linearLayout.addView(textView);
                }

                if(textView == null){
                    textView = (TextView) ((LinearLayout) convertView).getChildAt(0);
                }

                String item = list.get(position);
                textView.setText(item);
                textView.setBackgroundColor(Color.rgb(237, 237, 237));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap makes this date the selected one and refreshes both lists: this
                        // one to move the highlight, mAdapter2 to show the new day's programs.
                        view.setSelected(true);
                        notifyDataSetChanged();
                        mSelectedDate = list.get(position);
                        if (mAdapter2 != null) {
                            mAdapter2.notifyDataSetChanged();
                        }
                    }
                });
                // Every bound row is reset to either the highlight drawable or the plain grey,
                // because reused rows may carry the previous row's state.
                if (mSelectedDate.equals(list.get(position))) {
                    textView.setSelected(true);
                    textView.setBackground(getResources().getDrawable(R.drawable.tv_details_date_bg));
                } else {
                    textView.setSelected(false);
                    textView.setBackgroundColor(Color.rgb(237, 237, 237));
                }
                return convertView;
            }
        };
        mListDate.setAdapter(mAdapter1);
        mListDate.post(new Runnable() {
            @Override
            public void run() {
                mListDate.setSelection(initSelectedIndex);
            }
        });
    }

    /**
     * Guarantees mDateMap has an entry for mSelectedDate so the adapter below can call size and
     * get on it. It then scans that day for the program whose start is strictly before now and
     * whose end is strictly after now, and stores its id; entries whose times fail to parse are
     * skipped by the empty catch. Finally it installs mAdapter2 and scrolls to that program.
     */
    private void setupList2() {
        if (mDateMap.get(mSelectedDate) == null) {
            mDateMap.put(mSelectedDate, new ArrayList<LiveTvBean>());
        }
        for (int i = 0; i < mDateMap.get(mSelectedDate).size(); i++) {

            LiveTvBean item = mDateMap.get(mSelectedDate).get(i);
            try {
                long now = new Date().getTime();
                long startTime = SDF.parse(item.getDate() + " " + item.getStarttime()).getTime();
                long endTime = SDF.parse(item.getDate() + " " + item.getEndtime()).getTime();
                if (startTime < now && now < endTime) {
                    mSelectedId = item.getId();
                    break;
                }
            } catch (Exception e) {
            }
        }
        mAdapter2 = new BaseAdapter() {
            @Override
            public int getCount() {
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
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(TVDetailActivity.this).inflate(R.layout.activity_tv_detail_jiemu_item, null);
                }
                final TextView itemTime = (TextView) convertView.findViewById(R.id.time);
                final TextView itemName = (TextView) convertView.findViewById(R.id.name);
                final TextView itemStatus = (TextView) convertView.findViewById(R.id.status);

                final LiveTvBean item = mDateMap.get(mSelectedDate).get(position);
                // Fills a missing date with the selected date on the bean itself, so the time
                // parse below and the replay URL built on click have a date part.
                if (TextUtils.isEmpty(item.getDate())) {
                    item.setDate(mSelectedDate);
                }

                itemTime.setText(item.getStarttime());
                itemName.setText(item.getName());
                itemName.setSelected(false);
                itemTime.setSelected(false);

                // An ended program is labelled "回看" (replay), one airing now "直播中" (live), and a
                // future one gets an empty, invisible label that makes its tap do nothing.
                try {
                    long now = new Date().getTime();
                    long startTime = SDF.parse(item.getDate() + " " + item.getStarttime()).getTime();
                    long endTime = SDF.parse(item.getDate() + " " + item.getEndtime()).getTime();
                    if (endTime < now) {
                        itemStatus.setText("回看");
                        itemStatus.setVisibility(View.VISIBLE);
                        itemStatus.setBackground(getResources().getDrawable(R.drawable.playback_bg));
                    } else if (startTime < now && now < endTime) {
                        itemStatus.setText("直播中");
                        itemStatus.setVisibility(View.VISIBLE);
                        itemStatus.setBackground(getResources().getDrawable(R.drawable.playback_bg));
                    } else {
                        itemStatus.setText("");
                        itemStatus.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }
                // The selected program overrides the time-based label with "播放中" (playing) and the
                // playing background.
                if (mSelectedId != null && mSelectedId.equals(item.getId())) {
                    itemName.setSelected(true);
                    itemTime.setSelected(true);
                    itemStatus.setText("播放中");
                    itemStatus.setBackground(getResources().getDrawable(R.drawable.playing_bg));
                }

                // The label on the status view chooses the action: "回看" plays the replay, an empty
                // label does nothing, and any other label starts the live stream from mDataSource.
                itemStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSelectedId = item.getId();
                        itemName.setSelected(true);
                        itemTime.setSelected(true);
                        notifyDataSetChanged();
                        if (itemStatus.getText().equals("回看")) {
                            // Example: prefix P, date yyyy-MM-dd and start 19:30:00 give P +
                            // yyyyMMdd + "193000.mp4"; a running player reloads that URL,
                            // otherwise playback is started fresh.
                            if(mVideoView.isPlaying()){
                                mVideoView.reload(mPlayBackUrl + item.getDate().replace("-", "") + item.getStarttime().replace(":", "") + ".mp4", true);
                            }else{
                                videoPlayStart(mPlayBackUrl + item.getDate().replace("-", "") + item.getStarttime().replace(":", "") + ".mp4");
                            }
                        } else if (itemStatus.getText().equals("")) {

                        } else {
                            //播放直播
                            videoPlayStart(mDataSource);
                        }
                    }
                });

                // A tap anywhere on the row acts like a tap on its status label.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemStatus.performClick();
                    }
                });

                return convertView;
            }
        };
        mListTime.setAdapter(mAdapter2);
        // Scrolls the program list to the selected program, if one of this day's ids matches.
        for (int i = 0; i < mDateMap.get(mSelectedDate).size(); i++) {
            LiveTvBean item = mDateMap.get(mSelectedDate).get(i);
            if (mSelectedId != null && mSelectedId.equals(item.getId())) {
                mListTime.setSelection(i);
                break;
            }
        }
    }

    /**
     * The new ListView is added to mSwitchLayout at once and only gets its adapter when the
     * channel request succeeds; a null result leaves it empty.
     */
    private void setupSwitch(){
        final ListView listView = new ListView(this);
        listView.setDividerHeight(1);
        CloudTVDao.getInstance().getTV(new HttpCallback<CloudTVBean>() {
            @Override
            public void onSuccess(final CloudTVBean cloudTVBean) {
                if(cloudTVBean == null) return;
                BaseAdapter adapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return cloudTVBean.getRadiolist().size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View view, ViewGroup parent) {
                        if (view == null) {
                            view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_tv_detail_switch_item, null);
                        }
                        final CloudTVListItemBean bean = cloudTVBean.getRadiolist().get(position);
                        ImageView image = (ImageView) view.findViewById(R.id.image);
                        TextView title = (TextView) view.findViewById(R.id.title);
                        TextView info = (TextView) view.findViewById(R.id.info);
                        x.image().bind(image, bean.getImg());
                        title.setText(bean.getName());
                        info.setText(bean.getLivename());

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens a new instance of this activity for the tapped channel,
                                // passing the same extras onCreate reads: title, group id, stream
                                // path, image and live name.
                                Intent i = new Intent(TVDetailActivity.this, TVDetailActivity.class);
                                i.putExtra("title", bean.getName());
                                i.putExtra("group_id", bean.getGroup_id());
                                i.putExtra("path", bean.getRtmp());
                                i.putExtra("img", bean.getImg());
                                i.putExtra("livename", bean.getLivename());
                                startActivity(i);
                            }
                        });
                        return view;
                    }
                };
                listView.setAdapter(adapter);
            }
        });
        mSwitchLayout.addView(listView);
    }

    /**
     * Sends the share data as a local broadcast with action Constants.SHARE_KEY; whatever receiver
     * is registered for that action does the sharing. The summary is the fixed text "简介"
     * (introduction).
     */
    public void share(){
        Intent i = new Intent(Constants.SHARE_KEY);
        i.putExtra("title", shareTitle);
        i.putExtra("summary", "简介");
        i.putExtra("share_url", shareUrl);
        i.putExtra("pic_url", shareImg);
        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(i);
    }

    /**
     * Maps 1 to 7 to Sunday through Saturday labels, as in Calendar.DAY_OF_WEEK; 0 is treated as 7
     * and gives Saturday, and any other value gives "".
     */
    private String getWeekDay(int index) {
        String s = "";
        if (index == 0) {
            index = 7;
        }
        switch (index) {
            case 1:
                s = "周日";
                break;
            case 2:
                s = "周一";
                break;
            case 3:
                s = "周二";
                break;
            case 4:
                s = "周三";
                break;
            case 5:
                s = "周四";
                break;
            case 6:
                s = "周五";
                break;
            case 7:
                s = "周六";
                break;
            default:
        }
        return s;
    }
}
