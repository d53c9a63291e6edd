/*
 * Lists programme entries with their start time and a status tag, found by comparing the current
 * clock with each entry's start and end, parsed from its date and time strings. Entries that have
 * ended are clickable and broadcast an intent carrying the name, a file name built from the date
 * and start time, and the id; a receiver must register for that action string. setData swaps in a
 * whole new list.
 */
package com.alvozo.client.ui.main2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.LiveTvBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JiemudanAdapter extends BaseAdapter {
    private Activity mContext;
    private List<LiveTvBean> mDatas;
    /**
     * Parses getDate() and a time joined by one space, so dates must be year-month-day with dashes
     * and times hours:minutes:seconds.
     */
    private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String mGroupId;

    private String mPlayBackUrl;
    /**
     * Id of the last ended entry tapped, sent in the broadcast and not used for drawing here.
     */
    private String mSelectedId;

    public JiemudanAdapter(Activity context, ListView listView, List<LiveTvBean> datas) {
        mContext = context;
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setData(List<LiveTvBean> datas) {
        // Keeps the caller's list by reference, so the caller's later edits show on the next
        // redraw.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FmViewHold viewHold;
        if (convertView == null) {
            viewHold = new FmViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_tv_detail_jiemu2_item, null);
            viewHold.name = (TextView) convertView.findViewById(R.id.name);
            viewHold.time = (TextView) convertView.findViewById(R.id.time);
            viewHold.status = (TextView) convertView.findViewById(R.id.status);
            viewHold.fm_yinfu = (ImageView) convertView.findViewById(R.id.fm_yinfu);
            convertView.setTag(viewHold);
        } else {
            viewHold = (FmViewHold) convertView.getTag();
        }
        final LiveTvBean bean = mDatas.get(position);
        viewHold.name.setText(bean.getName());
        viewHold.time.setText(bean.getStarttime());
        // If either parse throws or a field is null, the status and click handling below are
        // skipped for this row, leaving them as the recycled view last had them, while the name
        // and time above are already set.
        try {
            long currentTime = new Date().getTime();
            long start = SDF.parse(bean.getDate() + " " + bean.getStarttime()).getTime();
            long end = SDF.parse(bean.getDate() + " " + bean.getEndtime()).getTime();
            // Only entries whose end is strictly before now get a listener; airing and upcoming
            // rows have theirs removed, so a recycled view cannot keep a listener left by an ended
            // entry.
            if (end < currentTime) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectedId = bean.getId();
                        // Drops the dashes from the date and the colons from the start time and
                        // appends .mp4, giving 8 date digits followed by 6 time digits.
                        String playbackUrl = bean.getDate().replace("-", "") + bean.getStarttime().replace(":", "") + ".mp4";
                        Intent intent = new Intent();
                        intent.putExtra("backname", bean.getName());
                        intent.putExtra("backurl", playbackUrl);
                        intent.putExtra("mSelectedId", mSelectedId);
                        intent.setAction("FmDetailActicity.StopSercie");
                        mContext.sendBroadcast(intent);
                    }
                });
            } else {
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }
            // The icon is hidden first and shown again only in the airing branch, so recycled rows
            // do not keep it.
            viewHold.fm_yinfu.setVisibility(View.GONE);
            if (end < currentTime) {
                viewHold.status.setText("回看");
                viewHold.status.setVisibility(View.VISIBLE);
                viewHold.status.setGravity(Gravity.RIGHT);
                // The selected ended entry gets a centred white label on the live background;
                // every other ended entry gets a right-aligned dark label with no background.
                if (bean.isSelected()) {
                    viewHold.status.setText("回放中");
                    viewHold.status.setGravity(Gravity.CENTER);
                    viewHold.status.setTextColor(Color.parseColor("#FFFFFF"));
                    viewHold.status.setBackground(mContext.getResources().getDrawable(R.drawable.fm_live_background));
                } else {
                    viewHold.status.setBackgroundResource(0);
                    viewHold.status.setTextColor(Color.parseColor("#282828"));
                }
            } else if (start < currentTime && currentTime < end) {
                viewHold.status.setText("直播中");
                viewHold.status.setVisibility(View.VISIBLE);
                viewHold.status.setGravity(Gravity.CENTER);
                viewHold.status.setTextColor(Color.parseColor("#FFFFFF"));
                viewHold.status.setBackground(mContext.getResources().getDrawable(R.drawable.fm_live_background));
                viewHold.fm_yinfu.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the status view's space for upcoming entries, so their rows keep
                // the same layout as the others.
                viewHold.status.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    class FmViewHold {
        ImageView fm_yinfu;
        TextView name;
        TextView time;
        TextView status;
    }
}
