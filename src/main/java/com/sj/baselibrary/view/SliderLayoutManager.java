package com.sj.baselibrary.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Horizontal layout manager for a row of slider items.
 */
public class SliderLayoutManager extends LinearLayoutManager {

    public SliderLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
