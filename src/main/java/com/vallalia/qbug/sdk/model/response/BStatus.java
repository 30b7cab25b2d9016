package com.vallalia.qbug.sdk.model.response;

import java.io.Serializable;

/**
 * Status of every response: code 0 means success, otherwise des tells why.
 */
public class BStatus implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable while the field types stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int code;
    private String des;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
