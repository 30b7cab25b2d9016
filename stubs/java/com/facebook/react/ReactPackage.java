// Stand-in for React Native's com.facebook.react.ReactPackage: what a ReactInstanceManager is built
// with; it gives the native modules for each new React context.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    /**
     * React Native's interface also asks each package for JS modules and view managers.
     */
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
