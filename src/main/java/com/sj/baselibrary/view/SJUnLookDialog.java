package com.sj.baselibrary.view;

import android.content.Context;
import android.view.View;

import com.sj.baselibrary.R;

/**
 * The take-off dialog of the SJ link: the slide unlocks the motors, then the one button (the
 * caller's "cancel" listener) starts the take-off, so it is labelled as such.
 */
public class SJUnLookDialog extends UnLookDialog {

    public SJUnLookDialog(Context context) {
        super(context);
        cancelBtn.setText(R.string.dialog_take_off);
    }

    public void cancelClickListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    /**
     * A disabled slider ignores touches, so a second slide sends no second pulse.
     */
    public void setSlideEnable(boolean enable) {
        slideUnLockView.setEnabled(enable);
        slideUnLockView.setAlpha(enable ? 1f : 0.5f);
    }
}
