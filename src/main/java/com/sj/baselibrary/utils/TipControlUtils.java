package com.sj.baselibrary.utils;

/**
 * 提示控制：told with each stick packet whether the drone flies; this app shows no tips from it.
 */
public class TipControlUtils {

    public void setFlying(boolean flying) {
    }
}
