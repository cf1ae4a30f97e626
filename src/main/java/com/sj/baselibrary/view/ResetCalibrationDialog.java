/*
 * Shows a factory-reset prompt built on the level calibration layout, with its own title and step
 * text. The drone picture is chosen from global state: ModuleUtils.isRuko(),
 * SJBaseApplication.protocol and SJBaseApplication.DRONE_TYPE. These are read once in the
 * constructor, so later changes do not affect a dialog that already exists.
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

public class ResetCalibrationDialog {
    private Context context;
    private Dialog dialog;
    private ImageView droneIv;
    private TextView stepTv;
    private TextView titleTv;
    private View contentView;


    public ResetCalibrationDialog(Context context) {
        this.context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);//不因为区域外点击而取消
        dialog = builder.create();
        dialog.setCancelable(true);//能被back按钮取消

        // Reuses the level calibration layout; here the step text stays visible and both texts are
        // replaced.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_level_calibration,null);
        droneIv = contentView.findViewById(R.id.drone_iv);
        stepTv = contentView.findViewById(R.id.step_tv);
        titleTv = contentView.findViewById(R.id.title_tv);
        titleTv.setText(R.string.恢复出厂设置);
        stepTv.setText(R.string.请务必将飞行器放置在水平地面上_进入恢复出厂设置);
        // The isRuko case is checked first, so with HACK_FLY it always gets the f11 picture,
        // whatever DRONE_TYPE holds.
        if(ModuleUtils.isRuko() && SJBaseApplication.protocol == ProtocolEnum.HACK_FLY){
            droneIv.setImageResource(R.drawable.img_level_calibration_f11);
        }else if(SJBaseApplication.protocol == ProtocolEnum.HACK_FLY){
            // Under HACK_FLY, 9 picks f22s with CENTER_CROP, 10 picks f22, 7 or 8 pick f5, 3 picks
            // f7, 5 picks f7s, and any other value falls back to f11.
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
        // Set after show() so the dialog's own layout is replaced by contentView.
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
