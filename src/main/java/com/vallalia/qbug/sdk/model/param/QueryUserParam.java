package com.vallalia.qbug.sdk.model.param;

/**
 * userQuery: the name typed in the assignee search.
 */
public class QueryUserParam extends BaseParam {

    /**
     * Holds the typed text as is, and is null until set.
     */
    private String currentUserName;

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }
}
