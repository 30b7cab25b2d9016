/*
 * Builds the hybrid environment settings from the app's package data when constructed. Debuggable
 * builds switch to non-release mode, the scheme is the base prefix plus the hybrid id without
 * underscores, and vid is the base version plus the installed versionCode. The constructor copies
 * these into the inherited fields and reads a device id into uid. It then pushes pid and vid into
 * the shared resource parameters, and picks the beta resource server when not in release mode.
 */
package com.lantalio.hotel.ugc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.model.CommonParam;

public class Config extends GlobalEnv.HyConfig {


    public boolean isRelease = true;

    /**
     * scheme:projectname
     */
    public String scheme = "qunarhyaphone";

    /**
     * vid即大HY版本号
     */
    public String vid = "";

    /**
     * 业务线
     */
    public String pid = "30050";


    /**
     * 大HY的安卓基准版本号
     */
    private final static int ANDROID_VERSION = 60001000;

    /**
     * 正式资源服务器地址
     */
    private final static String releaseServerUrl="http://hybrid.vendor.example/hybridUpgrade";

    /**
     * beta资源服务器地址
     */
    private final static String betaServerUrl="http://beta.vendor.example:8038/hybridUpgrade";


    /**
     * 资源更新服务器地址
     */
    private String resourceServerUrl=releaseServerUrl;

    /**
     * 业务线名称 urlscheme中projectname需要
     */
    private String hybridId = "hotel_ugc_sleep";

    public boolean isNeedResourceIntercept;

    public Config(Context context) {
        if(isDebugMode(context)) {
            isRelease = false;
        }
        // isRelease must be settled before this copy and before setResourceParam, which reads it
        // to choose the server.
        super.isRelease = isRelease;
        // The hybrid id hotel_ugc_sleep gives the suffix hotelugcsleep, which is appended to the
        // base scheme.
        super.scheme = scheme+removeUnderline(hybridId);
        // With versionCode 9 this is 60001000 + 9 = 60001009, and since vid starts empty the
        // concatenation gives "60001009".
        int version = ANDROID_VERSION+getVersionCode(context);
        vid = vid+version;
        super.vid = vid;
        super.pid = pid;
        uid = getDeviceId(context);
        // 资源更新获取
        isNeedResourceIntercept = true;
        // Runs last so that pid and vid have their final values when they are copied into the
        // shared parameters.
        setResourceParam();
    }


    public String getResourceServerUrl() {
        return resourceServerUrl;
    }

    public String getHybridId() {
        return hybridId;
    }

    /**
     * 设置更新参数
     */
    private void setResourceParam(){
        CommonParam commonParam = HyResInitializer.getCParam();
        commonParam.pid = pid;
        commonParam.vid = vid;

        if(!isRelease) {
            resourceServerUrl = betaServerUrl;
        }

    }

    /**
     * 获取versionCode
     * @param context
     * @return
     */
    private  int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails, which leaves vid at the bare base version.
        int code =0;
        try {
            PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 判断是否是调试模式
     * @param context
     * @return
     */
    private boolean isDebugMode(Context context) {
        ApplicationInfo info= context.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 去掉字符串中的下划线
     * @param str
     */
    private String removeUnderline(String str) {
        return str.replaceAll("_","");
    }

    /**
     * 获取deviceId imei 此处注意权限
     */
    private String getDeviceId(Context context) {
        // Any exception, including one from a missing permission, yields the empty string.
        String deviceId= "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;

    }

}
