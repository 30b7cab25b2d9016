/*
 * Helpers for capturing an activity's window into a JPEG under external storage and deleting it
 * again, formatting the current time, describing the device as JSON, converting between dp and
 * pixels, and stripping emoji-like characters from text. screenShot gets its folder from
 * buildSDCardPath and a unique name from getNameByUUID. getDeviceInfo combines the screen-size
 * helpers with device helpers, and for one package name merges in extra fields that getEnvInfo
 * reads by reflection. Most failures are logged or swallowed rather than thrown.
 */
package com.vallalia.qbug.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.vallalia.qbug.sdk.QBugConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class QBugUtils {

    /**
     * 截屏
     *
     * @param act
     * @return 返回:null/图片路径
     */
    public static String screenShot(Activity act) {
        // The path stays "" if an exception hits before it is assigned, because the catch below
        // only logs and the method still returns it.
        String outFilePath = "";

        View v = act.getWindow().getDecorView();
        // The decor view's drawing cache supplies a bitmap of everything currently drawn in the
        // window.
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = v.getDrawingCache();

        FileOutputStream fos = null;
        try {
            File sdcardPath = QBugUtils.buildSDCardPath("screenshot");
            if (sdcardPath != null) {
                File outFile = new File(sdcardPath, QBugUtils.getNameByUUID() + ".jpg");
                if (!outFile.exists()) {
                    outFile.createNewFile();
                }
                outFilePath = outFile.getAbsolutePath();
                fos = new FileOutputStream(outFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                v.destroyDrawingCache();
            } else {
                // Null tells the caller that external storage is not mounted or the folder could
                // not be created.
                outFilePath = null;
            }

        } catch (Exception e) {
            QBugLog.e(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    QBugLog.e(e);
                }
            }
        }

        return outFilePath;
    }

    /**
     * Removes a file written by screenShot. A missing file is ignored, and the result of delete is
     * not checked.
     */
    public static void deleteScreenShotImg(String screenShotImgPath) {
        File f = new File(screenShotImgPath);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 用SimpleDateFormat类来定义要获得的时间格式，在该格式中yyyy代表年，MM代表月份，dd代表日，HH代表小时，mm代表分钟
     *
     * @return 获取当前系统时间
     */
    public static String getCurrentTime() {
        // Formats to minute precision in the default time zone.
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();//此处即为获得的系统时间
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * Builds <external storage root>/<QBugConfig.pathPrefix>/<dataType>/ and creates it if needed;
     * an empty or null dataType stops at the prefix folder. Returns null when storage is not
     * mounted or mkdirs fails.
     */
    public static File buildSDCardPath(String dataType) {
        File path = null;
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            String sdcardState = Environment.getExternalStorageDirectory().getAbsolutePath();

            String pathStr = sdcardState + File.separator
                    + QBugConfig.pathPrefix + File.separator;

            if (!TextUtils.isEmpty(dataType)) {
                pathStr += dataType + File.separator;
            }

            path = new File(pathStr);
            if (path.exists()) {
                return path;
            } else {
                if (path.mkdirs()) {
                    return path;
                } else {
                    return null;
                }
            }
        }
        return path;
    }

    public static String getNameByUUID() {
        return "QBug" + UUID.randomUUID().toString();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi;
        // densityDpi / 160 is the number of pixels per dp. At 480 dpi, 10 dp gives 10 * 3 + 0.5 =
        // 30.5, which truncates to 30; adding 0.5 rounds positive values to the nearest integer.
        return (int) (dpValue * (scale / 160) + 0.5f);
    }

    /**
     * 根据手机的分辨率从 pxValue(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi;
        // Inverse of dip2px: at 480 dpi, 30 px gives 30 * 160 / 480 + 0.5 = 10.5, which truncates
        // to 10.
        return (int) (pxValue * 160 / scale + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.heightPixels;
    }

    /**
     * Returns a JSON string with screen size, density, width in dp, OS version, model and device
     * identifiers. If any step throws, the error is logged and the fields gathered so far are
     * still returned.
     */
    public static String getDeviceInfo(Activity act) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resolutionWidth", getScreenWidth(act));
            jsonObject.put("resolutionHeight", getScreenHeight(act));

            DisplayMetrics dm = act.getResources().getDisplayMetrics();
            jsonObject.put("density scale", dm.density);
            // Despite the name, this is the screen width in dp: 1080 px at density 3.0 gives 360.
            float dpi = dm.widthPixels / dm.density;
            jsonObject.put("width dp", dpi);

            jsonObject.put("osVersion", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("isRoot", QBugDevicesUtils.isRootDevice());
            jsonObject.put("adid", QBugDevicesUtils.getADID());
            jsonObject.put("sn", QBugDevicesUtils.getSN());
            
            jsonObject.put("apn", QBugDevicesUtils.getApnName());
            jsonObject.put("mno", QBugDevicesUtils.getSimOperator(QBugDevicesUtils.getSimOperator(QBugConfig.ctx)));


            // Extra environment fields are merged only for this package name. Keys already set
            // above win, and any failure, including a null map from getEnvInfo, is silently
            // ignored.
            if ("com.Qunar".equalsIgnoreCase(QBugConfig.appPackageName)) {
                try {
                    HashMap<String, String> map = getEnvInfo();
                    Set<Map.Entry<String, String>> set = map.entrySet();
                    Iterator<Map.Entry<String, String>> it = set.iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        if (jsonObject.containsKey(entry.getKey())) {
                            continue;
                        }
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                } catch (Exception err) {
                }
            }
        } catch (Exception e) {
            QBugLog.e(e);
        }
        return jsonObject.toString();
    }

    /**
     * Invokes a static no-argument getEnvInfo method on a class looked up by name. Returns null
     * when the class or method is absent or the call fails.
     */
    public static HashMap<String, String> getEnvInfo() {
        HashMap<String, String> map = null;
        try {
            Class cls = Class.forName("com.lantalio.atom.debugsetting.QunarDebugApplication");
            Method method = cls.getDeclaredMethod("getEnvInfo");
            method.setAccessible(true);
            map = (HashMap<String, String>) method.invoke(null);
        } catch (Exception err) {
        }
        return map;
    }

    /**
     * 是否包含表情的过滤
     */
    public static String filterEmoji(String source) {
        if (!containsEmoji(source)) {
            return source;//如果不包含，直接返回
        }
        //到这里铁定包含
        StringBuilder buf = null;

        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isEmojiCharacter(codePoint)) {//不是Emoji表情的字符才保留
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }

                buf.append(codePoint);
            }
        }

        if (buf == null) {
            return "";//如果全部是表情符号，则过滤成空字符串
        } else {
            if (buf.length() == len) {//这里的意义在于尽可能少的toString，因为会重新生成字符串
                return source;
            } else {
                return buf.toString();
            }
        }
    }

    private static boolean containsEmoji(String source) {
        if (source == null || source.length() <= 0) {
            return false;
        }

        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (isEmojiCharacter(codePoint)) {
                //判断到了这里表明，确认有表情字符
                return true;
            }
        }

        return false;
    }

    /**
     * Tests one UTF-16 char, so characters outside the Basic Multilingual Plane are matched
     * through their surrogate halves, 0xD800 to 0xDFFF. It also matches control chars below 0x20
     * other than 0x0, tab, LF and CR, plus 0xFFFE and 0xFFFF. For example, 'A' (0x41) is kept and
     * 0xD83D is removed.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) &&
                (codePoint != 0xD) && ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&
                ((codePoint < 0xE000) || (codePoint > 0xFFFD)) && ((codePoint < 0x10000)
                || (codePoint > 0x10FFFF));
    }
}
