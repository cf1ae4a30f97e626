package com.sj.baselibrary.utils;

/**
 * 提示控制：记录飞机是否在飞，每个摇杆包更新
 */
public class TipControlUtils {
    private boolean flying;

    public void setFlying(boolean flying) {
        this.flying = flying;
    }
}
