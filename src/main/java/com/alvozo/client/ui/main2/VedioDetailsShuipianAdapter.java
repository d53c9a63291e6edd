/*
 * Shows a list of videos two per row: each row fills a left cell and, if there is one, a right
 * cell from the same flat list, and tapping a cell opens VideoDetails2Activity with that video's
 * fields. The caller supplies image options and a Context at construction, then hands over the
 * data through setDatas. getCount and getView both work in rows, with row i covering list indexes
 * 2i and 2i+1. The public mIsPoliticsAffair flag is passed to every detail screen this adapter
 * opens.
 */
package com.alvozo.client.ui.main2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.ui.main.VideoDetails2Activity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VedioDetailsShuipianAdapter extends BaseAdapter {
    private Context mContext;
    private List<VideoBean> Datas = new ArrayList<VideoBean>();
    ImageOptions mRelativeImageOptions;
    /**
     * Read inside each click handler, not at bind time, so a change made after a row was drawn
     * still reaches the next screen opened from it.
     */
    public boolean mIsPoliticsAffair = false;
    public VedioDetailsShuipianAdapter(ImageOptions ImageOptions, Context context) {
        super();
        this.mContext = context;
        this.mRelativeImageOptions=ImageOptions;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later edits show after the
     * next notify; a null list makes getCount throw.
     */
    public void setDatas(List<VideoBean> datas) {
        this.Datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count is the list size divided by two, rounded up: 5 videos give 3 rows, the last
        // holding only one video.
        return Datas.size()%2==0?Datas.size()/2:Datas.size()/2+1;
    }

    @Override
    public Object getItem(int i) {
        return Datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.news_two_pic_item1, viewGroup, false);
            // The holder is stored as the tag so recycled rows skip the view injection and only
            // rebind, as done below.
            view.setTag(new VedioDetailsShuipianHolder(view));
        }
        VedioDetailsShuipianHolder holder= (VedioDetailsShuipianHolder) view.getTag();
        // The header bar belongs to the first row only; it must be hidden explicitly elsewhere
        // because a recycled first-row view may be reused further down.
        if(i==0){
            holder.header_bar.setVisibility(View.VISIBLE);
        }else{
            holder.header_bar.setVisibility(View.GONE);
        }
        // Row i's left cell is index 2i, so row 2 shows video 4.
        final VideoBean video=Datas.get(i*2);
        holder.textView1.setText(video.getAr_title());
        x.image().bind(holder.imageView1, video.getAr_pic(),mRelativeImageOptions);
        holder.linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoDetails2Activity.class);
                intent.putExtra("id", video.getAr_id());
                intent.putExtra("type", video.getAr_type());
                intent.putExtra("title",video.getAr_title());
                intent.putExtra("cate_id", video.getAr_cateid());
                intent.putExtra("userpic", video.getAr_userpic());
                intent.putExtra("ly", video.getAr_ly());
                intent.putExtra("pic", video.getAr_pic());
                intent.putExtra("movie_url", video.getAr_movieurl());
                intent.putExtra("share_url", video.getShareurl());
                intent.putExtra("is_politics_affair", mIsPoliticsAffair);
                mContext.startActivity(intent);
            }
        });
        // Only the last row of an odd-sized list fails this check: with 5 videos, row 2 asks for
        // index 5, which does not exist.
        if(i*2+1<Datas.size()){
            final VideoBean video1=Datas.get(i*2+1);
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.textView2.setVisibility(View.VISIBLE);
            holder.textView2.setText(video1.getAr_title());
            x.image().bind(holder.imageView2, video1.getAr_pic(),mRelativeImageOptions);
            holder.linearLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoDetails2Activity.class);
                    intent.putExtra("id", video1.getAr_id());
                    intent.putExtra("type", video1.getAr_type());
                    intent.putExtra("title",video1.getAr_title());
                    intent.putExtra("cate_id", video1.getAr_cateid());
                    intent.putExtra("userpic", video1.getAr_userpic());
                    intent.putExtra("ly", video1.getAr_ly());
                    intent.putExtra("pic", video1.getAr_pic());
                    intent.putExtra("movie_url", video1.getAr_movieurl());
                    intent.putExtra("share_url", video1.getShareurl());
                    intent.putExtra("is_politics_affair", mIsPoliticsAffair);
                    mContext.startActivity(intent);
                }
            });
        }else{
            // The recycled view may still carry the previous row's right-cell title, image and
            // click handler, so all three are cleared; INVISIBLE keeps the left cell in its place.
            holder.imageView2.setVisibility(View.INVISIBLE);
            holder.textView2.setVisibility(View.INVISIBLE);
            holder.textView2.setText("");
            holder.imageView2.setImageDrawable(null);
            holder.linearLayout2.setOnClickListener(null);
        }
        return view;
    }

    class VedioDetailsShuipianHolder{
        @ViewInject(R.id.root1)
        LinearLayout linearLayout1;
        @ViewInject(R.id.root2)
        LinearLayout linearLayout2;
        @ViewInject(R.id.image1)
        ImageView imageView1;
        @ViewInject(R.id.image2)
        ImageView imageView2;
        @ViewInject(R.id.name1)
        TextView textView1;
        @ViewInject(R.id.name2)
        TextView textView2;
        @ViewInject(R.id.more)
        View more;
        @ViewInject(R.id.header_bar)
        View header_bar;
        public VedioDetailsShuipianHolder(View contentView) {
            x.view().inject(this,contentView);
        }
    }
}
