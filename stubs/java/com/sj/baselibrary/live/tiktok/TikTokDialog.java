// Stand-in for the TikTok (Douyin) live dialog: explains the step and runs the listener set after
// show() when the user confirms.
package com.sj.baselibrary.live.tiktok;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class TikTokDialog {
    private final AlertDialog dialog;

    public TikTokDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage("Start a TikTok live stream through the TikTok app?")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    /** Needs show() first, which creates the button. */
    public void setOnClick(View.OnClickListener listener) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
    }
}
