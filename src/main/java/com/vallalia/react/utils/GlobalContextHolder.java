/*
 * Keeps one process-wide Context in a static field. getGlobalContext returns null until
 * setGlobalContext has been called.
 */
package com.vallalia.react.utils;

import android.content.Context;

public class GlobalContextHolder {

    private static Context globalContext;
    public static void setGlobalContext(Context context){
        globalContext = context;
    }

    public static Context getGlobalContext() {
        return globalContext;
    }
}
