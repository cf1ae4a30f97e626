package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.widgets.SlideUnLockView;

/**
 * Wraps an AlertDialog that confirms a flight command by a full slide: an optional icon, a title,
 * a message and a slide-to-unlock bar. A completed slide calls the listener and the caller
 * dismisses the dialog itself. Back and the cancel button close it without a command.
 */
public class UnLookDialog {

    protected Context context;

    protected Dialog dialog;

    protected View contentView;

    private ImageView iconIv;

    private TextView titleTv;

    private TextView messageTv;

    protected SlideUnLockView slideUnLockView;

    protected Button cancelBtn;

    public UnLookDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        dialog = builder.create();
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_unlock, null);
        iconIv = contentView.findViewById(R.id.icon_iv);
        titleTv = contentView.findViewById(R.id.title_tv);
        messageTv = contentView.findViewById(R.id.slide_message);
        slideUnLockView = contentView.findViewById(R.id.slide_view);
        cancelBtn = contentView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(v -> dismiss());
    }

    /**
     * Without a call the dialog shows no icon.
     */
    public void setIcon(int resId) {
        iconIv.setImageResource(resId);
        iconIv.setVisibility(View.VISIBLE);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setMessage(int resId) {
        messageTv.setText(resId);
    }

    public void setSlideText(int resId) {
        setSlideText(context.getResources().getString(resId));
    }

    public void setSlideText(String text) {
        slideUnLockView.setText(text);
    }

    /**
     * onSuccess() fires only when the thumb is released at the far end of the bar.
     */
    public void setOnUnLockListener(SlideUnLockView.OnUnLockListener onUnLockListener) {
        slideUnLockView.setOnUnLockListener(onUnLockListener);
    }

    public void show() {
        dialog.show();
        // Set after show(), because AlertDialog installs its own layout when it is shown.
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
