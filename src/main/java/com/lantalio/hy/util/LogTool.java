/*
 * Forwards log calls to QLog only when ProjectManager says the build is not a release; the check
 * runs on every call.
 */
package com.lantalio.hy.util;

import com.lantalio.hy.ProjectManager;
import com.lantalio.tools.log.QLog;

public class LogTool {
    public static void i(String TAG, String msg) {
        if (!ProjectManager.getInstance().isRelease()) {
            QLog.i(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (!ProjectManager.getInstance().isRelease()) {
            QLog.e(TAG, msg);
        }
    }

    public static void e(String TAG, String msg, Throwable e) {
        if (!ProjectManager.getInstance().isRelease()) {
            if (e == null) {
                QLog.e(TAG, msg);
            } else {
                // Only the throwable's message is appended, not its stack trace: e(T, "fail", ex)
                // with message x logs "fail; x".
                QLog.e(TAG, msg + "; " + e.getMessage());
            }
        }
    }

    public static void d(String TAG, String msg) {
        if (!ProjectManager.getInstance().isRelease()) {
            QLog.d(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (!ProjectManager.getInstance().isRelease()) {
            QLog.w(TAG, msg);
        }
    }

    public static void v(String TAG, String msg) {
        if (!ProjectManager.getInstance().isRelease()) {
            QLog.v(TAG, msg);
        }
    }
}
