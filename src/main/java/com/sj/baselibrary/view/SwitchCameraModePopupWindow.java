/*
 * Shows a narrow popup listing the camera modes (photo, video, time-lapse, panoramic) and reports
 * the chosen button to one listener. Each button closes the popup and then passes its own View to
 * the listener, which tells the modes apart by that view. Two static flags, shared by every
 * instance, decide at each show() whether the time-lapse and panoramic entries look enabled.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.utils.ViewUtils;

public class SwitchCameraModePopupWindow {

    /**
     * Read on every show(), so a change takes effect for all instances the next time the popup
     * opens.
     */
    public static boolean isLapsePhotographyEnabled = true;

    public static boolean isPanoramicEnabled = true;

    private Context context;

    private PopupWindow popupWindow;

    private View rootView;

    private OnClickListener onClickListener;

    private TextView btnLapsePhotography;

    private TextView btnModePanoramic;

    public SwitchCameraModePopupWindow(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_camera_mode, null);
        // 70dp wide, content height and not focusable; outside touches are delivered to the popup
        // window.
        popupWindow = new PopupWindow(rootView, ViewUtils.dp2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);

        // Dismiss runs before the callback, so the listener sees the popup already closed.
        rootView.findViewById(R.id.btn_camera_mode_photo).setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });

        rootView.findViewById(R.id.btn_camera_mode_video).setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });

        btnLapsePhotography = rootView.findViewById(R.id.btn_camera_mode_time_lapse_photography);
        btnLapsePhotography.setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });

        btnModePanoramic = rootView.findViewById(R.id.btn_camera_mode_panoramic);
        btnModePanoramic.setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
    }

    public void show(View parent) {
        ViewUtils.setEnabledByAlpha(isPanoramicEnabled, btnModePanoramic);
        ViewUtils.setEnabledByAlpha(isLapsePhotographyEnabled, btnLapsePhotography);
        // Anchored to the end edge of the parent's window and shifted 130dp along x, with a y
        // offset of 0.
        popupWindow.showAtLocation(parent, Gravity.END, ViewUtils.dp2px(context, 130), 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        // Does nothing if the popup is already hidden, so the button handlers can call it
        // unconditionally.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(View v);
    }
}
