package com.valdelix.macrochip.sj.gps.pro.activity;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.sj.baselibrary.base.BaseHyControlActivity;
import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.sj.baselibrary.utils.SoundPoolUtils;
import com.sj.baselibrary.view.FullDialog;
import com.sj.baselibrary.view.ResetCalibrationDialog;
import com.sj.baselibrary.view.SJLevelCalibrationDialog;
import com.sj.baselibrary.view.ShootButton;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;
import com.valdelix.macrochip.sj.gps.pro.R;

public class ControlHyActivity extends BaseHyControlActivity {

    private FullDialog fullDialog;

    private boolean isShowGPSLose = true;
    private boolean isShowGPS = false;

    private boolean showDefaultMessage = true;

    @BindView(R.id.shut_btn)
    ShootButton shutBtn;// 拍照按钮

    @BindView(R.id.layout_photo)
    LinearLayout layoutPhoto;
    @BindView(R.id.layout_video)
    LinearLayout layoutVideo;
    @BindView(R.id.btn_photo)
    TextView btnPhoto;
    @BindView(R.id.btn_photo_3)
    TextView btnPhoto3;
    @BindView(R.id.btn_photo_panorama)
    TextView btnPhotoPanorama;
    @BindView(R.id.btn_delayed)
    TextView btnDelayed;
    @BindView(R.id.btn_slow)
    TextView btnSlow;
    @BindView(R.id.btn_common)
    TextView btnCommon;
    @BindView(R.id.btn_camera_switch)
    CustomButton btnCameraSwitch;
    @BindView(R.id.plane_alert_tv)
    TextView planeAlertTv;

    private SJLevelCalibrationDialog levelCalibrationDialog;
    private ResetCalibrationDialog resetCalibrationDialog;
    private boolean isLevelDismiss = false;

    private boolean isReduceToastShow = false;

    private Toast mReduceToast;

