/*
 * One version entry, an id and a title, inside a ListDataResult group.
 */
package com.vallalia.qbug.sdk.model.response;

public class VersionData {
    public int id;
    public String title;
}
