package com.valdelix.baselibrary.model;

/**
 * 拍照分辨率
 */
public enum MediaPixel {
    P_4K(3840, 2160),
    CUSTOM(0, 0);

    public int width;
    public int height;

    MediaPixel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the size of CUSTOM and returns it.
     */
    public static MediaPixel setCustom(int width, int height) {
        CUSTOM.width = width;
        CUSTOM.height = height;
        return CUSTOM;
    }
}
