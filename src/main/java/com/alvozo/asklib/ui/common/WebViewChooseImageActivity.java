/*
 * Base activity that lets a file input on a WebView page get an image from the camera or the
 * gallery. The chooser hooks set up by setupWebViewChooseImage store the page's callback and show
 * a popup. The popup's buttons start the camera with request 7 or the gallery with request 9.
 * onActivityResult passes the resulting Uri to whichever callback is stored, then clears it.
 * Dismissing the popup, or any result other than OK, answers null, which releases the page's
 * chooser. The popup is created in onCreate, so the chooser hooks need onCreate to have run first.
 */
package com.alvozo.asklib.ui.common;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvozo.z.common.TakePhotoUtils;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.SelectPopupWindow;

import java.io.File;

public class WebViewChooseImageActivity extends BaseActivity {
	/**
	 * Used by the older openFileChooser hooks. It takes a single Uri.
	 */
	protected ValueCallback<Uri> uploadMessage;
	/**
	 * Used by onShowFileChooser. It takes an array of Uris.
	 */
	protected ValueCallback<Uri[]> uploadMessageAboveL;
	private final static int FILE_CHOOSER_RESULT_CODE = 128;
	/**
	 * The file Uri given to the camera as its output. It is used when the camera result has no
	 * data of its own.
	 */
	private Uri mImgUri;
	private SelectPopupWindow mSelectPopupWindow;

	private static final Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            // Content that arrives while no listener is set is dropped.
            if(sGetEditorContent != null)
                sGetEditorContent.onContent(content);
        }
    };
    /**
     * Static, so it is shared by every instance. Setting it replaces the listener that any earlier
     * screen set.
     */
    protected static GetEditorContent sGetEditorContent;
    public interface GetEditorContent{
		public void onContent(String content);
	}
	protected void setupWebViewChooseImage(WebView wv_editor) {
		wv_editor.setWebChromeClient(new WebChromeClient(){
			// These overloads have no @Override because older WebView versions look them up by
			// signature. Each one only stores the callback and shows the popup.
			public void openFileChooser(ValueCallback<Uri> filePathCallback) {
				uploadMessage = filePathCallback;
				mSelectPopupWindow.show();
			}

			public void openFileChooser(ValueCallback filePathCallback,
					String acceptType) {
				uploadMessage = filePathCallback;
					mSelectPopupWindow.show();
			}

			public void openFileChooser(
					ValueCallback<Uri> filePathCallback, String acceptType,
					String capture) {
				uploadMessage = filePathCallback;
					mSelectPopupWindow.show();

			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				uploadMessageAboveL = filePathCallback;
				mSelectPopupWindow.show();
				// Returning true tells the WebView that the callback will be answered later, from
				// onActivityResult or from the dismiss listener.
				return true;
			}
		});
		// Page scripts reach InJavaScriptLocalObj under the name "java_obj".
		wv_editor.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
		wv_editor.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressDialog.dismiss();
				super.onPageFinished(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {
				// Returning true stops the WebView from following any navigation request, so the
				// loaded page stays in place.
				return true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelectPopupWindow = new SelectPopupWindow(this, takePhotoClick, pickPhotoClick);
		mSelectPopupWindow.setDismissListener(new SelectPopupWindow.DismissListener() {
			@Override
			public void onDismiss(MaterialDialog dialog) {
				// Answering null and clearing the field lets the page open its chooser again.
				// Without this, a pending callback would block later file choices.
				if (uploadMessageAboveL != null){
					uploadMessageAboveL.onReceiveValue(null);
					uploadMessageAboveL = null;
				}
				if (uploadMessage != null){
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
			}
		});
	}

	@Override
	protected void load() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// If no chooser is pending, there is no callback to answer.
		if (uploadMessage == null && uploadMessageAboveL == null)
			return;
		if (resultCode != RESULT_OK) {
			if (uploadMessageAboveL != null) {
				uploadMessageAboveL.onReceiveValue(null);
				uploadMessageAboveL = null;
			}
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(null);
				uploadMessage = null;
			}
			return;
		}

		// Camera result. Many camera apps return no data when EXTRA_OUTPUT is set, so the stored
		// mImgUri is used instead.
		if (requestCode == 7) {
			Uri result = null;
			if (intent != null && intent.getData() != null)
				result = intent.getData();
			if (result == null)
				result = mImgUri;
			if (uploadMessageAboveL != null) {
				uploadMessageAboveL.onReceiveValue(new Uri[] { result });
				uploadMessageAboveL = null;
			} else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}
		} else if (requestCode == 9) {
			// Gallery result. The array callback goes to onActivityResultAboveL, which can also
			// read multiple items.
			Uri result = intent != null ? intent.getData() : null;
			if (uploadMessageAboveL != null)
				onActivityResultAboveL(intent);
			else if (uploadMessage != null) {
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}

		}

	}

	/**
	 * Builds the Uri array from the intent's ClipData. If the intent also has a data string, that
	 * single Uri replaces the ClipData list. For example, data plus two clip items gives one Uri.
	 * A null intent answers null.
	 */
	@TargetApi(21)
	private void onActivityResultAboveL(Intent intent) {
		Uri[] results = null;
		if (intent != null) {
			String dataString = intent.getDataString();
			ClipData clipData = intent.getClipData();
			if (clipData != null) {
				results = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					results[i] = item.getUri();
				}
			}
			if (dataString != null)
				results = new Uri[] { Uri.parse(dataString) };
		}

		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void getContent(String content) {
			Message mes = Message.obtain();
			mes.obj = content;
			sHandler.sendMessage(mes);
		}
	}

	@SuppressWarnings("deprecation")
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {
        public void onClick(View v) {
            // 激活相机
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // 存储照片文件
            File out = TakePhotoUtils.getOutputImage();
            mImgUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
            WebViewChooseImageActivity.this.startActivityForResult(intent, 7);
        }
    };

    /**
     * The request code 9 used here selects the gallery branch in onActivityResult.
     */
    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        public void onClick(View v) {
            // 激活系统图库，选择一张图片
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // 开启一个带有返回值的Activity
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            WebViewChooseImageActivity.this.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 9);
        }
    };
}
