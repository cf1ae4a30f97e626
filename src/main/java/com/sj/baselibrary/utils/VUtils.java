package com.sj.baselibrary.utils;

import android.view.View;
import android.widget.ImageView;

import com.sj.baselibrary.R;

/**
 * 控件状态
 */
public class VUtils {

    /**
     * Marks a selected item: selected state, and an icon tinted in the accent colour its label
     * takes.
     */
    public static void setStatus(boolean selected, View v) {
        v.setSelected(selected);
        if (v instanceof ImageView) {
            if (selected) {
                ((ImageView) v).setColorFilter(v.getResources().getColor(R.color.colorAccent));
            } else {
                ((ImageView) v).clearColorFilter();
            }
        }
    }
}
