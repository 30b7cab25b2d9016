/*
 * Starts package downloads through the task framework with one download per url at a time;
 * download returns false when that url is already claimed and true once the task is queued.
 */
package com.lantalio.hy.res.utils;

import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 离线包下载：同一 url 同时只下载一次，已下载的部分从断点续传
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    /** 正在下载的 url */
    private final Set<String> tasks = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public boolean download(DownloadData data) {
        if (!tasks.add(data.url)) {
            return false;
        }
        CrossConductor.Builder builder = new CrossConductor.Builder().setUrl(data.url);
        // Resumes from the bytes already saved, so 1024 saved bytes give 'Range: bytes=1024-'.
        if (data.getDownloaded() > 0) {
            builder.addHeader("Range", "bytes=" + data.getDownloaded() + "-");
        }
        ChiefGuard.getInstance().addTask(HyResInitializer.getContext(), builder.create(data));
        return true;
    }

    /**
     * Frees a url so it can be downloaded again; until this is called, the url stays refused.
     */
    public void remove(String url) {
        tasks.remove(url);
    }
}
