package com.photoalbum.entity;

import android.app.Activity;

import java.util.Locale;

/**
 * 相册的全局设置，由 Application 设置一次。The album here shows the phone's save folder only and
 * follows the app's language, so of these settings it keeps the activity that plays an mp4.
 */
public class Setting {

    private static final Setting instance = new Setting();

    private Class<? extends Activity> mp4;

    public static Setting getInstance() {
        return instance;
    }

    public Setting locale(Locale locale) {
        return this;
    }

    public Setting showRemoteAlbum(boolean showRemoteAlbum) {
        return this;
    }

    /**
     * The activity that plays an mp4; the album starts it with the file's Uri as the intent data.
     */
    public Setting mp4(Class<? extends Activity> mp4) {
        this.mp4 = mp4;
        return this;
    }

    public Class<? extends Activity> getMp4() {
        return mp4;
    }
}
