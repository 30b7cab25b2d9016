/*
 * Captures recent logcat output for the current process into a bounded text buffer.
 * collectTaskStart runs a background thread that streams the output of the logcat command line by
 * line and keeps only lines that contain this process's pid. buildLogData snapshots that buffer as
 * a string, which is empty until matching lines arrive.
 */
package com.vallalia.qbug.sdk.collector;

import com.vallalia.qbug.sdk.utils.QBugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LogCollector {

    private static LogCollector INSTANCE;
    //初始化日志内容
    public static final int LOG_INIT_LENGTH = 2048;

    private LogCollectorRunnable mLogCollectorRunnable;

    /**
     * 获取INSTANCE
     */
    public static LogCollector getINSTANCE() {
        if (INSTANCE == null) {
            INSTANCE = new LogCollector();
        }
        return INSTANCE;
    }

    public LogCollector() {
        mLogCollectorRunnable = new LogCollectorRunnable();
    }

    /**
     * 开始日志收集任务
     */
    public void collectTaskStart() {
        if (mLogCollectorRunnable != null) {
            new Thread(mLogCollectorRunnable).start();
        }
    }

    /**
     * 构造日志集合
     */
    public String buildLogData() {
        return mLogCollectorRunnable.getLogContainer().toString();
    }

    class LogCollectorRunnable implements Runnable {

        private BufferedReader mBufferedReader = null;

        private StringBuilder mLogContainer;

        public LogCollectorRunnable() {
            mLogContainer = new StringBuilder(LOG_INIT_LENGTH);
        }

        @Override
        public void run() {
            try {
                Process logcalProccesor = Runtime.getRuntime().exec(new String[]{"logcat"});
                mBufferedReader = new BufferedReader(new InputStreamReader(logcalProccesor.getInputStream()));
                String currentLineLog;
                int pid = android.os.Process.myPid();
                while ((currentLineLog = mBufferedReader.readLine()) != null) {
                    // A line is kept only when the pid digits appear somewhere after its first
                    // character.
                    if (currentLineLog.indexOf(pid + "") > 0) {
                        // The buffer is wiped rather than trimmed: with 2000 chars held and a
                        // 60-char line, 2060 >= 2048 clears it, leaving just that line.
                        if (currentLineLog.length() + mLogContainer.length() >= LOG_INIT_LENGTH) {
                            mLogContainer.replace(0, mLogContainer.length(), "");
                        }
                        mLogContainer.append(currentLineLog).append("\n");
                    }
                }
            } catch (Exception e) {
                // A failure to start logcat or to read its stream ends collection, and the text
                // gathered so far remains in the buffer.
                QBugLog.e("获取logcat日志信息失败");
            }
        }

        public StringBuilder getLogContainer() {
            return mLogContainer;
        }
    }
}
