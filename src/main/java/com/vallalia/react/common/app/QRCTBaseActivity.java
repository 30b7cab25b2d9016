/*
 * Base for React screens that applies InitUtil's window settings in onCreate. This runs before any
 * subclass code that follows its own super call.
 */
package com.vallalia.react.common.app;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.vallalia.react.utils.InitUtil;

public abstract class QRCTBaseActivity extends Activity implements DefaultHardwareBackBtnHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitUtil.initActivityWindowSetting(this);
    }
}
