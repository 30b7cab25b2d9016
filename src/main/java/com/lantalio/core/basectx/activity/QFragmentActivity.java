/*
 * Builds intents that open a QFragment subclass inside TransparentFragmentActivity, passing the
 * fragment's class name under FRAGMENT_NAME_KEY together with any caller extras, and starts them
 * with or without a request code.
 */
package com.lantalio.core.basectx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivity;

/**
 * Activity基类；startFragment在单独的TransparentFragmentActivity中打开一个QFragment
 */
public class QFragmentActivity extends FragmentActivity {
    public static final String FRAGMENT_NAME_KEY = "_fragmentName_key";

    /**
     * Static, so QFragment and DebugFragmentUtil build the same intent from any context.
     */
    public static Intent getFragmentIntent(android.content.Context context, Class<? extends QFragment> clazz, Bundle bundle) {
        Intent intent = new Intent(context, TransparentFragmentActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The class name is put after the bundle's extras, so it overrides a caller extra under
        // the same key.
        intent.putExtra(FRAGMENT_NAME_KEY, clazz.getName());
        return intent;
    }

    public void startFragment(Class<? extends QFragment> clazz, Bundle bundle) {
        startActivity(getFragmentIntent(this, clazz, bundle));
    }

    public void startFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int requestCode) {
        // The result comes back to this activity's onActivityResult with the given requestCode.
        startActivityForResult(getFragmentIntent(this, clazz, bundle), requestCode);
    }
}