    /**
     * Message codes come from the handler; the base class handles each one first, and this switch
     * adds the screen-specific reactions.
     */
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 5031:
                planeAlertTv.setText("");
                planeAlertTv.setVisibility(View.GONE);
                break;
            case 5012:
                // Forces single-photo mode before clicking the shutter. If already in PHOTO but
                // not SINGLE, the click fires in the current photo mode and isPhoto is left
                // unchanged.
                if (ShootEnum.shootMode == ShootEnum.ShootMode.PHOTO) {
                    if (ShootEnum.photoMode == ShootEnum.PhotoMode.SINGLE) {
                        isPhoto = true;
                    }
                } else {
                    isPhoto = true;
                    ShootEnum.shootMode = ShootEnum.ShootMode.PHOTO;
                    ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
                    shutBtn.switchMode(ShootButton.Mode.PHOTO);
                    // The mode buttons are only redrawn on Hisi devices. Elsewhere only the
                    // shutter button switches mode.
                    if (PlayInfo.isHisi()) {
                        changeShootUI();
                        changePhotoUI();
                    }
                }
                shutBtn.callOnClick();
                break;
            case 5034:
                // Clears the alert text and re-enables the default message, but leaves the view
                // visible. Code 5031 clears the text and also hides it.
                showDefaultMessage = true;
                planeAlertTv.setText("");
                break;
            // Closes both calibration dialogs and clears the references, so later null checks
            // treat them as closed.
            case 6038:
                if (levelCalibrationDialog != null) {
                    isLevelDismiss = false;
                    levelCalibrationDialog.dismiss();
                    levelCalibrationDialog = null;
                }
                if (resetCalibrationDialog != null) {
                    isLevelDismiss = false;
                    resetCalibrationDialog.dismiss();
                    resetCalibrationDialog = null;
                }
                break;
            case 180502:
                //保证录像按钮的正确状态
                isPhoto = false;
                if (ShootEnum.shootMode != ShootEnum.ShootMode.RECORD) {
                    ShootEnum.shootMode = ShootEnum.ShootMode.RECORD;
                    ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                    shutBtn.switchMode(ShootButton.Mode.RECORD);
                    if (PlayInfo.isHisi()) {
                        changeShootUI();
                        changeRecordUI();
                    }
                }
                shutBtn.callOnClick();
                break;
            case 6039:
                // Re-posts itself every 5000 ms, so the GPS-lost toast repeats for as long as
                // isShowGPSLose stays true. Clearing the flag ends the loop at the next tick.
                if (isShowGPSLose) {
                    isShowGPS = true;
                    showToast(R.string.GPS信号丢失_请小心飞行);
                    myHandler.sendEmptyMessageDelayed(6039, 5000);
                }
                break;
            case 6035:
                // These flight-mode resets go to the send thread only if it exists. The cast
                // assumes it is a SendHyControlThread.
                if (sendControlThread != null) {
                    ((SendHyControlThread) sendControlThread).setFarFly(0);
                }
                break;
            case 6036:
                if (sendControlThread != null) {
                    ((SendHyControlThread) sendControlThread).setSkyFly(0);
                }
                break;
            case 6037:
                if (sendControlThread != null) {
                    ((SendHyControlThread) sendControlThread).setSpiralFly(0);
                }
                break;
            case 6040:
                if (sendControlThread != null) {
                    ((SendHyControlThread) sendControlThread).setPTZ_H(0);
                }
                break;
            case 6041:
                // While recording, clicks the shutter and checks again 2000 ms later. The loop
                // ends on the first tick where isRecord is false, which clicks one last time.
                if (isRecord) {
                    shutBtn.callOnClick();
                    myHandler.sendEmptyMessageDelayed(6041, 2000);
                } else {
                    shutBtn.callOnClick();
                }
                break;
        }
    }
    
    private void showObstacleAvoidanceOpenToast() {
        // Only the "open" toast plays a sound. The "close" toast is silent.
        SoundPoolUtils.play(R.raw.hint_obstacle_avoidance_open);
        Toast toast = new Toast(getContext());
        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.layout_oa_open_toast, null);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showObstacleAvoidanceCloseToast() {
        Toast toast = new Toast(getContext());
        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.layout_oa_close_toast, null);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showBatLegalToast() {
        Toast toast = new Toast(getContext());
        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.layout_batlegal_toast, null);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showReduceToast() {
        // Throttles the warning. While isReduceToastShow is true, calls do nothing. The first
        // toast blocks repeats for 1000 ms, later ones for 2000 ms, and the old toast is cancelled
        // before a new one is shown.
        if (mReduceToast != null && !isReduceToastShow) {
            mReduceToast.cancel();
            mReduceToast = null;
            mReduceToast = new Toast(getContext());
            mReduceToast.setText(R.string.请手动降低飞行器高度);
            mReduceToast.setDuration(Toast.LENGTH_SHORT);
            mReduceToast.show();
            isReduceToastShow = true;
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReduceToastShow = false;
                }
            }, 2000);
        } else if (mReduceToast == null) {
            mReduceToast = new Toast(getContext());
            mReduceToast.setText(R.string.请手动降低飞行器高度);
            mReduceToast.setDuration(Toast.LENGTH_SHORT);
            mReduceToast.show();
            isReduceToastShow = true;
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReduceToastShow = false;
                }
            }, 1000);
        }
    }

    private class GestureDetectorListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {
        @Override
        public void onMove(MultiTouchGestureDetector detector) {
            super.onMove(detector);
            // A vertical move of more than 30 in either direction toggles the content panel.
            // Downward shows it, and upward hides it and opens the full dialog.
            if (detector.getMoveY() > 30) {
                contentView.setVisibility(View.VISIBLE);
            }
            if (detector.getMoveY() < -30) {
                contentView.setVisibility(View.GONE);
                fullDialog = new FullDialog(ControlHyActivity.this);
                fullDialog.show();
            }
        }

        @Override
        public boolean onBegin(MultiTouchGestureDetector detector) {
            return super.onBegin(detector);
        }
    }

    public void changePhotoUI() {
        // Exactly one photo button is selected. Any mode other than SINGLE or MULTIPLE_3 selects
        // panorama.
        if (ShootEnum.photoMode == ShootEnum.PhotoMode.SINGLE) {// 单拍
            btnPhoto.setSelected(true);
            btnPhoto3.setSelected(false);
            btnPhotoPanorama.setSelected(false);
        } else if (ShootEnum.photoMode == ShootEnum.PhotoMode.MULTIPLE_3) { // 连拍
            btnPhoto.setSelected(false);
            btnPhoto3.setSelected(true);
            btnPhotoPanorama.setSelected(false);
        } else {
            btnPhoto.setSelected(false);
            btnPhoto3.setSelected(false);
            btnPhotoPanorama.setSelected(true);
        }
    }

    private void changeRecordUI() {
        // COMMON is the fallback, so any mode other than DELAY or SLOW selects it.
        if (ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
            btnDelayed.setSelected(true);
            btnSlow.setSelected(false);
            btnCommon.setSelected(false);
        } else if (ShootEnum.recordMode == ShootEnum.RecordMode.SLOW) {
            btnDelayed.setSelected(false);
            btnSlow.setSelected(true);
            btnCommon.setSelected(false);
        } else {
            btnDelayed.setSelected(false);
            btnSlow.setSelected(false);
            btnCommon.setSelected(true);
        }
    }

    /**
     * 改变拍摄UI
     */
    private void changeShootUI() {
        // Keeps isPhoto, the switch icon, the shutter mode and the visible option row consistent
        // with ShootEnum.shootMode.
        if (ShootEnum.shootMode == ShootEnum.ShootMode.PHOTO) {// 拍照模式
            isPhoto = true;
            btnCameraSwitch.setImageResource(R.drawable.ic_hs_shoot_switch_photo);
            shutBtn.switchMode(ShootButton.Mode.PHOTO);
            layoutPhoto.setVisibility(View.VISIBLE);
            layoutVideo.setVisibility(View.GONE);
        } else {
            btnCameraSwitch.setImageResource(R.drawable.ic_hs_shoot_switch_record);
            isPhoto = false;
            layoutPhoto.setVisibility(View.GONE);
            layoutVideo.setVisibility(View.VISIBLE);
            shutBtn.switchMode(ShootButton.Mode.RECORD);
        }
    }

    private void initLocation() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // GNSS status callbacks exist only from API 24 (N). Below that no callback is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locationManager.registerGnssStatusCallback(mGNSSCallback);
        }
    }

}
