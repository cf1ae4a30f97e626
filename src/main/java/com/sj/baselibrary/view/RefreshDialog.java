package com.sj.baselibrary.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sj.baselibrary.R;

/**
 * Confirmation box with a title, OK and cancel. The title is also rewritten while the box is up,
 * so it doubles as a progress and result box (TF card format). Both buttons close it until the
 * caller sets its own listener.
 */
public class RefreshDialog {
    private Dialog dialog;
    private View contentView;
    private TextView titleTv;
    private Button confirmBtn;
    private Button cancelBtn;

    public RefreshDialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back does not close it, so a running format keeps its progress box.
        builder.setCancelable(false);
        dialog = builder.create();
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_refresh, null);
        titleTv = contentView.findViewById(R.id.title_tv);
        confirmBtn = contentView.findViewById(R.id.confirm_btn);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        confirmBtn.setOnClickListener(v -> dismiss());
        cancelBtn.setOnClickListener(v -> dismiss());
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setConfirmClick(View.OnClickListener listener) {
        confirmBtn.setOnClickListener(listener);
    }

    public void setCancelClick(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    public void cancelGone() {
        cancelBtn.setVisibility(View.GONE);
    }

    public void show() {
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
