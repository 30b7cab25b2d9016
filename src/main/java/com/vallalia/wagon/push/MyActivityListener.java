/*
 * When an activity receives a new intent carrying the extra action="push", this delivers the
 * stored push message to the page. The PendingIntent built in
 * PushMainThreadReceiver.showNotification sets that extra. Delivery happens only once the page has
 * enabled NotifyMessagePlugin.
 */
package com.vallalia.wagon.push;

import android.content.Intent;
import android.text.TextUtils;

import com.lantalio.hy.context.HyGlobalActivityListener;
import com.lantalio.hy.util.LogTool;
import com.vallalia.wagon.push.notification.GetuiData;
import com.vallalia.wagon.push.notification.NotifyMessagePlugin;

public class MyActivityListener extends HyGlobalActivityListener {

    @Override
    public void onNewIntent(android.content.Intent intent) {
        if (intent.hasExtra("action")) {
            String action = intent.getStringExtra("action");
            if ("push".equals(action)) {
                // If the plugin is not enabled yet, the message stays stored and receiveJsMsg
                // sends it later.
                if (NotifyMessagePlugin.isEnable()) {
                    String pushInfo = GetuiData.getInstance().getGetuiInfo();
                    if(!TextUtils.isEmpty(pushInfo)){
                        LogTool.i("TEST","已经收到离线推送消息："+pushInfo.toString());
                        NotifyMessagePlugin.sendMessage(pushInfo);
                        // Clearing after sending stops receiveJsMsg from delivering the same
                        // message a second time.
                        GetuiData.getInstance().delGetuiInfo();
                    }
                }
            }
        }
    };

}
