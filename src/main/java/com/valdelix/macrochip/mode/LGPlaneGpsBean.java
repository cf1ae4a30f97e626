package com.valdelix.macrochip.mode;

/**
 * GPS获取信息 (功能字8C, id 3002); its payload carries no field the app reads
 */

public class LGPlaneGpsBean {
    public LGPlaneGpsBean() {
    }
    @Override
    public String toString() {
        return "LGPlaneGpsBean{}";
    }
}
