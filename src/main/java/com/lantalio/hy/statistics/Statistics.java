/*
 * Starts app statistics and crash capture, and only from the app's main process. start finds the
 * current process name by matching its own pid against the running app processes. It returns early
 * unless that name equals the package name, then configures StatService and initializes
 * CatchException.
 */
package com.lantalio.hy.statistics;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

public class Statistics {
    public static void start(Application app, String appKey, String appChannel) {
        Context context = app.getApplicationContext();
        String packageName = context.getPackageName();
        // Null when no running process has this pid, which makes the check below skip all setup.
        String processName = getCurProcessName(context);
        // 判断是否当前进行和APP进程一致
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(processName) || !packageName.equals(processName)) {
            return;
        }
        StatService.setAppKey(appKey);
        StatService.setDebugOn(true);
        StatService.setAppChannel(appChannel); //设置渠道
        StatService.setOn(context, 1); //开启统计
        StatService.setLogSenderDelayed(10); //设置延时发送统计
        StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 1, false); //设置启动时间间隔
        CatchException.getInstance().init(context);
    }

    /**
     * Walks the ActivityManager's running processes and returns the name of the first one whose
     * pid equals this process's pid.
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
