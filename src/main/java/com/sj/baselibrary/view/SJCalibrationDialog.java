/*
 * Shows calibration steps driven by repeated step commands. Each setStepCmd call with a new
 * command switches the title, instruction text, animation and ruler label. Every call, new or
 * repeated, restarts a 2-second timer that dismisses the dialog, so it stays open only while
 * commands keep arriving. The unit setting chooses between the British-system and metric texts.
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

public class SJCalibrationDialog {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private Handler myHandler;
    private ImageView animIv;
    private TextView titleTv;
    private TextView stepTv;
    private ImageView rulerIv;
    private TextView rulerTv;
    private int horizontalAnim;
    private int verticalAnim;
    /**
     * Starts at 0, so the first call with 3 or 4 always updates the views, while repeats of the
     * same command only reset the timer.
     */
    private int lastCmd;
    /**
     * Posted and removed through myHandler only, so at most one dismissal is pending at a time.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SJCalibrationDialog(Context context) {
        this.context = context;
        // A Handler with no arguments binds to the looper of the constructing thread, so create
        // the dialog on the UI thread, where the runnable will then run.
        myHandler = new Handler();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);//不因为区域外点击而取消
        dialog = builder.create();
        dialog.setCancelable(true);//能被back按钮取消

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_calibration,null);
        animIv = contentView.findViewById(R.id.anim_iv);
        titleTv = contentView.findViewById(R.id.title_tv);
        stepTv = contentView.findViewById(R.id.step_tv);
        rulerIv = contentView.findViewById(R.id.ruler_iv);
        rulerTv = contentView.findViewById(R.id.ruler_tv);

        // Both animations are fixed to these resources for every model.
        horizontalAnim = R.drawable.horizontal_f5_anim;
        verticalAnim = R.drawable.vertical_f5_anim;
    }

    public void show(){
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
    }

    public void setStepCmd(int cmd){
        // The view null checks stop a change before the views exist; an unchanged command skips
        // all view updates.
        if(lastCmd != cmd && titleTv != null && animIv != null && stepTv != null){
            // Only 3 and 4 change the title, text and animation; any other new command still
            // updates the ruler text and lastCmd.
            if(cmd == 3){
                titleTv.setText(R.string.calibration_horizontal);
                if(SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM)
                    stepTv.setText(R.string.calibration_step1_mph);
                else
                    stepTv.setText(R.string.calibration_step1);
                // The background must be set first, because the AnimationDrawable is read back
                // from it to be started.
                animIv.setBackgroundResource(horizontalAnim);
                AnimationDrawable animationDrawable = (AnimationDrawable) animIv.getBackground();
                animationDrawable.start();
                // The margin is changed on the view's existing params object rather than through
                // setLayoutParams.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rulerIv.getLayoutParams();
                layoutParams.topMargin = ViewUtils.dp2px(context,0);
                rulerIv.invalidate();
            }else if(cmd == 4){
                titleTv.setText(R.string.calibration_vertical);
                if(SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM)
                    stepTv.setText(R.string.calibration_step2_mph);
                else
                    stepTv.setText(R.string.calibration_step2);
                animIv.setBackgroundResource(verticalAnim);
                AnimationDrawable animationDrawable = (AnimationDrawable) animIv.getBackground();
                animationDrawable.start();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rulerIv.getLayoutParams();
                layoutParams.topMargin = ViewUtils.dp2px(context,0);
                rulerIv.invalidate();
            }
            // Runs for every new command, not only for 3 and 4, so the ruler label follows the
            // current unit setting.
            if(SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM){
                rulerTv.setText("3.3ft");
            }else{
                rulerTv.setText("1m");
            }
            lastCmd = cmd;
        }
        // E.g. with commands every second the dialog stays open, and once they stop it closes 2000
        // ms after the last one.
        myHandler.removeCallbacks(runnable);
        myHandler.postDelayed(runnable,2000);
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
