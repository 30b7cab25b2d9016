/*
 * Collects device facts as strings plus a root flag; most methods catch any exception and return
 * "" instead. getADID and getApnName read the static QBugConfig.ctx, which must be set before they
 * are called.
 */
package com.vallalia.qbug.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vallalia.qbug.sdk.QBugConfig;

import java.io.File;

/**
 * 设备环境信息，用于bugInsert的environment字段
 */
public class QBugDevicesUtils {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    /**
     * 是否root：常见位置存在su
     */
    public static boolean isRootDevice() {
        // Only checks whether a file exists at six fixed paths, returning true at the first one
        // found.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getADID() {
        try {
            // If QBugConfig.ctx is null, the resulting exception is caught and "" is returned.
            return Settings.Secure.getString(QBugConfig.ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSN() {
        return Build.SERIAL;
    }

    /**
     * 当前网络：wifi，移动网络的APN，无网络时为空
     */
    public static String getApnName() {
        try {
            ConnectivityManager cm = (ConnectivityManager) QBugConfig.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // For a non-wifi network the extra info, usually the APN, is preferred, with the type
            // name such as "MOBILE" when it is null.
            return info.getExtraInfo() == null ? info.getTypeName() : info.getExtraInfo();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SIM卡运营商代码(MCC+MNC)，如46000
     */
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 运营商代码转名称，未知代码原样返回
     */
    public static String getSimOperator(String operator) {
        if (TextUtils.isEmpty(operator)) {
            return "";
        }
        // Codes fall into three groups, each with one carrier name; "46001" maps to the second
        // group, and "46004", in no group, is returned unchanged.
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007") || operator.equals("46008")) {
            return "中国移动";
        } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return "中国联通";
        } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return "中国电信";
        }
        return operator;
    }
}
