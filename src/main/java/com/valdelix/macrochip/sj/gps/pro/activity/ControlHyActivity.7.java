package com.valdelix.macrochip.sj.gps.pro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.sj.baselibrary.base.BaseHyControlActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.sj.baselibrary.utils.PanoramicRotateManager;
import com.sj.baselibrary.utils.SendSettingParamsUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.sj.baselibrary.utils.SoundPoolUtils;
import com.sj.baselibrary.utils.TransformationUtils;
import com.sj.baselibrary.view.CalibrationCompleteDialog;
import com.sj.baselibrary.view.CustomMapView;
import com.sj.baselibrary.view.GyroscopeF7Dialog;
import com.sj.baselibrary.view.ResetCalibrationDialog;
import com.sj.baselibrary.view.SJCalibrationDialog;
import com.sj.baselibrary.view.SJLevelCalibrationDialog;
import com.sj.baselibrary.view.ShootButton;
import com.sj.baselibrary.view.SwitchCameraModePopupWindow;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.sj.baselibrary.view.VoltageSeekBar;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.mode.HyPointBean;
import com.valdelix.macrochip.sdk.LGDataUtils;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.view.FunctionPopupWindow;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Flight control screen that turns telemetry frames from data() into flight views, alerts, sounds,
 * dialogs and camera actions. Most logic compares each frame with the previous values kept in the
 * last* fields, so it reacts to changes rather than levels.
 */
public class ControlHyActivity extends BaseHyControlActivity {
    /**
     * 是否显示文字提示
     */
    private boolean showTextAlert = false;
    /**
     * 是否在搜星
     */
    private boolean isSearchGPS = false;

    /**
     * 指南针校准弹窗
     */
    private SJCalibrationDialog calibrationDialog;
    /**
     * 六轴校准弹窗
     */
    private GyroscopeF7Dialog gyroscopeF7Dialog;

    /**
     * 恢复出厂设置弹窗
     */
    private ResetCalibrationDialog resetCalibrationDialog;

    /**
     * 水平校准弹窗
     */
    private SJLevelCalibrationDialog levelCalibrationDialog;

    /**
     * 更多功能弹窗
     */
    private FunctionPopupWindow functionPopupWindow;


    @BindView(R.id.remote_control_iv)
    ImageView remoteControlVIv;

    @BindView(R.id.remote_control_tv)
    TextView remoteControlTv;

    @BindView(R.id.tv_electricity)
    TextView electricityTv;

    @BindView(R.id.speed_tv)
    TextView speedTv;
    @BindView(R.id.loction_info)
    TextView locationInfo;
    /**
     * 之前应该显示的内容
     */
    private int lastMsg;
    /**
     * 当前应该显示的内容
     */
    private int currentMsg;

    /**
     * Previous-frame snapshots for change detection. -1 means no frame yet, so the first frame
     * never matches a "was 0" or "was 1" condition.
     */
    private int lastInsCalib = -1;
    private int lastMagZCalib = -1;
    private int lastFlyMode = -1;
    private int lastModeGps = -1;
    private int lastGpsFine = -1;
    private int lastAutoLand = -1;
    private int lastRtlSetp = 0;
    private int lastIndoorMode = -1;
    /**
     * 101 lies above any percentage, so the first reading always counts as a drop.
     */
    private int lastBatPer = 101;
    private int lastRemotePer = 101;
    private int lastLowBat;
    private int lastPhoto = 0;
    private int lastVideo = 0;
    private int lastZoomInOut = 0;
    private int lastFarFly = 0;
    private int lastSkyFly = 0;
    private int lastSpiralFly = 0;

    private long lastSaveGPSInfoTime;
    private long lastSavePowerInfoTime;
    private long lastSave9CInfoTime;
    private long lastShowReduceToastTime;
    private long currShowReduceToastTime;
    private boolean isShowReduceToast = false;
    private boolean isLevelDismiss = false;
    /**
     * 是否显示GPS丢了
     */
    private boolean isShowGPSLose = true;
    /**
     * 是否显示GPS可用
     */
    private boolean isShowGPS = false;

    /**
     * 是否播放语音
     */
    private boolean playAudio = true;

    /**
     * 是否到达跟随
     */
    private boolean isFollow = false;
    /**
     * 是否到达环绕
     */
    private boolean isSurround = false;

    /**
     * 是否到达航点飞行
     */
    private boolean isPointFlight = false;

    private boolean lowPower = false;


    /**
     * 电量进度条
     */
    @BindView(R.id.voltage_seek_bar)
    VoltageSeekBar voltageSeekBar;


    /**
     * 云台控制条
     */
    @BindView(R.id.ptz_seek_bar)
    VerticalSeekBar ptzSeekBar;


    @BindView(R.id.go_home_btn)
    CustomButton goHomeBtn;


    /**
     * 飞行高度
     */
    @BindView(R.id.height_tv)
    TextView heightTv;
    /**
     * 飞行距离
     */
    @BindView(R.id.distance_tv)
    TextView distanceTv;
    /**
     * 水平速度
     */
    @BindView(R.id.horizontal_speed_tv)
    TextView horizontalSpeedTv;
    /**
     * 垂直速度
     */
    @BindView(R.id.vertical_speed_tv)
    TextView verticalSpeedTv;

    /**
     * 高度超限提示
     */
    @BindView(R.id.height_hint)
    Button heightHint;

    /**
     * 磁罗盘图标
     */
    @BindView(R.id.magnetic_iv)
    ImageView magneticIv;
    /**
     * 磁罗盘数值
     */
    @BindView(R.id.magnetic_tv)
    TextView magneticTv;


    /**
     * 飞行警告消息
     */
    @BindView(R.id.plane_alert_tv)
    TextView planeAlertTv;

    /**
     * 电池图标
     */
    @BindView(R.id.plane_voltage_iv)
    ImageView planeVoltageIv;
    /**
     * 电池百分比
     */
    @BindView(R.id.plane_voltage_tv)
    TextView planeVoltageTv;

    /**
     * While true, the indoor or GPS default text may replace the current message; showing an alert
     * clears it.
     */
    private boolean showDefaultMessage = true;

    /**
     * GPS文字
     */
    @BindView(R.id.gps_number_tv)
    TextView gpsNumberTv;

    /**
     * GPS图标
     */
    @BindView(R.id.gps_status_iv)
    ImageView gpsStatusIv;


    private int gpsStatus;


    /**
     * Counts the first frames; recording sync and calibration dialog creation wait until isFirst
     * clears.
     */
    private int videoCount = 0;
    private boolean isFirst = true;

    @BindView(R.id.shut_btn)
    ShootButton shutBtn;


    @BindView(R.id.btn_camera_mode)
    CustomButton btnCameraMode;

    private Timer zoomInTimer;
    private Timer zoomOutTimer;
    protected float mScaleFactor = 1.0F;
    /**
     * The zoom scale stays within 1x to 16x.
     */
    protected float MAX_SCALE_FACTOR = 16.0F;
    protected float MIN_SCALE_FACTOR = 1.0F;
    private int count = 0;

