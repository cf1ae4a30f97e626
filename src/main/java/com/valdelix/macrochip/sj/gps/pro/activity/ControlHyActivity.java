/*
 * Runs the drone control screen: it binds the overlay views, turns taps, function-menu choices,
 * gestures and EventBus events into camera-board commands and drone flags, and redraws indicators,
 * alerts, sounds and dialogs from incoming frames. Flight requests go through the control thread
 * that the base class owns as sendControlThread: startSendControl, a setter, then a reset and
 * NOTIFY_CLOSE_SEND_CONTROL queued on myHandler. Telemetry in data(), camera replies in
 * onReceiveData and the button handlers all read and write the static ShootEnum modes and isRecord
 * and isPhoto, so any of them can change what the shutter does next. Delayed work runs through
 * myHandler and onHandleMessage with this class's message ids, and two Timers drive zoom off the
 * main thread.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.photoalbum.activity.MediaActivity;
import com.sj.baselibrary.base.BaseHyControlActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.fragment.MoreFragment;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.hisi.SendDataManager;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.popup.SettingPopup;
import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.popup.layout.ISOLayout;
import com.sj.baselibrary.remote.model.AAMapDataBean;
import com.sj.baselibrary.remote.model.FeaturesBean;
import com.sj.baselibrary.remote.model.GeometryBean;
import com.sj.baselibrary.thread.DetectorHandThread;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.sj.baselibrary.thread.TrackThread;
import com.sj.baselibrary.utils.ChannelUtil;
import com.sj.baselibrary.utils.CoordinateTransformUtil;
import com.sj.baselibrary.utils.FollowUtils;
import com.sj.baselibrary.utils.PanoramicRotateManager;
import com.sj.baselibrary.utils.SendSettingParamsUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.sj.baselibrary.utils.SoundPoolUtils;
import com.sj.baselibrary.utils.TFCardUtils;
import com.sj.baselibrary.utils.TransformationUtils;
import com.sj.baselibrary.view.CalibrationCompleteDialog;
import com.sj.baselibrary.view.CustomMapView;
import com.sj.baselibrary.view.DLPopupWindow;
import com.sj.baselibrary.view.DroneAngleView;
import com.sj.baselibrary.view.FullDialog;
import com.sj.baselibrary.view.GyroscopeF7Dialog;
import com.sj.baselibrary.view.HisiZoomDialog;
import com.sj.baselibrary.view.PhotoAnimView;
import com.sj.baselibrary.view.RefreshPointDialog;
import com.sj.baselibrary.view.ResetCalibrationDialog;
import com.sj.baselibrary.view.SJCalibrationDialog;
import com.sj.baselibrary.view.SJLevelCalibrationDialog;
import com.sj.baselibrary.view.SettingDialogFragment;
import com.sj.baselibrary.view.ShootButton;
import com.sj.baselibrary.view.SlideAnimDialog;
import com.sj.baselibrary.view.SwitchCameraModePopupWindow;
import com.sj.baselibrary.view.TLPSpeedPopupWindow;
import com.sj.baselibrary.view.UnLookDialog;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.sj.baselibrary.view.VoltageSeekBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.image.RemoteImageHelper;
import com.valdelix.baselibrary.connect.stream.StreamVideoManager;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchCameraListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.mode.HyPointBean;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.sdk.LGDataUtils;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.util.DownloadUtil;
import com.valdelix.macrochip.sj.gps.pro.view.FunctionPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.LightPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.NoFlyZoneWarningPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.SurroundDialog;
import com.valdelix.macrochip.sj.gps.pro.view.VSollbar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Camera and flight control screen: wires the gimbal fine-tune bar and the recording callbacks to
 * the shared control thread and the camera commands.
 *
 * This is the control screen for the Hy protocol. Most function-menu actions are sent as flags on
 * the SendHyControlThread, set to 1 and cleared after about a second.
 *
 * 遥控界面
 *
 * Control screen built on BaseHyControlActivity; one click handler dispatches every bound button
 * and popup item.
 *
 * Flight control screen that turns telemetry frames from data() into flight views, alerts, sounds,
 * dialogs and camera actions. Most logic compares each frame with the previous values kept in the
 * last* fields, so it reacts to changes rather than levels.
 */
public class ControlHyActivity extends BaseHyControlActivity {
    long TF_CARD_TOTAL_SPACE, TF_CARD_REMAIN_SPACE;

    /**
     * Assigned in initListener, and reset_night_btn in onClick also writes through it, so
     * initListener has to run before any click reaches onClick.
     */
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
    /**
     * Gimbal fine-tune bar. The ptz_angle_btn menu item shows and hides it, and its direction
     * callbacks go to onProgressChangedListener, which sends the gimbal flag.
     */
    @BindView(R.id.vsb_holder)
    VSollbar vSollbar;
    /**
     * 电量进度条
     */
    @BindView(R.id.voltage_seek_bar)
    VoltageSeekBar voltageSeekBar;
    /**
     * Satellite icon for the phone's own GNSS count. onCreate makes it visible on the channel it
     * matches, and mGNSSCallback resets its image on each satellite update.
     */
    @BindView(R.id.img_satellite)
    ImageView imgSatellite;
    /**
     * 云台控制条
     */
    @BindView(R.id.ptz_seek_bar)
    VerticalSeekBar ptzSeekBar;

    /**
     * Digital zoom bar. initListener reads its progress inverted, and zoom_up_btn and
     * zoom_down_btn in onClick move it in steps of 5.
     */
    @BindView(R.id.zoom_seek_bar)
    VerticalSeekBar zoomSeekBar;
    /**
     * Row of photo sub-modes shown on the isHisi path. changeShootUI and btn_camera_switch show
     * this row or layoutVideo, but not both at once.
     */
    @BindView(R.id.layout_photo)
    LinearLayout layoutPhoto;
    @BindView(R.id.layout_video)
    LinearLayout layoutVideo;
    /**
     * The three photo sub-mode buttons below are kept to a single selected one by changePhotoUI,
     * and the three record buttons (common, slow, delayed) likewise by changeRecordUI.
     */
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
    /**
     * Its visibility also serves as a layout flag: windows_btn and fly_line_btn hide it when the
     * map goes full screen, and back_btn treats GONE as "map is large" and restores the video
     * instead of leaving.
     */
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
     * Remote-controller battery icon. onCreate makes it visible on the channel it matches, and
     * data() gives it one of four backgrounds from RmoteVol.
     */
    @BindView(R.id.remote_control_iv)
    ImageView remoteControlVIv;
    @BindView(R.id.remote_control_tv)
    TextView remoteControlTv;
    /**
     * Set in onCreate to image level 3 when a device is present and to 0 otherwise.
     */
    @BindView(R.id.iv_level_hd)
    ImageView ivLevelHd;

    /**
     * 飞行高度
     */
    @BindView(R.id.height_tv)
    TextView heightTv;
    @BindView(R.id.height_unit_tv)
    TextView heightUnitTv;
    /**
     * 垂直速度
     */
    @BindView(R.id.vertical_speed_tv)
    TextView verticalSpeedTv;
    @BindView(R.id.vertical_speed_unit_tv)
    TextView verticalSpeedUnitTv;

    /**
     * 飞行距离
     */
    @BindView(R.id.distance_tv)
    TextView distanceTv;
    @BindView(R.id.distance_unit_tv)
    TextView distanceUnitTv;
    /**
     * 水平速度
     */
    @BindView(R.id.horizontal_speed_tv)
    TextView horizontalSpeedTv;
    @BindView(R.id.horizontal_speed_unit_tv)
    TextView horizontalSpeedUnitTv;
    /**
     * Number of phone satellites used in the fix, written by mGNSSCallback; its text turns red
     * when the count is zero.
     */
    @BindView(R.id.satellite)
    TextView satellite;
    @BindView(R.id.speed_tv)
    TextView speedTv;
    @BindView(R.id.loction_info)
    TextView locationInfo;
    /**
     * Plane voltage text, BatVal divided by 100 with a V suffix; for example BatVal 1152 shows
     * "11.52V".
     */
    @BindView(R.id.tv_electricity)
    TextView electricityTv;

    /**
     * Telemetry, hand gestures and handler messages start photos and toggle recording by calling
     * callOnClick on this button. They therefore pass through the same shut_btn branch of onClick,
     * including its connection check.
     */
    @BindView(R.id.shut_btn)
    ShootButton shutBtn;// 拍照按钮

