/*
 * Three-value enum; ordinal() follows declaration order, so LANDSCAPE is 0.
 */
package com.valdelix.baselibrary.model;

/**
 * 画面方向：横屏，竖屏全屏显示，竖屏裁剪显示
 */
public enum ScreenOrientation {
    LANDSCAPE,
    PORTRAIT_FULL,
    PORTRAIT_CORP
}
