/*
 * Saves and reads the push client id in the "ClientId" preferences under the key "clientId". Each
 * call builds a new SPUtil and replaces the static field. An empty string means no id has been
 * saved.
 */
package com.vallalia.wagon.push.notification;

import android.content.Context;

import com.lantalio.hy.util.SPUtil;

public class ClientId {
	private static final String PREFERENCES_NAME = "ClientId";
	private static final String CLIENT_ID = "clientId";
	private static SPUtil spUtil = null;

	public static String getClientId(Context context) {
		spUtil = new SPUtil(context, PREFERENCES_NAME);
		return spUtil.getString(CLIENT_ID, "");
	}
	
	public static void setClientId(Context context,String clientId) {
		spUtil = new SPUtil(context, PREFERENCES_NAME);
		spUtil.putString(CLIENT_ID, clientId);
	}
}
