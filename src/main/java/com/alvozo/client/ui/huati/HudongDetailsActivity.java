/*
 * Shows the detail screen of a single post, with the post as a list header above a paged list of
 * comments and their nested replies. The SmoothRefreshLayout drives all loading: a pull-down sets
 * mIsRefresh and page 1, a pull-up increments mPage, and both call getCommentList with the shared
 * mHttpCallback. On a refresh that callback replaces the comment list and rebuilds the header
 * through setHeaderView; on a load-more it appends. New comments and replies go through a compose
 * bar whose target is held in mPlId, and like and share taps send requests or local broadcasts.
 * The inner VideoViewHolder wraps a KSYTextureView player with Handler-timed seek bar and control
 * updates and a full-screen mode, and the activity's lifecycle and back handling pause, resume or
 * release it.
 */
package com.alvozo.client.ui.huati;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.HuatiHttpDao;
import com.alvozo.client.ui.main.common.BaseShareActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.common.Utils;
import com.alvozo.z.net.callback.HttpCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements BGANinePhotoLayout.Delegate so that a multi-image header can hand its photo taps back
 * to onClickNinePhotoItem.
 */
public class HudongDetailsActivity extends BaseShareActivity implements BGANinePhotoLayout.Delegate{

  @ViewInject(R.id.title)
  TextView            mTitle;
  @ViewInject(R.id.right)
  View                mRight;
  @ViewInject(R.id.recyclerView)
  RecyclerView        mRecyclerView;
  @ViewInject(R.id.refreshLayout)
  SmoothRefreshLayout mSmoothRefreshLayout;
  //评论框
  @ViewInject(R.id.compose_layout)
  View mComposeLayout;
  @ViewInject(R.id.text)
  EditText mText;
  @ViewInject(R.id.send)
  TextView mSend;

  //类型1：仅文字,2：单图,3：多图,4：视频
  VideoViewHolder mVideoViewHolder;

  /**
   * Post id read from the "id" intent extra; it is sent with every comment-list request and with
   * every new comment.
   */
  private String mId;
  /**
   * One-based page number of the comment list: set to 1 on a refresh and after a successful send,
   * incremented on each load-more.
   */
  private int mPage;

