/*
 * A single instance, built when the class loads, wires push support into the app. init starts the
 * push SDK and registers NotifyMessagePlugin as a global plugin. It also adds a global activity
 * listener, so each call to init creates another MyActivityListener.
 */
package com.vallalia.wagon.push;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.lantalio.atom.browser.HyActivityManager;
import com.lantalio.hy.ProjectManager;
import com.vallalia.wagon.push.notification.NotifyMessagePlugin;

import java.util.ArrayList;
import java.util.List;

public class HyPushManager {

    private static HyPushManager pushManager = new HyPushManager();


    public static HyPushManager getInstance() {
        return pushManager;
    }

    private HyPushManager() {
    }

    public void init(Context context) {
        // The application context is passed so that a short-lived activity context is not handed
        // to the SDK.
        PushManager.getInstance().initialize(context.getApplicationContext());
        addPushPlugin();
        addActivityListener();
    }

    private void addPushPlugin() {
        List<String> plugins = new ArrayList<String>();
        // The plugin is registered by class name rather than as an instance.
        plugins.add(NotifyMessagePlugin .class.getName());
        ProjectManager.getInstance().addGlobalPlugins(plugins);
    }

    private void addActivityListener() {
        HyActivityManager.getInstance().addHyGlobalActivityListener(new MyActivityListener());
    }

}
