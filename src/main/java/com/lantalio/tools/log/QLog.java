/*
 * Thin static wrappers over android.util.Log for the i, e, d, w and v levels. Each level has an
 * overload that takes a tag and one that always logs under the tag "Hy". The trailing Object...
 * arguments are accepted but never passed on, so the message text is logged exactly as given.
 */
package com.lantalio.tools.log;

import android.util.Log;

/**
 * log日志打印
 */
public final class QLog {
	
    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, msg);
    }
    public static void i(String msg, Object... args){
		Log.i("Hy", msg);
	}

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
    public static void e(final Throwable throwable) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.e("Hy", String.valueOf(throwable.getMessage()));
    }
    public static void e(final String tag, final String format, final Object... args) {
        Log.e(tag, format);
    }
    public static void e(String msg, Object... args){
		Log.e("Hy", msg);
	}

    public static void d(final String tag, final String format, final Object... args) {

            Log.d(tag, format);
    }
    public static void d(String msg, Object... args){
		Log.d("Hy", msg);
	}

    public static void w(final String tag, final String format, final Object... args) {

            Log.w(tag, format);
    }
    public static void w(String msg, Object... args){
		Log.w("Hy", msg);
	}

    public static void v(final String tag, final String format, final Object... args) {

            Log.v(tag, format);
    }
    public static void v(String msg, Object... args){
		Log.v("Hy", msg);
	}

}
