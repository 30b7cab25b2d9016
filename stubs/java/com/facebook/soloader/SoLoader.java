// Stand-in for com.facebook.soloader.SoLoader. The served versions (0.1.0 to 0.12.1) all build a
// File from ApplicationInfo.nativeLibraryDir in init, which Robolectric leaves null. The app only
// calls init (ReactInits) and loads no native library through SoLoader (the React stand-in has no
// JS engine), so init has nothing to prepare.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, boolean isNativeExopackageEnabled) {
    }
}
