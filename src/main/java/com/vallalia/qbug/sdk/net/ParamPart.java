/*
 * Holds one named part of a multipart upload as a type code plus bytes. Each constructor sets the
 * type and turns its value into bytes: binary data is kept as given, strings are UTF-8 encoded,
 * and files and URIs are stored as the UTF-8 bytes of their absolute path or string form.
 * QMultiPartRequest later reads the type to decode those bytes back.
 */
package com.vallalia.qbug.sdk.net;

import android.net.Uri;

import com.vallalia.qbug.sdk.utils.QBugLog;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.apache.http.protocol.HTTP;

public class ParamPart implements Serializable {

    public ParamPart(String name, byte[] value) {
        this.type = TYPE_BINARY;
        this.name = name;
        this.value = value;
    }

    /**
     * If UTF-8 encoding throws, the exception is logged and value stays null.
     */
    public ParamPart(String name, String value) {
        this.type = TYPE_STRING;
        this.name = name;
        try {
            this.value = value.getBytes(HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            QBugLog.e(e);
        }
    }

    /**
     * Only the path is kept, so the file is read when the request body is built, not at this
     * point.
     */
    public ParamPart(String name, File value) {
        this.type = TYPE_FILE;
        this.name = name;
        try {
            this.value = value.getAbsolutePath().getBytes(HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            QBugLog.e(e);
        }
    }

    public ParamPart(String name, Uri uri) {
        this.type = TYPE_URI;
        this.name = name;
        try {
            this.value = uri.toString().getBytes(HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            QBugLog.e(e);
        }
    }

    /**
     * These type codes tell QMultiPartRequest how to decode value.
     */
    public static final int TYPE_BINARY = 0;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_FILE = 2;
    public static final int TYPE_URI = 3;

    private static final long serialVersionUID = 1L;
    private int type;
    private String name;
    private byte[] value;

    public String getName() {
        return name;
    }

    public byte[] getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
