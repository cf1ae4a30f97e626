package com.sj.baselibrary.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.sj.baselibrary.R;

/**
 * The take-off dialog of the HACK_FLY link: the slide locks or unlocks the motors, the fly
 * button starts the automatic take-off and the cancel button sends a lock. Neither button
 * closes the dialog by itself; the caller decides.
 */
public class UnLockDialog extends UnLookDialog {

    private Button flyBtn;

    public UnLockDialog(Context context) {
        super(context);
        cancelBtn.setOnClickListener(null);
        flyBtn = contentView.findViewById(R.id.fly_btn);
        flyBtn.setVisibility(View.VISIBLE);
    }

    public void cancelClickListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    public void flyClickListener(View.OnClickListener listener) {
        flyBtn.setOnClickListener(listener);
    }
}
