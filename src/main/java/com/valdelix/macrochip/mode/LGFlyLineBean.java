package com.valdelix.macrochip.mode;

/**
 * 直线航线设置, one waypoint (cmd 0x04, 12 bytes)
 */

public class LGFlyLineBean {
    public float PointGpsLon;
    public float PointGpsLat;
    public int PointNum;
    public int PointAltitude;
    public int PointSpeed;
    public int PointTime;
    public LGFlyLineBean() {
    }
}
