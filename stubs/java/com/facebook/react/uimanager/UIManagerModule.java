// Stand-in for the fork of React Native's com.facebook.react.uimanager.UIManagerModule: only the
// fork's resolveView. React Native gives each native view its react tag as view id.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class UIManagerModule extends ReactContextBaseJavaModule {

    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public View resolveView(int tag) {
        Activity activity = getCurrentActivity();
        return activity == null ? null : activity.findViewById(tag);
    }
}
