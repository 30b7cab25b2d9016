/*
 * Base fragment that keeps its arguments in myBundle, restores it from saved state on recreation
 * and writes it back on save, so values put into myBundle survive recreation. startFragment opens
 * another QFragment in its own host activity through QFragmentActivity.getFragmentIntent.
 */
package com.lantalio.core.basectx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lantalio.core.basectx.activity.QFragmentActivity;

/**
 * Fragment基类；myBundle为参数（重建时为保存的状态）
 */
public class QFragment extends Fragment {
    protected Bundle myBundle;

    public QFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments because it holds the last written myBundle.
        myBundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (myBundle == null) {
            // With no arguments and no saved state, an empty bundle keeps myBundle non-null for
            // subclasses.
            myBundle = new Bundle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }

    public void startFragment(Class<? extends QFragment> clazz) {
        startFragment(clazz, null);
    }

    public void startFragment(Class<? extends QFragment> clazz, Bundle bundle) {
        // getActivity is null when the fragment is detached, so call this only while attached.
        Intent intent = QFragmentActivity.getFragmentIntent(getActivity(), clazz, bundle);
        startActivity(intent);
    }
}
