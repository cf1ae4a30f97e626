package com.sj.baselibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Transparent, immersive full-screen layer shown after the controls are swiped away, so only the
 * video is on screen and the system bars hide. Its touches go on to the activity, whose own
 * gesture handling shows the controls again on a swipe down; the layer closes when the finger
 * lifts. The callers build one per move event, so only the first of them shows on a screen.
 */
public class FullDialog {
    private static FullDialog showing;

    private final Activity activity;
    private final Dialog dialog;

    public FullDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View layer = new View(activity);
        layer.setOnTouchListener((v, event) -> {
            activity.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dialog.dismiss();
            }
            return true;
        });
        dialog.setContentView(layer);
        dialog.setOnDismissListener(d -> {
            if (showing == this) {
                showing = null;
            }
        });
    }

    public void show() {
        if ((showing != null && showing.activity == activity && showing.dialog.isShowing()) || activity.isFinishing()) {
            return;
        }
        showing = this;
        dialog.show();
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
