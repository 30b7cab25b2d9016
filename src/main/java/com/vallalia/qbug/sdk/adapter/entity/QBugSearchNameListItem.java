/*
 * Plain holder pairing a name with a qtalk string, exposed both as public fields and through
 * getters and setters.
 */
package com.vallalia.qbug.sdk.adapter.entity;

public class QBugSearchNameListItem {

    public String name;
    public String qtalk;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQtalk() {
        return qtalk;
    }

    public void setQtalk(String qtalk) {
        this.qtalk = qtalk;
    }
}