    @BindView(R.id.back_btn)
    CustomButton backBtn;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.function_btn)
    CustomButton functionBtn;

    /**
     * 高度超限提示
     */
    @BindView(R.id.height_hint)
    Button heightHint;

    /**
     * Its Integer tag records the layout: 0 means full-size video with a small map, 1 means
     * full-size map with a small video. initView sets 0 first, because fly_line_btn,
     * show_angle_btn and windows_btn cast the tag to int and a null tag would fail to unbox.
     */
    @BindView(R.id.windows_btn)
    ImageButton windowsBtn;
    @BindView(R.id.show_angle_btn)
    ImageButton showAngleBtn;

    @BindView(R.id.zoom_layout)
    LinearLayout zoomLayout;

    /**
     * Shows elapsed recording time, a time-lapse length scaled by timeLapsePhotographySpeed, or
     * the stitching percentage during a panorama. It is hidden again when recording stops or
     * stitching finishes.
     */
    @BindView(R.id.video_time_chronometer)
    Chronometer videoTimeChronometer;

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

    /**
     * Photo/record toggle used on the isHisi path. On the other path initView shows btnCameraMode
     * and its popup instead and hides this button.
     */
    @BindView(R.id.btn_camera_switch)
    CustomButton btnCameraSwitch;

    @BindView(R.id.btn_camera_mode)
    CustomButton btnCameraMode;

    @BindView(R.id.btn_camera_popup)
    CustomButton btnCameraPopup;

    /**
     * Its Boolean tag says whether audio is recorded with video. initView sets false, and only a
     * granted RECORD_AUDIO request in onClick sets true. recordListener and record() cast the tag,
     * so it must be set before recording.
     */
    @BindView(R.id.audio_btn)
    CustomButton audioBtn;

    /**
     * Most recently opened settings dialog, kept so that a map-point refresh event can dismiss it
     * before showing the refresh chooser.
     */
    private SettingDialogFragment settingDialogFragment;

    @BindView(R.id.go_home_btn)
    CustomButton goHomeBtn;

    //重磁Dialog
    /**
     * 六轴校准弹窗
     */
    private GyroscopeF7Dialog gyroscopeF7Dialog;
    /**
     * A new FullDialog is built and shown on each upward drag event in GestureDetectorListener;
     * the field keeps only the latest one.
     */
    private FullDialog fullDialog;
    //校准Dialog
    /**
     * 指南针校准弹窗
     */
    private SJCalibrationDialog calibrationDialog;
    //水平校正Dialog
    /**
     * 水平校准弹窗
     */
    private SJLevelCalibrationDialog levelCalibrationDialog;
    //恢复校准Dialog
    /**
     * 恢复出厂设置弹窗
     */
    private ResetCalibrationDialog resetCalibrationDialog;

    /**
     * 是否显示文字提示
     */
    private boolean showTextAlert = false;

    /**
     * 是否显示GPS丢了
     */
    private boolean isShowGPSLose = true;
    /**
     * 是否显示GPS可用
     */
    private boolean isShowGPS = false;

    /**
     * Handler message ids for onHandleMessage. They share myHandler with the base-class ids such
     * as NOTIFY_CLOSE_SEND_CONTROL and NOTIFY_CLEAN_FOLLOW_RECT, so a new id here must not reuse
     * one of those values.
     */
    private static final int NOTIFY_HIDE_TEXT_ALERT = 5031;
    private static final int NOTIFY_REMOTE_CONTROL_CONNECT = 5032;
    private static final int NOTIFY_SHOW_DEFAULT_MESSAGE = 5034;

    /**
     * -1 marks "no frame seen yet". Transition tests in data() compare against these, so on the
     * first 3001 frame no edge fires, and the attitude-mode branch additionally requires
     * lastModeGps != -1. All are written near the end of the 3001 block.
     */
    private int lastInsCalib = -1, lastMagZCalib = -1, lastFlyMode = -1, lastModeGps = -1,
            lastGpsFine = -1, lastAutoLand = -1, lastIndoorMode = -1;
    /**
     * Previous-frame values that start at 0. lastRtlSetp drives the reduce-height timer, and
     * lastVideo and lastPhoto drive the edge detection that lets the remote's shutter control this
     * screen.
     */
    private int lastRtlSetp, lastVideo, lastPhoto, lastZoomInOut;

    //模式点击
    private int lastSpiralFly, lastSkyFly, lastFarFly;

    /**
     * Start above any percentage, so the first battery frame passes the lastBatPer > BatVal test
     * and draws an icon. The 2016 disconnect case puts both back to 101 for the same reason.
     */
    private int lastBatPer = 101, lastRemotePer = 101;
    //低电量提示
    private int lastLowBat;

    /**
     * 是否播放语音
     */
    private boolean playAudio = true;

    /**
     * 是否到达环绕
     */
    private boolean isSurround = false;
    /**
     * 是否到达跟随
     */
    private boolean isFollow = false;
    /**
     * 是否到达航点飞行
     */
    private boolean isPointFlight = false;
    //低电量提示
    private boolean lowPower = false;

    /**
     * Filled on the onStart Timer thread and read by drawAeraZone on that same thread.
     */
    private List<AAMapDataBean> aaMapDataBeanList;

    private Toast mReduceToast;

    /**
     * Time at which RtlSetp became 3. data() sets it back to 0 whenever RtlSetp is anything else,
     * so the 20 s wait restarts on each new step 3.
     */
    private long lastShowReduceToastTime;

    /**
     * Cleared for 5 s after an alert is shown and set again by NOTIFY_SHOW_DEFAULT_MESSAGE. While
     * it is true the 3001 block may put the default GPS or attitude-mode message into currentMsg.
     */
    private boolean showDefaultMessage = true;

    /**
     * Divisor for the time-lapse chronometer text and the speed passed to recordTimeLapse. Each
     * time-lapse choice recomputes it from delayTimer and PlayInfo.frameRate; 10 is only the value
     * before any choice.
     */
    private int timeLapsePhotographySpeed = 10;

    /**
     * Timestamps for the one-second log throttles in the 3001 block: the raw beans, the GPS line
     * and the power line are written at most about once per second each.
     */
    private long lastSave9CInfoTime;
    private long lastSaveGPSInfoTime;
    private long lastSavePowerInfoTime;

    private String shootTime;

    /**
     * Counts 3001 frames until isFirst clears; it is not reset afterwards.
     */
    private int videoCount = 0;

    /**
     * True for the first 11 telemetry frames. During those frames the remote record sync is
     * skipped and the compass, level and reset calibration dialogs are not created.
     */
    private boolean isFirst = true;

    private long currShowReduceToastTime;

    /**
     * 当前应该显示的内容
     */
    private int currentMsg;
    /**
     * 之前应该显示的内容
     */
    private int lastMsg;
    /**
     * Makes the level and reset calibration success path queue MESSAGE_LEVEL_DISMISS once.
     * MESSAGE_LEVEL_DISMISS clears it again when it closes a dialog.
     */
    private boolean isLevelDismiss = false;
    /**
     * Clears the PTZ_H flag one second after throw_btn set it.
     */
    private static final int NOTIFY_PTZ_H = 6040;

    /**
     * Each clears its own flag one second after a far, sky or spiral fly request.
     */
    private static final int MESSAGE_FAR_FLY = 6035;
    private static final int MESSAGE_SKY_FLY = 6036;
    private static final int MESSAGE_SPIRAL_FLY = 6037;
    private static final int MESSAGE_LEVEL_DISMISS = 6038;
    /**
     * Drives a stop-then-restart of recording in onHandleMessage.
     */
    private static final int MESSAGE_WHAT_DELAYED = 6041;

    /**
     * Posts itself again every 5 s while isShowGPSLose is true, so the GPS-lost toast repeats
     * until data() sees GPS come back and removes it.
     */
    private static final int NOTIFY_GPS_LOSE = 6039;
    private static final long SAVE_LOG_TIME = 1000L;

    /**
     * Set by data() once RtlSetp has been 3 for at least 20 s; the reduce-height prompt may appear
     * only while it is true.
     */
    private boolean isShowReduceToast = false;

    /**
     * True for a short time after showReduceToast shows a toast, so the next frames do not replace
     * it immediately.
     */
    private boolean isReduceToastShow = false;

    /**
     * 是否在搜星
     */
    private boolean isSearchGPS = false;

    /**
     * Copy of GpsNum used only in the location log line.
     */
    private int gpsStatus;

    /**
     * Created on the first time-lapse choice and reused afterwards; its value becomes delayTimer.
     */
    private TLPSpeedPopupWindow tlpSpeedPopupWindow;
    private SwitchCameraModePopupWindow switchCameraModePopupWindow;

    /**
     * 更多功能弹窗
     */
    private FunctionPopupWindow functionPopupWindow;

    /**
     * Replaced by a new popup on each btn_slow or btn_delayed click; shut_btn dismisses whichever
     * one is current.
     */
    private DLPopupWindow dlPopupWindow;

    //禁飞区弹框提示
    private NoFlyZoneWarningPopupWindow noFlyZoneWarningPopupWindow;

    /**
     * At most one of these runs at a time: a zoom frame cancels the opposite timer before creating
     * its own, and a stop value cancels both.
     */
    private Timer zoomOutTimer;
    private Timer zoomInTimer;

    /**
     * 0 means landscape remote control and 1 means portrait. Set from reply types 32 and 33.
     * zoomMode is 1 for landscape and 0 for portrait, as set by the full-screen button.
     */
    private int zoomMode = 0;//zoom=0横向遥控，zoom=1竖向遥控

    /**
     * Sequence number sent with isHisi photo commands. It cycles through 1..254: after 254 it is
     * incremented to 255 and reset to 1.
     */
    private int photoSeq = 1;

    /**
     * Written by the zoom Timer threads, by HisiZoomDialog's level callback and by full_btn on the
     * main thread. The timers clamp it to MIN_SCALE_FACTOR..MAX_SCALE_FACTOR.
     */
    protected float mScaleFactor = 1.0f;//缩放系数

    protected float MAX_SCALE_FACTOR = 16f;

    protected float MIN_SCALE_FACTOR = 1;

    private int count = 0;

    /**
     * Frame rate for slow recording, taken from DLPopupWindow. It is passed to recordSlow and sent
     * with setRecordMode(1, ...).
     */
    private int slowFrameRate=5;
    /**
     * Time-lapse interval. initView sets 200 on isHisi and 100 otherwise; TLPSpeedPopupWindow and
     * DLPopupWindow replace it with the user's choice.
     */
    private int delayTimer=200;

    /**
     * Phone satellites used in the last fix, written on the main thread by mGNSSCallback.
     */
    public int gpsNum = 0;

    /**
     * 控制上下微调
     */
    VSollbar.onProgressChangedListener onProgressChangedListener = new VSollbar.onProgressChangedListener() {
        @Override
        public void onProgressChanged(int progress, int direction) {
            // A direction of UP or DOWN is passed on as the gimbal direction 1 or 2, and any other
            // value stops it. This assumes sendControlThread is already a non-null
            // SendHyControlThread; only the delayed reset checks for null.
            if (VSollbar.UP == direction) {
                ((SendHyControlThread) sendControlThread).setPtzV(1);
            } else if (VSollbar.DOWN == direction) {
                ((SendHyControlThread) sendControlThread).setPtzV(2);
            } else {
                ((SendHyControlThread) sendControlThread).setPtzV(0);
            }

            // Each move schedules its own reset, so after the last move the gimbal flag goes back
            // to 0 within 300 ms and the close request follows a second later. Resets queued by
            // earlier moves also fire, so a long drag can be cut short by one of them.
            myHandler.postDelayed(() -> {
                if (sendControlThread != null) {
                    ((SendHyControlThread) sendControlThread).setPtzV(0);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL,1000);
                }
            }, 300);
        }
    };

    /**
     * Callbacks from recordVideo, recordSlow and recordTimeLapse. onStart locks the controls that
     * must not change while recording and raises the drone's video flag; onStop restores the
     * controls, lowers the flag and tells the camera board to stop. Both use functionPopupWindow,
     * which onCreate creates before any recording can start.
     */
    OnRecordListener recordListener = new OnRecordListener() {

        @Override
        public void onStart() {
            // The tag is the Boolean from initView or the audio button. When audio is being
            // recorded, app sounds are switched off; onStop turns them back on whatever the tag
            // says.
            if ((boolean) audioBtn.getTag()) {
                SoundPoolUtils.setCanPlay(false);
            }
            shutBtn.setRecordState(true);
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

            // On the isHisi path, slow and time-lapse recordings hide the timer; the other modes
            // and paths show it counting.
            if ((ShootEnum.recordMode == ShootEnum.RecordMode.SLOW
                    || ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) && PlayInfo.isHisi()) {
                videoTimeChronometer.setVisibility(View.GONE);
            } else {
                videoTimeChronometer.setVisibility(View.VISIBLE);
            }
            // The tick listener is cleared first, so a formatter left by an earlier time-lapse
            // recording does not rewrite the text of a normal recording.
            videoTimeChronometer.setOnChronometerTickListener(null);
            videoTimeChronometer.setBase(SystemClock.elapsedRealtime());//计时器清零
            videoTimeChronometer.start();
            LogRecordUtils.addLog("录像开始");
            if (ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                // The text shows output length, not wall time. With timeLapsePhotographySpeed 10,
                // 50 s of wall time gives 50000 / 10 = 5000 ms, shown as "00:05". UTC keeps the
                // Date from adding the local offset, and mm:ss starts again from 00:00 after
                // 59:59.
                videoTimeChronometer.setOnChronometerTickListener(chronometer -> {
                    long recordLong = (SystemClock.elapsedRealtime() - videoTimeChronometer.getBase()) / timeLapsePhotographySpeed;// 除以 n 格式化为n倍速录制时间
                    SimpleDateFormat recordTimeSdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
                    recordTimeSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    videoTimeChronometer.setText(recordTimeSdf.format(new Date(recordLong)));
                });

                // Hand-gesture shooting is shut off for time-lapse. A running detector is stopped
                // and its menu item unchecked, and both gesture items stay disabled until onStop,
                // which re-enables them when recordMode is still DELAY.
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

            // The video flag stays at 1 for the whole recording. Unlike the one-second pulses
            // elsewhere, nothing clears it here; onStop sets it to 0 and only then queues
            // NOTIFY_CLOSE_SEND_CONTROL.
            startSendControl();
            ((SendHyControlThread) sendControlThread).setVideoValue(1);
            HisiCommandHelper.record(true);
        }

        @Override
        public void onStop() {
            // onStop mirrors onStart: it re-enables the same five controls, stops TF polling and
            // the chronometer, and clears isRecord before any of the later steps.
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
            videoTimeChronometer.setVisibility(View.INVISIBLE);
            videoTimeChronometer.stop();
            LogRecordUtils.addLog("录像结束");
            // onStart disabled the gesture items only for time-lapse, so only time-lapse
            // re-enables them here.
            if (ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                functionPopupWindow.setGesturePhotoEnabled(true);
                functionPopupWindow.setGestureVideoEnabled(true);
            }
            // When the control thread is already gone, neither the flag reset nor the close
            // request is sent.
            if (sendControlThread != null) {
                ((SendHyControlThread) sendControlThread).setVideoValue(0);
                myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL,1000);
            }

            //录像结束后拍摄按钮暂时禁用1秒
            ViewUtils.setEnabledByAlpha(shutBtn, false);
            shutBtn.setEnabled(false);
            myHandler.postDelayed(() -> {
                ViewUtils.setEnabledByAlpha(shutBtn, true);
                shutBtn.setEnabled(true);
            }, 1000);
            HisiCommandHelper.record(false);
        }
    };

    /**
     * Order matters here: the base onCreate must create glFrameView before its background is set,
     * ButterKnife.bind needs the layout inflated, and functionPopupWindow must exist before
     * initListener attaches the menu listeners that use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        glFrameView.setBackgroundResource(R.drawable.img_control_bg);
        glFrameView.getBackground().setAlpha(255);

        setContentView(R.layout.activity_control_f);
        ButterKnife.bind(this);
        functionPopupWindow = new FunctionPopupWindow(getContext());
        initView();
        initListener();
        updateConfigSetting();
        // The gesture listener shows contentView on a downward drag and hides it on an upward one;
        // onTouchEvent feeds it.
        initTouchZoom(new GestureDetectorListener());

        if (BaseApplication.getInstance().hasDevice()) {
            ivLevelHd.setImageLevel(3);
        } else {
            ivLevelHd.setImageLevel(0);
        }
        // TF-card status polling starts on screen creation and again at each recording start;
        // recordListener.onStop stops it.
        TFCardUtils.startRepeatTfStatus();
        SJBaseApplication.getTFResolution();
        // Drone types 0, 2 and 3 get the stored fly and return altitudes pushed on each screen
        // creation, with false and 4000 passed to sendSetting as given.
        if (SJBaseApplication.DRONE_TYPE == 0 || SJBaseApplication.DRONE_TYPE == 2 || SJBaseApplication.DRONE_TYPE == 3) {
            SendSettingParamsUtils.getInstance().sendSetting(false, 4000, SettingSPUtils.getInstance().getFlyAltitude(), SettingSPUtils.getInstance().getReturnAltitude());
        }
        // On the matched channel the remote battery and phone satellite views are shown and the
        // audio button hidden. windows_btn later leaves audioBtn out of the views it shows again
        // on this channel.
        if (ChannelUtil.getChannel(getContext()).equals("ipad")) {
            remoteControlTv.setVisibility(View.VISIBLE);
            remoteControlVIv.setVisibility(View.VISIBLE);
            audioBtn.setVisibility(View.GONE);

            satellite.setVisibility(View.VISIBLE);
            imgSatellite.setVisibility(View.VISIBLE);
        }

        initLocation();
    }

    /**
     * Replies from the camera board. data[4] selects the reply and data[5], plus data[6] for type
     * 29, carries the value, so the array needs at least five bytes for the switch and six or
     * seven for the handled cases. Types not listed change nothing beyond the base and
     * popupSetting handling.
     */
    @Override
    public void onReceiveData(byte[] data) {
        super.onReceiveData(data);
        // popupSetting receives every reply before the switch, including the types handled below.
        if (popupSetting != null) {
            popupSetting.setNotifyStatus(ISOLayout.NOTIFY_STATUS_CODE, data);
        }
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
            // Uses the same mode numbers that onClick sends with setRecordMode: 2 becomes DELAY, 1
            // SLOW, and any other value COMMON. The record buttons are then re-highlighted to
            // match.
            case 29: {
                byte mode = data[5];
                byte delayRecord = data[6];
                if (mode == 2) {
                    ShootEnum.recordMode = ShootEnum.RecordMode.DELAY;
                } else if (mode == 1) {
                    ShootEnum.recordMode = ShootEnum.RecordMode.SLOW;
                } else {
                    ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                }
                changeRecordUI();
                LogUtils.d("P: Mode=" + mode + " delay=" + delayRecord);
            }
            break;
            // Maps board resolution codes onto the values stored in settings: 4 or 13 become 3, 9
            // or 14 become 1, and 15 stays 15. Any other code stores nothing but still posts
            // TYPE_SETTING_TF_RESOLUTION, with message.data left as the constructor set it.
            case 30: {
                byte tfResolution = data[5];
                LogUtils.d("设置录像分辨率成功", (int) tfResolution);
                EventMessage message = new EventMessage(EventMessage.TYPE_SETTING_TF_RESOLUTION);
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
            // Same mapping as type 30, but this case only stores the value and posts no event.
            case 31: {
                byte tfResolution = data[5];
                LogUtils.d("获取录像分辨率成功:" + tfResolution);
                if (tfResolution == 4 || tfResolution == 13) {
                    SettingSPUtils.getInstance().setTFResolution(3);
                } else if (tfResolution == 9 || tfResolution == 14) {
                    SettingSPUtils.getInstance().setTFResolution(1);
                } else if (tfResolution == 15) {
                    SettingSPUtils.getInstance().setTFResolution(15);
                }
            }
            break;
            // zoomMode takes the byte: 0 means landscape and any other value full portrait. The
            // same field is sent with each later zoom command.
            case 32: {
                zoomMode = data[5];
                if (zoomMode == 0) {//横向
                    FunctionHelper.switchScreenOrientation(ScreenOrientation.LANDSCAPE);
                } else {//竖向
                    FunctionHelper.switchScreenOrientation(ScreenOrientation.PORTRAIT_FULL);
                }
            }
            break;
            // Only the portrait value rotates the screen; 0 records the mode without changing
            // orientation.
            case 33: {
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
            // and builds a FullDialog on each such move event, which shows only while none is up.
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

    /**
     * Hides the settings popup and closes SendDataManager's pending future after the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ViewUtils.isVisible(popupSetting)) {
            popupSetting.setVisibility(View.GONE);
        }
        SendDataManager.getInstance().closeFuture();
    }

    /**
     * A touch on the video surface closes the settings popup.
     */
    @Override
    protected void onSurfaceTouch(MotionEvent event) {
        super.onSurfaceTouch(event);
        if (ViewUtils.isVisible(popupSetting)) {
            popupSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Touches that reach the activity feed the multi-touch detector first, so drags outside views
     * that consume touches show or hide contentView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMultiTouchGestureDetector.onTouchEvent(event);
        if (ViewUtils.isVisible(popupSetting)) {
            popupSetting.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Looks up the views the base class declares, which ButterKnife does not bind here. It then
     * sets the tags other code casts and chooses the isHisi or the other set of camera controls.
     * On isHisi it asks the board for zoom, record mode and resolution; the replies arrive in
     * onReceiveData.
     */
    private void initView() {

        handCountDownTv = (TextView) findViewById(R.id.hand_count_down_tv);
        angleView = (DroneAngleView) findViewById(R.id.angle_view);
        photoAnimView = (PhotoAnimView) findViewById(R.id.photo_anim_view);
        photoReceiveTv = (TextView) findViewById(R.id.photo_receive_tv);
        streamTv = (TextView) findViewById(R.id.stream_tv);
        toFlyBtn = (CustomButton) findViewById(R.id.to_fly_btn);
        sdStreamTv = (TextView) findViewById(R.id.sd_stream_tv);

        // These tags must be set before any handler reads them: audioBtn's is cast to boolean and
        // windowsBtn's to int.
        audioBtn.setTag(false);
        windowsBtn.setTag(0);
        planeAlertTv.setVisibility(View.VISIBLE);
        magneticIv.setVisibility(View.VISIBLE);
        magneticTv.setVisibility(View.VISIBLE);
        zoomSeekBar.setCanTouch(true);
        // The isHisi path saves images locally only and uses the switch and popup buttons; the
        // other path uses btnCameraMode and its mode popup. Both start with the photo and video
        // rows hidden.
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
            // Dialog zoom levels are sent with the current zoomMode, so the orientation travels
            // with each zoom command, and mScaleFactor follows the level.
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
    /**
     * Panorama lifecycle from PanoramicRotateManager. Drawing locks out tracking, gestures, flight
     * modes and the media buttons; rotation changes the control thread's rotate value; stitching
     * shows progress; finishing unlocks everything and reports success or failure. The shut_btn
     * branch registers it just before start().
     */
    private final PanoramicRotateManager.OnStateListener mOnStateListener = new PanoramicRotateManager.OnStateListener() {
        @Override
        public void onStartDrawing() {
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
            // Vision-follow is turned on for the capture and turned off again in onStartStitch.
            if (sendControlThread != null) ((SendHyControlThread) sendControlThread).setVisionFollow(true);
        }

        @Override
        public void onStitchPercentage(float percentage) {
            videoTimeChronometer.setVisibility(View.VISIBLE);
            // For example, 0.473 gives (int) 47.3 = 47 and the text "47%".
            videoTimeChronometer.setText(String.format(Locale.ENGLISH, "%d%%", (int) (percentage * 100)));
        }

        @Override
        public void onStitchRotate(boolean isRotate) {
            // 58 while the rig rotates and 64 when it stops; 64 is also the value written when
            // tracking or go-home ends.
            if (isRotate) {
                if (sendControlThread != null) sendControlThread.setRotate(58);
            } else {
                if (sendControlThread != null) sendControlThread.setRotate(64);
            }
        }

        // Rotation is reset and vision-follow switched off before stitching; the shutter leaves
        // record state and stays disabled until onStitchFinish.
        @Override
        public void onStartStitch() {
            if (sendControlThread != null) sendControlThread.setRotate(64);
            if (sendControlThread != null) ((SendHyControlThread) sendControlThread).setVisionFollow(false);
            shutBtn.setRecordState(false);
            ViewUtils.setEnabledByAlpha(shutBtn, false);
        }

        // Re-enables the items that onStartDrawing disabled, plus the shutter, hides the
        // percentage and reports the result.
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


    /**
     * Counts the phone satellites used in the current fix and shows the count. The view updates
     * and gpsNum run inside runOnUiThread.
     */
    GnssStatus.Callback mGNSSCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Satellites are counted only when usedInFix is true; for example 12 visible
                    // with 7 used shows "7" in white, and 0 used shows "0" in red.
                    int satelliteCount = status.getSatelliteCount();
                    int satelliteInUseCount = 0;
                    if (satelliteCount > 0) {
                        for (int i = 0; i < status.getSatelliteCount(); ++i) {
                            if (status.usedInFix(i)) {
                                ++satelliteInUseCount;
                            }
                        }
                    }

                    gpsNum = satelliteInUseCount;

                    satellite.setTextColor(satelliteInUseCount == 0 ? Color.RED : Color.WHITE);
                    satellite.setText(satelliteInUseCount + "");
                    imgSatellite.setImageResource(R.drawable.ic_satellite_red);
                }
            });
        }
    };


    /**
     * Connects the gimbal bar, the night and zoom bars, the map's send-point button and the
     * function popup to their actions. It must run after ButterKnife.bind and after
     * functionPopupWindow exists.
     */
    private void initListener() {


        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();


        vSollbar.setProgressChangedListener(onProgressChangedListener);

        // The night bar range depends on the camera path: 0..80 on isHisi, 0..230 otherwise.
        if (PlayInfo.isHisi()) {
            nightSb.setMax(80);
        } else {
            nightSb.setMax(230);
        }

        // The stored progress is restored before the listener is attached, so restoring it does
        // not resend the night value.
        nightSb.setProgress(sharedPreferencesUtils.getIntValue("night"));
        nightSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value sent is progress + 10, so the range is 10..90 on isHisi and 10..240
                // otherwise. reset_night_btn keeps the same offset: 40 gives 50, and 170 gives
                // 180.
                SJBaseApplication.getInstance().setNightMode(10 + progress);
                sharedPreferencesUtils.setIntValue("night", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the bar is drawn upside down, so invert the progress
                int zoomLevel = zoomSeekBar.getMax() - progress;
                LogUtils.i(zoomLevel);
                // For a max of 50 and progress 30, zoomLevel is 20 and the scale is 1 + 20 / 10 =
                // 3.0; progress 50 gives 1.0.
                FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, 1f + zoomLevel / 10f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // send_point_btn is not in the @OnClick list; map clicks reach onClick through this
        // listener.
        myMapView.setOnSendPointClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlHyActivity.this.onClick(v);
            }
        });

        // Function-menu dispatcher. Items that command the drone check the connection first, and
        // most starts refuse while lowPower is set. Starting a mode needs a slide confirmation,
        // while stopping an active one sends its pulse at once.
        functionPopupWindow.setOnFunctionClickListener(new FunctionPopupWindow.OnFunctionClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    // Checks run in this order: connected, already following (cancel), low power,
                    // phone within 50 of the plane by LocationUtils.getDistance, and phone
                    // accuracy at most 10. With no phone location yet the distance check is
                    // skipped, but the accuracy check still runs.
                    case R.id.follow_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        // An active follow is stopped on the phone side and on the drone side:
                        // sendFollowThread stops and a cancel pulse goes out.
                        if (sendFollowThread.isFollow()) {
                            sendFollowThread.setFollow(false);
                            functionPopupWindow.setFollowState(false);


                            // startSendControl runs before the cast so that the control thread
                            // exists. The cancel flag is held at 1 for 1000 ms and then cleared,
                            // and NOTIFY_CLOSE_SEND_CONTROL is posted 1000 ms after that. The null
                            // check inside the delayed block covers a thread that was stopped
                            // during the wait.
                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setCancelValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setCancelValue(0);
                                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                                }
                            }, 1000);


                            return;
                        }


                        if (lowPower) {
                            showToast(R.string.low_power_hint);
                            return;
                        }


                        if (sendFollowThread.getMyLocation() != null) {
                            double distanceToPlane = LocationUtils.getDistance(sendFollowThread.getMyLocation().getLongitude(), sendFollowThread.getMyLocation().getLatitude(), nowPlaneLon, nowPlaneLat);
                            if (distanceToPlane > 50) {
                                showToast(R.string.gps_follow_far_away);
                                return;
                            }
                        }

                        if (sendFollowThread.getAccuracy() > 10) {
                            showToast(R.string.weak_satellite_signal);
                            return;
                        }

                        // The message string depends on the unit setting, with a separate mph text
                        // for British units.
                        SlideAnimDialog followDialog = new SlideAnimDialog(getContext(), SlideAnimDialog.AnimType.FOLLOW_GPS);
                        followDialog.setTitle(R.string.tips);
                        if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                            followDialog.setMessage(R.string.follow_dialog_message_mph);
                        } else {
                            followDialog.setMessage(R.string.follow_dialog_message);
                        }
                        followDialog.setSlideText(R.string.follow_dialog_slide);
                        followDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                            @Override
                            public void onSuccess() {
                                followDialog.dismiss();
                                sendFollowThread.setFollow(true);
                                functionPopupWindow.setFollowState(true);


                                // This sends the same one-second pulse as the cancel path, using
                                // the follow flag instead (1, then 0 after 1000 ms, then
                                // NOTIFY_CLOSE_SEND_CONTROL after another 1000 ms).
                                startSendControl();
                                ((SendHyControlThread) sendControlThread).setFollowValue(1);
                                myHandler.postDelayed(() -> {
                                    if (sendControlThread != null) {
                                        ((SendHyControlThread) sendControlThread).setFollowValue(0);
                                        myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                                    }
                                }, 1000);

                            }
                        });
                        followDialog.show();
                        break;

                    // Toggles the zoom bar panel.
                    case R.id.zoom_btn:
                        if (zoomLayout.getVisibility() == View.VISIBLE) {
                            zoomLayout.setVisibility(View.GONE);
                        } else {
                            zoomLayout.setVisibility(View.VISIBLE);
                        }
                        break;

                    // Opens the night panel; cancel_night_btn in onClick hides it again.
                    case R.id.night_btn_m10:
                        nightLayout.setVisibility(View.VISIBLE);
                        break;

                    // Requests the other orientation by flipping zoomMode and resetting the board
                    // zoom to 1x; onReceiveData rotates the screen when reply 32 or 33 comes back.
                    // The request is refused while recording.
                    case R.id.full_btn:


                        if (ShootEnum.recordState == ShootEnum.RecordState.START) {
                            Toast.makeText(getContext(), R.string.录像过程中不能切换横竖屏, Toast.LENGTH_SHORT).show();
                            return;
                        }


                        // Landscape asks for mode 1 (portrait) and anything else asks for mode 0
                        // (landscape).
                        if (PlayInfo.screenOrientation == ScreenOrientation.LANDSCAPE)
                            zoomMode = 1;
                        else
                            zoomMode = 0;

                        mScaleFactor = 1.f;
                        HisiCommandHelper.setZoom(zoomMode, (int) mScaleFactor);
                        break;

                    // Passes 5000 to switchCamera; both callbacks are empty.
                    case R.id.switch_btn_m9:


                        FunctionHelper.switchCamera(new OnSwitchCameraListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onEnd() {

                            }
                        },5000);
                        break;


                    // While surrounding, a press sends the cancel pulse. Otherwise the dialog's
                    // unlock sends the circle parameters with sendAround and then pulses the
                    // around flag.
                    case R.id.surround_btn:
                        if (!SJBaseApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        if (isSurround) {
                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setCancelValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setCancelValue(0);
                                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                                }
                            }, 1000);
                            return;
                        }

                        if (lowPower) {
                            showToast(R.string.low_power_hint);
                            return;
                        }

                        SurroundDialog dialog = new SurroundDialog(getContext());
                        dialog.show();
                        dialog.setOnUnLockListener(() -> {
                            dialog.dismiss();
                            // The circle packet is written before the around flag is raised.
                            sendAround();


                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setAroundValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setAroundValue(0);
                                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                                }
                            }, 1000);


                        });
                        break;

                    // Toggles hand-gesture video. Starting needs confirmation, switches to record
                    // mode and runs DetectorHandThread with type 0, and disables the photo gesture
                    // item; pressing again cancels the thread and re-enables it.
                    case R.id.gesture_video_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        // Panorama or time-lapse is left first: a running panorama is stopped and
                        // the shutter switched to plain recording.
                        if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA || ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                            if (PanoramicRotateManager.getInstance().isStarted()) {
                                PanoramicRotateManager.getInstance().stop();
                            }
                            isPhoto = false;
                            btnCameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                            shutBtn.switchMode(ShootButton.Mode.RECORD);
                        }

                        // A null detectorHandThread means no gesture mode is running; the thread
                        // posts its results to myHandler.
                        if (detectorHandThread == null) {
                            UnLookDialog detectorVideoDialog = new UnLookDialog(getContext());
                            detectorVideoDialog.setTitle(R.string.tips);
                            if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                                detectorVideoDialog.setMessage(R.string.hand_tip_mph);
                            } else {
                                detectorVideoDialog.setMessage(R.string.hand_tip);
                            }
                            detectorVideoDialog.setSlideText(R.string.detector_hand_dialog_message);
                            detectorVideoDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                @Override
                                public void onSuccess() {
                                    detectorVideoDialog.dismiss();

                                    isPhoto = false;
                                    btnCameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                                    shutBtn.switchMode(ShootButton.Mode.RECORD);

                                    detectorHandThread = new DetectorHandThread(myHandler);
                                    detectorHandThread.setDetectorType(0);
                                    detectorHandThread.start();
                                    functionPopupWindow.setGestureVideoState(true);
                                    functionPopupWindow.setGesturePhotoEnabled(false);
                                    functionBtn.setImageResource(R.drawable.icon_function_gesture_video);
                                }
                            });
                            detectorVideoDialog.show();
                        } else {
                            detectorHandThread.cancel();
                            detectorHandThread = null;
                            functionPopupWindow.setGestureVideoState(false);
                            functionPopupWindow.setGesturePhotoEnabled(true);
                        }
                        break;

                    // Same as gesture video, with type 1 and photo mode; the video gesture item is
                    // disabled while it runs.
                    case R.id.gesture_photo_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA || ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                            if (PanoramicRotateManager.getInstance().isStarted()) {
                                PanoramicRotateManager.getInstance().stop();
                            }
                            isPhoto = true;
                            btnCameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                            shutBtn.switchMode(ShootButton.Mode.PHOTO);
                        }

                        if (detectorHandThread == null) {
                            UnLookDialog detectorPhotoDialog = new UnLookDialog(getContext());
                            detectorPhotoDialog.setTitle(R.string.tips);
                            if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                                detectorPhotoDialog.setMessage(R.string.hand_tip_mph);
                            } else {
                                detectorPhotoDialog.setMessage(R.string.hand_tip);
                            }
                            detectorPhotoDialog.setSlideText(R.string.detector_hand_dialog_message);
                            detectorPhotoDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                @Override
                                public void onSuccess() {
                                    detectorPhotoDialog.dismiss();

                                    isPhoto = true;
                                    btnCameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                                    shutBtn.switchMode(ShootButton.Mode.PHOTO);


                                    detectorHandThread = new DetectorHandThread(myHandler);
                                    detectorHandThread.setDetectorType(1);
                                    detectorHandThread.start();
                                    functionPopupWindow.setGesturePhotoState(true);
                                    functionPopupWindow.setGestureVideoEnabled(false);
                                    functionBtn.setImageResource(R.drawable.icon_function_gesture);
                                }
                            });
                            detectorPhotoDialog.show();
                        } else {
                            detectorHandThread.cancel();
                            detectorHandThread = null;
                            functionPopupWindow.setGesturePhotoState(false);
                            functionPopupWindow.setGestureVideoEnabled(true);
                        }
                        break;

                    case R.id.btn_live:

                        showSelectedLive("YOUR_LIVE_APP_ID", "YOUR_LIVE_APP_SECRET");
                        break;

                    // When windowsBtn's tag is not 1, enlarges the map the same way windows_btn
                    // does. It then puts the map in fly-line mode and hides the flight and
                    // shooting buttons; windows_btn and back_btn show the layout controls again.
                    case R.id.fly_line_btn:

                        if ((int) windowsBtn.getTag() != 1) {
                            FrameLayout.LayoutParams mapLp = (FrameLayout.LayoutParams) myMapView.getLayoutParams();
                            mapLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            mapLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                            mapLp.leftMargin = 0;
                            mapLp.bottomMargin = 0;
                            myMapView.setLayoutParams(mapLp);


                            FrameLayout.LayoutParams glLayoutParams = (FrameLayout.LayoutParams) glFrameView.getLayoutParams();
                            glLayoutParams.gravity = Gravity.BOTTOM;
                            // The video shrinks to a 142×80 dp thumbnail placed 13 dp from the
                            // bottom-left, over the full-size map.
                            glLayoutParams.width = ViewUtils.dp2px(getContext(), 142);
                            glLayoutParams.height = ViewUtils.dp2px(getContext(), 80);
                            glLayoutParams.leftMargin = ViewUtils.dp2px(getContext(), 13);
                            glLayoutParams.bottomMargin = ViewUtils.dp2px(getContext(), 13);
                            glFrameView.setLayoutParams(glLayoutParams);


                            myMapView.setFullScreen(true);


                            // bringToFront moves a child to the end of mLayout's child list, where
                            // it is drawn on top. Calling it on index 0 four times rotates the
                            // first children to the end, so the resulting stacking depends on how
                            // many children mLayout holds.
                            mLayout.getChildAt(3).bringToFront();
                            mLayout.getChildAt(0).bringToFront();
                            mLayout.getChildAt(0).bringToFront();
                            mLayout.getChildAt(0).bringToFront();
                            mLayout.getChildAt(0).bringToFront();

                            ViewUtils.gone(sdStreamLayout);

                            windowsBtn.setTag(1);

                            showAngleBtn.setVisibility(View.VISIBLE);
                            if (ViewUtils.isVisible(angleView)) {
                                angleView.setVisibility(View.GONE);

                                myMapView.setVisibility(View.VISIBLE);
                                glFrameView.setVisibility(View.VISIBLE);
                            }

                        }
                        // Fly-line mode and centring on the phone apply whether or not the layout
                        // changed above.
                        myMapView.setFlyLineMode(true);
                        myMapView.moveMyLocation();
                        ViewUtils.gone(toFlyBtn, goHomeBtn, functionBtn, btnCameraMode, shutBtn, albumBtn, audioBtn);

                        break;

                    // Shows or hides the gimbal fine-tune bar and keeps the menu item's state in
                    // step.
                    case R.id.ptz_angle_btn:
                        if (ViewUtils.isVisible(vSollbar)) {
                            vSollbar.setVisibility(View.GONE);
                            functionPopupWindow.setPtzAngleState(false);
                        } else {
                            vSollbar.setVisibility(View.VISIBLE);
                            functionPopupWindow.setPtzAngleState(true);
                        }


                        break;

                    case R.id.filter_btn:
                        showFilterDialog();
                        break;

                    // Unlike the other pulses, this one queues no NOTIFY_CLOSE_SEND_CONTROL;
                    // NOTIFY_PTZ_H only clears the flag.
                    case R.id.throw_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }


                        // startSendControl runs before the PTZ flag is set, and NOTIFY_PTZ_H is
                        // posted after 1000 ms.
                        startSendControl();
                        if (sendControlThread != null) {
                            ((SendHyControlThread) sendControlThread).setPTZ_H(1);
                        }
                        myHandler.sendEmptyMessageDelayed(NOTIFY_PTZ_H, 1000);
                        functionPopupWindow.dismiss();
                        break;

                    // FarFlySta 1 means far fly is running. A press then sends the far-fly flag
                    // and the cancel pulse together and unchecks the item. Otherwise a confirmed
                    // slide sends the far-fly flag alone. Sky and spiral below follow the same
                    // pattern.
                    case R.id.far_fly_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        // The decision comes from the last telemetry frame, not from the item's
                        // checked state.
                        if (sjHyInfo9CBean.FarFlySta == 1) {
                            startSendControl();
                            if (sendControlThread != null) {
                                ((SendHyControlThread) sendControlThread).setFarFly(1);
                            }
                            functionPopupWindow.setFarFly(false);
                            myHandler.sendEmptyMessageDelayed(MESSAGE_FAR_FLY, 1000);


                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setCancelValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setCancelValue(0);
                                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                                }
                            }, 1000);

                            return;
                        }


                        if (lowPower) {
                            showToast(R.string.low_power_hint);
                            return;
                        }

                        // The slide dialog both explains the mode and confirms it; the flag is
                        // sent only from onSuccess.
                        SlideAnimDialog popup = new SlideAnimDialog(ControlHyActivity.this, SlideAnimDialog.AnimType.FLY_FAR);
                        popup.setTitle(R.string.text_far_fly_tip);
                        if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                            popup.setMessage(R.string.text_far_fly_hint_mph);
                        } else {
                            popup.setMessage(R.string.text_far_fly_hint);
                        }

                        popup.setSlideText(getString(R.string.point_slide));
                        popup.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                            @Override
                            public void onSuccess() {
                                // The control thread is started if none runs before the flag is
                                // set, as for the spiral. MESSAGE_FAR_FLY clears it a second later.
                                startSendControl();
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setFarFly(1);
                                }
                                myHandler.sendEmptyMessageDelayed(MESSAGE_FAR_FLY, 1000);
                                functionPopupWindow.dismiss();
                                popup.dismiss();
                            }
                        });
                        popup.show();
                        break;

                    // Sky fly mirrors far fly with SkyFlySta, setSkyFly and MESSAGE_SKY_FLY.
                    case R.id.sky_fly_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        if (sjHyInfo9CBean.SkyFlySta == 1) {
                            startSendControl();
                            if (sendControlThread != null) {
                                ((SendHyControlThread) sendControlThread).setSkyFly(1);
                            }
                            functionPopupWindow.setSkyFly(false);
                            myHandler.sendEmptyMessageDelayed(MESSAGE_SKY_FLY, 1000);

                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setCancelValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setCancelValue(0);
                                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                                }
                            }, 1000);

                            return;
                        }


                        if (lowPower) {
                            showToast(R.string.low_power_hint);
                            return;
                        }

                        SlideAnimDialog skyPopup = new SlideAnimDialog(ControlHyActivity.this, SlideAnimDialog.AnimType.FLY_SKY);

                        skyPopup.setTitle(R.string.text_sky_fly_tip);
                        if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                            skyPopup.setMessage(R.string.text_sky_fly_hint_mph);
                        } else {
                            skyPopup.setMessage(R.string.text_sky_fly_hint);
                        }

                        skyPopup.setSlideText(getString(R.string.point_slide));
                        skyPopup.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                            @Override
                            public void onSuccess() {
                                startSendControl();
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setSkyFly(1);
                                }
                                myHandler.sendEmptyMessageDelayed(MESSAGE_SKY_FLY, 1000);
                                functionPopupWindow.dismiss();
                                skyPopup.dismiss();
                            }
                        });
                        skyPopup.show();
                        break;

                    // Spiral mirrors far fly with SpiralSta, setSpiralFly and MESSAGE_SPIRAL_FLY.
                    case R.id.spiral_fly_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        if (sjHyInfo9CBean.SpiralSta == 1) {
                            startSendControl();
                            if (sendControlThread != null) {
                                ((SendHyControlThread) sendControlThread).setSpiralFly(1);
                            }
                            functionPopupWindow.setSpiralFly(false);
                            myHandler.sendEmptyMessageDelayed(MESSAGE_SPIRAL_FLY, 1000);

                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setCancelValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setCancelValue(0);
                                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                                }
                            }, 1000);

                            return;
                        }


                        if (lowPower) {
                            showToast(R.string.low_power_hint);
                            return;
                        }

                        SlideAnimDialog spiralPop = new SlideAnimDialog(ControlHyActivity.this, SlideAnimDialog.AnimType.FLY_SPIRAL);
                        spiralPop.setTitle(R.string.text_spiral_fly_tip);
                        if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                            spiralPop.setMessage(R.string.text_spiral_fly_hint_mph);
                        } else {
                            spiralPop.setMessage(R.string.text_spiral_fly_hint);
                        }
                        spiralPop.setSlideText(getString(R.string.point_slide));
                        spiralPop.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                            @Override
                            public void onSuccess() {

                                // Spiral also sends the surround circle packet first, using
                                // SurroundDialog's last altitude and radius.
                                sendAround();

                                startSendControl();
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setSpiralFly(1);
                                }
                                myHandler.sendEmptyMessageDelayed(MESSAGE_SPIRAL_FLY, 1000);
                                functionPopupWindow.dismiss();
                                spiralPop.dismiss();
                            }
                        });
                        spiralPop.show();
                        break;

                    case R.id.oa_btn:
                        // Enabling obstacle avoidance needs a slide confirmation, and disabling it
                        // does not. Both paths start the control thread if none runs and pulse the
                        // sport-mode flag 1 then 0 over 1000 ms; the reset skips a thread gone by
                        // then.
                        if (!functionPopupWindow.isObstacleAvoidance()) {
                            UnLookDialog obstacleDialog = new UnLookDialog(getContext());
                            obstacleDialog.setTitle(R.string.tips);
                            obstacleDialog.setMessage(R.string.避障_温馨提示);
                            obstacleDialog.setSlideText(R.string.向右滑动确认);
                            obstacleDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                @Override
                                public void onSuccess() {
                                    obstacleDialog.dismiss();
                                    startSendControl();
                                    ((SendHyControlThread) sendControlThread).setSportMode(1);
                                    myHandler.postDelayed(() -> {
                                        if (sendControlThread != null) {
                                            ((SendHyControlThread) sendControlThread).setSportMode(0);
                                        }
                                    }, 1000);
                                }


                            });
                            obstacleDialog.show();
                        } else {


                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setSportMode(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setSportMode(0);
                                }
                            }, 1000);


                        }
                        break;

                    // Swaps the control overlay for editModeView and pauses the map.
                    case R.id.music_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }
                        contentView.setVisibility(View.GONE);
                        editModeView.setVisibility(View.VISIBLE);
                        // editModeView is added to mLayout on each press of this item.
                        mLayout.addView(editModeView);

                        myMapView.setVisibility(View.GONE);
                        myMapView.onPause();
                        break;

                    // The VR item's checked state follows the open and close callbacks, not the
                    // tap itself.
                    case R.id.vr_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }


                        FunctionHelper.switchVRMode(new OnSwitchVRModeListener() {
                            @Override
                            public void onClose() {
                                functionPopupWindow.setVrState(false);
                            }

                            @Override
                            public void onOpen() {
                                functionPopupWindow.setVrState(true);
                            }
                        });

                        break;


                    // Calls FunctionHelper.switchRev with empty callbacks and closes the menu.
                    case R.id.track_btn:
                        if (!SJBaseApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        FunctionHelper.switchRev( new OnRevListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onEnd() {

                            }
                        });


                        functionPopupWindow.dismiss();
                        break;

                    // A new LightPopupWindow is built and shown on each press.
                    case R.id.light_btn:


                        LightPopupWindow lightPopupWindow = new LightPopupWindow(getContext());
                        lightPopupWindow.show();

                        break;

                    default:
                        break;
                }
            }
        });

        // Closing the menu refreshes the function button icon from the items' states.
        functionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.i("----onDismiss---");
                updateFunctionIcon();
            }
        });
    }

    /**
     * Passes the live-stream state on to the function menu.
     */
    @Override
    protected void liveState(boolean liveState) {
        super.liveState(liveState);
        functionPopupWindow.setLiveState(liveState);
    }

    /**
     * Builds a 12-byte packet from the plane's current position and writes it over UDP. Bytes 0..2
     * are fixed, bytes 3..6 hold the longitude and bytes 7..10 the latitude, each scaled by 1e7
     * and written little-endian, and byte 11 is the XOR of bytes 1..10. For longitude 113.5: 113.5
     * × 1e7 = 1135000000 = 0x43A6B9C0, so bytes 3..6 are C0 B9 A6 43.
     */
    private void setRefreshPoint() {
        byte[] buf;
        // The int cast truncates toward zero; ±214.7 is the largest value that fits, which covers
        // latitude and longitude.
        int latitude = (int) (nowPlaneLat * 1E7);
        int longitude = (int) (nowPlaneLon * 1E7);
        buf = new byte[12];
        buf[0] = 0x68;
        buf[1] = 0x0C;
        buf[2] = 0x08;

        buf[3] = (byte) (longitude & 0xff);
        buf[4] = (byte) ((longitude & 0xff00) >> 8);
        buf[5] = (byte) ((longitude & 0xff0000) >> 16);
        buf[6] = (byte) ((longitude & 0xff000000) >> 24);

        buf[7] = (byte) (latitude & 0xff);
        buf[8] = (byte) ((latitude & 0xff00) >> 8);
        buf[9] = (byte) ((latitude & 0xff0000) >> 16);
        buf[10] = (byte) ((latitude & 0xff000000) >> 24);

        // Byte 0 is left out of the XOR.
        buf[11] = (byte) (buf[1] ^ buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9] ^ buf[10]);

        SJBaseApplication.getInstance().writeUDPCmd(buf);
    }

    /**
     * EventBus handler on the main thread for overlay toggles, shoot-mode changes, weak Wi-Fi,
     * point refresh and no-fly warnings. Each block tests its own event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage event) {
        if (event.type == EventMessage.TYPE_AUXILIARY_CROSS) {
            ivCross.setVisibility(MoreFragment.isCross ? View.VISIBLE : View.GONE);
        }
        if (event.type == EventMessage.TYPE_AUXILIARY_WELL) {
            ivWell.setVisibility(MoreFragment.isWell ? View.VISIBLE : View.GONE);
        }
        if (event.type == EventMessage.TYPE_AUXILIARY_PLUS_SIGN) {
            ivPlusSign.setVisibility(MoreFragment.isPlusSign ? View.VISIBLE : View.GONE);
        }
        if (event.type == EventMessage.TYPE_CHANGE_SHOOT_MODE_RECORD || event.type == EventMessage.TYPE_CHANGE_SHOOT_MODE_PHOTO) {
            // The image-settings popup chose a record (904) or photo (905) mode: the rows, the
            // switch icon and the shutter follow as with this screen's own mode buttons.
            ShootEnum.shootMode = event.type == EventMessage.TYPE_CHANGE_SHOOT_MODE_PHOTO ? ShootEnum.ShootMode.PHOTO : ShootEnum.ShootMode.RECORD;
            changeShootUI();
            changePhotoUI();
            changeRecordUI();
            // Panorama in photo mode, or slow or time-lapse in record mode, needs the SCALE
            // shutter, which changeShootUI does not set.
            if (isPhoto ? ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA : ShootEnum.recordMode != ShootEnum.RecordMode.COMMON) {
                shutBtn.switchMode(ShootButton.Mode.SCALE);
            }
        }
        // Only sets currentMsg; the text and sound come with the next 3001 frame's change check,
        // unless that frame replaces it first.
        if (event.type == EventMessage.WIFI_CHANNEL_WEAK) {
            currentMsg = R.string.text_channal_weak;
        }
        // The chooser offers two sources. The confirm button sends the saved map position over
        // TCP, and the plane button sends the plane's live position through setRefreshPoint over
        // UDP. Both use the same 12-byte layout.
        if (event.type == EventMessage.TYPE_MAP_POINT_REFRESH) {
            if (settingDialogFragment != null) {
                settingDialogFragment.dismiss();
            }
            RefreshPointDialog refreshDialog = new RefreshPointDialog(this);
            refreshDialog.setConfirmClick(v -> {
                new android.app.AlertDialog.Builder(ControlHyActivity.this.getContext())
                        .setTitle(R.string.text_notice)
                        .setMessage(R.string.refresh_map_point)
                        .setPositiveButton(R.string.update, (dialog, which) -> {
                            byte[] buf = new byte[12];
                            // The saved pair is passed as longitude then latitude, and the result
                            // is read with index 0 as longitude and index 1 as latitude.
                            double[] latlng = CoordinateTransformUtil.gcj02towgs84(SettingSPUtils.getInstance().getPlaneLon(),
                                    SettingSPUtils.getInstance().getPlaneLat());//高德经纬度转为GPS
                            // Same ×1e7 scaling and truncation as setRefreshPoint.
                            int pointGpsLat = (int) (latlng[1] * 10000000);
                            int pointGpsLon = (int) (latlng[0] * 10000000);
                            buf[0] = 0x68;
                            buf[1] = 0x0C;
                            buf[2] = 0x08;
                            buf[3] = (byte) (pointGpsLon & 0xff);
                            buf[4] = (byte) ((pointGpsLon & 0xff00) >> 8);
                            buf[5] = (byte) ((pointGpsLon & 0xff0000) >> 16);
                            buf[6] = (byte) ((pointGpsLon & 0xff000000) >> 24);
                            buf[7] = (byte) (pointGpsLat & 0xff);
                            buf[8] = (byte) ((pointGpsLat & 0xff00) >> 8);
                            buf[9] = (byte) ((pointGpsLat & 0xff0000) >> 16);
                            buf[10] = (byte) ((pointGpsLat & 0xff000000) >> 24);
                            LogUtils.d(" hyPointBean.PointGpsLon" + pointGpsLon + "=====hyPointBean.PointGpsLat===" + pointGpsLat);
                            buf[11] = (byte) (buf[1] ^ buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9] ^ buf[10]);
                            // Unlike setRefreshPoint, this copy goes out over TCP.
                            SJBaseApplication.getInstance().writeTCPCmd(buf);
                        }).setNegativeButton(R.string.quit_beginner_mode_no, null).show();
                // The chooser closes as soon as the confirmation dialog shows, before the user
                // answers it.
                if (refreshDialog != null) refreshDialog.dismiss();
            });
            refreshDialog.setCancelClick(v -> {
                if (refreshDialog != null) refreshDialog.dismiss();
            });
            // The plane option only asks for confirmation; setRefreshPoint reads the position at
            // the moment the user confirms.
            refreshDialog.setPlaneClick(v -> {
                new android.app.AlertDialog.Builder(ControlHyActivity.this.getContext())
                        .setTitle(R.string.text_notice)
                        .setMessage(R.string.refresh_point)
                        .setPositiveButton(R.string.update, (dialog, which) -> setRefreshPoint()).
                        setNegativeButton(R.string.quit_beginner_mode_no, null).show();
                if (refreshDialog != null) refreshDialog.dismiss();
            });
            refreshDialog.show();

        }
        // event.data must be a Boolean; a null would fail to unbox. The same forbid-take-off pulse
        // goes out on entering when ForbidTakeOffSta reads 0 and on leaving when it reads 1, so
        // the plane's reported state decides whether a pulse is needed.
        if (event.type == EventMessage.TYPE_IN_NO_FLY_ZONE_WARNING) {
            boolean havNoFly = (boolean) event.data;
            if (havNoFly) {
                // The popup is created once and reused while inside the zone; leaving dismisses it
                // and drops the reference.
                if (noFlyZoneWarningPopupWindow == null)
                    noFlyZoneWarningPopupWindow = new NoFlyZoneWarningPopupWindow(ControlHyActivity.this);

                if(!noFlyZoneWarningPopupWindow.isShowing()){
                    noFlyZoneWarningPopupWindow.show(contentView);
                }
                // The warning's height mode is refreshed on each true event from the current
                // flying state.
                noFlyZoneWarningPopupWindow.setHighWarning(isFlying);
                if (lgPlaneBean.ForbidTakeOffSta == 0) {
                    startSendControl();
                    ((SendHyControlThread) sendControlThread).setForbidTakeOff(1);
                    // The flag is held at 1 for 1000 ms and then cleared, and
                    // NOTIFY_CLOSE_SEND_CONTROL follows 1000 ms later. The thread is re-checked
                    // because it can be cleared within that second.
                    myHandler.postDelayed(() -> {
                        if (sendControlThread != null) {
                            ((SendHyControlThread) sendControlThread).setForbidTakeOff(0);
                            myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                        }
                    },1000);
                }

            } else {
                // The popup is dropped so the next zone entry builds a new one.
                if (noFlyZoneWarningPopupWindow != null) {
                    noFlyZoneWarningPopupWindow.dismiss();
                    noFlyZoneWarningPopupWindow = null;
                }
                if (lgPlaneBean.ForbidTakeOffSta == 1) {
                    startSendControl();
                    ((SendHyControlThread) sendControlThread).setForbidTakeOff(1);
                    myHandler.postDelayed(() -> {
                        if (sendControlThread != null) {
                            ((SendHyControlThread) sendControlThread).setForbidTakeOff(0);
                            myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                        }
                    },1000);
                }
            }
        }
    }

    /**
     * Loads the downloaded no-fly data if area.txt exists, and otherwise suggests downloading it.
     * This runs on each onStart, so returning to the screen reloads and redraws the zones.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (DownloadUtil.get().fileIsExists(getExternalFilesDir(null).getAbsolutePath() + "/area.txt")) {
            // A new Timer is created on every onStart and ends after its one task. The file read
            // and parse run on the timer thread after 1000 ms, so drawAeraZone also runs off the
            // main thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    // The JSON must parse to a non-empty list: the last entry is removed before
                    // drawing, and remove(-1) on an empty list throws on the timer thread.
                    String json = DownloadUtil.readTxtToJson(ControlHyActivity.this.getContext().getExternalFilesDir(null).getAbsolutePath() + "/area.txt");
                    aaMapDataBeanList = new Gson().fromJson(json, new TypeToken<List<AAMapDataBean>>() {
                    }.getType());
                    aaMapDataBeanList.remove(aaMapDataBeanList.size() - 1);
                    LogUtils.i("contactList.size()", aaMapDataBeanList.size());
                    drawAeraZone();
                }
            }, 1000);

        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.建议更新禁飞数据).
                    setPositiveButton(R.string.前往更新, (dialog, which) -> startActivity(DownloadNoFlyZoneDataActivity.class))
                    .setNegativeButton(R.string.暂不更新, null).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // 网络变化的广播过滤器（此处未注册）
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    @Override
    public void callBackClick(View view) {
        super.callBackClick(view);
        if (view.getId() == R.id.update_btn) {
            startActivity(DownloadNoFlyZoneDataActivity.class);
        } else if (view.getId() == R.id.layout_guide) {
            startActivity(SupportItemActivity.class);
        }
    }

    /**
     * Converts each feature's raw coordinates into LngLat values on its geometry and hands each
     * zone that has features to the map. Coordinates are re-parsed from their toString(), so that
     * text must be JSON of the shape each branch expects.
     */
    protected void drawAeraZone() {
        // The zones drawn on an earlier start go first, on the main thread before the new ones.
        runOnUiThread(myMapView::cleanNoFlyZone);
        Gson gson = new Gson();
        for (int i = 0; i < aaMapDataBeanList.size(); i++) {
            AAMapDataBean aaMapDataBean = aaMapDataBeanList.get(i);
            // A zone with null or empty features is skipped and never reaches setNoFlyZoneNewData.
            if (aaMapDataBean.getFeatures() == null || ObjectUtils.isEmpty(aaMapDataBean.getFeatures())) continue;
            for (FeaturesBean featuresBean : aaMapDataBean.getFeatures()) {
                GeometryBean geometry = featuresBean.getGeometry();
                if (geometry == null) continue;
                if ("Point".equals(geometry.getType())) {
                    // 坐标格式: [lng, lat]
                    Type type = new TypeToken<List<Double>>() {
                    }.getType();
                    // Index 0 is taken as longitude and index 1 as latitude; a list with fewer
                    // than two numbers throws here.
                    List<Double> list = gson.fromJson(geometry.getCoordinates().toString(), type);
                    double lng = list.get(0);
                    double lat = list.get(1);
                    geometry.setSingle(new LngLat(lng, lat));
                } else if ("Polygon".equals(geometry.getType())) {
                    // A malformed polygon is logged and left without its ring list; the other
                    // features and the zone itself are still passed on.
                    try {
                        // 坐标格式: [[[lng, lat], ...], ...]
                        Type type = new TypeToken<List<List<List<Double>>>>() {
                        }.getType();
                        List<List<List<Double>>> lists = gson.fromJson(geometry.getCoordinates().toString(), type);
                        List<List<LngLat>> latLngArea = new ArrayList<>();
                        for (List<List<Double>> latitudeLongitudes : lists) {
                            List<LngLat> lngLats = new ArrayList<>();
                            for (List<Double> longitude : latitudeLongitudes) {
                                double lng = longitude.get(0);
                                double lat = longitude.get(1);
                                lngLats.add(new LngLat(lng, lat));
                            }
                            latLngArea.add(lngLats);
                        }
                        geometry.setMMultiple(latLngArea);
                    } catch (Exception e) {
                        LogUtils.i("Polygon 结构不正常不解析", featuresBean.getId());
                    }
                } else if ("LineString".equals(geometry.getType())) {
                    // 坐标格式: [[lng, lat], ...]
                    Type type = new TypeToken<List<List<Double>>>() {
                    }.getType();
                    List<List<Double>> values = gson.fromJson(geometry.getCoordinates().toString(), type);
                    // Only the first point's size is checked before the whole list is converted.
                    if (values.get(0).size() == 2) {
                        List<LngLat> lines = new ArrayList<>();
                        for (List<Double> value : values) {
                            double lng = value.get(0);
                            double lat = value.get(1);
                            lines.add(new LngLat(lng, lat));
                        }
                        geometry.setMultiple(lines);
                    } else {
                        LogUtils.i("LineString 结构不正常不解析", featuresBean.getId());
                    }

                } else {
                    LogUtils.i("不解析");
                }
            }
            // Each zone is handed over after all of its features are converted.
            myMapView.setNoFlyZoneNewData(aaMapDataBean);
        }
    }

    /**
     * Stops an active recording before the base pause runs, so recording ends when the screen
     * leaves the foreground.
     */
    @Override
    protected void onPause() {
        if (isRecord) record(false);
        super.onPause();
    }

    /**
     * Builds the 16-byte circle packet: bytes 0..2 fixed, the LGCycleBean bytes from offset 3, and
     * the XOR of bytes 1..14 in byte 15. The centre is sent as 0,0 with speed 100 and count 0.
     * convertCycle must return at most 12 bytes, or arraycopy throws.
     */
    private void sendAround() {
        byte[] buffer = new byte[16];
        buffer[0] = 0x68;
        buffer[1] = 0x03;
        buffer[2] = 0x0C;
        LGCycleBean bean = new LGCycleBean();
        bean.CircleGpsLon = 0.0f;
        bean.CircleGpsLat = 0.0f;
        bean.CircleSpeed = 100;
        // Altitude and radius come from SurroundDialog scaled by 10 and cut to short; for example
        // 30 and 20 become 300 and 200.
        bean.CircleAltitude = (short) (SurroundDialog.altitude * 10);
        bean.CircleRadius = (short) (SurroundDialog.radius * 10);
        bean.CircleNumber = 0;
        byte[] temp = LGDataUtils.convertCycle(bean);
        System.arraycopy(temp, 0, buffer, 3, temp.length);
        buffer[15] = (byte) (buffer[1] ^ buffer[2] ^ buffer[3] ^
                buffer[4] ^ buffer[5] ^ buffer[6] ^
                buffer[7] ^ buffer[8] ^ buffer[9] ^
                buffer[10] ^ buffer[11] ^ buffer[12] ^
                buffer[13] ^ buffer[14]);
        // Written over TCP, like the waypoint packets.
        MyApplication.getInstance().writeTCPCmd(buffer);
    }

    @Optional
    @OnClick({R.id.back_btn, R.id.btn_camera_mode, R.id.shut_btn, R.id.album_btn, R.id.audio_btn, R.id.function_btn, R.id.more, R.id.go_home_btn,
            R.id.to_fly_btn, R.id.windows_btn, R.id.show_angle_btn, R.id.sd_stream_tv, R.id.ptz_up_btn, R.id.ptz_down_btn, R.id.btn_camera_mode_photo, R.id.btn_camera_mode_video, R.id.cancel_night_btn,
            R.id.reset_night_btn, R.id.btn_camera_mode_time_lapse_photography, R.id.zoom_up_btn, R.id.zoom_down_btn, R.id.btn_camera_popup, R.id.btn_camera_switch, R.id.btn_photo, R.id.btn_photo_3, R.id.btn_photo_panorama,
            R.id.btn_common, R.id.btn_slow, R.id.btn_delayed})
    void onClick(View view) {
        // Any click except the popup button hides the settings popup first. The popup button
        // toggles it itself, which an early hide would undo.
        if (view.getId() != R.id.btn_camera_popup) {
            if (ViewUtils.isVisible(popupSetting)) {
                popupSetting.setVisibility(View.GONE);
            }
        }

        switch (view.getId()) {

            case R.id.btn_camera_popup:

                if (ViewUtils.isVisible(popupSetting)) {
                    popupSetting.setVisibility(View.GONE);
                } else {
                    popupSetting.setVisibility(View.VISIBLE);
                }
                break;

            // Turning audio off needs nothing; turning it on asks for RECORD_AUDIO and sets the
            // tag only if the permission is granted.
            case R.id.audio_btn:
                if ((boolean) audioBtn.getTag()) {
                    audioBtn.setImageResource(R.drawable.ic_audio_off);
                    audioBtn.setTag(false);
                } else {
                    new RxPermissions(this)
                            .request(Manifest.permission.RECORD_AUDIO)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    if (granted) {
                                        audioBtn.setImageResource(R.drawable.ic_audio_on);
                                        audioBtn.setTag(true);
                                    } else {
                                        showToast("No permissions!");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) {
                                    LogUtils.e(e);
                                    showToast("No permissions!");
                                }
                            });

                }
                break;
            // The filter item shows as checked when a filter other than NONE or SOURCE is active,
            // then the menu opens anchored at this button.
            case R.id.function_btn:

                if (getTypeSel() == FilterType.NONE || getTypeSel() == FilterType.SOURCE) {
                    functionPopupWindow.setFilterState(false);
                } else {
                    functionPopupWindow.setFilterState(true);
                }

                functionPopupWindow.show(findViewById(R.id.function_btn));
                break;
            // isGoHome is also rebuilt from FlyMode on each 3001 frame, so the change made here
            // lasts only until the next frame.
            case R.id.go_home_btn:
                if (!MyApplication.getInstance().isConnected()) {
                    showToast(R.string.text_no_connect);
                    return;
                }
                if (isGoHome) {
                    isGoHome = false;
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                    startSendControl();
                    ((SendHyControlThread) sendControlThread).setCancelValue(1);
                    // Cancel is sent as a one-second pulse: the value is set to 1, cleared to 0
                    // after 1000 ms, and NOTIFY_CLOSE_SEND_CONTROL follows another 1000 ms later.
                    // The null check covers the control thread being cleared during that second.
                    myHandler.postDelayed(() -> {
                        if (sendControlThread != null) {
                            ((SendHyControlThread) sendControlThread).setCancelValue(0);
                            myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                        }
                    }, 1000);
                } else {
                    // Starting go-home needs a slide confirmation; cancelling it does not.
                    final UnLookDialog goHomeDialog = new UnLookDialog(getContext());
                    goHomeDialog.setIcon(R.drawable.ic_unlock_back);
                    goHomeDialog.setTitle(R.string.return_title);

                    goHomeDialog.setMessage(R.string.return_mesage);
                    goHomeDialog.setSlideText(R.string.return_slide);
                    goHomeDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {

                            goHomeDialog.dismiss();
                            isGoHome = true;
                            goHomeBtn.setImageResource(R.drawable.ic_go_home_on);
                            // Starting go-home ends visual tracking: the tracker is cancelled if
                            // running, the PID cleared and the follow rectangle wiped 200 ms
                            // later.
                            if (trackThread != null) {
                                trackThread.cancel();
                                showToast(R.string.clear_the_picture_frame);
                            }
                            trackThread = null;
                            functionPopupWindow.setTrackState(false);
                            followView.setTouch(false);
                            FollowUtils.cancelPid();
                            myHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT, 200);


                            startSendControl();
                            // The go-home flag is sent with rotate 64 and cleared after 1000 ms,
                            // with NOTIFY_CLOSE_SEND_CONTROL a second after that.
                            sendControlThread.setGoHome(1);
                            sendControlThread.setRotate(64);

                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    sendControlThread.setGoHome(0);
                                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                                }
                            }, 1000);
                        }
                    });
                    goHomeDialog.show();
                }


                break;
            case R.id.to_fly_btn:
                showSJFlyLockOrLandDialog();
                break;
            // Dismisses any open mode popup, refreshes btnCameraMode's icon from ShootEnum, then
            // acts on the mode: panorama start or stop, single or burst photo, or a record toggle.
            case R.id.shut_btn:
                if (!MyApplication.getInstance().isConnected()) {
                    showToast(R.string.text_no_connect);
                    return;
                }
                // The TF-card status is queried on each shutter press.
                TFCardUtils.getStatus();

                if (switchCameraModePopupWindow != null) {
                    if (switchCameraModePopupWindow.isShowing()) {
                        switchCameraModePopupWindow.dismiss();
                    }
                }
                if (tlpSpeedPopupWindow != null) {
                    if (tlpSpeedPopupWindow.isShowing()) {
                        tlpSpeedPopupWindow.dismiss();
                    }
                }
                if (dlPopupWindow != null) {
                    if (dlPopupWindow.isShowing()) {
                        dlPopupWindow.dismiss();
                    }
                }

                // The mode icon is refreshed only on the path where btnCameraMode is visible,
                // which is the non-isHisi path set in initView.
                if (ViewUtils.isVisible(btnCameraMode)) {
                    if (ShootEnum.shootMode == ShootEnum.ShootMode.PHOTO) {
                        if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA) {
                            btnCameraMode.setImageResource(R.drawable.ic_camera_mode_all_picture);
                        } else {
                            btnCameraMode.setImageResource(R.drawable.ic_camera_mode_photo);
                        }
                    } else {
                        if (ShootEnum.recordMode == ShootEnum.RecordMode.COMMON) {
                            btnCameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                        } else {
                            btnCameraMode.setImageResource(R.drawable.ic_camera_mode_time_lapse_photography);

                        }
                    }
                }

                if (ShootEnum.shootMode == ShootEnum.ShootMode.PHOTO) {
                    if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA) {
                        // A second press during a running panorama stops it; the listener is
                        // re-registered before each start.
                        if (!PanoramicRotateManager.getInstance().isStarted()) {
                            PanoramicRotateManager.getInstance().setOnStateListener(mOnStateListener);
                            PanoramicRotateManager.getInstance().start();
                        } else {
                            PanoramicRotateManager.getInstance().stop();
                        }
                    } else if (ShootEnum.photoMode == ShootEnum.PhotoMode.SINGLE || ShootEnum.photoMode == ShootEnum.PhotoMode.MULTIPLE_3) {
                        // Only the Hisi path requests an I-frame and sends a photo command. A
                        // burst uses photoMulti; for a single shot, sensors containing "4653" use
                        // recordPhoto, "586" and all others use photoSingle.
                        if (PlayInfo.isHisi()) {
                            StreamVideoManager.getInstance().setRequestIFrame(true);
                            if (ShootEnum.photoMode == ShootEnum.PhotoMode.MULTIPLE_3) {
                                HisiCommandHelper.photoMulti(photoSeq);
                            } else if (SJBaseApplication.SENSOR.contains("586")) {
                                HisiCommandHelper.photoSingle(photoSeq);
                            } else if (SJBaseApplication.SENSOR.contains("4653")) {
                                HisiCommandHelper.recordPhoto(photoSeq);
                            } else {
                                HisiCommandHelper.photoSingle(photoSeq);
                            }
                            photoSeq++;
                            if (photoSeq >= 255) {
                                photoSeq = 1;
                            }
                        }
                        // The local photograph() runs for every single shot or burst, Hisi or not.
                        photograph();
                    }
                } else {
                    // The three record branches all flip isRecord and call record(), which picks
                    // the pipeline from recordMode.
                    if (ShootEnum.recordMode == ShootEnum.RecordMode.COMMON) {
                        isRecord = !isRecord;
                        record(isRecord);

                    } else if (ShootEnum.recordMode == ShootEnum.RecordMode.SLOW) {
                        isRecord = !isRecord;
                        record(isRecord);
                    } else {
                        isRecord = !isRecord;
                        record(isRecord);
                    }
                }
                break;
            case R.id.album_btn:
                // Opens the media browser on the app's save path.
                startActivity(MediaActivity.intent(getContext(), MyApplication.SAVE_PATH));
                break;
            // Opens the dialog for deleting SD recordings.
            case R.id.sd_stream_tv:
                showSdDeleteDialog();
                break;
            // With the angle view showing, a press returns to the map and video view and shows the
            // shooting buttons. Otherwise the Integer tag flips: 1 puts the map full screen with a
            // video thumbnail and centres on the saved home position, and 0 restores full-size
            // video with a 142×80 dp map thumbnail.
            case R.id.windows_btn:
                showAngleBtn.setVisibility(View.VISIBLE);
                if (ViewUtils.isVisible(angleView)) {
                    angleView.setVisibility(View.GONE);
                    myMapView.setVisibility(View.VISIBLE);
                    glFrameView.setVisibility(View.VISIBLE);
                    if (ChannelUtil.getChannel(getContext()).equals("ipad")) {
                        ViewUtils.visible(btnCameraMode, shutBtn, albumBtn);
                    } else {
                        ViewUtils.visible(btnCameraMode, shutBtn, albumBtn, audioBtn);
                    }
                } else {
                    // For example, tag 0 becomes 1 (map large) and tag 1 becomes 0 (video large).
                    int stat = (int) windowsBtn.getTag();
                    stat = stat == 0 ? 1 : 0;
                    windowsBtn.setTag(stat);
                    functionPopupWindow.setShowMapState(stat == 1);
                    if (stat == 1) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myMapView.getLayoutParams();
                        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        params.leftMargin = 0;
                        params.bottomMargin = 0;
                        myMapView.setLayoutParams(params);

                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) glFrameView.getLayoutParams();
                        params1.gravity = Gravity.BOTTOM;
                        params1.width = ViewUtils.dp2px(this, 142.0F);
                        params1.height = ViewUtils.dp2px(this, 80.0F);
                        params1.leftMargin = ViewUtils.dp2px(this, 13.0F);
                        params1.bottomMargin = ViewUtils.dp2px(this, 13.0F);
                        glFrameView.setLayoutParams(params1);

                        myMapView.setFullScreen(true);
                        mLayout.getChildAt(3).bringToFront();
                        mLayout.getChildAt(0).bringToFront();
                        mLayout.getChildAt(0).bringToFront();
                        mLayout.getChildAt(0).bringToFront();
                        mLayout.getChildAt(0).bringToFront();
                        ViewUtils.gone(sdStreamLayout);
                        myMapView.setHomeLocation(SettingSPUtils.getInstance().getPlaneLon(), SettingSPUtils.getInstance().getPlaneLat());
                    } else {
                        // The video goes back to full size and the map becomes the bottom-left
                        // thumbnail, the reverse of the stat 1 branch.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) glFrameView.getLayoutParams();
                        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        params.leftMargin = 0;
                        params.bottomMargin = 0;
                        glFrameView.setLayoutParams(params);

                        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) myMapView.getLayoutParams();
                        params1.gravity = Gravity.BOTTOM;
                        params1.width = ViewUtils.dp2px(this, 142.0F);
                        params1.height = ViewUtils.dp2px(this, 80.0F);
                        params1.leftMargin = ViewUtils.dp2px(this, 13.0F);
                        params1.bottomMargin = ViewUtils.dp2px(this, 13.0F);
                        myMapView.setLayoutParams(params1);
                        myMapView.setFullScreen(false);
                        // This order leaves child 3 on top.
                        mLayout.getChildAt(0).bringToFront();
                        mLayout.getChildAt(3).bringToFront();
                        ViewUtils.visible(sdStreamLayout);
                    }
                    myMapView.moveMyLocation();
                    // The matched channel leaves audioBtn hidden, as set in onCreate.
                    if (ChannelUtil.getChannel(getContext()).equals("ipad")) {
                        ViewUtils.visible(toFlyBtn, goHomeBtn, functionBtn, btnCameraMode, shutBtn, albumBtn);
                    } else {
                        ViewUtils.visible(toFlyBtn, goHomeBtn, functionBtn, btnCameraMode, shutBtn, albumBtn, audioBtn);
                    }
                }
                break;
            // Hides whichever view is full size: the video and the shooting buttons when the map
            // is large (tag 1), otherwise the map.
            case R.id.show_angle_btn:
                if (!ViewUtils.isVisible(angleView)) {
                    angleView.setVisibility(View.VISIBLE);
                    showAngleBtn.setVisibility(View.GONE);
                    if ((int) windowsBtn.getTag() == 1) {
                        glFrameView.setVisibility(View.GONE);
                        ViewUtils.gone(btnCameraMode, shutBtn, albumBtn, audioBtn);

                    } else {
                        myMapView.setVisibility(View.GONE);
                    }

                }
                break;
            // Restores the default night level for the camera path, keeping progress + 10 = the
            // value sent.
            case R.id.reset_night_btn:

                if (PlayInfo.isHisi()) {
                    SJBaseApplication.getInstance().setNightMode(50);
                    nightSb.setProgress(40);
                    sharedPreferencesUtils.setIntValue("night", 40);
                } else {
                    SJBaseApplication.getInstance().setNightMode(180);
                    nightSb.setProgress(170);
                    sharedPreferencesUtils.setIntValue("night", 170);
                }
                break;
            case R.id.cancel_night_btn:
                nightLayout.setVisibility(View.GONE);
                break;
            // Closes the time-lapse popup before showing the mode popup, so only one of them is
            // open.
            case R.id.btn_camera_mode:
                if (tlpSpeedPopupWindow != null) {
                    if (tlpSpeedPopupWindow.isShowing()) {
                        tlpSpeedPopupWindow.dismiss();
                    }
                }
                // Created on first use; its items call back into this onClick.
                if (switchCameraModePopupWindow == null) {
                    switchCameraModePopupWindow = new SwitchCameraModePopupWindow(getContext());
                    switchCameraModePopupWindow.setOnClickListener(this::onClick);
                }
                if (!switchCameraModePopupWindow.isShowing()) {
                    switchCameraModePopupWindow.show(view);
                }
                break;
            // Plain photo resets the sub-mode to SINGLE.
            case R.id.btn_camera_mode_photo:
                isPhoto = true;
                btnCameraMode.setImageResource(R.drawable.ic_camera_mode_photo);

                ShootEnum.shootMode = ShootEnum.ShootMode.PHOTO;
                ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
                shutBtn.switchMode(ShootButton.Mode.PHOTO);
                break;
            // isHisi panorama: the hint dialog is shown and the shutter switched to SCALE; the
            // panorama itself starts on the next shutter press.
            case R.id.btn_photo_panorama: {
                SlideAnimDialog panoramaDialog = new SlideAnimDialog(getContext(), SlideAnimDialog.AnimType.PANORAMIC_PHOTOGRAPHY);
                panoramaDialog.setTitle(R.string.tips);
                panoramaDialog.setMessage(R.string.text_panoramic_hint);
                panoramaDialog.show();
                ShootEnum.photoMode = ShootEnum.PhotoMode.PANORAMA;
                shutBtn.switchMode(ShootButton.Mode.SCALE);
                changePhotoUI();
                break;
            }
            // Reached from the camera-mode popup. Panorama is kept apart from gesture shooting and
            // tracking, so both are stopped here, with the same 200 ms and 1000 ms cleanup
            // messages as cancelTrack.
            case R.id.btn_camera_mode_panoramic:
                btnCameraMode.setImageResource(R.drawable.ic_camera_mode_all_picture);
                SlideAnimDialog slideAnimDialog = new SlideAnimDialog(getContext(), SlideAnimDialog.AnimType.PANORAMIC_PHOTOGRAPHY);
                slideAnimDialog.setTitle(R.string.tips);
                slideAnimDialog.setMessage(R.string.text_panoramic_hint);
                slideAnimDialog.show();
                ShootEnum.shootMode = ShootEnum.ShootMode.PHOTO;
                ShootEnum.photoMode = ShootEnum.PhotoMode.PANORAMA;
                shutBtn.switchMode(ShootButton.Mode.SCALE);
                // A running gesture detector is cancelled and whichever gesture item is checked is
                // unchecked.
                if (detectorHandThread != null) {
                    detectorHandThread.cancel();
                    detectorHandThread = null;
                    if (functionPopupWindow.isGesturePhoto()) {
                        functionPopupWindow.setGesturePhotoState(false);
                    }
                    if (functionPopupWindow.isGestureVideo()) {
                        functionPopupWindow.setGestureVideoState(false);
                    }
                }
                // Rotate is reset only when the control thread exists; the two messages are queued
                // either way.
                if (trackThread != null) {
                    trackThread.cancel();
                    trackThread = null;
                    functionPopupWindow.setTrackState(false);
                    followView.setTouch(false);
                    FollowUtils.cancelPid();
                    // Rotate is reset only when the control thread exists. NOTIFY_CLEAN_FOLLOW_RECT
                    // and NOTIFY_CLOSE_SEND_CONTROL follow at 200 ms and 1000 ms, as on go-home.
                    if (sendControlThread != null) {
                        sendControlThread.setRotate(64);
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT, 200);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                }
                updateFunctionIcon();
                break;
            // Plain video resets the record sub-mode to COMMON.
            case R.id.btn_camera_mode_video:
                isPhoto = false;
                btnCameraMode.setImageResource(R.drawable.ic_camera_mode_video);

                ShootEnum.shootMode = ShootEnum.ShootMode.RECORD;
                ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                shutBtn.switchMode(ShootButton.Mode.RECORD);
                break;
            // Time-lapse from the mode popup. timeLapsePhotographySpeed is the interval divided by
            // the frame period: with frameRate 25 the period is 40 ms, so a 200 ms interval gives
            // 5, and 5 s of wall time show as 1 s.
            case R.id.btn_camera_mode_time_lapse_photography:
                isPhoto = false;
                btnCameraMode.setImageResource(R.drawable.ic_camera_mode_time_lapse_photography);

                ShootEnum.shootMode = ShootEnum.ShootMode.RECORD;
                ShootEnum.recordMode = ShootEnum.RecordMode.DELAY;
                shutBtn.switchMode(ShootButton.Mode.SCALE);

                // The popup is built once with the current delayTimer; later changes reach
                // delayTimer through its listener.
                if (tlpSpeedPopupWindow == null) {
                    tlpSpeedPopupWindow = new TLPSpeedPopupWindow(getContext(), delayTimer);
                    tlpSpeedPopupWindow.setOnSpeedChangeListener(new TLPSpeedPopupWindow.OnSpeedChangeListener() {
                        @Override
                        public void onChange(int value) {
                            delayTimer = value;
                            timeLapsePhotographySpeed = (int) (delayTimer / (1000.0 / PlayInfo.frameRate));
                        }
                    });
                }
                // delayTimer and the speed are refreshed from the popup on each choice, even if
                // the value did not change.
                delayTimer = tlpSpeedPopupWindow.getCurrentValue();
                timeLapsePhotographySpeed = (int) (delayTimer / (1000.0 / PlayInfo.frameRate));
                if (!tlpSpeedPopupWindow.isShowing()) {
                    tlpSpeedPopupWindow.show(view);
                }

                if (detectorHandThread != null) {
                    detectorHandThread.cancel();
                    detectorHandThread = null;
                    if (functionPopupWindow.isGesturePhoto()) {
                        functionPopupWindow.setGesturePhotoState(false);
                    }
                    if (functionPopupWindow.isGestureVideo()) {
                        functionPopupWindow.setGestureVideoState(false);
                    }
                }
                updateFunctionIcon();
                break;
            // Flips the isHisi shoot mode and shows the matching row. Panorama, slow and
            // time-lapse get the SCALE shutter; single, burst and common get PHOTO or RECORD.
            case R.id.btn_camera_switch:
                ShootEnum.shootMode = ShootEnum.shootMode == ShootEnum.ShootMode.PHOTO ? ShootEnum.ShootMode.RECORD : ShootEnum.ShootMode.PHOTO;

                if (ShootEnum.shootMode == ShootEnum.ShootMode.PHOTO) {
                    isPhoto = true;
                    btnCameraSwitch.setImageResource(R.drawable.ic_hs_shoot_switch_photo);
                    if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA) {
                        shutBtn.switchMode(ShootButton.Mode.SCALE);
                    } else {
                        shutBtn.switchMode(ShootButton.Mode.PHOTO);
                    }
                    layoutPhoto.setVisibility(View.VISIBLE);
                    layoutVideo.setVisibility(View.GONE);
                } else {
                    btnCameraSwitch.setImageResource(R.drawable.ic_hs_shoot_switch_record);
                    isPhoto = false;
                    layoutPhoto.setVisibility(View.GONE);
                    layoutVideo.setVisibility(View.VISIBLE);
                    if (ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                        shutBtn.switchMode(ShootButton.Mode.SCALE);
                    } else if (ShootEnum.recordMode == ShootEnum.RecordMode.SLOW) {
                        shutBtn.switchMode(ShootButton.Mode.SCALE);
                    } else {
                        shutBtn.switchMode(ShootButton.Mode.RECORD);
                    }
                }
                break;
            // Burst of three: the shutter stays in PHOTO, and the shut_btn branch sends photoMulti
            // on the isHisi path.
            case R.id.btn_photo_3:
                ShootEnum.photoMode = ShootEnum.PhotoMode.MULTIPLE_3;
                shutBtn.switchMode(ShootButton.Mode.PHOTO);
                changePhotoUI();
                break;
            // Mode 0 is sent with 30 and 0 as given.
            case R.id.btn_common:
                ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                shutBtn.switchMode(ShootButton.Mode.RECORD);

                HisiCommandHelper.setRecordMode(0, 30, 0);
                changeRecordUI();
                break;
            // Slow motion: a new DLPopupWindow is built on each click. The rate is sent once now
            // with the popup's current value and again on each change.
            case R.id.btn_slow:
                ShootEnum.recordMode = ShootEnum.RecordMode.SLOW;
                shutBtn.switchMode(ShootButton.Mode.SCALE);
                // The popup starts from the last slowFrameRate.
                dlPopupWindow = new DLPopupWindow(getContext(), ShootEnum.RecordMode.SLOW, slowFrameRate);
                dlPopupWindow.setOnSpeedChangeListener(new DLPopupWindow.OnSpeedChangeListener() {
                    @Override
                    public void onChange(int value, int frameRate) {
                        slowFrameRate = frameRate;
                        HisiCommandHelper.setRecordMode(1, frameRate, 0);
                    }
                });
                if (!dlPopupWindow.isShowing()) {
                    dlPopupWindow.show(view);
                }
                // slowFrameRate is taken from the popup's current value, so record() uses it even
                // if the user never moves the popup.
                slowFrameRate = dlPopupWindow.getCurrentValue();
                HisiCommandHelper.setRecordMode(1, dlPopupWindow.getCurrentValue(), 0);
                changeRecordUI();
                break;
            // Time-lapse on the isHisi path: mode 2 is sent with 30 and the interval, and the
            // speed is recomputed the same way as for the mode-popup time-lapse.
            case R.id.btn_delayed:
                ShootEnum.recordMode = ShootEnum.RecordMode.DELAY;
                shutBtn.switchMode(ShootButton.Mode.SCALE);
                dlPopupWindow = new DLPopupWindow(getContext(), ShootEnum.RecordMode.DELAY, delayTimer);
                dlPopupWindow.setOnSpeedChangeListener(new DLPopupWindow.OnSpeedChangeListener() {
                    @Override
                    public void onChange(int value, int delay) {
                        delayTimer = delay;
                        timeLapsePhotographySpeed = (int) (delayTimer / (1000.0 / PlayInfo.frameRate));
                        HisiCommandHelper.setRecordMode(2, 30, delay);
                    }
                });
                if (!dlPopupWindow.isShowing()) {
                    dlPopupWindow.show(view);
                }

                // The interval and the speed come from the popup's current value before any
                // change.
                delayTimer = dlPopupWindow.getCurrentValue();
                timeLapsePhotographySpeed = (int) (delayTimer / (1000.0 / PlayInfo.frameRate));
                HisiCommandHelper.setRecordMode(2, 30, dlPopupWindow.getCurrentValue());
                changeRecordUI();
                break;
            // When the map is large, back restores the video layout instead of leaving. Otherwise
            // it restarts the stream in the application and closes the screen.
            case R.id.back_btn:
                if (sdStreamLayout.getVisibility() == View.GONE) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) glFrameView.getLayoutParams();
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.leftMargin = 0;
                    params.bottomMargin = 0;
                    glFrameView.setLayoutParams(params);

                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) myMapView.getLayoutParams();
                    params1.gravity = Gravity.BOTTOM;
                    params1.width = ViewUtils.dp2px(this, 142.0F);
                    params1.height = ViewUtils.dp2px(this, 80.0F);
                    params1.leftMargin = ViewUtils.dp2px(this, 13.0F);
                    params1.bottomMargin = ViewUtils.dp2px(this, 13.0F);
                    myMapView.setLayoutParams(params1);
                    myMapView.setFullScreen(false);
                    mLayout.getChildAt(0).bringToFront();
                    mLayout.getChildAt(3).bringToFront();
                    ViewUtils.visible(sdStreamLayout);
                } else {
                    // The stream is restarted before finish().
                    MyApplication.getInstance().startStream();
                    finish();
                }
                break;
            // Sends TF resolution 16 before opening settings; closing the dialog re-reads the
            // display settings through updateConfigSetting.
            case R.id.more:
                SJBaseApplication.setTFResolution(16);
                settingDialogFragment = new SettingDialogFragment();
                settingDialogFragment.setOnDismissListener(new SettingDialogFragment.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        updateConfigSetting();
                    }
                });
                settingDialogFragment.show(getSupportFragmentManager(), "setting");
                break;

            // Up lowers progress by 5 and down raises it, and the new progress is sent with
            // setPTZData. A 4040 frame writes the bar directly from the drone.
            case R.id.ptz_up_btn:
                if (ptzSeekBar.getProgress() > 0) {
                    ptzSeekBar.setProgress(ptzSeekBar.getProgress() - 5);
                    MyApplication.setPTZData(ptzSeekBar.getProgress());
                }
                break;
            case R.id.ptz_down_btn:
                if (ptzSeekBar.getProgress() < ptzSeekBar.getMax()) {
                    ptzSeekBar.setProgress(ptzSeekBar.getProgress() + 5);
                    MyApplication.setPTZData(ptzSeekBar.getProgress());
                }
                break;
            // Moves the zoom bar by 5. Up lowers progress, which raises the zoom because
            // initListener reads the bar inverted.
            case R.id.zoom_up_btn:
                if (zoomSeekBar.getProgress() > 0) {
                    zoomSeekBar.setProgress(zoomSeekBar.getProgress() - 5);
                }
                break;
            case R.id.zoom_down_btn:
                if (zoomSeekBar.getProgress() < zoomSeekBar.getMax()) {
                    zoomSeekBar.setProgress(zoomSeekBar.getProgress() + 5);
                }
                break;
            // Reached through myMapView's send-point listener. The point dialog opens only when
            // connected, not low on battery and not already in waypoint flight.
            case R.id.send_point_btn:

                if (!SJBaseApplication.getInstance().isConnected()) {
                    showToast(R.string.text_no_connect);
                    return;
                }
                if (lowPower) {
                    showToast(R.string.low_power_hint);
                    return;
                }
                if (!isPointFlight) {
                    showSendPointDialog();
                }
                break;
            // isHisi single shot.
            case R.id.btn_photo:
                ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
                shutBtn.switchMode(ShootButton.Mode.PHOTO);
                changePhotoUI();
                break;
        }
    }

    /**
     * While a picture is being saved the album and mode buttons are dimmed and disabled;
     * onSavePictureEnd restores them.
     */
    @Override
    protected void onSavePictureStart() {
        super.onSavePictureStart();
        ViewUtils.setEnabledByAlpha(albumBtn, false);
        ViewUtils.setEnabledByAlpha(btnCameraMode, false);
    }

    @Override
    protected void onSavePictureEnd() {
        super.onSavePictureEnd();
        ViewUtils.setEnabledByAlpha(albumBtn, true);
        ViewUtils.setEnabledByAlpha(btnCameraMode, true);
    }

    /**
     * Time-lapse and slow recording go through FunctionHelper with their rate, and normal
     * recording passes the audio tag. All three report back through recordListener.
     */
    private void record(boolean start){
        if (ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
            FunctionHelper.recordTimeLapse(start, null, timeLapsePhotographySpeed, recordListener);
        } else if (ShootEnum.recordMode == ShootEnum.RecordMode.SLOW) {
            FunctionHelper.recordSlow(start, null, slowFrameRate, recordListener);
        } else {
            recordVideo(start, (Boolean) audioBtn.getTag(), recordListener);
        }
    }

    /**
     * Re-reads display settings on create and when the settings dialog closes. unitType chooses
     * both the unit labels here and the conversions in data().
     */
    private void updateConfigSetting() {
        SettingSPUtils settingSPUtils = SettingSPUtils.getInstance();
        showTextAlert = settingSPUtils.isShowTextHint();
        playAudio = settingSPUtils.isOpenAudio();

        unitType = settingSPUtils.getUnit();

        if (showTextAlert) {
            planeAlertTv.setVisibility(View.VISIBLE);
        } else {
            planeAlertTv.setVisibility(View.GONE);
        }

        // A unit value outside the three cases leaves the labels as they were.
        switch (unitType) {
            case SettingSPUtils.UNIT_BRITISH_SYSTEM://英制
                distanceUnitTv.setText("ft");
                heightUnitTv.setText("ft");
                horizontalSpeedUnitTv.setText("mph");
                verticalSpeedUnitTv.setText("mph");
                break;
            case SettingSPUtils.UNIT_METRIC_SYSTEM_MS:

                distanceUnitTv.setText("m");
                heightUnitTv.setText("m");
                horizontalSpeedUnitTv.setText("m/s");
                verticalSpeedUnitTv.setText("m/s");


                break;
            case SettingSPUtils.UNIT_METRIC_SYSTEM_KMH://公制
                distanceUnitTv.setText("m");
                heightUnitTv.setText("m");
                horizontalSpeedUnitTv.setText("km/h");
                verticalSpeedUnitTv.setText("m/s");
                break;

        }

        // The map may not be ready on the first call.
        if (myMapView!=null)myMapView.setShowToFlyLine(settingSPUtils.isShowFlyLine());
    }


    /**
     * Sends one 16-byte packet per waypoint on a new thread, 50 ms apart, so 10 points take about
     * half a second. The drone acknowledges with type 3004, and data() starts the flight when the
     * acknowledged index reaches the last point.
     */
    @Override
    protected void sendPointData(final List<LngLat> lngLats) {
        super.sendPointData(lngLats);

        // The loop runs off the main thread; height is read again for each point.
        new Thread() {
            @Override
            public void run() {
                super.run();
                LGFlyLineBean flyLineBean;
                for (int i = 0; i < lngLats.size(); i++) {
                    byte[] cmd = new byte[16];
                    cmd[0] = (byte) 0x68;//头
                    cmd[1] = 0x04;// 命令号
                    cmd[2] = 0x0C;

                    flyLineBean = new LGFlyLineBean();
                    // Coordinates are scaled by 1e7 and stored as float.
                    flyLineBean.PointGpsLon = (float) (lngLats.get(i).getLongitude() * Math.pow(10, 7));
                    flyLineBean.PointGpsLat = (float) (lngLats.get(i).getLatitude() * Math.pow(10, 7));
                    flyLineBean.PointNum = i;
                    // The current plane height times 10, the same for every point; for example
                    // 12.3 gives 123. Speed 4 and time 2 are fixed.
                    flyLineBean.PointAltitude =(int) (height*10);
                    flyLineBean.PointSpeed = 4;
                    flyLineBean.PointTime = 2;
                    byte[] flyByte = LGDataUtils.convertFlyLine(flyLineBean);

                    System.arraycopy(flyByte, 0, cmd, 3, flyByte.length);
                    // XOR checksum over bytes 1..14
                    cmd[15] = (byte) (cmd[1] ^ cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^ cmd[10] ^ cmd[11] ^ cmd[12] ^ cmd[13] ^ cmd[14]);
                    // Each point packet has the same layout as the circle packet: three fixed
                    // bytes, 12 bytes of bean data, then the XOR checksum.
                    MyApplication.getInstance().writeTCPCmd(cmd);
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Shows the first active mode in this order: gesture photo, gesture video, track, follow,
     * around, far, sky, spiral, else the plain icon. With two modes active, the icon shows the
     * earlier one.
     */
    private void updateFunctionIcon() {
        if (functionPopupWindow.isGesturePhoto()) {
            functionBtn.setImageResource(R.drawable.icon_function_gesture);
        } else if (functionPopupWindow.isGestureVideo()) {
            functionBtn.setImageResource(R.drawable.icon_function_gesture_video);
        } else if (functionPopupWindow.isTrack()) {
            functionBtn.setImageResource(R.drawable.icon_function_track);
        } else if (functionPopupWindow.isFollow()) {
            functionBtn.setImageResource(R.drawable.icon_function_gps_follow);
        } else if (functionPopupWindow.isAround()) {
            functionBtn.setImageResource(R.drawable.icon_function_around);
        } else if (functionPopupWindow.isFarFly()) {
            functionBtn.setImageResource(R.drawable.icon_function_far);
        } else if (functionPopupWindow.isSkyFly()) {
            functionBtn.setImageResource(R.drawable.icon_function_sky);
        } else if (functionPopupWindow.isSpiralFly()) {
            functionBtn.setImageResource(R.drawable.icon_function_spiral);
        } else {
            functionBtn.setImageResource(R.drawable.icon_function);
        }
    }

    /**
     * Used by panorama start, by the fly-mode edges and landing in data(), and by the far, sky and
     * spiral starts.
     */
    public void cancelTrack() {
        // This does nothing unless tracking is running. NOTIFY_CLEAN_FOLLOW_RECT is queued to
        // arrive before NOTIFY_CLOSE_SEND_CONTROL.
        if (trackThread != null) {
            trackThread.cancel();
            trackThread = null;
            // The static image-follow flag is cleared along with the thread.
            TrackThread.isImageFollow = false;
            functionPopupWindow.setTrackState(false);
            followView.setTouch(false);
            FollowUtils.cancelPid();
            if (sendControlThread!=null)sendControlThread.setRotate(64);
            myHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT,200);
            myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL,1000);
        }

    }

    /**
     * Stops hand detection and unchecks both gesture items, but leaves their enabled state alone.
     */
    public void cancelGesture() {
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread= null;
            functionPopupWindow.setGestureVideoState(false);
            functionPopupWindow.setGesturePhotoState(false);
        }
    }

    // Handles drone telemetry and notifications and updates the flight views, alerts and sounds
    @Override
    public void data(int type, byte[] bytes) {
        // Type codes handled below: 2016 disconnect, 3009 point update, 3005 settings
        // acknowledgement, 4040 gimbal angle, 3004 waypoint acknowledgement and 3001 the frame
        // that drives most of the screen. Other types go only to the base.
        super.data(type, bytes);
        if (type == 2016) {//wifi断开连接状态
            LogRecordUtils.addLog("NOTIFY_WIFI_DISCONNECTED");
            if (isRecord)
                record(false);
            // The battery display restarts from 101, so the first frame after reconnecting redraws
            // it. The map circle returns to 300 from the low-battery 30, and the blink animations
            // on the four battery views are cancelled.
            lastBatPer = 101;
            lastRemotePer = 101;
            CustomMapView.CIRCLE_RADIUS = 300;
            lowPower = false;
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
            // The alert uses the raw height when it is at least 120, and otherwise the configured
            // return altitude. Setting currentMsg here keeps the sound and text from repeating
            // while this alert stays current.
            HyPointBean hyPointBean = LGDataUtils.convertHyPointBean(bytes);
            // Raw height, before unit conversion.
            float targetHeight = height;
            LogUtils.d(" PointGpsLon" + (hyPointBean.PointGpsLon / 1e7f) + "=====PointGpsLat===" + (hyPointBean.PointGpsLat / 1e7f));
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
            // The acknowledgement goes to SendSettingParamsUtils. When a save was pending,
            // waypoint markers are cleared, success is toasted and the pending flag reset.
            SendSettingParamsUtils.getInstance().sendSuccess();
            if (SendSettingParamsUtils.isSetSave) {
                if (myMapView != null)
                    myMapView.deleteAllPointMarker();
                showToast(R.string.set_successfully);
                SendSettingParamsUtils.isSetSave = false;
            }
        } else if (type == 4040) {
            // The byte is signed, so the bar receives values in -128..127.
            byte value = bytes[0];
            ptzSeekBar.setProgress(value);
        } else if (type == 3004) {
            // Acknowledgements carry the 0-based index. For example, with 5 points the
            // acknowledgement for index 4 gives 5, which matches the list size and starts the
            // waypoint flight.
            int index = ObjectUtils.toInt(bytes[0]) + 1;//航点从零开始
            LogUtils.d("", index);
            if (index == myMapView.getLngLatList().size()) {
                LogRecordUtils.addLog("航点发送完成");
                LogUtils.i("航点发送完成");
                // The start command is a one-second pulse: point value 1, back to 0 after 1000 ms,
                // then NOTIFY_CLOSE_SEND_CONTROL sent 1000 ms after that. The null check skips the
                // reset if the send thread is gone by then.
                startSendControl();
                ((SendHyControlThread) sendControlThread).setPointValue(1);
                myHandler.postDelayed(() -> {
                    if (sendControlThread != null) {
                        ((SendHyControlThread) sendControlThread).setPointValue(0);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                    }
                }, 1000);
            }
        } else if (type == 3001) {
            // curTime is reused below for the power and GPS log throttles.
            long curTime = System.currentTimeMillis();
            if (curTime - lastSave9CInfoTime > 1000) {
                LogRecordUtils.addLog("功能字8B:" + lgPlaneBean.toString());
                LogRecordUtils.addLog("功能字8C:" + lgPlaneGpsBean.toString());
                LogRecordUtils.addLog("功能字9D:" + lgPlaneGpsBean2.toString());
                LogRecordUtils.addLog("功能字9B:" + sjHyInfo9BBean.toString());
                LogRecordUtils.addLog("功能字9C:" + sjHyInfo9CBean.toString());
                lastSave9CInfoTime = curTime;
            }
            // Raw plane coordinates, refreshed on each frame.
            locationInfo.setText(String.format("lon:%s , lat:%s", nowPlaneLon, nowPlaneLat));
            // Icon and menu states per FlyMode; values outside 0..4 change nothing in this switch.
            // Mode 1 also ends follow, tracking and gestures, and modes 2..4 clear the go-home
            // flag on the control thread.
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

            // These four flags are rebuilt from FlyMode on each frame, so a local change such as
            // isGoHome in go_home_btn lasts only until the next frame.
            isGoHome = lgPlaneBean.FlyMode == 1;
            isFollow = lgPlaneBean.FlyMode == 2;
            isSurround = lgPlaneBean.FlyMode == 3;
            isPointFlight = lgPlaneBean.FlyMode == 4;
            // Lets the map know waypoint flight is on, from FlyMode 4.
            myMapView.setPointFlying(isPointFlight);

            // Edges out of 0 into 1, 2 or 3 cancel tracking and gestures, drop panorama to single
            // photo and disable the panorama choice. The reverse edges back to 0 re-enable the
            // menus. A change between two non-zero modes matches none of these.
            if ((lastFlyMode == 0 && lgPlaneBean.FlyMode == 1)) {
                cancelTrack();
                cancelGesture();
                if (isFollow && sendFollowThread.isFollow()) {
                    isFollow = false;
                    sendFollowThread.setFollow(false);
                }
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
            // Leaving go-home re-enables the flight items and the panorama choice.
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

            // The icon is refreshed only when FlyMode changed.
            if (lgPlaneBean.FlyMode != lastFlyMode) {
                updateFunctionIcon();
            }

            // Waypoint start and end are toasted on the edge; finishing also tells the map the
            // flight is over. Surround start and end are toasted only when no waypoint edge
            // matched.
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

            // isShowGPSLose keeps NOTIFY_GPS_LOSE from being posted more than once per loss. GPS
            // counts as back when modeGps is 1 or at least 9 satellites are seen, and that also
            // removes a pending NOTIFY_GPS_LOSE.
            if (lastModeGps == 1 && lgPlaneBean.modeGps != 1 && !isShowGPSLose && !isSearchGPS) {
                isShowGPSLose = true;
                myHandler.sendEmptyMessage(NOTIFY_GPS_LOSE);
            } else if (lastModeGps != 1 && (lgPlaneBean.modeGps == 1 || lgPlaneBean.GpsNum >= 9)
                    && isShowGPSLose) {
                isShowGPSLose = false;
                myHandler.removeMessages(NOTIFY_GPS_LOSE);
                if (isShowGPS) {
                    isShowGPS = false;
                    showToast(R.string.GPS信号已恢复);
                }
            }

            // Low battery: the icon blinks, the map circle shrinks to 30, and waypoint flight is
            // cancelled with a pulse on each such frame.
            if (lgPlaneBean.LowBat != 0) {
                planeVoltageIv.setImageResource(R.drawable.ic_plane_v);
                // The blink starts once; the null check keeps later frames from restarting it.
                if (planeVoltageIv.getAnimation() == null) {
                    planeVoltageIv.startAnimation(getTwinkleAnimation());
                    planeVoltageTv.startAnimation(getTwinkleAnimation());
                }
                // Toasted on the step into 3 only.
                if (lastLowBat != 3 && lgPlaneBean.LowBat == 3) {
                    showToast(R.string.低电保护_强制下降);
                }
                // Restored to 300 on disconnect.
                CustomMapView.CIRCLE_RADIUS = 30;
                lastLowBat = lgPlaneBean.LowBat;
                // In waypoint flight a low battery cancels the mission. The cancel value is held at
                // 1 for one second, then set back to 0, and NOTIFY_CLOSE_SEND_CONTROL is queued a
                // second later.
                if (lgPlaneBean.FlyMode == 4) {
                    startSendControl();
                    ((SendHyControlThread) sendControlThread).setCancelValue(1);
                    myHandler.postDelayed(() -> {
                        if (sendControlThread != null) {
                            ((SendHyControlThread) sendControlThread).setCancelValue(0);
                            myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                        }
                    }, 1000);
                }
                lowPower = true;
            } else {
                lowPower = false;
                // The icon follows falling values only: this branch runs when BatVal drops below
                // lastBatPer. For example 87 after 101 draws and stores 87, and a later 88 keeps
                // 87 on screen.
                if (lastBatPer > lgPlaneBean.BatVal && !lowPower) {
                    // The top level compares sjHyInfo9CBean.BatPer with 75, and the lower levels
                    // compare BatVal with 50, 25 and 0. Each level also cancels a blink left from
                    // low battery.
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
                    // BatVal 0 matches no level but is still stored, so the text shows 0%.
                    lastBatPer = lgPlaneBean.BatVal;
                }
            }
            // The bar and text use lastBatPer, not the raw reading.
            voltageSeekBar.setLowPower(lowPower);
            voltageSeekBar.setProgress(lastBatPer);
            planeVoltageTv.setText(String.format("%s%s", lastBatPer, "%"));

            // For example BatVal 1110 shows "11.1V".
            electricityTv.setText(String.format("%s%s", sjHyInfo9CBean.BatVal / 100f, "V"));

            // Drone types 9 and 10 toast on each frame while BatLegal is 0 and the plane is not
            // flying (Armed != 2).
            if ((SJBaseApplication.DRONE_TYPE == 9) || (SJBaseApplication.DRONE_TYPE == 10)) {
                if (sjHyInfo9CBean.BatLegal == 0 && (lgPlaneBean.Armed != 2)) {
                    showBatLegalToast();
                }
            }

            // RcFastMode 0, 1 and 2 show white labels; any other value shows the fast label in
            // red.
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

            // Four bands: below 25, below 50, below 75, else the top icon; for example 60 gives
            // ic_remote_control_3. Each band clears any animation left on these views.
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
            // Stored for the disconnect reset; nothing in this method compares it.
            lastRemotePer = sjHyInfo9CBean.RmoteVol;

            // One power log line about once per second.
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
            // angleView gets the raw distance; the text views get converted values. The m/s
            // setting converts nothing, and km/h converts only the horizontal speed.
            angleView.setDistance(tmpD);
            switch (unitType) {
                case SettingSPUtils.UNIT_BRITISH_SYSTEM://MPH
                    tmpH = TransformationUtils.toMPH(tmpH);
                    tmpD = TransformationUtils.toMPH(tmpD);
                    tmpHS = TransformationUtils.toMPH(tmpHS);
                    tmpVS = TransformationUtils.toMPH(tmpVS);
                    break;
                case SettingSPUtils.UNIT_METRIC_SYSTEM_KMH://KMH
                    tmpHS = TransformationUtils.toKMH(tmpHS);
                    break;
                default:
                    break;
            }
            // showFloat formats the converted value into each label's pattern.
            distanceTv.setText(TransformationUtils.showFloat("D %s", tmpD));
            heightTv.setText(TransformationUtils.showFloat("H %s", tmpH));
            horizontalSpeedTv.setText(TransformationUtils.showFloat("DS %s", tmpHS));
            verticalSpeedTv.setText(TransformationUtils.showFloat("VS %s", tmpVS));

            String current = String.format("单位类型：%s   D:%s H:%s DS:%s VS:%s", unitType,
                    TransformationUtils.showFloat(tmpD), TransformationUtils.showFloat(tmpH),
                    TransformationUtils.showFloat(tmpHS), TransformationUtils.showFloat(tmpVS));
            // The log gets a line only when the formatted values change.
            if (!current.equals(lastDistanceInfo)) {
                LogRecordUtils.addLog(current);
            }
            lastDistanceInfo = current;

            // The limit is compared after conversion, so it is 120 in whatever unit is displayed.
            if (tmpH > 120) {
                heightHint.setVisibility(View.VISIBLE);
            } else {
                heightHint.setVisibility(View.GONE);
            }

            // GpsNum of 5 or more turns the GPS icon green.
            gpsStatus = lgPlaneBean.GpsNum;
            gpsNumberTv.setText(String.valueOf(lgPlaneBean.GpsNum));
            gpsNumberTv.setVisibility(View.VISIBLE);
            if (lgPlaneBean.GpsNum >= 5) {
                gpsStatusIv.setImageResource(R.drawable.ic_gps_green);
            } else {
                gpsStatusIv.setImageResource(R.drawable.ic_gps);
            }

            // Take-off and landing are detected from Armed reaching or leaving 2, compared with
            // isFlying from the previous frame; flight recording starts and stops on these edges.
            // The take-off marker is placed once per flight, and only with a non-zero position and
            // an initialised map.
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
            // isUnlock covers any Armed value above 0, flying or not.
            isFlying = lgPlaneBean.Armed == 2;
            isUnlock = lgPlaneBean.Armed > 0;
            if (isFlying) {
                toFlyBtn.setImageResource(R.drawable.ic_to_land_off);
            } else {
                toFlyBtn.setImageResource(R.drawable.ic_to_fly_off);
            }

            // Entering return step 3 records the start time. The prompt to lower the plane starts
            // 20 s later and is then attempted on each frame while horizontal speed is under 5 and
            // distance over 100 in display units; showReduceToast throttles it.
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

            // A non-zero PTZadj asks the application for the gimbal angle on each frame.
            if (lgPlaneBean.PTZadj != 0) {//云台校准状态
                MyApplication.getPTZAngle();
            }

            // On the ground, the compass dialog is needed when either magnetometer axis is
            // uncalibrated: step 3 for XY, step 4 when only Z remains. It is not created during
            // the first 11 frames. When both axes report calibrated, it is replaced by a
            // completion dialog shown for 3 s.
            if (!isFlying) {
                if (lgPlaneBean.MagXYCalib == 0 || lgPlaneBean.MagZCalib == 0) {
                    // Once created, the dialog object is reused for later calibrations.
                    if (calibrationDialog == null && !isFirst) {
                        calibrationDialog = new SJCalibrationDialog(this);
                    }
                    if (calibrationDialog != null) {
                        calibrationDialog.setStepCmd(lgPlaneBean.MagXYCalib == 0 ? 3 : 4);
                        if (!calibrationDialog.isShowing()) {
                            calibrationDialog.show();
                        }
                    }
                } else {
                    // The completion dialog appears only if the calibration dialog was actually
                    // showing.
                    if (calibrationDialog != null && calibrationDialog.isShowing() && !isFirst) {
                        calibrationDialog.dismiss();
                        CalibrationCompleteDialog calibrationCompleteDialog = new CalibrationCompleteDialog(this);
                        calibrationCompleteDialog.show();
                        myHandler.postDelayed(calibrationCompleteDialog::dismiss, 3000);
                    }
                }
            }
            // InsCalib 0 plus the stick positions chooses the dialog: throttle below 127 with yaw
            // above 127 opens the factory reset dialog, both above 127 the level calibration.
            if (!isFlying) {
                if (lgPlaneBean.InsCalib == 0) {//校准
                    if (sjHyInfo9BBean.getThor() < 127 && sjHyInfo9BBean.getYaw() > 127) {//恢复出厂设置
                        if (gyroscopeF7Dialog != null && gyroscopeF7Dialog.isShowing()) {
                            // An open six-axis dialog returns from data() here, which skips the
                            // rest of this frame, including the message choice and the last*
                            // updates.
                            return;
                        }
                        if (resetCalibrationDialog == null && !isFirst) {
                            resetCalibrationDialog = new ResetCalibrationDialog(this);
                        }
                        if (resetCalibrationDialog != null && !resetCalibrationDialog.isShowing())
                            resetCalibrationDialog.show();
                    } else if (sjHyInfo9BBean.getThor() > 127 && sjHyInfo9BBean.getYaw() > 127) {//水平校准
                        if (gyroscopeF7Dialog != null && gyroscopeF7Dialog.isShowing()) {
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
                    // isLevelDismiss lets MESSAGE_LEVEL_DISMISS be queued only once, 1.5 s later.
                    // Removing before sending keeps a single copy pending.
                    if (levelCalibrationDialog != null && levelCalibrationDialog.isShowing() && !isLevelDismiss) {
                        isLevelDismiss = true;
                        myHandler.removeMessages(MESSAGE_LEVEL_DISMISS);
                        myHandler.sendEmptyMessageDelayed(MESSAGE_LEVEL_DISMISS, 1500);
                    }
                    if (resetCalibrationDialog != null && resetCalibrationDialog.isShowing() && !isLevelDismiss) {
                        isLevelDismiss = true;
                        myHandler.removeMessages(MESSAGE_LEVEL_DISMISS);
                        myHandler.sendEmptyMessageDelayed(MESSAGE_LEVEL_DISMISS, 1500);
                    }
                }
            }

            // While no alert is held, indoor mode shows attitude mode unless GPS mode is active or
            // a search is running. Outdoor mode shows GPS mode and re-enables the flight items.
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
            // 14 keeps whatever message was chosen before. The search lasts while GPS is not fine
            // outdoors, whichever message shows.
            isSearchGPS = lgPlaneBean.GpsFine == 0 && sjHyInfo9CBean.IndoorMode == 0;
            // A no-fly take-off ban shows first in this chain; with the remote below 14% the chain
            // leaves currentMsg as it was.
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
            // LowBat 2 while flying outdoors shows the forced-return text; LowBat 1, or 2 in other
            // cases, shows the plain low-voltage text.
            if (lgPlaneBean.LowBat == 1) {
                currentMsg = R.string.无人机电压低;
            } else if (lgPlaneBean.LowBat == 2 && lgPlaneBean.Armed == 2 && sjHyInfo9CBean.IndoorMode == 0) {
                currentMsg = R.string.无人机电压低_正强行返航;
            } else if (lgPlaneBean.LowBat == 2) {
                currentMsg = R.string.无人机电压低;
            }

            // Barometer, height-limit and distance-limit messages replace whatever was chosen
            // above, in that order.
            if (lgPlaneBean.BaroInitOk == 0) {
                currentMsg = R.string.气压计异常;
            }
            if (sjHyInfo9CBean.HeighLimt == 1) {
                currentMsg = R.string.到达高度限制;
            }
            if (sjHyInfo9CBean.DistanceLimit == 1) {
                currentMsg = R.string.到达限制距离;
            }

            // Fly-mode chain; only the first matching branch runs. Starting far, sky or spiral fly
            // (0 to 1) switches to normal recording, starts it through the shutter if not already
            // recording, and disables the other modes. Ending (1 to 0) or completing (1 to 2)
            // stops a running recording and re-enables them. A mode already running when the
            // screen opens is not treated as a start.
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
                // Pitch and roll both at 127 when leaving waypoint flight count as completed; any
                // other values count as cancelled.
                if (sjHyInfo9BBean.getPitch() == 127 && sjHyInfo9BBean.getRoll() == 127)
                    currentMsg = R.string.完成航点飞行;
                else
                    currentMsg = R.string.取消航点飞行;
            } else if (lgPlaneBean.FlyMode == 2) {
                currentMsg = R.string.跟随;
            } else if (lastFlyMode == 2 && lgPlaneBean.FlyMode == 0) {
                currentMsg = R.string.退出跟随;
            } else if (lgPlaneBean.Takeoff == 1) {
                // The take-off message is reached only when no fly-mode branch above matched.
                currentMsg = R.string.起飞;
            } else if (sjHyInfo9CBean.FarFlySta == 1 && lastFarFly == 0) {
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

                // Recording starts only when not already running; a recording already in progress
                // is kept.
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
                SwitchCameraModePopupWindow.isPanoramicEnabled = true;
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

            // Calibration chain: emergency stop first, then the InsCalib prompts for the ground,
            // the level success on the InsCalib 0 to 1 edge, the compass prompt and its success
            // edge, and finally motor protection.
            if (lgPlaneBean.CurrOver == 3) {
                currentMsg = R.string.紧急停止;
            } else if (lgPlaneBean.InsCalib == 0) {//校准
                if (sjHyInfo9BBean.getThor() < 127 && sjHyInfo9BBean.getYaw() > 127 && !isUnlock) {//恢复出厂设置
                    currentMsg = R.string.把飞机放在水平地面恢复出厂设置;
                } else if (sjHyInfo9BBean.getThor() > 127 && sjHyInfo9BBean.getYaw() > 127 && !isUnlock) {//水平校准
                    currentMsg = R.string.把飞机放在水平地面进行陀螺仪校准;
                }
            } else if (lgPlaneBean.InsCalib == 1 && lastInsCalib == 0) {//陀螺仪校准成功
                // The success text follows only the level prompt, not the factory reset prompt.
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

            // The compass fault message needs MagInitOkValue of at least 100 on the ground;
            // starting a calibration resets the counter to 0.
            if (lgPlaneBean.MagInitOk == 0 && !isFlying && MagInitOkValue >= 100) {//指南针状态异常
                currentMsg = R.string.指南针异常;
            }
            if (lgPlaneBean.MagXYCalib == 0 || lgPlaneBean.MagZCalib == 0) {
                MagInitOkValue = 0;
            }

            if (lastMsg != currentMsg) {
                if (showTextAlert) {
                    if (currentMsg == R.string.返航警告) {
                        if (tmpH >= 120) {
                            planeAlertTv.setText(String.format(getString(R.string.返航警告), tmpH));
                        } else {
                            planeAlertTv.setText(String.format(getString(R.string.返航警告), SettingSPUtils.getInstance().getReturnAltitude()));
                        }
                    } else {
                        planeAlertTv.setText(currentMsg);
                    }
                    showDefaultMessage = false;
                    myHandler.removeMessages(NOTIFY_SHOW_DEFAULT_MESSAGE);
                    // Removing before sending keeps a single NOTIFY_SHOW_DEFAULT_MESSAGE pending,
                    // so the 5 s window restarts with each new alert.
                    myHandler.sendEmptyMessageDelayed(NOTIFY_SHOW_DEFAULT_MESSAGE, 5000);
                    LogRecordUtils.addLog(planeAlertTv.getText().toString());
                }
                // Sounds play only on a message change. GPS and attitude mode sounds also need
                // IndoorMode unchanged from the last frame, so an indoor-mode switch does not
                // announce. Messages not listed play nothing.
                if (playAudio) {
                    switch (currentMsg) {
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
            // The previous-frame values are stored here, after the comparisons above that read
            // them; moving these lines earlier would break the edge tests in this frame.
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


            // The remote's photo button fires on the Photo edge to 1 when not recording and no
            // photo animation is running. A non-photo mode is first switched to single photo; in
            // photo mode with burst or panorama the mode is kept and the shutter still fires.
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
                if (videoCount > 10) {
                    isFirst = false;
                }
            }
            // Remote record sync: runs after the first 10 frames, while the shutter is enabled,
            // when VideoOn changes and the local state differs. The shutter click then toggles
            // isRecord through onClick.
            if (lgPlaneBean.VideoOn != lastVideo && shutBtn.isEnabled() && !isFirst) {
                isPhoto = false;
                // VideoOn and Camera must agree: both 1 to start when idle, both 0 to stop when
                // recording.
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
            // Stored after the two shutter checks above.
            lastPhoto = lgPlaneBean.Photo;
            lastVideo = lgPlaneBean.VideoOn;
            if (angleView != null)
                angleView.setDroneAngle(nowPlaneAngle);
            // A latitude or longitude of 0 is treated as no fix; the map, the angle view and the
            // saved last location are updated only when both are non-zero.
            if (0 != nowPlaneLat && 0 != nowPlaneLon) {
                myMapView.setDroneLocation(nowPlaneLon, nowPlaneLat, nowPlaneAngle);
                if (angleView != null)
                    angleView.setDroneInfo(nowPlaneLat, nowPlaneLon);
                // The saved position is what windows_btn and the refresh dialog read back later.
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
                // One location log line about once per second.
                if (curTime - lastSaveGPSInfoTime > 1000) {
                    LogRecordUtils.addLog(currLocation);
                    lastSaveGPSInfoTime = curTime;
                }
            }
            if (sjHyInfo9CBean.ZoomInOut == 2) {//放大
                // A zoom-in frame first stops any zoom-out timer, then starts its own timer unless
                // one is already running.
                if (null != zoomOutTimer) {
                    zoomOutTimer.cancel();
                    zoomOutTimer = null;
                }
                if (null == zoomInTimer) {
                    zoomInTimer = new Timer();
                    // ZoomInOut 2 grows the scale through zoomInTimer. The timer ticks every 2 ms
                    // and adds 0.0002, about 0.1 per second, so going from 1x to 16x takes roughly
                    // 150 s. mScaleFactor changes on the timer thread and is clamped at 16.
                    zoomInTimer.schedule(new TimerTask() {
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
                if (null != zoomInTimer) {
                    zoomInTimer.cancel();
                    zoomInTimer = null;
                }
                // Mirror of zoom-in: 0.0002 less every 2 ms down to 1x, so going from 16x to 1x
                // also takes about 150 s.
                if (null == zoomOutTimer) {
                    zoomOutTimer = new Timer();
                    zoomOutTimer.schedule(new TimerTask() {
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
                // Any other ZoomInOut value stops both timers and leaves mScaleFactor where it
                // reached.
                count = 0;
                if (null != zoomInTimer) {
                    zoomInTimer.cancel();
                    zoomInTimer = null;
                }
                if (null != zoomOutTimer) {
                    zoomOutTimer.cancel();
                    zoomOutTimer = null;
                }
            }
            // Stored but not compared in this method.
            lastZoomInOut = sjHyInfo9CBean.ZoomInOut;

            // On the ground, the six-axis dialog is shown once while MagNeedCal is 1 and both
            // magnetometer axes are calibrated; any other ground frame drops it, so it can be
            // created again. In flight the dialog is left as it is.
            if (!isFlying) {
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

            // For example, a distance setting of 50 cancels surround beyond 100. The cancel pulse
            // repeats on each frame while the plane is still too far.
            if (isSurround && tmpD > SettingSPUtils.getInstance().getDistance() * 2) {
                LogRecordUtils.addLog("判断距离大于设置距离取消环绕");
                startSendControl();
                ((SendHyControlThread) sendControlThread).setCancelValue(1);
                myHandler.postDelayed(() -> {
                    if (sendControlThread != null) {
                        ((SendHyControlThread) sendControlThread).setCancelValue(0);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                    }
                }, 1000);
            }
            // Interference below 200 is green, 200 to 899 yellow, and 900 or more red.
            magneticTv.setText(String.valueOf(sjHyInfo9CBean.MagInterference));
            if (sjHyInfo9CBean.MagInterference < 200) {
                magneticIv.setBackgroundResource(R.drawable.ic_magnetic_green);
            } else if (sjHyInfo9CBean.MagInterference >= 200 && sjHyInfo9CBean.MagInterference < 900) {
                magneticIv.setBackgroundResource(R.drawable.ic_magnetic_yellow);
            } else {
                magneticIv.setBackgroundResource(R.drawable.ic_magnetic_red);
            }
            // This assignment comes after this frame's display check and lastMsg update, so it
            // reaches planeAlertTv on a later frame, if nothing earlier in that frame replaces it.
            if (sjHyInfo9CBean.MagInterference > 900) {
                currentMsg = R.string.指南针受到干扰_打开螺旋桨臂_移动无人机或者校准指南针;
            }
            // Drone types 5 and 9: obstacle avoidance counts as on while SportMode is not 1. The
            // open and close toasts fire on the change into 0 or into 1.
            if ((SJBaseApplication.DRONE_TYPE == 5) || (SJBaseApplication.DRONE_TYPE == 9)) {
                functionPopupWindow.setOAState(sjHyInfo9CBean.SportMode != 1);
                if (sjHyInfo9CBean.SportMode == 0 && lastSportMode != 0) {
                    showObstacleAvoidanceOpenToast();
                }
                // lastSportMode2 is written together with lastSportMode, so both hold the same
                // value.
                if (sjHyInfo9CBean.SportMode == 1 && lastSportMode2 != 1) {
                    showObstacleAvoidanceCloseToast();
                }
                lastSportMode = sjHyInfo9CBean.SportMode;
                lastSportMode2 = sjHyInfo9CBean.SportMode;
            }
        }
    }

    /**
     * Handles the ids queued by this class plus NOTIFY_DETECTOR_HAND_PHOTO and 180502, which are
     * not defined here. The base handles each message first.
     */
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case NOTIFY_HIDE_TEXT_ALERT:
                planeAlertTv.setText("");
                planeAlertTv.setVisibility(View.GONE);
                break;
            // A hand-gesture photo: the mode is switched to single photo if needed and the shutter
            // is fired.
            case NOTIFY_DETECTOR_HAND_PHOTO:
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
                break;
            case NOTIFY_SHOW_DEFAULT_MESSAGE:
                // Clears the alert text and re-enables the default message, but leaves the view
                // visible. NOTIFY_HIDE_TEXT_ALERT clears the text and also hides it.
                showDefaultMessage = true;
                planeAlertTv.setText("");
                break;
            // Whichever calibration dialog is open is closed and released, and isLevelDismiss is
            // cleared for the next success.
            case MESSAGE_LEVEL_DISMISS:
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
            // Forces plain recording mode and fires the shutter, which toggles recording.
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
            // While GPS is still lost this toasts and queues itself again 5 s later; once data()
            // clears isShowGPSLose, the next run stops the loop.
            case NOTIFY_GPS_LOSE:
                if (isShowGPSLose) {
                    isShowGPS = true;
                    showToast(R.string.GPS信号丢失_请小心飞行);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_GPS_LOSE, 5000);
                }
                break;
            // Far, sky, spiral and PTZ_H flags are cleared a second after they were raised; a
            // control thread that is already gone is skipped.
            case MESSAGE_FAR_FLY:
                if (sendControlThread != null) {
                    ((SendHyControlThread) sendControlThread).setFarFly(0);
                }
                break;
            case MESSAGE_SKY_FLY:
                if (sendControlThread != null) {
                    ((SendHyControlThread) sendControlThread).setSkyFly(0);
                }
                break;
            case MESSAGE_SPIRAL_FLY:
                if (sendControlThread != null) {
                    ((SendHyControlThread) sendControlThread).setSpiralFly(0);
                }
                break;
            case NOTIFY_PTZ_H:
                if (sendControlThread != null) {
                    ((SendHyControlThread) sendControlThread).setPTZ_H(0);
                }
                break;
            // While recording: stop now and queue a second run. On that run recording is off, so
            // the click starts a new one and the loop ends. The net effect is stop, wait 2 s,
            // start.
            case MESSAGE_WHAT_DELAYED:
                if (isRecord) {
                    shutBtn.callOnClick();
                    myHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_DELAYED, 2000);
                } else {
                    shutBtn.callOnClick();
                }
                break;
        }
    }
    
    /**
     * Custom centred toast with a sound; the close toast below has no sound.
     */
    private void showObstacleAvoidanceOpenToast() {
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

    /**
     * Shown on each frame that data() finds an unapproved battery, so toasts can queue.
     */
    private void showBatLegalToast() {
        Toast toast = new Toast(getContext());
        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.layout_batlegal_toast, null);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * With an existing toast and the show flag clear, the toast is replaced and the flag held for
     * 2000 ms. With no toast yet, one is created and the flag held for 1000 ms. While the flag is
     * set, nothing is shown.
     */
    private void showReduceToast() {
        // cancel() removes the previous toast before a new one takes its place.
        if (mReduceToast != null && !isReduceToastShow) {
            mReduceToast.cancel();
            mReduceToast = null;
            mReduceToast = Toast.makeText(getContext(), R.string.请手动降低飞行器高度, Toast.LENGTH_SHORT);
            mReduceToast.show();
            isReduceToastShow = true;
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReduceToastShow = false;
                }
            }, 2000);
        } else if (mReduceToast == null) {
            // First prompt of the screen's lifetime.
            mReduceToast = Toast.makeText(getContext(), R.string.请手动降低飞行器高度, Toast.LENGTH_SHORT);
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

    /**
     * Highlights one photo sub-mode button; any mode other than SINGLE or MULTIPLE_3 selects
     * panorama.
     */
    public void changePhotoUI() {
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

    /**
     * Highlights one record button; any mode other than DELAY or SLOW selects common.
     */
    private void changeRecordUI() {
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
        // Sets isPhoto, the switch icon, the visible row and a plain PHOTO or RECORD shutter.
        // Callers that need SCALE for panorama, slow or time-lapse switch the shutter afterwards,
        // as onMessage does.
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

    /**
     * Registers mGNSSCallback on Android 7.0 (API 24) and later; older versions get no phone
     * satellite count. The platform requires fine-location permission for this registration.
     */
    private void initLocation() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The callback is registered on the calling thread, so onCreate's main thread receives the
        // updates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locationManager.registerGnssStatusCallback(mGNSSCallback);
        }
    }
}
