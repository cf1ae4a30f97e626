/*
 * Appends binary records to a per-day file in the app's external cache folder log_bin, and lists
 * those files newest first. init opens the file for appending, addLog writes and flushes one
 * record, and release closes the stream. After release, addLog writes nothing until init runs
 * again. Each record is a marker from a fixed hex string, a 4-byte seconds timestamp, then the raw
 * data, with no length field between records.
 */
package com.sj.baselibrary.utils;

import android.content.Context;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.SystemUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SJBinUtils {
    private static String FOLDER_NAME = "log_bin";
    private static BufferedOutputStream outStream;
    public static String SUFFIX = ".bin";
    private static File saveFile;

    public static void init(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dateString = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // The name joins device brand, app name and the yyyy-MM-dd date, so calls on the same day
        // append to one file and a new day starts another.
        String fileName = SystemUtil.getDeviceBrand() + "_" + AppUtils.getAppName() + "_" + dateString + SJBinUtils.SUFFIX;
        File rootDir = new File(BaseApplication.getInstance().getExternalCacheDir(), FOLDER_NAME);
        if (!rootDir.exists()) {
            // mkdir creates only the last folder level, and its result is not checked.
            rootDir.mkdir();
        }
        saveFile = new File(rootDir, fileName);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Opens in append mode. If opening fails, outStream keeps its previous value, which is
            // null on first use, and addLog then skips writing.
            outStream = new BufferedOutputStream(new FileOutputStream(saveFile, true));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void addLog(byte[] data) {
        // Whole seconds since the epoch, so records within one second share a timestamp.
        long timestamp = System.currentTimeMillis() / 1000;
        byte[] keybyte = ObjectUtils.hexStringToByte("12345678");
        byte[] timestampByte = longToByte(timestamp);
        byte[] record = new byte[keybyte.length + timestampByte.length + data.length];
        System.arraycopy(keybyte, 0, record, 0, keybyte.length);
        System.arraycopy(timestampByte, 0, record, keybyte.length, timestampByte.length);
        System.arraycopy(data, 0, record, keybyte.length + timestampByte.length, data.length);
        try {
            if (outStream != null) {
                outStream.write(record);
                outStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the low 4 bytes, least significant first, and drops higher bits. For example, 258
     * (0x0102) gives {0x02, 0x01, 0x00, 0x00}.
     */
    public static byte[] longToByte(long data) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) ((data) & 0xFF);
            data >>= 8;
        }
        return bytes;
    }


    /**
     * Despite the name, each byte is written as unpadded binary digits, the results are joined and
     * the last character is dropped. For example, {5, 1} gives "101" + "1" = "1011", then "101".
     * An empty array makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public static String convert2HexStr(byte[] b) {
        StringBuilder sbuilder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            sbuilder.append(Long.toString(b[i] & 0xff, 2));
        }
        return sbuilder.substring(0, sbuilder.length() - 1);
    }

    /**
     * close also flushes the buffer. The field is cleared only when close succeeds.
     */
    public static void release() {
        if (outStream != null) {
            try {
                outStream.close();
                outStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static File[] getFiles() {
        File file = new File(BaseApplication.getInstance().getExternalCacheDir(), FOLDER_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        File[] files = file.listFiles();
        // null when the folder can't be listed: no files then.
        if (files == null) {
            return new File[0];
        }
        // Orders by last-modified time, newest first. The sign of the long difference is compared
        // instead of casting it to int, which could overflow.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) return -1;
                else if (diff == 0) return 0;
                return 1;
            }
        });
        return files;
    }
}
