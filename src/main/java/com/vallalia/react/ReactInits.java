/*
 * Keeps process-wide React setup. init runs its body once: it stores the context that getContext
 * returns, loads native libraries through SoLoader and then calls FrescoInit. debug turns on
 * developer support in ReactActivity.
 */
package com.vallalia.react;

import android.content.Context;

import com.facebook.soloader.SoLoader;

public class ReactInits {

    private static boolean inited = false;
    private static Context context = null;

    public static boolean debug = false;
    public static String vid = null;
    public static String pid = null;
    
    public static int initFlag = 0; //记录在application中进行初始化 还是 初次打开进行初始化  0 代表在application初始化 ,  0 以上 代表在初次进入初始化

    /**
     * Throws until init has stored a context, so callers must not run before init.
     */
    public static Context getContext() {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        return context;
    }

    public static void init(Context context) {
        // Repeat calls do nothing, so the first context passed in is the one kept.
        if (!inited) {
        	initFlag = 0 ;
            ReactInits.context = context;
            SoLoader.init(context, false);
            FrescoInit.init(context);
            inited = true;
        }
    }
}
