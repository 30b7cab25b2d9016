/*
 * Immutable holder of ten report values: the constructor sets each field once and only getters
 * exist, so the values never change after construction.
 */
package com.lantalio.hy.hywebview.upload;

/**
 * web view使用情况上报的参数
 */
public class UpVersionParam {
    private String manu;
    private String model;
    private int sysVersion;
    private int crossVersion;
    private String gid;
    private boolean crossRet;
    private int times;
    private int browserVersion;
    private int hyVersion;
    private String q_vid;

    /**
     * Five int parameters sit in this list, and the compiler cannot catch two of them swapped, so
     * keep the argument order matched to the parameter names.
     */
    public UpVersionParam(String manu, String model, int sysVersion, int crossVersion, String gid,
                          boolean crossRet, int times, int browserVersion, int hyVersion, String q_vid) {
        this.manu = manu;
        this.model = model;
        this.sysVersion = sysVersion;
        this.crossVersion = crossVersion;
        this.gid = gid;
        this.crossRet = crossRet;
        this.times = times;
        this.browserVersion = browserVersion;
        this.hyVersion = hyVersion;
        this.q_vid = q_vid;
    }

    public String getManu() {
        return manu;
    }

    public String getModel() {
        return model;
    }

    public int getSysVersion() {
        return sysVersion;
    }

    public int getCrossVersion() {
        return crossVersion;
    }

    public String getGid() {
        return gid;
    }

    public boolean isCrossRet() {
        return crossRet;
    }

    public int getTimes() {
        return times;
    }

    public int getBrowserVersion() {
        return browserVersion;
    }

    public int getHyVersion() {
        return hyVersion;
    }

    public String getQ_vid() {
        return q_vid;
    }
}
