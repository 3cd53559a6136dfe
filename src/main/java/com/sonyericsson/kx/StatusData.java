package com.sonyericsson.kx;

/**
 * Plain holder for one status entry.
 */
public class StatusData {
    public String name;
    public String note;
    public String time;
    //in KX, status may have icon
    public byte[] iconData;
}
