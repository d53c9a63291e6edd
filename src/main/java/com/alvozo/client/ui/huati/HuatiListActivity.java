/*
 * Shows the posts of one topic, taken from the "id" and "title" intent extras, in a list with
 * pull-to-refresh and load-more paging. The refresh listener sets mIsRefresh and mPage and then
 * sends the request. mHttpCallback reads those same fields to decide whether the response replaces
 * the rows or is appended to them. Tapping an image in a post records the tapped grid and runs
 * photoPreviewWrapper, which checks the storage permission before the preview opens. The topic
 * button opens HuatiCateActivity for a result, and that result is forwarded to AddHuatiActivity.
 */
package com.alvozo.client.ui.huati;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.HuatiHttpDao;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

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

public class HuatiListActivity extends BaseActivity implements BGANinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks {

    private static final int PRC_PHOTO_PREVIEW = 1;

    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private MultiAdapter mListAdapter;

    @ViewInject(R.id.refreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;
    @ViewInject(R.id.right)
    ImageView mSearch;

    /**
     * Topic id from the launching intent, sent with every page request.
     */
    private String mId;
    /**
     * Mode and page of the request in flight. onRefreshBegin writes them before the request, and
     * the callback reads them when the response arrives; mPage starts at 0 and each pull-down
     * resets it to 1.
     */
    private boolean mIsRefresh = true;
    private int mPage;

    /**
     * Last tapped image grid, kept in a field so photoPreviewWrapper can run again with no
     * arguments after a permission grant.
     */
    private BGANinePhotoLayout mCurrentClickNpl;

    /**
     * Replaces the adapter's rows after a refresh and appends them after a load-more, chosen by
     * mIsRefresh; a null response leaves the list unchanged.
     */
    private HttpCallback mHttpCallback = new HttpCallback<HudongListBean>() {

        @Override
        public void onSuccess(HudongListBean response) {
            if (response == null) {
                return;
            }
            if (mIsRefresh) {
                mListAdapter.setNewData(response.getData().getList());
            } else {
                mListAdapter.addData(response.getData().getList());
            }
        }
    };

    /**
     * The topic button passes select "1" and uses result code 100, which onActivityResult handles;
     * search and the bottom bar open their screens without waiting for a result.
     */
    @Event({R.id.back,R.id.right, R.id.bottom_bar, R.id.bottom_huati})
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
                startActivity(new Intent(this, AddHuatiActivity.class));
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hudong);
        x.view().inject(this);

        String title = getIntent().getStringExtra("title");
        mId = getIntent().getStringExtra("id");
        // A missing title extra shows "#null#", because string concatenation turns null into
        // "null".
        mTitle.setText("#" + title + "#");

        mSearch.setImageResource(R.drawable.hd_search);
        mSearch.setVisibility(View.VISIBLE);
        // 12 dp converted to pixels, used as padding on all four sides of the search icon.
        int p = DensityUtil.dip2px(12);
        mSearch.setPadding(p, p, p, p);

        mListAdapter = new MultiAdapter(this, mSmoothRefreshLayout, this);
        mListAdapter.mRecyclerView = mRecyclerView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mListAdapter);

        // With load-more enabled, pulling past the end calls onRefreshBegin with isRefresh false.
        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(this));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(this));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Example: the first auto refresh requests page 1, two load-mores then request
                // pages 2 and 3, and a new pull-down goes back to 1.
                mIsRefresh = isRefresh;
                if (isRefresh) {
                    mPage = 1;
                } else {
                    mPage++;
                }
                HuatiHttpDao.getInstance().getListContent(mPage + "", mId, mHttpCallback);
                // Ends the header or footer animation as soon as the request is sent, not when the
                // response arrives.
                mSmoothRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {
                // After a refresh the list jumps back to the first row; posting the scroll delays
                // it until this callback has returned.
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
        // Starts the first load as a refresh, so page 1 is fetched when the screen opens.
        mSmoothRefreshLayout.autoRefresh();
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
                    .saveImgDir(downloadDir);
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
            // reuses mCurrentClickNpl.
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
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
        // Only a successful result from the code-100 launch continues, and its "title" and "id"
        // extras are passed on to AddHuatiActivity. Any other request code does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            String title = data.getStringExtra("title");
            String id = data.getStringExtra("id");
            Intent intent = new Intent(this, AddHuatiActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }
}
