// Stand-in for com.facebook.soloader.SoLoader. The served versions (0.1.0 to 0.12.1) all build a
// File from ApplicationInfo.nativeLibraryDir in init, which Robolectric leaves null. Here init only
// works out, once, the directories native libraries would be loaded from: the system library path
// and the app's own native library directory.
package com.facebook.soloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoLoader {

    private static List<File> sSoSources;

    public static synchronized void init(Context context, boolean isNativeExopackageEnabled) {
        if (sSoSources != null) {
            return;
        }
        List<File> sources = new ArrayList<>();
        ApplicationInfo info = context.getApplicationInfo();
        if (info.nativeLibraryDir != null) {
            sources.add(new File(info.nativeLibraryDir));
        }
        String path = System.getenv("LD_LIBRARY_PATH");
        for (String dir : (path == null ? "/vendor/lib:/system/lib" : path).split(":")) {
            if (!dir.isEmpty()) {
                sources.add(new File(dir));
            }
        }
        sSoSources = sources;
    }
}
