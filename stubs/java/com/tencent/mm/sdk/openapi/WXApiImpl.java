// Stand-in for the old WeChat open SDK (libammsdk, com.tencent.mm.sdk). It stands for the WeChat
// app itself: "installed" is whatever the package manager says of com.tencent.mm, and the API
// level WeChat supports is that package's meta-data "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION"
// (int, 0 when absent). sendReq starts WeChat (package com.tencent.mm, action
// com.tencent.mm.sdk.openapi.SEND) with the request in the extras: _wxapi_command_type (2 = send
// message), _wxapi_basereq_transaction, _wxapi_sendmessagetowx_req_scene (0 chat, 1 timeline),
// _wxobject_title/_description/_thumbdata, _wxobject_identifier_ (media object class) and the
// object's fields (_wxwebpageobject_webpageUrl, _wximageobject_imageData/imagePath/imageUrl,
// _wxtextobject_text, ...), plus _mmessage_appId and _mmessage_appPackage, the app to answer.
// WeChat answers by starting <appPackage>.wxapi.WXEntryActivity with _wxapi_command_type,
// _wxapi_baseresp_errcode and _wxapi_baseresp_transaction, which handleIntent reads back.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class WXApiImpl implements IWXAPI {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String SEND_ACTION = "com.tencent.mm.sdk.openapi.SEND";
    static final String SDK_VERSION_META = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWXAppSupportAPI() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE,
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt(SDK_VERSION_META, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        Bundle extras = new Bundle();
        req.toBundle(extras);
        Intent intent = new Intent(SEND_ACTION);
        intent.setPackage(WECHAT_PACKAGE);
        intent.putExtras(extras);
        intent.putExtra("_mmessage_appId", appId);
        intent.putExtra("_mmessage_appPackage", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || handler == null) {
            return false;
        }
        if (extras.getInt("_wxapi_command_type", 0) == SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
        return false;
    }
}
