/*
 * Handles the two in-app broadcasts from PushReceiver. A client id is saved through ClientId. A
 * message is wrapped as {"activeFlag": foreground, "data": payload}. It is sent to the page at
 * once only when the plugin is enabled and the app is in the foreground. Otherwise it is stored in
 * GetuiData, and if the app is in the background a notification is shown. Tapping that
 * notification leads to MyActivityListener delivering the stored message.
 */
package com.vallalia.wagon.push.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.lantalio.hy.util.Foreground;
import com.lantalio.hy.util.LogTool;
import com.vallalia.wagon.push.R;
import com.vallalia.wagon.push.notification.ClientId;
import com.vallalia.wagon.push.notification.GetuiData;
import com.vallalia.wagon.push.notification.NotifyMessagePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMainThreadReceiver extends BroadcastReceiver{
	
	public static final String ACTION = "action";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("com.vallalia.hy.push.data")) {
			String info = intent.getStringExtra("data");
			
			LogTool.i("TEST", "PushMainThreadReceiver:"+info);
			LogTool.i("TEST", "SendMessage.getInstance().getEnable():"+NotifyMessagePlugin.isEnable());
			boolean flag = false;
			// With no Foreground instance, flag stays false and the app counts as being in the
			// foreground.
			if (Foreground.get() != null) {
				flag =Foreground.get().isBackground();
			}
			LogTool.i("TEST", "flag:"+flag);
			JSONObject obj = new JSONObject();
			try {
				obj.put("activeFlag", !flag);
				// activeFlag is put first, so if the payload is not a JSON object the wrapper
				// still carries activeFlag and only lacks data.
				JSONObject o = new JSONObject(info);
				obj.put("data", o);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Example: in the foreground with the plugin not yet enabled, the message is stored
			// without a notification and receiveJsMsg sends it later.
			if (NotifyMessagePlugin.isEnable() && !flag) {
				NotifyMessagePlugin.sendMessage(obj.toString());
			} else {
				GetuiData.getInstance().setGetuiInfo(obj.toString());
				if (flag) {
					// The notification gets the raw payload, not the wrapper, so it reads "title"
					// from the payload itself.
					showNotification(context,info);
				}
			}
		} else if(intent.getAction().equals("com.vallalia.hy.push.clientid")) {		  	

		  	String cid = intent.getStringExtra("clientid");
		  	ClientId.setClientId(context, cid);
		  	
		  	LogTool.i("TEST", "PushMainThreadReceiver:"+cid);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showNotification(Context context, String data) {
		String title = "";
		try {
			JSONObject obj = new JSONObject(data);
			// optString yields "" when "title" is missing, and title also stays "" if the data is
			// not JSON.
			title = obj.optString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder mBuilder = new Notification.Builder(context)
				.setContentTitle(
						context.getResources().getString(R.string.app_name))
				.setContentText(title).setSmallIcon(R.drawable.hy_ic_launcher);
		Class cls = null;
		try {
			// The activity class name is the lower-cased package name plus ".SchemeParseActivity".
			// If that class is not found, an intent with no target is used.
			String nameClass = context.getPackageName().toLowerCase() + ".SchemeParseActivity";
			cls = Class.forName(nameClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = cls != null ? new Intent(context, cls) : new Intent();
		// NEW_TASK is needed because the start comes from a non-activity context. SINGLE_TOP makes
		// an activity already on top receive onNewIntent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(ACTION, "push");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pi);
		Notification notification = mBuilder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = Color.GREEN;
		// The LED blinks green, on for 300 ms and off for 1000 ms.
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		// Id 0 is always used, so each new notification replaces the previous one.
		notificationManager.notify(0, notification);
	}
    
}
