// Stand-in for the fork of React Native's com.facebook.react.ReactInstanceManager. It is the host:
// it holds the packages it was built with, creates their native modules for each new
// ReactApplicationContext, and loads the JS bundle from the hybrid package (setQunarHybridId /
// setQunarUrl) or the bundle asset. There is no JS engine: whether the bundle could be loaded is
// told to the handler given with setInitReactHandler, what = 0 (loaded) or 1 (not loaded).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIManagerModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Every step here runs synchronously inside recreateReactContext, and without a JS engine the
 * bundle is only read as text; React Native 0.20 builds the context on a background task and then
 * runs the bundle in its engine.
 */
public class ReactInstanceManager {

    public static final int MSG_BUNDLE_LOADED = 0;
    public static final int MSG_BUNDLE_FAILED = 1;

    private final Application mApplication;
    private final String mBundleAssetName;
    private final List<ReactPackage> mPackages;
    private final String mQunarHybridId;
    private final String mQunarUrl;
    private final Handler mInitReactHandler;
    private final DevSupportManager mDevSupportManager;

    private ReactApplicationContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    private ReactInstanceManager(Builder builder) {
        mApplication = builder.mApplication;
        mBundleAssetName = builder.mBundleAssetName;
        mPackages = new ArrayList<>(builder.mPackages);
        mQunarHybridId = builder.mQunarHybridId;
        mQunarUrl = builder.mQunarUrl;
        mInitReactHandler = builder.mInitReactHandler;
        mDevSupportManager = new DevSupportManager(this, builder.mUseDeveloperSupport);
    }

    public static Builder builder() {
        return new Builder();
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    /** A root view starts the app: the first one creates the React context. */
    void start() {
        if (mCurrentReactContext == null) {
            recreateReactContext();
        }
    }

    /** A new context with new modules from every package, then the bundle is loaded for it. */
    public void recreateReactContext() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onDestroy();
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        CatalystInstance catalystInstance = new CatalystInstance();
        reactContext.initializeWithInstance(catalystInstance);
        catalystInstance.register(new UIManagerModule(reactContext));
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                catalystInstance.register(module);
            }
        }
        if (mCurrentActivity != null) {
            reactContext.onResume(mCurrentActivity);
        }
        mCurrentReactContext = reactContext;

        String jsBundle = loadJSBundle();
        if (mInitReactHandler != null) {
            mInitReactHandler.sendEmptyMessage(jsBundle != null ? MSG_BUNDLE_LOADED : MSG_BUNDLE_FAILED);
        }
    }

    private String loadJSBundle() {
        if (!TextUtils.isEmpty(mQunarHybridId) || !TextUtils.isEmpty(mQunarUrl)) {
            return HybridBundleLoader.load(mQunarHybridId, mQunarUrl, mBundleAssetName);
        }
        try {
            return nonEmpty(readFully(mApplication.getAssets().open(mBundleAssetName)));
        } catch (IOException e) {
            return null;
        }
    }

    static String nonEmpty(String script) {
        return script == null || script.trim().isEmpty() ? null : script;
    }

    static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public void onResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onResume(activity);
        }
    }

    /**
     * Only the back handler is dropped, and the activity stays current; React Native also pauses
     * the current React context here.
     */
    public void onPause() {
        mDefaultBackButtonImpl = null;
    }

    /** Without JS to take the back press first, it goes straight to the host's default. */
    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        mCurrentActivity = null;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onDestroy();
            mCurrentReactContext = null;
        }
    }

    public void showDevOptionsDialog() {
        mDevSupportManager.showDevOptionsDialog(mCurrentActivity);
    }

    public static class Builder {
        private Application mApplication;
        private String mBundleAssetName;
        private final List<ReactPackage> mPackages = new ArrayList<>();
        private boolean mUseDeveloperSupport;
        private String mQunarHybridId;
        private String mQunarUrl;
        private Handler mInitReactHandler;

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            mBundleAssetName = bundleAssetName;
            return this;
        }

        /** The module name the packager serves the bundle under: no packager here, so unused. */
        public Builder setJSMainModuleName(String jsMainModuleName) {
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            mPackages.add(reactPackage);
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            mUseDeveloperSupport = useDeveloperSupport;
            return this;
        }

        /** No JS engine here whose lifecycle it would set, so unused. */
        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            return this;
        }

        public Builder setQunarHybridId(String hybridId) {
            mQunarHybridId = hybridId;
            return this;
        }

        public Builder setQunarUrl(String url) {
            mQunarUrl = url;
            return this;
        }

        public Builder setInitReactHandler(Handler handler) {
            mInitReactHandler = handler;
            return this;
        }

        public ReactInstanceManager build() {
            return new ReactInstanceManager(this);
        }
    }
}
