package com.sj.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.utils.ViewUtils;

/**
 * Gimbal menu with the roll, pitch and yaw trim entries. The caller opens the trim editor from
 * each entry. While flying the entries are disabled and a hint asks to land first.
 */
public class PTZDialog {
    private PopupWindow popupWindow;
    private View rollBtn, pitchBtn, yawBtn, flyingTv;

    public PTZDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_ptz_menu, null);
        rollBtn = contentView.findViewById(R.id.roll_btn);
        pitchBtn = contentView.findViewById(R.id.pitch_btn);
        yawBtn = contentView.findViewById(R.id.yaw_btn);
        flyingTv = contentView.findViewById(R.id.message_tv);
        // Focusable, so a touch outside or Back closes the menu.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void setOnRollClickListener(View.OnClickListener listener) {
        rollBtn.setOnClickListener(listener);
    }

    public void setOnPitchClickListener(View.OnClickListener listener) {
        pitchBtn.setOnClickListener(listener);
    }

    public void setOnYawClickListener(View.OnClickListener listener) {
        yawBtn.setOnClickListener(listener);
    }

    public void setFlying(boolean flying) {
        ViewUtils.setEnabledByAlpha(!flying, rollBtn, pitchBtn, yawBtn);
        flyingTv.setVisibility(flying ? View.VISIBLE : View.GONE);
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
