// Stand-in for React Native's com.facebook.react.bridge.ActivityEventListener (0.20 era).
package com.facebook.react.bridge;

import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
