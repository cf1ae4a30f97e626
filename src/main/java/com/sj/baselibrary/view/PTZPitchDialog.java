/*
 * Adjusts the pitch trim stored in SJBaseApplication. moveTrim clamps the trim, then setPTZTrim is
 * called. Each call returns the offset text; for example, trim 138 shows "10".
 */
package com.sj.baselibrary.view;

import android.content.Context;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;

/**
 * Gimbal pitch trim, 0..255 with 128 level; shown as the offset from level.
 */
public class PTZPitchDialog extends PTZTrimDialog {

    public PTZPitchDialog(Context context) {
        super(context, R.string.dialog_ptz_pitch);
    }

    @Override
    String step(int direction) {
        // The constructor passes 0 for its first read, which leaves the trim untouched.
        if (direction != 0) {
            SJBaseApplication.PTZ_PITCH_TRIM = moveTrim(SJBaseApplication.PTZ_PITCH_TRIM, direction);
            SJBaseApplication.setPTZTrim();
        }
        return String.valueOf(SJBaseApplication.PTZ_PITCH_TRIM - 128);
    }
}
