/*
 * Shows up to three radio entries from one fetched list, each as a rounded image with a title and
 * live name, and opens a detail screen when an image is tapped. onViewInited injects the views and
 * then requests the list, and refresh repeats the same request. Both requests report to the one
 * shared callback, which fills the fixed slots by list index and sets their click listeners. Views
 * must be injected before the first request, because the callback writes straight into the
 * injected fields.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alvozo.client.R;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.net.http.bean.FMBean;
import com.alvozo.client.net.http.bean.FMListBean;
import com.alvozo.client.ui.main1.FMDetail2Activity;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FMFragment extends BaseFragment {
    /**
     * Shared DAO instance used by both the first load and refresh, so every response lands in
     * mHttpCallback.
     */
    LiveHttpDao mHttpDao= LiveHttpDao.getInstance();
    @ViewInject(R.id.img1)
    ImageView mImg1;
    @ViewInject(R.id.img2)
    ImageView mImg2;
    @ViewInject(R.id.img3)
    ImageView mImg3;
    @ViewInject(R.id.title1)
    TextView mTitle1;
    @ViewInject(R.id.title2)
    TextView mTitle2;
    @ViewInject(R.id.title3)
    TextView mTitle3;
    @ViewInject(R.id.livename1)
    TextView livename1;
    @ViewInject(R.id.livename2)
    TextView livename2;
    @ViewInject(R.id.livename3)
    TextView livename3;
    @Override
    protected void onViewInited(View view) {
        // Injection has to come before getFM, since a response could otherwise reach onSuccess
        // while the view fields are still null.
        x.view().inject(this, view);
        mHttpDao.getFM(mHttpCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fm;
    }

    @Override
    public void refresh() {
        // Each successful refresh rewrites only the slots the new list reaches and replaces their
        // listeners; slots past the new list's size keep whatever they showed before.
        mHttpDao.getFM(mHttpCallback);
    }
    /**
     * Does nothing when the model is null. A code other than 0 shows the server message, and any
     * exception is printed and ends the update at that point.
     */
    private HttpCallback mHttpCallback = new HttpCallback<FMListBean>(){
        @Override
        public void onSuccess(FMListBean model) {
            if(model==null){
                return;
            }
            try{
                // One options object serves all three slots: centre crop first, then corners
                // rounded with radius 20, so the crop is rounded rather than the raw image.
                RequestOptions options=new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(20));
                // Only code 0 fills the slots; any other code just toasts model.getMessage() and
                // leaves the views as they were.
                if(model.getCode()==0) {
                    final List<FMBean> lst = model.getRadiolist();
                    // Slots map to list indexes 0, 1 and 2. For example, a list of two entries
                    // fills slots 1 and 2 and leaves slot 3 untouched, and entries past index 2
                    // are never shown.
                    if (lst.size() > 0) {
                        Glide.with(getContext()).load(lst.get(0).getImg()).apply(options).into(mImg1);
                        mTitle1.setText(lst.get(0).getName());
                        livename1.setText(lst.get(0).getLivename());
                        // The listener captures the final list and reads entry 0 when it is
                        // clicked, passing title, group_id, content (live name), path (rtmp), img
                        // and logo as extras to FMDetail2Activity.
                        mImg1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), FMDetail2Activity.class);
                                intent.putExtra("title", lst.get(0).getName());
                                intent.putExtra("group_id", lst.get(0).getGroup_id());
                                intent.putExtra("content", lst.get(0).getLivename());
                                intent.putExtra("path", lst.get(0).getRtmp());
                                intent.putExtra("img", lst.get(0).getImg());
                                intent.putExtra("logo", lst.get(0).getLogo());
                                startActivity(intent);
                            }
                        });
                    }
                    if (lst.size() > 1) {
                        Glide.with(getContext()).load(lst.get(1).getImg()).apply(options).into(mImg2);
                        mTitle2.setText(lst.get(1).getName());
                        livename2.setText(lst.get(1).getLivename());
                        mImg2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), FMDetail2Activity.class);
                                intent.putExtra("title", lst.get(1).getName());
                                intent.putExtra("group_id", lst.get(1).getGroup_id());
                                intent.putExtra("content", lst.get(1).getLivename());
                                intent.putExtra("path", lst.get(1).getRtmp());
                                intent.putExtra("img", lst.get(1).getImg());
                                intent.putExtra("logo", lst.get(1).getLogo());
                                startActivity(intent);
                            }
                        });
                    }
                    if (lst.size() > 2) {
                        Glide.with(getContext()).load(lst.get(2).getImg()).apply(options).into(mImg3);
                        mTitle3.setText(lst.get(2).getName());
                        livename3.setText(lst.get(2).getLivename());
                        mImg3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), FMDetail2Activity.class);
                                intent.putExtra("title", lst.get(2).getName());
                                intent.putExtra("group_id", lst.get(2).getGroup_id());
                                intent.putExtra("content", lst.get(2).getLivename());
                                intent.putExtra("path", lst.get(2).getRtmp());
                                intent.putExtra("img", lst.get(2).getImg());
                                intent.putExtra("logo", lst.get(2).getLogo());
                                startActivity(intent);
                            }
                        });
                    }
                }
                else {
                    ToastUtil.showShort(getContext(), model.getMessage());
                }
            }catch (Exception e){
                // An exception thrown while filling, such as a null list from getRadiolist, stops
                // the remaining slots; slots filled before it stay filled.
                e.printStackTrace();
            }

        }
    };
}
