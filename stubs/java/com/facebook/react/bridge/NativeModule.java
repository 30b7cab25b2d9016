// Stand-in for React Native's com.facebook.react.bridge.NativeModule.
package com.facebook.react.bridge;

/** A native module; JS reaches it under getName(). */
public interface NativeModule {
    String getName();
}
