/*
 * Indexes offline packages by id in a concurrent map, keeping one entry per id, the highest
 * version. register reads a package's manifest.json into a url-to-entry map before putting it in;
 * url lookups scan every entry through entryOf, and getResByUrl then opens that package's zip and
 * serves the matching entry. Writes go through the synchronized register, while reads use the map
 * without locking.
 */
package com.lantalio.hy.res;

import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.debug.fragment.bean.HyBridNameInfo;
import com.lantalio.hy.debug.fragment.util.HyBridFileNameParser;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.util.IOUtils;
import com.lantalio.hy.util.LogTool;
import com.lantalio.hy.util.QHepburnMimeTypeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 已注册离线包的索引：每个 hybridId 保留最高版本，按 url 取包内文件
 */
public class HybridManager {
    private static final String TAG = "HybridManager";
    /** 包内 url -> 文件 的映射 */
    public static final String MANIFEST = "manifest.json";

    private static final HybridManager instance = new HybridManager();

    /**
     * Keyed by hybridId; an info is put only after its manifest has parsed, so every stored one
     * has urls and file set.
     */
    private final Map<String, HybridInfo> infos = new ConcurrentHashMap<String, HybridInfo>();

    private HybridManager() {
    }

    public static HybridManager getInstance() {
        return instance;
    }

    /**
     * 注册一个离线包文件；已有同一 hybridId 的更高或相同版本时不注册。
     * 被新版本替换的旧包文件会删除。
     */
    public synchronized boolean register(File qpFile) {
        // Only '.qp' files whose names parse are accepted; any other file returns false and is not
        // deleted.
        HyBridNameInfo named = qpFile.getName().endsWith(".qp") ? HyBridFileNameParser.parse(qpFile.getName()) : null;
        if (named == null) {
            LogTool.e(TAG, "离线包文件名不符：" + qpFile);
            return false;
        }
        HybridInfo info = new HybridInfo();
        info.hybridId = named.name;
        info.version = named.version;
        HybridInfo old = infos.get(info.hybridId);
        // A same or higher registered version wins: with 4 registered, 4 and 3 are refused and 5
        // is accepted.
        if (old != null && old.version >= info.version) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(qpFile);
            ZipEntry entry = zip.getEntry(MANIFEST);
            if (entry == null) {
                LogTool.e(TAG, "离线包没有 " + MANIFEST + "：" + qpFile);
                return false;
            }
            JSONObject manifest = JSON.parseObject(new String(readAll(zip.getInputStream(entry)), "utf-8"));
            // LinkedHashMap keeps the manifest's key order, and each value is read as a string.
            info.urls = new LinkedHashMap<String, String>();
            for (String url : manifest.keySet()) {
                info.urls.put(url, manifest.getString(url));
            }
        } catch (Exception e) {
            LogTool.e(TAG, "离线包无法读取：" + qpFile, e);
            // An unreadable zip or a bad manifest leaves the index unchanged.
            return false;
        } finally {
            close(zip);
        }
        info.file = qpFile;
        infos.put(info.hybridId, info);
        // The replaced file is deleted only after the new one is indexed, and not when both point
        // at the same path.
        if (old != null && !old.file.equals(qpFile)) {
            old.file.delete();
        }
        return true;
    }

    public void clear() {
        infos.clear();
    }

    public Collection<HybridInfo> getHybridInfos() {
        // A live view of the map's values, not a copy.
        return infos.values();
    }

    public HybridInfo getHybridInfoById(String hybridId) {
        return hybridId == null ? null : infos.get(hybridId);
    }

    /**
     * url 对应的包内文件，没有时返回 null
     */
    public WebResourceResponse getResByUrl(String url) {
        // Finds the owning package first, then resolves the entry path with the same fallback
        // rules.
        HybridInfo info = findByUrl(url);
        if (info == null) {
            return null;
        }
        String path = entryOf(info, url);
        ZipFile zip = null;
        try {
            zip = new ZipFile(info.file);
            ZipEntry entry = zip.getEntry(path);
            if (entry == null) {
                return null;
            }
            // The entry is read fully into memory so the zip can be closed in finally while the
            // WebView still reads the stream.
            InputStream data = new ByteArrayInputStream(readAll(zip.getInputStream(entry)));
            // The mime type comes from the url, and the encoding is always reported as utf-8.
            return new WebResourceResponse(QHepburnMimeTypeUtils.obtainMimeType(url), "utf-8", data);
        } catch (IOException e) {
            LogTool.e(TAG, "读取离线资源失败：" + url, e);
            return null;
        } finally {
            close(zip);
        }
    }

    public String getHybrididByUrl(String url) {
        HybridInfo info = findByUrl(url);
        return info == null ? null : info.hybridId;
    }

    public List<String> getUrlsByHyId(String hybridId) {
        HybridInfo info = getHybridInfoById(hybridId);
        // Returns a new list on every call, and an empty one for an unknown id.
        return info == null ? new ArrayList<String>() : new ArrayList<String>(info.urls.keySet());
    }

    private HybridInfo findByUrl(String url) {
        if (url == null) {
            return null;
        }
        // Map iteration order is unspecified, so if two packages list the same url, either may be
        // returned.
        for (HybridInfo info : infos.values()) {
            if (entryOf(info, url) != null) {
                return info;
            }
        }
        return null;
    }

    /**
     * 先按完整 url 找，再去掉 #片段、?参数 找
     */
    private static String entryOf(HybridInfo info, String url) {
        // For 'page.html?a=1#top' the full key is tried first, then 'page.html?a=1', then
        // 'page.html'; the '?' cut is made on the already shortened string.
        String path = info.urls.get(url);
        int cut = url.indexOf('#');
        if (path == null && cut >= 0) {
            url = url.substring(0, cut);
            path = info.urls.get(url);
        }
        cut = url.indexOf('?');
        if (path == null && cut >= 0) {
            path = info.urls.get(url.substring(0, cut));
        }
        return path;
    }

    /**
     * Holds the whole stream in memory at once.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.writeTo(in, out);
        return out.toByteArray();
    }

    private static void close(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
                LogTool.e(TAG, "close", e);
            }
        }
    }
}
