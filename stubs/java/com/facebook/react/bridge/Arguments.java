// Stand-in for React Native's com.facebook.react.bridge.Arguments: makes the map that stands for a
// JS object.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
