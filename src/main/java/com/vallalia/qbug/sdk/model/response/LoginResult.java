/*
 * Extends BaseResult with a nested data object; getToken returns null instead of throwing when
 * data is missing.
 */
package com.vallalia.qbug.sdk.model.response;

/**
 * checkLogin response; data holds the token.
 */
public class LoginResult extends BaseResult {

    public LoginData data;

    public static class LoginData implements BaseData {
        public String token;
    }

    public String getToken() {
        return data == null ? null : data.token;
    }
}
