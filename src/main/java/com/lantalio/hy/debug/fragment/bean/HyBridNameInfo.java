/*
 * Parsed parts of one hybrid file name, plus the name itself.
 */
package com.lantalio.hy.debug.fragment.bean;

public class HyBridNameInfo {
    
    public String fileName;
    public String name;
    public int version;
    public String time;

}
