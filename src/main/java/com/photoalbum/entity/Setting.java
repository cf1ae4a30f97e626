package com.photoalbum.entity;

import android.app.Activity;

import java.util.Locale;

/**
 * 相册的全局设置，由 Application 设置一次：界面语言、是否显示飞机端相册、播放 mp4 的界面
 */
public class Setting {

    private static final Setting instance = new Setting();

    private Locale locale = Locale.getDefault();
    private boolean showRemoteAlbum;
    private Class<? extends Activity> mp4;

    public static Setting getInstance() {
        return instance;
    }

    public Setting locale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public Setting showRemoteAlbum(boolean showRemoteAlbum) {
        this.showRemoteAlbum = showRemoteAlbum;
        return this;
    }

    /**
     * The activity that plays an mp4; the album starts it with the file's Uri as the intent data.
     */
    public Setting mp4(Class<? extends Activity> mp4) {
        this.mp4 = mp4;
        return this;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isShowRemoteAlbum() {
        return showRemoteAlbum;
    }

    public Class<? extends Activity> getMp4() {
        return mp4;
    }
}