  /**
   * Each CommentBean fills one row, and its children become inline reply lines. The post itself is
   * not a row; it is attached as the adapter's header view by mHttpCallback.
   */
  private BaseQuickAdapter mListAdapter = new BaseQuickAdapter<HudongDetailsBean.CommentBean,BaseViewHolder>(R.layout.activity_hudong_details_item,new ArrayList()) {
    @Override
    protected void convert(BaseViewHolder helper, final HudongDetailsBean.CommentBean item) {
      ImageView avatar = helper.getView(R.id.avatar);
      TextView name = helper.getView(R.id.name);
      TextView comment_content = helper.getView(R.id.comment_content);
      LinearLayout reply_content = helper.getView(R.id.reply_content);
      TextView time = helper.getView(R.id.time);
      ImageView reply = helper.getView(R.id.reply);
      TextView zanCount = helper.getView(R.id.zan_count);

      x.image().bind(avatar,item.getPhoto(),MyApplication.sW60_H60_Circle_ImageOptions);
      name.setText(item.getNickname());
      comment_content.setText(item.getContent());
      time.setText(item.getCreate_time());
      zanCount.setText(item.getPraise());

      // Stores this comment's id as the reply target before opening the compose bar, so that
      // sendComment posts the typed text under this comment.
      reply.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          mPlId = item.getId();
          showComposeLayout();
        }
      });

      zanCount.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Likes a comment with type "2" (the header's like button uses "1"). On success it shows
          // the server's "message" field and calls autoRefresh, which reloads page 1 and rebuilds
          // the header as well.
          HuatiHttpDao.getInstance().zan(item.getId(),"2", new HttpCallback<JSONObject>(){
            @Override
            public void onSuccess(JSONObject bean) {
              if (bean == null) {
                return;
              }
              try {
                ToastUtil.showShort(getApplicationContext(),bean.getString("message"));
                mSmoothRefreshLayout.autoRefresh();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }
      });

      // Row views are recycled, so reply lines left from a previously bound comment must be
      // cleared before this comment's children are added; otherwise replies from different
      // comments would pile up.
      reply_content.removeAllViews();
      for (int i = 0; i < item.getChildren().size(); i++) {
        TextView textView = (TextView) LayoutInflater.from(HudongDetailsActivity.this).inflate(R.layout.activity_hudong_details_replyitem,null);
        // Nickname and content are HTML-escaped before being wrapped in font tags, so markup typed
        // by users shows as plain text instead of being parsed by Html.fromHtml. String.valueOf
        // turns a null field into the text "null".
        textView.setText(Html.fromHtml("<font color='#6D8AB4'>" + TextUtils.htmlEncode(String.valueOf(item.getChildren().get(i).getNickname())) + "：</font><font color='#646464'>" + TextUtils.htmlEncode(String.valueOf(item.getChildren().get(i).getContent())) + "</font>"));
        reply_content.addView(textView);
      }
      // When a comment has no replies, the reply box is hidden so that no empty block takes up
      // space.
      if (reply_content.getChildCount() == 0){
        reply_content.setVisibility(View.GONE);
      }else{
        reply_content.setVisibility(View.VISIBLE);
      }
    }
  };

  /**
   * Registered by xUtils for the ids listed in the annotation; a tap on an id that has no case in
   * the switch does nothing.
   */
  @Event(value = {R.id.back,R.id.cancel,R.id.send,2131362538})
  private void onClick(View view){
    switch (view.getId()){
      case R.id.back:
        // Title-bar back button: first leaves full screen if it is active and stays on the screen;
        // otherwise it releases the player before finishing so the stream stops.
        if (mVideoViewHolder != null){
          if (mVideoViewHolder.isFullScreen()){
            mVideoViewHolder.quitFullScreen();
            return;
          }
          mVideoViewHolder.videoPlayEnd();
        }
        finish();
        break;
      case R.id.cancel:
        hideComposeLayout();
        break;
      case R.id.send:

        sendComment();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_hudong_details);
    x.view().inject(this);

    mId = getIntent().getStringExtra("id");

    mTitle.setText("互动正文");

    mRight.setVisibility(View.VISIBLE);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setAdapter(mListAdapter);

    // Turns on load-more, so pulling up past the end calls onRefreshBegin(false).
    mSmoothRefreshLayout.setDisableLoadMore(false);
    mSmoothRefreshLayout.setHeaderView(new ClassicHeader<>(this));
    mSmoothRefreshLayout.setFooterView(new ClassicFooter<>(this));
    mSmoothRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefreshBegin(boolean isRefresh) {
        // mIsRefresh tells the shared mHttpCallback whether the response should replace the list
        // and header or be appended. Example: one pull-down requests page 1, and two pull-ups
        // after it request pages 2 and 3.
        mIsRefresh = isRefresh;
        if (isRefresh){
          mPage = 1;
        }else{
          mPage++;
        }
        HuatiHttpDao.getInstance().getCommentList(mId + "",mPage + "",mHttpCallback);
        // refreshComplete is called as soon as the request starts, not when it returns, so the
        // header or footer indicator closes before the data arrives.
        mSmoothRefreshLayout.refreshComplete(true);
      }

      @Override
      public void onRefreshComplete(boolean isSuccessful) {

      }

    });
    // Performs the first load as a refresh: page 1, which also builds the post header.
    mSmoothRefreshLayout.autoRefresh();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // The player is only touched once a video header exists. It is told it is not running in the
    // background, then paused; onResume reverses this with runInForeground and start.
    if (mVideoViewHolder != null) {
      mVideoViewHolder.mVideoView.runInBackground(false);
      mVideoViewHolder.mVideoView.pause();
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mVideoViewHolder != null) {
      mVideoViewHolder.mVideoView.runInForeground();
      mVideoViewHolder.mVideoView.start();
    }
  }

  @Override
  public void onBackPressed() {
    // Unwinds one layer per press: first full screen, then an open compose bar, and only then
    // releases the player and lets the activity close.
    if (mVideoViewHolder != null && mVideoViewHolder.isFullScreen()){
      mVideoViewHolder.quitFullScreen();
      return;
    }
    if (mComposeLayout.getVisibility() == View.VISIBLE){
      hideComposeLayout();
      return;
    }
    if (mVideoViewHolder != null){
      mVideoViewHolder.videoPlayEnd();
    }
    super.onBackPressed();
  }

  /**
  * 评论框显示时，手指抬起即隐藏评论框和软键盘
  */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The bar is hidden before super.dispatchTouchEvent runs, so by the time the up event is
    // delivered to the views the layout is already GONE. The event is still passed on in every
    // case.
    if (mComposeLayout.getVisibility() == View.VISIBLE && ev.getAction() == MotionEvent.ACTION_UP) {
      hideComposeLayout();
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Focus is requested before showSoftInput because the keyboard attaches to the focused view;
   * SHOW_FORCED shows the keyboard even when it was not requested by a direct tap on the field.
   */
  private void showComposeLayout() {
    mComposeLayout.setVisibility(View.VISIBLE);
    mText.requestFocus();
    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mText,InputMethodManager.SHOW_FORCED);
  }
  /**
   * The keyboard is hidden using mText's window token. Focus then moves to the title, so the edit
   * text no longer holds it, and finally the bar is hidden.
   */
  private void hideComposeLayout() {
    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mText.getWindowToken(),0);
    mText.clearFocus();
    mTitle.requestFocus();
    mComposeLayout.setVisibility(View.GONE);
  }

  private void sendComment() {
    // A user without an account gets a prompt and the login screen with request code 10004.
    // Nothing is sent, and the input is not disabled on this path.
    if (AccountUtils.getAccount() == null){
      ToastUtil.showShort(this,"请先登录!");
      startActivityForResult(new Intent(this, LoginActivity.class), 10004);
      return;
    }
    // mPlId selects the parent comment and mId the post. The text is sent as typed, including when
    // it is empty.
    HuatiHttpDao.getInstance().addComment(mPlId,mId,mText.getText().toString(),new HttpCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject object) {
        if (object == null) {
          return;
        }
        mText.setText("");
        try {
          ToastUtil.showShort(ZApplication.getAppContext(),object.getString("Message"));
        } catch (Exception e) {
        }

        // After a successful send, page 1 is reloaded as a refresh, so the list and header are
        // rebuilt and the new comment appears without the user pulling.
        mIsRefresh = true;
        mPage = 1;
        HuatiHttpDao.getInstance().getCommentList(mId + "",mPage + "",mHttpCallback);

        hideComposeLayout();
      }

      @Override
      public void onFinished() {
        // Re-enables the input and the send button that were disabled below, whatever the
        // response, also after a failed request.
        mText.setEnabled(true);
        mSend.setEnabled(true);
      }
    });
    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    mText.setEnabled(false);
    mSend.setEnabled(false);
  }

  /*============================  多张图片显示   start    ============================*/
  private static final int PRC_PHOTO_PREVIEW = 1;

  /**
   * The grid that was last tapped, kept so that the rerun after a permission grant still knows
   * which photos and which position to preview.
   */
  private BGANinePhotoLayout mCurrentClickNpl;
  /**
   * 图片预览
   */
  @AfterPermissionGranted(PRC_PHOTO_PREVIEW)
  private void photoPreviewWrapper() {
    if (mCurrentClickNpl == null) {
      return;
    }

    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // With storage permission granted, the preview saves images under alvozo/download on external
    // storage. A grid with one item previews that item; a grid with more previews the whole list
    // starting at the tapped index. An empty grid sets no photos before the preview starts.
    if (EasyPermissions.hasPermissions(this, perms)) {
      File downloadDir = new File(Environment.getExternalStorageDirectory(), "alvozo/download");
      BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(this)
          .saveImgDir(downloadDir); // 保存图片的目录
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
      // Without the permission, the system request is shown with this rationale; a grant calls
      // photoPreviewWrapper again through the annotation.
      EasyPermissions.requestPermissions(this, "图片预览需要以下权限:\n\n1.访问设备上的照片", PRC_PHOTO_PREVIEW, perms);
    }
  }
  /*============================  多张图片显示 end   ============================*/

  //  BGANinePhotoLayout 附加多张图片预览 点击事件
  @Override
  public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
    // Remembers the tapped grid before the permission check so that the preview can also be built
    // after a deferred grant.
    mCurrentClickNpl = ninePhotoLayout;
    photoPreviewWrapper();
  }

  /**
   * Parent id for the next comment: "0" when it is set from the header's comment button, or a
   * comment's id when it is set from a row's reply icon.
   */
  private String mPlId;

  /**
   * Fills a freshly inflated post layout, wires the like, comment and share actions and the
   * title-bar share button to this item, then shows the media that matches the item type. It runs
   * on every refresh, so the listeners always refer to the latest item.
   */
  private void setHeaderView(View view, final HudongListBean.Bean item) {
    final ImageView avatar = view.findViewById(R.id.avatar);
    TextView name = view.findViewById(R.id.name);
    TextView huati = view.findViewById(R.id.huati);

    TextView time = view.findViewById(R.id.time);
    TextView address = view.findViewById(R.id.address);

    TextView content = view.findViewById(R.id.content);
    TextView quanwen = view.findViewById(R.id.quanwen);
    // The detail screen always shows the full text: the "full text" label is hidden and the line
    // limit is raised far above any normal length.
    quanwen.setVisibility(View.GONE);
    content.setMaxLines(1000);

    TextView share_count = view.findViewById(R.id.share_count);
    TextView msg_count = view.findViewById(R.id.msg_count);
    TextView zanCount = view.findViewById(R.id.zan_count);


    x.image().bind(avatar,item.getPhoto(),MyApplication.sW60_H60_Circle_ImageOptions);
    name.setText(item.getNickname());
    huati.setText(("#" + item.getTitle() + "#"));
    // create_time is in seconds and Date expects milliseconds; for example 1500000000 becomes
    // 1500000000000. The shared DATE object is reset and formatted with SDF as "yyyy-MM-dd HH:mm".
    long l = item.getCreate_time() * 1000L;
    DATE.setTime(l);
    time.setText(SDF.format(DATE));
    // An empty address is replaced by a fixed placeholder place name, so the line always reads
    // "来自" followed by something.
    address.setText("来自" + (TextUtils.isEmpty(item.getAddress())?"火星":item.getAddress()));
    content.setText(item.getContent());

    if (TextUtils.isEmpty(item.getContent())){
      content.setVisibility(View.GONE);
    }else{
      content.setVisibility(View.VISIBLE);
    }

    share_count.setText("");
    msg_count.setText(item.getC_number());
    zanCount.setText(item.getPraise());

    //点赞
    ((ViewGroup) zanCount.getParent()).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        HuatiHttpDao.getInstance().zan(item.getId(),"1", new HttpCallback<JSONObject>(){
          @Override
          public void onSuccess(JSONObject bean) {
            if (bean == null) {
              return;
            }
            try {
              ToastUtil.showShort(getApplicationContext(),bean.getString("message"));
              mSmoothRefreshLayout.autoRefresh();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    });

    //评论
    ((ViewGroup) msg_count.getParent()).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // "0" is used as the parent id when the comment is posted directly on the post rather than
        // under another comment.
        mPlId = "0";
        showComposeLayout();
      }
    });

    //分享
    ((ViewGroup) share_count.getParent()).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Sharing goes out as a local broadcast with action Constants.SHARE_KEY. The title is the
        // content cut to 20 characters, or the topic title when there is no content; for example,
        // 35 characters of content give characters 0 to 19. The picture is the first image, or an
        // empty string.
        Intent data = new Intent(Constants.SHARE_KEY);
        data.putExtra("share_url",item.getShareurl());
        if (!TextUtils.isEmpty(item.getContent())){
          if (item.getContent().length() > 20){
            data.putExtra("title",item.getContent().substring(0,20));
          }else {
            data.putExtra("title",item.getContent());
          }
        }else{
          data.putExtra("title",item.getTitle());
        }
        data.putExtra("summary",item.getNickname());
        if (item.getPic().size() > 0){
          data.putExtra("pic_url",item.getPic().get(0));
        }else{
          data.putExtra("pic_url","");
        }
        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(data);
      }
    });

    // The title-bar share button sends the same extras; Math.min gives the same 20-character cut
    // in one expression. It is bound again on each refresh, so it shares the current post.
    mRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent data = new Intent(Constants.SHARE_KEY);
        data.putExtra("share_url",item.getShareurl());
        if (!TextUtils.isEmpty(item.getContent())){
          data.putExtra("title",item.getContent().substring(0,Math.min(20,item.getContent().length())));
        }else{
          data.putExtra("title",item.getTitle());
        }
        data.putExtra("summary",item.getNickname());
        if (item.getPic().size() > 0){
          data.putExtra("pic_url",item.getPic().get(0));
        }else{
          data.putExtra("pic_url","");
        }
        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(data);
      }
    });

    // The item type picks the media: 1 text only, 2 a single image, 3 a nine-grid, 4 a video. Any
    // other value leaves the layout as mCallback inflated it.
    switch (item.getItemType()){
      case 1://仅文字
        view.findViewById(R.id.image).setVisibility(View.GONE);
        break;
      case 2://单图
        final ImageView image = view.findViewById(R.id.image);
        image.setVisibility(View.VISIBLE);
        image.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

            // A tap on the single image opens the preview directly, with no storage-permission
            // check on this path.
            File downloadDir = new File(Environment.getExternalStorageDirectory(), "alvozo/download");
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(HudongDetailsActivity.this)
              .saveImgDir(downloadDir); // 保存图片的目录
            photoPreviewIntentBuilder.previewPhoto(item.getPic().get(0));
            startActivity(photoPreviewIntentBuilder.build());
          }
        });
        x.image().bind(image,item.getPic().get(0), new Callback.CommonCallback<Drawable>(){
          @Override
          public void onSuccess(Drawable result) {
            // Once the image has loaded, the view is sized by the image's orientation. A tall
            // image gets two thirds of the content width (the screen minus 12dp on each side) less
            // 2dp, with a height of 4/3 of that width. Any other image gets the full content width
            // at 16:9. Example: a 1080px screen at 3x density gives a content width of 1008, so a
            // tall image is 666x888 and a wide one 1008x567.
            if(result.getIntrinsicWidth() < result.getIntrinsicHeight()){
              LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
              layoutParams.width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(12.0f) * 2) * 2 / 3 - DensityUtil.dip2px(2.0f);
              layoutParams.height = layoutParams.width * 4 / 3;
              image.setLayoutParams(layoutParams);
            }else{
              LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
              layoutParams.width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(12.0f) * 2;
              layoutParams.height = layoutParams.width * 9 / 16;
              image.setLayoutParams(layoutParams);
            }
          }
          @Override
          public void onError(Throwable ex, boolean isOnCallback) {

          }

          @Override
          public void onCancelled(Callback.CancelledException cex) {

          }

          @Override
          public void onFinished() {

          }
        });
        break;
      case 3://多图
        BGANinePhotoLayout npl_item_moment_photos = view.findViewById(R.id.npl_item_moment_photos);
        // Taps inside the grid are delegated to this activity's onClickNinePhotoItem. The cast
        // needs getPic to return an ArrayList.
        npl_item_moment_photos.setDelegate(this);
        npl_item_moment_photos.setData((ArrayList<String>) item.getPic());
        break;
      case 4://视频

        // The previous player is stopped and released before the new holder takes its place, so
        // two streams never play at once after a refresh.
        if (mVideoViewHolder != null){
          mVideoViewHolder.videoPlayEnd();
        }
        mVideoViewHolder = new VideoViewHolder(this,view.findViewById(R.id.videoContainer));
        View viewById = view.findViewById(R.id.videoContainer);
        ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
        // Sets the container height to 9/16 of the screen width minus 24dp. Example: a 1080px
        // screen at 3x density gives 607.5 - 72 = 535.5, which the int cast turns into 535.
        layoutParams.height = (int) ((DensityUtil.getScreenWidth() * 0.5625) - DensityUtil.dip2px(24.0f));
        viewById.setLayoutParams(layoutParams);
        // The URL is kept on the holder so that the completion listener can reload it for replay.
        mVideoViewHolder.mVideoUrl = item.getVideo_url();
        mVideoViewHolder.videoPlayStart(mVideoViewHolder.mVideoUrl);
        break;
    }
  }

  /**
   * Starts as true so that the first response is handled as a refresh that builds the header.
   */
  private boolean mIsRefresh = true;

  /**
   * Shared by refresh, load-more and post-send requests. A null response is ignored, and a
   * response whose data is missing is not checked before use.
   */
  private HttpCallback mHttpCallback = new HttpCallback<HudongDetailsBean>() {
    @Override
    public void onSuccess(HudongDetailsBean bean) {
      if (bean == null) {
        return;
      }

      if (mIsRefresh){
        // A refresh replaces all comments and inflates a new header. Types 1 and 2 share the
        // one-image layout (setHeaderView hides the image for type 1); unknown types use the same
        // layout with the image hidden here.
        mListAdapter.setNewData(bean.getData().getList());

        View view = null;
        if (bean.getData().getInfo().getItemType() == 1){
          view = LayoutInflater.from(HudongDetailsActivity.this).inflate(R.layout.activity_hudong_item_one_image,null);
        }else if (bean.getData().getInfo().getItemType() == 2){
          view = LayoutInflater.from(HudongDetailsActivity.this).inflate(R.layout.activity_hudong_item_one_image,null);
        }else if (bean.getData().getInfo().getItemType() == 3){
          view = LayoutInflater.from(HudongDetailsActivity.this).inflate(R.layout.activity_hudong_item_multi_image,null);
        }else if (bean.getData().getInfo().getItemType() == 4){
          view = LayoutInflater.from(HudongDetailsActivity.this).inflate(R.layout.activity_hudong_item_video_play,null);
        }else{
          view = LayoutInflater.from(HudongDetailsActivity.this).inflate(R.layout.activity_hudong_item_one_image,null);
          view.findViewById(R.id.image).setVisibility(View.GONE);
        }
        setHeaderView(view, bean.getData().getInfo());
        // setHeaderView on the adapter puts the new header in place of the previous one, so
        // repeated refreshes do not stack headers.
        mListAdapter.setHeaderView(view);
      }else{
        // A load-more page is appended and the header is left as it is.
        mListAdapter.addData(bean.getData().getList());
      }
    }
  };

  /**
   * Binds the player views found under the video container and configures the KSY player. It
   * drives the UI through sHandler: UPDATE_SEEKBAR repeats about once a second through
   * setVideoProgress, and HIDE_CONTROL_LAYOUT hides the controls 3 seconds after they are shown.
   * It must be released with videoPlayEnd before it is dropped.
   */
  class VideoViewHolder {

    private static final String TAG = "VideoViewHolder";

    /**
     * what codes for the messages handled by sHandler in the constructor.
     */
    public static final int UPDATE_SEEKBAR = 0;
    public static final int HIDE_CONTROL_LAYOUT = 1;

    @ViewInject(R.id.control)
    private View mControlLayout;
    @ViewInject(R.id.pause_play)
    private ImageView mPlayerStartBtn;
    @ViewInject(R.id.texture_view)
    protected KSYTextureView mVideoView;
    @ViewInject(R.id.cover)
    protected ImageView mCover;
    @ViewInject(R.id.progress)
    protected SeekBar mProgress;
    @ViewInject(R.id.curTime)
    protected TextView mCurTime;
    @ViewInject(R.id.totleTime)
    protected TextView mTotleTime;
    @ViewInject(R.id.liveText)
    protected View mLiveText;
    @ViewInject(R.id.fullscreen)
    protected ImageView mFullscreen;

    private Activity mActivity;
    /**
     * Original parent of the video container, taken in the constructor. Full screen moves the
     * container between this parent and the activity content view, and isFullScreen checks which
     * of the two holds it.
     */
    private ViewGroup mParent;
    /**
     * Layout params of the container saved on entering full screen and given back when the
     * container is returned to mParent.
     */
    private ViewGroup.LayoutParams mOldParams;
    @ViewInject(R.id.videoContainer)
    private RelativeLayout mVideoContainer;
    private ViewGroup.LayoutParams mVideoContainerParams;
    /**
     * Position in milliseconds picked by dragging; it is applied as a seek only when the drag
     * ends.
     */
    private int mVideoProgress;
    private String mVideoUrl;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Toggled by the play/pause button. Only that button reads it, so a pause from onPause does
     * not change it.
     */
    private boolean mPause = false;

    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count. The pending hide and tick are cancelled so the periodic update
        // does not move the thumb back mid-drag, the controls are shown again with a fresh hide
        // timer, and the target time is shown live.
        if (fromUser) {
          mVideoProgress = progress;
          sHandler.removeMessages(HIDE_CONTROL_LAYOUT);
          sHandler.removeMessages(UPDATE_SEEKBAR);
          setupControlLayout(true);

          mCurTime.setText(Utils.millisToString(mVideoProgress));
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      // On release the player seeks to the chosen position, and setVideoProgress restarts the
      // once-a-second tick that was cancelled during the drag.
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVideoView != null) {
          mVideoView.seekTo(mVideoProgress, true);
        }
        setVideoProgress(mVideoProgress);
      }
    };

    private View.OnClickListener mStartBtnListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mVideoView == null) {
          return;
        }
        // Flips the paused state and restarts the 3-second hide timer, so the controls stay
        // visible for a while after each tap.
        mPause = !mPause;

        if (sHandler != null) {
          sHandler.removeMessages(HIDE_CONTROL_LAYOUT);
          sHandler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT, 3000);
        }

        if (mPause) {
          mPlayerStartBtn.setImageResource(R.drawable.play_orange);
          mVideoView.pause();
        } else {
          mPlayerStartBtn.setImageResource(R.drawable.pause_orange);
          mVideoView.start();
        }
      }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
      @Override
      public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        mProgress.setSecondaryProgress(percent);
      }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(IMediaPlayer iMediaPlayer) {
        // At the end of playback the same URL is loaded and prepared again; onPrepared then starts
        // it, so the video loops.
        mVideoView.stop();
        try {
          mVideoView.setDataSource(mVideoUrl);
        } catch (IOException e) {
          e.printStackTrace();
        }
        mVideoView.prepareAsync();
      }
    };

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(IMediaPlayer iMediaPlayer) {
        Log.d("VideoPlayer", "OnPrepared");
        // Records the video size for later size-change checks, starts playback, begins the seek
        // bar tick through setVideoProgress(0), and hides the cover image.
        mVideoWidth = mVideoView.getVideoWidth();
        mVideoHeight = mVideoView.getVideoHeight();
        mVideoView.setVideoScalingMode(1);
        mVideoView.start();
        setVideoProgress(0);
        if (mCover != null) {
          mCover.setVisibility(View.GONE);
        }

      }
    };

    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int arg2) {
        // Info events are only logged. Every branch returns false.
        switch (what) {
          case 701:
            Log.d(TAG, "Buffering Start.");
            break;
          case 702:
            Log.d(TAG, "Buffering End.");
            break;
          case 3:
            Log.d(TAG, "Video render Start.");
            break;
          case 10002:
            Log.d(TAG, "Audio render Start.");
            break;
          case 50001:
            Log.d(TAG, "Succeed to mPlayerReload video.");
            return false;
          default:
            break;
        }
        return false;
      }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
      @Override
      public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
        // Sizes of zero are ignored, and the stored size and scaling mode are updated only when a
        // size is already known and the new one differs from it.
        if (width == 0 || height == 0) {
          return;
        }
        if (mVideoWidth > 0 && mVideoHeight > 0) {
          if (width != mVideoWidth || height != mVideoHeight) {
            mVideoWidth = iMediaPlayer.getVideoWidth();
            mVideoHeight = iMediaPlayer.getVideoHeight();
            if (mVideoView != null) {
              mVideoView.setVideoScalingMode(1);
            }
          }
        }
      }
    };

    // 播放器错误码对应的提示
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Each error code listed here shows its own toast; any other code is only logged. In every
        // case the player is then stopped and false is returned.
        switch (what) {
          case -1010:
            ToastUtil.showShort(getApplicationContext(),"播放器不支持相应编码格式");
            break;
          case -1004:
            ToastUtil.showShort(getApplicationContext(),"文件或网络相关操作错误");
            break;
          case -1007:
            ToastUtil.showShort(getApplicationContext(),"码流实际编码标准与文件描述不一致");
            break;
          case -110:
            ToastUtil.showShort(getApplicationContext(),"操作超时");
            break;
          case 1:
            ToastUtil.showShort(getApplicationContext(),"未知的播放器错误");
            break;
          case 100:
            ToastUtil.showShort(getApplicationContext(),"多媒体服务器出错");
            break;
          case 200:
            ToastUtil.showShort(getApplicationContext(),"流媒体封装格式并不支持渐进播放");
            break;
          case -10018:
            ToastUtil.showShort(getApplicationContext(),"多次3xx跳转");
            break;
          case -10019:
            ToastUtil.showShort(getApplicationContext(),"无效的URL,只在播放多URL视频时出现");
            break;
          case -10002:
            ToastUtil.showShort(getApplicationContext(),"DNS解析失败");
            break;
          case -10003:
            ToastUtil.showShort(getApplicationContext(),"创建socket失败");
            break;
          case -10004:
            ToastUtil.showShort(getApplicationContext(),"连接服务器失败");
            break;
          case -10001:
            ToastUtil.showShort(getApplicationContext(),"不支持的流媒体协议");
            break;
          case -10011:
            ToastUtil.showShort(getApplicationContext(),"无效的媒体数据");
            break;
          case -10012:
            ToastUtil.showShort(getApplicationContext(),"不支持的视频编码类型");
            break;
          case -10013:
            ToastUtil.showShort(getApplicationContext(),"不支持的音频编码类型");
            break;
          case -10016:
            ToastUtil.showShort(getApplicationContext(),"视频解码失败");
            break;
          case -10017:
            ToastUtil.showShort(getApplicationContext(),"音频解码失败");
            break;
          case -10005:
            ToastUtil.showShort(getApplicationContext(),"http请求返回400");
            break;
          case -10006:
            ToastUtil.showShort(getApplicationContext(),"http请求返回401");
            break;
          case -10007:
            ToastUtil.showShort(getApplicationContext(),"http请求返回403");
            break;
          case -10008:
            ToastUtil.showShort(getApplicationContext(),"http请求返回404");
            break;
          case -10010:
            ToastUtil.showShort(getApplicationContext(),"http请求返回5xx");
            break;
          default:
            Log.e(TAG, "OnErrorListener, Error:" + what +
                ",extra:" + extra);
            break;
        }
        mVideoView.stop();
        return false;
      }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
      @Override
      public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Log.e(TAG, "onSeekComplete...............");
      }
    };

    private IMediaPlayer.OnMessageListener mOnMessageListener = new IMediaPlayer.OnMessageListener() {
      @Override
      public void onMessage(IMediaPlayer iMediaPlayer, Bundle msg) {
        Log.e(TAG, "name:" + msg.toString());
      }
    };


    @Event(value = R.id.fullscreen)
    private void onFullScreen(View view){
      // The button's selected state records the current mode: it is set on entering full screen
      // and cleared on leaving.
      if(view.isSelected()){
        quitFullScreen();
      } else {
        // 全屏
        startFullScreen();
      }
    }

    /**
     * Runs only while the container is still under mParent. Playback is paused, the container is
     * moved into the content view at match_parent size, sensor rotation is allowed, the window
     * goes full screen, and playback resumes.
     */
    private void startFullScreen() {
      final ViewGroup contentView = mActivity.findViewById(android.R.id.content);
      View view = mParent.findViewById(R.id.videoContainer);
      if (view != null) {
        mVideoView.runInBackground(true);
        mVideoView.pause();

        mOldParams = mVideoContainer.getLayoutParams();
        mParent.removeView(mVideoContainer);
        contentView.addView(mVideoContainer, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        HudongDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        //切换后恢复播放
        fullScreen(true);
        mVideoView.runInForeground();
        mVideoView.start();
        mVideoView.setComeBackFromShare(true);

        mFullscreen.setSelected(true);
        mFullscreen.setImageResource(R.drawable.jc_shrink);
      }
    }

    /**
     * Runs only while the container is outside mParent. It is put back at child index 1 with the
     * saved params, which relies on the container's original position in its parent, and the
     * screen is locked to portrait again.
     */
    private void quitFullScreen() {
      final ViewGroup contentView = mActivity.findViewById(android.R.id.content);
      View view = mParent.findViewById(R.id.videoContainer);
      if (view == null) {
        mVideoView.runInBackground(true);
        mVideoView.pause();

        contentView.removeView(mVideoContainer);
        mParent.addView(mVideoContainer, 1, mOldParams);

        HudongDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //切换后恢复播放
        fullScreen(false);
        mVideoView.runInForeground();
        mVideoView.start();
        mVideoView.setComeBackFromShare(true);

        mFullscreen.setSelected(false);
        mFullscreen.setImageResource(R.drawable.jc_enlarge);
      }

    }

    /**
     * True when mParent no longer finds the container, which happens only after startFullScreen
     * has moved it to the content view.
     */
    protected boolean isFullScreen() {
      View view = mParent.findViewById(R.id.videoContainer);
      return view == null;
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN in the window flags and leaves the other flags
     * unchanged.
     */
    private void fullScreen(boolean enable) {
      WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
      if (enable) {
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      } else {
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
      }
      HudongDetailsActivity.this.getWindow().setAttributes(lp);
    }

    /**
     * A positive pos (the position chosen by a drag) is shown as the current time; otherwise the
     * player's position is read. A duration of 0 hides the bar and shows the live label. Example:
     * duration 90000 and position 30000 set max 90000 and progress 30000. Each call posts the next
     * UPDATE_SEEKBAR after one second, and that message calls this method with 0, so the update
     * keeps repeating until its messages are removed.
     */
    protected int setVideoProgress(int pos) {
      if (mVideoView == null) {
        return -1;
      }
      long position = pos > 0 ? pos : mVideoView.getCurrentPosition();
      long duration = mVideoView.getDuration();

      mCurTime.setText(Utils.millisToString(position));
      mTotleTime.setText(Utils.millisToString(duration));

      if (duration == 0) {
        mProgress.setVisibility(View.INVISIBLE);
        mLiveText.setVisibility(View.VISIBLE);
      } else {
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setMax((int) duration);
        mProgress.setProgress((int) position);
        mLiveText.setVisibility(View.INVISIBLE);
      }

      Message msg = new Message();
      msg.what = UPDATE_SEEKBAR;
      if (sHandler != null) {
        sHandler.sendMessageDelayed(msg, 1000);
      }

      return (int) position;
    }

    /**
     * Showing the controls schedules a hide after 3 seconds without removing hides already
     * pending; callers that need a full delay remove HIDE_CONTROL_LAYOUT first.
     */
    protected void setupControlLayout(boolean on) {
      if (on) {
        mControlLayout.setVisibility(View.VISIBLE);
        if (sHandler != null) {
          sHandler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT, 3000);
        }
      } else {
        mControlLayout.setVisibility(View.INVISIBLE);
      }
    }

    /**
     * Created in the constructor on the looper of the thread that builds the holder; it carries
     * both the seek bar tick and the control hide timer.
     */
    protected Handler sHandler;

    protected String mDataSource;

    /**
     * itemView is the video container itself. findViewById also matches the view's own id, so
     * mVideoContainer resolves to itemView and mParent is the layout that holds it.
     */
    public VideoViewHolder(Activity activity,View itemView){
      mActivity = activity;

      x.view().inject(this,itemView);

      mParent = (ViewGroup)mVideoContainer.getParent();

      // 调整媒体音量，使其与系统媒体音量保持一致
      mActivity.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);

      sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
            case HIDE_CONTROL_LAYOUT:
              setupControlLayout(false);
              break;
            case UPDATE_SEEKBAR:
              setVideoProgress(0);
              break;
          }
        }
      };

      // 设置播放Seekbar监听器
      mProgress.setOnSeekBarChangeListener(mSeekBarListener);

      // 设置播放/暂停按钮监听器
      mPlayerStartBtn.setOnClickListener(mStartBtnListener);

      mVideoView.setKeepScreenOn(true);

      mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
      mVideoView.setOnCompletionListener(mOnCompletionListener);
      mVideoView.setOnPreparedListener(mOnPreparedListener);
      mVideoView.setOnInfoListener(mOnInfoListener);
      mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
      mVideoView.setOnErrorListener(mOnErrorListener);
      mVideoView.setOnSeekCompleteListener(mOnSeekCompletedListener);
      mVideoView.setOnMessageListener(mOnMessageListener);

      mVideoView.setScreenOnWhilePlaying(true);

      // Any touch on the video shows the controls, and returning false leaves the event
      // unconsumed.
      mVideoView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          setupControlLayout(true);
          return false;
        }
      });
      // Player settings passed straight to the KSY player: timeouts, scaling mode, automatic
      // decode mode and buffering limits.
      mVideoView.setTimeout(60, 60);
      mVideoView.setVideoScalingMode(1);

      mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);

      mVideoView.setBufferTimeMax(20.0f);
      mVideoView.setBufferSize(100);
    }

    /**
     * Stops any current playback and loads the new URL. The IOException from setDataSource is only
     * printed, and prepareAsync is still called. onPrepared starts playback again once preparation
     * finishes.
     */
    public void videoPlayStart(String url){
      mVideoView.stop();
      try {
        mVideoView.setDataSource(url);
      } catch (IOException e) {
        e.printStackTrace();
      }
      mVideoView.prepareAsync();
      mVideoView.start();
    }

    /**
     * Removes every pending handler message first, so no tick reaches the player after it is
     * released. Once released, the holder cannot play again and a new holder is needed.
     */
    public void videoPlayEnd(){
      sHandler.removeCallbacksAndMessages(null);
      mVideoView.stop();
      mVideoView.release();
    }
  }

  /**
   * Shared by setHeaderView to format the post time: DATE is reset with setTime on each use and
   * then formatted by SDF.
   */
  private SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
  private Date DATE = new Date();
}
