/*
 * Cookie operations that HyWebSynCookieUtil delegates to: setting, reading and removing cookies,
 * and switching acceptance of cookies and of file-scheme cookies.
 */
package com.lantalio.hy.util;

public interface IHyCookie {

    void setCookie(String url, String cookie);

    void setCookie(String url, String sessionKey, String value);

    void setAcceptCookie(boolean accept);

    boolean acceptCookie();

    String getCookie(String url);

    void removeSessionCookie();

    void removeAllCookie();

    boolean hasCookies();

    void removeExpiredCookie();

    boolean allowFileSchemeCookies();

    void setAcceptFileSchemeCookies(boolean accept);

}
