/*
 * Wraps one SPUtil store, named by CROSS_NAME, that holds the check flag, the use-crosswalk flag
 * and a first-start flag, and decides from these whether crosswalk is used.
 */
package com.lantalio.hy.hywebview.xwalk.dynamic;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.SPUtil;

/**
 * crosswalk 新旧版本判断 工具类
 */
public class CrossSpUtils {
    private static final String CROSS_NAME = "qunar_cross_walk";
    private static final String CHECK_CROSS_KEY = "check_cross_walk";
    private static final String USE_CROSS_KEY = "use_cross_walk";
    private static final String START_APP_FIRST = "start_app_first";
    /**
     * Built when the class loads, from QApplication.getContext().
     */
    private static SPUtil spUtil = new SPUtil(QApplication.getContext(), CROSS_NAME);

    private static boolean useCrosswalk;//是否需要使用crosswalkview
    private static boolean checkCrosswalk;//是否需要重新向server 检测是否使用crosswalkview
    /**
     * Starts true so that the first isUserCrossWalk call loads both flags from storage.
     */
    private static boolean firstUseCrosswalk = true;//当用户第一次使用 crosswalkview 使用默认值

    private CrossSpUtils() {
    }


    public static void putCheck(boolean crosswalkSwitch) {
        spUtil.putBoolean(CHECK_CROSS_KEY, crosswalkSwitch);
    }

    public static void putUse(boolean useCrosswalkSwitch) {
        spUtil.putBoolean(USE_CROSS_KEY, useCrosswalkSwitch);
    }

    /**
     * 是否第一次启动
     *
     * @return
     */
    public static boolean isFirsApptStart() {
        // An absent key reads as true, so a fresh install counts as a first start.
        return spUtil.getBoolean(START_APP_FIRST, true);
    }

    /**
     * 保存用户已经第一次启动
     *
     * @param isFirstStar
     */
    public static void putFirstAppStart(boolean isFirstStar) {
        spUtil.putBoolean(START_APP_FIRST, isFirstStar);
    }


    /**
     * 判断是否使用 crosswalk 优势使用 crosswalk
     *
     * @return
     */
    public static synchronized boolean isUserCrossWalk() {
        // Both flags are read once per process and cached; later putUse or putCheck calls change
        // only the store, not the value returned here. Missing keys default to true.
        if (firstUseCrosswalk) {
            useCrosswalk = spUtil.getBoolean(USE_CROSS_KEY, true);
            checkCrosswalk = spUtil.getBoolean(CHECK_CROSS_KEY, true);
            firstUseCrosswalk = false;
            LogTool.i("wt", "is first UserCrossWalk:" + useCrosswalk + " checked:" + checkCrosswalk);
        }

        LogTool.i("wt", "isUserCrossWalk:" + useCrosswalk + " checked:" + checkCrosswalk);

        // Crosswalk is used only when both flags are true; for example, use=true with check=false
        // gives false.
        return useCrosswalk && checkCrosswalk;
    }
}
