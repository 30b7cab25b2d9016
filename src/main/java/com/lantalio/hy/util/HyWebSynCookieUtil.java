package com.lantalio.hy.util;

/**
 * Static facade over one IHyCookie strategy; every call is a no-op or returns false/null when the
 * strategy is set to null.
 */
public class HyWebSynCookieUtil {

    /**
     * Set by setSyncCookieCallback; synCookie does nothing until a callback is registered.
     */
    static ISyncCookie callback;


    /**
     * Default strategy until setHyCookie replaces it; passing null disables all cookie calls
     * below.
     */
    private static IHyCookie hyCookie = new OriginalCookieImpl();


    /**
     * Sets cookie strategy to be used by HyWebView.
     */
    public static void setHyCookie(IHyCookie hyCookie) {
        HyWebSynCookieUtil.hyCookie = hyCookie;
    }


    /**
     * 客户端同cookie到web侧
     */

    public static void synCookie() {

        if (callback != null) {
            callback.onSync();
        }
    }

    public static void setSyncCookieCallback(ISyncCookie mcallback) {

        callback = mcallback;
    }


    /**
     * Add cookie to cookie store.
     */
    public static void addCookie(String url, String sessionKey, String value) {
        if (hyCookie == null) {
            return;
        }
        hyCookie.setCookie(url, sessionKey, value);
    }

    /**
     * Sets a cookie.
     */
    public static void setCookie(String url, String sessionKey, String value) {
        if (hyCookie == null) {
            return;
        }
        hyCookie.setCookie(url, sessionKey, value);
    }

    /**
     * Allow or disallow cookies.
     */
    public static void setAcceptCookie(boolean accept) {
        if (hyCookie == null) {
            return;
        }
        hyCookie.setAcceptCookie(accept);
    }

    /**
     * Returns whether cookies are accepted or not.
     */
    public static boolean acceptCookie() {
        if (hyCookie == null) {
            return false;
        }
        return hyCookie.acceptCookie();
    }


    /**
     * Gets the cookies for the given url.
     *
     * @param url a string encoded URL.
     */
    public static String getCookie(String url) {
        if (hyCookie == null) {
            return null;
        }
        return hyCookie.getCookie(url);
    }

    /**
     * Removes all session cookies.
     */
    public static void removeSessionCookie() {
        if (hyCookie == null) {
            return;
        }
        hyCookie.removeSessionCookie();
    }

    /**
     * Removes all cookies.
     */
    public static void removeAllCookie() {
        if (hyCookie == null) {
            return;
        }
        hyCookie.removeAllCookie();
    }

    /**
     * Returns true if there are cookies stored and false otherwise.
     */
    public static boolean hasCookies() {
        if (hyCookie == null) {
            return false;
        }
        return hyCookie.hasCookies();
    }

    /**
     * Removes expired cookies.
     */
    public static void removeExpiredCookie() {
        if (hyCookie == null) {
            return;
        }
        hyCookie.removeExpiredCookie();
    }

    public static boolean allowFileSchemeCookies() {
        if (hyCookie == null) {
            return false;
        }
        return hyCookie.allowFileSchemeCookies();
    }

    public static void setAcceptFileSchemeCookies(boolean accept) {
        if (hyCookie == null) {
            return;
        }
        hyCookie.setAcceptFileSchemeCookies(accept);

    }


    public interface ISyncCookie {
        void onSync();
    }
}
