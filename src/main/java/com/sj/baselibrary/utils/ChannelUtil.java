package com.sj.baselibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道号：manifest 里 application 的 meta-data "CHANNEL"
 */
public class ChannelUtil {

    private static final String CHANNEL = "CHANNEL";

    /**
     * The distribution channel, e.g. "ipad"; "" when the build names none. Never null.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString(CHANNEL) != null) {
                return metaData.getString(CHANNEL);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
