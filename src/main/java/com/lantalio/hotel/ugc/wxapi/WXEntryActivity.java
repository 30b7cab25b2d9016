/*
 * Receives share results from the IWXAPI SDK and passes them on inside the app as a local
 * broadcast. onCreate and onNewIntent each hand the launching intent to an api object created with
 * the configured app id, which then calls back onReq or onResp. onResp turns a send-message result
 * into 0 or 1, broadcasts it, and finishes the activity for every response type.
 */
package com.lantalio.hotel.ugc.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lantalio.hy.ProjectManager;
import com.lantalio.tools.log.QLog;
import com.vallalia.hy.share.QShareConstent;
import com.vallalia.hy.share.wxapi.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享的WXEntryActivity必须放在wxapi下
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private final static String TAG = WXEntryActivity.class.getSimpleName();

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both arguments turns off the transition animations.
        overridePendingTransition(0, 0);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, QShareConstent.WEIXIN_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before that intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        QLog.d(TAG, "     onResp resp:" + resp, new Object[0]);
        QLog.d(TAG, "     onResp errCode:" + resp.errCode, new Object[0]);
        QLog.d(TAG, "    onResp transaction:" + resp.transaction, new Object[0]);

        if (resp instanceof SendMessageToWX.Resp) {
            checkSendMessageResp((SendMessageToWX.Resp) resp);
        }
        // Finishes for every response, including responses that are not send results, which send
        // no broadcast.
        finish();
    }

    /**
     * 检查分享结果
     * resp.errCode:
     *  -4：认证被否决
     *  -2：用户取消
     *  -3：发送失败
     *  -1：错误
     *   0：成功
     */
    private void checkSendMessageResp(SendMessageToWX.Resp resp) {
        // Only success gives 0. Cancel and every other code give 1, so a receiver cannot tell a
        // cancel from a failure.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                setOnRespBroadCast(1);
                break;
            case BaseResp.ErrCode.ERR_OK:
                setOnRespBroadCast(0);
                break;
            default:
                setOnRespBroadCast(1);
                break;
        }
    }

    /**
     * Puts the same result under two keys, adds a fixed channel label, and sends through
     * LocalBroadcastManager on the app context, so only receivers registered in this process get
     * it.
     */
    private void setOnRespBroadCast(int result) {
        Intent respIntent = new Intent();
        respIntent.setAction("com.vallalia.share.response");
        respIntent.putExtra("share.wx.response", result);
        respIntent.putExtra("SHARE_RESULT", result);
        respIntent.putExtra("SHARE_CHANNEL", "\u5fae\u4fe1");
        LocalBroadcastManager.getInstance(ProjectManager.getInstance().getContext()).sendBroadcast(respIntent);
    }
}
