package com.lantalio.hy.debug.fragment.bean;

/**
 * One entry of QApplication.getVersionInfo() (a JSON array of {packageName, version}); onLine and
 * filePath are filled by ComponentFileParser when a downloaded package is found.
 */
public class ComponetListInfo {

    private String packageName;
    /**
     * Starts as the listed version and may be replaced by the one in a package file name.
     */
    private int version;
    /**
     * onLine stays false and filePath stays null until ComponentFileParser finds a package.
     */
    private boolean onLine;
    private String filePath;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
