// Stand-in for the fork of React Native's com.facebook.react.devsupport.DevSupportManager: the dev
// menu and the fork's reload of the JS bundle.
package com.facebook.react.devsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.react.ReactInstanceManager;

public class DevSupportManager {

    private final ReactInstanceManager mReactInstanceManager;
    private final boolean mEnabled;

    public DevSupportManager(ReactInstanceManager reactInstanceManager, boolean enabled) {
        mReactInstanceManager = reactInstanceManager;
        mEnabled = enabled;
    }

    /** Loads the JS bundle again from where the manager was told to take it, in a new React context. */
    public void reloadJSFromQunarServer() {
        mReactInstanceManager.recreateReactContext();
    }

    public void showDevOptionsDialog(Activity activity) {
        if (!mEnabled || activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"Reload"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reloadJSFromQunarServer();
                    }
                })
                .show();
    }
}
