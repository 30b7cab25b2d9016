/*
 * Fetches a package and installs it. download reserves the hybridId, passes a DownloadData to
 * DownloadManager, and a main-looper Handler calls install on message 1001. install checks the
 * md5, skips a version that is already registered, copies the file into the hybrid directory and
 * registers it. The reservation is released in install, in sendMessageError, or when
 * DownloadManager refuses.
 */
package com.lantalio.hy.res.Listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.utils.DownloadData;
import com.lantalio.hy.res.utils.DownloadManager;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.Md5Tool;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 离线包下载：下载完成后校验 md5，通过后放入 hybrid 目录并注册，不通过则丢弃
 */
public class QpDownloadManager {
    private static final String TAG = "QpDownloadManager";

    private static final QpDownloadManager instance = new QpDownloadManager();

    /** 正在下载的 hybridId */
    private final Set<String> pending = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private QpDownloadManager() {
    }

    public static QpDownloadManager getInstance() {
        return instance;
    }

    public void download(final String hybridId, int version, String url, final String md5) {
        // A second request for an id already in flight is ignored, even when it is for another
        // version.
        if (!pending.add(hybridId)) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1002（失败）之前 DownloadData 已调用 sendMessageError
                if (msg.what == 1001) {
                    install(hybridId, (DownloadData) msg.obj, md5);
                }
            }
        };
        DownloadData data = new DownloadData(hybridId, url, String.valueOf(version), 0, handler);
        // DownloadManager refuses a url that is already downloading, so the id is freed and a
        // later call can retry.
        if (!DownloadManager.getInstance().download(data)) {
            pending.remove(hybridId);
        }
    }

    private void install(String hybridId, DownloadData data, String md5) {
        // Released first so that a later update can start even if this install fails.
        pending.remove(hybridId);
        File file = data.savefile;
        String fileMd5 = new Md5Tool().getFileMD5String(file);
        if (md5 == null || !md5.equalsIgnoreCase(fileMd5)) {
            LogTool.e(TAG, "md5 不符，丢弃离线包：" + data.url);
            file.delete();
            return;
        }
        HybridInfo current = HybridManager.getInstance().getHybridInfoById(hybridId);
        // nversion is compared as text with the registered int, so version 7 matches '7'.
        if (current != null && String.valueOf(current.version).equals(data.nversion)) {
            // 已是这个版本
            file.delete();
            return;
        }
        // The file name is the text after the last '/', or the whole url when it has no '/'.
        String name = data.url.substring(data.url.lastIndexOf('/') + 1);
        File target = new File(HyResInitializer.getHybridDir(), name);
        try {
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // A refused registration, such as an older version or a bad name, deletes the copy;
            // the downloaded file is deleted in finally either way.
            if (!HybridManager.getInstance().register(target)) {
                target.delete();
            }
        } catch (Exception e) {
            LogTool.e(TAG, "离线包安装失败：" + target, e);
        } finally {
            file.delete();
        }
    }

    public void sendMessageError(String hybridid) {
        LogTool.e(TAG, "离线包下载失败：" + hybridid);
        pending.remove(hybridid);
    }
}
