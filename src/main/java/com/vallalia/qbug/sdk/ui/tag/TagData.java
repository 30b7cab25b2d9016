/*
 * Serializable record for one bug tag. It keeps versionId, versionPosition, groupPosition and
 * userName itself and forwards level, type, text, point coordinates, direction, user and resultId
 * to the QBugLabel it holds. The label starts as a new QBugLabel, so the forwarding getters and
 * setters work before setBuglabel is ever called.
 */
package com.vallalia.qbug.sdk.ui.tag;

import java.io.Serializable;

public class TagData implements Serializable {

    private String versionId;
    private int versionPosition;
    private int groupPosition;
    
    private String userName;

    /**
     * setBuglabel replaces this label wholesale, after which the forwarding accessors read and
     * write the new label.
     */
    private QBugLabel buglabel = new QBugLabel();
    
    public String getVersionId() {
        return this.versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
    
    public QBugLabel getBuglabel() {
        return buglabel;
    }

    /**
     * Passing null makes every forwarding accessor throw NullPointerException.
     */
    public void setBuglabel(QBugLabel buglabel) {
        this.buglabel = buglabel;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getVersionPosition() {
        return versionPosition;
    }

    public void setVersionPosition(int versionPosition) {
        this.versionPosition = versionPosition;
    }

    public int getLevel() {
        return buglabel.getLevel();
    }

    public void setLevel(int level) {
        buglabel.setLevel(level);
    }

    public int getType() {
        return buglabel.getType();
    }

    public void setType(int type) {
        buglabel.setType(type);
    }

    public String getText() {
        return buglabel.getText();
    }

    public void setText(String text) {
        buglabel.setText(text);
    }

    public float getPointX() {
        return buglabel.getPointX();
    }

    public void setPointX(float pointX) {
        buglabel.setPointX(pointX);
    }

    public float getPointY() {
        return buglabel.getPointY();
    }

    public void setPointY(float pointY) {
        buglabel.setPointY(pointY);
    }

    public int getDirection() {
        return buglabel.getDirection();
    }

    public void setDirection(int direction) {
        buglabel.setDirection(direction);
    }

    public String getUser() {
        return buglabel.getUser();
    }

    public void setUser(String user) {
        buglabel.setUser(user);
    }

    /**
     * userName is stored on this record and is separate from the label's user field.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public int getResultId() {
        return buglabel.getResultId();
    }

    public void setResultId(int resultId) {
        buglabel.setResultId(resultId);
    }
}
