/*
 * Opens the matching screen when a news row in the list is tapped. The constructor passes the list
 * to the base adapter and sets one item-click listener on it. The listener turns the list position
 * into a data index by removing header views. An item with a web link opens WebViewActivity; an
 * item without one is routed by the view type that the adapter reports for it. Each branch builds
 * an Intent from the item's fields and the category id saved at construction. Unless the login
 * check returns early, the tapped item is then stored as JSON in the "clicked_items" cache under
 * its id.
 */
package com.alvozo.client.ui.main3.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.ActiveBean;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.client.ui.main.ActiveWebViewActivity;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.utils.Utils;
import com.alvozo.z.common.ACache;
import com.alvozo.z.common.ToastUtil;

import java.util.List;

public class Main3PagerListAdapter extends Base3NewsAdapter<MainPagerNewsBean> {

    /**
     * Category id given at construction and sent as "cate_id" to the detail screens.
     */
    private String mCateId;

    public Main3PagerListAdapter(Activity context, ListView listView, List<MainPagerNewsBean> datas, String cateId) {
        super(context, listView, datas);
        this.mCateId = cateId;

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header views but the adapter's data does not; with
                // one header, tapping list position 3 reads item 2.
                int position2 = position - mListView.getHeaderViewsCount();//获取headerView的数量
                MainPagerNewsBean bean = getItem(position2);
                // TextUtils.isEmpty treats null and "" alike, so only a non-empty link skips the
                // view-type routing and goes to the web branch below.
                if (TextUtils.isEmpty(bean.getAr_wl())){
                    if (4 == getItemViewType(position2)){
                        Intent intent = new Intent(mContext, VideoDetails2Activity.class);
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("type", bean.getAr_type());
                        intent.putExtra("title", bean.getAr_title());
                        intent.putExtra("cate_id", mCateId);
                        intent.putExtra("userpic", bean.getAr_userpic());
                        intent.putExtra("ly", bean.getAr_ly());
                        intent.putExtra("pic", bean.getAr_pic());
                        // The time is sent as a string, so the receiver must read it with a String
                        // getter.
                        String time = String.valueOf(bean.getAr_time());
                        intent.putExtra("time", time);
                        // The politics flag is added only for the exact string "1"; a null state
                        // just leaves it out, because equals is called on the literal.
                        if ("1".equals(bean.getState()))
                            intent.putExtra("is_politics_affair", true);
                        mContext.startActivity(intent);
                    }else if (3 == getItemViewType(position2)) {
                        // Gallery items get the same extras as the video branch, except the time
                        // and the politics flag.
                        Intent intent = new Intent (mContext, NewsDetailsGalleryActivity.class);
                        intent.putExtra("id",bean.getId());
                        intent.putExtra("type",bean.getAr_type());
                        intent.putExtra("title",bean.getAr_title());
                        intent.putExtra("cate_id", mCateId);
                        intent.putExtra("userpic",bean.getAr_userpic());
                        intent.putExtra("ly",bean.getAr_ly());
                        intent.putExtra("pic",bean.getAr_pic());
                        mContext.startActivity(intent);
                    }else if (5 == getItemViewType(position2)) {
                        Intent intent = new Intent (mContext, WebViewActivity.class);
                        intent.putExtra("title",bean.getAr_title());
                        intent.putExtra("url",bean.getAr_wl());
                        mContext.startActivity(intent);
                    }else if(8 == getItemViewType(position2)){
                        // no action for this item type
                    }else if(9 == getItemViewType(position2) || 10 == getItemViewType(position2)){
                        // Types 9 and 10 both open the video screen with the type fixed to "4"
                        // instead of the item's own type, and they never carry the politics flag.
                        String videoType = "4";
                        Intent intent = new Intent (mContext, VideoDetails2Activity.class);
                        intent.putExtra("id",bean.getId());
                        intent.putExtra("type",videoType);
                        intent.putExtra("title",bean.getAr_title());
                        intent.putExtra("cate_id", mCateId);
                        intent.putExtra("userpic",bean.getAr_userpic());
                        intent.putExtra("ly",bean.getAr_ly());
                        intent.putExtra("pic",bean.getAr_pic());
                        String time = String.valueOf(bean.getAr_time());
                        intent.putExtra("time",time);
                        mContext.startActivity(intent);
                    }else if (11 == getItemViewType(position2)){
                        ActiveBean activebean = bean.getActivitybean();
                        Intent intent = new Intent (mContext, ActiveWebViewActivity.class);
                        intent.putExtra("title",activebean.getAname());
                        // The url is the item's show text joined directly to the activity id, with
                        // no separator added between them.
                        intent.putExtra("url",bean.getShow_text()+bean.getActivitybean().getAid());
                        intent.putExtra("aid", activebean.getAid());
                        mContext.startActivity(intent);
                    }else if (12 == getItemViewType(position2) || 13 == getItemViewType(position2) || 14 == getItemViewType(position2)){
                        // no action for these item types
                    }else {
                        // Every type not handled above, apart from the no-action types, ends up
                        // here and opens the plain news detail screen.
                        boolean isPoliticsAffair = false;
                        try {
                            // A null state throws here, the exception is caught, and the flag
                            // stays false.
                            isPoliticsAffair = bean.getState().equals("1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent (mContext, NewsDetailsActivity.class);
                        intent.putExtra("id",bean.getId());
                        intent.putExtra("type",bean.getAr_type());
                        intent.putExtra("title",bean.getAr_title());
                        intent.putExtra("cate_id", mCateId);
                        intent.putExtra("userpic",bean.getAr_userpic());
                        intent.putExtra("ly",bean.getAr_ly());
                        intent.putExtra("pic",bean.getAr_pic());
                        intent.putExtra("is_politics_affair", isPoliticsAffair);
                        mContext.startActivity(intent);
                    }
                }else{
                    String url = bean.getAr_wl();
                    // Links that contain "apptp" need a signed-in user; with no account, the tap
                    // shows a toast, opens login and returns before the cache write.
                    if (url.contains("apptp")){
                        if (AccountUtils.getAccount() == null) {
                            ToastUtil.showShort(mContext, "请先登录!");
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            return;
                        }
                        String ptuid = AccountUtils.getAccount().getPtuid();
                        // The signature is the MD5 of the user id joined with a fixed suffix, and
                        // it is sent as "renzheng" beside "userid".
                        String sign = Utils.toMD5(ptuid + "SIGN_SALT_PLACEHOLDER");
                        // Both parameters are appended to the original link, each starting with
                        // "&".
                        url = url + "&userid=" + ptuid + "&renzheng="+ sign;
                    }
                    Intent intent = new Intent (mContext, WebViewActivity.class);
                    intent.putExtra("title",bean.getAr_title());
                    intent.putExtra("url",url);
                    mContext.startActivity(intent);
                }
                // Runs after every branch except the login return, including view types that open
                // nothing; the item's id is the cache key.
                ACache.get(mContext, "clicked_items").put(bean.getId(), JSON.toJSONString(bean));
            }
        });
    }

}
