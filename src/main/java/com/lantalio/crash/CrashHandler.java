/*
 * Process-wide crash hook built as a lazily created singleton. Init installs the singleton as the
 * default uncaught-exception handler and keeps the previous handler. On a crash, uncaughtException
 * calls each registered callback with the throwable and then passes the thread and throwable to
 * that previous handler.
 */
package com.lantalio.crash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    public static final String COMMON_ERRORLOG = "common_errorlog";
    public static final String ANDROIDERROR = "p_androiderror";
    
    public void init(Context app, String crashReportUrl, boolean IsDebug) {
        init(app, IsDebug);
    }
    
    public void init(Context app, boolean IsDebug) {
        init(app, IsDebug, true);
    }
    
    /**
     * The isInit guard makes only the first call count; later calls cannot change the context, the
     * debug flag or the saved handler.
     */
    public void init(Context app, boolean IsDebug, boolean autoUpLoadLog) {
        if (!isInit) {
            this.app = app;
            APP_DEBUG = IsDebug;
            // Captured before replacement so a crash still reaches whatever handler was installed
            // before this one.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
            isInit = true;
            if (autoUpLoadLog) {
                uploadCrashLog();
            }
        }
    }
    
    private List<CrashCallback> callbacks;
    private boolean isInit = false;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context app;
    private boolean APP_DEBUG = false;
    
    
    private CrashHandler() {
        callbacks = new ArrayList<CrashCallback>();
    }
    
    private static CrashHandler INSTANCE = null;
    
    /**
     * Synchronized so two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }
    
    /**
     * contains uses equals, so registering the same callback twice leaves one entry, and callbacks
     * run in registration order.
     */
    public void registCallback(CrashCallback callback) {
        if (callbacks.contains(callback)) {
            return;
        } else {
            callbacks.add(callback);
        }
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringBuilder sb = new StringBuilder();
        if (!callbacks.isEmpty()) {
            for (CrashCallback callback : callbacks) {
                // Each callback's result is appended followed by a newline, in the same order the
                // callbacks were registered.
                sb.append(callback.onExceptionOccur(ex)).append('\n');
            }
        }

        defaultHandler.uncaughtException(thread, ex);

    }

    public void uploadCrashLog() {
        
    }
    
    private void doRequest(String methodName, Object params) {

    }

}
