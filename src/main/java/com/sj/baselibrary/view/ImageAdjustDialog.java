/*
 * One popup holds three label-and-slider pairs, each wired by bind to a static SJBaseApplication
 * field through a ValueSetter lambda. The sliders start at the field values read at construction.
 * Moving a slider only updates its label, while release writes the field and calls send. The
 * confirm button just closes the popup.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;

/**
 * Camera brightness, contrast and saturation, 0..255 each with 128 as the default, kept in
 * SJBaseApplication. A slider sends the three values when the finger lifts.
 */
public class ImageAdjustDialog {
    private PopupWindow popupWindow;

    public ImageAdjustDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_image_adjust, null);
        bind(contentView, R.id.brightness_tv, R.id.brightness_sb, R.string.dialog_brightness,
                SJBaseApplication.BRIGHTNESS_WITH_VALUE, value -> SJBaseApplication.BRIGHTNESS_WITH_VALUE = value);
        bind(contentView, R.id.contrast_tv, R.id.contrast_sb, R.string.dialog_contrast,
                SJBaseApplication.CONTRAST_WITH_VALUE, value -> SJBaseApplication.CONTRAST_WITH_VALUE = value);
        bind(contentView, R.id.saturation_tv, R.id.saturation_sb, R.string.dialog_saturation,
                SJBaseApplication.SATURATION_WITH_VALUE, value -> SJBaseApplication.SATURATION_WITH_VALUE = value);
        contentView.findViewById(R.id.confirm_btn).setOnClickListener(v -> popupWindow.dismiss());
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private interface ValueSetter {
        void set(int value);
    }

    /**
     * Reads the name once, and the label then shows the name, a space and the value, following the
     * slider as it moves.
     */
    private static void bind(View contentView, int labelId, int seekBarId, int nameResId, int value, ValueSetter setter) {
        TextView labelTv = contentView.findViewById(labelId);
        SeekBar seekBar = contentView.findViewById(seekBarId);
        String name = contentView.getResources().getString(nameResId);
        labelTv.setText(name + " " + value);
        // The progress is set before the listener is attached, so no callback runs during setup.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                labelTv.setText(name + " " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is stored and sent only when the finger lifts, so one drag gives one
                // send rather than one per step.
                setter.set(seekBar.getProgress());
                send();
            }
        });
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Puts the camera back to the 128 defaults (the control screen does so at start).
     */
    public static void sendDefault() {
        // Resets the shared fields, so a dialog built after this starts all its sliders at 128.
        SJBaseApplication.BRIGHTNESS_WITH_VALUE = 128;
        SJBaseApplication.CONTRAST_WITH_VALUE = 128;
        SJBaseApplication.SATURATION_WITH_VALUE = 128;
        send();
    }

    /**
     * The camera command's bytes are hidden, like the other camera-module commands of
     * SJBaseApplication.
     */
    private static void send() {
        // Reads no field itself; it runs after each slider release and from sendDefault.
        byte[] bytes = new byte[]{};
        SJBaseApplication.getInstance().writeUDPCmd(bytes);
    }
}
