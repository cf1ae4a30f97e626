package com.valdelix.macrochip.mode;

/**
 * 云台信息（0x12）(id 4042); its payload carries no field the app reads
 */

public class SJHyInfoBFBean {
    public SJHyInfoBFBean() {
    }
}
