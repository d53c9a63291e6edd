/*
 * Shows the main feed: a paged list of posts with pull-to-refresh, plus a header row of up to four
 * topics taken from the same response. A successful refresh response replaces the posts and
 * rebuilds the header, while a load-more response only appends posts. Topic slots open
 * HuatiListActivity, and the header's more button opens HuatiCateActivity. Image taps check the
 * storage permission before the preview opens. Posting, either from the bottom bar or through the
 * topic picker, returns under REQUEST_CODE, and a successful return reloads the feed.
 */
package com.alvozo.client.ui.huati;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.HuatiHttpDao;
import com.alvozo.client.ui.main.common.BaseShareActivity;
import com.alvozo.z.net.callback.HttpCallback;

import java.io.File;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HudongActivity extends BaseShareActivity implements BGANinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks {

    /**
     * PRC_PHOTO_PREVIEW ties the permission request to the annotated retry. REQUEST_CODE marks the
     * AddHuatiActivity launches whose OK result reloads the feed.
     */
    private static final int PRC_PHOTO_PREVIEW = 1;
    private static final int REQUEST_CODE = 101;


    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private MultiAdapter mListAdapter;

    @ViewInject(R.id.refreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;
    @ViewInject(R.id.right)
    ImageView mSearch;


    private boolean mIsRefresh = true;
    private int mPage;

    private BGANinePhotoLayout mCurrentClickNpl;
    /**
     * Header inflated once in onCreate and reused on every refresh. mCateLayout holds it, and its
     * first four children are the topic slots.
     */
    private View mHeaderView;
    private LinearLayout mCateLayout;

    /**
     * Shares mIsRefresh with onRefreshBegin. A refresh replaces the posts and redraws the topic
     * header, a load-more only appends, and a null response changes nothing.
     */
    private HttpCallback mHttpCallback = new HttpCallback<HudongListBean>() {

        @Override
        public void onSuccess(HudongListBean response) {
            if (response == null) {
                return;
            }
            if (mIsRefresh) {
                mListAdapter.setNewData(response.getData().getList());

                // Hides all four slots, then shows one per subject, up to four. Example: with 2
                // subjects, slots 0 and 1 show and slots 2 and 3 stay invisible; with 6 subjects,
                // only the first 4 appear.
                for (int i = 0; i < 4; i++) {
                    mCateLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
                // The null check sits in the loop condition, so a null subject list leaves every
                // slot hidden.
                for (int i = 0; response.getData().getSubject() != null && i < response.getData().getSubject().size(); i++) {
                    if (i >= 4) {
                        break;
                    }
                    View view = mCateLayout.getChildAt(i);
                    view.setVisibility(View.VISIBLE);
                    ImageView image = (ImageView) view.findViewById(R.id.image);
                    TextView title = (TextView) view.findViewById(R.id.text);
                    x.image().bind(image, ((HudongListBean.Subject) response.getData().getSubject().get(i)).getPic(), MyApplication.sW60_H60_Circle_ImageOptions);
                    title.setText("#" + ((HudongListBean.Subject) response.getData().getSubject().get(i)).getTitle() + "#");
                    // Captured on each pass so that each slot's listener opens its own topic.
                    HudongListBean.Subject sub = (HudongListBean.Subject) response.getData().getSubject().get(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(HudongActivity.this, HuatiListActivity.class);
                            intent.putExtra("id", sub.getId());
                            intent.putExtra("title", sub.getTitle());
                            startActivity(intent);
                        }
                    });
                }
                // The header is attached only when there are subjects; otherwise it is set to GONE
                // so it takes no space.
                if (response.getData().getSubject() != null && response.getData().getSubject().size() != 0) {
                    mHeaderView.setVisibility(View.VISIBLE);
                    mListAdapter.setHeaderView(mHeaderView);
                } else {
                    mHeaderView.setVisibility(View.GONE);
                }
            } else {
                // Load-more pages leave the header as it was.
                mListAdapter.addData(response.getData().getList());
            }
        }
    };

    /**
     * Tapping the title scrolls to the top. The bottom bar starts AddHuatiActivity under
     * REQUEST_CODE, and the topic button reaches the same screen through result code 100.
     */
    @Event({R.id.back, R.id.title, R.id.right,R.id.bottom_bar, R.id.bottom_huati})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bottom_huati: {
                Intent intent = new Intent(this, HuatiCateActivity.class);
                intent.putExtra("select", "1");
                startActivityForResult(intent, 100);
            }
            break;
            case R.id.right: {
                startActivity(new Intent(this, SearchHudongActivity.class));
            }
            break;
            case R.id.bottom_bar:
                startActivityForResult(new Intent(this, AddHuatiActivity.class), REQUEST_CODE);
                break;
            case R.id.title:
                mRecyclerView.scrollToPosition(0);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hudong);
        x.view().inject(this);

        mTitle.setText("互动");
        mSearch.setImageResource(R.drawable.hd_search);
        mSearch.setVisibility(View.VISIBLE);
        int p = DensityUtil.dip2px(12);
        mSearch.setPadding(p, p, p, p);

        // Inflated without a parent, because the adapter attaches it as its header later, in the
        // callback.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_hudong_header, null);
        mHeaderView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HudongActivity.this, HuatiCateActivity.class);
                startActivity(intent);
            }
        });
        mCateLayout = (LinearLayout) mHeaderView.findViewById(R.id.cateLayout);
        // Every slot starts invisible but keeps its space until the first response fills it.
        for (int i = 0; i < 4; i++) {
            View view = mCateLayout.getChildAt(i);
            view.setVisibility(View.INVISIBLE);
        }
        mListAdapter = new MultiAdapter(this, mSmoothRefreshLayout, this);
        mListAdapter.mRecyclerView = mRecyclerView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mListAdapter);

        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(this));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(this));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Example: the auto refresh requests page 1, two load-mores request pages 2 and 3,
                // and a pull-down resets to 1.
                mIsRefresh = isRefresh;
                if (isRefresh) {
                    mPage = 1;
                } else {
                    mPage++;
                }
                // The id argument here is an empty string, where the topic screen passes its own
                // topic id.
                HuatiHttpDao.getInstance().getListContent(mPage + "", "", mHttpCallback);
                // Ends the indicator as soon as the request is sent, not when the response
                // arrives.
                mSmoothRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {
                // After a refresh the list returns to the first row; posting delays the scroll
                // until this callback has returned.
                if (mIsRefresh) {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollToPosition(0);
                        }
                    }, 0);
                }
            }
        });
        // The first load runs as a refresh, so page 1 and the header are fetched when the screen
        // opens.
        mSmoothRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // There is nothing to preview until a grid has been tapped.
        if (mCurrentClickNpl == null) {
            return;
        }

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "alvozo/download");
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(this)
                    .saveImgDir(null);
            // One image opens a single preview, and several open the whole set at the tapped
            // index; with zero items neither branch adds photos.
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                        .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition()); // 当前预览图片的索引
            }
            startActivity(photoPreviewIntentBuilder.build());
        } else {
            // After a grant, EasyPermissions calls this method again through the annotation and
            // uses the stored grid.
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Stored so that the permission retry knows which grid was tapped.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PRC_PHOTO_PREVIEW) {
            Toast.makeText(this, "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Code 100 forwards the returned title and id to
        // AddHuatiActivity under REQUEST_CODE, so a successful return from there lands in the
        // second case. autoRefresh then reloads the feed from page 1.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100: {

                String title = data.getStringExtra("title");
                String id = data.getStringExtra("id");
                Intent intent = new Intent(this, AddHuatiActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("id", id);
                startActivityForResult(intent, REQUEST_CODE);
            }
            break;
            case REQUEST_CODE:
                mSmoothRefreshLayout.autoRefresh();
                break;
        }
    }
}
