package com.sj.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;

/**
 * The -/+ editor shared by the roll, pitch and yaw trim popups. Each tap moves the trim one step
 * (SJBaseApplication.PTZ_TRIM_VALUE) and sends it at once.
 */
abstract class PTZTrimDialog {
    private PopupWindow popupWindow;

    PTZTrimDialog(Context context, int titleResId) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_ptz_trim, null);
        ((TextView) contentView.findViewById(R.id.title_tv)).setText(titleResId);
        TextView valueTv = contentView.findViewById(R.id.value_tv);
        valueTv.setText(step(0));
        contentView.findViewById(R.id.minus_btn).setOnClickListener(v -> valueTv.setText(step(-1)));
        contentView.findViewById(R.id.plus_btn).setOnClickListener(v -> valueTv.setText(step(1)));
        contentView.findViewById(R.id.confirm_btn).setOnClickListener(v -> popupWindow.dismiss());
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Moves the trim by direction (-1, 1; 0 only reads it) and returns the text to show.
     */
    abstract String step(int direction);

    /**
     * The trim moved one step in the direction, kept within PTZ_MIN_TRIM..PTZ_MAX_TRIM.
     */
    static int moveTrim(int trim, int direction) {
        int value = trim + direction * SJBaseApplication.PTZ_TRIM_VALUE;
        return Math.max(SJBaseApplication.PTZ_MIN_TRIM, Math.min(SJBaseApplication.PTZ_MAX_TRIM, value));
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
