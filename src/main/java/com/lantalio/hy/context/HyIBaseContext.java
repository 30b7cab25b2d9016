/*
 * Contract of the host: it takes named messages with any payload, registers and unregisters status
 * listeners, and receives activity results.
 */
package com.lantalio.hy.context;

import android.content.Intent;

/**
 * web view所在的容器
 */
public interface HyIBaseContext {

    void receive(String name, Object info);

    void registerActivityStatusListener(HyStatusListener hyStatusListener);

    void unregisterActivityStatusListener(HyStatusListener hyStatusListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
