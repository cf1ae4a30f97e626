/*
 * Wraps an AlertDialog whose window content is the inflated status layout. setStatus changes the
 * message and schedules the delayed close through one Handler.
 */
package com.sj.baselibrary.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.baselibrary.R;

/**
 * Gimbal sensor calibration progress (reply 4039). Status 0 means calibrating, 1 success and any
 * other value failure; a result stays up for 2 s and then the dialog closes itself.
 */
public class DisCalibrationDialog {
    private static final int STATUS_CALIBRATING = 0;
    private static final int STATUS_SUCCESS = 1;

    private Dialog dialog;
    private View contentView;
    private TextView messageTv;
    /**
     * Bound to the looper of the thread that builds the dialog, so the delayed dismiss runs on
     * that thread.
     */
    private Handler myHandler = new Handler();

    public DisCalibrationDialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back closes it, in case the drone never reports a result.
        builder.setCancelable(true);
        dialog = builder.create();
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_status, null);
        ((TextView) contentView.findViewById(R.id.title_tv)).setText(R.string.dialog_ptz_calibration_title);
        ((ImageView) contentView.findViewById(R.id.image_iv)).setImageResource(R.drawable.ic_ptz);
        messageTv = contentView.findViewById(R.id.message_tv);
        messageTv.setText(R.string.dialog_ptz_calibrating);
    }

    public void show() {
        dialog.show();
        // Set after show so that the AlertDialog's own layout, installed when it is first shown,
        // does not replace this content.
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setStatus(int status) {
        // Drops any pending dismiss, so a new status keeps the dialog open. For example,
        // calibrating again after a result cancels the close, and a later result starts a fresh 2
        // s.
        myHandler.removeCallbacksAndMessages(null);
        if (status == STATUS_CALIBRATING) {
            messageTv.setText(R.string.dialog_ptz_calibrating);
            return;
        }
        messageTv.setText(status == STATUS_SUCCESS ? R.string.dialog_ptz_calibration_success
                : R.string.dialog_ptz_calibration_failed);
        myHandler.postDelayed(dialog::dismiss, 2000);
    }
}
