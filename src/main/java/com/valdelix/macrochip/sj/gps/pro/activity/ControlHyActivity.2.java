package com.valdelix.macrochip.sj.gps.pro.activity;

import android.graphics.Color;
import android.location.GnssStatus;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.sj.baselibrary.base.BaseHyControlActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.hisi.SendDataManager;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.popup.SettingPopup;
import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.popup.layout.ISOLayout;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.sj.baselibrary.utils.ChannelUtil;
import com.sj.baselibrary.utils.PanoramicRotateManager;
import com.sj.baselibrary.utils.SendSettingParamsUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.TFCardUtils;
import com.sj.baselibrary.view.DroneAngleView;
import com.sj.baselibrary.view.FullDialog;
import com.sj.baselibrary.view.HisiZoomDialog;
import com.sj.baselibrary.view.PhotoAnimView;
import com.sj.baselibrary.view.ShootButton;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.image.RemoteImageHelper;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.view.FunctionPopupWindow;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ControlHyActivity extends BaseHyControlActivity {


    @BindView(R.id.layout_photo)
    LinearLayout layoutPhoto;
    @BindView(R.id.layout_video)
    LinearLayout layoutVideo;
    @BindView(R.id.btn_camera_mode)
    CustomButton btnCameraMode;
    @BindView(R.id.btn_camera_switch)
    CustomButton btnCameraSwitch;
    @BindView(R.id.btn_camera_popup)
    CustomButton btnCameraPopup;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.shut_btn)
    ShootButton shutBtn;
    @BindView(R.id.audio_btn)
    CustomButton audioBtn;
    @BindView(R.id.windows_btn)
    ImageButton windowsBtn;
    @BindView(R.id.satellite)
    TextView satellite;
    @BindView(R.id.popup_setting)
    SettingPopup popupSetting;
    @BindView(R.id.zoom_seek_bar)
    VerticalSeekBar zoomSeekBar;
    @BindView(R.id.video_time_chronometer)
    Chronometer videoTimeChronometer;
    @BindView(R.id.magnetic_tv)
    TextView magneticTv;
    @BindView(R.id.magnetic_iv)
    ImageView magneticIv;
    @BindView(R.id.plane_alert_tv)
    TextView planeAlertTv;
    @BindView(R.id.remote_control_tv)
    TextView remoteControlTv;
    @BindView(R.id.remote_control_iv)
    ImageView remoteControlVIv;
    @BindView(R.id.iv_level_hd)
    ImageView ivLevelHd;
    @BindView(R.id.img_satellite)
    ImageView imgSatellite;
    private FunctionPopupWindow functionPopupWindow;
    /**
     * 0 means landscape remote control and 1 means portrait. Set from reply types 32 and 33.
     */
    private int zoomMode = 0;//zoom=0横向遥控，zoom=1竖向遥控
    protected float mScaleFactor = 1.0f;//缩放系数
    private int delayTimer = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The background is set on glFrameView before the layout is inflated, and alpha 255 makes
        // it fully opaque.
        glFrameView.setBackgroundResource(R.drawable.img_control_bg);
        glFrameView.getBackground().setAlpha(255);

        setContentView(R.layout.activity_control_f);
        // Binding must follow setContentView so the bound views exist. It must also come before
        // initView and initListener, which use them.
        ButterKnife.bind(this);
        functionPopupWindow = new FunctionPopupWindow(getContext());
        initView();
        initListener();
        updateConfigSetting();
        initTouchZoom(new GestureDetectorListener());

        if (BaseApplication.getInstance().hasDevice()) {
            // Level 3 is shown with a connected device and level 0 without one.
            ivLevelHd.setImageLevel(3);
        } else {
            ivLevelHd.setImageLevel(0);
        }
        TFCardUtils.startRepeatTfStatus();
        SJBaseApplication.getTFResolution();
        // Flight settings are sent only for drone types 0, 2 and 3.
        if (SJBaseApplication.DRONE_TYPE == 0 || SJBaseApplication.DRONE_TYPE == 2 || SJBaseApplication.DRONE_TYPE == 3) {
            SendSettingParamsUtils.getInstance().sendSetting(false, 4000, SettingSPUtils.getInstance().getFlyAltitude(), SettingSPUtils.getInstance().getReturnAltitude());
        }
        // On this channel the remote-control and satellite indicators are shown and the audio
        // button is hidden.
        if (ChannelUtil.getChannel(getContext()).equals("ipad")) {
            remoteControlTv.setVisibility(View.VISIBLE);
            remoteControlVIv.setVisibility(View.VISIBLE);
            audioBtn.setVisibility(View.GONE);

            satellite.setVisibility(View.VISIBLE);
            imgSatellite.setVisibility(View.VISIBLE);
        }

        initLocation();
    }

    @Override
    public void onReceiveData(byte[] data) {
        super.onReceiveData(data);
        if (popupSetting != null) {
            popupSetting.setNotifyStatus(ISOLayout.NOTIFY_STATUS_CODE, data);
        }
        // Byte 4 selects the reply type and byte 5 onward carries its payload, so every packet
        // must hold at least 6 bytes, and type 29 needs 7. Every packet also reaches the settings
        // popup first, whatever its type.
        switch (data[4]) {
            case 75:
                // 设置信道
                byte channel = data[5];
                Toast.makeText(getContext(), "设置信道成功", Toast.LENGTH_SHORT).show();
                break;
            case 74:
                byte flag = data[5];

                break;
            case 44://切换防抖
                Toast.makeText(getContext(), "切换防抖成功", Toast.LENGTH_SHORT).show();
                break;
            case 54: {
                byte status = data[5];
            }
            break;
            case 29: {
                byte mode = data[5];
                byte mDelayRecord = data[6];
                // Mode 2 is delay recording, 1 is slow recording, and any other value falls back
                // to common recording.
                if (mode == 2) {
                    ShootEnum.recordMode = ShootEnum.RecordMode.DELAY;
                } else if (mode == 1) {
                    ShootEnum.recordMode = ShootEnum.RecordMode.SLOW;
                } else {
                    ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                }
                changeRecordUI();
                LogUtils.d("P: Mode=" + mode + " delay=" + mDelayRecord);
            }
            break;
            case 30: {
                byte tfResolution = data[5];
                LogUtils.d("设置录像分辨率成功", (int) tfResolution);
                EventMessage message = new EventMessage(104);
                // Device codes 4 and 13 both store as 3, 9 and 14 as 1, and 15 stays 15. Any other
                // code leaves the stored resolution unchanged, but the event is still posted with
                // its data left as constructed.
                if (tfResolution == 4 || tfResolution == 13) {
                    message.data = 3;
                    SettingSPUtils.getInstance().setTFResolution(3);
                } else if (tfResolution == 9 || tfResolution == 14) {
                    message.data = 1;
                    SettingSPUtils.getInstance().setTFResolution(1);
                } else if (tfResolution == 15) {
                    message.data = 15;
                    SettingSPUtils.getInstance().setTFResolution(15);
                }

                EventBus.getDefault().post(message);
            }
            break;
            case 31: {
                byte tfResolution = data[5];
                LogUtils.d("获取录像分辨率成功:" + tfResolution);
                // Uses the same code mapping as type 30 so that a query reply and a set reply
                // store the same value; no event is posted here.
                if (tfResolution == 4 || tfResolution == 13) {
                    SettingSPUtils.getInstance().setTFResolution(3);
                } else if (tfResolution == 9 || tfResolution == 14) {
                    SettingSPUtils.getInstance().setTFResolution(1);
                } else if (tfResolution == 15) {
                    SettingSPUtils.getInstance().setTFResolution(15);
                }
            }
            break;
            case 32: {
                // The stored value is later passed to HisiCommandHelper.setZoom. Zero means
                // landscape and any other value switches to full portrait.
                zoomMode = data[5];
                if (zoomMode == 0) {//横向
                    FunctionHelper.switchScreenOrientation(ScreenOrientation.LANDSCAPE);
                } else {//竖向
                    FunctionHelper.switchScreenOrientation(ScreenOrientation.PORTRAIT_FULL);
                }
            }
            break;
            case 33: {
                // The value is stored even when it is not 1, but only 1 changes the orientation;
                // otherwise the current orientation stays.
                zoomMode = data[5];
                if (zoomMode == 1) {//竖向
                    FunctionHelper.switchScreenOrientation(ScreenOrientation.PORTRAIT_FULL);
                }
            }
            break;
        }
    }

    /**
     * 下滑显示控制界面，上滑隐藏控制界面并弹出全屏对话框
     */
    private class GestureDetectorListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {
        @Override
        public boolean onBegin(MultiTouchGestureDetector detector) {
            return super.onBegin(detector);
        }

        @Override
        public void onMove(MultiTouchGestureDetector detector) {
            super.onMove(detector);
            // A drag of more than 30 down shows the controls. A drag of more than 30 up hides them
            // and builds and shows a new FullDialog on each such move event.
            if (detector.getMoveY() > 30) {
                contentView.setVisibility(View.VISIBLE);
            }
            if (detector.getMoveY() < -30) {
                contentView.setVisibility(View.GONE);
                fullDialog = new FullDialog(ControlHyActivity.this);
                fullDialog.show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the popup on destroy before the send future is closed.
        if (ViewUtils.isVisible(popupSetting)) {
            popupSetting.setVisibility(View.GONE);
        }
        SendDataManager.getInstance().closeFuture();
    }

    @Override
    protected void onSurfaceTouch(MotionEvent event) {
        super.onSurfaceTouch(event);
        if (ViewUtils.isVisible(popupSetting)) {
            popupSetting.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch feeds the gesture detector before the default handling, and any touch hides
        // the settings popup.
        mMultiTouchGestureDetector.onTouchEvent(event);
        if (ViewUtils.isVisible(popupSetting)) {
            popupSetting.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    private void initView() {

        handCountDownTv = (TextView) findViewById(R.id.hand_count_down_tv);
        angleView = (DroneAngleView) findViewById(R.id.angle_view);
        photoAnimView = (PhotoAnimView) findViewById(R.id.photo_anim_view);
        photoReceiveTv = (TextView) findViewById(R.id.photo_receive_tv);
        streamTv = (TextView) findViewById(R.id.stream_tv);
        toFlyBtn = (CustomButton) findViewById(R.id.to_fly_btn);
        sdStreamTv = (TextView) findViewById(R.id.sd_stream_tv);

        audioBtn.setTag(false);
        windowsBtn.setTag(0);
        planeAlertTv.setVisibility(View.VISIBLE);
        magneticIv.setVisibility(View.VISIBLE);
        magneticTv.setVisibility(View.VISIBLE);
        zoomSeekBar.setCanTouch(true);
        // Hisi devices use a 200 delay and local-only image saving. They query zoom, record mode
        // and resolution, and route zoom changes through the dialog. Other devices use 100 and
        // show only the camera-mode button.
        if (PlayInfo.isHisi()) {
            delayTimer = 200;
            ConfigureInfo.IMAGE_SAVE_TYPE = RemoteImageHelper.SaveType.LOCAL_ONLY;
            btnCameraSwitch.setVisibility(View.VISIBLE);
            btnCameraPopup.setVisibility(View.VISIBLE);
            btnCameraMode.setVisibility(View.GONE);
            layoutVideo.setVisibility(View.GONE);
            layoutPhoto.setVisibility(View.GONE);
            HisiCommandHelper.getZoom();
            HisiCommandHelper.getRecordMode();
            HisiCommandHelper.getRecordResolution();
            // Each zoom level is stored as the scale factor and sent with the current zoomMode.
            HisiZoomDialog.getInstance().setZoomChangedListener(level -> {
                mScaleFactor = level;
                HisiCommandHelper.setZoom(zoomMode, level);
                LogUtils.d("缩放", level);
            });

        } else {
            delayTimer = 100;
            btnCameraMode.setVisibility(View.VISIBLE);
            btnCameraSwitch.setVisibility(View.GONE);
            btnCameraPopup.setVisibility(View.GONE);
            layoutVideo.setVisibility(View.GONE);
            layoutPhoto.setVisibility(View.GONE);
        }
    }

    public int gpsNum = 0;
    private final PanoramicRotateManager.OnStateListener mOnStateListener = new PanoramicRotateManager.OnStateListener() {
        @Override
        public void onStartDrawing() {
            // Disables every flight function for the panorama. onStitchFinish re-enables the same
            // list, so add or remove an entry in both places.
            cancelTrack();
            cancelGesture();
            functionPopupWindow.setGesturePhotoEnabled(false);
            functionPopupWindow.setGestureVideoEnabled(false);
            functionPopupWindow.setFollowEnabled(false);
            functionPopupWindow.setTrackEnabled(false);
            functionPopupWindow.setFlyLineEnabled(false);
            functionPopupWindow.setFarFlyEnabled(false);
            functionPopupWindow.setSkyFlyEnabled(false);
            functionPopupWindow.setSpiralFlyEnabled(false);
            functionPopupWindow.setSurroundBtnEnabled(false);
            updateFunctionIcon();
            shutBtn.setRecordState(true);
            ViewUtils.setEnabledByAlpha(albumBtn, false);
            ViewUtils.setEnabledByAlpha(btnCameraMode, false);
            ViewUtils.setEnabledByAlpha(audioBtn, false);
            if (sendControlThread != null) ((SendHyControlThread) sendControlThread).setVisionFollow(true);
        }

        @Override
        public void onStitchPercentage(float percentage) {
            videoTimeChronometer.setVisibility(View.VISIBLE);
            // The percentage is a fraction from 0 to 1, truncated, so 0.456 shows "45%".
            // Locale.ENGLISH keeps the digits ASCII on every device language.
            videoTimeChronometer.setText(String.format(Locale.ENGLISH, "%d%%", (int) (percentage * 100)));
        }

        @Override
        public void onStitchRotate(boolean isRotate) {
            if (isRotate) {
                // Sends 58 while the stitch is rotating and 64 otherwise.
                if (sendControlThread != null) sendControlThread.setRotate(58);
            } else {
                if (sendControlThread != null) sendControlThread.setRotate(64);
            }
        }

        @Override
        public void onStartStitch() {
            // Resets the rotate value to the same 64 used when not rotating, and ends vision
            // follow, before stitching starts.
            if (sendControlThread != null) sendControlThread.setRotate(64);
            if (sendControlThread != null) ((SendHyControlThread) sendControlThread).setVisionFollow(false);
            shutBtn.setRecordState(false);
            // The shutter stays disabled from here until onStitchFinish enables it again.
            ViewUtils.setEnabledByAlpha(shutBtn, false);
        }

        @Override
        public void onStitchFinish(boolean isSuccess) {
            ViewUtils.setEnabledByAlpha(albumBtn, true);
            ViewUtils.setEnabledByAlpha(btnCameraMode, true);
            ViewUtils.setEnabledByAlpha(audioBtn, true);
            ViewUtils.setEnabledByAlpha(shutBtn, true);
            ViewUtils.setEnabledByAlpha(shutBtn, true);
            functionPopupWindow.setGesturePhotoEnabled(true);
            functionPopupWindow.setGestureVideoEnabled(true);
            functionPopupWindow.setFollowEnabled(true);
            functionPopupWindow.setTrackEnabled(true);
            functionPopupWindow.setFlyLineEnabled(true);
            functionPopupWindow.setFarFlyEnabled(true);
            functionPopupWindow.setSkyFlyEnabled(true);
            functionPopupWindow.setSpiralFlyEnabled(true);
            functionPopupWindow.setSurroundBtnEnabled(true);
            videoTimeChronometer.setVisibility(View.GONE);
            if (isSuccess) showToast(R.string.text_panoramic_succeess);
            else showToast(R.string.text_panoramic_fali);
        }
    };


    GnssStatus.Callback mGNSSCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            // Views are touched here, so the update is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    int satelliteCount = status.getSatelliteCount();
                    int satelliteInUseCount = 0;
                    if (satelliteCount > 0) {
                        // Counts only satellites used in the fix, not all visible ones. With zero
                        // satellites the loop never runs and the count stays 0.
                        for (int i = 0; i < status.getSatelliteCount(); ++i) {
                            if (status.usedInFix(i)) {
                                ++satelliteInUseCount;
                            }
                        }
                    }

                    gpsNum = satelliteInUseCount;

                    // The text turns red when no satellite is in use. The icon is always set to
                    // the red image.
                    satellite.setTextColor(satelliteInUseCount == 0 ? Color.RED : Color.WHITE);
                    satellite.setText(satelliteInUseCount + "");
                    imgSatellite.setImageResource(R.drawable.ic_satellite_red);
                }
            });
        }
    };


}
