package com.vallalia.qbug.sdk.model.param;

/**
 * getIdentifyCode: the login id the code is sent for.
 */
public class ReqIdentifyCodeParam extends BaseParam {

    /**
     * The same login id goes back with the code in ReqTokenParam.
     */
    private String loginId;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
