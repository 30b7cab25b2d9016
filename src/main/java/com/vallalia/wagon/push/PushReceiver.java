/*
 * Receives the push SDK's broadcasts. The int extra "action" selects whether the payload or the
 * client id is forwarded. Each is re-sent as an in-app broadcast for PushMainThreadReceiver:
 * "com.vallalia.hy.push.data" carries the payload and "com.vallalia.hy.push.clientid" carries the
 * id.
 */
package com.vallalia.wagon.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.lantalio.hy.util.LogTool;

/**
 * 用于接收个推服务发送的广播，包括CID和透传消息。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent) {
			LogTool.i("TEST", "intent:"+intent);
		} else {
			Bundle bundle = intent.getExtras();
			// Action values other than the two cases fall through and nothing is sent.
			switch (bundle.getInt("action")) {
			case 10001:

				// 获取透传（payload）数据
				byte[] payload = bundle.getByteArray("payload");
				// 获取到来消息的taskId、messageId
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				LogTool.i("TEST", "taskid:"+taskid+"; messageid:"+messageid);
				Intent dataIntent = new Intent("com.vallalia.hy.push.data");
				// setPackage limits delivery to receivers in this app.
				dataIntent.setPackage(context.getPackageName());
				// The bytes are decoded with the platform default charset, which is UTF-8 on
				// Android.
				String data = new String(payload);
				dataIntent.putExtra("data", data);
				LogTool.i("TEST", "data:"+data);
				context.sendBroadcast(dataIntent);

				// The feedback is sent after the rebroadcast, using the task and message ids read
				// above.
				PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				break;
			case 10002:
				String cid = bundle.getString("clientid");
				Intent cidIntent = new Intent("com.vallalia.hy.push.clientid");
				cidIntent.setPackage(context.getPackageName());
				cidIntent.putExtra("clientid", cid);
				LogTool.i("TEST", "clientid:"+cid);
				context.sendBroadcast(cidIntent);
				break;
			}
		}
	}
}
