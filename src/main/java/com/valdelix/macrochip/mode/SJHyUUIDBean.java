package com.valdelix.macrochip.mode;

/**
 * UUID信息（0x17）; no field is read by the app
 */

public class SJHyUUIDBean {
    public SJHyUUIDBean() {
    }
}
