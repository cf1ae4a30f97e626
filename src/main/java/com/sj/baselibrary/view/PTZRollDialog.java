/*
 * Adjusts the roll trim stored in SJBaseApplication. moveTrim clamps the trim, then setPTZTrim is
 * called. Each call returns the offset text; for example, trim 120 shows "-8".
 */
package com.sj.baselibrary.view;

import android.content.Context;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;

/**
 * Gimbal roll trim, 0..255 with 128 level; shown as the offset from level.
 */
public class PTZRollDialog extends PTZTrimDialog {

    public PTZRollDialog(Context context) {
        super(context, R.string.dialog_ptz_roll);
    }

    @Override
    String step(int direction) {
        // The constructor passes 0 for its first read, which only reads the trim.
        if (direction != 0) {
            SJBaseApplication.PTZ_ROLL_TRIM = moveTrim(SJBaseApplication.PTZ_ROLL_TRIM, direction);
            SJBaseApplication.setPTZTrim();
        }
        return String.valueOf(SJBaseApplication.PTZ_ROLL_TRIM - 128);
    }
}
