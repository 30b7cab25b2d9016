/*
 * Keeps one lazily created instance that owns a single lifecycle callback object. init registers
 * that object on the application and then starts QBugManager with the given key and release flag.
 */
package com.lantalio.hy.qbug;

import android.app.Application;

import com.vallalia.qbug.sdk.QBugManager;

public class HyQbugManager {

    private static HyQbugManager hyQbugManager = null;
    private MyActivityLifecyc myActivityLifecyc = null;

    private HyQbugManager() {
        myActivityLifecyc = new MyActivityLifecyc();
    }

    public static HyQbugManager getInstance() {
        if (hyQbugManager == null) {
            hyQbugManager = new HyQbugManager();
        }
        return hyQbugManager;
    }

    public void init(Application application,String key,boolean isRelease){
        // Only activities created after this registration get a QBug.
        application.registerActivityLifecycleCallbacks(myActivityLifecyc);
        QBugManager.init(application,key,isRelease);
    }
}
