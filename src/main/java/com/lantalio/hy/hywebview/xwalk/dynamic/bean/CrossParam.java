/*
 * Carries the device and crosswalk version fields that CrossCheckRequestTask formats into the
 * check request body. The fields are public and read directly there, with getters and setters
 * alongside.
 */
package com.lantalio.hy.hywebview.xwalk.dynamic.bean;

import java.io.Serializable;

/**
 * Crosswalk 请求参数抽此
 */
public class CrossParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String manu;
    public String model;
    public int sysVersion;
    /**
     * Not set by the constructor and has no setter, so each request sends hyVersion=1 unless the
     * public field is assigned.
     */
    public int hyVersion = 1;

    public String packageName;
    public String crossMd51;
    /**
     * A value of -1 marks an absent version; the request then omits both this version and
     * crossMd51.
     */
    public int crossVersion1 = -1;
    public String crossMd52;
    /**
     * A value of -1 makes the request omit both this version and crossMd52.
     */
    public int crossVersion2 = -1;
    /**
     * Network type as an int, filled from NetworkUtil.getNetworkType by CrossWalkInitializer.
     */
    public int network;

    /**
     * The argument order differs from the request order: both versions come before both md5
     * strings.
     */
    public CrossParam(String manu, String model,
                      int sysVersion, String packageName,
                      int crossVersion1, int crossVersion2,
                      String crossMd51, String crossMd52, int network) {
        this.manu = manu;
        this.model = model;
        this.sysVersion = sysVersion;
        this.packageName = packageName;
        this.crossVersion1 = crossVersion1;
        this.crossVersion2 = crossVersion2;
        this.crossMd51 = crossMd51;
        this.crossMd52 = crossMd52;
        this.network = network;
    }

    public String getManu() {
        return manu;
    }

    public void setManu(String manu) {
        this.manu = manu;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(int sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCrossVersion1() {
        return crossVersion1;
    }

    public void setCrossVersion1(int crossVersion1) {
        this.crossVersion1 = crossVersion1;
    }

    public int getCrossVersion2() {
        return crossVersion2;
    }

    public void setCrossVersion2(int crossVersion2) {
        this.crossVersion2 = crossVersion2;
    }

    public String getCrossMd51() {
        return crossMd51;
    }

    public void setCrossMd51(String crossMd51) {
        this.crossMd51 = crossMd51;
    }

    public String getCrossMd52() {
        return crossMd52;
    }

    public void setCrossMd52(String crossMd52) {
        this.crossMd52 = crossMd52;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

}
