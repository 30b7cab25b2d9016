package com.lantalio.hy.debug.fragment.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivity;

/**
 * Opens a debug QFragment in its own host activity.
 */
public class DebugFragmentUtil {

    /**
     * The host reads the fragment class from the extra "_fragmentName_key" and hands the other
     * extras to the fragment as its arguments.
     */
    public static void startFragemnt(Activity activity, Class<?> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(activity, TransparentFragmentActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("_fragmentName_key", fragmentClass.getName());
        activity.startActivity(intent);
    }
}
