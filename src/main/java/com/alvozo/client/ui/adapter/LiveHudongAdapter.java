/*
 * Keeps a live room's chat list filled from an instant-messaging listener and draws each entry as
 * a text row or an image row. The constructor registers a listener that skips messages from other
 * conversations and turns text, face and "gift" elements into text rows and image elements into
 * image rows, then calls notifyDataSetChanged. Elements that share a message unique id are
 * appended to the row that id first created. getView swaps emoji ids in a text row for the img
 * tags read by initEmoji and renders the HTML, decoding base64 GIFs or loading remote pictures for
 * those tags. The static emoji maps must be filled before text rows render, so the constructor
 * calls initEmoji first.
 */
package com.alvozo.client.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.TIMCallBack;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.ui.main1.LiveActivity;
import com.alvozo.z.net.callback.HttpCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;

public class LiveHudongAdapter extends BaseAdapter {
	private LiveActivity mContext;
	/**
	 * One entry per displayed row, in arrival order; the entry's type picks the row layout and how
	 * msg is read.
	 */
	public List<MsgBean> mList = new ArrayList<>();
	/**
	 * Static and shared by every adapter: the emoji's position among the img tags of the asset,
	 * mapped to its id; face elements are looked up here by their index.
	 */
	public static final Map<Integer, String> mEmojiIndexId = new HashMap<>();
	/**
	 * Emoji id mapped to the whole img tag that replaces the id inside text rows.
	 */
	public static final Map<String, String> mEmojiIdTag = new HashMap<>();
	private ImageOptions sW30_H30_Avatar_Circle_ImageOptions;
	/**
	 * Message unique id mapped to the mList index of the row that message created, so later text,
	 * face or gift elements of the same message extend that row. Image rows are never recorded
	 * here.
	 */
	private Map<Long, Integer> mMap = new HashMap<>();
	private TIMMessageListener mMessageListener;
	/**
	 * Static, so each new adapter overwrites the folder that earlier ones use; it ends with "/" so
	 * appending an image uuid gives a file path.
	 */
	public static String mImagePath;
	/**
	 * These values are also returned by getItemViewType, so they must stay within 0 and
	 * getViewTypeCount() - 1.
	 */
	public static int TYPE_TEXT = 0;
	public static int TYPE_IMAGE = 1;

	public LiveHudongAdapter(LiveActivity activity, final String groupChatPeer) {
		initEmoji(activity);
		sW30_H30_Avatar_Circle_ImageOptions = new ImageOptions.Builder()
				.setCircular(true)
				.setSize(DensityUtil.dip2px(30), DensityUtil.dip2px(30))
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.color.orange)
				.setFailureDrawableId(R.color.orange).build();

