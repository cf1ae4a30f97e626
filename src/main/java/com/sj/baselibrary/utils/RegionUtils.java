/*
 * Region check that always answers false, whatever the context and coordinates.
 */
package com.sj.baselibrary.utils;

import android.content.Context;

public class RegionUtils {

    public static boolean isCh(Context context, double lat, double lng) {
        return false;
    }
}
