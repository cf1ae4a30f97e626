/*
 * Writes Logcat lines under one fixed tag at debug, info or error level. Each level builds its
 * text with join, and one static switch silences all three levels at once.
 */
package com.valdelix.baselibrary.utils;

import android.util.Log;

/**
 * Logcat 日志工具类：参数以空格连接，关闭后不输出
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    /**
     * Process-wide and not synchronized; it starts as true, so output appears until
     * setShowLog(false) is called.
     */
    private static boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void d(Object... args) {
        if (showLog) {
            Log.d(TAG, join(args));
        }
    }

    public static void i(Object... args) {
        if (showLog) {
            Log.i(TAG, join(args));
        }
    }

    public static void e(Object... args) {
        if (showLog) {
            Log.e(TAG, join(args));
        }
    }

    /**
     * A Throwable is written with its stack trace; null args print as "null".
     */
    static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        // A null varargs array, e.g. d((Object[]) null), gives the text "null" instead of
        // throwing.
        if (args == null) {
            return "null";
        }
        for (Object arg : args) {
            // The space goes only between items, so d("a", 1) gives "a 1".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }
}
