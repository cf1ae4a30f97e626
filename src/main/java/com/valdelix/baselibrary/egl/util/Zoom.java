package com.valdelix.baselibrary.egl.util;

/**
 * 数码变焦方式
 */
public enum Zoom {
    /**
     * Zooms about the middle of the picture.
     */
    CENTER_INVARIANT,
    /**
     * Zooms about the point the last pinch was centred on.
     */
    CENTER_VARIABLE
}
