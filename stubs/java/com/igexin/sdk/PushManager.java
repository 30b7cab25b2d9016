// Stand-in for the Getui push SDK (com.igexin.sdk, old receiver-based version). It stands for the
// push service: the service's messages are the broadcasts the app's PushReceiver takes. initialize
// starts the service for the application, which answers with action 10002 and the "clientid" of
// this install (made on the first start, then kept); a message (10001 with "payload" bytes,
// "taskid", "messageid") is sent by a test or a run as the service would. sendFeedbackMessage
// reports an action on a received message back to it (logged here).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    /** The action the manifest's PushReceiver listens to, with the app id left as a placeholder. */
    private static final String ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";

    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Log.i(TAG, "push service started for " + context.getPackageName());
        SharedPreferences prefs = context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).apply();
        }
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", cid);
        context.sendBroadcast(intent);
    }

    public void sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.i(TAG, "feedback taskid=" + taskid + " messageid=" + messageid + " actionid=" + actionid);
    }
}
