/*
 * Popup with a seek bar for choosing a time-lapse speed in whole steps from 1X to 10X, stored as
 * the step times 100. The constructor turns the incoming speed into a bar position. Each change
 * updates the label and currentValue and triggers a throttled vibration. The listener hears the
 * value only when the finger is lifted, while getCurrentValue returns the latest value at any
 * time.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.utils.ViewUtils;

import java.util.Locale;

public class TLPSpeedPopupWindow {

    /**
     * The bar runs from 0 to MAX-MIN, which maps to speed steps MIN to MAX, that is 1X to 10X.
     */
    private static final int MIN = 1;

    private static final int MAX = 10;

    private Context context;

    private PopupWindow popupWindow;

    private OnSpeedChangeListener onSpeedChangeListener;

    private int currentProgress = 1;

    /**
     * Speed in the caller's units, step × 100, so 3X is 300; it starts as the value passed in,
     * unrounded.
     */
    private int currentValue;

    private long lastVibrateTime;

    public TLPSpeedPopupWindow(Context context, int tlpSpeed) {
        currentValue = tlpSpeed;
        // For example, 300 gives 300/100 - 1 = 2. Integer division drops remainders, so 350 also
        // gives 2, and values under 200 give 0 or less, which the seek bar clamps to its lowest
        // position.
        int progress = (tlpSpeed / 100) - 1;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_time_lapse_photography_speed, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);

        SeekBar seekBar = view.findViewById(R.id.value_sb);
        TextView valueTv = view.findViewById(R.id.value_tv);

        seekBar.setMax(MAX - MIN);
        // Called before the listener is attached, so the initial position does not vibrate; the
        // label is set to the step shown.
        seekBar.setProgress(progress);
        // The label follows the bar's clamped position, so with 350 passed in it reads 3X while
        // currentValue stays 350 until the first change.
        valueTv.setText(String.format(Locale.CHINA, "%dX", seekBar.getProgress() + MIN));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = progress + MIN;
                currentProgress = value;
                // For example, progress 4 gives value 5, the label "5X" and currentValue 500.
                currentValue = value * 100;
                valueTv.setText(String.format(Locale.CHINA, "%dX", value));
                onVibrate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reported once per drag, on release, rather than on every step.
                if (onSpeedChangeListener != null) {
                    onSpeedChangeListener.onChange(currentValue);
                }
            }
        });

        // Confirm only closes the popup; it sends no value.
        view.findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            dismiss();
        });
    }

    public void show(View parent) {
        // Centred horizontally at the bottom of the parent's window and lifted 40dp.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.dp2px(context, 40));
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener onSpeedChangeListener) {
        this.onSpeedChangeListener = onSpeedChangeListener;
    }

    private void onVibrate() {
        long currentTime = System.currentTimeMillis();
        // Allows at most one 25 ms buzz per 80 ms, so a fast drag across several steps does not
        // buzz on each one. lastVibrateTime moves only when this check passes.
        if (currentTime - lastVibrateTime > 80) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator != null) {
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(25);
                }
            }
            lastVibrateTime = currentTime;
        }
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /**
     * Receives step × 100, for example 700 for 7X.
     */
    public interface OnSpeedChangeListener {
        void onChange(int value);
    }
}
