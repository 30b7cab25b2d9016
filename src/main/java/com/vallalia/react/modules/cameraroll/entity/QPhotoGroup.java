/*
 * Value object for one album: its id, display name, photo count and the uri of the cover photo,
 * set once by the constructor and tagged with QReactField names.
 */
package com.vallalia.react.modules.cameraroll.entity;

import com.vallalia.react.annotation.QReactField;

/**
 * 一个相册：id、名称、照片数和封面照片的 uri
 */
public class QPhotoGroup {

    @QReactField(name = "id")
    private String id;

    @QReactField(name = "name")
    private String name;

    @QReactField(name = "count")
    private int count;

    @QReactField(name = "cover")
    private String cover;

    public QPhotoGroup(String id, String name, int count, String cover) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.cover = cover;
    }
}
