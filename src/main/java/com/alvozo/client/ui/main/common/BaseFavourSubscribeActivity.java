/*
 * Base screen for a content detail page that lets the user favourite the item, subscribe to its
 * author and share it. onCreate fills the item's identity from intent extras, and a data URI then
 * overrides id, type and the politics flag. A favourite tap goes through favourite(), which posts
 * a delayed message to the shared static handler; the handler reads the button's selected state to
 * pick add or delete. Each add or delete first checks for an account and, without one, opens
 * LoginActivity with a request code that onActivityResult uses to replay the same action. On a
 * server code of "0" the callbacks refresh the account's cached list and flip the selected state,
 * which the next toggle reads.
 */
package com.alvozo.client.ui.main.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.FavouriteHttpDao;
import com.alvozo.client.net.dao.SubscribeHttpDao;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收藏/订阅页面基类
 */
public abstract class BaseFavourSubscribeActivity extends BaseShareActivity {
    /**
     * Request codes given to LoginActivity so that onActivityResult knows which pending action to
     * repeat after login; REQUEST_CODE_SEND_COMMENT is not handled in this class.
     */
    public static final int REQUEST_CODE_ADD_FAV = 10000;
    public static final int REQUEST_CODE_DEL_FAV = 10001;
    public static final int REQUEST_CODE_ADD_SUB = 10002;
    public static final int REQUEST_CODE_DEL_SUB = 10003;
    public static final int REQUEST_CODE_SEND_COMMENT = 10004;

    /**
     * Message what values for mHandler; the message obj always carries the target activity.
     */
    protected static final int MSG_FAVOURITE = 100;
    protected static final int MSG_SUBSCRIBE = 101;

    @ViewInject(value = R.id.favourite)
    protected ImageView mFavourite;
    /**
     * Has no ViewInject annotation, so this class never fills it; the subscribe handler case and
     * the subscribe callbacks skip their UI work while it is null.
     */
    protected TextView mSubscribe;

    @ViewInject(value = R.id.share_layout)
    protected View mShareLayout;

    protected String mId;
    protected String mType;
    protected String mTitle;
    protected String mCateId;
    protected String mLy;
    protected String mUserpic;
    protected String mPic;
    protected boolean mIsPoliticsAffair;
    protected String mShareUrl;
    protected String mMovieUrl;
    protected String mAdUrl;
    /**
     * Not assigned in this class; addSubscribe passes it as the user being subscribed to, and
     * delSubscribe uses it to look up the subscription id.
     */
    protected String mUserId;

