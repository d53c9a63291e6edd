/*
 * Handles push callbacks from the JPush receiver base class. Custom messages are only logged and
 * arriving notifications are ignored. The real work happens when the user opens a notification.
 * The notification's extras JSON supplies a "type" and a comma-separated "txt". The first two
 * fields of "txt" become an article id and a category id, and the type picks which detail screen
 * is started with those values, using the notification text as the title. Any parsing failure is
 * caught, and the tap then opens nothing.
 */
package com.alvozo.client.ui.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.VideoDetails2Activity;
import com.alvozo.client.ui.main.WebViewActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsReceiver extends JPushMessageReceiver {
	private static final String TAG = "JPushNewsReceiver";

	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		Log.d(TAG, "[onMessage] 接收customMessage : " + customMessage);
	}

	@Override
	public void onNotifyMessageArrived(Context context,
			NotificationMessage message) {
	}

	@Override
	public void onNotifyMessageOpened(Context context,
			NotificationMessage message) {
		Log.d(TAG, "[onNotifyMessageOpened] 接收customMessage : " + message);
		// The extras must be a JSON object holding both "type" and "txt". getString throws for a
		// missing key, and that lands in the catch below.
		String notificationExtras = message.notificationExtras;
		new Bundle();
		String mTitle = message.notificationContent;
		// 从jpush扩展字段中获取type , txt参数
		try {
			JSONObject json = new JSONObject(notificationExtras);
			String type = json.getString("type");
			String txt = json.getString("txt");

			// The limit -1 keeps trailing empty fields. "123,7" gives id "123" and category "7",
			// and "123," gives category "". "123" alone has no second field, so parts[1] throws
			// and nothing opens.
			String[] parts = txt.split(",", -1);
			String article_id = parts[0];// 文章id
			String cate_id = parts[1];// 文章栏目id

			// 判断新闻类型，根据type跳转到不同的activitiy
			if (type.equals("http")) {// 跳转网页
				// For "http" the first field is used as the URL, so a URL containing a comma is
				// cut off at it.
				Intent mIntent = new Intent(context, WebViewActivity.class);
				// Needed because the receiver's context is not an Activity, and starting an
				// activity from such a context without a new task fails.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("title", mTitle);
				mIntent.putExtra("url", article_id);
				context.startActivity(mIntent);
			} else if (type.equals("4")) {// 视频详情
				Intent mIntent = new Intent(context,
						VideoDetails2Activity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("id", article_id);
				mIntent.putExtra("type", "4");
				mIntent.putExtra("title", mTitle);
				mIntent.putExtra("cate_id", cate_id);
				context.startActivity(mIntent);
			} else if (type.equals("5")) {// 图集详情
				Intent mIntent = new Intent(context,
						NewsDetailsGalleryActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("id", article_id);
				mIntent.putExtra("type", "5");
				mIntent.putExtra("title", mTitle);
				mIntent.putExtra("cate_id", cate_id);
				context.startActivity(mIntent);
			 } else {
		         // Every other type opens the article screen as type "1". A blank or
		         // whitespace-only category sets is_politics_affair to true instead of passing
		         // cate_id.
		         if (TextUtils.isEmpty(cate_id.trim())) {
		                Intent mIntent = new Intent(context, NewsDetailsActivity.class);
		                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                mIntent.putExtra("id", article_id);
		                mIntent.putExtra("type", "1");
		                mIntent.putExtra("title", mTitle);
		                mIntent.putExtra("is_politics_affair",true);
		                context.startActivity(mIntent);
		         } else {
		                Intent mIntent = new Intent(context, NewsDetailsActivity.class);
		                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                mIntent.putExtra("id", article_id);
		                mIntent.putExtra("type", "1");
		                mIntent.putExtra("title", mTitle);
		                mIntent.putExtra("cate_id", cate_id);
		                context.startActivity(mIntent);
		         }
		     }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		if (bundle == null) {
			return "null";
		}
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
