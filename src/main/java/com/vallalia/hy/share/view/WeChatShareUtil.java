/*
 * Sends text, images, music, video and web pages to WeChat through the Tencent SDK, either to a
 * friend chat or to the timeline. Every send method uses the one lazily created IWXAPI from
 * makeIWXAP and runs the same steps. It skips empty input, then checks that the client is
 * installed and, for the timeline, new enough, showing a toast otherwise. It then builds the media
 * object, wraps it in a WXMediaMessage with optional thumbnail bytes from bmpToByteArray, and
 * hands a request with a buildTransaction id to sendReq. Exceptions inside are caught and logged
 * through QLog, so apart from sendImagePath's FileNotFoundException callers get no failure signal.
 * The remaining helpers read raw bytes from an HTTP URL, an input stream or a file range.
 */
package com.vallalia.hy.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantalio.tools.log.QLog;
import com.vallalia.hy.share.QShareConstent;
import com.vallalia.hy.share.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class WeChatShareUtil {

	// 支持分享到朋友圈的最低版本号
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	/**
	 * Used by every method below. makeIWXAP creates it once and this class never resets it, so the
	 * app id and application context of that first call stay in effect for the process.
	 */
	private static IWXAPI api;
	
	/**
	 * Prefixes for buildTransaction, one per media kind, so a transaction id such as "image12345"
	 * tells which kind of send produced it.
	 */
	private static final String TAG_TEXT 		= "text";
	private static final String TAG_IMAGE 		= "image";
	private static final String TAG_MUSIC 		= "music";
	private static final String TAG_VIDEO 		= "video";
	private static final String TAG_WEBPAGE 	= "webpage";
	
	/**
	 * Thumbnail edge in pixels for the image sends. createScaledBitmap forces both sides to 150,
	 * so a non-square image is stretched, not cropped.
	 */
	private static final int THUMB_SIZE = 150;
	
	/**
	 * 获取微信api接口
	 * 
	 * @param context
	 * @throws Exception
	 */
	public static IWXAPI makeIWXAP(Context context) throws Exception {
		// The unsynchronized first check avoids taking the lock once the api exists. The second
		// check inside the lock keeps two concurrent first callers from both creating one.
		if (api == null) {
			synchronized (WeChatShareUtil.class) {
				if (api == null) {
					// Context is checked only on creation, so once the api is cached a null
					// context still gets it back.
					if (context == null){
						throw new Exception("makeIWXAP() param context is null !");
					}
					// The application context is used so the long-lived cached api does not keep
					// an Activity alive.
					api = WXAPIFactory.createWXAPI(context.getApplicationContext(), QShareConstent.WEIXIN_APP_ID);
					api.registerApp(QShareConstent.WEIXIN_APP_ID);
				}
			}
		}
		return api;
	}
	
	/**
	 * 是否已安装微信客户端
	 * 
	 * @param context
	 */
	public static boolean hasInstallWeixin(Context context) {
		// Any exception, including a null context before the api exists, is logged and reported as
		// not installed.
		boolean isInstalled = false;
		try {
			IWXAPI api = makeIWXAP(context);
			isInstalled = api.isWXAppInstalled();
		} catch (Exception e) {
			QLog.d("canyan", "hasInstallWeixin() exception :" + e.getMessage());
		}
		return isInstalled;
	}
	
	
	/**
	 * 判断当前客户端是否支持分享至朋友圈,版本>=0x21020001
	 *
	 * @return
	 */
	public static boolean isSupportTimeLine(Context context) {
		boolean isSupportTimeLine = false;
		try {
			IWXAPI api = makeIWXAP(context);
			// getWXAppSupportAPI reports the client's API level. Anything below
			// TIMELINE_SUPPORTED_VERSION counts as unsupported, and an exception also yields
			// false.
			if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				isSupportTimeLine = true;
			} else {
				isSupportTimeLine = false;
			}
		} catch (Exception e) {
			QLog.d("canyan", "isSupportTimeLine() exception :" + e.getMessage());
		}
		return isSupportTimeLine;
	}
	
	/**
	 * 发送文本消息到微信
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param sendToTimeline true: 分享到朋友圈  false:分享给微信好友
	 */
	public static void sendTextMsg(Context context, String title, String text, boolean sendToTimeline) {
		// Null or empty text makes the call a silent no-op, with no toast and no request.
		if (!TextUtils.isEmpty(text)) {
			try {
				IWXAPI api = makeIWXAP(context);
				// Every send method uses the same guard order. A missing client toasts first, and
				// the version check runs only when posting to the timeline, so sending to a friend
				// still works on older clients.
				if (!api.isWXAppInstalled()) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_installed), Toast.LENGTH_SHORT).show();
				} else if (sendToTimeline && (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION)) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_support_timeline), Toast.LENGTH_SHORT).show();
				} else {
					WXTextObject textObj = new WXTextObject();
					textObj.text = text;

					WXMediaMessage message = new WXMediaMessage();
					message.mediaObject = textObj;
					message.title = title;
					// The text doubles as the description shown with the message.
					message.description = text;

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(TAG_TEXT);
					req.message = message;
					// The flag picks the scene: true posts to the timeline, false sends to a chat
					// session.
					req.scene = sendToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			} catch (Exception e) {
				QLog.d("canyan", "sendTextMsg() exception :" + e.getMessage());
			}
		}
	}
	
	/**
	 * 发送Bitmap类型图片到微信
	 * 
	 * @param context
	 * @param bmp
	 * @param sendToTimeline true: 分享到朋友圈  false:分享给微信好友
	 */
	public static void sendImageBitmap(Context context, Bitmap bmp, boolean sendToTimeline) {
		if (null != bmp) {
			try {
				IWXAPI api = makeIWXAP(context);
				if (!api.isWXAppInstalled()) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_installed), Toast.LENGTH_SHORT).show();
				} else if (sendToTimeline && (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION)) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_support_timeline), Toast.LENGTH_SHORT).show();
				} else {
					WXImageObject imgObj = new WXImageObject(bmp);

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					
					// The thumbnail comes from a 150x150 scaled copy. The source is recycled right
					// after, so the caller's Bitmap is unusable once this point is passed.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					bmp.recycle();

					// Passing true makes bmpToByteArray recycle thumbBmp as well, so neither
					// bitmap outlives the call.
					msg.thumbData = bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(TAG_IMAGE);
					req.message = msg;
					req.scene = sendToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			} catch (Exception e) {
				QLog.d("canyan", "sendImageBitmap() exception :" + e.getMessage());
			}
		}
	}
	
	/**
	 * 发送本地图片地址到微信
	 * @param context
	 * @param imagePath 本地图片路径
	 * @param sendToTimeline
	 * @throws java.io.FileNotFoundException
	 */
	public static void sendImagePath(Context context, String imagePath, boolean sendToTimeline) throws FileNotFoundException {
		// The existence check sits outside the try, so FileNotFoundException is the one failure
		// that reaches the caller. An empty path does nothing.
		if(!TextUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (!file.exists()) {
				throw new FileNotFoundException("file not exist in path :" + imagePath);
			}
			try {
				IWXAPI api = makeIWXAP(context);
				if (!api.isWXAppInstalled()) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_installed), Toast.LENGTH_SHORT).show();
				} else if (sendToTimeline && (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION)) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_support_timeline), Toast.LENGTH_SHORT).show();
				} else {
					WXImageObject imgObj = new WXImageObject();
					imgObj.setImagePath(imagePath);

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;

					// decodeFile returns null for an unreadable image. createScaledBitmap then
					// throws, the catch logs it, and no request is sent.
					Bitmap bmp = BitmapFactory.decodeFile(imagePath);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					bmp.recycle();
					msg.thumbData = bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(TAG_IMAGE);
					req.message = msg;
					req.scene = sendToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			} catch (Exception e) {
				QLog.d("canyan", "sendImagePath() exception :" + e.getMessage());
			}
		}
	}
	
	/**
	 * 发送图片url到微信
	 * @param context
	 * @param imageURL
	 * @param sendToTimeline
	 */
	public static void sendImageURL(Context context, String imageURL, boolean sendToTimeline) {
		if(!TextUtils.isEmpty(imageURL)) {
			try {
				IWXAPI api = makeIWXAP(context);
				if (!api.isWXAppInstalled()) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_installed), Toast.LENGTH_SHORT).show();
				} else if (sendToTimeline && (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION)) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_support_timeline), Toast.LENGTH_SHORT).show();
				} else {
					WXImageObject imgObj = new WXImageObject();
					imgObj.imageUrl = imageURL;

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;

					// The full image is downloaded synchronously on the calling thread to build
					// the thumbnail, so this has to run off the main thread. On the main thread
					// Android throws NetworkOnMainThreadException, which is caught and logged, and
					// nothing is shared.
					Bitmap bmp = BitmapFactory.decodeStream(new URL(imageURL).openStream());
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					bmp.recycle();
					msg.thumbData = bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(TAG_IMAGE);
					req.message = msg;
					req.scene = sendToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			} catch (Exception e) {
				QLog.d("canyan", "sendImageURL() exception :" + e.getMessage());
			}
		}
	}
	
	/**
	 * 发送音乐到微信
	 * 
	 * @param musicURL
	 * @param isLowLowBand
	 * @param bitmap
	 * @param title
	 * @param description
	 * @param sendToTimeline
	 */
	public static void sendMusic(Context context, String musicURL, boolean isLowLowBand, 
			Bitmap bitmap, String title, String description, boolean sendToTimeline) {
		if (!TextUtils.isEmpty(musicURL)) {
			try {
				IWXAPI api = makeIWXAP(context);
				if (!api.isWXAppInstalled()) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_installed), Toast.LENGTH_SHORT).show();
				} else if (sendToTimeline && (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION)) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_support_timeline), Toast.LENGTH_SHORT).show();
				} else {
					WXMusicObject music = new WXMusicObject();
					// Only one of the two URL fields is filled, chosen by isLowLowBand, and the
					// other stays unset.
					if (isLowLowBand) {
						music.musicLowBandUrl = musicURL;
					} else {
						music.musicUrl = musicURL;
					}

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = music;
					msg.title = title;
					msg.description = description;
					// The thumbnail is optional. When one is given, bmpToByteArray recycles the
					// caller's bitmap.
					if (null != bitmap) {
						msg.thumbData = bmpToByteArray(bitmap, true);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(TAG_MUSIC);
					req.message = msg;
					req.scene = sendToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			} catch (Exception e) {
				QLog.d("canyan", "sendMusic() exception :" + e.getMessage());
			}
		}
	}
	
	/**
	 * 发送视频到微信
	 * 
	 * @param videoURL
	 * @param isLowLowBand
	 * @param bitmap
	 * @param title
	 * @param description
	 * @param sendToTimeline
	 */
	public static void sendVideo(Context context, String videoURL, boolean isLowLowBand, Bitmap bitmap, 
			String title, String description, boolean sendToTimeline) {
		if (!TextUtils.isEmpty(videoURL)) {
			try {
				IWXAPI api = makeIWXAP(context);
				if (!api.isWXAppInstalled()) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_installed), Toast.LENGTH_SHORT).show();
				} else if (sendToTimeline && (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION)) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_support_timeline), Toast.LENGTH_SHORT).show();
				} else {
					WXVideoObject video = new WXVideoObject();
					if (isLowLowBand) {
						video.videoLowBandUrl = videoURL;
					} else {
						video.videoUrl = videoURL;
					}

					// Here the media object goes in through the constructor instead of the
					// mediaObject field used by the text, image and music sends.
					WXMediaMessage msg = new WXMediaMessage(video);
					msg.title = title;
					msg.description = description;
					if (null != bitmap) {
						msg.thumbData = bmpToByteArray(bitmap, true);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(TAG_VIDEO);
					req.message = msg;
					req.scene = sendToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			} catch (Exception e) {
				QLog.d("canyan", "sendVideo() exception :" + e.getMessage());
			}
		}
	}

	/**
	 * 微信分享第三方web页面
	 * 
	 * @param webpageUrl   分享的网页地址
	 * @param title 	   描述title
	 * @param description  描述 description
	 * @param bitmap
	 * @param sendToTimeline
	 */
	public static void sendWebPage(Context context, String webpageUrl, String title, String description, Bitmap bitmap, boolean sendToTimeline) {
		if (!TextUtils.isEmpty(webpageUrl)) {
			try {
				IWXAPI api = makeIWXAP(context);
				if (!api.isWXAppInstalled()) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_installed), Toast.LENGTH_SHORT).show();
				} else if (sendToTimeline && (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION)) {
					Toast.makeText(context, context.getString(R.string.atom_browser_weixin_errcode_not_support_timeline), Toast.LENGTH_SHORT).show();
				} else {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = webpageUrl;

					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = description;
					if (null != bitmap) {
						msg.thumbData = bmpToByteArray(bitmap, true);
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(TAG_WEBPAGE);
					req.message = msg;
					req.scene = sendToTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			} catch (Exception e) {
				QLog.d("canyan", "sendWebPage() exception :" + e.getMessage());
			}
		}
	}
	
	/**
	 * 根据bitmap转化为字节数组
	 * 
	 * @param bmp
	 * @param needRecycle
	 * @return
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		int i;
		int j;
		// The output square's side is the smaller dimension. A 300x200 (width x height) bitmap
		// gives 200, and a 120x400 one gives 120.
		if (bmp.getHeight() > bmp.getWidth()) {
			i = bmp.getWidth();
			j = bmp.getWidth();
		} else {
			i = bmp.getHeight();
			j = bmp.getHeight();
		}

		// RGB_565 has no alpha channel, so the resulting JPEG carries no transparency.
		Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565);
		Canvas localCanvas = new Canvas(localBitmap);

		int count = 0;
		byte[] bs;
		while (count < 6) {
			++count;
			// Source and destination rects are equal, so this copies the top-left square unscaled.
			// For 300x200 it keeps columns 0 to 199 and drops the rest.
			localCanvas.drawBitmap(bmp, new Rect(0, 0, i, j), new Rect(0, 0, i, j), null);
			// With needRecycle the source is recycled right after its one draw, so the caller must
			// not reuse it.
			if (needRecycle)
				bmp.recycle();
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			// The image is encoded as JPEG at quality 100. The working bitmap is recycled right
			// after, since only the bytes are kept.
			localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
			localBitmap.recycle();
			bs = localByteArrayOutputStream.toByteArray();
			// The method returns bs as soon as the stream closes. Only a throwing close leads to
			// another pass, and null comes back only after six such passes.
			try {
				localByteArrayOutputStream.close();
			} catch (Exception e) {
				i = bmp.getHeight();
				j = bmp.getHeight();
				continue;
			}
			return bs;
		}
		return null;
	}
	
	/**
	 * 获取html文件的byte数组
	 * @param url
	 * @return
	 */
	public static byte[] getHtmlByteArray(final String url) {
		// Returns the body of a request answered with 200, or null otherwise.
		URL htmlUrl = null;
		InputStream inStream = null;
		byte[] byt;
		try {
			htmlUrl = new URL(url);
			URLConnection connection = htmlUrl.openConnection();
			// The cast assumes an http or https URL. Any other scheme throws ClassCastException,
			// which is logged and leaves inStream null.
			HttpURLConnection httpConnection = (HttpURLConnection)connection;
			// For any status other than 200 inStream stays null, and inputStreamToByte then fails
			// on it and returns null. Callers therefore see null both for errors and for non-200
			// replies.
			if(httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inStream = httpConnection.getInputStream();
			}
		} catch (Exception e) {
			QLog.d("canyan", "getHtmlByteArray() exception : " + e.getMessage());
		}
		
		byt = inputStreamToByte(inStream);
		
		return byt;
	}
	
	/**
	 * 把一个输入流转换成字节数组
	 * @param is
	 * @return
	 */
	public static byte[] inputStreamToByte(InputStream is) {
		try{
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		// Copies one byte per read() until end of stream (-1). The stream is not closed here, so
		// the caller keeps ownership of it.
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
		}catch(Exception e) {
			QLog.d("canyan", "inputStreamToByte() exception : " + e.getMessage());
		}
		return null;
	}
	
	 /** read the data from specified File 
     * @param fileName : file path
     * @param offset : position to start reading from
     * @param len : length of the data to read, -1 for the whole file
     * @return the read byte[] ，or null if error occurs
     */
    public static byte[] readFromFile(String fileName, int offset, int len) {
        byte[] b = null;
        
        //判断文件是否存在
        if( fileName == null ){
            return null;
        }
        File sourceFile = new File(fileName);
        if( !sourceFile.exists() ){
            QLog.i("canyan", "readFromFile(): file not found", new Object[0]);
            return null;
        }

        // -1 means the whole file. The long length is cast to int, so this path assumes a file
        // shorter than Integer.MAX_VALUE bytes.
        if( len == -1){
            len = (int)sourceFile.length();
        }

        QLog.d("canyan", "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len), new Object[0]);

        if( offset < 0 ){
            QLog.d("canyan", "readFromFile invalid offset:" + offset, new Object[0]);
            return null;
        }
        if( len <= 0 ){
            QLog.d("canyan", "readFromFile invalid len:" + len, new Object[0]);
            return null;
        }
        // Range check: for a 100-byte file, offset 40 with len 60 ends at 100 and passes, while
        // len 70 ends at 110 and returns null.
        if( offset + len > (int)sourceFile.length() ){
            QLog.d("canyan", "readFromFile invalid file len:" + sourceFile.length(), new Object[0]);
            return null;
        }

        try {            
            RandomAccessFile in = new RandomAccessFile(fileName, "r");
            b = new byte[len];
            // seek then readFully reads exactly len bytes starting at offset.
            in.seek(offset);
            in.readFully(b);
            in.close();
            
        }catch(Exception e){
            QLog.d("canyan", "readFromFile : errMsg = " + e.getMessage(), new Object[0]);
            e.printStackTrace();
        }
        return b;
    }
	
	/**
	 * 生成分享事务标识
	 * 
	 * @param type
	 * @return
	 */
	private static String buildTransaction(String type) {
		// An empty type gives the bare time in milliseconds, and otherwise the type is prefixed,
		// e.g. "text" at 12345 ms gives "text12345". Two sends of the same kind in the same
		// millisecond get the same id.
		return (TextUtils.isEmpty(type)) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
