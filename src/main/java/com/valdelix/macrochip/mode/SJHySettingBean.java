package com.valdelix.macrochip.mode;

/**
 * 云台设置参数; no field is set by the app
 */

public class SJHySettingBean {
    public SJHySettingBean() {
    }
}
