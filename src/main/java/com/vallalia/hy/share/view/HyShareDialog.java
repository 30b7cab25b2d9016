package com.vallalia.hy.share.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.debug.FileTool;
import com.lantalio.hy.util.PathTool;
import com.lantalio.tools.log.QLog;
import com.vallalia.hy.share.QShareConstent;
import com.vallalia.hy.share.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HyShareDialog extends AlertDialog implements
		AdapterView.OnItemClickListener {
	public static final String TAG = HyShareDialog.class.getSimpleName();

	private GridView gridView = null;
	private Context context = null;


	/**
	 * Kept across clicks: initShareData overwrites all four text fields, including with null,
	 * while initDefaultShareData only fills fields that are still null.
	 */
	private ShareData shareData = new ShareData();

	public static final int SHARE_CHANNEL_COMMONS = 0;
	public static final int SHARE_CHANNEL_WECHAT_FRIENDS = 1;
	public static final int SHARE_CHANNEL_WECHAT_TIMELINE = 2;

	/**
	 * Substring keys matched against each activity's class or package name; their order is the
	 * grid order. The "朋友圈" entry only marks where the synthetic timeline tile is inserted.
	 */
	private String[] sortShareArr = new String[] {
			"com.tencent.mm.ui.tools.ShareImgUI",
			"朋友圈",
			"com.sina.weibo",
			"TencentWeiboIntent",
			"com.tencent.mobileqq.activity.JumpActivity",
			"QZonePublishMoodActivity",
			"mail",
			"mms",
			"message",
			"cooperation.qqfav.widget.QfavJumpActivity",
			"com.tencent.mm.ui.tools.AddFavoriteUI",
	};
	
	/**
	 * Maps the platform names accepted in ContextParam to keys of sortShareArr; only these five
	 * names are recognised.
	 */
	private Map<String,String> plateformsMap = new HashMap<String,String>();

	/**
	 * Created in bindView, so onItemClick relies on onCreate having run; extras set by one click
	 * stay on it for the next.
	 */
	private Intent sendItent = null;
	
	private OnShareItemClickListener onShareItemClickListener;
	public HyShareDialog(Context context,String title,String url) {
		super(context);
		this.context = context;
		defaultShareTitle = title;
		defaultShareUrl = url;
	}

	/**
	 * Same as the three-argument constructor, but lets param replace the default grid order.
	 */
	public HyShareDialog(Context context,String title,String url,ContextParam param) {
		super(context);
		this.context = context;
		defaultShareTitle = title;
		defaultShareUrl = url;
		
		parseParam(param);
	}

	/**
	 * 分享点击回调，可以做一些统计
	 * @param listener
	 * @return
	 */
	public HyShareDialog setOnShareItemClickListener(OnShareItemClickListener listener){
		onShareItemClickListener = listener;
		return this;
	}
	
	/**
	 * param must be non-null because its data field is read directly. Without a "platforms" key
	 * the 11 default keys stay; with one, the grid holds only the mapped platforms, in the order
	 * given.
	 */
	private  void parseParam(ContextParam param){
		// 默认方式
		plateformsMap.put("wechat_timeline", "朋友圈");
		plateformsMap.put("wechat_friends", "com.tencent.mm.ui.tools.ShareImgUI");

		plateformsMap.put("sina_weibo", "com.sina.weibo");
		plateformsMap.put("sms", "mms");
		plateformsMap.put("mail", "mail");

		// 传进来的顺序在上面优先级最高
		LinkedList<String> sortList = new LinkedList();
		JSONObject data = param.data;
		if(null != data && data.containsKey("platforms")){
			JSONArray plats = data.getJSONArray("platforms");
			String tmpPlatform;
			String tmpClassName;
			// Entries whose platform is unknown or missing are skipped. A repeated platform adds
			// its key twice, so a second matching app can fill the extra slot.
			for (int i = 0; i < plats.size(); i++) {
				JSONObject plat = plats.getJSONObject(i);
				if (null != plat) {
					tmpPlatform = plat.getString("platform");
					tmpClassName = plateformsMap.get(tmpPlatform);
					if (!TextUtils.isEmpty(tmpClassName)) {
						sortList.add(tmpClassName);
					}
				}
			}
			String[] resultArr = new String[sortList.size()];
			for (int j = 0; j < sortList.size(); j++) {
				resultArr[j] = sortList.get(j);
			}
			// An empty or fully unknown platforms array leaves sortShareArr empty, so the grid
			// shows no tiles at all.
			sortShareArr = resultArr;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_browser_share2);
		gridView = (GridView) findViewById(R.id.gridView);
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);

		bindView();
	}

	private void bindView() {
		PackageManager pm = context.getPackageManager();
		sendItent = new Intent(Intent.ACTION_SEND, null);
		sendItent.setType("image/*");
		List<ResolveInfo> list = pm.queryIntentActivities(sendItent, 0);

		for (ResolveInfo info : list) {
			QLog.e("pkgName = " + info.activityInfo.packageName + ", name = "
					+ info.activityInfo.name);

		}

		List<ShareChannel> newList = new ArrayList(list.size());
		boolean hasFriendOfCircle = false;//默认是没有朋友圈选项的
		int findex = 0;
		// Walks the keys from last to first and prepends each match, so newList ends in key order;
		// activities that match no key are never shown.
		for (int f = sortShareArr.length-1; f > -1; f--) {
			for (int i = 0; i < list.size(); i++) {
				ResolveInfo info = list.get(i);
				if (info.activityInfo.name.contains(sortShareArr[f])
						|| info.activityInfo.packageName.contains(sortShareArr[f])) {
					// Removing the match stops a later key from claiming the same activity, so
					// each app appears at most once. The break right after the removal keeps the
					// loop from skipping an entry.
					list.remove(info);
					ShareChannel sChannel = new ShareChannel(pm,info);
					if (sortShareArr[f].equals("com.tencent.mm.ui.tools.ShareImgUI")) {//微信好友单独标记渠道
						sChannel.shareChannel = SHARE_CHANNEL_WECHAT_FRIENDS;
					}
					newList.add(0, sChannel);
					break;
				}
			}
			// Because of the backward walk, newList.size() here counts only the tiles for keys
			// after "朋友圈". With the default keys and, say, 5 such tiles, findex is 5; the WeChat
			// friends tile is then prepended (size 6) and the timeline tile goes to index 6 - 5 =
			// 1.
			if(sortShareArr[f].equals("朋友圈")){
				hasFriendOfCircle = true;
				findex = newList.size();// 排在朋友圈后面的条目数
			}
		}
		if (hasFriendOfCircle && WeChatShareUtil.hasInstallWeixin(context)
				&& WeChatShareUtil.isSupportTimeLine(context)) {
			ShareChannel timeLine = new ShareChannel();
			timeLine.lable = "朋友圈";
			timeLine.drawable = context.getResources().getDrawable(
					R.drawable.atom_browser_wechat_timeline);
			timeLine.shareChannel = SHARE_CHANNEL_WECHAT_TIMELINE;
			// findex counts the tiles that follow the timeline entry, so the tile goes in front of
			// them. The tile is added only when WeChat is installed and supports timeline.
			newList.add(newList.size() - findex,timeLine);
		}

		AppAdapter adapter = new AppAdapter(context, newList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	public static <T> boolean isEmpty(final Collection<T> array) {
		return array == null || array.size() == 0;
	}


	/**
	 * Re-parses param.data from its JSON text and reads imgUrl, link, desc and title; a missing
	 * key stores null. Any exception is only logged, leaving earlier values in place.
	 */
	private void initShareData(ContextParam param){
		try{
			JSONObject data = JSONObject.parseObject(param.data.toString());
			String imageUrl = data.getString("imgUrl");
			String url = data.getString("link");
			String content = data.getString("desc");
			String title = data.getString("title");
			shareData.shareBmpUrl = imageUrl;
			shareData.shareContent = content;
			shareData.shareTitle = title;
			shareData.shareUrl = url;
		}catch (Exception e){
			QLog.e(e);
		}
	}

	private String defaultShareTitle;
	private String defaultShareUrl;


	private  void initDefaultShareData(){
		if(shareData.shareTitle == null){
			shareData.shareTitle = defaultShareTitle;
		}
		if(shareData.shareContent == null){
			shareData.shareContent = defaultShareTitle + " " + defaultShareUrl;
		}
		if(shareData.shareBmpUrl == null){
			shareData.shareBmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.atom_browser_wechat_timeline);
		}
		if (TextUtils.isEmpty(shareData.shareUrl)) {
			shareData.shareUrl = defaultShareUrl;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listener sees shareData before it is filled for this click, so on a first click all
		// its fields are null.
		dismiss();
		ShareChannel channel = (ShareChannel) parent.getAdapter().getItem(position);

		if(null != onShareItemClickListener){
			 if(onShareItemClickListener.onItemClickListener(channel,shareData)){
				 return;
			 }
		}

		// The timeline tile is checked first because it has no package or class name, and the name
		// tests below would dereference them.
		if(channel.shareChannel == SHARE_CHANNEL_WECHAT_TIMELINE){
			if (QShareConstent.weixinTimeline != null) {
				initShareData(QShareConstent.weixinTimeline);
			} else{
				if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
			}
			qStartShareNeedBitmap(shareData.shareTitle, shareData.shareContent,
					 shareData.shareUrl, shareData.shareBmpUrl,true);
			QShareConstent.timelineItem = true;
			QShareConstent.friendsItem = false;
		}else if ((channel.clsName.contains("ShareImgUI")
				|| channel.packageName.contains("com.tencent.mm"))
				&& !channel.clsName.contains("AddFavoriteUI")) {
			// Every com.tencent.mm target except AddFavoriteUI is treated as WeChat friends and
			// shared through the SDK instead of sendItent.
			if(QShareConstent.weixinFriend != null){
				initShareData(QShareConstent.weixinFriend);
			}else{
				if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
			}
			qStartShareNeedBitmap(shareData.shareTitle, shareData.shareContent,
					 shareData.shareUrl, shareData.shareBmpUrl, false);//false代表微信好友
			QShareConstent.friendsItem = true;
			QShareConstent.timelineItem = false;

		}else {
			// Both WeChat flags are cleared for every non-WeChat target.
			QShareConstent.friendsItem = false;
			QShareConstent.timelineItem = false;
			// The checks below run in order, and the first match wins; for instance any package
			// containing com.tencent.mobileqq is taken by the QQ branch before the qqfav one.
			if(channel.clsName.contains("ComposerDispatchActivity")
					|| channel.packageName.contains("com.sina.weibo")){
				if(QShareConstent.weibo != null){
					initShareData(QShareConstent.weibo);
				}else if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
				// The success callback fires here, at tap time, before the target app is started;
				// the per-platform callback is preferred over commonParamRes.
				if (QShareConstent.weiboRes != null) {
					QShareConstent.weiboRes.success(null);
				}else if(QShareConstent.commonParamRes != null){
					QShareConstent.commonParamRes.success(null);
				}
			}else if(channel.clsName.contains("TencentWeiboIntent")
					|| channel.packageName.contains("com.tencent.WBlog")){
				if(QShareConstent.tencentWeibo != null){
					initShareData(QShareConstent.tencentWeibo);
				}else if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
				if (QShareConstent.tencentWeiboRes != null) {
					QShareConstent.tencentWeiboRes.success(null);
				}else if(QShareConstent.commonParamRes != null){
					QShareConstent.commonParamRes.success(null);
				}
			}else if(channel.clsName.contains("com.tencent.mobileqq.activity.JumpActivity")
					|| channel.packageName.contains("com.tencent.mobileqq")){
				// A QQ-friend param takes priority, then commonParam, then the constructor
				// defaults, matching the other branches.
				if(QShareConstent.qqFriend != null){
					initShareData(QShareConstent.qqFriend);
				}else if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
				if (QShareConstent.qqFriendRes != null) {
					QShareConstent.qqFriendRes.success(null);
				}else if(QShareConstent.commonParamRes != null){
					QShareConstent.commonParamRes.success(null);
				}
			}else if(channel.clsName.contains("QZonePublishMoodActivity")){
				if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
				if (QShareConstent.commonParamRes != null) {
					QShareConstent.commonParamRes.success(null);
				}
			}else if(channel.clsName.contains("mail") || channel.packageName.contains("mail")){
				if(QShareConstent.email != null){
					initShareData(QShareConstent.email);
				}else if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
				if (QShareConstent.emailRes != null) {
					QShareConstent.emailRes.success(null);
				}else if(QShareConstent.commonParamRes != null){
					QShareConstent.commonParamRes.success(null);
				}
			}else if(channel.clsName.contains("mms") || channel.packageName.contains("mms")
					|| channel.clsName.contains("message") || channel.packageName.contains("message")){
				if(QShareConstent.sms != null){
					initShareData(QShareConstent.sms);
				}else if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
				if (QShareConstent.smsRes != null) {
					QShareConstent.smsRes.success(null);
				}else if(QShareConstent.commonParamRes != null){
					QShareConstent.commonParamRes.success(null);
				}
			}else if(channel.clsName.contains("cooperation.qqfav.widget.QfavJumpActivity")
					|| channel.packageName.contains("com.tencent.mobileqq")){
				if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
				if (QShareConstent.commonParamRes != null) {
					QShareConstent.commonParamRes.success(null);
				}
			}else if(channel.clsName.contains("com.tencent.mm.ui.tools.AddFavoriteUI")
					|| channel.packageName.contains("com.tencent.mm")){
				if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
				if (QShareConstent.commonParamRes != null) {
					QShareConstent.commonParamRes.success(null);
				}
			}else{
				if(QShareConstent.commonParam != null){
					initShareData(QShareConstent.commonParam);
				}else{
					initDefaultShareData();
				}
				if (QShareConstent.commonParamRes != null) {
					QShareConstent.commonParamRes.success(null);
				}
			}

			if (TextUtils.isEmpty(shareData.shareUrl) || TextUtils.isEmpty(shareData.shareContent) || shareData.shareContent.contains("travel-site.example") || shareData.shareContent.contains(shareData.shareUrl)) {
				if(TextUtils.isEmpty(shareData.shareContent)){
					sendItent.putExtra(Intent.EXTRA_TEXT, shareData.shareTitle + ", " + shareData.shareUrl);
				}else {
					sendItent.putExtra(Intent.EXTRA_TEXT, shareData.shareContent);
				}
			} else {
				sendItent.putExtra(Intent.EXTRA_TEXT, shareData.shareContent + ", " + shareData.shareUrl);
			}

			sendItent.putExtra(Intent.EXTRA_SUBJECT, shareData.shareTitle);
			// Setting the component sends the intent straight to the tapped activity, bypassing
			// the system chooser.
			sendItent.setComponent(new ComponentName(channel.packageName,
					channel.clsName));

			// With an image URL, the activity starts only after the download completes and the
			// file is written; without one, it starts at once with text only.
			if (!TextUtils.isEmpty(shareData.shareBmpUrl)) {
				getBitmap(shareData.shareBmpUrl, new DownloadListener() {
					@Override
					public void complete(Bitmap bitmap) {
						File shareFile = storageShareImg(bitmap);
						Uri uri = Uri.fromFile(shareFile);
						sendItent.putExtra(Intent.EXTRA_STREAM, uri);
						context.startActivity(sendItent);

					}
				});
			} else {
				context.startActivity(sendItent);
			}
		}

	}

	/**
	 * Sends a WeChat web page card, to the timeline when shareTimelineItem is true and to a friend
	 * otherwise. The thumbnail comes from shareImageUrl through Fresco, and the default share icon
	 * is used when the URL is empty or the fetch fails.
	 */
	private void qStartShareNeedBitmap(final String title ,final String content ,final String url
			, final String shareImageUrl, final boolean shareTimelineItem) {
		if (TextUtils.isEmpty(shareImageUrl)) {
			Bitmap bitmap = BitmapFactory.decodeResource(QApplication
					.getContext().getResources(),
					R.drawable.atom_browser_icon_share_dialog_default);
			WeChatShareUtil.sendWebPage(context, url, title,
					content, bitmap, shareTimelineItem);
		} else {

			DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
					new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
						@Override
						public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
							CloseableReference<CloseableImage> imageReference = dataSource.getResult();
							if (imageReference != null) {
								try {
									CloseableImage image = imageReference.get();
									if (image instanceof CloseableBitmap) {
										// The clone keeps the pooled bitmap alive after the
										// finally below closes imageReference; the runnable closes
										// the clone once the bitmap has been used.
										final CloseableReference<CloseableImage> bitmapReference = imageReference.clone();
										final Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
										((Activity)context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try {
												Bitmap newBmp = bitmap;
												if(newBmp != null){
													newBmp = ThumbnailUtils.extractThumbnail(newBmp, 150, 150);
												}
												// The thumbnail must encode to a JPEG of under
												// 32,000 bytes (32 * 1000), or the default icon is
												// sent instead; a null bitmap also fails this check.
												if (!verifyBitmapSize(newBmp, 32 * 1000)) {
													newBmp = BitmapFactory
															.decodeResource(
																	QApplication.getContext().getResources(),
																	R.drawable.atom_browser_icon_share_dialog_default);
												}
												WeChatShareUtil.sendWebPage(context, url, title,
														content, newBmp, shareTimelineItem);
												} finally {
													bitmapReference.close();
												}
											}
										});

									}
								} finally {
									imageReference.close();
								}
							}
						}

						// A failed fetch still shares, using the default icon, so the tap is never
						// lost.
						@Override
						public void onFailureImpl(DataSource dataSource) {
							dataSource.getFailureCause();
							Bitmap bitmap = BitmapFactory.decodeResource(QApplication
									.getContext().getResources(),
									R.drawable.atom_browser_icon_share_dialog_default);
							WeChatShareUtil.sendWebPage(context, url, title,
									content, bitmap, shareTimelineItem);
						}
					};
			// CallerThreadExecutor delivers results on the pipeline's own thread, which is why the
			// success path posts to the UI thread; that cast requires context to be an Activity.
			Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(shareImageUrl), null)
					.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
		}
	}

	/**
	 * Mutable holder for the current share; shareBmpUrl, when set, is fetched to produce the
	 * image.
	 */
	public static class ShareData{
		public String shareBmpUrl;
		public String shareTitle;
		public String shareContent;
		public String shareUrl;
		public Bitmap shareBmp;

		public ShareData(){}

		public ShareData(String shareTitle,String shareContent,String shareUrl,Bitmap shareBmp){
			this.shareTitle = shareTitle;
			this.shareContent = shareContent;
			this.shareUrl = shareUrl;
			this.shareBmp = shareBmp;
		}
	}

	/**
	 * 适配器
	 */
	class AppAdapter extends ArrayAdapter<ShareChannel> {
		public AppAdapter(Context context, List<ShareChannel> apps) {
			super(context, R.layout.atom_browser_row2, apps);

		}

		/**
		 * Reuses convertView when given. The row layout must contain android.R.id.text1 and
		 * android.R.id.icon; when a channel has no drawable, the icon view is left as it is.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = newItemView(parent);
			}

			TextView label = (TextView) convertView
					.findViewById(android.R.id.text1);
			ImageView iv = ((ImageView) convertView
					.findViewById(android.R.id.icon));
			if(getItem(position).drawable != null){
				iv.setImageDrawable(getItem(position).drawable);
			}
			label.setText(getItem(position).lable);
			return (convertView);
		}

		private View newItemView(ViewGroup parent) {
			return (getLayoutInflater().inflate(R.layout.atom_browser_row2,
					parent, false));
		}
	}

	/**
	 * One grid tile; shareChannel stays SHARE_CHANNEL_COMMONS unless bindView marks it as a WeChat
	 * friends or timeline tile.
	 */
	public static class ShareChannel {
		public String lable;
		public Drawable drawable;
		public int shareChannel = SHARE_CHANNEL_COMMONS;
		public String packageName;
		public String clsName;

		public ShareChannel(){}

		public ShareChannel(PackageManager pm,ResolveInfo appInfo){
			// Strips the "分享到" and "添加到" phrases from the app label to shorten the tile text.
			lable = appInfo.loadLabel(pm).toString().replace("分享到", "").replace("添加到","");
			packageName = appInfo.activityInfo.packageName;
			clsName = appInfo.activityInfo.name;
			// Any Exception or Error while loading the icon is swallowed, leaving drawable null.
			try {
				drawable = appInfo.loadIcon(pm);
			} catch (Exception e) {} catch (Error err) {
			}
		}

	}


	/**
	 * Receives the bitmap that getBitmap fetched, or the default icon as a fallback.
	 */
	interface DownloadListener {
		void complete(Bitmap bitmap);
	}

	/**
	 * Same fetch, thumbnail and size rules as qStartShareNeedBitmap, but hands the bitmap to
	 * listener. An empty URL or a failed fetch calls back at once, on the current thread.
	 */
	private void getBitmap(final String shareImageUrl,
						   final DownloadListener listener){
		if (TextUtils.isEmpty(shareImageUrl)) {
			Bitmap bitmap = BitmapFactory.decodeResource(QApplication
							.getContext().getResources(),
					R.drawable.atom_browser_icon_share_dialog_default);
			listener.complete(bitmap);

		}else{
			DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
					new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
						@Override
						public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
							CloseableReference<CloseableImage> imageReference = dataSource.getResult();
							if (imageReference != null) {
								try {
									CloseableImage image = imageReference.get();
									if (image instanceof CloseableBitmap) {
										final CloseableReference<CloseableImage> bitmapReference = imageReference.clone();
										final Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
										((Activity)context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try {
												Bitmap newBmp = bitmap;
												if(newBmp != null){
													newBmp = ThumbnailUtils.extractThumbnail(newBmp, 150, 150);
												}
												if (!verifyBitmapSize(newBmp, 32 * 1000)) {
													newBmp = BitmapFactory
															.decodeResource(
																	QApplication.getContext().getResources(),
																	R.drawable.atom_browser_icon_share_dialog_default);
												}
												listener.complete(newBmp);
												} finally {
													bitmapReference.close();
												}
											}
										});

									}
								} finally {
									imageReference.close();
								}
							}
						}

						@Override
						public void onFailureImpl(DataSource dataSource) {
							Bitmap bitmap = BitmapFactory
									.decodeResource(
											QApplication.getContext().getResources(),
											R.drawable.atom_browser_icon_share_dialog_default);
							listener.complete(bitmap);
						}
					};
			Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(shareImageUrl), null)
					.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
		}

	}
	
	/**
	 * Writes the bitmap as a PNG named by the current time in milliseconds under hy_share in the
	 * external path and returns that file.
	 */
	private File storageShareImg(Bitmap logo) {
		final String shareImgName = System.currentTimeMillis() + ".png";
		File targetDir = new File(PathTool.getInstance().getExternalPath(),
				"hy_share");
		// Deleting the folder first means only the newest share image is kept on disk.
		FileTool.getInstance().deleteFolder(targetDir.getAbsolutePath());// 清除缓存
		// 检测路径是否存在
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		File targetImgFile = new File(targetDir, shareImgName);
		FileOutputStream blockFos = null;
		// An IOException is only printed, and the path is still returned, so the target app may
		// receive an empty or partial file.
		try {
			try {
				blockFos = new FileOutputStream(targetImgFile);
				targetImgFile.createNewFile();
				logo.compress(Bitmap.CompressFormat.PNG, 100, blockFos);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			// 关闭
			try {
				if (null != blockFos) {
					blockFos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return targetImgFile;

	}

	/**
	 * Returns true only when bmp is non-null and its quality-100 JPEG encoding has between 1 and
	 * maxSize - 1 bytes.
	 */
	private boolean verifyBitmapSize(Bitmap bmp, int maxSize) {
		boolean result = false;
		if (null != bmp) {
			byte[] legalBytes;
			Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(compressFormat, 100, baos);
			legalBytes = baos.toByteArray();
			try {
				baos.close();
			} catch (Exception e) {
				QLog.e(e);
			}
			if (null != legalBytes && legalBytes.length > 0
					&& legalBytes.length < maxSize) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Called on every tap, after the dialog is dismissed; returning true makes onItemClick stop
	 * there.
	 */
	public interface OnShareItemClickListener{
		//boolean 是否消费该点击事件，不做后续处理
		boolean onItemClickListener(ShareChannel channel,ShareData data);

	}
}
