/*
 * Lazily created singleton reporting device details; init must run before getIMEI, because the
 * TelephonyManager stays null until then, while the Build-based getters need no init.
 */
package com.lantalio.hy.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneInfo {
	private Context mContext = null;
	private TelephonyManager tm = null;
	
	private static PhoneInfo mPhoneInfo = null;
	
	private PhoneInfo(){
		
	}
	
	public static PhoneInfo getInstance(){
		if(mPhoneInfo==null){
			mPhoneInfo = new PhoneInfo();
		}
		return mPhoneInfo;
	}
	
	public void init(Context context){
		this.mContext = context;
		tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getIMEI(){
		return tm.getDeviceSoftwareVersion();
	}
	
	public String getFingerPrint(){
		return Build.FINGERPRINT;
	}
	
	public String getModel(){
		return Build.MODEL;
	}
	
	public String getManufacturer(){
		return Build.MANUFACTURER;
	}
}
