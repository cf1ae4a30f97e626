package com.valdelix.macrochip.mode;

/**
 * 红外温度探测; no field is read by the app
 */

public class LGPlaneHyBean {
    public LGPlaneHyBean() {
    }
}
