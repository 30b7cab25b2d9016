/*
 * Picks the app's external files directory when external storage is mounted and it is available,
 * otherwise the internal one, and creates it if absent before returning it.
 */
package com.lantalio.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * app的文件目录：外部存储可用时为外部的files目录，否则为内部files目录
 */
public class Storage {

    public static File getFileDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
