package com.valdelix.macrochip.sj.gps.pro.activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.sj.baselibrary.base.BaseHyControlActivity;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.popup.SettingPopup;
import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.remote.model.AAMapDataBean;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.sj.baselibrary.utils.SoundPoolUtils;
import com.sj.baselibrary.utils.TFCardUtils;
import com.sj.baselibrary.view.DLPopupWindow;
import com.sj.baselibrary.view.FullDialog;
import com.sj.baselibrary.view.GyroscopeF7Dialog;
import com.sj.baselibrary.view.ResetCalibrationDialog;
import com.sj.baselibrary.view.SJCalibrationDialog;
import com.sj.baselibrary.view.SJLevelCalibrationDialog;
import com.sj.baselibrary.view.SettingDialogFragment;
import com.sj.baselibrary.view.ShootButton;
import com.sj.baselibrary.view.SwitchCameraModePopupWindow;
import com.sj.baselibrary.view.TLPSpeedPopupWindow;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.sj.baselibrary.view.VoltageSeekBar;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.view.FunctionPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.NoFlyZoneWarningPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.VSollbar;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Camera and flight control screen: wires the gimbal fine-tune bar and the recording callbacks to
 * the shared control thread and the camera commands.
 */
public class ControlHyActivity extends BaseHyControlActivity {
    long TF_CARD_TOTAL_SPACE, TF_CARD_REMAIN_SPACE;

    private SharedPreferencesUtils sharedPreferencesUtils;

