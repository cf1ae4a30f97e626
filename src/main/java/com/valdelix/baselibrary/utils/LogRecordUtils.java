/*
 * Static pass-through that lets callers write a flight-record line without holding a LogManager
 * reference.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.log.LogManager;

/**
 * 飞行记录日志：写入 LogManager 的日志文件，日志列表里可以看到
 */
public class LogRecordUtils {

    public static void addLog(String msg) {
        LogManager.getInstance().addLog(msg);
    }
}
