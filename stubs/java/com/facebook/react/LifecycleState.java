// Stand-in for React Native's com.facebook.react.LifecycleState (0.20 era).
package com.facebook.react;

public enum LifecycleState {
    /**
     * React Native also has BEFORE_RESUME, which this stub lacks.
     */
    RESUMED,
}
