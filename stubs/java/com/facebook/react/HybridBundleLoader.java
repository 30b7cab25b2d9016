// Part of the stand-in for the fork of React Native (see ReactInstanceManager): the fork's loading of
// the JS bundle from a hybrid offline package. TEMP until the hy core is merged.
package com.facebook.react;

import android.content.Context;

class HybridBundleLoader {
    static String load(Context context, String hybridId, String url, String bundleName) {
        return null;
    }
}
