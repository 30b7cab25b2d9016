/*
 * Global static settings shared across the SDK, set mostly by QBugManager.init; the defaults leave
 * the SDK active and the float view shown.
 */
package com.vallalia.qbug.sdk;

import android.content.Context;

public class QBugConfig {
    public static Context ctx;
    public static final String SDKTAG = "QBug";
    public static final int SDK_VERSION_CODE = 0;

    public static final String hostUrl = "http://bugapi.example/mobile/";
    /**
     * Endpoint URLs are built by appending a path segment to hostUrl.
     */
    public static final String imageUploadHostUrl = hostUrl + "imageUpload";
    public static final String loginHostUrl = hostUrl + "login";

    public static boolean isRelease = false;

    public static String appKey;

    public static boolean showOrHideFlag = true;
    public static String appPackageName;
    public static String pathPrefix;
}
