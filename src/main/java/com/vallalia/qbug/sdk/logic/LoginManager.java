/*
 * Tracks whether a user is logged in and keeps the User, stored as JSON in a cache file under the
 * user folder of the SD card path. checkLogin restores state from that file, saveLoginStatus
 * stores a user and reports login through QBug.changeLoginStatus, and logout overwrites the file
 * with a new User.
 */
package com.vallalia.qbug.sdk.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vallalia.qbug.sdk.QBug;
import com.vallalia.qbug.sdk.model.User;
import com.vallalia.qbug.sdk.utils.CacheProvider;
import com.vallalia.qbug.sdk.utils.QBugLog;
import com.vallalia.qbug.sdk.utils.QBugUtils;

import java.io.File;
import java.io.IOException;

public class LoginManager {

    private static LoginManager INSTANCE;
    private static final String TARGET_DIR = "user";
    private static final String FILE_NAME = "userCache.txt";

    private boolean isLogin = false;

    private User user;

    public LoginManager() {
    }

    public static LoginManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoginManager();
        }
        return INSTANCE;
    }

    public boolean isLogin() {
        return isLogin;
    }

    //从缓存加载用户的登录信息
    public boolean checkLogin() {
        File file = getCacheFile();
        try {
            String cache = CacheProvider.loadFromCache(file);
            // An empty or missing cache returns false at once and leaves isLogin untouched.
            if (TextUtils.isEmpty(cache))
                return false;
            user = JSON.parseObject(cache, User.class);
            // Only a non-empty login id sets the flag. An empty id leaves isLogin as it was, and
            // read or parse failures are logged and also leave it unchanged.
            if (!TextUtils.isEmpty(user.getLoginId())) {
                isLogin = true;
            }
        } catch (IOException e) {
            QBugLog.e("缓存IO加载登入信息失败");
        } catch (RuntimeException e) {
            QBugLog.e("json解析登入信息失败");
        }
        return isLogin;
    }

    //注销
    public void logout() {
        User user = new User();
        // saveLoginStatus marks the state as logged in and reports it, so the flag is then set
        // back to false and reported again.
        saveLoginStatus(user);
        isLogin = false;
        QBug.changeLoginStatus(isLogin);
    }

    //记录登录的状态
    public void saveLoginStatus(User user) {
        this.user = user;
        try {
            String userJson = JSON.toJSONString(user);
            CacheProvider.saveToCache(getCacheFile(), userJson);
            isLogin = true;
            QBug.changeLoginStatus(isLogin);
        } catch (Exception e) {
            QBugLog.e("记录登录状态失败");
        }
    }

    private File getCacheFile() {
        File searchCacheDir = QBugUtils.buildSDCardPath(TARGET_DIR);
        if (searchCacheDir == null)
            return null;
        return new File(searchCacheDir, FILE_NAME);
    }

    public User getUser() {
        return user;
    }
}
