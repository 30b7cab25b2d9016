/*
 * Serializable value object for one tag: every field is a primitive or a String with a plain
 * getter and setter, and the fixed serialVersionUID keeps the stream identity stable when the
 * class is recompiled.
 */
package com.vallalia.qbug.sdk.ui.tag;

import java.io.Serializable;

/**
 * One bug tag as bugInsert sends it: type, level, text, position ratios, direction, assignee qtalk
 * and rId.
 */
public class QBugLabel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int level;
    private int type;
    private String text;
    /**
     * Together with pointY, stored as given; unset, both default to 0.
     */
    private float pointX;
    private float pointY;
    private int direction;
    /**
     * An assignee identifier string, null until setUser is called.
     */
    private String user;
    private int resultId;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }
}
