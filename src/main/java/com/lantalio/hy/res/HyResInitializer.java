/*
 * Bootstraps offline packages around static state shared by all callers: the application context,
 * request parameters and server url. getInstance rebuilds the HybridManager index from the files
 * already in the hybrid directory whenever the context changes, and regiestNewModuleFromAssert
 * adds bundled packages after an md5 check. sendUpdateRequest posts the registered versions, and
 * UpdateCallback hands newer ones to QpDownloadManager, which installs them into the same
 * directory. getInstance must run first, since context starts null and getHybridDir needs it.
 */
package com.lantalio.hy.res;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.debug.fragment.bean.HyBridNameInfo;
import com.lantalio.hy.debug.fragment.util.HyBridFileNameParser;
import com.lantalio.hy.res.Listener.QpDownloadManager;
import com.lantalio.hy.res.model.CommonParam;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.Md5Tool;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCallback;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 离线资源包入口：注册 assets 里带的包，向资源服务器查询并下载更新。
 * 包放在 <external files>/hybrid/hybridId_version_time.qp。
 * <p>
 * 更新请求（POST json）：{"pid":..,"vid":..,"hybrids":[{"hybridId":..,"version":..}]}
 * 应答：{"ret":0,"data":[{"hybridId":..,"version":..,"url":..,"md5":..}]}
 */
public class HyResInitializer {
    private static final String TAG = "HyResInitializer";

    private static HyResInitializer instance;
    /**
     * Static, and replaced together with the instance whenever getInstance receives a different
     * application context.
     */
    private static Context context;
    /**
     * Shared and mutable; pid and vid must be filled in before sendUpdateRequest reads them.
     */
    private static final CommonParam cParam = new CommonParam();
    private static String serverUrl;

    private HyResInitializer() {
    }

    public static synchronized HyResInitializer getInstance(Context ctx) {
        // Prefers the application context so that an Activity passed in is not held, and falls
        // back to ctx when it has none.
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (instance == null || context != app) {
            context = app;
            instance = new HyResInitializer();
            // 注册已下载到 hybrid 目录的包
            HybridManager.getInstance().clear();
            File[] files = getHybridDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    HybridManager.getInstance().register(file);
                }
            }
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static CommonParam getCParam() {
        return cParam;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String url) {
        serverUrl = url;
    }

    public static File getHybridDir() {
        // Created on demand, and it needs the context that getInstance sets.
        File dir = new File(context.getExternalFilesDir(null), "hybrid");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 注册 assets 中的离线包：md5 与 md5 文件一致才放入 hybrid 目录并注册，已有更高版本时跳过
     */
    public boolean regiestNewModuleFromAssert(AssetManager assets, String qpName, String md5Name) {
        // A name that does not parse is rejected; if the id is already registered at the same or a
        // higher version, nothing is copied, so registered 5 with asset 5 returns false.
        HyBridNameInfo named = HyBridFileNameParser.parse(qpName);
        if (named == null) {
            LogTool.e(TAG, "离线包文件名不符：" + qpName);
            return false;
        }
        HybridInfo current = HybridManager.getInstance().getHybridInfoById(named.name);
        if (current != null && current.version >= named.version) {
            return false;
        }
        File target = new File(getHybridDir(), qpName);
        try {
            // The expected md5 is the trimmed text of the md5 asset, compared case-insensitively
            // with the copy's hex digest, so a trailing newline or uppercase digits still match.
            String md5 = new String(HybridManager.readAll(assets.open(md5Name)), "utf-8").trim();
            InputStream in = assets.open(qpName);
            try {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            // Md5Tool returns null when it cannot read the file, which fails this comparison and
            // deletes the copy.
            if (!md5.equalsIgnoreCase(new Md5Tool().getFileMD5String(target))) {
                LogTool.e(TAG, "md5 不符，离线包不注册：" + qpName);
                target.delete();
                return false;
            }
        } catch (Exception e) {
            LogTool.e(TAG, "assets 离线包读取失败：" + qpName, e);
            target.delete();
            return false;
        }
        // register has the final say: it reads the manifest and rechecks the version under its
        // lock.
        return HybridManager.getInstance().register(target);
    }

    /**
     * 把已注册的包版本发给资源服务器，服务器返回的更新版本逐个下载
     */
    public void sendUpdateRequest() {
        // With nothing registered the list is empty, and the server is still asked.
        JSONArray hybrids = new JSONArray();
        for (HybridInfo info : HybridManager.getInstance().getHybridInfos()) {
            JSONObject item = new JSONObject();
            item.put("hybridId", info.hybridId);
            item.put("version", info.version);
            hybrids.add(item);
        }
        JSONObject body = new JSONObject();
        body.put("pid", cParam.pid);
        body.put("vid", cParam.vid);
        body.put("hybrids", hybrids);
        LogTool.i(TAG, "sendUpdateRequest:" + body);
        byte[] content;
        try {
            // If encoding fails, the request is sent with an empty body.
            content = body.toJSONString().getBytes("utf-8");
        } catch (Exception e) {
            content = new byte[0];
        }
        CrossConductor conductor = new CrossConductor.Builder()
                .setUrl(serverUrl)
                .setContent(content)
                .addHeader("Content-Type", "application/json")
                .create(new UpdateCallback());
        // Queued through the task framework with the shared context; the reply comes back to
        // UpdateCallback.
        ChiefGuard.getInstance().addTask(context, conductor);
    }

    /**
     * Nested as static so it holds no initializer instance; only the result and error callbacks do
     * any work.
     */
    private static class UpdateCallback implements TaskCallback {

        @Override
        public void onMsgResult(AbsConductor conductor, boolean isContinue) {
            try {
                // The result is read as the raw response bytes; a different type or bad JSON
                // throws and is logged below.
                JSONObject result = JSON.parseObject(new String((byte[]) conductor.getResult(), "utf-8"));
                // ret must be 0 and data must be an array; any other reply is logged and dropped.
                if (result == null || result.getIntValue("ret") != 0 || result.getJSONArray("data") == null) {
                    LogTool.e(TAG, "资源更新应答异常：" + result);
                    return;
                }
                JSONArray data = result.getJSONArray("data");
                for (int i = 0; i < data.size(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    String hybridId = item.getString("hybridId");
                    int version = item.getIntValue("version");
                    HybridInfo current = HybridManager.getInstance().getHybridInfoById(hybridId);
                    // Only newer versions are fetched: with registered 3, server 4 downloads while
                    // server 3 or 2 does nothing; an unregistered id always downloads.
                    if (current == null || current.version < version) {
                        QpDownloadManager.getInstance().download(hybridId, version, item.getString("url"), item.getString("md5"));
                    }
                }
            } catch (Exception e) {
                LogTool.e(TAG, "资源更新应答解析失败", e);
            }
        }

        @Override
        public void onMsgError(AbsConductor conductor, boolean isContinue) {
            LogTool.e(TAG, "资源更新请求失败：" + conductor.getError());
        }

        @Override
        public void onMsgRequest(AbsConductor conductor, boolean isContinue) {
        }

        @Override
        public void onMsgStart(AbsConductor conductor, boolean isContinue) {
        }

        @Override
        public void onMsgProgress(AbsConductor conductor, boolean isContinue) {
        }

        @Override
        public void onMsgCacheHit(AbsConductor conductor, boolean isContinue) {
        }

        @Override
        public void onMsgEnd(AbsConductor conductor, boolean isContinue) {
        }

        @Override
        public void onMsgCancel(AbsConductor conductor, boolean isContinue) {
        }
    }
}
