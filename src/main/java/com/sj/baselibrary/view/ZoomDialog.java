/*
 * Keeps one lazily built zoom popup whose nowZoom value and slider position are kept in step. A
 * user drag turns progress into a zoom and notifies the listener; setNowZoom turns a zoom back
 * into progress. getInstance creates the popup on first use and reset drops it. The listener and
 * the zoom live on the instance, so after reset the listener must be set again.
 */
package com.sj.baselibrary.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.BaseControlActivity;
import com.valdelix.baselibrary.utils.AppUtils;

import java.util.Locale;

/**
 * Process-wide digital zoom popup, x1.0 to x5.0 in steps of 0.1 on the slider. A drag reports the
 * zoom at once; setNowZoom (the remote's zoom keys) moves the slider without reporting.
 */
public class ZoomDialog {
    private static final float STEP = 0.1f;

    private PopupWindow popupWindow;
    private TextView nowZoomTv;
    private SeekBar seekBar;
    private float nowZoom = BaseControlActivity.MIN_ZOOM;
    private OnZoomChangedListener zoomChangedListener;

    private ZoomDialog() {
        // Inflated from the application context so the shared instance holds no activity.
        View contentView = LayoutInflater.from(AppUtils.getApplicationContext()).inflate(R.layout.dialog_zoom, null);
        nowZoomTv = contentView.findViewById(R.id.now_zoom_tv);
        seekBar = contentView.findViewById(R.id.seek_bar);
        ((TextView) contentView.findViewById(R.id.tv_min)).setText(String.format(Locale.ENGLISH, "x%.1f", BaseControlActivity.MIN_ZOOM));
        ((TextView) contentView.findViewById(R.id.tv_max)).setText(String.format(Locale.ENGLISH, "x%.1f", BaseControlActivity.MAX_ZOOM));
        // The slider max is the zoom range counted in steps, rounded to absorb float error; for
        // x1.0..x5.0 that is 4.0/0.1 = 40.
        seekBar.setMax(Math.round((BaseControlActivity.MAX_ZOOM - BaseControlActivity.MIN_ZOOM) / STEP));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setNowZoom's own setProgress also triggers this callback, with fromUser false,
                // so it neither recomputes nowZoom nor notifies.
                if (fromUser) {
                    // For example, progress 15 gives 1.0 + 15*0.1 = x2.5; float error is hidden by
                    // the one-decimal text.
                    nowZoom = BaseControlActivity.MIN_ZOOM + progress * STEP;
                    showZoom();
                    if (zoomChangedListener != null) {
                        zoomChangedListener.onChanged(nowZoom);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        contentView.findViewById(R.id.confirm_btn).setOnClickListener(v -> popupWindow.dismiss());
        // Shows the starting zoom text before any drag.
        showZoom();
        // Focusable, so Back or a touch outside closes it as well as the confirm button.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public interface OnZoomChangedListener {
        void onChanged(float scale);
    }

    public void setZoomChangedListener(OnZoomChangedListener zoomChangedListener) {
        this.zoomChangedListener = zoomChangedListener;
    }

    public float getNowZoom() {
        return nowZoom;
    }

    /**
     * Kept within x1.0..x5.0. The listener is not told.
     */
    public void setNowZoom(float zoom) {
        nowZoom = Math.max(BaseControlActivity.MIN_ZOOM, Math.min(BaseControlActivity.MAX_ZOOM, zoom));
        // This reverses the drag mapping and rounds to the nearest step. x2.34 becomes progress
        // 13, while nowZoom keeps 2.34 and the text shows x2.3.
        seekBar.setProgress(Math.round((nowZoom - BaseControlActivity.MIN_ZOOM) / STEP));
        showZoom();
    }

    private void showZoom() {
        nowZoomTv.setText(String.format(Locale.ENGLISH, "x%.1f", nowZoom));
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private static ZoomDialog instance;

    public static ZoomDialog getInstance() {
        if (instance == null)
            instance = new ZoomDialog();
        return instance;
    }

    /**
     * Drops the shared instance (the screen is closing), so the next screen starts at x1.0.
     */
    public static void reset() {
        instance = null;
    }
}
