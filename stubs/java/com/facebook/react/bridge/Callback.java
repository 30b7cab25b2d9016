// Stand-in for React Native's com.facebook.react.bridge.Callback (the fork this app was built on).
package com.facebook.react.bridge;

/** A JS function handed to a module method; the fork accepts plain Java objects as arguments. */
public interface Callback {
    void invoke(Object... args);
}
