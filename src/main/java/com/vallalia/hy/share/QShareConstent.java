/*
 * Process-wide static holder used by the share code: broadcast keys, share-type identifiers,
 * activity request codes and the WeChat app id that WeChatShareUtil.makeIWXAP reads. Besides
 * constants it keeps mutable static slots, one ContextParam and JSResponse pair per channel plus a
 * few boolean flags. Any caller can overwrite these slots. They start as null or false, and
 * nothing here clears them.
 */
package com.vallalia.hy.share;

import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;

public class QShareConstent {
	public static final String  BROADCAST_RESULT_EVENT = "share.event.name";
	
	public static final String BROADCAST_SHARE_RESULT = "SHARE_RESULT";
	public static final String BROADCAST_SHARE_CHANNEL = "SHARE_CHANNEL";
	public static final String BROADCAST_ACITON = "com.vallalia.share.response";
	public static String SHARE_TYPE_WXWEBTIMELINE = "wx_sendWebPageToTimeline";// 微信网页分享到朋友圈
    public static String SHARE_TYPE_WXWEBFRIEND = "wx_sendWebPageToSession";// 微信网页分享给好友
    
    public static final String BROADCAST_RESULT_WX = "share.wx.response";

    /**
     * Not final, and makeIWXAP reads it only when it first creates the cached api, so it has to be
     * set before the first share call to take effect.
     */
    public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    public static ContextParam commonParam = null;// 保存页面第一次加载传过来的参数 
    public static JSResponse commonParamRes = null;// 保存页面第一次加载传过来的参数 对应的回调对象
    
    public static JSResponse shareWXHtmlImageLineRes = null; // 用户分享时回调用的对象
    
    /**
     * 1001, 1002 and 1003 are distinct, so a result carrying one of them maps to exactly one of
     * these requests.
     */
    public static final int REQUEST_CODE_OPEN_CAMERA = 1001; // 打开照相功能
    public static final int REQUEST_CODE_OPEN_PHOTO_ALBUM = 1002; // 打开相册
    public static final int REQUEST_CODE_SCAN_QRCODE = 1003; // 扫描二维码
    // 各分享渠道的参数及回调对象
    public static ContextParam weixinTimeline = null;
    public static JSResponse shareWXTimelineRes = null;
    
    public static ContextParam weixinFriend = null;
    public static JSResponse shareWXFriendsRes = null;
    public static ContextParam weibo = null;
    public static JSResponse weiboRes = null;
    public static ContextParam tencentWeibo = null;
    public static JSResponse tencentWeiboRes = null;
    public static ContextParam qqFriend = null;
    public static JSResponse qqFriendRes = null;
    public static ContextParam sms = null;
    public static JSResponse smsRes = null;
    public static ContextParam email = null;
    public static JSResponse emailRes = null;
    
    
    public static boolean timelineItem = false; // 朋友圈分享
    public static boolean friendsItem = false; // 微信朋友 分享
    public static boolean htmlTimeLineItem = false; // 微信朋友圈网页分享
    
    public static final String TOUCH_IMAGE_UPLOAD = "h_hcomplain_upload";
	
	
}
