/*
 * Returns the device brand string as reported by android.os.Build.
 */
package com.valdelix.baselibrary.utils;

import android.os.Build;

/**
 * 系统信息工具类
 */
public class SystemUtil {

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