		mContext = activity;
		mList.clear();
		mMap.clear();

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) // 优先保存到SD卡中
		{
			mImagePath = Environment.getExternalStorageDirectory().getPath()
					+ "/alvozo/images/";
		} else // 如果SD卡不存在或无法使用，则切换为内存存储空间
		{
			mImagePath = mContext.getFilesDir().getPath() + "/alvozo/images/";
		}
		TIMManager.getInstance().addMessageListener(
				mMessageListener = new TIMMessageListener() { // 消息监听器
					@Override
					public boolean onNewMessages(List<TIMMessage> msgs) { // 收到新消息
						System.out.println(">>>> onNewMessages "
								+ msgs.size());
						for (final TIMMessage msg : msgs) {
							if (!msg.getConversation().getPeer()
									.equals(groupChatPeer)) { // 如果不是本聊天室的消息
								continue;
							}
							// Elements are handled in order, so a message holding text "hi" and
							// then face index 3 becomes one row "hi" plus the id at index 3, which
							// getView later turns into that emoji's img tag.
							for (int i = 0; i < msg.getElementCount(); ++i) {
								TIMElem elem = msg.getElement(i);
								final TIMElemType elemType = elem
										.getType();

								System.out.println("msgId: "
										+ msg.getMsgId() + ", uniId:"
										+ msg.getMsgUniqueId()
										+ " elem type: "
										+ elemType.name());
								if (elemType == TIMElemType.Text) { // 普通消息
									if (mMap.containsKey(msg
											.getMsgUniqueId())) { // 如果是追加消息
										int index = mMap.get(
												msg.getMsgUniqueId())
												.intValue();
										MsgBean msgBean = mList
												.get(index);
										// The text is HTML-encoded because getView passes msg to
										// Html.fromHtml; otherwise a sender's "<b>" would become
										// markup.
										msgBean.msg += TextUtils.htmlEncode(((TIMTextElem) elem)
												.getText());
									} else {
										MsgBean msgBean = new MsgBean();
										msgBean.nick = msg
												.getSenderProfile()
												.getNickName();
										msgBean.avatar = msg
												.getSenderProfile()
												.getFaceUrl();
										msgBean.type = TYPE_TEXT;
										msgBean.msg = TextUtils.htmlEncode(((TIMTextElem) elem)
												.getText()); // 显示消息
										mList.add(msgBean);
										mMap.put(
												msg.getMsgUniqueId(),
												mList.size() - 1);
									}
									notifyDataSetChanged();
								} else if (elemType == TIMElemType.Face) { // 表情消息
									TIMFaceElem faceElem = ((TIMFaceElem) elem);
									String data = new String(
											faceElem.getData());
									System.out.println(">>>> data="
											+ data);

									if (mMap.containsKey(msg
											.getMsgUniqueId())) { // 如果是追加消息
										int index = mMap.get(
												msg.getMsgUniqueId())
												.intValue();
										MsgBean msgBean = mList
												.get(index);
										// An index missing from mEmojiIndexId gives null, which +=
										// appends as the text "null".
										msgBean.msg += mEmojiIndexId
												.get(faceElem.getIndex());
									} else {
										MsgBean msgBean = new MsgBean();
										msgBean.nick = msg
												.getSenderProfile()
												.getNickName();
										msgBean.avatar = msg
												.getSenderProfile()
												.getFaceUrl();
										msgBean.type = TYPE_TEXT;
										msgBean.msg = mEmojiIndexId
												.get(faceElem.getIndex()); // 显示消息
										mList.add(msgBean);
										mMap.put(
												msg.getMsgUniqueId(),
												mList.size() - 1);
									}
									notifyDataSetChanged();
								} else if (elemType == TIMElemType.Image) {
									TIMImageElem imageElem = ((TIMImageElem) elem);
									List<TIMImage> images = imageElem
											.getImageList();
									// Only the original-size picture is downloaded, to mImagePath
									// plus its uuid. Its row is added only when the download
									// succeeds, so image rows appear in completion order and a
									// failed download adds nothing.
									for (final TIMImage image : images) {
										if (image.getType() == TIMImageType.Original) // 获取原图
										{
											image.getImage(mImagePath
													+ image.getUuid(),
													new TIMCallBack() {
														@Override
														public void onSuccess() {
															MsgBean msgBean = new MsgBean();
															msgBean.nick = msg
																	.getSenderProfile()
																	.getNickName();
															msgBean.avatar = msg
																	.getSenderProfile()
																	.getFaceUrl();
															msgBean.type = TYPE_IMAGE;
															msgBean.msg = mImagePath
																	+ image.getUuid(); // 显示消息
															mList.add(msgBean);
															notifyDataSetChanged();
														}

														@Override
														public void onError(
																int code,
																String desc) {
														}
													});
										}
									}
								} else if (elemType == TIMElemType.Custom) {
									TIMCustomElem customElem = (TIMCustomElem) elem;
									String data = new String(
											customElem.getData());
									String desc = customElem.getDesc();
									String ext = new String(
											customElem.getExt());
									System.out.println(">>>> data="
											+ data + ", desc=" + desc
											+ ", ext=" + ext);
									// desc picks the handling: "join" adds no row and only tells
									// the activity who joined.
									if (desc.equals("join")) { // 用户加入用户组消息
										mContext.showJoinLiveRoomMsg(msg.getSenderProfile()
												.getNickName());
									} else if (desc
											.equals("image")) {
										String imageUrl = data
												.replace(
														"<img src=\"",
														"");
										imageUrl = imageUrl
												.replace("\"/>",
														"");
										MsgBean msgBean = new MsgBean();
										msgBean.nick = msg
												.getSenderProfile()
												.getNickName();
										msgBean.avatar = msg
												.getSenderProfile()
												.getFaceUrl();
										msgBean.type = TYPE_IMAGE;
										msgBean.msg = imageUrl; // 显示消息
										mList.add(msgBean);
										notifyDataSetChanged();
									} else if (desc.equals("gift")) {
										if (mMap.containsKey(msg
												.getMsgUniqueId())) { // 如果是追加消息
											int index = mMap.get(
													msg.getMsgUniqueId())
													.intValue();
											MsgBean msgBean = mList
													.get(index);
											// Gift data is appended without HTML encoding, so any
											// markup in it is rendered by Html.fromHtml.
											msgBean.msg += data;
										} else {
											MsgBean msgBean = new MsgBean();
											msgBean.nick = msg
													.getSenderProfile()
													.getNickName();
											msgBean.avatar = msg
													.getSenderProfile()
													.getFaceUrl();
											msgBean.type = TYPE_TEXT;
											msgBean.msg = data;
											mList.add(msgBean);
											mMap.put(msg.getMsgUniqueId(),
													mList.size() - 1);
										}
										notifyDataSetChanged();
									}
								}
							}
						}
						return false;
					}

					
				});
	}

	/** Stops this room's chat: the screen that shows it is gone. */
	public void removeMessageListener() {
		TIMManager.getInstance().removeMessageListener(mMessageListener);
	}

	/**
	 * Reads the emoji.html asset and gives each id attribute found in its img tags the next index
	 * from 0. The early return makes the parse run once per process. An IOException leaves the
	 * maps empty, so a later call parses again.
	 */
	public static void initEmoji(Context context) {
		if (!mEmojiIndexId.isEmpty()) {
			return;
		}
		mEmojiIndexId.clear();
		mEmojiIdTag.clear();

		InputStream in;
		try {
			in = context.getAssets().open("emoji.html");
			// available() is taken as the whole asset size and read in one call.
			byte[] buf = new byte[in.available()];
			in.read(buf);
			in.close();
			String string = new String(buf, "utf-8");
			Pattern pString = Pattern.compile("<img.*?>");
			Matcher mString = pString.matcher(string);
			boolean bRet = mString.find();

			int index = 0;
			while (bRet) {
				String imgTag = mString.group();
				// Captures the id value with or without quotes, ending at a quote, ">" or
				// whitespace; e.g. <img id="[smile]" src=...> gives [smile].
				Pattern pId = Pattern.compile("id\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
				Matcher mId = pId.matcher(imgTag);

				while (mId.find()) {
					String matchString = mId.group(1);
					mEmojiIndexId.put(index, matchString);
					mEmojiIdTag.put(matchString, imgTag);
					index++;
				}
				bRet = mString.find();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear reverse lookup of mEmojiIndexId; returns -1 when no index maps to the id.
	 */
	public static int emojiIndex(String id) {
		for (int index : mEmojiIndexId.keySet()) {
			if (id.equals(mEmojiIndexId.get(index))) {
				return index;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than TYPE_IMAGE is drawn as text, so the result stays within the two
		// declared view types.
		int type = mList.get(position).type;
		if (type == TYPE_IMAGE) {
			return TYPE_IMAGE;
		}
		return TYPE_TEXT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView recycles convertView only within the same view type, so a reused view always
		// holds the holder built for this layout.
		int layout = getItemLayout(getItemViewType(position));

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		x.image().bind(holder.avatar, mList.get(position).avatar,
				sW30_H30_Avatar_Circle_ImageOptions);
		if (getItemViewType(position) == TYPE_TEXT) {
			holder.nameContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			final Paint.FontMetrics fr = holder.nameContent.getPaint().getFontMetrics();
			// Emoji size equals the line's text height: ascent -28 and descent 7 give 35 px square
			// drawables.
			final int wordHeight = (int) (fr.descent - fr.ascent);

			String msg = mList.get(position).msg;
			// Each emoji id is replaced by its img tag. "[" and "]" are escaped because replaceAll
			// reads the key as a regex, so [smile] matches literally and not as a character class.
			for (String keyId : mEmojiIdTag.keySet()) {
				String keyIdTag = keyId;
				keyIdTag = keyIdTag.replace("[", "\\[");
				keyIdTag = keyIdTag.replace("]", "\\]");

				msg = msg.replaceAll(keyIdTag, mEmojiIdTag.get(keyId));
			}
			// The nick is HTML-encoded and drawn grey, followed by a full-width colon and the
			// message in dark grey.
			holder.nameContent
					.setText(
							Html.fromHtml("<font color='#999999'>" + htmlText(mList.get(position).nick)
									+ "：</font><font color='#333333'>"
									+ msg + "</font>"
									, new Html.ImageGetter() {

										@Override
										public Drawable getDrawable(String source) {
											try {
												// 非 http 地址按 base64 编码的 GIF 数据解析
												if (!source.startsWith("http")) {
													// A non-http source is taken as a data URI; the part
													// after the first comma is decoded as GIF bytes.
													// Anything that throws is caught below and yields
													// null.
													String encoded = source.split(",")[1];
													byte[] decode = Base64.decode(encoded, Base64.DEFAULT);
													GifDrawable gifDrawable = new GifDrawable(decode);
													gifDrawable.setBounds(0, 0, wordHeight, wordHeight);
													// The holder is the callback so the GIF's frame
													// changes invalidate the TextView and its next
													// frames get scheduled.
													gifDrawable.setCallback(holder);
													return gifDrawable;
												}
												// An empty LevelListDrawable is returned at once
												// because fromHtml needs a drawable synchronously;
												// the loaded picture is added at level 1 when it
												// arrives.
												final LevelListDrawable drawable = new LevelListDrawable();
												x.image().loadDrawable(source, MyApplication.sImageOptions,
														new HttpCallback<Drawable>() {
															@Override
															public void onSuccess(Drawable yourBitMap) {
																if (yourBitMap == null) {
																	return;
																}
																yourBitMap.setBounds(0, 0, wordHeight, wordHeight);
																drawable.addLevel(1, 1, yourBitMap);
																drawable.setBounds(0, 0, wordHeight, wordHeight);
																drawable.setLevel(1);

																CharSequence text = holder.nameContent.getText();
																// Setting the same text again makes the TextView lay
																// out and redraw the span with the new bounds.
																holder.nameContent.setText(text);
																holder.nameContent.refreshDrawableState();
															}
														});
												return drawable;
											} catch (Exception e) {
											}
											return null;
										}
									}, null),
							TextView.BufferType.SPANNABLE);
		} else if (getItemViewType(position) == TYPE_IMAGE) {
			holder.nameContent.setText(
					Html.fromHtml("<font color='#999999'>" + htmlText(mList.get(position).nick)
							+ "：</font>"));
			x.image().bind(holder.image, mList.get(position).msg,
					new HttpCallback<Drawable>() {
						@Override
						public void onSuccess(Drawable arg0) {
							if(arg0 == null){
								return;
							}
                            Rect bound = arg0.getBounds();
                            // Scales the height to keep the aspect ratio: a measured width of 600
                            // and bounds of 300 by 200 give 600 / 300 * 200 = 400.
                            int height = (int) (holder.image.getMeasuredWidth() * 1f / bound.width() * bound.height());
                            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                            layoutParams.height = height;
                            holder.image.setLayoutParams(layoutParams);
						}
					});
		}
		return convertView;
	}

	private static String htmlText(String text) {
		// A null nick is shown as the literal text "null".
		return text == null ? "null" : TextUtils.htmlEncode(text);
	}

	/**
	 * Unknown types fall back to the text layout.
	 */
	private int getItemLayout(int type) {
		int layout = R.layout.activity_live_hudong_txt_item;
		if (type == TYPE_TEXT) {
			layout = R.layout.activity_live_hudong_txt_item;
		} else if (type == TYPE_IMAGE) {
			layout = R.layout.activity_live_hudong_img_item;
		}
		return layout;
	}

	/**
	 * Holds a row's views and also serves as the Drawable.Callback that keeps GIF emoji animating
	 * inside nameContent.
	 */
	class ViewHolder implements Drawable.Callback{
		@ViewInject(R.id.avatar)
		ImageView avatar;
		
		@ViewInject(R.id.image)
		ImageView image;
		
		@ViewInject(R.id.name_content)
		TextView nameContent;

		public ViewHolder(View view) {
			x.view().inject(this, view);
		}

		@Override
		public void invalidateDrawable(@NonNull Drawable who) {
			nameContent.invalidate();
		}

		@Override
		public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
			// when is an absolute uptime, so it is turned into a delay from now.
			nameContent.postDelayed(what, when - SystemClock.uptimeMillis());
		}

		@Override
		public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
			nameContent.removeCallbacks(what);
		}
	}

	/**
	 * For text rows msg holds HTML with emoji ids; for image rows it holds a local file path or a
	 * URL.
	 */
	public static class MsgBean {
		public String nick;
		public String avatar;
		public String msg;
		public int type;
	}
}
