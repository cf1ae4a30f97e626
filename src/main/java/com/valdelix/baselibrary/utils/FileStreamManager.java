package com.valdelix.baselibrary.utils;

/**
 * 测试写文件：a debug dump of the raw video stream. Nothing in the app switches the dump on, so
 * writeFile keeps nothing.
 */
public class FileStreamManager {
    private static final FileStreamManager instance = new FileStreamManager();

    public static FileStreamManager getInstance() {
        return instance;
    }

    public void writeFile(byte[] data) {
    }
}
