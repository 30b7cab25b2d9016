// Stand-in for the old WeChat open SDK (libammsdk, com.tencent.mm.sdk). It stands for the WeChat
// app itself: "installed" is whatever the package manager says of com.tencent.mm, and the API
// level WeChat supports is that package's version code. sendReq starts WeChat (package
// com.tencent.mm, action com.tencent.mm.sdk.openapi.SEND) with the request in the extras:
// transaction, scene (0 chat, 1 timeline), title, description, thumbData and the media object's
// fields (webpageUrl, imageData/imagePath/imageUrl, text, ...), plus appId and appPackage, the app
// to answer. WeChat answers by starting <appPackage>.wxapi.WXEntryActivity with errCode and
// transaction, which handleIntent reads back.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class WXApiImpl implements IWXAPI {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String SEND_ACTION = "com.tencent.mm.sdk.openapi.SEND";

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
            return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Bundle extras = new Bundle();
        req.toBundle(extras);
        Intent intent = new Intent(SEND_ACTION);
        intent.setPackage(WECHAT_PACKAGE);
        intent.putExtras(extras);
        intent.putExtra("appId", appId);
        intent.putExtra("appPackage", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Only WeChat's answer carries errCode; any other start of the activity is not handled.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (!intent.hasExtra("errCode")) {
            return false;
        }
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.fromBundle(intent.getExtras());
        handler.onResp(resp);
        return true;
    }
}