    @BindView(R.id.right_layout)
    LinearLayout layoutRight;
    @BindView(R.id.popup_setting)
    SettingPopup popupSetting;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.ptz_btn)
    CustomButton ptzBtn;
    @BindView(R.id.ptz_layout)
    LinearLayout ptzLayout;
    @BindView(R.id.night_layout)
    LinearLayout nightLayout;
    @BindView(R.id.night_sb)
    SeekBar nightSb;
    @BindView(R.id.vsb_holder)
    VSollbar vSollbar;
    @BindView(R.id.voltage_seek_bar)
    VoltageSeekBar voltageSeekBar;
    @BindView(R.id.img_satellite)
    ImageView imgSatellite;
    @BindView(R.id.ptz_seek_bar)
    VerticalSeekBar ptzSeekBar;

    @BindView(R.id.zoom_seek_bar)
    VerticalSeekBar zoomSeekBar;
    @BindView(R.id.layout_photo)
    LinearLayout layoutPhoto;
    @BindView(R.id.layout_video)
    LinearLayout layoutVideo;
    @BindView(R.id.btn_photo_panorama)
    TextView btnPhotoPanorama;
    @BindView(R.id.btn_photo_3)
    TextView btnPhoto3;
    @BindView(R.id.btn_photo)
    TextView btnPhoto;
    @BindView(R.id.btn_common)
    TextView btnCommon;
    @BindView(R.id.btn_slow)
    TextView btnSlow;
    @BindView(R.id.btn_delayed)
    TextView btnDelayed;
    @BindView(R.id.sd_stream_layout)
    LinearLayout sdStreamLayout;
    @BindView(R.id.left_layout)
    LinearLayout leftLayout;
    @BindView(R.id.more)
    ImageView more;

    //左侧悬浮提示控件
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    @BindView(R.id.iv_plus_sign)
    ImageView ivPlusSign;
    @BindView(R.id.iv_well)
    ImageView ivWell;
    @BindView(R.id.plane_alert_tv)
    TextView planeAlertTv;
    @BindView(R.id.plane_voltage_iv)
    ImageView planeVoltageIv;
    @BindView(R.id.plane_voltage_tv)
    TextView planeVoltageTv;
    @BindView(R.id.magnetic_iv)
    ImageView magneticIv;
    @BindView(R.id.magnetic_tv)
    TextView magneticTv;
    @BindView(R.id.remote_control_iv)
    ImageView remoteControlVIv;
    @BindView(R.id.remote_control_tv)
    TextView remoteControlTv;
    @BindView(R.id.iv_level_hd)
    ImageView ivLevelHd;

    @BindView(R.id.height_tv)
    TextView heightTv;
    @BindView(R.id.height_unit_tv)
    TextView heightUnitTv;
    @BindView(R.id.vertical_speed_tv)
    TextView verticalSpeedTv;
    @BindView(R.id.vertical_speed_unit_tv)
    TextView verticalSpeedUnitTv;

    @BindView(R.id.distance_tv)
    TextView distanceTv;
    @BindView(R.id.distance_unit_tv)
    TextView distanceUnitTv;
    @BindView(R.id.horizontal_speed_tv)
    TextView horizontalSpeedTv;
    @BindView(R.id.horizontal_speed_unit_tv)
    TextView horizontalSpeedUnitTv;
    @BindView(R.id.satellite)
    TextView satellite;
    @BindView(R.id.speed_tv)
    TextView speedTv;
    @BindView(R.id.loction_info)
    TextView locationInfo;
    @BindView(R.id.tv_electricity)
    TextView electricityTv;

    @BindView(R.id.shut_btn)
    ShootButton shutBtn;

    @BindView(R.id.back_btn)
    CustomButton backBtn;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.function_btn)
    CustomButton functionBtn;

    @BindView(R.id.height_hint)
    Button heightHint;

    @BindView(R.id.windows_btn)
    ImageButton windowsBtn;
    @BindView(R.id.show_angle_btn)
    ImageButton showAngleBtn;

    @BindView(R.id.zoom_layout)
    LinearLayout zoomLayout;

    @BindView(R.id.video_time_chronometer)
    Chronometer videoTimeChronometer;

    @BindView(R.id.gps_number_tv)
    TextView gpsNumberTv;

    @BindView(R.id.gps_status_iv)
    ImageView gpsStatusIv;

    @BindView(R.id.btn_camera_switch)
    CustomButton btnCameraSwitch;

    @BindView(R.id.btn_camera_mode)
    CustomButton btnCameraMode;

    @BindView(R.id.btn_camera_popup)
    CustomButton btnCameraPopup;

    @BindView(R.id.audio_btn)
    CustomButton audioBtn;

    private SettingDialogFragment settingDialogFragment;

    @BindView(R.id.go_home_btn)
    CustomButton goHomeBtn;

    //重磁Dialog
    private GyroscopeF7Dialog gyroscopeF7Dialog;
    private FullDialog fullDialog;
    //校准Dialog
    private SJCalibrationDialog calibrationDialog;
    //水平校正Dialog
    private SJLevelCalibrationDialog levelCalibrationDialog;
    //恢复校准Dialog
    private ResetCalibrationDialog resetCalibrationDialog;

    private boolean showTextAlert = false;

    private boolean isShowGPSLose = true;
    private boolean isShowGPS = false;

    private static final int NOTIFY_HIDE_TEXT_ALERT = 5031;
    private static final int NOTIFY_REMOTE_CONTROL_CONNECT = 5032;
    private static final int NOTIFY_SHOW_DEFAULT_MESSAGE = 5034;

    private int lastInsCalib = -1, lastMagZCalib = -1, lastFlyMode = -1, lastModeGps = -1,
            lastGpsFine = -1, lastAutoLand = -1, lastIndoorMode = -1;
    private int lastRtlSetp, lastVideo, lastPhoto, lastZoomInOut;

    //模式点击
    private int lastSpiralFly, lastSkyFly, lastFarFly;

    private int lastBatPer = 101, lastRemotePer = 101;
    //低电量提示
    private int lastLowBat;

    private boolean playAudio = true;

    private boolean isSurround = false;
    private boolean isFollow = false;
    private boolean isPointFlight = false;
    //低电量提示
    private boolean lowPower = false;

    private List<AAMapDataBean> aaMapDataBeanList;

    private Toast mReduceToast;

    private long lastShowReduceToastTime;

    private boolean showDefaultMessage = true;

    /**
     * Divides elapsed time for the time-lapse display, so it must never be zero.
     */
    private int timeLapsePhotographySpeed = 10;

    private long lastSave9CInfoTime;
    private long lastSaveGPSInfoTime;
    private long lastSavePowerInfoTime;

    private String shootTime;

    private int videoCount = 0;

    private boolean isFirst = true;

    private long currShowReduceToastTime;

    private int currentMsg;
    private int lastMsg;
    private boolean isLevelDismiss = false;
    private static final int NOTIFY_PTZ_H = 6040;

    private static final int MESSAGE_FAR_FLY = 6035;
    private static final int MESSAGE_SKY_FLY = 6036;
    private static final int MESSAGE_SPIRAL_FLY = 6037;
    private static final int MESSAGE_LEVEL_DISMISS = 6038;
    private static final int MESSAGE_WHAT_DELAYED = 6041;

    private static final int NOTIFY_GPS_LOSE = 6039;
    private static final long SAVE_LOG_TIME = 1000L;

    private boolean isShowReduceToast = false;

    private boolean isReduceToastShow = false;

    private boolean isSearchGPS = false;

    private int gpsStatus;

    private TLPSpeedPopupWindow tlpSpeedPopupWindow;
    private SwitchCameraModePopupWindow switchCameraModePopupWindow;

    private FunctionPopupWindow functionPopupWindow;

    private DLPopupWindow dlPopupWindow;

    //禁飞区弹框提示
    private NoFlyZoneWarningPopupWindow noFlyZoneWarningPopupWindow;

    private Timer zoomInTimer;
    private Timer zoomOutTimer;

    private int zoomMode = 0;

    private int photoSeq = 1;

    protected float mScaleFactor = 1;

    protected float MAX_SCALE_FACTOR = 16f;

    protected float MIN_SCALE_FACTOR = 1;

    private int count = 0;

    private int slowFrameRate=5;
    private int delayTimer=200;

    public int gpsNum = 0;

    /**
     * 控制上下微调
     */
    VSollbar.onProgressChangedListener onProgressChangedListener = new VSollbar.onProgressChangedListener() {
        @Override
        public void onProgressChanged(int progress, int fromUser) {
            // A fromUser of 1 or 2 is passed on as the gimbal direction, and any other value stops
            // it. This assumes sendControlThread is already a non-null SendHyControlThread; only
            // the delayed reset checks for null.
            if (1 == fromUser) {
                ((SendHyControlThread) sendControlThread).setPtzV(1);
            } else if (2 == fromUser) {
                ((SendHyControlThread) sendControlThread).setPtzV(2);
            } else {
                ((SendHyControlThread) sendControlThread).setPtzV(0);
            }

            // Every change sends only a 300 ms pulse before the value goes back to 0. The thread
            // may have been released by the time this runs, so it is checked again.
            myHandler.postDelayed(() -> {
                if (sendControlThread != null) {
                    ((SendHyControlThread) sendControlThread).setPtzV(0);
                    myHandler.sendEmptyMessageDelayed(5011,1000);
                }
            }, 300);
        }
    };

    OnRecordListener RecordListener = new OnRecordListener() {

        @Override
        public void onStart() {
            // The audio button's tag must hold a Boolean, because a null tag throws when it is
            // unboxed. When it is true, other sounds are muted for the whole recording. onStop
            // turns them back on whatever the tag was.
            if ((boolean) audioBtn.getTag()) {
                SoundPoolUtils.setCanPlay(false);
            }
            shutBtn.setRecordState(true);
            // This is a static state that other screens can read, so it has to be set again in
            // onStop.
            ShootEnum.recordState = ShootEnum.RecordState.START;
            SoundPoolUtils.play(getContext(), R.raw.video_rec);
            isRecord = true;
            ViewUtils.setEnabledByAlpha(btnCameraSwitch, false);
            ViewUtils.setEnabledByAlpha(layoutVideo, false);
            ViewUtils.setEnabledByAlpha(albumBtn, false);
            ViewUtils.setEnabledByAlpha(btnCameraMode, false);
            ViewUtils.setEnabledByAlpha(audioBtn, false);

            //录像期间循环查询TF卡状态
            TFCardUtils.startRepeatTfStatus();

            functionPopupWindow.setFullEnabled(false);

            // On Hisi devices the timer is hidden for slow and time-lapse recording. For every
            // other combination it is shown.
            if ((ShootEnum.recordMode == ShootEnum.RecordMode.SLOW
                    || ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) && PlayInfo.isHisi()) {
                videoTimeChronometer.setVisibility(View.GONE);
            } else {
                videoTimeChronometer.setVisibility(View.VISIBLE);
            }
            // Clears any time-lapse tick listener left from an earlier recording. Without this, a
            // normal recording would keep the scaled display.
            videoTimeChronometer.setOnChronometerTickListener(null);
            videoTimeChronometer.setBase(SystemClock.elapsedRealtime());//计时器清零
            videoTimeChronometer.start();
            LogRecordUtils.addLog("录像开始");
            if (ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                videoTimeChronometer.setOnChronometerTickListener(chronometer -> {
                    // Shows the recording time at time-lapse playback speed: the real elapsed
                    // milliseconds are divided by timeLapsePhotographySpeed. With a speed of 10,
                    // 50 s of real recording shows as 00:05.
                    long recordLong = (SystemClock.elapsedRealtime() - videoTimeChronometer.getBase()) / timeLapsePhotographySpeed;// 除以 n 格式化为n倍速录制时间
                    // With the "mm:ss" pattern the minutes wrap after 59:59 of scaled time, and
                    // hours are never shown.
                    SimpleDateFormat recordTimeSdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
                    videoTimeChronometer.setText(recordTimeSdf.format(new Date(recordLong)));
                });

                // Gesture capture is stopped and its toggles are cleared and disabled for the
                // whole time-lapse recording.
                if (detectorHandThread != null) {
                    detectorHandThread.cancel();
                    detectorHandThread = null;
                    if (functionPopupWindow.isGesturePhoto())
                        functionPopupWindow.setGesturePhotoState(false);
                    if (functionPopupWindow.isGestureVideo())
                        functionPopupWindow.setGestureVideoState(false);
                }
                functionPopupWindow.setGesturePhotoEnabled(false);
                functionPopupWindow.setGestureVideoEnabled(false);
            }

            // The control thread is started before the cast below, because the video value needs a
            // live SendHyControlThread.
            startSendControl();
            ((SendHyControlThread) sendControlThread).setVideoValue(1);
            HisiCommandHelper.record(true);
        }

        @Override
        public void onStop() {
            // The recording flags are cleared first, before any UI or command work.
            isRecord = false;
            SoundPoolUtils.setCanPlay(true);
            ShootEnum.recordState = ShootEnum.RecordState.STOP;
            shutBtn.setRecordState(false);
            ViewUtils.setEnabledByAlpha(btnCameraSwitch, true);
            ViewUtils.setEnabledByAlpha(layoutVideo, true);
            ViewUtils.setEnabledByAlpha(albumBtn, true);
            ViewUtils.setEnabledByAlpha(btnCameraMode, true);
            ViewUtils.setEnabledByAlpha(audioBtn, true);

            //结束循环查询TF卡状态
            TFCardUtils.stopRepeatTfStatus();

            functionPopupWindow.setFullEnabled(true);
            // INVISIBLE keeps the timer's layout space, unlike the GONE used at start for slow and
            // time-lapse modes.
            videoTimeChronometer.setVisibility(View.INVISIBLE);
            videoTimeChronometer.stop();
            LogRecordUtils.addLog("录像结束");
            // Gestures are enabled again only when the mode is still DELAY. The mode buttons are
            // disabled while recording, which keeps the mode the same as it was in onStart.
            if (ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                functionPopupWindow.setGesturePhotoEnabled(true);
                functionPopupWindow.setGestureVideoEnabled(true);
            }
            // The thread may already be gone when recording stops, so the video value is reset
            // only if it still exists.
            if (sendControlThread != null) {
                ((SendHyControlThread) sendControlThread).setVideoValue(0);
                myHandler.sendEmptyMessageDelayed(5011,1000);
            }

            //录像结束后拍摄按钮暂时禁用1秒
            ViewUtils.setEnabledByAlpha(shutBtn, false);
            shutBtn.setEnabled(false);
            // This runs one second after the stop and undoes both the alpha change and the enabled
            // flag set above.
            myHandler.postDelayed(() -> {
                ViewUtils.setEnabledByAlpha(shutBtn, true);
                shutBtn.setEnabled(true);
            }, 1000);
            // The camera stop command is sent last, after the UI and the control thread value have
            // been reset.
            HisiCommandHelper.record(false);
        }
    };

}
