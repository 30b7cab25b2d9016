package com.vallalia.qbug.sdk.model.param;

/**
 * checkLogin: the login id and the code the server sent for it.
 */
public class ReqTokenParam extends BaseParam {

    /**
     * loginId must be the one the code was requested for in ReqIdentifyCodeParam.
     */
    private String loginId;
    private String identifyCode;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getIdentifyCode() {
        return identifyCode;
    }

    public void setIdentifyCode(String identifyCode) {
        this.identifyCode = identifyCode;
    }
}
