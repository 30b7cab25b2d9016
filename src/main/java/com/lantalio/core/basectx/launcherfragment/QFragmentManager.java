/*
 * Adds a fragment under the given tag to the host's android.R.id.empty container and commits; the
 * commit runs later, and the host's layout must contain a view with that id.
 */
package com.lantalio.core.basectx.launcherfragment;

import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.fragment.QFragment;

/**
 * 把QFragment放进宿主Activity的android.R.id.empty容器
 */
class QFragmentManager {

    static void addFragment(QFragmentActivity activity, QFragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.empty, fragment, tag)
                .commit();
    }
}
