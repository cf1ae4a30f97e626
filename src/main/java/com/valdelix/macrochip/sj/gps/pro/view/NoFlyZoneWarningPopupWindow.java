package com.valdelix.macrochip.sj.gps.pro.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.macrochip.sj.gps.pro.R;

/**
 * Banner at the top of the video while the drone is inside a drawn no-fly zone. On the ground it
 * says take-off is forbidden; in flight it turns red and tells the pilot to leave or land. It
 * takes no touches, so the controls below keep working.
 */
public class NoFlyZoneWarningPopupWindow {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private TextView messageTv;

    public NoFlyZoneWarningPopupWindow(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_warn_popup, null);
        ((ImageView) contentView.findViewById(R.id.icon_iv)).setImageResource(R.drawable.ic_dialog_no_fly);
        messageTv = contentView.findViewById(R.id.message_tv);
        setHighWarning(false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(false);
    }

    /**
     * true while flying: the stronger, red warning.
     */
    public void setHighWarning(boolean high) {
        messageTv.setText(high ? R.string.dialog_no_fly_zone_flying : R.string.dialog_no_fly_zone_ground);
        contentView.setBackgroundResource(high ? R.color.dialog_warning_background : R.color.dialog_background);
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.dp2px(context, 140));
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
