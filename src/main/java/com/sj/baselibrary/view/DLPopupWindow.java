/*
 * Shows a bottom-anchored popup with a stepped slider whose meaning is chosen by the record mode.
 * In DELAY mode it has four steps, storing 200, 500, 1000 and 2000 and displaying them as 6, 15,
 * 30 and 60; the other mode has three steps that store and show 5, 10 and 15. Dragging updates the
 * label and currentValue and gives throttled vibration ticks, but the listener is told only when
 * the touch ends. The confirm button just closes the popup.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.sj.baselibrary.popup.ShootEnum;
import com.valdelix.baselibrary.utils.ViewUtils;

import java.util.Locale;

public class DLPopupWindow {

    private Context context;
    private PopupWindow popupWindow;
    private int currentProgress = 0;
    /**
     * Overwritten in the constructor in both modes; in DELAY mode it then holds the stored value,
     * not the displayed one.
     */
    private int currentValue = 5;
    private OnSpeedChangeListener onSpeedChangeListener;
    private static final int MIN = 0;

    public DLPopupWindow(Context context, final ShootEnum.RecordMode recordMode, int value) {

        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dl_popop, null);
        // -2 is WRAP_CONTENT for both width and height, and false leaves the window unfocusable.
        popupWindow = new PopupWindow(contentView, -2, -2, false);
        popupWindow.setOutsideTouchable(true);
        SeekBar seekBar = contentView.findViewById(R.id.value_sb);
        final TextView valueTv = contentView.findViewById(R.id.value_tv);
        final TextView value1Tv = contentView.findViewById(R.id.textView);
        final TextView value2Tv = contentView.findViewById(R.id.textView2);
        if (recordMode == ShootEnum.RecordMode.DELAY) {
            seekBar.setMax(3);
            currentValue = value;
            value1Tv.setText("6");
            value2Tv.setText("60");
            int progress;
            // Any value other than 200, 500 or 1000 maps to the last step, so both 2000 and an
            // unexpected 750 select progress 3.
            if (currentValue == 200) {
                progress = 0;
                seekBar.setProgress(0);
            } else if (currentValue == 500) {
                progress = 1;
                seekBar.setProgress(1);
            } else if (currentValue == 1000) {
                progress = 2;
                seekBar.setProgress(2);
            } else {
                progress = 3;
                seekBar.setProgress(3);
            }
            int result = 6;
            switch (progress) {
                case 0:
                    result = 6;
                    break;
                case 1:
                    result = 15;
                    break;
                case 2:
                    result = 30;
                    break;
                case 3:
                    result = 60;
                    break;
            }


            // The label shows the step's display number, while currentValue keeps the raw passed
            // value until the slider moves.
            valueTv.setText(String.format(Locale.ENGLISH, "%d", result));
        } else {
            seekBar.setMax(2);
            currentValue = value;
            value1Tv.setText("5");
            value2Tv.setText("15");
            // Values 5, 10 and 15 give progress 0, 1 and 2. Other values still pick a step by
            // integer division (7 gives 0), while the label shows the raw value until the user
            // drags.
            seekBar.setProgress(currentValue / 5 - 1);
            valueTv.setText(String.format(Locale.ENGLISH, "%d", currentValue));
        }


        // Attached after the initial setProgress, so restoring the saved value does not vibrate;
        // currentProgress starts at the restored step.
        currentProgress = seekBar.getProgress();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentProgress = progress;
                if (recordMode == ShootEnum.RecordMode.DELAY) {
                    int result = 6;
                    if (progress == 0) {
                        result = 6;
                        currentValue = 200;
                    } else if (progress == 1) {
                        result = 15;
                        currentValue = 500;
                    } else if (progress == 2) {
                        result = 30;
                        currentValue = 1000;
                    } else {
                        result = 60;
                        currentValue = 2000;
                    }

                    valueTv.setText(String.format(Locale.ENGLISH, "%d", result));
                } else {
                    // Inverse of the initial mapping: progress 2 gives (2 + 1) * 5 = 15.
                    currentValue = (progress + 1) * 5;
                    valueTv.setText(String.format(Locale.ENGLISH, "%d", currentValue));
                }
                onVibrate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports once per drag, with the last progress and value; pressing the confirm
                // button or dismissing the popup does not notify.
                if (onSpeedChangeListener != null) {
                    onSpeedChangeListener.onChange(currentProgress, currentValue);
                }
            }
        });


        contentView.findViewById(R.id.confirm_btn).setOnClickListener(view -> {
            dismiss();
        });
    }


    public void show(View parent) {
        // Centred horizontally at the bottom of the parent's window and lifted 40 dp.
        popupWindow.showAtLocation(parent, Gravity.CENTER | Gravity.BOTTOM, 0, ViewUtils.dp2px(context, 40));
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


    private long lastVibrateTime;

    /**
     * Allows at most one 25 ms vibration per 80 ms: progress changes at 0, 50 and 100 ms vibrate
     * only at 0 and 100, because lastVibrateTime moves only once the 80 ms gap has passed.
     */
    private void onVibrate() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastVibrateTime > 80) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(25);
            }
            lastVibrateTime = currentTime;
        }
    }


    /**
     * Returns the stored value, not the displayed one, for example 1000 for the step shown as 30
     * in DELAY mode.
     */
    public int getCurrentValue() {
        return currentValue;
    }


    public interface OnSpeedChangeListener {
        void onChange(int currentProgress, int currentValue);
    }
}
