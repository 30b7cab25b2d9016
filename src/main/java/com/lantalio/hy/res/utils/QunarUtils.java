/*
 * Returns the app data directory, the parent of the files directory.
 */
package com.lantalio.hy.res.utils;

import android.content.Context;

import java.io.File;

public class QunarUtils {

    /**
     * 应用的数据目录（files 的上级目录）
     */
    public static File getAppDir(Context context) {
        return context.getFilesDir().getParentFile();
    }
}
