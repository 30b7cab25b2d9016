/*
 * Handles "debug.log" calls from H5 pages. Any message text is written to the log. In non-release
 * builds with the debug setting on, the text is also added to the debug info list with a time
 * stamp and, when log printing is enabled, shown as a toast.
 */
package com.lantalio.hy.plugin.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.debug.fragment.DeInfoFragment;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 内置的调试用Plugin，用来调试环境时，H5调用并在App内显示, 并只在debug和Setting都打开的时候显示
 * 可用于在App内调试H5代码
 *
 */
public class DebugPlugin implements HyPlugin {
    private Toast toast = null;
    /**
     * Toasts must be shown on the main thread, so they are posted through this main-looper
     * Handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    @PluginAnnotation(name = "debug.log")
    public void receiveJsMsg(JSResponse jsResponse, String handlerName) {
        ContextParam param = jsResponse.getContextParam();
        if("debug.log".equals(handlerName)) {
            String content = "";
            // A missing data object or "message" key leaves content empty, and an empty entry is
            // still recorded when debug output is on.
            if(param.data != null && param.data.get("message") != null  ) {
                content = param.data.get("message").toString();
                LogTool.i("TEST", "H5 message = " + content);
            }
            if(!GlobalEnv.getInstance().isRelease() && DebugSettingHelper.isDebugOpen()) {
                if(DebugSettingHelper.isPrintLog()) {
                    toastSth(jsResponse.getContextParam().hyView.getContext(), content);
                }
                // Entries look like "14:05:09 | hello", formatted from the current time.
                DeInfoFragment.addString(0, new SimpleDateFormat("HH:mm:ss", Locale.CHINESE).format(new Date(System.currentTimeMillis())) + " | " + content);
            }
        }
    }

    @Override
    public void onCreate() {

    }

    public void toastSth(final Context context, final String con) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast keeps rapid log calls from queueing long toasts,
                // so only the newest message stays on screen.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, con, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    @Override
    public void onDestory() {

    }
}
