package com.valdelix.macrochip.mode;

/**
 * 获取云台设置参数（0x11）; no field is read by the app
 */

public class SJHyGetSettingBean {
    public SJHyGetSettingBean() {
    }
}
