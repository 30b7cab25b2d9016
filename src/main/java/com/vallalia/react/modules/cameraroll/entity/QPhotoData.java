/*
 * Value object for one photo: its uri, display height and width, and a stored flag, all set once
 * in the constructor and with no accessors.
 */
package com.vallalia.react.modules.cameraroll.entity;

import com.vallalia.react.annotation.QReactField;

/**
 * 一张照片：uri 与显示时的高、宽（已按旋转方向换算）
 */
public class QPhotoData {

    @QReactField(name = "uri")
    private String uri;

    @QReactField(name = "height")
    private int height;

    @QReactField(name = "width")
    private int width;

    @QReactField(name = "isStored")
    private boolean isStored;

    /**
     * Height comes before width here, so swapped arguments would transpose the size without any
     * error.
     */
    public QPhotoData(String uri, int height, int width, boolean isStored) {
        this.uri = uri;
        this.height = height;
        this.width = width;
        this.isStored = isStored;
    }
}
