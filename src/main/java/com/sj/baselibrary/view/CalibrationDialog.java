/*
 * Drives a calibration dialog through two phases reported by an external step command: step 3
 * shows the horizontal animation and text, and step 4 the vertical ones, with a ruler label in
 * feet or metres depending on the saved unit setting. Each setStepCmd call also re-arms a 2-second
 * timer that dismisses the dialog, so the dialog stays open only while commands keep arriving. The
 * isF22 flag only changes the ruler image's top margin in the horizontal phase.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

public class CalibrationDialog {


    private Context context;
    private Dialog dialog;
    private View contentView;

    private ImageView animIv;
    private TextView titleTv, stepTv, rulerTv;

    private ImageView rulerIv;

    private boolean isF22 = false;
    private boolean isF5 = false;
    private boolean isF11s = false;

    private int verticalAnim, horizontalAnim;
    /**
     * Created on the constructing thread's Looper, so the dismiss timer runs on that thread, and
     * the constructor must run on a thread that has a Looper.
     */
    private Handler myHandler;
    /**
     * Starts at 0, so a first command of 0 changes no views; a repeated step value skips the view
     * updates but still resets the timer.
     */
    private int lastCmd;

    public CalibrationDialog(Context context) {
        this(context, false, false, false);
    }

    public CalibrationDialog(Context context, boolean isF22, boolean isF5, boolean isF11s) {
        this.context = context;
        this.isF22 = isF22;
        this.isF5 = isF5;
        this.isF11s = isF11s;
        myHandler = new Handler();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.setCancelable(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_calibration, null);
        animIv = contentView.findViewById(R.id.anim_iv);
        titleTv = contentView.findViewById(R.id.title_tv);
        stepTv = contentView.findViewById(R.id.step_tv);
        rulerIv = contentView.findViewById(R.id.ruler_iv);
        rulerTv = contentView.findViewById(R.id.ruler_tv);

        // Both phases use these animation resources whatever flags were passed in.
        horizontalAnim = R.drawable.horizontal_f5_anim;
        verticalAnim = R.drawable.vertical_f5_anim;


    }


    public void show() {
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
    }


    public void setStepCmd(int step) {

        if (lastCmd != step && titleTv != null && animIv != null && stepTv != null) {
            if (step == 3) {
                titleTv.setText(R.string.calibration_horizontal);
                if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                    stepTv.setText(R.string.calibration_step1_mph);
                } else {
                    stepTv.setText(R.string.calibration_step1);
                }
                animIv.setBackgroundResource(horizontalAnim);
                // The cast assumes the drawable resource is an animation-list; start() plays its
                // frames on the ImageView background.
                AnimationDrawable animationDrawable = (AnimationDrawable) animIv.getBackground();
                animationDrawable.start();

                if (!isF22) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rulerIv.getLayoutParams();
                    // Pulls the ruler image 40 dp upward for the horizontal phase; step 4 sets the
                    // margin back to 0.
                    lp.topMargin = ViewUtils.dp2px(context, -40);
                }

                rulerIv.invalidate();

            } else if (step == 4) {
                titleTv.setText(R.string.calibration_vertical);
                if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                    stepTv.setText(R.string.calibration_step2_mph);
                } else {
                    stepTv.setText(R.string.calibration_step2);
                }
                animIv.setBackgroundResource(verticalAnim);
                AnimationDrawable animationDrawable = (AnimationDrawable) animIv.getBackground();
                animationDrawable.start();

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rulerIv.getLayoutParams();
                lp.topMargin = ViewUtils.dp2px(context, 0);
                rulerIv.invalidate();

            }
            // Runs for any new step value, including values other than 3 and 4, so those only
            // refresh the ruler label and lastCmd.
            if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                rulerTv.setText("3.3ft");
            } else {
                rulerTv.setText("1m");
            }
            lastCmd = step;

        }


        // Removing before posting keeps at most one pending dismiss: commands at 0 s and 1.5 s
        // close the dialog at 3.5 s, not 2 s.
        myHandler.removeCallbacks(runnable);
        myHandler.postDelayed(runnable, 2000);

    }


    public boolean isShowing() {
        return dialog.isShowing();
    }


    public void dismiss() {
        dialog.dismiss();
    }


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

}
