package com.lantalio.hy.statistics;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * 未捕获异常交给百度统计记录，然后交回系统原来的处理器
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
        if (this.context == null) {
            this.context = context.getApplicationContext();
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StatService.recordException(context, ex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
