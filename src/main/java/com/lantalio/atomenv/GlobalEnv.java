/*
 * Keeps one process-wide configuration record on an eagerly created single instance and reads each
 * getter straight from its fields. Until init runs, getters return a fresh HyConfig's defaults:
 * false and empty strings.
 */
package com.lantalio.atomenv;

public class GlobalEnv {
    private static final GlobalEnv globalEnv = new GlobalEnv();
    private HyConfig hyConfig;

    private GlobalEnv() {
        // A default record lets every getter work before init is called.
        hyConfig = new HyConfig();
    }

    public static GlobalEnv getInstance() {
        return globalEnv;
    }

    /**
     * Stores the given reference without copying, so later edits to that object show through the
     * getters; passing null makes every getter throw NullPointerException.
     */
    public void init(HyConfig config) {
        hyConfig = config;
    }

    public boolean isRelease() {
        return hyConfig.isRelease;
    }

    public String getScheme() {
        return hyConfig.scheme;
    }

    public String getVid() {
        return hyConfig.vid;
    }

    public String getUid() {
        return hyConfig.uid;
    }

    public String getPid() {
        return hyConfig.pid;
    }

    public String getUUID() {
        return hyConfig.uuid;
    }

    public String getGid() {
        return hyConfig.gid;
    }

    public String getCid() {
        return hyConfig.cid;
    }

    public String getSid() {
        return hyConfig.sid;
    }

    public String getMac() {
        return hyConfig.mac;
    }

    public static class HyConfig {
        public boolean isRelease = false;
        public String scheme = "";
        public String vid = "";
        public String uid = "";
        public String uuid = "";
        public String gid = "";
        public String cid = "";
        public String sid = "";
        public String pid = "";
        public String mac = "";
    }
}
