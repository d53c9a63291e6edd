/*
 * Fills an organization list with rows showing a round logo, a name, a trimmed summary and a
 * subscribe toggle. Tapping the row, logo, name or summary opens the organization detail screen
 * through setonclick. Tapping the toggle does not call the server itself. It tags the view with
 * the organization id and posts MSG_SUBSCRIBE to the owning fragment's Handler, which decides to
 * add or remove the subscription from the view's selected state. The fragment replaces the list
 * through setDatas and must call notifyDataSetChanged itself.
 */
package com.alvozo.client.ui.main2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.ui.main.PoliticsAffairOrganizationDetailsActivity;
import com.alvozo.client.ui.profile.AccountUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

class PoliticsAffairOrganization4Adapter extends BaseAdapter{


    /**
     * Holds whatever list the caller passes, with no copy. getCount, getItem, getView and the item
     * click all read this one reference.
     */
    private List<OrganizationBean> Datas;
    private Context mContext;
    private Handler mHandler;
    /**
     * Static and rebuilt in every constructor. A radius equal to the 49dp side turns the logo into
     * a circle.
     */
    public static ImageOptions sRoundImageOptions;

    public void setDatas(List<OrganizationBean> data)
    {
        Datas = data;
    }
    public  PoliticsAffairOrganization4Adapter(List<OrganizationBean> data, Context context, Handler handler , ListView listruan)
    {
        super();
        Datas = data;
        mContext = context;
        mHandler = handler;
        sRoundImageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(49), DensityUtil.dip2px(49))
                .setCrop(true)
                .setRadius(DensityUtil.dip2px(49))
                .build();

        // The constructor installs the ListView's item click. arg2 is used directly as the data
        // index, with no header offset.
        listruan.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            //click item event
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                OrganizationBean bean = Datas.get(arg2);
                setonclick(bean);
            }
        });


    }

    @Override
    public int getCount() {
        return Datas.size();
    }

    @Override
    public Object getItem(int position) {
        return Datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and the holder stored in the tag keeps the injected views.
        PoliticsAffairOrganization4Holder holder = null;
        if (convertView == null)
        {
            //获得item下的布局文件
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_politics_affair_organizationlist4_scroll_item, parent, false);
            holder = new PoliticsAffairOrganization4Holder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (PoliticsAffairOrganization4Holder) convertView.getTag();
        }
        final OrganizationBean bean = Datas.get(position);
        x.image().bind(holder.logo,bean.getDwlogo(),sRoundImageOptions);
        holder.name.setText(bean.getDwname());
        // dwdes must be non-null, because it is trimmed.
        holder.summary.setText(bean.getDwdes().trim());
        // Button state comes from the local subscription record, and the fragment's handler later
        // reads isSelected to choose between adding and removing.
        if (AccountUtils.isSubscribed(bean.getDwid(), true)) {
            holder.subscribe.setSelected(true);
            holder.subscribe.setText("已订阅");
        } else {
            holder.subscribe.setSelected(false);
            holder.subscribe.setText("订阅");
        }
        holder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a pending message first means taps within 100ms collapse into the last
                // one. The view carries the organization id in its tag for the handler.
                mHandler.removeMessages(PoliticsAffairOrganizationFragment4.MSG_SUBSCRIBE);
                v.setTag(bean.getDwid());
                Message msg = Message.obtain();
                msg.what = PoliticsAffairOrganizationFragment4.MSG_SUBSCRIBE;
                msg.obj = v;
                mHandler.sendMessageDelayed(msg,100);
            }
        });
        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setonclick(bean);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setonclick(bean);
            }
        });
        holder.summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setonclick(bean);
            }
        });

        return convertView;
    }
    /**
     * Sends the organization's id, logo, name and dwsub to the detail screen.
     */
    public void setonclick(OrganizationBean bean){
        Intent intent = new Intent(mContext, PoliticsAffairOrganizationDetailsActivity.class);
        intent.putExtra("id", bean.getDwid());
        intent.putExtra("logo", bean.getDwlogo());
        intent.putExtra("name", bean.getDwname());
        intent.putExtra("sub", bean.getDwsub());
        mContext.startActivity(intent);
    }
    /**
     * Fields are bound by xUtils view injection from the annotated ids.
     */
    class PoliticsAffairOrganization4Holder
    {
        @ViewInject(R.id.logo)
        ImageView logo;

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.summary)
        TextView summary;


        @ViewInject(R.id.subscribe)
        TextView subscribe;

        public PoliticsAffairOrganization4Holder(View view){
            x.view().inject(this,view);
        }

    }

}
