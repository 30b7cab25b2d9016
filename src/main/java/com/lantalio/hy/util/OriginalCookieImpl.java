/*
 * Implements IHyCookie over the platform WebView CookieManager. Every method fetches the
 * process-wide CookieManager and delegates to it, so instances keep no state of their own. Writes
 * go through the two-argument setCookie, which also turns on acceptance and syncs storage, while
 * the file-scheme methods depend on the API level.
 */
package com.lantalio.hy.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lantalio.hy.ProjectManager;

public class OriginalCookieImpl implements IHyCookie {

    @Override
    public void setCookie(String domain, String cookie_name, String cookie_value) {
        // Builds one cookie string and reuses the domain as the URL: domain "example.com", name
        // "sid" and value "42" give "sid=42; domain=example.com", stored for URL "example.com".
        String value = cookie_name + "=" + cookie_value + "; domain=" + domain;
        setCookie(domain, value);
    }

    @Override
    public void setCookie(String domain, String value) {
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance has run
        // first, so it is created here, with the context held by ProjectManager, before the sync
        // below.
        CookieSyncManager.createInstance(ProjectManager.getInstance()
                .getContext());
        CookieManager cookie_manager = CookieManager.getInstance();
        // Acceptance is switched on before every write, so a prior setAcceptCookie(false) is
        // overridden by any later setCookie call.
        cookie_manager.setAcceptCookie(true);
        cookie_manager.setCookie(domain, value);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        CookieManager cookie_manager = CookieManager.getInstance();
        cookie_manager.setAcceptCookie(accept);
    }

    @Override
    public boolean acceptCookie() {
        CookieManager cookie_manager = CookieManager.getInstance();
        return cookie_manager.acceptCookie();
    }

    @Override
    public String getCookie(String url) {
        CookieManager cookie_manager = CookieManager.getInstance();
        return cookie_manager.getCookie(url);
    }

    @Override
    public void removeSessionCookie() {
        CookieManager cookie_manager = CookieManager.getInstance();
        cookie_manager.removeSessionCookie();
    }

    @Override
    public void removeAllCookie() {
        CookieManager cookie_manager = CookieManager.getInstance();
        cookie_manager.removeAllCookie();
    }

    @Override
    public boolean hasCookies() {
        CookieManager cookie_manager = CookieManager.getInstance();
        return cookie_manager.hasCookies();
    }

    @Override
    public void removeExpiredCookie() {
        CookieManager cookie_manager = CookieManager.getInstance();
        cookie_manager.removeExpiredCookie();
    }

    @Override
    public boolean allowFileSchemeCookies() {
        // The static file-scheme calls exist only from API level 12; on older devices this reports
        // false and the setter does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            return CookieManager.allowFileSchemeCookies();
        } else {
            return false;
        }
    }

    @Override
    public void setAcceptFileSchemeCookies(boolean accept) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            CookieManager.setAcceptFileSchemeCookies(accept);
        }
    }
}
