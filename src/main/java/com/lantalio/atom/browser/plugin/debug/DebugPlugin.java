/*
 * Shows messages that pages send through the "debug.log" bridge action, but only in non-release
 * builds with debug mode on. The text is shown as a toast when log printing is enabled, and it is
 * also added to the debug info panel with a time stamp. Toasts are posted to the main thread,
 * where the single toast field is replaced so that a new message cancels the one still showing.
 */
package com.lantalio.atom.browser.plugin.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lantalio.atom.browser.util.DateUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.debug.fragment.DeInfoFragment;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class DebugPlugin implements HyPlugin {

    /**
     * Holds the last toast shown; it is only read and written inside main-thread runnables, so no
     * two updates overlap.
     */
    private Toast       toast   = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    @PluginAnnotation(name = "debug.log")
    @Override
    public void receiveJsMsg(JSResponse response, String action) {
        ContextParam param = response.getContextParam();
        if ("debug.log".equals(action)) {
            // Stays empty when data or its "message" is absent, so an empty line is still logged.
            String t = "";
            if (param.data != null) {
                if (param.data.get("message")!=null) {
                    t = param.data.get("message").toString();
                }
            }
            // Release builds or a closed debug setting drop the message, and no reply is sent to
            // the page in any case.
            if (GlobalEnv.getInstance().isRelease() || !DebugSettingHelper.isDebugOpen()) {
                return;
            }
            if (DebugSettingHelper.isPrintLog()){
                toastSth(response.getContextParam().hyView.getContext(), t);
            }
            //添加到调试面板
            DeInfoFragment.addString(0,
                    DateUtil.HHmmss(System.currentTimeMillis()) + " | " + t);
        }
    }

    // 在主线程显示toast，并取消上一个
    public void toastSth(final Context context, final String con) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, con, Toast.LENGTH_LONG);
                toast.show();
            }
        });

    }
}
