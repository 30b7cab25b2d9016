/*
 * Sets up the hybrid runtime once per app start, and only in the process whose name equals the
 * package name, so other processes skip all of it. It builds the Config and feeds its values to
 * the React layer and the global environment. It then registers the cookie sync, resource updates,
 * bundled offline packages, global plugins, the foreground listener, statistics, push and the web
 * view factory. Debug-only tools are switched on when the build is debuggable. The static config
 * and context set here are read elsewhere through getConfig and getContext.
 */
package com.lantalio.hotel.ugc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.browser.patch.plugin.CheckApps;
import com.lantalio.atom.browser.patch.plugin.deviceInfo.DeviceInfoPlugin;
import com.lantalio.atom.browser.patch.plugin.photo.PhotoPlugin;
import com.lantalio.atom.browser.patch.plugin.uploadpic.ImageUploadPlugin;
import com.lantalio.atom.browser.patch.plugin.uploadpic.ImageUploadPluginV1;
import com.lantalio.atom.browser.plugin.common.CommPlugin;
import com.lantalio.atom.browser.plugin.webview.WebViewControlPlugin;
import com.lantalio.atom.browser.plugin.webview.WebViewPlugin;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hotel.ugc.plugin.AppStatus;
import com.lantalio.hotel.ugc.plugin.ChannelPlugin;
import com.lantalio.hotel.ugc.reactplugin.ReactOpenPlugin;
import com.lantalio.hy.IRealWebView;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.baidumap.plugin.HotelMapLocationPlugin;
import com.lantalio.hy.baidumap.plugin.HotelNavigationPlugin;
import com.lantalio.hy.baidumap.plugin.MapLocationPlugin;
import com.lantalio.hy.baidumap.plugin.PositionPlugin;
import com.lantalio.hy.hywebview.HyAndroidWebView;
import com.lantalio.hy.hywebview.HyIWebView;
import com.lantalio.hy.hywebview.xwalk.dynamic.CrossWalkInitializer;
import com.lantalio.hy.plugin.datatransfer.DataTransfer;
import com.lantalio.hy.plugin.network.NetworkType;
import com.lantalio.hy.plugin.scheme.SendScheme;
import com.lantalio.hy.qbug.HyQbugManager;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.statistics.Statistics;
import com.lantalio.hy.util.Foreground;
import com.lantalio.hy.util.LogTool;
import com.vallalia.hy.share.QShareConstent;
import com.vallalia.hy.share.SharePlugin;
import com.vallalia.react.ReactInits;
import com.vallalia.wagon.push.HyPushManager;

import java.util.ArrayList;
import java.util.List;

public class HyApplication extends QApplication {

    /**
     *  config
     */
    private static Config config = null;

    /**
     * Set in every process before the main-process check, whereas config is assigned only in the
     * main process and stays null in other processes.
     */
    private static Context context = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initializer below runs; ForegroundListenerImpl reads it through
        // getContext.
        context = this;

        String packageName = context.getPackageName();
        String processName = getCurProcessName(context);

        // 只在主进程中初始化
        if ((!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(processName)) && packageName.equals(processName)) {

            // 初始化获取到config对象
            QShareConstent.WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
            // Config must be built before anything below reads vid, pid, isRelease or the resource
            // server url, and its constructor also fills the shared resource parameters.
            config = new Config(this);

            ReactInits.init(this);
            ReactInits.vid = config.vid;
            ReactInits.pid = config.pid;
            // 初始化各种环境变量
            GlobalEnv.getInstance().init(config);
            //初始化同步cookie回调
            ProjectManager.getInstance().setSyncCookieCallback(new CookieSync());
            // 是否需要资源更新
            ProjectManager.getInstance().setNeedResourceIntercept(config.isNeedResourceIntercept);
            //是否需要资源拦截设置代理服务器地址
            if (config.isNeedResourceIntercept) {
                // The server url must be set before the update request is sent. A failing request
                // is only logged and does not stop the rest of startup.
                HyResInitializer.getInstance(this).setServerUrl(config.getResourceServerUrl());
                try {
                    HyResInitializer.getInstance(this).sendUpdateRequest();
                } catch (Exception e) {
                    LogTool.e("TEST", "离线资源包更新异常。", e);
                }
            }

            //初始化离线包
            HyResInitializer hyResInitializer = HyResInitializer.getInstance(this);
            // Each offline package is registered together with its paired md5 asset file, and both
            // names must match files present in assets.
            hyResInitializer.regiestNewModuleFromAssert(getAssets(), "hotel_ugc_sleep_97_20160401192339.qp", "hotel_ugc_sleep_97_20160401192339.qpmd5");
            hyResInitializer.regiestNewModuleFromAssert(getAssets(), "hotel_ugc_sleep_rn_android_3_20160401195345.qp", "hotel_ugc_sleep_rn_android_3_20160401195345.qpmd5");

            // 加载全局插件
            addGlobalplugins();

            // Foreground tracking starts only on API 14 and later, so older devices never clear
            // notifications when the app returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Foreground.init(this);
                Foreground.get().addListener(new ForegroundListenerImpl());
            }