    /**
     * Static, so one handler serves every instance, and the activity must travel in msg.obj; that
     * activity's own button state decides between add and delete.
     */
    protected static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseFavourSubscribeActivity activity = (BaseFavourSubscribeActivity) msg.obj;
            switch (msg.what) {
                case MSG_FAVOURITE:
                    // Selected means the item is currently favourited, so this tap removes it.
                    if (activity.mFavourite.isSelected()) {
                        activity.delFavourite();
                    } else {
                        activity.addFavourite();
                    }
                    break;
                case MSG_SUBSCRIBE:

                    if (activity.mSubscribe == null) {
                        return;
                    }

                    if (activity.mSubscribe.isSelected()) {
                        activity.delSubscribe();
                    } else {
                        activity.addSubscribe();
                    }
                    break;
            }
        }
    };
    protected FavouriteHttpDao mFavouriteHttpDao = FavouriteHttpDao.getInstance();
    protected SubscribeHttpDao mSubscribeHttpDao = SubscribeHttpDao.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection so xUtils can find the annotated views and bind
        // the @Event click handler.
        setContentView(getContentViewId());
        x.view().inject(this);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        mId = intent.getStringExtra("id");
        mType = intent.getStringExtra("type");
        mTitle = intent.getStringExtra("title");
        mCateId = intent.getStringExtra("cate_id");
        mLy = intent.getStringExtra("ly");
        mUserpic = intent.getStringExtra("userpic");
        mPic = intent.getStringExtra("pic");
        mIsPoliticsAffair = intent.getBooleanExtra("is_politics_affair",
                false);
        mShareUrl = intent.getStringExtra("share_url");
        mMovieUrl = intent.getStringExtra("movie_url");
        mAdUrl = intent.getStringExtra("ad_url");

        // Example: a URI with id=5&type=2&state=1 replaces mId and mType and sets the flag true;
        // other extras such as title and share_url keep their intent values.
        Uri uri = intent.getData();
        if (uri != null) {
            mId = uri.getQueryParameter("id");
            mType = uri.getQueryParameter("type");

            String isPoliticsAffair = uri.getQueryParameter("state");
            // A missing, empty or "0" state gives false; any other value, such as "1", gives true.
            mIsPoliticsAffair = !TextUtils.isEmpty(isPoliticsAffair) && !isPoliticsAffair.equals("0");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED replays the action, and the replayed call checks
        // the account again, so login opens again if there is still no account.
        if (resultCode == RESULT_CANCELED) { // 取消登陆
            return;
        }

        // 登陆成功后再次调用操作
        if (requestCode == REQUEST_CODE_ADD_FAV) {
            addFavourite();
        } else if (requestCode == REQUEST_CODE_DEL_FAV) {
            delFavourite();
        } else if (requestCode == REQUEST_CODE_ADD_SUB) {
            addSubscribe();
        } else if (requestCode == REQUEST_CODE_DEL_SUB) {
            delSubscribe();
        }
    }

    /**
     * Both favourite ids lead to the same debounced toggle, and both share ids lead to share().
     */
    @Event(value = {R.id.favourite, R.id.share, R.id.video2choucahng, R.id.video2share})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.favourite:
                favourite();
                break;
            case R.id.share:
                share();
                break;
            case R.id.video2choucahng:
                favourite();
                break;
            case R.id.video2share:
                share();
                break;
        }
    }

    public void favourite() {
        // Clearing the pending message before posting a new one 100 ms later makes fast taps
        // collapse into one toggle: taps at 0, 50 and 90 ms give a single handler call at 190 ms.
        mHandler.removeMessages(MSG_FAVOURITE);

        Message message = Message.obtain();
        message.obj = this;
        message.what = MSG_FAVOURITE;
        mHandler.sendMessageDelayed(message, 100);
    }

    public void share() {
        // Only sends a local broadcast with the Constants.SHARE_KEY action; whatever receiver is
        // registered for that action does the sharing.
        Intent intent = new Intent(Constants.SHARE_KEY);
        intent.putExtra("title", mTitle);
        intent.putExtra("summary", mLy);
        intent.putExtra("share_url", mShareUrl);
        intent.putExtra("pic_url", mPic);

        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
    }

    protected void addFavourite() {

        if (AccountUtils.getAccount() == null) { // 未登陆, 跳转到登陆页面
            ToastUtil.showShort(this, "请先登录!");
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_ADD_FAV);
            return;
        }

        // Sends the current account's ptuid with the item id and type; the politics flag goes to
        // the DAO as its last argument.
        mFavouriteHttpDao.addFavourite(AccountUtils.getAccount().getPtuid(), mId, mType, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    // A missing "code" throws, and the catch then skips the icon update and
                    // broadcast. Any other code leaves the icon and broadcast untouched; only "0"
                    // shows the toast.
                    if (jsonObject.getString("code").equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "添加收藏成功！");
                    } else {
                        return;
                    }

                    AccountUtils.getFavouriteList();

                    // The icon changes only after the server confirms, so the next toggle turns
                    // into a delete.
                    mFavourite.setSelected(true);

                    // A global broadcast, not the local manager used by share(), that carries the
                    // new favourite state as "1" here and "0" in delFavourite.
                    Intent intent=new Intent("com.alvozo.client.video2choucahng");
                    intent.putExtra("shoucangstatus","1");
                    sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mIsPoliticsAffair);
    }

    protected void delFavourite() {

        if (AccountUtils.getAccount() == null) { // 未登陆, 跳转到登陆页面
            ToastUtil.showShort(this, "请先登录!");
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_DEL_FAV);
            return;
        }

        // Delete uses a record id that AccountUtils resolves from the item id, type and flag, not
        // mId itself.
        String keepId = AccountUtils.getKeepId(mId, mType, mIsPoliticsAffair);
        mFavouriteHttpDao.delFavourite(keepId, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    if (jsonObject.getString("code").equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "取消收藏成功");
                    } else {
                        return;
                    }

                    AccountUtils.getFavouriteList();

                    mFavourite.setSelected(false);

                    Intent intent=new Intent("com.alvozo.client.video2choucahng");
                    intent.putExtra("shoucangstatus","0");
                    sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mIsPoliticsAffair);
    }

    protected void addSubscribe() {

        if (AccountUtils.getAccount() == null) { // 未登陆, 跳转到登陆页面
            ToastUtil.showShort(this, "请先登录!");
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_ADD_SUB);
            return;
        }

        // Argument order is the target user first, then the current account's ptuid.
        mSubscribeHttpDao.addSubscribe(mUserId, AccountUtils.getAccount().getPtuid(), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    if (jsonObject.getString("code").equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "订阅成功");
                    } else {
                        return;
                    }

                    // Runs before the null check below, so the cached subscribe list is refreshed
                    // even when the screen has no subscribe view.
                    AccountUtils.getSubscribeList();

                    if (mSubscribe == null) {
                        return;
                    }

                    mSubscribe.setSelected(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mIsPoliticsAffair);
    }

    protected void delSubscribe() {

        if (AccountUtils.getAccount() == null) { // 未登陆, 跳转到登陆页面
            ToastUtil.showShort(this, "请先登录!");
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE_DEL_SUB);
            return;
        }

        // As with keepId, delete uses an id that AccountUtils resolves from the target user and
        // flag.
        String subscribeId = AccountUtils.getSubscribeId(mUserId, mIsPoliticsAffair);
        mSubscribeHttpDao.delSubscribe(subscribeId, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    if (jsonObject.getString("code").equals("0")) {
                        ToastUtil.showShort(ZApplication.getAppContext(), "取消订阅成功");
                    } else {
                        return;
                    }

                    AccountUtils.getSubscribeList();

                    if (mSubscribe == null) {
                        return;
                    }

                    mSubscribe.setSelected(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mIsPoliticsAffair);
    }

    /**
     * Layout resource set in onCreate; it must contain the favourite and share_layout views that
     * ViewInject fills.
     */
    protected abstract int getContentViewId();
}