    // Handles drone telemetry and notifications and updates the flight views, alerts and sounds
    @Override
    public void data(int type, byte[] bytes) {
        // super.data runs first; the plane beans and position fields read below are inherited and
        // are used as they stand after that call.
        super.data(type, bytes);
        if (type == 2016) {//wifi断开连接状态
            LogRecordUtils.addLog("NOTIFY_WIFI_DISCONNECTED");
            // A running recording is stopped when Wi-Fi drops.
            if (isRecord)
                record(false);
            // 101 is above any percentage, so the next reading after reconnect is always accepted
            // as a drop and redrawn.
            lastBatPer = 101;
            lastRemotePer = 101;
            // The static map radius is restored here; the low-battery branch shrinks it to 30.
            CustomMapView.CIRCLE_RADIUS = 300;
            lowPower = false;
            // Animations are cancelled and detached, not just stopped, because the low-battery
            // code restarts blinking only when getAnimation() returns null.
            if (planeVoltageIv.getAnimation() != null) {
                planeVoltageIv.getAnimation().cancel();
                planeVoltageIv.setAnimation(null);
            }

            if (planeVoltageTv.getAnimation() != null) {
                planeVoltageTv.getAnimation().cancel();
                planeVoltageTv.setAnimation(null);
            }
            if (remoteControlVIv.getAnimation() != null) {
                remoteControlVIv.getAnimation().cancel();
                remoteControlVIv.setAnimation(null);
            }

            if (remoteControlTv.getAnimation() != null) {
                remoteControlTv.getAnimation().cancel();
                remoteControlTv.setAnimation(null);
            }
        } else if (type == 3009) {
            // Coordinates arrive as integers scaled by 10^7, so a raw 1139876543 logs as about
            // 113.98765.
            HyPointBean hyPointBean = LGDataUtils.convertHyPointBean(bytes);
            float targetHeight = height;
            LogUtils.d(" PointGpsLon" + (hyPointBean.PointGpsLon / 1e7f) + "=====PointGpsLat===" + (hyPointBean.PointGpsLat / 1e7f));
            // Sound and text run only when the return warning isn't already current; currentMsg is
            // set here, so repeated notifications stay silent.
            if (currentMsg != R.string.返航警告) {
                SoundPoolUtils.play(R.raw.hint_update_return);
                currentMsg = R.string.返航警告;
                if (targetHeight >= 120) {
                    planeAlertTv.setText(String.format(getString(R.string.返航警告), targetHeight));
                } else {
                    planeAlertTv.setText(String.format(getString(R.string.返航警告), SettingSPUtils.getInstance().getReturnAltitude()));
                }
                LogManager.getInstance().addLog("更新返航点成功");
            }
        } else if (type == 3005) {
            // sendSuccess is reported on every acknowledgement. isSetSave is a one-shot flag, so
            // the marker clearing and the success toast happen once per save.
            SendSettingParamsUtils.getInstance().sendSuccess();
            if (SendSettingParamsUtils.isSetSave) {
                if (myMapView != null)
                    myMapView.deleteAllPointMarker();
                showToast(R.string.set_successfully);
                SendSettingParamsUtils.isSetSave = false;
            }
        } else if (type == 4040) {
            // bytes[0] is a signed Java byte, so raw values above 0x7F reach the seek bar as
            // negatives.
            byte value = bytes[0];
            ptzSeekBar.setProgress(value);
        } else if (type == 3004) {
            // Waypoint indices arrive zero-based, so the acknowledgement of the last point equals
            // the list size. For example, with 5 points, bytes[0] = 4 gives 5 and ends the upload.
            int index = ObjectUtils.toInt(bytes[0]) + 1;//航点从零开始
            LogUtils.d("", index);
            if (index == myMapView.getLngLatList().size()) {
                LogRecordUtils.addLog("航点发送完成");
                LogUtils.i("航点发送完成");
                // The start command is a one-second pulse: point value 1, back to 0 after 1000 ms,
                // then 5011 sent 1000 ms after that. The null check skips the reset if the send
                // thread is gone by then.
                startSendControl();
                ((SendHyControlThread) sendControlThread).setPointValue(1);
                myHandler.postDelayed(() -> {
                    if (sendControlThread != null) {
                        ((SendHyControlThread) sendControlThread).setPointValue(0);
                        myHandler.sendEmptyMessageDelayed(5011, 1000);
                    }
                }, 1000);
            }
        } else if (type == 3001) {
            long curTime = System.currentTimeMillis();
            // Logs are throttled to once per second per group. The timestamps start at 0, so the
            // first frame always logs.
            if (curTime - lastSave9CInfoTime > 1000) {
                LogRecordUtils.addLog("功能字8B:" + lgPlaneBean.toString());
                LogRecordUtils.addLog("功能字8C:" + lgPlaneGpsBean.toString());
                LogRecordUtils.addLog("功能字9D:" + lgPlaneGpsBean2.toString());
                LogRecordUtils.addLog("功能字9B:" + sjHyInfo9BBean.toString());
                LogRecordUtils.addLog("功能字9C:" + sjHyInfo9CBean.toString());
                lastSave9CInfoTime = curTime;
            }
            locationInfo.setText(String.format("lon:%s , lat:%s", nowPlaneLon, nowPlaneLat));
            // Per-frame state for each fly mode. In mode 1, follow is stopped and tracking and
            // gestures are cancelled on every frame; modes 2 to 4 clear the go-home command.
            switch (lgPlaneBean.FlyMode) {
                case 0:
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                    functionPopupWindow.setSurroundState(false);
                    SwitchCameraModePopupWindow.isPanoramicEnabled = true;
                    break;
                case 1:
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_on);
                    functionPopupWindow.setFollowState(false);
                    functionPopupWindow.setSurroundState(false);
                    if (isFollow && sendFollowThread.isFollow()) {
                        isFollow = false;
                        sendFollowThread.setFollow(false);
                    }
                    cancelTrack();
                    cancelGesture();
                    break;
                case 2:
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                    functionPopupWindow.setFollowState(true);
                    functionPopupWindow.setSurroundState(false);
                    if (sendControlThread != null) {
                        sendControlThread.setGoHome(0);
                    }
                    break;
                case 3:
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                    functionPopupWindow.setFollowState(false);
                    functionPopupWindow.setSurroundState(true);
                    if (sendControlThread != null) {
                        sendControlThread.setGoHome(0);
                    }
                    if (isFollow && sendFollowThread.isFollow()) {
                        isFollow = false;
                        sendFollowThread.setFollow(false);
                    }
                    break;
                case 4:
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                    functionPopupWindow.setFollowState(false);
                    functionPopupWindow.setSurroundState(false);
                    if (sendControlThread != null) {
                        sendControlThread.setGoHome(0);
                    }
                    if (isFollow && sendFollowThread.isFollow()) {
                        isFollow = false;
                        sendFollowThread.setFollow(false);
                    }
                    break;
            }

            // These flags are set after the switch, so the isFollow checks inside the switch still
            // see the previous frame's mode.
            isGoHome = lgPlaneBean.FlyMode == 1;
            isFollow = lgPlaneBean.FlyMode == 2;
            isSurround = lgPlaneBean.FlyMode == 3;
            isPointFlight = lgPlaneBean.FlyMode == 4;
            myMapView.setPointFlying(isPointFlight);

            // The transition blocks below react only to changes to or from mode 0; a direct switch
            // between two non-zero modes runs none of them. lastFlyMode starts at -1, so the first
            // frame never counts as a transition from 0.
            if ((lastFlyMode == 0 && lgPlaneBean.FlyMode == 1)) {
                cancelTrack();
                cancelGesture();
                if (isFollow && sendFollowThread.isFollow()) {
                    isFollow = false;
                    sendFollowThread.setFollow(false);
                }
                // On entering return home, a running panoramic rotation is stopped and the camera
                // is put back into photo mode.
                if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA) {
                    if (PanoramicRotateManager.getInstance().isStarted()) {
                        PanoramicRotateManager.getInstance().stop();
                    }
                    isPhoto = true;
                    btnCameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                    shutBtn.switchMode(ShootButton.Mode.PHOTO);
                }
                SwitchCameraModePopupWindow.isPanoramicEnabled = false;
            }
            if (lastFlyMode == 1 && lgPlaneBean.FlyMode == 0) {
                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                functionPopupWindow.setFlyLineEnabled(true);
                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                SwitchCameraModePopupWindow.isPanoramicEnabled = true;
            }