            // The bug-reporting tool runs only in debuggable builds, so the isRelease value passed
            // to it is always false.
            if (!config.isRelease) {
                // 初始化Qbug
                HyQbugManager.getInstance().init(this, "YOUR_QBUG_APP_KEY", config.isRelease);
            }

            // Release builds report the channel read from the manifest metadata, while debuggable
            // builds report a fixed test channel.
            if (config.isRelease) {
                // 初始化统计
                Statistics.start(this, "YOUR_STATISTICS_APP_KEY", getApplicationMetaData(this, "QUNAR_CHANNEL"));
            } else {
                Statistics.start(this, "YOUR_STATISTICS_APP_KEY", "test");
            }

            // 个推初始化
            HyPushManager hyPushManager = HyPushManager.getInstance();
            hyPushManager.init(this);

            //xwalk初始化
            ProjectManager.getInstance().setIRealWebView(new RealWebViewImpl());
            CrossWalkInitializer.getInstance(this).sendCheckCrossRequest();

            // React debug mode follows the same debuggable check as the rest of startup.
            if (config.isRelease) {
                ReactInits.debug = false;
            } else {
                ReactInits.debug = true;
            }
        }

    }



    /**
     * 获取当前进程号对应的进程名
     *
     * @param context
     * @return 进程名
     */
    private String getCurProcessName(Context context) {

        // Matches the running processes against this process id. It returns null if none matches,
        // which makes onCreate skip initialization.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Factory registered with ProjectManager during startup; each call creates a new Android web
     * view bound to the requesting activity.
     */
    class RealWebViewImpl implements IRealWebView {

        @Override
        public HyIWebView getRealWebView(final Activity activity) {

            HyIWebView iWebView = new HyAndroidWebView();

            iWebView.createView(activity);

            return iWebView;
        }
    }

    public static Config getConfig() {
        return config;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 加载全局插件
     */
    private void addGlobalplugins() {
        // Plugins are registered by class name, so renaming or moving any of these classes changes
        // the name that gets registered.
        List<String> plugins = new ArrayList<String>();
        plugins.add(WebViewPlugin.class.getName());
        plugins.add(NetworkType.class.getName());
        plugins.add(SendScheme.class.getName());
        plugins.add(PositionPlugin.class.getName());
        plugins.add(HotelNavigationPlugin.class.getName());
        plugins.add(HotelMapLocationPlugin.class.getName());
        plugins.add(MapLocationPlugin.class.getName());
        plugins.add(PhotoPlugin.class.getName());
        plugins.add(ImageUploadPlugin.class.getName());
        plugins.add(ImageUploadPluginV1.class.getName());
        plugins.add(CommPlugin.class.getName());
        plugins.add(WebViewControlPlugin.class.getName());
        plugins.add(SharePlugin.class.getName());
        plugins.add(DataTransfer.class.getName());
        plugins.add(DeviceInfoPlugin.class.getName());
        plugins.add(AppStatus.class.getName());
        plugins.add(ChannelPlugin.class.getName());
        plugins.add(ReactOpenPlugin.class.getName());
        plugins.add(CheckApps.class.getName());
        ProjectManager.getInstance().addGlobalPlugins(plugins);
    }

    /**
     * 获取metadata参数值
     *
     * @param ctx
     * @param key metadata name
     * @return metadata value
     */
    private String getApplicationMetaData(Context ctx, String key) {
        // Returns null if the package lookup fails or the key is absent from the metadata.
        String value = null;
        ApplicationInfo appInfo = null;
        PackageManager packageManager = ctx.getPackageManager();
        try {
            appInfo = packageManager.getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
