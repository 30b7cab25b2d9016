/*
 * Hosts one fragment in a bare FrameLayout, creating it by reflection from a class name taken from
 * the launch extras or the saved state. The same bundle becomes the fragment's arguments and is
 * written back into the saved state, so the name and arguments survive recreation.
 */
package com.lantalio.core.basectx.launcherfragment;

import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.fragment.QFragment;

class TransparentFragmentActivityBase extends QFragmentActivity {
    protected Bundle myBundle;

    protected String _fragmentName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(android.R.id.empty);
        setContentView(frameLayout);

        // Saved state wins over the launch extras, and an empty bundle replaces a missing one, so
        // later calls on myBundle never see null.
        myBundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (myBundle == null) {
            myBundle = new Bundle();
        }

        // Without this key _fragmentName stays null, Class.forName throws, and the catch below
        // leaves the container empty.
        if (myBundle.containsKey("_fragmentName_key")) {
            _fragmentName = myBundle.getString("_fragmentName_key");
        }

        // The fragment is created and added only on first creation; on recreation the bundle still
        // carries the name, but no new instance is added here.
        if (savedInstanceState == null) {
            try {
                Class<?> cls = Class.forName(_fragmentName);
                QFragment fragment = (QFragment) cls.newInstance();
                fragment.setArguments(myBundle);
                QFragmentManager
                        .addFragment(this, fragment, getFragmentTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getFragmentTag() {
        return _fragmentName;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (myBundle != null)
            outState.putAll(myBundle);
        // The name is written after putAll, so it replaces any copy of the key that myBundle
        // already holds.
        outState.putString("_fragmentName_key", _fragmentName);
        super.onSaveInstanceState(outState);
    }
}
