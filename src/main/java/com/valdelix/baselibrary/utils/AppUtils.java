package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Locale;

/**
 * 应用信息工具类，Application.onCreate 里先调用 init
 */
public class AppUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * The application context given to init, or null before init.
     */
    public static Context getApplicationContext() {
        return context;
    }

    /**
     * True when the app is built debuggable.
     */
    public static boolean isDebug() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when the system language is Chinese.
     */
    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * The package name, which the FileProvider authority is built from.
     */
    public static String getApplicationId() {
        return context.getPackageName();
    }

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
