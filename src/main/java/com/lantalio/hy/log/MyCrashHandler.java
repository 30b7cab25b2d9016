/*
 * Writes each uncaught exception's thread name and stack trace to a timestamped file under a crash
 * directory, then forwards it to the default handler that was installed before.
 */
package com.lantalio.hy.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 调试用：未捕获异常的堆栈写到 外部files目录/crash/crash-时间.log，再交回原来的处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static MyCrashHandler instance;

    private File logDir;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private MyCrashHandler() {
    }

    public static synchronized MyCrashHandler getInstance() {
        if (instance == null) {
            instance = new MyCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Runs only once, because a second init would capture this instance as its own predecessor
        // and forward to itself.
        if (logDir == null) {
            // Falls back to internal files when external storage is unavailable.
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            logDir = new File(base, "crash");
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        PrintWriter writer = null;
        try {
            // The directory is created at crash time, not in init.
            logDir.mkdirs();
            // Locale.US keeps the digits in the file name ASCII whatever the device locale.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            writer = new PrintWriter(new FileWriter(new File(logDir, "crash-" + time + ".log")));
            writer.println("thread=" + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        // Forwarding keeps the usual crash handling after the log is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
