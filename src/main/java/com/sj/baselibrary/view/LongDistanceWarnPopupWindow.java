/*
 * Builds one non-focusable popup from the shared warning layout, then lets the caller show it near
 * the top of a parent view, ask whether it is up and close it. The constructor fixes the icon,
 * text and background once. show, isShowing and dismiss only forward to that single PopupWindow,
 * so isShowing reports true only after show.
 */
package com.sj.baselibrary.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.utils.ViewUtils;

/**
 * Red banner at the top of the video while a relay-linked drone is more than 2000 m away. It
 * takes no touches, so the controls below keep working.
 */
public class LongDistanceWarnPopupWindow {
    private Activity activity;
    private PopupWindow popupWindow;

    public LongDistanceWarnPopupWindow(Activity activity) {
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_warn_popup, null);
        contentView.setBackgroundResource(R.color.dialog_warning_background);
        ((ImageView) contentView.findViewById(R.id.icon_iv)).setImageResource(R.drawable.ic_dialog_distance);
        ((TextView) contentView.findViewById(R.id.message_tv)).setText(R.string.dialog_long_distance_warning);
        // The last argument makes it not focusable, so the activity keeps key and Back events
        // while the banner is up.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(false);
    }

    public void show(View parent) {
        // The y offset is 60 dp turned into pixels for the activity's screen density, counted down
        // from the top edge of the parent's window.
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.dp2px(activity, 60));
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
