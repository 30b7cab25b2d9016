/*
 * Mutable holder extending BaseParam; each field has a plain getter and setter with no checks, so
 * unset strings stay null, osType stays 0 and bugs may be null.
 */
package com.vallalia.qbug.sdk.model.param;

import com.vallalia.qbug.sdk.ui.tag.QBugLabel;

import java.util.List;

/**
 * bugInsert: the tags of one screenshot with the uploaded image URL, log, user operations and
 * device environment.
 */
public class BugInfoParam extends BaseParam {

    /**
     * An int code whose values are not defined in this class.
     */
    private int osType;
    /**
     * Holds the caller's list itself; each QBugLabel in it carries one tag's position, level, text
     * and assignee.
     */
    private List<QBugLabel> bugs;
    private String imageURL;
    private String log;
    private String userOperation;
    private String environment;
    private String versionId;

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public List<QBugLabel> getBugs() {
        return bugs;
    }

    public void setBugs(List<QBugLabel> bugs) {
        this.bugs = bugs;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getUserOperation() {
        return userOperation;
    }

    public void setUserOperation(String userOperation) {
        this.userOperation = userOperation;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
