// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context native modules
// live in; it knows the current activity and hands activity results to the modules' listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private CatalystInstance mCatalystInstance;
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mCatalystInstance.getNativeModule(nativeModuleInterface);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    /**
     * Only the activity is recorded; React Native's context also calls onHostResume on its
     * lifecycle listeners here.
     */
    public void onResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onDestroy() {
        mActivityEventListeners.clear();
        mCurrentActivity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Starts the activity from the current activity so its result comes back through onActivityResult. */
    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        getCurrentActivity().startActivityForResult(intent, code, bundle);
        return true;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
