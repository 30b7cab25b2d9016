/*
 * Process-wide preferences store for upload counters, created lazily on the application context.
 */
package com.lantalio.hy.hywebview.upload;

import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.util.SPUtil;

/**
 * 上报计数（times）和上次上报时间（last_times）的存储
 */
public class UpLoadSPUtil extends SPUtil {
    private static final String SP_NAME = "qunar_hy_upload";
    private static UpLoadSPUtil instance;

    private UpLoadSPUtil(Context context) {
        super(context, SP_NAME);
    }

    /**
     * Synchronized lazy creation yields one instance per process.
     */
    public static synchronized UpLoadSPUtil getInstance() {
        if (instance == null) {
            instance = new UpLoadSPUtil(QApplication.getContext());
        }
        return instance;
    }

    /**
     * key对应的int值加上value
     */
    public synchronized void add(String key, int value) {
        // Synchronized so that concurrent adds through this instance do not lose updates; for
        // example, a stored 2 plus 3 saves 5.
        putInt(key, getInt(key) + value);
    }
}
