/*
 * Thin wrapper over Android Log that tags every message "QBugLog". Each method reads
 * QBugConfig.isRelease on every call and drops the output when it is true.
 */
package com.vallalia.qbug.sdk.utils;

import android.util.Log;

import com.vallalia.qbug.sdk.QBugConfig;

public class QBugLog {

    private static final String TAG = "QBugLog";

    /**
     * verbose
     *
     * @param msg
     */
    public static void v(String msg) {
        // This early return is what silences verbose output in release mode; every other level
        // repeats the same check.
        if (QBugConfig.isRelease) {
            return;
        }
        Log.v(TAG, msg);
    }

    /**
     * debug
     *
     * @param msg
     */
    public static void d(String msg) {
        if (QBugConfig.isRelease) {
            return;
        }
        Log.d(TAG, msg);
    }

    /**
     * info
     *
     * @param msg
     */
    public static void i(String msg) {
        if (QBugConfig.isRelease) {
            return;
        }
        Log.i(TAG, msg);
    }

    /**
     * warning
     *
     * @param msg
     */
    public static void w(String msg) {
        if (QBugConfig.isRelease) {
            return;
        }
        Log.w(TAG, msg);
    }

    /**
     * error
     *
     * @param msg
     */
    public static void e(String msg) {
        if (QBugConfig.isRelease) {
            return;
        }
        Log.e(TAG, msg);
    }

    /**
     * 异常时直接打印出堆栈信息
     *
     * @param err
     */
    public static void e(Throwable err) {
        if (QBugConfig.isRelease) {
            return;
        }
        // The throwable's message becomes the log text, and the full stack trace is attached after
        // it.
        Log.e(TAG, err.getMessage(), err);
    }

}
