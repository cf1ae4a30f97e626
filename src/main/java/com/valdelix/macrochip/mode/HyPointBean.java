/*
 * Plain holder for one waypoint's longitude and latitude as floats, passed to and returned from
 * the native converters.
 */
package com.valdelix.macrochip.mode;

/**
 * 子影航点设置（红外点测）
 */

public class HyPointBean {
    public float PointGpsLon;
    public float PointGpsLat;
    public HyPointBean() {
    }
    @Override
    public String toString() {
        return "HyPointBean{" +
                "PointGpsLon=" + PointGpsLon +
                ", PointGpsLat=" + PointGpsLat +
                '}';
    }
}
