// Part of the stand-in for the fork of React Native (see ReactInstanceManager): the fork's loading of
// the JS bundle from the app's hybrid offline packages (com.lantalio.hy.res.HybridManager). With a url,
// the bundle is the package file registered for that url; with only a hybridId, it is the file of
// that package whose url ends with the bundle name. Null when there is none or it is empty.
package com.facebook.react;

import android.webkit.WebResourceResponse;

import com.lantalio.hy.res.HybridManager;

import java.io.IOException;

class HybridBundleLoader {

    static String load(String hybridId, String url, String bundleName) {
        HybridManager hybridManager = HybridManager.getInstance();
        String bundleUrl = url;
        if (bundleUrl == null || bundleUrl.isEmpty()) {
            for (String packageUrl : hybridManager.getUrlsByHyId(hybridId)) {
                if (packageUrl.endsWith("/" + bundleName)) {
                    bundleUrl = packageUrl;
                }
            }
        }
        WebResourceResponse res = bundleUrl == null ? null : hybridManager.getResByUrl(bundleUrl);
        if (res == null) {
            return null;
        }
        try {
            return ReactInstanceManager.nonEmpty(ReactInstanceManager.readFully(res.getData()));
        } catch (IOException e) {
            return null;
        }
    }
}
