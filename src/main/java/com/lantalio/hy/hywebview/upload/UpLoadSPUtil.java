package com.lantalio.hy.hywebview.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.core.basectx.application.QApplication;

/**
 * 上报计数（times）和上次上报时间（last_times）的存储
 */
public class UpLoadSPUtil {
    private static final String SP_NAME = "qunar_hy_upload";
    private static UpLoadSPUtil instance;

    private SharedPreferences sp;

    private UpLoadSPUtil(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UpLoadSPUtil getInstance() {
        if (instance == null) {
            instance = new UpLoadSPUtil(QApplication.getContext());
        }
        return instance;
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    /**
     * key对应的int值加上value
     */
    public synchronized void add(String key, int value) {
        putInt(key, getInt(key) + value);
    }
}
