/*
 * Public holder of circle settings; the coordinates are floats, while altitude and radius are
 * 16-bit shorts.
 */
package com.valdelix.macrochip.mode;

/**
 * 圈点设置 (cmd 0x03, 12 bytes)
 */

public class LGCycleBean {
    public float CircleGpsLon;
    public float CircleGpsLat;
    public int CircleSpeed;
    public short CircleAltitude;
    public short CircleRadius;
    public int CircleNumber;
    public LGCycleBean() {
    }
}
