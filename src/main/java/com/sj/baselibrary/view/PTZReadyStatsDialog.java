package com.sj.baselibrary.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sj.baselibrary.R;

/**
 * "Gimbal initialising" banner, shown while the gimbal reports not ready. The caller sets the
 * ready message once it is ready and never closes the banner, so setMessage closes it 1.5 s later
 * and puts the waiting text back for the next time it shows.
 */
public class PTZReadyStatsDialog {
    private PopupWindow popupWindow;
    private TextView messageTv;
    private Handler myHandler = new Handler();

    public PTZReadyStatsDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_warn_popup, null);
        ((ImageView) contentView.findViewById(R.id.icon_iv)).setImageResource(R.drawable.ic_ptz);
        messageTv = contentView.findViewById(R.id.message_tv);
        messageTv.setText(R.string.dialog_ptz_waiting);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The banner lets touches through to the controls below it.
        popupWindow.setTouchable(false);
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setMessage(int resId) {
        messageTv.setText(resId);
        myHandler.removeCallbacksAndMessages(null);
        myHandler.postDelayed(() -> {
            popupWindow.dismiss();
            messageTv.setText(R.string.dialog_ptz_waiting);
        }, 1500);
    }
}
