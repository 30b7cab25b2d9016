/*
 * Classifies the active network: getNetworkType returns TYPE_NONE when nothing is connected,
 * TYPE_WIFI for Wi-Fi, a 2G, 3G or 4G bucket from the mobile subtype, and TYPE_UNKNOWN otherwise;
 * getNetworkTypeDescription turns that code into a short label.
 */
package com.lantalio.hy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetworkUtil {
    /**
     * The app's own codes returned by getNetworkType, not ConnectivityManager constants.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_UNKNOWN = 5;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // A null context yields null instead of throwing, so every public method reports no
        // connection.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected counts as TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Any type that is neither Wi-Fi nor mobile, such as Ethernet, is TYPE_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_UNKNOWN;
        }
        // Mobile subtypes map to generation buckets; for example, HSPA gives TYPE_3G and then the
        // label '3G'.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_4G;
            // Subtypes not listed, including an unknown subtype, fall through to TYPE_UNKNOWN.
            default:
                return TYPE_UNKNOWN;
        }
    }

    /**
     * 网络类型描述：none、wifi、2G、3G、4G、unknown
     */
    public static String getNetworkTypeDescription(Context context) {
        // Each TYPE_ constant maps to one label, and both an unlisted code and TYPE_UNKNOWN give
        // 'unknown'.
        switch (getNetworkType(context)) {
            case TYPE_NONE:
                return "none";
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2G";
            case TYPE_3G:
                return "3G";
            case TYPE_4G:
                return "4G";
            default:
                return "unknown";
        }
    }
}
