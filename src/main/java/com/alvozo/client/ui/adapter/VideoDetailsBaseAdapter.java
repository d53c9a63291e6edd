/*
 * Feeds a list view on a video detail screen with three sections in this order: shuipian videos
 * paired two per row, related news rows, then comments. The setters replace or extend the backing
 * lists and refresh the view. getCount, getItem and getItemViewType share one offset computation
 * that maps a flat position to a section, and getView picks the layout and holder by that type.
 * Rows open detail or list activities through intents when clicked. Comment rows also wire a
 * delete action for the poster's own comments and a one-time upvote tracked in an app-wide set of
 * comment ids, both calling the comment HTTP DAO.
 */
package com.alvozo.client.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.CommentHttpDao;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.net.http.bean.VideoBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main1.DianboListActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.common.sensitive.SensitiveUtils;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.customview.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoDetailsBaseAdapter extends BaseAdapter {

    /**
     * Row type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1,
     * which is 0 to 2.
     */
    protected final int TYPE_RELATIVE_NEWS = 0;
    protected final int TYPE_COMMENT = 1;
    protected final int TYPE_SHUIPIANHUA = 2;
    private Activity mActivity;

    private List<VideoBean> mRelativeNewsList = new ArrayList<>();
    private List<CommentBean> mDataList = new ArrayList<>();
    private List<VideoBean> shuipianList = new ArrayList<>();
    /**
     * Images are 160x90 dp, cropped, with 3 dp rounded corners; only the two images of a shuipian
     * row use these options.
     */
    ImageOptions mRelativeImageOptions;
    /**
     * Public flag passed as the is_politics_affair extra when a video detail activity is opened;
     * the news and gallery targets get true instead.
     */
    public boolean mIsPoliticsAffair;

    public VideoDetailsBaseAdapter(Activity activity) {
        mActivity = activity;
        mRelativeImageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(160), DensityUtil.dip2px(90))
                .setCrop(true)
                .setRadius(DensityUtil.dip2px(3))
                .build();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so a later addAll appends into
     * that same list.
     */
    public void setData(List<CommentBean> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    public void addAll(List<CommentBean> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setRelativeNews(List<VideoBean> list) {
        mRelativeNewsList = list;
        notifyDataSetChanged();
    }

    public void setShuipianNews(List<VideoBean> list) {
        shuipianList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the plid of the last loaded comment as text, or "0" when the list is null or empty.
     */
    public String getCommentId() {
        if (mDataList != null && mDataList.size() > 0) {
            return mDataList.get(mDataList.size() - 1).getPlid() + "";
        }
        return "0";
    }

    /**
     * Returns the related-news count plus 2; the number of shuipian rows plays no part in this
     * value.
     */
    public int getCommentPos() {
        return mRelativeNewsList.size() + 2;
    }

    /**
     * Rows are ceil(shuipian / 2) + related + comments; e.g. 5 shuipian, 4 related and 10 comments
     * give 3 + 4 + 10 = 17 rows.
     */
    @Override
    public int getCount() {
        // shuipian items are shown two per row
        return shuipianList.size() % 2 == 0 ? shuipianList.size() / 2 + mRelativeNewsList.size() + mDataList.size() :
                shuipianList.size() / 2 + 1 + mRelativeNewsList.size() + mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // offset is the number of shuipian rows, ceil(size / 2). With 5 shuipian items and 4
        // related items it is 3, so positions 0-2 are shuipian rows, 3-6 related rows and 7 onward
        // comments. getView reads a shuipian pair straight from shuipianList instead of using this
        // item.
        int offset  = shuipianList.size() % 2 == 0 ? shuipianList.size() / 2: shuipianList.size() / 2 + 1;
        if (position < offset&&shuipianList.size()>0) {
            return shuipianList.get(position);
        } else if (position < mRelativeNewsList.size() + offset ) {
            return mRelativeNewsList.get(position - offset);
        } else {
            return mDataList.get(position - mRelativeNewsList.size() - offset);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same mapping as getItem, so the type and the item chosen for a position agree.
        int offset  = shuipianList.size() % 2 == 0 ? shuipianList.size() / 2: shuipianList.size() / 2 + 1;
        if (position < offset&&shuipianList.size()>0) {
            return TYPE_SHUIPIANHUA;
        } else if (position < mRelativeNewsList.size() + offset) {
            return TYPE_RELATIVE_NEWS;
        } else {
            return TYPE_COMMENT;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts can be recycled, one for each TYPE constant.
        return 3;
    }
    /**
     * One formatter and one Date are shared by every comment row instead of being allocated per
     * call; getView resets DATE before each format.
     */
    SimpleDateFormat SDF = new SimpleDateFormat("MM-dd HH:mm");
    Date DATE = new Date();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch inflates only when no recycled view is passed in; a recycled view comes back
        // with the same type, so the cast of its tag holder matches.
        if (getItemViewType(position) == TYPE_SHUIPIANHUA) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.news_two_pic_item1, parent, false);
                convertView.setTag(new VedioDetailsShuipianHolder(convertView));

            }
            VedioDetailsShuipianHolder holder = (VedioDetailsShuipianHolder) convertView.getTag();
            // Row r shows items 2r and 2r+1; e.g. row 2 shows indices 4 and 5.
            final VideoBean bean = shuipianList.get(position*2);
            // The header is toggled both ways because a recycled view may still carry another
            // row's state.
            if (position==0){
                holder.header_bar.setVisibility(View.VISIBLE);
            }else {
                holder.header_bar.setVisibility(View.GONE);
            }
            holder.textView1.setText(bean.getAr_title());
            x.image().bind(holder.imageView1, bean.getAr_pic(), mRelativeImageOptions);
            // The click passes the bean's fields, including the movie and share URLs, plus
            // mIsPoliticsAffair to VideoDetails2Activity.
            holder.linearLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mActivity,VideoDetails2Activity.class);
                    intent.putExtra("id",bean.getAr_id());
                    intent.putExtra("type",bean.getAr_type());
                    intent.putExtra("title",bean.getAr_title());
                    intent.putExtra("cate_id",bean.getAr_cateid());
                    intent.putExtra("userpic",bean.getAr_userpic());
                    intent.putExtra("ly",bean.getAr_ly());
                    intent.putExtra("pic",bean.getAr_pic());
                    intent.putExtra("movie_url",bean.getAr_movieurl());
                    intent.putExtra("share_url",bean.getShareurl());
                    intent.putExtra("is_politics_affair",mIsPoliticsAffair);
                    mActivity.startActivity(intent);
                }
            });
            // With an odd count the last row has no second item. With 5 items, row 2 checks 5 < 5,
            // so it hides the second cell and clears its listener, and a recycled view cannot open
            // a stale video.
            if ((position*2+1) < shuipianList.size()) {
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.textView2.setVisibility(View.VISIBLE);
                final VideoBean bean1 = shuipianList.get(position*2+1);
                holder.textView2.setText(bean1.getAr_title());
                x.image().bind(holder.imageView2, bean1.getAr_pic(), mRelativeImageOptions);
                holder.linearLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mActivity,VideoDetails2Activity.class);
                        intent.putExtra("id",bean1.getAr_id());
                        intent.putExtra("type",bean1.getAr_type());
                        intent.putExtra("title",bean1.getAr_title());
                        intent.putExtra("cate_id",bean1.getAr_cateid());
                        intent.putExtra("userpic",bean1.getAr_userpic());
                        intent.putExtra("ly",bean1.getAr_ly());
                        intent.putExtra("pic",bean1.getAr_pic());
                        intent.putExtra("movie_url",bean1.getAr_movieurl());
                        intent.putExtra("share_url",bean1.getShareurl());
                        intent.putExtra("is_politics_affair",mIsPoliticsAffair);
                        mActivity.startActivity(intent);
                    }
                });
            } else {
                holder.imageView2.setVisibility(View.GONE);
                holder.textView2.setVisibility(View.GONE);
                holder.linearLayout2.setOnClickListener(null);
            }
            // The more button opens the list activity with a fixed category id and name.
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mActivity,DianboListActivity.class);
                    intent.putExtra("cate_id","23");
                    intent.putExtra("cate_name","视频新闻");
                    mActivity.startActivity(intent);
                }
            });
        }else if (getItemViewType(position) == TYPE_RELATIVE_NEWS) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.relativevideo_item, null);
                // The white background is set once at inflation, and recycled views keep it.
                convertView.findViewById(R.id.item).setBackgroundColor(mActivity.getResources().getColor(android.R.color.white));
                convertView.setTag(new RelativeVideoViewHolder(convertView));
            }

            RelativeVideoViewHolder holder = (RelativeVideoViewHolder) convertView.getTag();
            final VideoBean bean = (VideoBean) getItem(position);

            holder.title.setText(bean.getAr_title());
            x.image().bind(holder.logo, bean.getAr_userpic(), MyApplication.sW20_H20_Circle_ImageOptions);
            // Without a picture the image view is hidden; otherwise it is shown again, since a
            // recycled row may have hidden it.
            if (TextUtils.isEmpty(bean.getAr_pic())) {
                holder.pic.setVisibility(View.GONE);
            } else {
                holder.pic.setVisibility(View.VISIBLE);
                x.image().bind(holder.pic, bean.getAr_pic(), MyApplication.sW115_H75_ImageOptions);
            }
            // The header shows only at list position 0; when shuipian rows exist, position 0 is a
            // shuipian row, so no related row shows this header.
            if (position == 0) {
                holder.header_bar.setVisibility(View.VISIBLE);
            } else {
                holder.header_bar.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "4" opens the video detail, "5" the gallery, and anything else the news
                    // detail; a null getAr_type() makes equals throw.
                    if (bean.getAr_type().equals("4")) {
                        Intent intent = new Intent(mActivity, VideoDetails2Activity.class);
                        intent.putExtra("id", bean.getAr_id());
                        intent.putExtra("type", bean.getAr_type());
                        intent.putExtra("title", bean.getAr_title());
                        intent.putExtra("cate_id", bean.getAr_cateid());
                        intent.putExtra("userpic", bean.getAr_userpic());
                        intent.putExtra("ly", bean.getAr_ly());
                        intent.putExtra("pic", bean.getAr_pic());
                        intent.putExtra("time", bean.getAr_time());
                        intent.putExtra("is_politics_affair", mIsPoliticsAffair);
                        mActivity.startActivity(intent);
                    } else if (bean.getAr_type().equals("5")) {
                        Intent intent = new Intent(mActivity, NewsDetailsGalleryActivity.class);
                        intent.putExtra("id", bean.getAr_id());
                        intent.putExtra("type", bean.getAr_type());
                        intent.putExtra("title", bean.getAr_title());
                        intent.putExtra("cate_id", bean.getAr_cateid());
                        intent.putExtra("userpic", bean.getAr_userpic());
                        intent.putExtra("ly", bean.getAr_ly());
                        intent.putExtra("pic", bean.getAr_pic());
                        intent.putExtra("is_politics_affair", true);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, NewsDetailsActivity.class);
                        intent.putExtra("id", bean.getAr_id());
                        // The news detail gets type "1" for a text-only item and "2" when the item
                        // has a picture.
                        intent.putExtra("type", TextUtils.isEmpty(bean.getAr_pic()) ? "1" : "2");
                        intent.putExtra("title", bean.getAr_title());
                        intent.putExtra("cate_id", bean.getAr_cateid());
                        intent.putExtra("userpic", bean.getAr_userpic());
                        intent.putExtra("ly", bean.getAr_ly());
                        intent.putExtra("pic", bean.getAr_pic());
                        intent.putExtra("is_politics_affair", true);
                        mActivity.startActivity(intent);
                    }
                }
            });
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mActivity,DianboListActivity.class);
                    intent.putExtra("cate_id","23");
                    intent.putExtra("cate_name","视频新闻");
                    mActivity.startActivity(intent);
                }
            });

        } else if (getItemViewType(position) == TYPE_COMMENT) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.comment_item, null);
                convertView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.white));
                convertView.setTag(new CommentViewHolder(convertView));
            }
            CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
            final CommentBean bean = (CommentBean) getItem(position);
            // The header appears only on the row whose bean is found first in mDataList, which is
            // the first comment.
            if (mDataList.indexOf(bean) == 0) {
                holder.headerBar.setVisibility(View.VISIBLE);
            } else {
                holder.headerBar.setVisibility(View.GONE);
            }

            x.image().bind(holder.avatar, bean.getPhoto(), MyApplication.sW30_H30_Avatar_Circle_ImageOptions);
            // The name is first masked by Utils.hidePhone and then filtered by SensitiveUtils,
            // which reads the text back from the view, so the order of these two calls matters.
            holder.name.setText(Utils.hidePhone(bean.getNickname()));
            holder.name.setText(SensitiveUtils.replaceBadwords(holder.name));
            // saytime holds seconds as a decimal string; e.g. "60" becomes 60000 ms, and
            // non-numeric text makes parseLong throw NumberFormatException.
            long commentMillis = Long.parseLong(bean.getSaytime()) * 1000L;
            DATE.setTime(commentMillis);
            String commentTime = SDF.format(DATE);
            holder.time.setText(commentTime);
            holder.comment_content.setText(bean.getSaytext());

            // Both buttons are set up again on every bind because the holder may come from another
            // comment.
            setDelButton(holder, bean, position);
            setUpButton(holder, bean);
        }
        return convertView;
    }

    private void setDelButton(final CommentViewHolder holder, final CommentBean bean, final int position) {
        // Delete shows only for a logged-in user whose ptuid equals the comment's userid;
        // otherwise the button is hidden.
        if (AccountUtils.getAccount() == null || !AccountUtils.getAccount().getPtuid().equals(bean.getUserid())) {
            holder.del.setVisibility(View.GONE);
        } else {
            holder.del.setVisibility(View.VISIBLE);
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除评论
                    CommentHttpDao.getInstance().delComment("" + bean.getPlid(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String object) {
                            // On success the bean is removed from the loaded list and the list is
                            // redrawn, which shifts later comments up one row.
                            mDataList.remove(bean);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }


    /**
     * Shows the count and the up icon. MyApplication.sCommentUpSet holds the plids already upvoted
     * in this process, so an upvoted comment gets the selected icon and no listener.
     */
    private void setUpButton(final CommentViewHolder holder, final CommentBean bean) {
        holder.up.setText("" + bean.getZcnum());
        if (!MyApplication.sCommentUpSet.contains(bean.getPlid())) {
            holder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.up.setCompoundDrawables(drawable, null, null, null);
            holder.up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon flips and the listener is removed before the request, and the plid
                    // joins the set at once, so a second tap or a rebind cannot send another
                    // upvote whatever the request returns.
                    holder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_up_selected);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.up.setCompoundDrawables(drawable, null, null, null);
                    holder.up.setOnClickListener(null);
                    Utils.animationUp(v);
                    MyApplication.sCommentUpSet.add(bean.getPlid());
                    // 评论点赞
                    CommentHttpDao.getInstance().getCommentUp("" + bean.getPlid(), new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            if (object == null) {
                                return;
                            }
                            try {
                                // getInt only checks that a numeric code is present and does not
                                // compare its value; a missing key throws, so the count is not
                                // raised.
                                object.getInt("code");
                                // Both the text and the bean gain 1, so a later rebind shows the
                                // new count.
                                holder.up.setText((bean.getZcnum() + 1) + "");
                                bean.setZcnum(bean.getZcnum() + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            // Already upvoted: the selected icon is shown and the listener cleared, which also
            // removes any listener left by a recycled row.
            holder.up.setCompoundDrawablePadding(DensityUtil.dip2px(2));
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_up_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.up.setCompoundDrawables(drawable, null, null, null);
            holder.up.setOnClickListener(null);
        }
    }

    class VedioDetailsShuipianHolder {
        @ViewInject(R.id.header_bar)
        View header_bar;
        @ViewInject(R.id.name1)
        TextView textView1;
        @ViewInject(R.id.name2)
        TextView textView2;
        @ViewInject(R.id.image1)
        ImageView imageView1;
        @ViewInject(R.id.image2)
        ImageView imageView2;
        @ViewInject(R.id.root1)
        LinearLayout linearLayout1;
        @ViewInject(R.id.root2)
        LinearLayout linearLayout2;
        @ViewInject(R.id.more)
        View more;
        public VedioDetailsShuipianHolder(View convertView) {
            x.view().inject(this, convertView);
        }
    }

    /**
     * Views of a related news row, bound the same way by injection.
     */
    class RelativeVideoViewHolder {
        @ViewInject(R.id.header_bar)
        View header_bar;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.logo)
        ImageView logo;
        @ViewInject(R.id.pic)
        ImageView pic;
        @ViewInject(R.id.more)
        View more;

        public RelativeVideoViewHolder(View convertView) {
            x.view().inject(this, convertView);
        }
    }

    /**
     * Views of a comment row; del and up are wired again on each bind by setDelButton and
     * setUpButton.
     */
    class CommentViewHolder {
        @ViewInject(R.id.header_bar)
        View headerBar;
        @ViewInject(R.id.avatar)
        RoundImageView avatar; // 头像
        @ViewInject(R.id.name)
        TextView name; // 用户名
        @ViewInject(R.id.time)
        TextView time; // 评论时间
        @ViewInject(R.id.up)
        TextView up; // 顶
        @ViewInject(R.id.comment_content)
        TextView comment_content;
        @ViewInject(R.id.comment_del)
        TextView del;

        public CommentViewHolder(View convertView) {
            x.view().inject(this, convertView);
        }
    }
}
