/*
 * Image button that halves the drawn image's alpha while pressed. The check runs on every
 * drawable-state change, so releasing the button restores full opacity.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * 图片按钮：按下时图片变暗
 */
public class CustomButton extends AppCompatImageButton {
    private static final int PRESSED_IMAGE_ALPHA = 128;

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // 128 out of 255 is about half opacity; 255 is fully opaque.
        setImageAlpha(isPressed() ? PRESSED_IMAGE_ALPHA : 255);
    }
}
