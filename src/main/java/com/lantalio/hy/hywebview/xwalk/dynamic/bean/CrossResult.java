/*
 * Holds the "data" object of the crosswalk check reply, which CrossCheckCallBack maps through
 * fastjson's getObject. Of its fields, the callback reads only version1Valid.
 */
package com.lantalio.hy.hywebview.xwalk.dynamic.bean;

import java.io.Serializable;

/**
 * crosswalk init返回数据对象
 */
public class CrossResult implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * A boolean here, while the callback reads the reply's top-level "ret" as an int outside this
     * object.
     */
    public boolean ret;
    public String url;
    public String patchUrl;
    public int newVersion;
    public String md5;
    public int toDelete;
    /**
     * Decides the stored use-crosswalk flag: true stores the use flag as true, and false stores it
     * as false.
     */
    public boolean version1Valid;
    /**
     * Not read by CrossCheckCallBack; stays false when absent from the reply.
     */
    public boolean version2Valid;

    /**
     * No-argument constructor, which fastjson can use to create the object before filling its
     * fields.
     */
    public CrossResult() {

    }

    public CrossResult(boolean ret, String url, String patchUrl, int newVersion, String md5, int toDelete, boolean version1Valid, boolean version2Valid) {
        this.ret = ret;
        this.url = url;
        this.patchUrl = patchUrl;
        this.newVersion = newVersion;
        this.md5 = md5;
        this.toDelete = toDelete;
        this.version1Valid = version1Valid;
        this.version2Valid = version2Valid;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * Static accessor returning the constant serialVersionUID, 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getToDelete() {
        return toDelete;
    }

    public void setToDelete(int toDelete) {
        this.toDelete = toDelete;
    }

    public boolean isVersion1Valid() {
        return version1Valid;
    }

    public void setVersion1Valid(boolean version1Valid) {
        this.version1Valid = version1Valid;
    }

    public boolean isVersion2Valid() {
        return version2Valid;
    }

    public void setVersion2Valid(boolean version2Valid) {
        this.version2Valid = version2Valid;
    }
}
