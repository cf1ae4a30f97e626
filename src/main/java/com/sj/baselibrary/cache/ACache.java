package com.sj.baselibrary.cache;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录下的文件缓存，每个目录一个实例
 */
public class ACache {
    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        if (instance == null || !instance.cacheDir.equals(dir)) {
            dir.mkdirs();
            instance = new ACache(dir);
        }
        return instance;
    }
}
