/*
 * Supplies the second- and third-level spinner lists from a ListDataResult held in memory. load
 * fills it from a JSON cache file, and falls back to the appTree request when reading or parsing
 * fails and the user is logged in; a successful server reply replaces the data and rewrites the
 * cache. The getters build item lists from that result, so they return empty lists until one
 * source succeeds. Static flags record whether the local or the server load worked.
 */
package com.vallalia.qbug.sdk.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallalia.qbug.sdk.adapter.entity.SpinnerLevelListItem;
import com.vallalia.qbug.sdk.model.param.BaseParam;
import com.vallalia.qbug.sdk.model.response.BaseResult;
import com.vallalia.qbug.sdk.model.response.ListDataResult;
import com.vallalia.qbug.sdk.net.QRequest;
import com.android.volley.VolleyError;
import com.vallalia.qbug.sdk.utils.CacheProvider;
import com.vallalia.qbug.sdk.utils.QBugLog;
import com.vallalia.qbug.sdk.utils.QBugUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThirdListDataProvider {

    private static final String TAG = "ThirdListDataProvider";
    public static ThirdListDataProvider INSTANCE;

    final String FILE_NAME = "thirdListDataCache.txt";

    public static boolean loadFromServerSuccess = false;

    public static boolean loadFromLocalSuccess = false;

    public ListDataResult mCacheListDataResult;

    public static ThirdListDataProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ThirdListDataProvider();
        }

        return INSTANCE;
    }

    public ThirdListDataProvider() {

    }

    public void load() {
        try {
            String cacheStr = CacheProvider.loadFromCache(getCacheFile());
            // An empty cache neither sets loadFromLocalSuccess nor starts a server request; only
            // an exception leads to the fallback.
            if (!TextUtils.isEmpty(cacheStr)) {
                mCacheListDataResult = parseJson(cacheStr);
                loadFromLocalSuccess = true;
            }
        } catch (Exception e) {
            QBugLog.e("二三级列表读取缓存失败" + e.getMessage());
            // The server fallback needs a logged-in user; otherwise mCacheListDataResult stays as
            // it was.
            if (LoginManager.getInstance().isLogin()) {
                ThirdListDataProvider.getInstance().loadFromServer();
            }
        }
    }

    private ListDataResult parseJson(String jsonStr) throws Exception {
        ListDataResult listDataResult;
        try {
            listDataResult = JSON.parseObject(jsonStr, ListDataResult.class);
        } catch (Exception e) {
            QBugLog.e("二三级列表json解析失败");
            // Rethrowing after logging lets the catch block in load run the server fallback.
            throw e;
        }
        return listDataResult;
    }

    public void loadFromServer() {
        QRequest.startRequest("appTree",
                new BaseParam(),
                ListDataResult.class,
                new QRequest.QCallback() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        // Only code 0 counts as success; other codes and network failures clear
                        // loadFromServerSuccess and keep the previous data.
                        if (response.getBstatus().getCode() == 0) {
                            loadFromServerSuccess = true;
                            // The request was made for ListDataResult, so the response is cast
                            // back to that type before it is cached.
                            ThirdListDataProvider.this.mCacheListDataResult = (ListDataResult) response;
                            savaCache();
                        } else {
                            loadFromServerSuccess = false;
                        }
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        loadFromServerSuccess = false;
                    }
                }
        );
    }

    public void savaCache() {
        // The second argument asks fastjson for pretty-printed output.
        String saveDtr = JSON.toJSONString(mCacheListDataResult, true);
        try {
            CacheProvider.saveToCache(getCacheFile(), saveDtr);
        } catch (IOException e) {
            QBugLog.e("二三级列表缓存失败" + e.getMessage());
        }
    }

    public File getCacheFile() {
        File thirdListCacheDir = QBugUtils.buildSDCardPath("thirdListCache");
        // Returns null when the SD card path can't be built.
        if (thirdListCacheDir == null) {
            return null;
        }
        return new File(thirdListCacheDir, FILE_NAME);
    }

    public List<SpinnerLevelListItem> getSecondListData() {
        List<SpinnerLevelListItem> groupList = new ArrayList<>();
        if (mCacheListDataResult != null) {
            groupList = mCacheListDataResult.buildSecondListData();
        }
        return groupList;
    }

    public List<SpinnerLevelListItem> getThirdListData(int secondListId) {

        List<SpinnerLevelListItem> versionList = new ArrayList<>();
        if (mCacheListDataResult != null) {
            // Items are built from the cached result for the given second-level id; with nothing
            // loaded, the list stays empty.
            versionList = mCacheListDataResult.buildThirdListData(secondListId);
        }
        return versionList;
    }

}
