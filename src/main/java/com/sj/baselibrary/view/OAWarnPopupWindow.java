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
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.SoundPoolUtils;
import com.sj.baselibrary.utils.TransformationUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

/**
 * Red obstacle-avoidance banner with the obstacle's distance and a repeating warning sound: the
 * far sound (level 1) above NEAR_DISTANCE metres, the near one (level 2) at or below it. The sound
 * starts with the first distance and stops on dismiss. It takes no touches.
 */
public class OAWarnPopupWindow {
    static final int NEAR_DISTANCE = 3;

    private Activity activity;
    private PopupWindow popupWindow;
    private TextView messageTv;
    private int level;

    public OAWarnPopupWindow(Activity activity) {
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_warn_popup, null);
        contentView.setBackgroundResource(R.color.dialog_warning_background);
        ((ImageView) contentView.findViewById(R.id.icon_iv)).setImageResource(R.drawable.ic_dialog_warning);
        messageTv = contentView.findViewById(R.id.message_tv);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(false);
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.dp2px(activity, 100));
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * distance in metres; unit type 5 shows it in feet.
     */
    public void setDis(int distance, int unitType) {
        if (unitType == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
            messageTv.setText(activity.getString(R.string.dialog_oa_warning, (int) TransformationUtils.toMPH(distance), "ft"));
        } else {
            messageTv.setText(activity.getString(R.string.dialog_oa_warning, distance, "m"));
        }
        int newLevel = distance <= NEAR_DISTANCE ? 2 : 1;
        if (newLevel != level) {
            SoundPoolUtils.stopPlayOAWarning();
            SoundPoolUtils.startPlayOAWarning(newLevel);
            level = newLevel;
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
        SoundPoolUtils.stopPlayOAWarning();
        level = 0;
    }
}
