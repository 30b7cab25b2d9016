/*
 * Installs itself as the default uncaught-exception handler and only forwards each exception to
 * the handler that was installed before it.
 */
package com.lantalio.hy.statistics;

import android.content.Context;

/**
 * 未捕获异常交回原来的处理器：百度统计 setOn 开启的崩溃处理器记录它，再交给系统
 */
public class CatchException implements Thread.UncaughtExceptionHandler {
    private static CatchException instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CatchException() {
    }

    public static synchronized CatchException getInstance() {
        if (instance == null) {
            instance = new CatchException();
        }
        return instance;
    }

    public void init(Context context) {
        // The stored context guards this, so repeated init calls neither capture the handler again
        // nor chain the instance to itself.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
