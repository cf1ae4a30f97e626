/*
 * Shows the level calibration prompt with its text and picture chosen from global state instead of
 * constructor flags. DRONE_TYPE picks the step text, and ModuleUtils.isRuko(),
 * SJBaseApplication.protocol and DRONE_TYPE pick the picture, all read once in the constructor.
 * show, isShowing and dismiss pass straight through to the wrapped dialog.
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
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.model.ProtocolEnum;
import com.sj.baselibrary.utils.ModuleUtils;

public class SJLevelCalibrationDialog {
    private Context context;
    private Dialog dialog;
    private ImageView droneIv;
    private TextView stepTv;
    private View contentView;

    public SJLevelCalibrationDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);//不因为区域外点击而取消
        dialog = builder.create();
        dialog.setCancelable(true);//能被back按钮取消

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_level_calibration,null);
        droneIv = contentView.findViewById(R.id.drone_iv);
        stepTv = contentView.findViewById(R.id.step_tv);
        // Hidden here, but the text below is still set, so making the view visible later shows the
        // model-specific wording.
        stepTv.setVisibility(View.GONE);
        // DRONE_TYPE 3 or 5 selects one text and 7 or 8 another; all other values get the default,
        // and unlike the picture this choice ignores the protocol.
        if(SJBaseApplication.DRONE_TYPE == 3 || SJBaseApplication.DRONE_TYPE == 5){
            stepTv.setText(R.string.将飞行器放在水平地面F7);
        }else if(SJBaseApplication.DRONE_TYPE == 7 || SJBaseApplication.DRONE_TYPE == 8){
            stepTv.setText(R.string.将飞行器放在水平地面F5);
        }else{
            stepTv.setText(R.string.将飞行器放在水平地面);
        }
        // Checked first, so the isRuko and HACK_FLY case gets f11 even when DRONE_TYPE would
        // select another picture.
        if(ModuleUtils.isRuko() && SJBaseApplication.protocol == ProtocolEnum.HACK_FLY){
            droneIv.setImageResource(R.drawable.img_level_calibration_f11);
        }else if(SJBaseApplication.protocol == ProtocolEnum.HACK_FLY){
            // 9 picks f22s and crops it to fill the view, 10 picks f22, 7 or 8 pick f5, 3 picks
            // f7, 5 picks f7s, and anything else picks f11.
            if(SJBaseApplication.DRONE_TYPE == 9){
                droneIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                droneIv.setImageResource(R.drawable.img_level_calibration_f22s);
            }else  if(SJBaseApplication.DRONE_TYPE == 10){
                droneIv.setImageResource(R.drawable.img_level_calibration_f22);
            }else if(SJBaseApplication.DRONE_TYPE == 7 || SJBaseApplication.DRONE_TYPE == 8){
                droneIv.setImageResource(R.drawable.img_level_calibration_f5);
            }else if(SJBaseApplication.DRONE_TYPE == 3){
                droneIv.setImageResource(R.drawable.img_level_calibration_f7);
            }else if(SJBaseApplication.DRONE_TYPE == 5){
                droneIv.setImageResource(R.drawable.img_level_calibration_f7s);
            }else{
                droneIv.setImageResource(R.drawable.img_level_calibration_f11);
            }
        }else{
            // Any protocol other than HACK_FLY gets f11.
            droneIv.setImageResource(R.drawable.img_level_calibration_f11);
        }
    }

    public void show(){
        dialog.show();
        // Must follow show(), which builds the dialog's own layout that this call replaces.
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
