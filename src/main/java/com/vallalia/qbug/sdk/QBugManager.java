/*
 * Entry point that records app settings in QBugConfig once, then starts log collection, a login
 * check and list loading.
 */
package com.vallalia.qbug.sdk;

import android.content.Context;

import com.vallalia.qbug.sdk.collector.LogCollector;
import com.vallalia.qbug.sdk.logic.LoginManager;
import com.vallalia.qbug.sdk.logic.ThirdListDataProvider;

import java.io.File;

public class QBugManager {
    private static boolean initFlag = false;

    public static void init(Context ctx, String appKey) {
        init(ctx, appKey, false);
    }

    public static void init(Context ctx, String appKey, boolean isRelease) {
        // Set on every call, even after setup, so a later call can still switch release mode.
        QBugConfig.isRelease = isRelease;
        // initFlag makes setup run at most once; release mode skips it entirely.
        if (!QBugConfig.isRelease && !initFlag) {
            initFlag = true;
            QBugConfig.ctx = ctx;
            QBugConfig.appKey = appKey;
            QBugConfig.appPackageName = ctx.getPackageName();
            // For package com.example.app on a slash-separator system this gives
            // QBug/com.example.app.
            QBugConfig.pathPrefix = "QBug" + File.separator + ctx.getApplicationInfo().packageName;
            LogCollector.getINSTANCE().collectTaskStart();
            loadData();
        }
    }

    private static void loadData() {
        LoginManager.getInstance().checkLogin();
        ThirdListDataProvider.getInstance().load();
    }
}
