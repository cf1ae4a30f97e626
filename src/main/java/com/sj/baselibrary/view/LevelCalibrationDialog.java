/*
 * Shows a level calibration prompt whose drone picture depends on two model flags from the caller.
 * The F5 flag is checked before the F22s flag, and with neither set the default picture is used.
 */
package com.sj.baselibrary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.baselibrary.R;

public class LevelCalibrationDialog {
    private Context context;
    private Dialog dialog;
    private ImageView droneIv;
    private TextView stepTv;
    private View contentView;

    private boolean isF22s;
    private boolean isF5;

    public LevelCalibrationDialog(Context context) {
        // Both flags false, so the default picture is chosen.
        this(context,false,false);
    }

    public LevelCalibrationDialog(Context context, boolean isF22s, boolean isF5) {
        this.context = context;
        this.isF22s = isF22s;
        this.isF5 = isF5;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);//不因为区域外点击而取消
        dialog = builder.create();
        dialog.setCancelable(true);//能被back按钮取消

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_level_calibration,null);
        droneIv = contentView.findViewById(R.id.drone_iv);
        stepTv = contentView.findViewById(R.id.step_tv);
        // The step text is picked by the model flags, but the view stays hidden.
        stepTv.setVisibility(View.GONE);
        if (isF5) {
            stepTv.setText(R.string.将飞行器放在水平地面F5);
            droneIv.setImageResource(R.drawable.img_level_calibration_f5);
        } else if (isF22s) {
            stepTv.setText(R.string.将飞行器放在水平地面);
            // CENTER_CROP is set only for this picture; the others keep the layout's scale type.
            droneIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            droneIv.setImageResource(R.drawable.img_level_calibration_f22s);
        } else {
            stepTv.setText(R.string.将飞行器放在水平地面);
            droneIv.setImageResource(R.drawable.img_level_calibration_f11);
        }
    }

    public void show(){
        dialog.show();
        // Must come after show(), which builds the AlertDialog's own layout; setting the content
        // afterwards replaces it with contentView, and the null background drops the default
        // frame.
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(null);
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    public void dismiss(){
        dialog.dismiss();
    }

}
