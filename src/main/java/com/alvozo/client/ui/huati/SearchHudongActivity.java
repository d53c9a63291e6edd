/*
 * Lets the user search topic posts by keyword and shows results in a MultiAdapter list with
 * pull-to-refresh and load-more paging. Every search, whether from typing, the search button or
 * the refresh layout, goes through HuatiHttpDao.search with a callback from newSearchCallback.
 * That callback passes a reply to mHttpCallback only when its query still matches the box, and
 * mHttpCallback then replaces or appends rows depending on mIsRefresh. Taps on a nine-picture grid
 * come back through onClickNinePhotoItem and open a preview after the storage permission is
 * granted.
 */
package com.alvozo.client.ui.huati;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.HuatiHttpDao;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SearchHudongActivity extends BaseActivity implements BGANinePhotoLayout.Delegate {
    @ViewInject(R.id.refreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.keyword)
    EditText mKeyWord;
    @ViewInject(R.id.clear)
    View mClear;
    private MultiAdapter mListAdapter;

    /**
     * True when the next reply should replace the list, false when it should be appended as a
     * further page.
     */
    private boolean mIsRefresh = true;
    /**
     * Page number sent with each search; reset to 1 for a new query or pull-down refresh.
     */
    private int mPage = 1;
    private HuatiHttpDao mHuatiHttpDao = HuatiHttpDao.getInstance();
    /**
     * Shared result handler; it is never passed to the DAO directly, only through the
     * query-checking wrapper.
     */
    private HttpCallback mHttpCallback = new HttpCallback<HudongListBean>() {
        @Override
        public void onSuccess(HudongListBean hudongListBean) {
            if (hudongListBean == null) {
                return;
            }
            if (hudongListBean != null) {
                if (mIsRefresh) {
                    // A first page replaces whatever rows were shown.
                    mListAdapter.setNewData(hudongListBean.getData().getList());
                } else {
                    // A later page is added after the rows already loaded.
                    mListAdapter.addData(hudongListBean.getData().getList());
                }
            }
        }

        @Override
        public void onFinished() {
        }
    };

    @Event({R.id.back, R.id.cancel, R.id.clear, R.id.search})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                onBackPressed();
            }
            break;
            case R.id.clear:
            // Both buttons clear the box; the text watcher then empties the list.
            case R.id.cancel:{
                mKeyWord.setText("");
                mClear.setVisibility(View.INVISIBLE);
            }
            break;
            case R.id.search: {
                String query = mKeyWord.getText().toString();
                // An empty box sends nothing; otherwise the keyboard is closed and page 1 is
                // requested.
                if (!TextUtils.isEmpty(query)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mKeyWord.getWindowToken(), 0);
                    mPage = 1;
                    mHuatiHttpDao.search(query, ""+mPage, newSearchCallback(query));
                    mIsRefresh = true;
                }
            }
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hudong);
        x.view().inject(this);

        mKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit clears the results at once so rows for the old text are not left on
                // screen.
                if(mListAdapter != null){
                    mListAdapter.setNewData(new ArrayList<HudongListBean.Bean>());
                }
                if(TextUtils.isEmpty(s)){
                    mClear.setVisibility(View.INVISIBLE);
                } else {
                    // Each non-empty edit starts a fresh search from page 1, so typing searches as
                    // the user goes.
                    mPage = 1;
                    String query = s.toString();
                    mHuatiHttpDao.search(query, ""+mPage, newSearchCallback(query));
                    mIsRefresh = true;
                    mClear.setVisibility(View.VISIBLE);
                }
            }
        });

        mListAdapter = new MultiAdapter(this, mSmoothRefreshLayout, this);
        // Gives the adapter the list view it needs to restore the scroll position after a like.
        mListAdapter.mRecyclerView = mRecyclerView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mListAdapter);
        // Load-more is enabled so the footer can request further pages.
        mSmoothRefreshLayout.setDisableLoadMore(false);
        mSmoothRefreshLayout.setHeaderView(new ClassicHeader(this));
        mSmoothRefreshLayout.setFooterView(new ClassicFooter(this));
        mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // True for a pull-down and false for load-more, e.g. two load-mores after the
                // first page request pages 2 then 3, and a pull-down goes back to 1.
                mIsRefresh = isRefresh;
                if (mIsRefresh) {
                    mPage = 1;
                } else {
                    mPage++;
                }
                String query = mKeyWord.getText().toString();
                mHuatiHttpDao.search(query, ""+mPage, newSearchCallback(query));
                // The spinner is ended as soon as the request is sent, not when the reply arrives.
                mSmoothRefreshLayout.refreshComplete(true);
            }

            @Override
            public void onRefreshComplete(boolean isSuccessful) {
            }
        });
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The tapped grid is kept so the preview can read its pictures, including after a
        // permission prompt.
        mCurrentClickNpl = ninePhotoLayout;
        photoPreviewWrapper();
    }

    /**
     * 图片预览，先检查存储权限
     */
    @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
    private void photoPreviewWrapper() {
        // Nothing to preview if no grid has been tapped.
        if (mCurrentClickNpl == null) {
            return;
        }

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "alvozo/download");
            BGAPhotoPreviewActivity.IntentBuilder photoPickerPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(this)
                    .saveImgDir(downloadDir);

            // One picture previews only that picture; several preview the whole set starting at
            // the tapped one.
            if (mCurrentClickNpl.getItemCount() == 1) {
                // 预览单张图片
                photoPickerPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
            } else if (mCurrentClickNpl.getItemCount() > 1) {
                // 预览多张图片
                photoPickerPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData())
                        .currentPosition(mCurrentClickNpl.getCurrentClickItemPosition());
            }
            startActivity(photoPickerPreviewIntentBuilder.build());
        } else {
            // The request carries PRC_PHOTO_PREVIEW, which the annotation above matches so this
            // method runs again once the permission is granted.
            EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
        }
    }

    /**
     * Request code tying the permission result back to photoPreviewWrapper.
     */
    private static final int PRC_PHOTO_PREVIEW = 1;
    private BGANinePhotoLayout mCurrentClickNpl;

    /**
     * Captures the query each request was sent for, e.g. typing "ab" sends searches for "a" and
     * then "ab", and a late reply for "a" is discarded because the box now reads "ab".
     */
    private HttpCallback newSearchCallback(final String query) {
        return new HttpCallback<HudongListBean>() {
            @Override
            public void onSuccess(HudongListBean hudongListBean) {
                // Replies for text that is no longer in the box are dropped.
                if (!query.equals(mKeyWord.getText().toString())) {
                    return;
                }
                mHttpCallback.onSuccess(hudongListBean);
            }

            @Override
            public void onFinished() {
                // Completion is always forwarded, whether or not the reply itself was used.
                mHttpCallback.onFinished();
            }
        };
    }
}
