/*
 * Maps position fields to the JSON key strings used when building location replies; getName
 * returns the key.
 */
package com.lantalio.hy.baidumap.plugin;

public enum PositionEnum {
    RET("ret"), LATITUDE("latitude"), LONGITUDE("longitude"), ALTITUDE("altitude"), ACCURACY("accuracy"), ALTITUDEACCURACY(
            "altitudeAccuracy"), HEADING("heading"), SPEED("speed"), TIMESTAPS("timestamp");
    private String name = null;

    PositionEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
