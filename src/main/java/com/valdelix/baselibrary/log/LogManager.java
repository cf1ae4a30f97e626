/*
 * Appends timestamped lines to a file in a "log" folder under the external cache directory, or the
 * internal cache directory when there is none. One writer stays open between calls and is reopened
 * when the file name changes or the file has vanished. addLog and getFiles are synchronized on the
 * instance and share the writer and current file.
 */
package com.valdelix.baselibrary.log;

import android.content.Context;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志管理：把日志行追加到外部缓存目录 log/ 下的文件，文件按 ConfigureInfo.LOG_SAVE_TYPE 轮换。
 * Called from the stream threads, so every write is synchronized.
 */
public class LogManager {
    private static final String FOLDER_NAME = "log";
    public static final String SUFFIX = ".txt";
    private static volatile LogManager instance;

    private File currentFile;
    private Writer writer;

    private LogManager() {
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is ever created across
     * threads.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends "HH:mm:ss.SSS msg" to the current file. Before AppUtils.init there is no folder and
     * the line is dropped.
     */
    public synchronized void addLog(String msg) {
        File dir = getDir();
        if (dir == null) {
            return;
        }
        Date now = new Date();
        // With the DAY pattern "yyyy-MM-dd", the first line after midnight gets a new name, which
        // makes the check below close the old writer and start a new file.
        String name = SystemUtil.getDeviceBrand() + "_" + AppUtils.getAppName() + "_"
                + new SimpleDateFormat(ConfigureInfo.LOG_SAVE_TYPE.pattern, Locale.US).format(now) + SUFFIX;
        try {
            File file = new File(dir, name);
            // Reopening also covers a file deleted while its writer was open; append mode keeps
            // any lines already in a file of the same name.
            if (writer == null || !file.equals(currentFile) || !file.exists()) {
                close();
                writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
                currentFile = file;
            }
            // A new SimpleDateFormat for each call, since one instance is not safe to share
            // between threads.
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + msg + "\n");
            // Flushing each line means it is on disk even if the process dies right after.
            writer.flush();
        } catch (IOException e) {
            LogUtils.e(e);
            // Dropping the writer after a failure makes the next call try to open the file again.
            close();
        }
    }

    /**
     * Shown in Logcat as well as saved.
     */
    public void addDisplayLog(String msg) {
        LogUtils.d(msg);
        addLog(msg);
    }

    /**
     * The saved log files, never null.
     */
    public synchronized File[] getFiles() {
        File dir = getDir();
        // listFiles returns null when the folder can't be read.
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new File[0] : files;
    }

    private void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    private File getDir() {
        Context context = AppUtils.getApplicationContext();
        if (context == null) {
            return null;
        }
        // getExternalCacheDir returns null when external storage is unavailable.
        File root = context.getExternalCacheDir();
        File dir = new File(root != null ? root : context.getCacheDir(), FOLDER_NAME);
        // If the folder can't be created, callers get null and the log line is dropped.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
