/*
 * Fills a ListView with live room search hits: getItemResId gives the same row layout for every
 * position, bindView paints each row's title with the current keyword highlighted and loads its
 * cover, and the click listener set up in the constructor opens LiveActivity with the room's id.
 * The keyword is adapter state shared by all rows, so setKeyWord redraws the rows already shown.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.http.bean.LiveroomListBean;
import com.alvozo.client.ui.main1.LiveActivity;
import com.alvozo.z.common.KeywordUtil;
import com.alvozo.z.ui.adapter.BaseListAdapter;

import java.util.List;

import org.xutils.x;

/**
 * Live room search results: cover and title with the keyword highlighted; a tap opens the room.
 */
public class SearchLiveListAdapter extends BaseListAdapter<LiveroomListBean.Bean> {

    /**
     * Null until setKeyWord is first called; bindView passes it to KeywordUtil as it is.
     */
    private String mKeyWord;

    public SearchLiveListAdapter(Activity activity, ListView listView, List<LiveroomListBean.Bean> list) {
        super(activity, list);
        // The listener goes on the ListView rather than on each row, so rows need no listener of
        // their own.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition skips the pull-to-refresh header views.
                LiveroomListBean.Bean item = (LiveroomListBean.Bean) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext, LiveActivity.class);
                intent.putExtra("id", item.getId());
                mContext.startActivity(intent);
            }
        });
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
        // Rebinds the shown rows so their highlight follows the new keyword without new data.
        notifyDataSetChanged();
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.fragment_liveroom_scroll_item;
    }

    @Override
    public void bindView(int position, View convertView, LiveroomListBean.Bean item) {
        ((TextView) convertView.findViewById(R.id.name)).setText(
                KeywordUtil.matcherSearchTitle(Color.parseColor("#cc0000"), item.getTitle(), mKeyWord));
        // Uses the same row layout and shared image options as the followed-anchor grid rows.
        x.image().bind((ImageView) convertView.findViewById(R.id.image), item.getTwo_img(), MyApplication.sImageOptions);
    }
}