            if ((lastFlyMode == 0 && lgPlaneBean.FlyMode == 2)) {
                cancelTrack();
                cancelGesture();
                functionPopupWindow.setFollowState(true);
                functionPopupWindow.setTrackEnabled(false);
                functionPopupWindow.setSurroundBtnEnabled(false);
                functionPopupWindow.setFlyLineEnabled(false);
                functionPopupWindow.setFarFlyEnabled(false);
                functionPopupWindow.setSkyFlyEnabled(false);
                functionPopupWindow.setSpiralFlyEnabled(false);
                if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA) {
                    if (PanoramicRotateManager.getInstance().isStarted()) {
                        PanoramicRotateManager.getInstance().stop();
                    }
                    isPhoto = true;
                    btnCameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                    shutBtn.switchMode(ShootButton.Mode.PHOTO);
                }
                SwitchCameraModePopupWindow.isPanoramicEnabled = false;
            }
            if (lastFlyMode == 2 && lgPlaneBean.FlyMode == 0) {
                functionPopupWindow.setFollowState(false);
                functionPopupWindow.setTrackEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                functionPopupWindow.setFlyLineEnabled(true);
                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                ViewUtils.setEnabledByAlpha(btnCameraMode, true);
                if (isFollow && sendFollowThread.isFollow()) {
                    isFollow = false;
                    sendFollowThread.setFollow(false);
                }
                SwitchCameraModePopupWindow.isPanoramicEnabled = true;
            }
            if ((lastFlyMode == 0 && lgPlaneBean.FlyMode == 3)) {
                cancelTrack();
                cancelGesture();
                functionPopupWindow.setFollowEnabled(false);
                functionPopupWindow.setTrackEnabled(false);
                functionPopupWindow.setFlyLineEnabled(false);
                functionPopupWindow.setFarFlyEnabled(false);
                functionPopupWindow.setSkyFlyEnabled(false);
                functionPopupWindow.setSpiralFlyEnabled(false);
                if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA) {
                    if (PanoramicRotateManager.getInstance().isStarted()) {
                        PanoramicRotateManager.getInstance().stop();
                    }
                    isPhoto = true;
                    btnCameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                    shutBtn.switchMode(ShootButton.Mode.PHOTO);
                }
                SwitchCameraModePopupWindow.isPanoramicEnabled = false;
            }
            if (lastFlyMode == 3 && lgPlaneBean.FlyMode == 0) {
                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);
                functionPopupWindow.setFlyLineEnabled(true);
                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                if (isFollow && sendFollowThread.isFollow()) {
                    isFollow = false;
                    sendFollowThread.setFollow(false);
                }
                SwitchCameraModePopupWindow.isPanoramicEnabled = true;
            }

            if (lgPlaneBean.FlyMode != lastFlyMode) {
                updateFunctionIcon();
            }

            // lastFlyMode starts at -1, so a first frame already in mode 4 or 3 also shows the
            // start toast. At most one of these four toasts shows per frame, with waypoint flight
            // checked first.
            if (lastFlyMode != 4 && isPointFlight) {
                showToast(getString(R.string.begin_flying));
            } else if (lastFlyMode == 4 && !isPointFlight) {
                showToast(getString(R.string.flight_complete));
                myMapView.finishFlying();
            } else if (lastFlyMode != 3 && isSurround) {
                showToast(R.string.开始环绕);
            } else if (lastFlyMode == 3 && !isSurround) {
                showToast(R.string.取消环绕);
            }

            // isShowGPSLose keeps message 6039 from being posted more than once per loss. GPS
            // counts as back when modeGps is 1 or at least 9 satellites are seen, and that also
            // removes a pending 6039.
            if (lastModeGps == 1 && lgPlaneBean.modeGps != 1 && !isShowGPSLose && !isSearchGPS) {
                isShowGPSLose = true;
                myHandler.sendEmptyMessage(6039);
            } else if (lastModeGps != 1 && (lgPlaneBean.modeGps == 1 || lgPlaneBean.GpsNum >= 9)
                    && isShowGPSLose) {
                isShowGPSLose = false;
                myHandler.removeMessages(6039);
                if (isShowGPS) {
                    isShowGPS = false;
                    showToast(R.string.GPS信号已恢复);
                }
            }

            // Any non-zero LowBat counts as low power. The forced-descent toast fires once, on the
            // change to 3.
            if (lgPlaneBean.LowBat != 0) {
                planeVoltageIv.setImageResource(R.drawable.ic_plane_v);
                // The null check keeps one blinking animation instead of restarting it every
                // frame. Both views start together, so the icon's state stands for both.
                if (planeVoltageIv.getAnimation() == null) {
                    planeVoltageIv.startAnimation(getTwinkleAnimation());
                    planeVoltageTv.startAnimation(getTwinkleAnimation());
                }
                if (lastLowBat != 3 && lgPlaneBean.LowBat == 3) {
                    showToast(R.string.低电保护_强制下降);
                }
                CustomMapView.CIRCLE_RADIUS = 30;
                lastLowBat = lgPlaneBean.LowBat;
                // In waypoint flight a low battery cancels the mission. The cancel value is held
                // at 1 for one second, then set back to 0, and message 5011 is queued a second
                // later.
                if (lgPlaneBean.FlyMode == 4) {
                    startSendControl();
                    ((SendHyControlThread) sendControlThread).setCancelValue(1);
                    myHandler.postDelayed(() -> {
                        if (sendControlThread != null) {
                            ((SendHyControlThread) sendControlThread).setCancelValue(0);
                            myHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                    }, 1000);
                }
                lowPower = true;
            } else {
                lowPower = false;
                // The shown percentage only moves down: a reading is taken only when BatVal is
                // below lastBatPer. lastBatPer starts at 101 and is reset to 101 on disconnect, so
                // the first frame after connect always passes. For example, 101 > 87 shows 87, and
                // a later 90 is ignored until the next reset.
                if (lastBatPer > lgPlaneBean.BatVal && !lowPower) {
                    // The top tier reads BatPer from the 9C bean, while the lower tiers and the
                    // stored value use lgPlaneBean.BatVal.
                    if (sjHyInfo9CBean.BatPer > 75) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_3);
                        if (planeVoltageIv.getAnimation() != null) {
                            planeVoltageIv.getAnimation().cancel();
                            planeVoltageIv.setAnimation(null);
                        }

                        if (planeVoltageTv.getAnimation() != null) {
                            planeVoltageTv.getAnimation().cancel();
                            planeVoltageTv.setAnimation(null);
                        }
                    } else if (lgPlaneBean.BatVal > 50) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_2);
                        if (planeVoltageIv.getAnimation() != null) {
                            planeVoltageIv.getAnimation().cancel();
                            planeVoltageIv.setAnimation(null);
                        }

                        if (planeVoltageTv.getAnimation() != null) {
                            planeVoltageTv.getAnimation().cancel();
                            planeVoltageTv.setAnimation(null);
                        }
                    } else if (lgPlaneBean.BatVal > 25) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_1);
                        if (planeVoltageIv.getAnimation() != null) {
                            planeVoltageIv.getAnimation().cancel();
                            planeVoltageIv.setAnimation(null);
                        }

                        if (planeVoltageTv.getAnimation() != null) {
                            planeVoltageTv.getAnimation().cancel();
                            planeVoltageTv.setAnimation(null);
                        }
                    } else if (lgPlaneBean.BatVal > 0) {
                        planeVoltageIv.setImageResource(R.drawable.ic_plane_v_0);
                        if (planeVoltageIv.getAnimation() != null) {
                            planeVoltageIv.getAnimation().cancel();
                            planeVoltageIv.setAnimation(null);
                        }
                        if (planeVoltageTv.getAnimation() != null) {
                            planeVoltageTv.getAnimation().cancel();
                            planeVoltageTv.setAnimation(null);
                        }
                    }
                    lastBatPer = lgPlaneBean.BatVal;
                }
            }
            voltageSeekBar.setLowPower(lowPower);
            voltageSeekBar.setProgress(lastBatPer);
            planeVoltageTv.setText(String.format("%s%s", lastBatPer, "%"));

            // BatVal here is in hundredths of a volt; for example, 1185 shows "11.85V".
            electricityTv.setText(String.format("%s%s", sjHyInfo9CBean.BatVal / 100f, "V"));

            if ((SJBaseApplication.DRONE_TYPE == 9) || (SJBaseApplication.DRONE_TYPE == 10)) {
                // For drone types 9 and 10, the toast is requested on every frame while BatLegal
                // is 0 and the drone is not flying.
                if (sjHyInfo9CBean.BatLegal == 0 && (lgPlaneBean.Armed != 2)) {
                    showBatLegalToast();
                }
            }

            // RcFastMode 0 to 2 show white labels; any other value shows the fast label in red.
            if (lgPlaneBean.RcFastMode == 0) {
                speedTv.setText(R.string.speed_normal);
                speedTv.setTextColor(0xFFFFFFFF);
            } else if (lgPlaneBean.RcFastMode == 1) {
                speedTv.setText(R.string.speed_high);
                speedTv.setTextColor(0xFFFFFFFF);
            } else if (lgPlaneBean.RcFastMode == 2) {
                speedTv.setText(R.string.speed_sport);
                speedTv.setTextColor(0xFFFFFFFF);
            } else {
                speedTv.setText(R.string.speed_fast);
                speedTv.setTextColor(0xFFFF0000);
            }

            remoteControlTv.setText(String.format("%s%s", sjHyInfo9CBean.RmoteVol, "%"));

            // There are four icon levels, split at 25, 50 and 75; for example, 49 shows level 2.
            // The text shows the raw value.
            if (sjHyInfo9CBean.RmoteVol < 25) {
                remoteControlVIv.setBackgroundResource(R.drawable.ic_remote_control_1);
                if (remoteControlVIv.getAnimation() != null) {
                    remoteControlVIv.getAnimation().cancel();
                    remoteControlVIv.setAnimation(null);
                }

                if (remoteControlTv.getAnimation() != null) {
                    remoteControlTv.getAnimation().cancel();
                    remoteControlTv.setAnimation(null);
                }
            } else if (sjHyInfo9CBean.RmoteVol < 50) {
                remoteControlVIv.setBackgroundResource(R.drawable.ic_remote_control_2);
                if (remoteControlVIv.getAnimation() != null) {
                    remoteControlVIv.getAnimation().cancel();
                    remoteControlVIv.setAnimation(null);
                }

                if (remoteControlTv.getAnimation() != null) {
                    remoteControlTv.getAnimation().cancel();
                    remoteControlTv.setAnimation(null);
                }
            } else if (sjHyInfo9CBean.RmoteVol < 75) {
                remoteControlVIv.setBackgroundResource(R.drawable.ic_remote_control_3);
                if (remoteControlVIv.getAnimation() != null) {
                    remoteControlVIv.getAnimation().cancel();
                    remoteControlVIv.setAnimation(null);
                }

                if (remoteControlTv.getAnimation() != null) {
                    remoteControlTv.getAnimation().cancel();
                    remoteControlTv.setAnimation(null);
                }
            } else {
                remoteControlVIv.setBackgroundResource(R.drawable.ic_remote_control_4);
                if (remoteControlVIv.getAnimation() != null) {
                    remoteControlVIv.getAnimation().cancel();
                    remoteControlVIv.setAnimation(null);
                }

                if (remoteControlTv.getAnimation() != null) {
                    remoteControlTv.getAnimation().cancel();
                    remoteControlTv.setAnimation(null);
                }
            }
            lastRemotePer = sjHyInfo9CBean.RmoteVol;

            if (curTime - lastSavePowerInfoTime > 1000) {
                LogRecordUtils.addLog(String.format(Locale.getDefault(), "飞机电量:%d%s 是否低电:%d    遥控器电量:%d%s", sjHyInfo9CBean.BatPer,
                        "%", lgPlaneBean.LowBat, sjHyInfo9CBean.RmoteVol, "%"));
                LogRecordUtils.addLog("飞机电压值==========" + sjHyInfo9CBean.BatVal / 100f + "V");
                lastSavePowerInfoTime = curTime;
            }

            //按单位换算高度、距离和速度
            float tmpH = height;
            float tmpD = distance;
            float tmpHS = horizontalSpeed;
            float tmpVS = verticalSpeed;
            angleView.setDistance(tmpD);
            // Only MPH converts height and distance as well as speeds; KMH converts horizontal
            // speed only, and other unit types show the values unchanged.
            switch (unitType) {
                case 5://MPH
                    tmpH = TransformationUtils.toMPH(tmpH);
                    tmpD = TransformationUtils.toMPH(tmpD);
                    tmpHS = TransformationUtils.toMPH(tmpHS);
                    tmpVS = TransformationUtils.toMPH(tmpVS);
                    break;
                case 15://KMH
                    tmpHS = TransformationUtils.toKMH(tmpHS);
                    break;
                default:
                    break;
            }
            distanceTv.setText(TransformationUtils.showFloat("D %s", tmpD));
            heightTv.setText(TransformationUtils.showFloat("H %s", tmpH));
            horizontalSpeedTv.setText(TransformationUtils.showFloat("DS %s", tmpHS));
            verticalSpeedTv.setText(TransformationUtils.showFloat("VS %s", tmpVS));

            String current = String.format("单位类型：%s   D:%s H:%s DS:%s VS:%s", unitType,
                    TransformationUtils.showFloat(tmpD), TransformationUtils.showFloat(tmpH),
                    TransformationUtils.showFloat(tmpHS), TransformationUtils.showFloat(tmpVS));
            // The line is logged only when it differs from the previous frame's.
            if (!current.equals(lastDistanceInfo)) {
                LogRecordUtils.addLog(current);
            }
            lastDistanceInfo = current;

            // The height warning compares the converted height, so 120 is in the selected unit.
            if (tmpH > 120) {
                heightHint.setVisibility(View.VISIBLE);
            } else {
                heightHint.setVisibility(View.GONE);
            }

            gpsStatus = lgPlaneBean.GpsNum;
            gpsNumberTv.setText(String.valueOf(lgPlaneBean.GpsNum));
            gpsNumberTv.setVisibility(View.VISIBLE);
            // Five or more satellites turn the icon green, fewer than the nine used above to count
            // GPS as restored.
            if (lgPlaneBean.GpsNum >= 5) {
                gpsStatusIv.setImageResource(R.drawable.ic_gps_green);
            } else {
                gpsStatusIv.setImageResource(R.drawable.ic_gps);
            }

            // Takeoff and landing are detected from edges of Armed == 2. The start marker is
            // placed only with a non-zero position, an initialised map and no marker shown yet.
            if (!isFlying && lgPlaneBean.Armed == 2) {//起飞
                LogUtils.i("----起飞------");
                flightRecordUtils.start();
                if (0 != nowPlaneLon && 0 != nowPlaneLat && myMapView != null && myMapView.isInit()) {
                    if (!myMapView.toFlyMarkerShowed()) {
                        myMapView.showPlaneToFlyMarker(new LngLat(nowPlaneLon, nowPlaneLat));
                    }
                }
            } else if (isFlying && lgPlaneBean.Armed != 2) {
                LogUtils.i("----降落------");
                flightRecordUtils.stop();
                setDefaultStatus();

            }
            isFlying = lgPlaneBean.Armed == 2;
            // Armed 2 means flying here; any value above 0 counts as unlocked.
            isUnlock = lgPlaneBean.Armed > 0;
            if (isFlying) {
                toFlyBtn.setImageResource(R.drawable.ic_to_land_off);
            } else {
                toFlyBtn.setImageResource(R.drawable.ic_to_fly_off);
            }

            // The time is stamped on entering RtlSetp 3. After 20000 ms in that step, the reduce
            // toast shows on every frame where horizontal speed is under 5 and distance is over
            // 100, both in display units. For example, a step entered at t = 0 can toast from t =
            // 20 s. Leaving the step clears both times.
            if (lastRtlSetp != 3 && sjHyInfo9CBean.RtlSetp == 3) {
                lastShowReduceToastTime = System.currentTimeMillis();
            }
            if (sjHyInfo9CBean.RtlSetp == 3) {
                currShowReduceToastTime = System.currentTimeMillis();
                isShowReduceToast = (currShowReduceToastTime - lastShowReduceToastTime) >= 20000;
                if (tmpHS < 5 && tmpD > 100 && isShowReduceToast) {
                    showReduceToast();
                }
            } else {
                lastShowReduceToastTime = 0;
                currShowReduceToastTime = 0;
                isShowReduceToast = false;
            }
            lastRtlSetp = sjHyInfo9CBean.RtlSetp;

            // While PTZadj is non-zero, the gimbal angle is fetched on every frame.
            if (lgPlaneBean.PTZadj != 0) {//云台校准状态
                MyApplication.getPTZAngle();
            }

            if (!isFlying) {
                if (lgPlaneBean.MagXYCalib == 0 || lgPlaneBean.MagZCalib == 0) {
                    // While isFirst holds, the compass dialog is not created. isFirst clears late
                    // in the eleventh frame, after this check, so creation can start on the
                    // twelfth. A dialog that already exists still gets its step updated.
                    if (calibrationDialog == null && !isFirst) {
                        calibrationDialog = new SJCalibrationDialog(this);
                    }
                    if (calibrationDialog != null) {
                        // Step 3 while the XY axis is uncalibrated, 4 once only the Z axis
                        // remains.
                        calibrationDialog.setStepCmd(lgPlaneBean.MagXYCalib == 0 ? 3 : 4);
                        if (!calibrationDialog.isShowing()) {
                            calibrationDialog.show();
                        }
                    }
                } else {
                    if (calibrationDialog != null && calibrationDialog.isShowing() && !isFirst) {
                        calibrationDialog.dismiss();
                        CalibrationCompleteDialog calibrationCompleteDialog = new CalibrationCompleteDialog(this);
                        calibrationCompleteDialog.show();
                        myHandler.postDelayed(calibrationCompleteDialog::dismiss, 3000);
                    }
                }
            }
            if (!isFlying) {
                // The calibration dialog is chosen by stick values. Thor below 127 with yaw above
                // 127 opens the reset dialog, and both above 127 open the level dialog. A value of
                // exactly 127 opens neither.
                if (lgPlaneBean.InsCalib == 0) {//校准
                    if (sjHyInfo9BBean.getThor() < 127 && sjHyInfo9BBean.getYaw() > 127) {//恢复出厂设置
                        if (gyroscopeF7Dialog != null && gyroscopeF7Dialog.isShowing()) {
                            // Returning here ends data() for this frame while the six-axis dialog
                            // is up. The message, camera, map, zoom and obstacle-avoidance updates
                            // below are skipped, and so are the last-state snapshots, so the next
                            // frame compares against older values.
                            return;
                        }
                        if (resetCalibrationDialog == null && !isFirst) {
                            resetCalibrationDialog = new ResetCalibrationDialog(this);
                        }
                        if (resetCalibrationDialog != null && !resetCalibrationDialog.isShowing())
                            resetCalibrationDialog.show();
                    } else if (sjHyInfo9BBean.getThor() > 127 && sjHyInfo9BBean.getYaw() > 127) {//水平校准
                        if (gyroscopeF7Dialog != null && gyroscopeF7Dialog.isShowing()) {
                            // Same early return as the reset branch: while the six-axis dialog
                            // shows, nothing after this point runs for the frame.
                            return;
                        }
                        if (levelCalibrationDialog == null && !isFirst) {
                            levelCalibrationDialog = new SJLevelCalibrationDialog(this);
                        }
                        if (levelCalibrationDialog != null && !levelCalibrationDialog.isShowing()) {
                            levelCalibrationDialog.show();
                        }
                    }
                } else {//校准成功
                    // isLevelDismiss lets message 6038 be queued only once, 1.5 s later. Removing
                    // before sending keeps a single copy pending.
                    if (levelCalibrationDialog != null && levelCalibrationDialog.isShowing() && !isLevelDismiss) {
                        isLevelDismiss = true;
                        myHandler.removeMessages(6038);
                        myHandler.sendEmptyMessageDelayed(6038, 1500);
                    }
                    if (resetCalibrationDialog != null && resetCalibrationDialog.isShowing() && !isLevelDismiss) {
                        isLevelDismiss = true;
                        myHandler.removeMessages(6038);
                        myHandler.sendEmptyMessageDelayed(6038, 1500);
                    }
                }
            }

            // The indoor or GPS default text is picked only while showDefaultMessage holds, and
            // showing an alert clears it. Indoors, the attitude text is used only while GPS is not
            // locked and no search is under way.
            if (showDefaultMessage) {
                if (sjHyInfo9CBean.IndoorMode == 1) {
                    if (lgPlaneBean.modeGps != 1 && !isSearchGPS) {
                        currentMsg = R.string.姿态模式;
                    }
                } else {
                    currentMsg = R.string.GPS模式;
                    functionPopupWindow.setFollowEnabled(true);
                    functionPopupWindow.setTrackEnabled(true);
                    functionPopupWindow.setFlyLineEnabled(true);
                    functionPopupWindow.setFarFlyEnabled(true);
                    functionPopupWindow.setSkyFlyEnabled(true);
                    functionPopupWindow.setSpiralFlyEnabled(true);
                    functionPopupWindow.setSurroundBtnEnabled(true);
                }
            }
            // From here each later block can overwrite currentMsg. The order is no-fly and GPS
            // state, then low voltage, barometer, height and distance limits, then the fly-mode
            // chain and the calibration chain, with the compass fault last. A remote battery below
            // 14 keeps whatever message was chosen before.
            if (lgPlaneBean.ForbidTakeOffSta == 1) {
                currentMsg = R.string.禁飞;
            } else if (sjHyInfo9CBean.RmoteVol < 14) {
                //遥控器电量不足
            } else if (lgPlaneBean.GpsFine == 0 && sjHyInfo9CBean.IndoorMode == 0) {
                isSearchGPS = true;
                currentMsg = R.string.搜星中;
            } else if (sjHyInfo9CBean.IndoorMode == 0 && lgPlaneBean.modeGps == 0
                    && lgPlaneBean.GpsFine == 1 && lgPlaneBean.GpsNum == 0) {
                currentMsg = R.string.等待GPS信号;
            } else if (sjHyInfo9CBean.IndoorMode == 0 && lgPlaneBean.modeGps == 0
                    && lgPlaneBean.GpsFine == 1 && lgPlaneBean.GpsNum > 0) {
                currentMsg = R.string.GPS信号弱;
            } else if (sjHyInfo9CBean.IndoorMode == 0 && lgPlaneBean.modeGps == 1
                    && lgPlaneBean.GpsFine == 1 && lgPlaneBean.Armed != 2) {
                currentMsg = R.string.可以起飞;
            }
            if (lgPlaneBean.LowBat == 1) {
                currentMsg = R.string.无人机电压低;
            } else if (lgPlaneBean.LowBat == 2 && lgPlaneBean.Armed == 2 && sjHyInfo9CBean.IndoorMode == 0) {
                currentMsg = R.string.无人机电压低_正强行返航;
            } else if (lgPlaneBean.LowBat == 2) {
                currentMsg = R.string.无人机电压低;
            }

            if (lgPlaneBean.BaroInitOk == 0) {
                currentMsg = R.string.气压计异常;
            }
            if (sjHyInfo9CBean.HeighLimt == 1) {
                currentMsg = R.string.到达高度限制;
            }
            if (sjHyInfo9CBean.DistanceLimit == 1) {
                currentMsg = R.string.到达限制距离;
            }

            // This else-if chain picks at most one fly-mode, special-flight or mode message per
            // frame, and its order is the priority. The far-fly, sky-fly and spiral edges sit
            // below the fly-mode and Takeoff checks. If one of those matches on the frame a status
            // flips, that edge is not handled here, yet lastFarFly, lastSkyFly and lastSpiralFly
            // still advance at the end.
            if (lgPlaneBean.FlyMode == 1 && lastFlyMode != 1) {
                currentMsg = R.string.返航;
            } else if (lgPlaneBean.FlyMode == 1 && sjHyInfo9BBean.getThor() < 50) {
                currentMsg = R.string.返航警告;
            } else if (lastFlyMode == 1 && lgPlaneBean.FlyMode == 0) {
                currentMsg = R.string.停止返航;
            } else if (lgPlaneBean.FlyMode == 3) {
                currentMsg = R.string.开始环绕;
            } else if (lastFlyMode == 3 && lgPlaneBean.FlyMode == 0) {
                currentMsg = R.string.取消环绕;
            } else if (lgPlaneBean.FlyMode == 4) {
                currentMsg = R.string.航点飞行;
            } else if (lastFlyMode == 4 && lgPlaneBean.FlyMode == 0) {
                // Pitch and roll both at 127 when waypoint flight ends count as completed; any
                // other value counts as cancelled.
                if (sjHyInfo9BBean.getPitch() == 127 && sjHyInfo9BBean.getRoll() == 127)
                    currentMsg = R.string.完成航点飞行;
                else
                    currentMsg = R.string.取消航点飞行;
            } else if (lgPlaneBean.FlyMode == 2) {
                currentMsg = R.string.跟随;
            } else if (lastFlyMode == 2 && lgPlaneBean.FlyMode == 0) {
                currentMsg = R.string.退出跟随;
            } else if (lgPlaneBean.Takeoff == 1) {
                currentMsg = R.string.返航警告;
            } else if (sjHyInfo9CBean.FarFlySta == 1 && lastFarFly == 0) {
                // Starting far flight forces the camera into common video and starts recording if
                // it isn't already. The other flight functions and panorama stay disabled until
                // the matching end or complete edge.
                functionPopupWindow.setFarFly(true);
                if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA || ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                    if (PanoramicRotateManager.getInstance().isStarted()) {
                        PanoramicRotateManager.getInstance().stop();
                    }
                    isPhoto = false;
                    shutBtn.switchMode(ShootButton.Mode.RECORD);
                }
                if (isFollow && sendFollowThread.isFollow()) {
                    isFollow = false;
                    sendFollowThread.setFollow(false);
                }
                isPhoto = false;

                if (!isRecord) {
                    btnCameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                    ShootEnum.shootMode = ShootEnum.ShootMode.RECORD;
                    ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                    shutBtn.switchMode(ShootButton.Mode.RECORD);
                    shutBtn.callOnClick();
                }
                cancelTrack();
                cancelGesture();
                functionPopupWindow.setFollowEnabled(false);
                functionPopupWindow.setTrackEnabled(false);
                functionPopupWindow.setFlyLineEnabled(false);
                functionPopupWindow.setSkyFlyEnabled(false);
                functionPopupWindow.setSpiralFlyEnabled(false);
                functionPopupWindow.setSurroundBtnEnabled(false);
                SwitchCameraModePopupWindow.isPanoramicEnabled = false;
                currentMsg = R.string.current_far_fly_start;
                updateFunctionIcon();
            } else if (sjHyInfo9CBean.FarFlySta == 0 && lastFarFly == 1) {
                // The end and complete edges, status 0 or 2 after 1, stop a running recording and
                // re-enable the functions.
                functionPopupWindow.setFarFly(false);
                isPhoto = false;
                if (isRecord) {
                    shutBtn.callOnClick();
                }

                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);
                functionPopupWindow.setFlyLineEnabled(true);
                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                functionPopupWindow.setGestureVideoEnabled(true);
                functionPopupWindow.setGesturePhotoEnabled(true);
                SwitchCameraModePopupWindow.isPanoramicEnabled = true;

                currentMsg = R.string.current_far_fly_end;
                updateFunctionIcon();
            } else if (sjHyInfo9CBean.FarFlySta == 2 && lastFarFly == 1) {//远距离飞行完成状态
                functionPopupWindow.setFarFly(false);
                isPhoto = false;
                if (isRecord) {
                    shutBtn.callOnClick();
                }

                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);
                functionPopupWindow.setFlyLineEnabled(true);
                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                functionPopupWindow.setGestureVideoEnabled(true);
                functionPopupWindow.setGesturePhotoEnabled(true);
                SwitchCameraModePopupWindow.isPanoramicEnabled = true;

                currentMsg = R.string.current_far_fly_complete;
                updateFunctionIcon();
            } else if (sjHyInfo9CBean.SkyFlySta == 1 && lastSkyFly == 0) {
                //空中旋飞
                functionPopupWindow.setSkyFly(true);
                if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA || ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                    if (PanoramicRotateManager.getInstance().isStarted()) {
                        PanoramicRotateManager.getInstance().stop();
                    }
                    isPhoto = false;
                    shutBtn.switchMode(ShootButton.Mode.RECORD);

                }
                isPhoto = false;

                if (!isRecord) {
                    btnCameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                    ShootEnum.shootMode = ShootEnum.ShootMode.RECORD;
                    ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                    shutBtn.switchMode(ShootButton.Mode.RECORD);
                    shutBtn.callOnClick();
                }
                cancelTrack();
                cancelGesture();
                functionPopupWindow.setFollowEnabled(false);
                functionPopupWindow.setTrackEnabled(false);
                functionPopupWindow.setFlyLineEnabled(false);
                functionPopupWindow.setFarFlyEnabled(false);
                functionPopupWindow.setSpiralFlyEnabled(false);
                functionPopupWindow.setSurroundBtnEnabled(false);
                SwitchCameraModePopupWindow.isPanoramicEnabled = false;
                updateFunctionIcon();
                currentMsg = R.string.current_sky_fly_start;
            } else if (sjHyInfo9CBean.SkyFlySta == 0 && lastSkyFly == 1) {
                //空中旋飞
                functionPopupWindow.setSkyFly(false);
                isPhoto = false;
                if (isRecord) {
                    shutBtn.callOnClick();
                }

                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);
                functionPopupWindow.setFlyLineEnabled(true);

                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                functionPopupWindow.setGestureVideoEnabled(true);
                functionPopupWindow.setGesturePhotoEnabled(true);
                SwitchCameraModePopupWindow.isPanoramicEnabled = true;

                updateFunctionIcon();
                currentMsg = R.string.current_sky_fly_end;
            } else if (sjHyInfo9CBean.SkyFlySta == 2 && lastSkyFly == 1) {
                //空中旋飞完成状态
                functionPopupWindow.setSkyFly(false);
                isPhoto = false;
                if (isRecord) {
                    shutBtn.callOnClick();
                }

                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);
                functionPopupWindow.setFlyLineEnabled(true);

                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                functionPopupWindow.setGestureVideoEnabled(true);
                functionPopupWindow.setGesturePhotoEnabled(true);
                SwitchCameraModePopupWindow.isPanoramicEnabled = true;

                updateFunctionIcon();
                currentMsg = R.string.current_sky_fly_complete;
            } else if (sjHyInfo9CBean.SpiralSta == 1 && lastSpiralFly == 0) {
                //螺旋上升
                functionPopupWindow.setSpiralFly(true);
                if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA || ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                    if (PanoramicRotateManager.getInstance().isStarted()) {
                        PanoramicRotateManager.getInstance().stop();
                    }
                    isPhoto = false;
                    shutBtn.switchMode(ShootButton.Mode.RECORD);
                }
                isPhoto = false;

                if (!isRecord) {
                    btnCameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                    ShootEnum.shootMode = ShootEnum.ShootMode.RECORD;
                    ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                    shutBtn.switchMode(ShootButton.Mode.RECORD);
                    shutBtn.callOnClick();
                }
                cancelTrack();
                cancelGesture();
                functionPopupWindow.setFollowEnabled(false);
                functionPopupWindow.setTrackEnabled(false);
                functionPopupWindow.setFlyLineEnabled(false);
                functionPopupWindow.setFarFlyEnabled(false);
                functionPopupWindow.setSkyFlyEnabled(false);
                functionPopupWindow.setSurroundBtnEnabled(false);
                SwitchCameraModePopupWindow.isPanoramicEnabled = false;
                updateFunctionIcon();
                currentMsg = R.string.current_Spiral_fly_start;
            } else if (sjHyInfo9CBean.SpiralSta == 0 && lastSpiralFly == 1) {
                //螺旋上升
                functionPopupWindow.setSpiralFly(false);
                isPhoto = false;
                if (isRecord) {
                    shutBtn.callOnClick();
                }

                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);
                functionPopupWindow.setFlyLineEnabled(true);

                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                functionPopupWindow.setGestureVideoEnabled(true);
                functionPopupWindow.setGesturePhotoEnabled(true);
                SwitchCameraModePopupWindow.isPanoramicEnabled = true;
                updateFunctionIcon();
                currentMsg = R.string.current_Spiral_fly_end;
            } else if (sjHyInfo9CBean.SpiralSta == 2 && lastSpiralFly == 1) {
                //螺旋上升完成状态
                functionPopupWindow.setSpiralFly(false);
                isPhoto = false;
                if (isRecord) {
                    shutBtn.callOnClick();
                }

                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);
                functionPopupWindow.setFlyLineEnabled(true);

                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                functionPopupWindow.setGestureVideoEnabled(true);
                functionPopupWindow.setGesturePhotoEnabled(true);
                SwitchCameraModePopupWindow.isPanoramicEnabled = true;

                updateFunctionIcon();
                currentMsg = R.string.current_Spiral_fly_complete;
            } else if (lgPlaneBean.AutoLand == 1 || sjHyInfo9CBean.RtlSetp == 4) {
                currentMsg = R.string.降落;
                cancelTrack();
                cancelGesture();
                functionPopupWindow.setFollowEnabled(false);
                functionPopupWindow.setTrackEnabled(false);
                functionPopupWindow.setFlyLineEnabled(false);

                functionPopupWindow.setFarFlyEnabled(false);
                functionPopupWindow.setSkyFlyEnabled(false);
                functionPopupWindow.setSpiralFlyEnabled(false);
                functionPopupWindow.setSurroundBtnEnabled(false);
                functionPopupWindow.setGestureVideoEnabled(false);
                functionPopupWindow.setGesturePhotoEnabled(false);
                if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA) {
                    if (PanoramicRotateManager.getInstance().isStarted()) {
                        PanoramicRotateManager.getInstance().stop();
                    }
                    isPhoto = true;
                    btnCameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                    shutBtn.switchMode(ShootButton.Mode.PHOTO);
                }
                SwitchCameraModePopupWindow.isPanoramicEnabled = false;
                updateFunctionIcon();
            } else if (lgPlaneBean.AutoLand == 0 && lastAutoLand == 1 && lgPlaneBean.LandFinish == 0) {
                currentMsg = R.string.取消降落;
                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);
                functionPopupWindow.setFlyLineEnabled(true);

                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                functionPopupWindow.setGestureVideoEnabled(true);
                functionPopupWindow.setGesturePhotoEnabled(true);
                SwitchCameraModePopupWindow.isPanoramicEnabled = false;
                updateFunctionIcon();
            } else if (sjHyInfo9CBean.IndoorMode == 0 && sjHyInfo9CBean.IndoorMode != lastIndoorMode) {
                currentMsg = R.string.GPS模式;
                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);

                functionPopupWindow.setFlyLineEnabled(true);
                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                if (!functionPopupWindow.isGesturePhoto() && !functionPopupWindow.isGestureVideo()) {
                    functionPopupWindow.setGestureVideoEnabled(true);
                    functionPopupWindow.setGesturePhotoEnabled(true);
                }
            } else if (lgPlaneBean.modeGps != 1 && lgPlaneBean.modeGps != lastModeGps && lastModeGps != -1 && !isSearchGPS) {
                currentMsg = R.string.姿态模式;
                functionPopupWindow.setFollowEnabled(true);
                functionPopupWindow.setTrackEnabled(true);

                functionPopupWindow.setFlyLineEnabled(true);
                functionPopupWindow.setFarFlyEnabled(true);
                functionPopupWindow.setSkyFlyEnabled(true);
                functionPopupWindow.setSpiralFlyEnabled(true);
                functionPopupWindow.setSurroundBtnEnabled(true);
                if (!functionPopupWindow.isGesturePhoto() && !functionPopupWindow.isGestureVideo()) {
                    functionPopupWindow.setGestureVideoEnabled(true);
                    functionPopupWindow.setGesturePhotoEnabled(true);
                }
            }

            // The calibration and protection messages override those chosen above; only the
            // emergency stop outranks calibration.
            if (lgPlaneBean.CurrOver == 3) {
                currentMsg = R.string.紧急停止;
            } else if (lgPlaneBean.InsCalib == 0) {//校准
                if (sjHyInfo9BBean.getThor() < 127 && sjHyInfo9BBean.getYaw() > 127 && !isUnlock) {//恢复出厂设置
                    currentMsg = R.string.把飞机放在水平地面恢复出厂设置;
                } else if (sjHyInfo9BBean.getThor() > 127 && sjHyInfo9BBean.getYaw() > 127 && !isUnlock) {//水平校准
                    currentMsg = R.string.把飞机放在水平地面进行陀螺仪校准;
                }
            } else if (lgPlaneBean.InsCalib == 1 && lastInsCalib == 0) {//陀螺仪校准成功
                if (lastMsg == R.string.把飞机放在水平地面进行陀螺仪校准) {
                    currentMsg = R.string.水平校准成功;
                }
            } else if (lgPlaneBean.MagXYCalib == 0 && lgPlaneBean.MagZCalib == 0) {
                currentMsg = R.string.指南针校准;
            } else if (lgPlaneBean.MagXYCalib == 1 && lgPlaneBean.MagZCalib == 1
                    && lastMagZCalib == 0) {
                currentMsg = R.string.指南针校准成功;
            } else if (lgPlaneBean.CurrOver == 1) {
                currentMsg = R.string.电机保护;
            }

            // The compass fault message needs MagInitOkValue of at least 100 while on the ground;
            // any uncalibrated compass axis resets it to 0.
            if (lgPlaneBean.MagInitOk == 0 && !isFlying && MagInitOkValue >= 100) {//指南针状态异常
                currentMsg = R.string.指南针异常;
            }
            if (lgPlaneBean.MagXYCalib == 0 || lgPlaneBean.MagZCalib == 0) {
                MagInitOkValue = 0;
            }

            // Text and sound fire only when the message id differs from the previous frame, so
            // each alert is announced once per change. Because later assignments to currentMsg
            // above win, the order of the blocks is the priority order.
            if (lastMsg != currentMsg) {
                if (showTextAlert) {
                    if (currentMsg == R.string.返航警告) {
                        // From 120 up the warning shows the current height; below that it shows
                        // the configured return altitude.
                        if (tmpH >= 120) {
                            planeAlertTv.setText(String.format(getString(R.string.返航警告), tmpH));
                        } else {
                            planeAlertTv.setText(String.format(getString(R.string.返航警告), SettingSPUtils.getInstance().getReturnAltitude()));
                        }
                    } else {
                        planeAlertTv.setText(currentMsg);
                    }
                    showDefaultMessage = false;
                    myHandler.removeMessages(5034);
                    // Removing before sending keeps a single 5034 pending, so the 5 s window
                    // restarts with each new alert.
                    myHandler.sendEmptyMessageDelayed(5034, 5000);
                    LogRecordUtils.addLog(planeAlertTv.getText().toString());
                }
                if (playAudio) {
                    switch (currentMsg) {
                        // Mode sounds play only if IndoorMode is unchanged since the last frame.
                        // lastIndoorMode is updated after this, so a mode message caused by an
                        // indoor-mode switch stays silent.
                        case R.string.GPS模式:
                            if (sjHyInfo9CBean.IndoorMode == lastIndoorMode)
                                SoundPoolUtils.play(R.raw.hint_gps_mode);
                            break;
                        case R.string.姿态模式:
                            if (sjHyInfo9CBean.IndoorMode == lastIndoorMode)
                                SoundPoolUtils.play(R.raw.hint_attitude_mode);
                            break;
                        case R.string.起飞:
                            SoundPoolUtils.play(R.raw.hint_fly);
                            break;
                        case R.string.指南针受到干扰_打开螺旋桨臂_移动无人机或者校准指南针:
                            SoundPoolUtils.play(R.raw.hint_compass_disturbed_alert);
                            break;
                        case R.string.停止返航:
                            SoundPoolUtils.play(R.raw.hint_stop_return_home);
                            break;
                        case R.string.降落:
                            SoundPoolUtils.play(R.raw.hint_down);
                            break;
                        case R.string.返航:
                            SoundPoolUtils.play(R.raw.hint_return_home);
                            break;
                        case R.string.取消降落:
                            SoundPoolUtils.play(R.raw.hint_cancel_down);
                            break;
                        case R.string.无人机电压低:
                            SoundPoolUtils.play(R.raw.hint_drone_low_voltage);
                            break;
                        case R.string.到达限制距离:
                            SoundPoolUtils.play(R.raw.hint_distance_limited);
                            break;
                        case R.string.到达高度限制:
                            SoundPoolUtils.play(R.raw.hint_height_limited);
                            break;
                    }
                }
            }
            // The snapshots are taken after every comparison above; taking them earlier would make
            // every edge check see equal values.
            lastFlyMode = lgPlaneBean.FlyMode;
            lastInsCalib = lgPlaneBean.InsCalib;
            lastMagZCalib = lgPlaneBean.MagZCalib;
            lastMsg = currentMsg;
            lastAutoLand = lgPlaneBean.AutoLand;
            lastIndoorMode = sjHyInfo9CBean.IndoorMode;
            lastModeGps = lgPlaneBean.modeGps;
            lastGpsFine = lgPlaneBean.GpsFine;

            lastFarFly = sjHyInfo9CBean.FarFlySta;
            lastSkyFly = sjHyInfo9CBean.SkyFlySta;
            lastSpiralFly = sjHyInfo9CBean.SpiralSta;


            // A photo is taken on the rising edge of Photo, and only when not recording and the
            // photo animation is hidden. Outside photo mode the app first switches to single
            // photo; inside photo mode isPhoto is set only for single shots.
            if (lgPlaneBean.Photo == 1 && lgPlaneBean.Photo != lastPhoto && !isRecord && photoAnimView.getVisibility() == View.GONE) {
                if (ShootEnum.shootMode == ShootEnum.ShootMode.PHOTO) {
                    if (ShootEnum.photoMode == ShootEnum.PhotoMode.SINGLE) {
                        isPhoto = true;
                    }
                } else {
                    isPhoto = true;
                    ShootEnum.shootMode = ShootEnum.ShootMode.PHOTO;
                    ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
                    shutBtn.switchMode(ShootButton.Mode.PHOTO);
                    if (PlayInfo.isHisi()) {
                        changeShootUI();
                        changePhotoUI();
                    }
                }
                shutBtn.callOnClick();
            }
            //前10帧不根据飞机的录像状态触发录像
            if (isFirst) {
                videoCount++;
                // videoCount reaches 11 on the eleventh frame, so frames 1 to 10 are skipped and
                // recording sync starts on frame 11.
                if (videoCount > 10) {
                    isFirst = false;
                }
            }
            // Recording follows the drone only on a change of VideoOn, and only once isFirst is
            // cleared. lastVideo keeps tracking during the skipped frames, so a recording already
            // running at connect does not toggle the app.
            if (lgPlaneBean.VideoOn != lastVideo && shutBtn.isEnabled() && !isFirst) {
                isPhoto = false;
                // callOnClick toggles recording, so it runs only when drone and app disagree. That
                // means the drone is recording with Camera 1 while the app is not, or the drone
                // has stopped with Camera 0 while the app is recording.
                if ((lgPlaneBean.VideoOn == 1 && lgPlaneBean.Camera == 1 && !isRecord)
                        || (lgPlaneBean.VideoOn == 0 && lgPlaneBean.Camera == 0 && isRecord)) {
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
                }
            }
            lastPhoto = lgPlaneBean.Photo;
            lastVideo = lgPlaneBean.VideoOn;
            if (angleView != null)
                angleView.setDroneAngle(nowPlaneAngle);
            // A coordinate of exactly 0 skips the map, angle view and saved-location updates. The
            // angle is saved truncated to int.
            if (0 != nowPlaneLat && 0 != nowPlaneLon) {
                myMapView.setDroneLocation(nowPlaneLon, nowPlaneLat, nowPlaneAngle);
                if (angleView != null)
                    angleView.setDroneInfo(nowPlaneLat, nowPlaneLon);
                SharedPreferencesUtils.getInstance().savePlaneLastLocation(
                        nowPlaneLon, nowPlaneLat, (int) nowPlaneAngle);

                String myLocation = "";
                if (sendFollowThread.getMyLocation() != null)
                    myLocation = String.format("坐标:[%s , %s] 精度:%s",
                            sendFollowThread.getMyLocation().getLongitude(),
                            sendFollowThread.getMyLocation().getLatitude(),
                            sendFollowThread.getAccuracy());
                String currLocation = String.format("飞机坐标[%s , %s]  gps信号:%s  角度:%s°  前后倾斜角度:%s°  左右倾斜角度:%s°  手机gps信息:%s",
                        nowPlaneLon, nowPlaneLat, gpsStatus, nowPlaneAngle, planeYAngle / 100f, planeXAngle / 100f, myLocation);
                if (curTime - lastSaveGPSInfoTime > 1000) {
                    LogRecordUtils.addLog(currLocation);
                    lastSaveGPSInfoTime = curTime;
                }
            }
            if (sjHyInfo9CBean.ZoomInOut == 2) {//放大
                // Only one zoom timer runs at a time. The opposite one is cancelled, and a new one
                // is created only if none is running, so repeated frames with the same value keep
                // the same timer.
                if (null != zoomInTimer) {
                    zoomInTimer.cancel();
                    zoomInTimer = null;
                }
                if (null == zoomOutTimer) {
                    zoomOutTimer = new Timer();
                    // ZoomInOut 2 grows the scale through zoomOutTimer. The timer ticks every 2 ms
                    // and adds 0.0002, about 0.1 per second, so going from 1x to 16x takes roughly
                    // 150 s. mScaleFactor changes on the timer thread and is clamped at 16.
                    zoomOutTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (mScaleFactor < MAX_SCALE_FACTOR) {
                                mScaleFactor += 0.0002f;
                            }
                            if (mScaleFactor > MAX_SCALE_FACTOR) {
                                mScaleFactor = MAX_SCALE_FACTOR;
                            }
                            FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, mScaleFactor);
                        }
                    }, 0, 2);
                }
            } else if (sjHyInfo9CBean.ZoomInOut == 1) {//缩小
                if (null != zoomOutTimer) {
                    zoomOutTimer.cancel();
                    zoomOutTimer = null;
                }
                if (null == zoomInTimer) {
                    zoomInTimer = new Timer();
                    // Mirrors the growing timer: it shrinks the scale by 0.0002 every 2 ms and
                    // clamps at 1.
                    zoomInTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (mScaleFactor > MIN_SCALE_FACTOR) {
                                mScaleFactor -= 0.0002f;
                            }
                            if (mScaleFactor < MIN_SCALE_FACTOR) {
                                mScaleFactor = MIN_SCALE_FACTOR;
                            }
                            FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, mScaleFactor);
                        }
                    }, 0, 2);
                }
            } else {//停止
                // Any other ZoomInOut value stops both timers; mScaleFactor keeps its last value.
                count = 0;
                if (null != zoomOutTimer) {
                    zoomOutTimer.cancel();
                    zoomOutTimer = null;
                }
                if (null != zoomInTimer) {
                    zoomInTimer.cancel();
                    zoomInTimer = null;
                }
            }
            lastZoomInOut = sjHyInfo9CBean.ZoomInOut;

            if (!isFlying) {
                // The six-axis dialog is created once while MagNeedCal is 1 and both compass axes
                // are calibrated. Otherwise it is dismissed and dropped, so the next request
                // builds a new one.
                if (sjHyInfo9CBean.MagNeedCal == 1
                        && lgPlaneBean.MagXYCalib != 0 && lgPlaneBean.MagZCalib != 0) {
                    if (gyroscopeF7Dialog == null) {
                        gyroscopeF7Dialog = new GyroscopeF7Dialog(this);
                        gyroscopeF7Dialog.show();
                    }
                } else {
                    if (gyroscopeF7Dialog != null) {
                        if (gyroscopeF7Dialog.isShowing())
                            gyroscopeF7Dialog.dismiss();
                    }
                    gyroscopeF7Dialog = null;
                }
            }

            // Surround is cancelled once the shown distance exceeds twice the configured distance;
            // for example, a setting of 30 cancels beyond 60. tmpD is the unit-converted value.
            // This runs on every frame that meets the condition, and each time it starts a new
            // one-second cancel pulse.
            if (isSurround && tmpD > SettingSPUtils.getInstance().getDistance() * 2) {
                LogRecordUtils.addLog("判断距离大于设置距离取消环绕");
                startSendControl();
                ((SendHyControlThread) sendControlThread).setCancelValue(1);
                myHandler.postDelayed(() -> {
                    if (sendControlThread != null) {
                        ((SendHyControlThread) sendControlThread).setCancelValue(0);
                        myHandler.sendEmptyMessageDelayed(5011, 1000);
                    }
                }, 1000);
            }
            magneticTv.setText(String.valueOf(sjHyInfo9CBean.MagInterference));
            // Green below 200, yellow from 200 to 899, red from 900 up. The interference message
            // needs more than 900, so exactly 900 shows red without a message.
            if (sjHyInfo9CBean.MagInterference < 200) {
                magneticIv.setBackgroundResource(R.drawable.ic_magnetic_green);
            } else if (sjHyInfo9CBean.MagInterference >= 200 && sjHyInfo9CBean.MagInterference < 900) {
                magneticIv.setBackgroundResource(R.drawable.ic_magnetic_yellow);
            } else {
                magneticIv.setBackgroundResource(R.drawable.ic_magnetic_red);
            }
            // This assignment comes after lastMsg is saved and after the display step, so it is
            // not shown in this frame. It is compared on the next frame unless a rule there
            // overwrites currentMsg first.
            if (sjHyInfo9CBean.MagInterference > 900) {
                currentMsg = R.string.指南针受到干扰_打开螺旋桨臂_移动无人机或者校准指南针;
            }
            if ((SJBaseApplication.DRONE_TYPE == 5) || (SJBaseApplication.DRONE_TYPE == 9)) {
                // For drone types 5 and 9, obstacle avoidance shows as on unless SportMode is 1.
                // The open toast fires on a change into 0 and the close toast on a change into 1.
                functionPopupWindow.setOAState(sjHyInfo9CBean.SportMode == 1 ? false : true);
                if (sjHyInfo9CBean.SportMode == 0 && lastSportMode != 0) {
                    showObstacleAvoidanceOpenToast();
                }
                if (sjHyInfo9CBean.SportMode == 1 && lastSportMode2 != 1) {
                    showObstacleAvoidanceCloseToast();
                }
                lastSportMode = sjHyInfo9CBean.SportMode;
                lastSportMode2 = sjHyInfo9CBean.SportMode;
            }
        }
    }
}
