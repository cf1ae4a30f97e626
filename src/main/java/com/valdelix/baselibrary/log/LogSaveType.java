package com.valdelix.baselibrary.log;

/**
 * 日志缓存类型：决定 LogManager 多久换一个日志文件
 */
public enum LogSaveType {
    /**
     * One file per day.
     */
    DAY("yyyy-MM-dd");

    /**
     * SimpleDateFormat pattern of the file name; a new name starts a new file.
     */
    final String pattern;

    LogSaveType(String pattern) {
        this.pattern = pattern;
    }
}
