/*
 * Binds each detail entry of one parent item (the id given to the constructor) into a list row:
 * poster avatar, name, date, optional text, optional video and up to four photos. bindView fills
 * the row's cached ViewHolder, hands the photo slots to addImages and the video to addVideo, and
 * installs a long-press popup offering edit and delete. Edit opens AddDirectDetailsActivity
 * prefilled with the entry. Delete calls the DAO and, when the server answers code 0, sends a
 * local "direct_refresh" broadcast so a registered receiver can reload the list. Photo heights are
 * derived from mImageWidth so each image keeps its aspect ratio.
 */
package com.alvozo.client.ui.directshow.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.directshow.DirectShowHttpDao;
import com.alvozo.client.net.directshow.bean.DirectDetailsBean;
import com.alvozo.client.ui.directshow.AddDirectDetailsActivity;
import com.alvozo.client.ui.directshow.PhotoViewActivity;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.adapter.BaseListAdapter;
import com.alvozo.z.ui.customview.RoundImageView;
import com.alvozo.z.ui.customview.SelectPopupWindow;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DirectDetailsAdapter extends BaseListAdapter<DirectDetailsBean> {

    /**
     * Id of the parent item shared by every row; it is forwarded as "zb_id" when editing an entry,
     * instead of a value taken from the bean.
     */
    private String                        mZbId;
    private Activity                      mActivity;
    /**
     * Target display width of each photo in pixels: screen width minus 100 dp, computed once in
     * the constructor. On a 1080 px screen at density 3, 100 dp is 300 px, giving 780.
     */
    private int                           mImageWidth;
    /**
     * One DAO instance serves the delete requests of all rows.
     */
    private DirectShowHttpDao             mDao = new DirectShowHttpDao();

    /**
     * The activity is kept in its own field because the edit screen and the popup window are
     * started from it.
     */
    public DirectDetailsAdapter(Activity context, String id, List data) {
        super(context, data);
        mActivity = context;
        mZbId = id;
        mImageWidth = mActivity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(100);
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.activity_direct_details_item;
    }

    @Override
    public void bindView(int position, View convertView, final DirectDetailsBean bean) {
        // Rows are recycled: the holder is created and injected once per inflated view and then
        // reused from the tag, so every field below, visibility included, must be set on each bind
        // or a recycled row would keep the previous entry's content.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        x.image().bind(vh.avatar, bean.getPhoto(), MyApplication.sImageOptions);
        vh.name.setText(bean.getHostname());
        // The server time is in seconds and is multiplied by 1000 to get the milliseconds Date
        // expects, then formatted in the device's default time zone. getTime must hold a decimal
        // integer string, otherwise parseLong throws and the bind fails.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
        vh.time.setText(fmt.format(new Date(Long.parseLong(bean.getTime()) * 1000l)));
        if (!TextUtils.isEmpty(bean.getDepict())) {
            vh.text.setText(bean.getDepict());
            vh.text.setVisibility(View.VISIBLE);
        } else {
            vh.text.setVisibility(View.GONE);
        }
        // The video block is shown only when the link field is non-empty, yet the player itself is
        // loaded from the separate video URL and cover image fields.
        if (!TextUtils.isEmpty(bean.getHrefer())) {
            vh.videoLayout.setVisibility(View.VISIBLE);
            addVideo(bean, vh);
        } else {
            vh.videoLayout.setVisibility(View.GONE);
        }
        // Photos are processed on every bind because each slot hides itself when its URL is empty.
        addImages(bean, vh);
        // The listener is replaced on every bind so the captured bean is always the one currently
        // shown in this row.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Edit passes every editable field, including all four photo URLs, so the form
                // opens prefilled; empty slots are passed through as they are.
                View.OnClickListener editListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddDirectDetailsActivity.class);
                        intent.putExtra("zb_id", mZbId);
                        intent.putExtra("host_id", bean.getHostid());
                        intent.putExtra("zbxq_id", bean.getZbxq_id());
                        intent.putExtra("des", bean.getDepict());
                        intent.putExtra("link", bean.getHrefer());
                        intent.putExtra("photo1", bean.getPhoto1());
                        intent.putExtra("photo2", bean.getPhoto2());
                        intent.putExtra("photo3", bean.getPhoto3());
                        intent.putExtra("photo4", bean.getPhoto4());
                        mActivity.startActivity(intent);
                    }
                };
                View.OnClickListener deleteListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDao.delDirectDetails(bean.getZbxq_id(), new HttpCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // A null response is ignored with no toast.
                                if (result == null) return;
                                try {
                                    int code = result.getInt("code");
                                    // Code 0 means success. Any other code shows the server's
                                    // Message text, and JSON lookup failures fall into the catch,
                                    // where they are only logged.
                                    if (code == 0) {
                                        ToastUtil.showShort(mContext, "删除成功");
                                        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(
                                                new Intent("direct_refresh"));
                                    } else {
                                        ToastUtil.showShort(mContext, result.getString("Message"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                };
                // The two titles map to the two listeners in order: the first entry triggers edit,
                // the second triggers delete.
                SelectPopupWindow window = new SelectPopupWindow(mActivity, editListener, deleteListener);
                window.setTitles(new String[]{"修改", "删除"});
                window.show();
                return false;
            }
        });
    }

    /**
     * The four fixed photo slots follow the same steps. A non-empty URL shows the slot and loads
     * it, and an empty one hides it. Once an image loads, the view height is set so it scales to
     * mImageWidth without distortion, and a tap opens that URL in PhotoViewActivity.
     */
    private void addImages(final DirectDetailsBean bean, final ViewHolder vh) {
        if (!TextUtils.isEmpty(bean.getPhoto1())) {
            vh.img1.setVisibility(View.VISIBLE);
            x.image().bind(vh.img1, bean.getPhoto1(), MyApplication.sImageOptions, new HttpCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    if (result == null) return;
                    Rect r = result.getBounds();
                    // Height is mImageWidth divided by the drawable width, times the drawable
                    // height, computed in float and then truncated. For a 600 × 400 drawable and a
                    // width of 780 px: 780 / 600 × 400 = 520 px. The 1f factor forces float
                    // division so the ratio is not cut to an integer.
                    int height = (int) (1f * mImageWidth / r.width() * r.height());
                    ViewGroup.LayoutParams lp = vh.img1.getLayoutParams();
                    lp.height = height;
                    vh.img1.setLayoutParams(lp);
                }
            });
            vh.img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    intent.putExtra("image", bean.getPhoto1());
                    // The new-task flag lets startActivity work even when mContext is not an
                    // Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

        } else {
            vh.img1.setVisibility(View.GONE);
        }
        // Slots two to four repeat the first slot's logic with their own view and URL.
        if (!TextUtils.isEmpty(bean.getPhoto2())) {
            vh.img2.setVisibility(View.VISIBLE);
            x.image().bind(vh.img2, bean.getPhoto2(), MyApplication.sImageOptions, new HttpCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    if (result == null) return;
                    Rect r = result.getBounds();
                    int height = (int) (1f * mImageWidth / r.width() * r.height());
                    ViewGroup.LayoutParams lp = vh.img2.getLayoutParams();
                    lp.height = height;
                    vh.img2.setLayoutParams(lp);
                }
            });
            vh.img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    intent.putExtra("image", bean.getPhoto2());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

        } else {
            vh.img2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getPhoto3())) {
            vh.img3.setVisibility(View.VISIBLE);
            x.image().bind(vh.img3, bean.getPhoto3(), MyApplication.sImageOptions, new HttpCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    if (result == null) return;
                    Rect r = result.getBounds();
                    int height = (int) (1f * mImageWidth / r.width() * r.height());
                    ViewGroup.LayoutParams lp = vh.img3.getLayoutParams();
                    lp.height = height;
                    vh.img3.setLayoutParams(lp);
                }
            });
            vh.img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    intent.putExtra("image", bean.getPhoto3());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

        } else {
            vh.img3.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getPhoto4())) {
            vh.img4.setVisibility(View.VISIBLE);
            x.image().bind(vh.img4, bean.getPhoto4(), MyApplication.sImageOptions, new HttpCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    if (result == null) return;
                    Rect r = result.getBounds();
                    int height = (int) (1f * mImageWidth / r.width() * r.height());
                    ViewGroup.LayoutParams lp = vh.img4.getLayoutParams();
                    lp.height = height;
                    vh.img4.setLayoutParams(lp);
                }
            });
            vh.img4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    intent.putExtra("image", bean.getPhoto4());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

        } else {
            vh.img4.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the player the video URL, with the second argument fixed at 1, and loads the cover
     * image into the player's thumbnail view. It is called only when the link field is non-empty.
     */
    private void addVideo(DirectDetailsBean bean, ViewHolder vh) {
        vh.videoView.setUp(bean.getVideourl(), 1);
        x.image().bind(vh.videoView.thumbImageView, bean.getVideoimg(), MyApplication.sImageOptions);
    }

    /**
     * Views of one row, resolved once by xUtils injection from the ids in the annotations.
     */
    class ViewHolder {
        @ViewInject(R.id.avatar)
        RoundImageView avatar;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.content)
        LinearLayout content;
        @ViewInject(R.id.text)
        TextView text;
        @ViewInject(R.id.video_layout)
        View videoLayout;
        @ViewInject(R.id.videoView)
        JCVideoPlayerStandard videoView;
        @ViewInject(R.id.img1)
        ImageView img1;
        @ViewInject(R.id.img2)
        ImageView img2;
        @ViewInject(R.id.img3)
        ImageView img3;
        @ViewInject(R.id.img4)
        ImageView img4;

        public ViewHolder(View convertView) {
            x.view().inject(this, convertView);
        }
    }
}
