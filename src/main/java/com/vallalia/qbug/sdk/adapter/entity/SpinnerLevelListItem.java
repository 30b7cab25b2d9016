package com.vallalia.qbug.sdk.adapter.entity;

/**
 * One group or version row of the spinners: server id and title.
 */
public class SpinnerLevelListItem {

    /**
     * Both fields keep their defaults, 0 and null, until set.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
