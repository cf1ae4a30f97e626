/*
 * Public ints kept unscaled. By the class units, AirplaneLon 225000000 is 22.5 degrees, Speed 25
 * is 2.5 m/s, and Altitude 150 means 50 m. toString lists every field for logging.
 */
package com.valdelix.macrochip.mode;

/**
 * GPS获取信息 (功能字9D, id 3008); position in degree x 1e7, speeds in 0.1 m/s, altitude + 100 m
 */

public class LGPlaneGpsBean2 {
    public int AirplaneLon;
    public int AirplaneLat;
    public int Distance;
    public int Altitude;
    public int Speed;
    public int Velocity;
    public LGPlaneGpsBean2() {
    }
    @Override
    public String toString() {
        return "LGPlaneGpsBean2{" +
                "AirplaneLon=" + AirplaneLon +
                ", AirplaneLat=" + AirplaneLat +
                ", Distance=" + Distance +
                ", Altitude=" + Altitude +
                ", Speed=" + Speed +
                ", Velocity=" + Velocity +
                '}';
    }
}
