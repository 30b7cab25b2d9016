/*
 * Starts the activity that hosts the given QFragment class, with the bundle as extras, through
 * QFragmentActivity.getFragmentIntent, from any Activity and not only a QFragmentActivity.
 */
package com.lantalio.hy.debug.fragment.util;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.fragment.QFragment;

/**
 * Opens a debug QFragment in its own host activity (TransparentFragmentActivity).
 */
public class DebugFragmentUtil {

    public static void startFragemnt(Activity activity, Class<? extends QFragment> fragmentClass, Bundle bundle) {
        activity.startActivity(QFragmentActivity.getFragmentIntent(activity, fragmentClass, bundle));
    }
}
