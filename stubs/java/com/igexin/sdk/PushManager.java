// Stand-in for the Getui push SDK (com.igexin.sdk, old receiver-based version). It stands for the
// push service: the service's messages are the broadcasts the app's PushReceiver takes (extras
// "action" 10001 with "payload" bytes, "taskid", "messageid"; 10002 with "clientid"), sent by a
// test or a run as the service would. initialize starts the service for the application;
// sendFeedbackMessage reports an action on a received message back to it (logged here).
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    private static final PushManager instance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Log.i(TAG, "push service started for " + context.getPackageName());
    }

    public void sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.i(TAG, "feedback taskid=" + taskid + " messageid=" + messageid + " actionid=" + actionid);
    }
}
