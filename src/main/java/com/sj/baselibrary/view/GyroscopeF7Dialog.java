package com.sj.baselibrary.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.baselibrary.R;

/**
 * Six-axis (gyroscope) calibration prompt with a picture of the F7 drone. The caller shows it
 * while the drone asks for the calibration and dismisses it when the request ends; Back also
 * closes it.
 */
public class GyroscopeF7Dialog {
    private Dialog dialog;
    private View contentView;

    public GyroscopeF7Dialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        dialog = builder.create();
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_status, null);
        ((TextView) contentView.findViewById(R.id.title_tv)).setText(R.string.dialog_gyroscope_title);
        ((ImageView) contentView.findViewById(R.id.image_iv)).setImageResource(R.drawable.ic_gyroscope_f7);
        ((TextView) contentView.findViewById(R.id.message_tv)).setText(R.string.把飞机放在水平地面进行陀螺仪校准);
    }

    public void show() {
        dialog.show();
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
