package com.valdelix.baselibrary.egl.filter.type;

/**
 * 滤镜类型. NONE and SOURCE both show the picture as received.
 */
public enum FilterType {
    NONE,
    SOURCE,
    GRAY,
    SEPIA,
    NEGATIVE
}
