/*
 * Fills list rows for items, each showing a title, description and cover image with share, edit
 * and delete buttons. Share and delete reach other components only through local broadcasts. Share
 * sends the item's title, summary, picture and a link built from its id under the action
 * Constants.SHARE_KEY, and a successful delete sends "direct_refresh". Edit opens
 * AddDirectActivity prefilled with the item's fields. Every button first scrolls the row back to
 * offset 0,0.
 */
package com.alvozo.client.ui.directshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.directshow.DirectShowHttpDao;
import com.alvozo.client.net.directshow.bean.DirectBean;
import com.alvozo.client.ui.directshow.AddDirectActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.adapter.BaseListAdapter;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DirectListAdapter extends BaseListAdapter<DirectBean> {

    /**
     * One DAO instance serves delete requests from every row.
     */
    private DirectShowHttpDao mDao = new DirectShowHttpDao();

    public DirectListAdapter(Context context, List<DirectBean> data) {
        super(context, data);
    }

    @Override
    public int getItemResId(int position) {
        return R.layout.fragment_mydirect_item;
    }

    @Override
    public void bindView(int position, final View convertView, final DirectBean bean) {
        // The holder is created once per inflated view and reused from the tag. The listeners
        // below are replaced on each bind so they capture the current bean.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        vh.title.setText(bean.getTitle());
        vh.des.setText(bean.getDepict());
        x.image().bind(vh.image, bean.getPhoto(), MyApplication.sImageOptions);
        vh.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("share");
                // Returns the row's content to scroll offset 0,0 before acting; the edit and
                // delete handlers do the same.
                convertView.scrollTo(0, 0);
                Intent intent = new Intent(Constants.SHARE_KEY);
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("summary", bean.getDepict());
                intent.putExtra("pic_url", bean.getPhoto());
                // The share link is the fixed prefix followed by the item's zb_id.
                intent.putExtra("share_url", "http://share.example?zb=" + bean.getZb_id());
                ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
            }
        });
        vh.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertView.scrollTo(0, 0);
                Intent intent = new Intent(mContext, AddDirectActivity.class);
                // Edit forwards the item's id, category, presenter, title, description, photo and
                // start and end times as extras so the form opens filled in.
                intent.putExtra("zb_id", bean.getZb_id());
                intent.putExtra("category_id", bean.getClassify());
                intent.putExtra("host_id", bean.getPresenter());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("des", bean.getDepict());
                intent.putExtra("photo", bean.getPhoto());
                intent.putExtra("starttime", bean.getStarttime());
                intent.putExtra("endtime", bean.getEndtime());
                mContext.startActivity(intent);
            }
        });
        vh.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertView.scrollTo(0, 0);
                LogUtil.e("delete");
                mDao.delDirect(bean.getZb_id(), new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A null result makes getInt throw, and the catch below swallows that
                        // along with missing keys. Code 0 refreshes the list, and any other code
                        // shows the server's Message.
                        try {
                            int code = result.getInt("code");
                            if (code == 0) {
                                // The refresh broadcast is sent before the toast so a registered
                                // receiver can reload the list.
                                ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(new Intent("direct_refresh"));
                                ToastUtil.showShort(mContext, "删除成功");
                            } else {
                                ToastUtil.showShort(mContext, result.getString("Message"));
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Views of one row, resolved once by xUtils injection.
     */
    class ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.des)
        TextView des;
        @ViewInject(R.id.edit)
        View edit;
        @ViewInject(R.id.delete)
        View delete;
        @ViewInject(R.id.share)
        View share;

        public ViewHolder(View convertView) {
            x.view().inject(this, convertView);
        }
    }
}
