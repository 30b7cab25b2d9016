/*
 * Holds the process-wide context and server URL used by the crosswalk check, and builds this
 * device's CrossParam to start the check request.
 */
package com.lantalio.hy.hywebview.xwalk.dynamic;

import android.content.Context;
import android.os.Build;

import com.lantalio.hy.hywebview.xwalk.dynamic.bean.CrossParam;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.NetworkUtil;

public class CrossWalkInitializer {

    private static String serverUrl = "http://update-server.example/crosswalk/client/update.json";// 服务器请求url地址 可以做统一修改

    private static CrossWalkInitializer crossInstance;

    public static CrossWalkInitializer getInstance(Context context) {
        if (crossInstance == null) {
            crossInstance = new CrossWalkInitializer();
            // The context is kept only from the first call; later calls return the same instance
            // and ignore their argument.
            CrossWalkInitializer.context = context;
        }

        return crossInstance;
    }

    private static Context context;

    private CrossWalkInitializer() {
    }

    public void sendCheckCrossRequest() {
        // Passes crossVersion1=1, crossVersion2=-1 and empty md5s, so the request reports version
        // 1 only.
        CrossParam param = new CrossParam(
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.SDK_INT,
                context.getPackageName(),
                //TODO ver1 md5
                1, -1, "", "",
                NetworkUtil.getNetworkType(context));
        CrossCheckRequestTask.getInstance().run(param);
        LogTool.i("wt", "sendCrossRequest()");
    }

    public static Context getContext() {
        // Null until getInstance has run; CrossCheckRequestTask.getInstance checks this.
        return context;
    }

    public static String getServerUrl() {
        return serverUrl;
    }
}
