package com.sj.baselibrary.view;

import android.content.Context;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;

/**
 * Gimbal yaw trim. The app keeps no yaw trim value: each tap sends a relative offset of one step.
 */
public class PTZYawDialog extends PTZTrimDialog {

    public PTZYawDialog(Context context) {
        super(context, R.string.dialog_ptz_yaw);
    }

    @Override
    String step(int direction) {
        if (direction != 0) {
            SJBaseApplication.setPTZYawTrim(direction * SJBaseApplication.PTZ_TRIM_VALUE);
        }
        return "";
    }
}
