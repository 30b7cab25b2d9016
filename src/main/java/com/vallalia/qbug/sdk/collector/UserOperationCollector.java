/*
 * Records activity lifecycle events as timestamped text lines in two static buffers. Each
 * lifecycle method passes a class name and a fixed label to build, and getUserOperation returns
 * the previous full segment followed by the current one.
 */
package com.vallalia.qbug.sdk.collector;

import com.vallalia.qbug.sdk.utils.QBugUtils;

/**
 * 获取用户活动信息
 */
public class UserOperationCollector {

    private static final int CHARACTER_EXPEND_LENGTH = 900;
    private static final int CHARACTER_CAPACITY = 1024;

    private static StringBuilder mUsingStringBuilder = new StringBuilder(CHARACTER_CAPACITY);
    private static StringBuilder mUsedStringBuilder;

    private UserOperationCollector() {
    }

    public static void onCreate(String className) {
        build(className, "onCreate()");
    }

    public static void onStart(String className) {
        build(className, "onStart()");
    }

    public static void onRestart(String className) {
        build(className, "onRestart()");
    }

    public static void onResume(String className) {
        build(className, "onResume()");
    }

    public static void onPause(String className) {
        build(className, "onPause()");
    }

    public static void onStop(String className) {
        build(className, "onStop()");
    }

    public static void onDestroy(String className) {
        build(className, "onDestroy()");
    }

    /**
     * 构造用户行为日志
     */
    public static void build(String className, String msg) {
        String time = QBugUtils.getCurrentTime();
        int length = mUsingStringBuilder.length();
        // Once the current buffer holds 900 or more chars, it is copied into the used buffer and
        // cleared before appending; at 905 chars, all 905 move over and the new line starts a
        // fresh segment.
        if (length >= CHARACTER_EXPEND_LENGTH) {
            mUsedStringBuilder = new StringBuilder(mUsingStringBuilder);
            mUsingStringBuilder.replace(0, length, "");
        }
        // Each entry reads time : className : msg and ends with a newline.
        mUsingStringBuilder.append(time).append(" : ").append(className).append(" : ").append(msg).append("\n");
    }

    /**
     * 获取用户行为记录
     */
    public static String getUserOperation() {
        return (mUsedStringBuilder == null ? mUsingStringBuilder.toString() : mUsedStringBuilder.toString() + mUsingStringBuilder.toString());
    }
}
