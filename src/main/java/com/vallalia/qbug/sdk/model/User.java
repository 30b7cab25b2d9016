/*
 * Plain holder of a login id and a token, each read and written only through its getter and
 * setter.
 */
package com.vallalia.qbug.sdk.model;

/**
 * 登录用户：登录名与服务端返回的token，以fastjson存入userCache.txt
 */
public class User {

    private String loginId;
    private String token;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
