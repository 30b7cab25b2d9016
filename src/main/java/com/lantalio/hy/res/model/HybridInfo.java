package com.lantalio.hy.res.model;

import java.io.File;
import java.util.Map;

/**
 * 一个已注册的离线包：文件名为 hybridId_version_time.qp，包内 manifest.json 给出 url -> 包内文件
 */
public class HybridInfo {
    /**
     * Filled by HybridManager.register. For one hybridId, the higher version replaces the lower.
     */
    public String hybridId;
    public int version;
    public File file;
    /** url -> 包内文件名 */
    public Map<String, String> urls;
}
