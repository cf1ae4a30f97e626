/*
 * Shows a frameless dialog asking the user to place the aircraft on level ground, with its title,
 * step text and image filled in once at construction. Callers call show(), and may then check
 * isShowing() or call dismiss() on the same dialog.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.baselibrary.R;

public class CalibrationCompleteDialog {

    private Context context;
    private Dialog dialog;
    private View contentView;


    private ImageView droneIv;
    private TextView stepTv, titleTv;


    public CalibrationCompleteDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The builder's non-cancelable flag is overridden two lines later, so back presses can
        // cancel the dialog.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.setCancelable(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_level_calibration, null);
        droneIv = contentView.findViewById(R.id.drone_iv);
        stepTv = contentView.findViewById(R.id.step_tv);
        titleTv = contentView.findViewById(R.id.title_tv);
        titleTv.setText(R.string.提示);
        stepTv.setText(R.string.请把飞机放到水平地面上_并保持飞机静止);
        droneIv.setImageResource(R.drawable.img_level_calibration_f5);

    }


    public void show() {
        dialog.show();
        // Content is set after show() so that it replaces the layout AlertDialog builds when first
        // shown; a null background removes the default dialog frame.
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
    }


    public boolean isShowing() {
        return dialog.isShowing();
    }


    public void dismiss() {
        dialog.dismiss();
    }

}
