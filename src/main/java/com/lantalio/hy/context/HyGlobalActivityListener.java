/*
 * Abstract callback type with one hook, onNewIntent, which takes the delivered Intent.
 */
package com.lantalio.hy.context;

import android.content.Intent;

/**
 * 所有HyWebActivity的全局监听
 */
public abstract class HyGlobalActivityListener {

    public abstract void onNewIntent(Intent intent);
}
