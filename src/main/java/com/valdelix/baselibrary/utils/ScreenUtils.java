/*
 * Reads the display metrics of the given context's resources and returns sizes either in pixels
 * or, divided by density, in dp.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    public static int getPxWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getPxHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getDpWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        // The cast truncates: 1080 px at density 2.75 is 392.7, returned as 392.
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getDpHeight(Context context) {
        DisplayMetrics dm = metrics(context);
        return (int) (dm.heightPixels / dm.density);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
