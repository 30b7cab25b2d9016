// Stand-in for React Native's com.facebook.react.ReactRootView: the view a JS module is started in.
// There is no JS engine, so nothing is drawn in it; it holds the module and its initial props.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private String mJSModuleName;
    private Bundle mLaunchOptions;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle launchOptions) {
        mJSModuleName = moduleName;
        mLaunchOptions = launchOptions;
        reactInstanceManager.start();
    }
}
