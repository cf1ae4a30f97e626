/*
 * Drives a drone from a video-play activity: it turns telemetry and device frames into map, gauge,
 * SD-card and dialog updates, and turns user gestures into flight commands. Parsed telemetry
 * arrives through data(int, byte[]) and raw device frames through onReceiveData. Commands are sent
 * by setting values on a control thread that startSendControl creates on demand. The values are
 * cleared later by delayed myHandler messages. myHandler also runs the timed sequences: the
 * no-data watchdog, the gesture countdown, the photo-receive progress and target-follow updates.
 * Any code it does not handle goes to onHandleMessage for subclasses. onCreate builds the views
 * and threads, onResume and onPause pair the EventBus registration, and onDestroy cancels the
 * threads and nulls them.
 */
package com.sj.baselibrary.base;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sj.baselibrary.R;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.hisi.HisiDataObserver;
import com.sj.baselibrary.hisi.SendDataManager;
import com.sj.baselibrary.live.kwai.KwaiManager;
import com.sj.baselibrary.live.manager.LiveManager;
import com.sj.baselibrary.live.tiktok.TikTokDialog;
import com.sj.baselibrary.live.tiktok.TikTokManager;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.model.ProtocolEnum;
import com.sj.baselibrary.music.EditModeView;
import com.sj.baselibrary.thread.BaseControlThread;
import com.sj.baselibrary.thread.BaseFollowThread;
import com.sj.baselibrary.thread.DetectorHandThread;
import com.sj.baselibrary.thread.SJStuntThread;
import com.sj.baselibrary.thread.SendControlThread;
import com.sj.baselibrary.thread.SendFollowThread;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.sj.baselibrary.thread.SendHyFollowThread;
import com.sj.baselibrary.thread.TrackThread;
import com.sj.baselibrary.utils.CompassUtils;
import com.sj.baselibrary.utils.FlightRecordUtils;
import com.sj.baselibrary.utils.FollowUtils;
import com.sj.baselibrary.utils.ModuleUtils;
import com.sj.baselibrary.utils.PanoramicRotateManager;
import com.sj.baselibrary.utils.SendSettingParamsUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.sj.baselibrary.utils.SoundPoolUtils;
import com.sj.baselibrary.utils.TFCardUtils;
import com.sj.baselibrary.utils.TipControlUtils;
import com.sj.baselibrary.utils.TransformationUtils;
import com.sj.baselibrary.view.CalibrationDialog;
import com.sj.baselibrary.view.CustomMapView;
import com.sj.baselibrary.view.DisCalibrationDialog;
import com.sj.baselibrary.view.DroneAngleView;
import com.sj.baselibrary.view.FilterDialog;
import com.sj.baselibrary.view.FollowView;
import com.sj.baselibrary.view.ImageAdjustDialog;
import com.sj.baselibrary.view.LevelCalibrationDialog;
import com.sj.baselibrary.view.LongDistanceWarnPopupWindow;
import com.sj.baselibrary.view.PTZDialog;
import com.sj.baselibrary.view.PTZPitchDialog;
import com.sj.baselibrary.view.PTZReadyStatsDialog;
import com.sj.baselibrary.view.PTZRollDialog;
import com.sj.baselibrary.view.PTZYawDialog;
import com.sj.baselibrary.view.PhotoAnimView;
import com.sj.baselibrary.view.RefreshDialog;
import com.sj.baselibrary.view.SJUnLookDialog;
import com.sj.baselibrary.view.UnLockDialog;
import com.sj.baselibrary.view.UnLookDialog;
import com.sj.baselibrary.view.ZoomDialog;
import com.sj.convert.DataUtils;
import com.sj.convert.model.FlyInfo;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BasePlayActivity;
import com.valdelix.baselibrary.connect.image.TakePictureManager;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.ParamsManager;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.GLTextureIdProvider;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnSavePicturesListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.baselibrary.utils.ScreenUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Base activity for drone control: video, flight commands, map and device status.
 */
public class BaseControlActivity extends BasePlayActivity implements AnalysisListener, BaseFollowThread.OnLocationChangedListener, HisiDataObserver.HisiDataListener {

    /**
     * The constant GPS_FOLLOW_DISTANCE_MAX.
     */
    public static final int GPS_FOLLOW_DISTANCE_MAX = 50;
    /**
     * Bounds for the 0.5 zoom steps driven by the stick zoom flag in telemetry type 4037. A step
     * up is taken only while the current zoom is below 5.0, and a step down only while it is above
     * 1.0. For example, 4.5 steps to 5.0, and a further zoom-in is then ignored.
     */
    public static final float MAX_ZOOM = 5.0f;
    public static final float MIN_ZOOM = 1.0f;
    /**
     * Message codes for myHandler. NOTIFY_CLOSE_SEND_CONTROL, NOTIFY_PTZ_READY and
     * NOTIFY_TYPE_UNLOCK have no case in handleMessage, so they reach onHandleMessage through the
     * default branch.
     */
    public static final int NOTIFY_CLEAN_FOLLOW_RECT = 5014;
    public static final int NOTIFY_CLOSE_SEND_CONTROL = 5011;
    private static final int NOTIFY_CONTINUE_DETECTOR = 5013;
    public static final int NOTIFY_DETECTOR_HAND_PHOTO = 5012;
    private static final int NOTIFY_DEVICE_RECONNECTED = 5037;
    private static final int NOTIFY_PHOTO_ANIM = 5035;
    private static final int NOTIFY_PTZ_READY = 5034;
    private static final int NOTIFY_TO_DIALOG_DISSMISS = 5030;
    private static final int NOTIFY_TO_FLY = 5008;
    private static final int NOTIFY_TO_LAND = 5009;
    public static final int NOTIFY_TYPE_DISMISS = 3037;
    public static final int NOTIFY_TYPE_LOCK = 3036;
    public static final int NOTIFY_TYPE_STREAM_FPS_INFO = 5018;
    public static final int NOTIFY_TYPE_UNLOCK = 3035;
    private static final float PHOTO_ANIM_TIME = 6000.0f;

    /**
     * Static, so the flight state is shared across instances. Telemetry 4037 sets it, from
     * getPlacSt() above 1. The dialogs read it to choose between the take-off and landing actions.
     */
    public static boolean isFlying;
    /**
     * Always assigned together with isFlying from the same getPlacSt() > 1 test.
     */
    public static boolean isUnlock;

    /**
     * First child of mLayout, taken as the video surface. Its background is faded out by message
     * 3004 once the first frame arrives.
     */
    public View glFrameView;
    /**
     * Small map added in onCreate. It starts invisible and is shown again when edit mode closes,
     * but only if angleView is not visible.
     */
    public CustomMapView myMapView;
    protected DroneAngleView angleView;

    public EditModeView editModeView;
    public LongDistanceWarnPopupWindow longDistanceWarnPopupWindow;

    public FollowView followView;
    public FlightRecordUtils flightRecordUtils;
    /**
     * Created lazily by startSendControl with the class matching the protocol. Every command path
     * calls startSendControl before writing values, and onDestroy cancels and nulls it.
     */
    public BaseControlThread sendControlThread;
    /**
     * Not created in this class. Every use here is null-checked, so hand detection is simply
     * skipped while it is absent.
     */
    public DetectorHandThread detectorHandThread;
    /**
     * Picked in onCreate by protocol. It supplies the phone location for the log line in 4033 and
     * is told to stop following in setDefaultStatus.
     */
    public BaseFollowThread sendFollowThread;
    public SJStuntThread mSjStuntThread;

    /**
     * Image-tracking worker, not created in this class. It receives each YUV frame and the
     * selected rectangle, and setDefaultStatus cancels it when the drone lands.
     */
    public TrackThread trackThread;
    public TipControlUtils tipControlUtils;

    /**
     * Calibration and status dialogs. They are created lazily by the data() cases that need them
     * and reused while they exist.
     */
    protected CalibrationDialog calibrationDialog;
    private DisCalibrationDialog disCalibrationDialog;
    private LevelCalibrationDialog levelCalibrationDialog;
    private PTZReadyStatsDialog readyStatsDialog;
    /**
     * Shared by the SD delete dialog and the format-progress cases 2020 to 2022, so progress text
     * lands in the dialog the user already has open.
     */
    public RefreshDialog refreshDialog;
    protected UnLockDialog unLockDialog;

    /**
     * Views used by the handler and data paths but not assigned in this class. They must be set
     * before the messages that use them arrive.
     */
    protected TextView handCountDownTv;
    protected PhotoAnimView photoAnimView;
    protected TextView photoReceiveTv;
    protected TextView sdStreamTv;
    protected TextView streamTv;
    protected View shutBtn;
    protected CustomButton toFlyBtn;

    /**
     * Last FlyInfo parsed from type 4037. Type 4033 passes it to onUpdateFlyInfo again before
     * handling distance data.
     */
    private FlyInfo flyInfo;
    /**
     * String form of the previous FlyInfo. A log entry is added only when the new string differs,
     * so identical telemetry does not flood the log.
     */
    private String lastFlyInfo;
    protected String lastDistanceInfo;
    protected String lastGPSInfo;
    /**
     * getPlacSt() from the previous 4037 packet. It is stored last, so the transition checks
     * compare the new value with this one.
     */
    private int lastPlacSt;
    /**
     * Counter from 0 to 100, advanced by NOTIFY_PHOTO_ANIM every 60 ms.
     */
    private int photoAnimProgress;

    /**
     * Metric telemetry values before unit conversion. All four are zero while not flying.
     */
    public float distance;
    public float height;
    public float horizontalSpeed;
    public float verticalSpeed;
    public int gpsNumber;
    public int gpsStatus;

    /**
     * One-hot stick flags rebuilt from zero on each 4037 packet. Per axis, value 1 sets the first
     * flag and value 2 the second.
     */
    public int rockerBack;
    public int rockerDown;
    public int rockerFont;
    public int rockerLeft;
    public int rockerLeftRotate;
    public int rockerRight;
    public int rockerRightRotate;
    public int rockerUp;

    /**
     * Degrees decoded from type 4034. A zero latitude or longitude is treated as no fix, so the
     * map and saved location are not touched.
     */
    public double nowPlaneLon = 0;
    public double nowPlaneLat = 0;
    public float nowPlaneAngle = 0;
    public int planeYAngle = 0;
    public int planeXAngle = 0;
    /**
     * Ratio between a 1280x720 frame and the screen, computed on the first follow selection. Touch
     * rectangles are multiplied by it to reach frame space, and tracker results are divided by it
     * to get back. For example, on a 2560 px wide screen it is 0.5: a touch at x=400 becomes 200
     * in the frame, and a tracker x of 200 is drawn at 400.
     */
    private double coefficientX = 0;
    private double coefficientY = 0;

    /**
     * Set when a target rectangle is chosen and cleared when the target is lost. Rotation commands
     * in 180601 are sent only while it is true.
     */
    private boolean isFollow = false;

    public boolean isGoHome = false;
    /**
     * One-shot flag, so the background fade is triggered by the first frame only.
     */
    private boolean showBackground = true;

    public boolean isPhoto = true;
    public boolean isRecord = false;
    public boolean isLaspVideo = false;

    /**
     * Chooses the conversion in 4033. Not reassigned in this class, so it stays at the British
     * default unless something else changes it.
     */
    protected int unitType = SettingSPUtils.UNIT_BRITISH_SYSTEM;
    /**
     * Set when the 15 s no-data watchdog fires. The next video frame clears it and posts
     * NOTIFY_DEVICE_RECONNECTED, which re-requests settings.
     */
    private boolean isDeviceDisconnected = false;

    private final List<Byte> flyingStats = new ArrayList<>();
    public boolean isPointFlight = false;
    protected boolean isShowing = false;

    /**
     * Mirrors telemetry: true while getPlacSt() is 1, false otherwise, and also toggled by the
     * unlock dialog buttons. Under HACK_FLY it decides whether the slide sends a lock value or an
     * unlock value.
     */
    protected boolean isLockClick = false;
    private FilterType typeSel = FilterType.SOURCE;
    protected boolean isFlySlide = false;
    protected boolean isLockClickPhone = false;
    /**
     * Reset to 0 when the user confirms a format. The first 0x11 reply moves it to 1 with
     * compareAndSet, so the success toast appears once per format request even if replies repeat.
     */
    private final AtomicInteger tfcardFormat = new AtomicInteger(0);

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. All UI
     * changes from telemetry, timers and threads are posted through it.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2016://视频流无数据，视为设备断开
                    // Losing the stream clears the cached flight states and forwards 2016 into
                    // data(), which leaves the watchdog unarmed until new data arrives.
                    flyingStats.clear();
                    isDeviceDisconnected = true;
                    data(2016, null);
                    break;
                case 3004://淡出画面背景
                    // Animates the background alpha from 255 down to 0 over 1.5 s, revealing the
                    // video under the placeholder.
                    Drawable background = glFrameView.getBackground();
                    ValueAnimator animator = ValueAnimator.ofInt(255, 0);
                    animator.setDuration(1500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            background.setAlpha((Integer) animation.getAnimatedValue());
                        }
                    });
                    animator.start();
                    break;
                case NOTIFY_TO_FLY:
                    // Arrives 1 s after a take-off pulse. It clears the fly value, re-enables the
                    // button, and leaves exactly one NOTIFY_CLOSE_SEND_CONTROL pending 500 ms
                    // later.
                    if (sendControlThread != null) {
                        sendControlThread.setToFlyValue(0);
                    }
                    ViewUtils.setEnabledByAlpha(toFlyBtn, true);
                    myHandler.removeMessages(NOTIFY_CLOSE_SEND_CONTROL);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 500);
                    break;
                case NOTIFY_TO_LAND:
                    // Landing counterpart of NOTIFY_TO_FLY. It ends the roughly 1 s land pulse the
                    // same way.
                    if (sendControlThread != null) {
                        sendControlThread.setToLandValue(0);
                    }
                    ViewUtils.setEnabledByAlpha(toFlyBtn, true);
                    myHandler.removeMessages(NOTIFY_CLOSE_SEND_CONTROL);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 500);
                    break;
                case NOTIFY_DETECTOR_HAND_PHOTO:
                    // Lets the subclass react to the gesture, then re-enables the detector after 6
                    // s so the next gesture is not picked up at once.
                    onHandleMessage(msg);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 6000);
                    break;
                case NOTIFY_CONTINUE_DETECTOR:
                    LogUtils.i("---clean---");
                    if (detectorHandThread != null) {
                        // setAction(true) resumes detection after the pause set up by 180502 or
                        // NOTIFY_DETECTOR_HAND_PHOTO.
                        detectorHandThread.setAction(true);
                    }
                    break;
                case NOTIFY_CLEAN_FOLLOW_RECT:
                    followView.cleanView();
                    break;
                case NOTIFY_TYPE_STREAM_FPS_INFO:
                    if (streamTv != null) {
                        streamTv.setText((String) msg.obj);
                    }
                    break;
                case NOTIFY_TO_DIALOG_DISSMISS:
                    // Fires 3 s after a format finished or failed. It refreshes the card status
                    // and drops the dialog so a new one can be built.
                    TFCardUtils.getStatus();
                    if (refreshDialog != null) {
                        refreshDialog.dismiss();
                        refreshDialog = null;
                    }
                    break;
                case NOTIFY_PHOTO_ANIM:
                    // 60 ms per step over 100 steps gives the roughly 6 s receive animation. The
                    // tick after 100% hides both views and calls onSavePictureEnd.
                    photoAnimProgress++;
                    if (photoAnimProgress > 100) {
                        photoAnimView.setVisibility(View.GONE);
                        photoReceiveTv.setVisibility(View.GONE);
                        onSavePictureEnd();
                        break;
                    }
                    photoAnimView.setProgress(photoAnimProgress);
                    // The percent sign is passed as a format argument instead of being part of the
                    // resource string.
                    photoReceiveTv.setText(getString(R.string.picture_receiving_progress, photoAnimProgress, "%"));
                    myHandler.sendEmptyMessageDelayed(NOTIFY_PHOTO_ANIM, 60);
                    break;
                case NOTIFY_DEVICE_RECONNECTED:
                    isDeviceDisconnected = false;
                    SendSettingParamsUtils.getInstance().requestSet();
                    break;
                case 180501://手势倒计时
                    // Each tick plays a sound and shows the digit, scaled down from 18x and faded
                    // out over 900 ms. This fits inside the 1 s tick period.
                    SoundPoolUtils.play(getContext(), R.raw.countdown);
                    AnimationSet animationSet = new AnimationSet(true);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(18f, 1f, 18f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(900);
                    animationSet.addAnimation(scaleAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(900);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setFillAfter(true);
                    // A message with no obj starts at "3". "3" vibrates and schedules "2", "2"
                    // schedules "1", and "1" schedules NOTIFY_DETECTOR_HAND_PHOTO. The result is
                    // 3, 2, 1 one second apart, then the capture message.
                    String count = msg.obj == null ? "3" : (String) msg.obj;
                    handCountDownTv.setText(count);
                    handCountDownTv.startAnimation(animationSet);
                    Message next = new Message();
                    next.what = 180501;
                    switch (count) {
                        case "3":
                            vibrate();
                            next.obj = "2";
                            myHandler.sendMessageDelayed(next, 1000);
                            break;
                        case "2":
                            next.obj = "1";
                            myHandler.sendMessageDelayed(next, 1000);
                            break;
                        default:
                            myHandler.sendEmptyMessageDelayed(NOTIFY_DETECTOR_HAND_PHOTO, 1000);
                            break;
                    }
                    break;
                case 180502:
                    // Same flow as the gesture capture but without the countdown. It vibrates and
                    // resumes detection after 4 s instead of 6 s.
                    onHandleMessage(msg);
                    vibrate();
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 4000);
                    break;
                case 180600://跟随目标丢失
                    // Both the local flag and the static TrackThread flag are cleared, so no
                    // further rotation is sent. The PID is reset and rotate is set to 64, the same
                    // value setDefaultStatus uses when tracking stops.
                    isFollow = false;
                    TrackThread.isImageFollow = false;
                    LogUtils.e("跟丢了！！！！");
                    FollowUtils.cancelPid();
                    if (sendControlThread != null) {
                        sendControlThread.setRotate(64);
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT, 200);
                    showToast(R.string.lost_please_reselect_the_target);
                    break;
                case 180601://跟随目标位置更新
                    // obj is an int[4] of left, top, width and height in frame coordinates. The
                    // update is ignored if any of the four is zero.
                    int[] rectData = (int[]) msg.obj;
                    if (rectData[0] != 0 && rectData[1] != 0 && rectData[2] != 0 && rectData[3] != 0) {
                        Rect rect = new Rect();
                        rect.left = (int) (rectData[0] / coefficientX);
                        rect.top = (int) (rectData[1] / coefficientY);
                        rect.right = rect.left + (int) (rectData[2] / coefficientX);
                        rect.bottom = rect.top + (int) (rectData[3] / coefficientY);
                        followView.setFollowRect(rect);
                        // The PID input is the target centre x in frame coordinates. For example,
                        // left 500 and width 201 give 500 + 100 = 600, since integer division
                        // drops the half.
                        int pidRotate = FollowUtils.getPidRotate(rectData[0] + rectData[2] / 2);
                        if (isFollow && sendControlThread != null) {
                            sendControlThread.setRotate(pidRotate);
                        }
                    }
                    break;
                case 180602:
                    LogUtils.i("跟随耗时：" + msg.obj);
                    break;
                default:
                    // Codes with no case here, including the control close and unlock notices, are
                    // left to the subclass hook.
                    onHandleMessage(msg);
                    break;
            }
        }
    };


    /**
     * Instantiates a new Base control activity.
     */
    public BaseControlActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place when the base class runs its own
        // setup.
        setShowPhotoAnimation(false);
        super.onCreate(savedInstanceState);
        // Index 0 is read before any views are added here, so it is the base layout's first child.
        glFrameView = mLayout.getChildAt(0);
        myMapView = new CustomMapView(this);
        // Map preview of 142x80 dp pinned to the bottom left with 13 dp margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewUtils.dp2px(this, 142), ViewUtils.dp2px(this, 80));
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = ViewUtils.dp2px(this, 13);
        layoutParams.bottomMargin = ViewUtils.dp2px(this, 13);
        mLayout.addView(myMapView, layoutParams);
        myMapView.init(getContext());
        myMapView.setVisibility(View.INVISIBLE);
        HisiDataObserver.setHisiDataListener(this);
        followView = new FollowView(getContext());
        // Inserted at index 1, so the follow overlay sits above the video at index 0 and below
        // every later child, including the map.
        mLayout.addView(followView, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        editModeView = new EditModeView(this);
        flightRecordUtils = new FlightRecordUtils(this);
        tipControlUtils = new TipControlUtils();
        // HACK_FLY starts the control thread at once. Other protocols wait until the first command
        // calls startSendControl.
        if (SJBaseApplication.protocol == ProtocolEnum.HACK_FLY) {
            sendFollowThread = new SendHyFollowThread(getContext());
            startSendControl();
        } else {
            sendFollowThread = new SendFollowThread(getContext());
        }
        sendFollowThread.startLocation();
        sendFollowThread.setOnLocationChangedListener(this);
        // Must run after followView and editModeView are created, because it attaches listeners to
        // both.
        initYuvListener();
        SJBaseApplication.getInstance().setAnalysisListener(this);
        SendSettingParamsUtils.getInstance().requestSet();
        TFCardUtils.getStatus();

        // Starts the gimbal readiness check. Its reply arrives as type 4038, which keeps polling
        // while the gimbal is not ready.
        SJBaseApplication.getPTZReadyStats();

        if (ModuleUtils.isHolyStone()) {
            ImageAdjustDialog.sendDefault();
        }
        CompassUtils.getInstance().bind();
    }

    @Override
    protected void onResume() {
        // EventBus registration is paired with the unregister in onPause. Registering the same
        // subscriber twice throws, so the two must stay balanced.
        super.onResume();
        myMapView.onResume();
        LogUtils.i("---onResume--");
        isShowing = true;
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        myMapView.onPause();
        EventBus.getDefault().unregister(this);
        isShowing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myMapView.onDestroy();
        // Detaches the activity as analysis listener first, so late callbacks do not reach a
        // destroyed activity.
        SJBaseApplication.getInstance().setAnalysisListener(null);
        CompassUtils.getInstance().unbind();
        // The zoom and filter dialogs are singletons, so their state is reset here or it would
        // survive into the next activity.
        ZoomDialog.reset();
        FilterDialog.reset();
        if (flightRecordUtils != null) {
            flightRecordUtils.cancel();
            flightRecordUtils = null;
        }
        // Each worker is cancelled and nulled. Handler messages still pending then find null and
        // skip their thread calls.
        if (sendControlThread != null) {
            sendControlThread.cancel();
            sendControlThread = null;
        }
        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        if (sendFollowThread != null) {
            sendFollowThread.cancel();
            sendFollowThread = null;
        }
        LiveManager.getInstance().stop();
    }

    /**
     * Init yuv listener.
     */
    public void initYuvListener() {
        // Wires the overlay, edit mode, compass, picture saving, zoom, filter and live-stream
        // callbacks. Despite the method name, none of these handles YUV data directly.
        followView.setOnFollowListener(new FollowView.OnFollowListener() {
            @Override
            public void follow(int left, int top, int width, int height) {
                // Computed once, from the first selection, against a fixed 1280x720 frame.
                if (coefficientX == 0 || coefficientY == 0) {
                    coefficientX = 1280 / (float) ScreenUtils.getPxWidth(getContext());
                    coefficientY = 720 / (float) ScreenUtils.getPxHeight(getContext());
                }
                LogRecordUtils.addLog("图像跟随========" + followView.getWidth() + "  " + followView.getHeight() + "   " + ScreenUtils.getPxWidth(getContext()) + "   " + ScreenUtils.getPxHeight(getContext()));
                int leftX = (int) (left * coefficientX);
                int topY = (int) (top * coefficientY);
                int widthX = (int) (width * coefficientX);
                int heightY = (int) (height * coefficientY);
                LogUtils.i("开始跟随", leftX, topY, widthX, heightY);
                int[] data = new int[]{leftX, topY, widthX, heightY};
                // The follow flags are set even if no track thread exists. In that case no
                // tracking data is sent.
                isFollow = true;
                TrackThread.isImageFollow = true;
                if (trackThread != null) {
                    trackThread.setFollowData(data);
                }
            }

            @Override
            public void onError() {
                myHandler.sendEmptyMessage(180600);
            }
        });

        followView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new touch stops current tracking before FollowView handles the drag.
                    // Returning false lets the view's own touch handling still run.
                    if (trackThread != null) {
                        trackThread.setFollow(false);
                    }
                }
                return false;
            }
        });

        editModeView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the normal screen. The map is shown only while angleView is hidden, so
                // the two never appear together.
                editModeView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                mLayout.removeView(editModeView);
                if (!ViewUtils.isVisible(angleView)) {
                    myMapView.setVisibility(View.VISIBLE);
                }
                myMapView.onResume();
            }
        });
        CompassUtils.getInstance().addCompassLister(new CompassUtils.CompassLister() {
            @Override
            public void onOrientationChange(float orientation) {
                float angle;
                // Shifts the compass heading by 90 degrees. With the display at ROTATION_270 it
                // also subtracts 180. For example, 300 gives 30 normally and -150 at 270; 10 gives
                // 100 and -80.
                if (((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                    angle = ((orientation + 90) % 360) - 180;
                } else
                    angle = (orientation + 90) % 360;
                if (angleView != null) {
                    angleView.setOrientation((int) angle);
                }
                if (myMapView != null) {
                    myMapView.setOrientation((int) angle);
                }
            }
        });
        TakePictureManager.getInstance().setOnSavePicturesListener(new OnSavePicturesListener() {
            @Override
            public void onStartAnim(Bitmap bitmap) {
                LogUtils.i("---onStartAnim--");
                // Restarts the progress counter. The immediate NOTIFY_PHOTO_ANIM starts the 60 ms
                // tick chain that runs to 100.
                photoAnimProgress = 0;
                photoAnimView.setVisibility(View.VISIBLE);
                photoReceiveTv.setVisibility(View.VISIBLE);
                photoAnimView.setProgress(0);
                photoAnimView.setImageBitmap(bitmap);
                photoReceiveTv.setText(R.string.picture_receiving);
                myHandler.sendEmptyMessage(NOTIFY_PHOTO_ANIM);
                onSavePictureStart();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        //设置放大倍数
        ZoomDialog.getInstance().setZoomChangedListener(scale -> FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, scale));
        //设置滤镜
        FilterDialog.getInstance().setOnFilterListener(filterType -> {
            typeSel = filterType;
            FunctionHelper.setFilterType(filterType);
            // After switching filter, the current dialog zoom is applied again 10 ms later, so the
            // scale is set once more after the filter change.
            myHandler.postDelayed(() -> FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, ZoomDialog.getInstance().getNowZoom()), 10);
        });
        KwaiManager.getInstance().initOpenAPI(this);
        // Every GL texture frame is handed to LiveManager, which is how the live stream gets the
        // rendered video.
        ParamsManager.getInstance().setTextureIdProvider(new GLTextureIdProvider() {
            @Override
            public void onTextureId(EGLContext eglContext, int textureId, int width, int height) {
                LiveManager.getInstance().onDrawFrame(textureId, width, height);
            }
        });
    }


    /**
     * Time of the last accepted shot. Taps within 800 ms of it are ignored: shots at 1000 and 1500
     * ms keep only the first, but 1900 ms is accepted.
     */
    private long mPhotographLastTime;

    /**
     * 拍照功能
     */
    protected void photograph() {
        long curTime = System.currentTimeMillis();
        if (curTime - mPhotographLastTime > 800) {
            mPhotographLastTime = curTime;
            OnPhotographListener onPhotographListener = new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    SoundPoolUtils.play(getContext(), R.raw.mic_photograph);
                }
            };
            // DRONE_TYPE 0, 2 and 3 request a custom 7680x4320 picture. Every other type requests
            // P_4K.
            if (SJBaseApplication.DRONE_TYPE == 0 || SJBaseApplication.DRONE_TYPE == 2 || SJBaseApplication.DRONE_TYPE == 3) {
                FunctionHelper.photograph(MediaPixel.setCustom(7680, 4320), onPhotographListener);
            } else {
                FunctionHelper.photograph(MediaPixel.P_4K, onPhotographListener);
            }
        }
    }

    /**
     * 录像功能
     */
    protected void recordVideo(boolean isUseHevc, boolean isUseRTMP, OnRecordListener onRecordListener) {
        // Device ids 52 and 64 pick the longer recordByGL overload, with 30 for the 27K TF setting
        // and 20 for 4K. Other settings use the default overload. Id 99 always uses 30, and every
        // other device uses the default.
        if (PlayInfo.deviceId == 52 || PlayInfo.deviceId == 64) {
            if (SettingSPUtils.getInstance().getTFResolution() == SettingSPUtils.TF_RESOLUTION_27K) {
                FunctionHelper.recordByGL(isUseHevc, isUseRTMP, null, 30, true, onRecordListener);
            } else if (SettingSPUtils.getInstance().getTFResolution() == SettingSPUtils.TF_RESOLUTION_4K) {
                FunctionHelper.recordByGL(isUseHevc, isUseRTMP, null, 20, true, onRecordListener);
            } else {
                FunctionHelper.recordByGL(isUseHevc, isUseRTMP, onRecordListener);
            }
        } else if (PlayInfo.deviceId == 99) {
            FunctionHelper.recordByGL(isUseHevc, isUseRTMP, null, 30, true, onRecordListener);
        } else {
            FunctionHelper.recordByGL(isUseHevc, isUseRTMP, onRecordListener);
        }
    }

    /**
     * 延时摄影
     */
    protected void timeLapsePhotography(boolean isEncodeH264, int delayedTimeMS, OnRecordListener listener) {
        // Thin wrapper. The frame interval in milliseconds and the codec flag go straight to
        // FunctionHelper.
        FunctionHelper.recordTimeLapse(isEncodeH264, null, delayedTimeMS, listener);
    }

    /**
     * Vibrate.
     */
    public void vibrate() {
        // Buzzes for 200 ms, and only if the device reports a vibrator.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    /**
     * Gets twinkle animation.
     *
     * @return the twinkle animation
     */
    public Animation getTwinkleAnimation() {
        // Fades from 0 to 1 over 1.5 s and restarts forever. The caller must clear it to stop it.
        AlphaAnimation twinkleAnimation = new AlphaAnimation(0f, 1f);
        twinkleAnimation.setDuration(1500);
        twinkleAnimation.setRepeatCount(Animation.INFINITE);
        twinkleAnimation.setRepeatMode(Animation.RESTART);
        return twinkleAnimation;
    }

    /**
     * Start send control.
     */
    public void startSendControl() {
        // Safe to call repeatedly: the thread is created and started once, and the field is
        // non-null afterwards.
        if (sendControlThread == null) {
            if (SJBaseApplication.protocol == ProtocolEnum.HACK_FLY) {
                sendControlThread = new SendHyControlThread();
            } else {
                sendControlThread = new SendControlThread();
            }
            sendControlThread.start();
        }
    }

    /**
     * Gets detector hand dialog title.
     *
     * @return the detector hand dialog title
     */
    public CharSequence getDetectorHandDialogTitle() {
        // Both hint texts contain the two 9-character tokens "[BITMAP0]" and "[BITMAP1]". Each
        // token is replaced by an image span covering from its index to index plus 9.
        Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_0);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_1);
        ImageSpan image0 = new ImageSpan(getContext(), bitmap0);
        ImageSpan image1 = new ImageSpan(getContext(), bitmap1);
        String hint = AppUtils.isChinese() ?
                "温馨提示:请在光线充足,摄像头顺光,3米范围内操作.右手[BITMAP0]为录像,右手[BITMAP1]为拍照" : "Warm tip:Under the adequate light circumstances, camera follows the light direction,within 3 meters. [BITMAP0]:Take Video [BITMAP1]:Take Photos";
        int index0 = hint.indexOf("[BITMAP0]");
        int index1 = hint.indexOf("[BITMAP1]");
        SpannableString sp = new SpannableString(hint);
        sp.setSpan(image0, index0, index0 + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(image1, index1, index1 + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 直播功能展示
     */
    protected void showSelectedLive(String kwaiID, String kwaiKey) {
        // Acts as a toggle. With a stream running it stops it and reports false through liveState.
        // Otherwise it offers two live options, where item 0 uses the given id and key and item 1
        // opens the second option's dialog.
        if (LiveManager.getInstance().isLiveStarted()) {
            LiveManager.getInstance().stop();
            liveState(false);
        } else {
            final String[] items = new String[]{getString(R.string.快手直播), getString(R.string.抖音直播)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.请选择);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        kwaiLive(kwaiID, kwaiKey);
                    } else {
                        tiktokLive();
                    }
                }
            });

            builder.show();
        }
    }

    /**
     * 开启快手直播
     */
    private void kwaiLive(String kwaiID, String kwaiKey) {
        // Login runs with mKwaiPushListener. Streaming starts only when that listener receives a
        // push address.
        KwaiManager.getInstance().login(this, kwaiID, kwaiKey, mKwaiPushListener);
    }

    /**
     * Listener passed to the login in kwaiLive. When the push address arrives, it marks the live
     * state as started and starts LiveManager streaming to that address.
     */
    KwaiManager.KwaiPushListener mKwaiPushListener = new KwaiManager.KwaiPushListener() {

        @Override
        public void onStartPush(String url) {
            liveState(true);
            LiveManager.getInstance().start(url);
        }
    };

    /**
     * Hook for subclasses. It receives true when a push address starts streaming and false when
     * the user stops it.
     */
    protected void liveState(boolean isStart) {

    }

    /**
     * 开启抖音直播
     */
    private void tiktokLive() {
        // The dialog's click handler starts the second live option through its manager, with this
        // activity as context.
        TikTokDialog tikTokDialog = new TikTokDialog(this);
        tikTokDialog.show();
        tikTokDialog.setOnClick(v -> TikTokManager.getInstance().start(this));
    }

    /**
     * Show fly lock or land dialog.
     */
    public void showFlyLockOrLandDialog() {
        // Commands are refused while disconnected. When flying, a slide sends a roughly 1 s land
        // pulse that NOTIFY_TO_LAND ends. When grounded, the dialog has three actions: a slide
        // that sends lock or unlock, a cancel button that sends lock only if isLockClick is set,
        // and a fly button that sends a roughly 1 s take-off pulse.
        if (!SJBaseApplication.getInstance().isConnected()) {
            showToast(R.string.text_no_connect);
            return;
        }
        if (isFlying) {
            final UnLookDialog unLandDialog = new UnLookDialog(getContext());
            unLandDialog.setIcon(R.drawable.ic_unlock_land);
            unLandDialog.setTitle(R.string.to_land_dialog_title);
            unLandDialog.setMessage(R.string.to_land_dialog_message);
            unLandDialog.setSlideText(R.string.to_land_dialog_slide);
            unLandDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    // Land and fly are set in opposite states so the thread never carries both at
                    // once. NOTIFY_TO_LAND clears land 1 s later.
                    unLandDialog.dismiss();
                    startSendControl();
                    ViewUtils.setEnabledByAlpha(toFlyBtn, false);
                    sendControlThread.setToLandValue(1);
                    sendControlThread.setToFlyValue(0);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_LAND, 1000);
                }
            });
            unLandDialog.show();
        } else {
            unLockDialog = new UnLockDialog(getContext());
            unLockDialog.setIcon(R.drawable.ic_unlock_fly);
            unLockDialog.setTitle(R.string.to_fly_dialog_title);
            unLockDialog.setMessage(R.string.to_fly_dialog_message);
            unLockDialog.setSlideText(getString(R.string.text_slide_lock));
            unLockDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    startSendControl();
                    // Under HACK_FLY the slide alternates with isLockClick, sending lock when it
                    // is false and unlock when it is true. Other protocols always send unlock.
                    if (SJBaseApplication.protocol == ProtocolEnum.HACK_FLY) {
                        if (!isLockClick) {
                            sendControlThread.setLockValue(1);
                        } else {
                            sendControlThread.setUnLockValue(1);
                        }
                    } else {
                        sendControlThread.setUnLockValue(1);
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_UNLOCK, 1000);
                    isLockClick = true;
                    isLockClickPhone = true;
                }
            });
            unLockDialog.cancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only acts after an unlock, then flips isLockClick back so the next slide
                    // behaves as the first.
                    if (isLockClick) {
                        unLockDialog.dismiss();
                        startSendControl();
                        sendControlThread.setLockValue(1);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_UNLOCK, 1000);
                        isLockClick = false;
                    }
                }
            });
            unLockDialog.flyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Take-off resets isLockClick and sets fly with land cleared. NOTIFY_TO_FLY
                    // clears fly and re-enables the button 1 s later.
                    isLockClick = false;
                    unLockDialog.dismiss();
                    startSendControl();
                    ViewUtils.setEnabledByAlpha(toFlyBtn, false);
                    sendControlThread.setToLandValue(0);
                    sendControlThread.setToFlyValue(1);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_FLY, 1000);
                }
            });
            unLockDialog.show();
        }
    }

    /**
     * Show fly lock or land dialog.
     */
    public void showSJFlyLockOrLandDialog() {
        // Same land flow as showFlyLockOrLandDialog. The grounded dialog differs: the slide sends
        // a 1 s lock pulse under HACK_FLY or a 1 s unlock pulse otherwise, each cleared by a
        // posted runnable and followed by NOTIFY_CLOSE_SEND_CONTROL. The cancel listener is what
        // sends take-off.
        if (!SJBaseApplication.getInstance().isConnected()) {
            showToast(R.string.text_no_connect);
            return;
        }
        if (isFlying) {
            final UnLookDialog unLandDialog = new UnLookDialog(getContext());
            unLandDialog.setIcon(R.drawable.ic_unlock_land);
            unLandDialog.setTitle(R.string.to_land_dialog_title);
            unLandDialog.setMessage(R.string.to_land_dialog_message);
            unLandDialog.setSlideText(R.string.to_land_dialog_slide);
            unLandDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    unLandDialog.dismiss();
                    startSendControl();
                    ViewUtils.setEnabledByAlpha(toFlyBtn, false);
                    sendControlThread.setToLandValue(1);
                    sendControlThread.setToFlyValue(0);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_LAND, 1000);
                }
            });
            unLandDialog.show();
        } else {
            SJUnLookDialog flyDialog = new SJUnLookDialog(getContext());
            flyDialog.setIcon(R.drawable.ic_unlock_fly);
            flyDialog.setTitle(R.string.to_fly_dialog_title);
            // Picks the message variant matching the unit setting, using the mph text for British
            // units.
            if (SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                flyDialog.setMessage(R.string.to_fly_dialog_message_mph);
            } else {
                flyDialog.setMessage(R.string.to_fly_dialog_message);
            }
            flyDialog.setSlideText(getString(R.string.向右滑动解锁));
            flyDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    startSendControl();
                    if (SJBaseApplication.protocol == ProtocolEnum.HACK_FLY) {
                        sendControlThread.setLockValue(1);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_UNLOCK, 1000);
                        // The runnable checks for null because onDestroy may have nulled the
                        // thread during the 1 s delay.
                        myHandler.postDelayed(() -> {
                            if (sendControlThread != null) {
                                sendControlThread.setLockValue(0);
                                myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                            }
                        }, 1000);
                    } else {
                        sendControlThread.setUnLockValue(1);
                        myHandler.sendEmptyMessageDelayed(NOTIFY_TYPE_UNLOCK, 1000);
                        myHandler.postDelayed(() -> {
                            if (sendControlThread != null) {
                                sendControlThread.setUnLockValue(0);
                                myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                            }
                        }, 1000);
                    }
                    // Slide is disabled after one success, so repeated slides cannot queue more
                    // pulses from this dialog.
                    flyDialog.setSlideEnable(false);
                }
            });
            flyDialog.cancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This callback sends the take-off pulse. The fly value is cleared after about
                    // 1 s, both by NOTIFY_TO_FLY and by the posted runnable.
                    flyDialog.dismiss();
                    startSendControl();
                    ViewUtils.setEnabledByAlpha(toFlyBtn, false);
                    sendControlThread.setToLandValue(0);
                    sendControlThread.setToFlyValue(1);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_FLY, 1000);
                    myHandler.postDelayed(() -> {
                        if (sendControlThread != null) {
                            sendControlThread.setToFlyValue(0);
                            myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
                        }
                    }, 1000);
                }
            });
            flyDialog.show();
        }
    }

    /**
     * Show fly or land dialog.
     */
    public void showFlyOrLandDialog() {
        // The text is chosen from isFlying when the dialog opens, but the slide checks isFlying
        // again at slide time. The command therefore follows the drone's current state even if it
        // changed while the dialog was open.
        if (!SJBaseApplication.getInstance().isConnected()) {
            showToast(R.string.text_no_connect);
            return;
        }
        final UnLookDialog dialog = new UnLookDialog(getContext());
        if (isFlying) {
            dialog.setIcon(R.drawable.ic_unlock_land);
            dialog.setTitle(R.string.to_land_dialog_title);
            dialog.setMessage(R.string.to_land_dialog_message);
            dialog.setSlideText(R.string.to_land_dialog_slide);
        } else {
            dialog.setIcon(R.drawable.ic_unlock_fly);
            dialog.setTitle(R.string.to_fly_dialog_title);
            dialog.setMessage(R.string.to_fly_dialog_message);
            dialog.setSlideText(R.string.to_fly_dialog_slide);
        }
        dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                startSendControl();
                ViewUtils.setEnabledByAlpha(toFlyBtn, false);
                // Marks that take-off or landing came from the slide. A later 4037 packet with
                // getPlacSt() equal to 1 clears it.
                isFlySlide = true;
                if (isFlying) {
                    sendControlThread.setToLandValue(1);
                    sendControlThread.setToFlyValue(0);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_LAND, 1000);
                } else {
                    sendControlThread.setToLandValue(0);
                    sendControlThread.setToFlyValue(1);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_FLY, 1000);
                }
            }
        });
        dialog.show();
    }

    /**
     * Show zoom dialog.
     */
    protected void showZoomDialog() {
        if (!SJBaseApplication.getInstance().isConnected()) {
            showToast(R.string.text_no_connect);
            return;
        }
        ZoomDialog.getInstance().show(contentView);
    }

    /**
     * Show filter dialog.
     */
    protected void showFilterDialog() {
        if (!SJBaseApplication.getInstance().isConnected()) {
            showToast(R.string.text_no_connect);
            return;
        }
        FilterDialog.getInstance().show(contentView);
    }

    /**
     * Show sd delete dialog.
     */
    protected void showSdDeleteDialog() {
        // Confirming resets tfcardFormat to 0 so the next 0x11 reply is reported, then requests
        // the format. The dialog stays in refreshDialog for the 2020 to 2022 progress cases.
        if (!SJBaseApplication.getInstance().isConnected()) {
            showToast(R.string.text_no_connect);
            return;
        }
        refreshDialog = new RefreshDialog(this);
        refreshDialog.setTitle(getString(R.string.delete_sd_dialog_title));
        refreshDialog.setConfirmClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tfcardFormat.set(0);
                TFCardUtils.format();
                // On Hisi devices the status line changes at once, since their progress comes
                // through onReceiveData and not through cases 2020 to 2022.
                if (PlayInfo.isHisi()) {
                    sdStreamTv.setText(R.string.status_formatted_sd_card);
                    sdStreamTv.setTextColor(Color.WHITE);
                }
                if (refreshDialog != null) {
                    refreshDialog.dismiss();
                }
            }
        });
        refreshDialog.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshDialog != null) {
                    refreshDialog.dismiss();
                }
            }
        });
        refreshDialog.show();
    }

    /**
     * Show send point dialog.
     */
    protected void showSendPointDialog() {
        // Nothing is sent without at least one map point. HACK_FLY hands the list to
        // sendPointData, and other protocols build a fixed 133-byte TCP frame here.
        if (myMapView.getLngLatList().isEmpty()) {
            showToast(R.string.not_point_toast);
        } else {
            final UnLookDialog dialog = new UnLookDialog(getContext());
            dialog.setIcon(R.drawable.ic_unlock_point);
            dialog.setTitle(R.string.point_title);
            dialog.setMessage(R.string.point_message);
            dialog.setSlideText(R.string.point_slide);
            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    dialog.dismiss();
                    if (SJBaseApplication.protocol == ProtocolEnum.HACK_FLY) {
                        sendPointData(myMapView.getLngLatList());
                    } else {
                        int longitudeValue;
                        int latitudeValue;
                        // Frame layout: a fixed 4-byte header, then 8 bytes per point up to byte
                        // 131, then a check byte at 132. This leaves room for 16 points, and
                        // unused slots stay zero.
                        byte[] points = new byte[133];
                        points[0] = 90;
                        points[1] = 85;
                        points[2] = -127;
                        points[3] = 7;
                        // index is pre-incremented, so the first coordinate byte lands at points[4]
                        int index = 3;
                        for (LngLat lngLat : myMapView.getLngLatList()) {
                            // Coordinates are scaled by 10^7 and truncated, then written most
                            // significant byte first. For example, longitude 113.9 gives
                            // 1139000000 = 0x43E3C2C0, written as 43 E3 C2 C0.
                            longitudeValue = (int) (lngLat.getLongitude() * 10000000f);
                            latitudeValue = (int) (lngLat.getLatitude() * 10000000f);
                            index++;
                            points[index] = (byte) ((longitudeValue & 0xFF000000) >> 24);
                            index++;
                            points[index] = (byte) ((longitudeValue & 0x00FF0000) >> 16);
                            index++;
                            points[index] = (byte) ((longitudeValue & 0x0000FF00) >> 8);
                            index++;
                            points[index] = (byte) (longitudeValue & 0x000000FF);

                            index++;
                            points[index] = (byte) ((latitudeValue & 0xFF000000) >> 24);
                            index++;
                            points[index] = (byte) ((latitudeValue & 0x00FF0000) >> 16);
                            index++;
                            points[index] = (byte) ((latitudeValue & 0x0000FF00) >> 8);
                            index++;
                            points[index] = (byte) (latitudeValue & 0x000000FF);
                        }
                        byte result = 0;
                        // XOR runs over bytes 2 to 132. Byte 132 is still zero at that point, so
                        // the check covers bytes 2 to 131 and skips the first two header bytes.
                        for (int i = 2; i < 133; i++) {
                            result ^= points[i];
                        }
                        points[132] = result;
                        LogUtils.i("发送指点数据");
                        SJBaseApplication.getInstance().writeTCPCmd(points);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Send point data.
     *
     * @param list the list
     */
    protected void sendPointData(List<LngLat> list) {
    }

    /**
     * Kept so that a gimbal calibration report (4039) can close the menu that started it.
     */
    private PTZDialog ptzDialog;

    /**
     * Show ptz dialog.
     */
    protected void showPTZDialog() {
        if (!SJBaseApplication.getInstance().isConnected()) {
            showToast(R.string.text_no_connect);
            return;
        }
        ptzDialog = new PTZDialog(getContext());
        // Each axis button closes the menu before opening its own dialog, so only one gimbal
        // dialog is shown.
        ptzDialog.setOnRollClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzDialog.dismiss();
                new PTZRollDialog(getContext()).show(contentView);
            }
        });
        ptzDialog.setOnPitchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzDialog.dismiss();
                new PTZPitchDialog(getContext()).show(contentView);
            }
        });
        ptzDialog.setOnYawClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzDialog.dismiss();
                new PTZYawDialog(getContext()).show(contentView);
            }
        });
        ptzDialog.setFlying(isFlying);
        ptzDialog.show(contentView);
    }


    /**
     * 设置默认状态
     */
    protected void setDefaultStatus() {
        // Runs on the landing transition in 4037. It stops GPS follow, ends go-home, and closes
        // the control link 1 s later.
        sendFollowThread.setFollow(false);
        isGoHome = false;
        if (sendControlThread != null) {
            sendControlThread.setGoHome(0);
            myHandler.sendEmptyMessageDelayed(NOTIFY_CLOSE_SEND_CONTROL, 1000);
        }
        // Image tracking is torn down fully here: the thread is cancelled and nulled, overlay
        // touch is disabled, the PID is reset, rotate is set to 64, and the rectangle is cleared
        // after 200 ms.
        if (trackThread != null) {
            trackThread.cancel();
            trackThread = null;
            followView.setTouch(false);
            FollowUtils.cancelPid();
            if (sendControlThread != null) {
                sendControlThread.setRotate(64);
            }
            myHandler.sendEmptyMessageDelayed(NOTIFY_CLEAN_FOLLOW_RECT, 200);
        }
        // The take-off marker is removed only if the map is ready and the marker is showing.
        if (myMapView != null && myMapView.isInit() && myMapView.toFlyMarkerShowed()) {
            myMapView.cleanPlaneToFlyMarker();
        }
    }


    /**
     * Call back click.
     *
     * @param v the v
     */
    public void callBackClick(View v) {
        // Dispatches gimbal buttons by view id. Calibration needs a slide confirmation, then turns
        // the gimbal off and starts calibration, whose progress comes back as type 4039.
        if (v.getId() == R.id.adjust_btn) {
            new ImageAdjustDialog(getContext()).show(contentView);
        } else if (v.getId() == R.id.calibration_btn) {
            final UnLookDialog dialog = new UnLookDialog(getContext());
            dialog.setTitle(R.string.warning);
            dialog.setMessage(R.string.level_hint);
            dialog.setSlideText(R.string.slide_calibrate);
            dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    dialog.dismiss();
                    SJBaseApplication.setPTZOnOff(false);
                    SJBaseApplication.startDisCalibration();
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.roll_btn) {
            new PTZRollDialog(getContext()).show(contentView);
        } else if (v.getId() == R.id.pitch_btn) {
            new PTZPitchDialog(getContext()).show(contentView);
        } else if (v.getId() == R.id.yaw_btn) {
            new PTZYawDialog(getContext()).show(contentView);
        } else if (v.getId() == R.id.reset_btn) {
            SJBaseApplication.resetPTZ();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Phone location updates feed only the angle view. The log line in 4033 reads the location
        // straight from sendFollowThread.
        if (angleView != null) angleView.setLocation(location);
    }

    @Override
    public void onUpdateFrame(int width, int height, byte[] yuvData) {
        super.onUpdateFrame(width, height, yuvData);
        // The first non-zero frame size is stored once in PlayInfo. Later size changes do not
        // overwrite it.
        if (PlayInfo.frameWidth == 0) {
            PlayInfo.frameWidth = width;
        }
        if (PlayInfo.frameHeight == 0) {
            PlayInfo.frameHeight = height;
        }
        // The same YUV buffer is shared with hand detection, tracking and the panoramic manager on
        // each frame. The current record state lets the detector tell recording from idle.
        if (detectorHandThread != null) {
            detectorHandThread.setYuvInfo(yuvData, width, height);
            detectorHandThread.setRecording(isRecord);
        }
        if (trackThread != null) {
            trackThread.setYuvInfo(yuvData, width, height);
        }
        PanoramicRotateManager.getInstance().setYuvData(yuvData, width, height);
        // A frame after a watchdog timeout means the link is back. Removing before sending keeps a
        // single pending reconnect notice.
        if (isDeviceDisconnected) {
            isDeviceDisconnected = false;
            myHandler.removeMessages(NOTIFY_DEVICE_RECONNECTED);
            myHandler.sendEmptyMessage(NOTIFY_DEVICE_RECONNECTED);
        }
        if (showBackground) {
            showBackground = false;
            // fade out the placeholder background once the first frame arrives
            myHandler.sendEmptyMessage(3004);
        }
    }

    /**
     * Subclass hook. It receives every myHandler code without its own case, plus
     * NOTIFY_DETECTOR_HAND_PHOTO and 180502.
     */
    public void onHandleMessage(Message msg) {
    }

    @Override
    public void data(int type, byte[] data) {
        // any data except fps info restarts the 15s no-data watchdog
        if (myHandler != null && type != 2025 && type != 2016) {
            // Each packet pushes the timeout 15 s further out. 2016 itself is excluded so the
            // disconnect notice does not re-arm itself.
            myHandler.removeMessages(2016);
            myHandler.sendEmptyMessageDelayed(2016, 15000);
        }
        switch (type) {
            case 4034://飞机GPS信息
                // Little-endian 32-bit value in degrees times 10^7. For example, bytes C0 C2 E3 43
                // give 0x43E3C2C0 = 1139000000, which is 113.9.
                nowPlaneLon = (data[0] & 0xFF | (0) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24) / 10000000f;
                nowPlaneLat = (data[4] & 0xFF | (0) | (data[5] & 0xff) << 8 | (data[6] & 0xff) << 16 | (data[7] & 0xff) << 24) / 10000000f;
                if (0.00 != nowPlaneLat && 0.00 != nowPlaneLon) {
                    myMapView.setDroneLocation(nowPlaneLon, nowPlaneLat, nowPlaneAngle);
                    if (angleView != null) angleView.setDroneInfo(nowPlaneLat, nowPlaneLon);
                    SharedPreferencesUtils.getInstance().savePlaneLastLocation(nowPlaneLon, nowPlaneLat, (int) nowPlaneAngle);
                }
                break;
            case 4035://飞机航向角
                // Heading is a big-endian unsigned 16-bit value, with data[0] as the high byte.
                // For example, 0x01 0x2C gives 300.
                nowPlaneAngle = data[1] & 0xFF | (0) | (data[0] & 0xff) << 8;
                if (angleView != null) angleView.setDroneAngle(nowPlaneAngle);
                break;
            case 4036:
                // Tilt values are taken as signed bytes, from -128 to 127.
                planeYAngle = data[0];
                planeXAngle = data[1];
                break;
            case 4032://飞机GPS状态
                gpsStatus = data[0];
                break;
            case 4041://飞机GPS数量
                gpsNumber = data[0];
                break;
            case 4033://飞机距离、高度、速度
                if (flyInfo != null) {
                    onUpdateFlyInfo(flyInfo);
                }
                // Four two-byte values, each converted by ObjectUtils.byte2ToShort2 and divided by
                // 10. For example, a raw 125 becomes 12.5.
                float distance = ObjectUtils.byte2ToShort2(new byte[]{data[0], data[1]}) / 10f;
                float altitude = ObjectUtils.byte2ToShort2(new byte[]{data[2], data[3]}) / 10f;
                float horizontalSpeed = ObjectUtils.byte2ToShort2(new byte[]{data[4], data[5]}) / 10f;
                float verticalSpeed = ObjectUtils.byte2ToShort2(new byte[]{data[6], data[7]}) / 10f;
                if (!isFlying) {
                    distance = 0;
                    altitude = 0;
                    horizontalSpeed = 0;
                    verticalSpeed = 0;
                }
                // Fields keep the metric values before unit conversion, so other code reads
                // consistent units whatever the display setting.
                this.distance = distance;
                height = altitude;
                this.horizontalSpeed = horizontalSpeed;
                this.verticalSpeed = verticalSpeed;

                angleView.setDistance(distance);
                // The relay warning uses the unconverted distance. The popup is created on demand,
                // shown once while the distance stays above 2000, and released when it drops back.
                if (SJBaseApplication.isSupportRelay() && distance > 2000) {
                    if (longDistanceWarnPopupWindow == null)
                        longDistanceWarnPopupWindow = new LongDistanceWarnPopupWindow(this);
                    if (!longDistanceWarnPopupWindow.isShowing()) {
                        longDistanceWarnPopupWindow.show(contentView);
                    }
                } else {
                    if (longDistanceWarnPopupWindow != null && longDistanceWarnPopupWindow.isShowing()) {
                        longDistanceWarnPopupWindow.dismiss();
                        longDistanceWarnPopupWindow = null;
                    }
                }
                // British units convert all four values with toMPH. The km/h setting converts only
                // horizontal speed, and any other setting leaves the values as received.
                switch (unitType) {
                    case SettingSPUtils.UNIT_BRITISH_SYSTEM:
                        altitude = TransformationUtils.toMPH(altitude);
                        distance = TransformationUtils.toMPH(distance);
                        horizontalSpeed = TransformationUtils.toMPH(horizontalSpeed);
                        verticalSpeed = TransformationUtils.toMPH(verticalSpeed);
                        break;
                    case SettingSPUtils.UNIT_METRIC_SYSTEM_KMH:
                        horizontalSpeed = TransformationUtils.toKMH(horizontalSpeed);
                        break;
                }
                onUpdateDistanceInfo(distance, altitude, horizontalSpeed, verticalSpeed);
                String info = String.format("单位类型：%s   D:%s H:%s DS:%s VS:%s", unitType, TransformationUtils.showFloat(distance), TransformationUtils.showFloat(altitude), TransformationUtils.showFloat(horizontalSpeed), TransformationUtils.showFloat(verticalSpeed));
                LogRecordUtils.addLog(info);
                lastDistanceInfo = info;
                // The phone part of the log is empty until the follow thread has a location.
                String myLocationInfo = sendFollowThread.getMyLocation() == null ? "" :
                        String.format("坐标:[%s , %s] 精度:%s", sendFollowThread.getMyLocation().getLongitude(), sendFollowThread.getMyLocation().getLatitude(), sendFollowThread.getAccuracy());
                String planeInfo = String.format("飞机坐标[%s , %s]  gps信号:%s  gps星数:%s 角度:%s  前后倾斜角度:%s  左右倾斜角度:%s  手机gps信息:%s", nowPlaneLon, nowPlaneLat, gpsStatus, gpsNumber, nowPlaneAngle, planeYAngle, planeXAngle, myLocationInfo);
                LogRecordUtils.addLog(planeInfo);
                lastGPSInfo = planeInfo;
                break;
            case 4037://摇杆信息
                // Stick, zoom and flight-state packet. The take-off and landing checks below
                // compare the new getPlacSt() with the old isFlying, so they must run before
                // isFlying is reassigned.
                flyInfo = DataUtils.convertGetFlyInfo(data);
                rockerUp = 0;
                rockerDown = 0;
                rockerRightRotate = 0;
                rockerLeftRotate = 0;
                rockerFont = 0;
                rockerBack = 0;
                rockerRight = 0;
                rockerLeft = 0;
                if (flyInfo.getUD() == 1) {
                    rockerUp = 1;
                } else if (flyInfo.getUD() == 2) {
                    rockerDown = 1;
                }
                if (flyInfo.getLRS() == 1) {
                    rockerRightRotate = 1;
                } else if (flyInfo.getLRS() == 2) {
                    rockerLeftRotate = 1;
                }
                if (flyInfo.getFB() == 1) {
                    rockerFont = 1;
                } else if (flyInfo.getFB() == 2) {
                    rockerBack = 1;
                }
                if (flyInfo.getLR() == 1) {
                    rockerRight = 1;
                } else if (flyInfo.getLR() == 2) {
                    rockerLeft = 1;
                }
                if (flyInfo.getZoomInOut() == 1) {
                    if (ZoomDialog.getInstance().getNowZoom() < MAX_ZOOM) {
                        ZoomDialog.getInstance().setNowZoom(ZoomDialog.getInstance().getNowZoom() + 0.5f);
                        FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, ZoomDialog.getInstance().getNowZoom());
                    }
                } else if (flyInfo.getZoomInOut() == 2 && ZoomDialog.getInstance().getNowZoom() > MIN_ZOOM) {
                    ZoomDialog.getInstance().setNowZoom(ZoomDialog.getInstance().getNowZoom() - 0.5f);
                    FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, ZoomDialog.getInstance().getNowZoom());
                }
                // Example: getPlacSt() going from 1 to 2 with isFlying false is a take-off. Flight
                // recording starts, the unlock dialog closes, and the take-off marker is placed if
                // a plane fix exists. Going from 2 back to 1 is a landing.
                if (!isFlying && flyInfo.getPlacSt() > 1) {
                    LogUtils.i("----起飞------");
                    flightRecordUtils.start();
                    if (unLockDialog != null) unLockDialog.dismiss();
                    if (0.00 != nowPlaneLon && 0.00 != nowPlaneLat && myMapView != null && myMapView.isInit() && !myMapView.toFlyMarkerShowed())
                        myMapView.showPlaneToFlyMarker(new LngLat(nowPlaneLon, nowPlaneLat));

                } else if (isFlying && flyInfo.getPlacSt() <= 1) {
                    LogUtils.i("----降落------");
                    flightRecordUtils.stop();
                    setDefaultStatus();
                }

                isFlying = flyInfo.getPlacSt() > 1;
                isUnlock = flyInfo.getPlacSt() > 1;
                tipControlUtils.setFlying(isFlying);
                isPointFlight = flyInfo.getPlacSt() == 4;
                // getPlacSt() equal to 1 resets the dialog flags, so the next unlock slide sends
                // unlock. Any other value sets isLockClick false.
                if (flyInfo.getPlacSt() == 1) {
                    isLockClick = true;
                    isLockClickPhone = false;
                    isFlySlide = false;
                } else {
                    isLockClick = false;
                }
                // A drop to 0 from any previous state closes a still-open unlock dialog.
                if (lastPlacSt > 0 && flyInfo.getPlacSt() == 0) {
                    if (unLockDialog != null) unLockDialog.dismiss();
                }
                if (myMapView != null) {
                    myMapView.setPointFlying(isPointFlight);
                }
                // Leaving point-flight state 4 tells the map that the waypoint route has finished.
                if (lastPlacSt == 4 && !isPointFlight) {
                    if (myMapView != null) {
                        myMapView.finishFlying();
                    }
                }
                onUpdateFlyInfo(flyInfo);
                if (!flyInfo.toString().equals(lastFlyInfo))
                    LogRecordUtils.addLog("摇杆等信息=" + flyInfo.toString());
                lastFlyInfo = flyInfo.toString();
                // Stored last so the next packet compares against this one.
                lastPlacSt = flyInfo.getPlacSt();
                break;
//******************************************************************************hisi设备**
            case 2023://sdcard插入
                // Cases 2018 to 2024 report card events. Each updates the status line, using red
                // for problems and white for normal states.
                sdStreamTv.setText(R.string.status_sd_card_plugged);
                sdStreamTv.setTextColor(Color.RED);
                break;
            case 2019://sdcard取出
                sdStreamTv.setText(R.string.status_no_sd_card);
                sdStreamTv.setTextColor(Color.RED);
                break;
            case 2018://sdcard 状态
                sdStreamTv.setTextColor(Color.WHITE);
                // Shows remaining and total after dividing by 1024, with two decimals. For
                // example, 30720 and 61440 show as 30.00G/60.00G. Both being zero leaves the text
                // unchanged, and a zero remaining value re-requests the status.
                if (BaseApplication.TF_CARD_REMAIN_SPACE != 0 || BaseApplication.TF_CARD_TOTAL_SPACE != 0) {
                    double remaining = BaseApplication.TF_CARD_REMAIN_SPACE / (double) 1024;
                    double total = BaseApplication.TF_CARD_TOTAL_SPACE / (double) 1024;
                    sdStreamTv.setText(String.format(Locale.getDefault(), "%.2fG/%.2fG", remaining, total));
                }
                if (BaseApplication.TF_CARD_REMAIN_SPACE == 0) {
                    TFCardUtils.getStatus();
                }
                break;
            case 2020://sdcard 开始格式化
                // The open delete dialog is reused for progress if present. Otherwise a
                // confirm-only dialog is built so the user can close it.
                if (refreshDialog != null) {
                    refreshDialog.setTitle("正在格式化，请稍等");
                } else {
                    refreshDialog = new RefreshDialog(this);
                    refreshDialog.cancelGone();
                    refreshDialog.setTitle("正在格式化，请稍等");
                    refreshDialog.setConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshDialog.dismiss();
                        }
                    });
                    refreshDialog.show();
                }
                sdStreamTv.setText(R.string.status_formatted_sd_card);
                sdStreamTv.setTextColor(Color.WHITE);
                break;
            case 2021://sdcard 格式化结束
                if (refreshDialog != null) {
                    // The result stays visible for 3 s. NOTIFY_TO_DIALOG_DISSMISS then closes the
                    // dialog and refreshes the card status.
                    refreshDialog.setTitle("格式化成功");
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_DIALOG_DISSMISS, 3 * 1000);
                }
                sdStreamTv.setText(R.string.status_formatted_successfully);
                sdStreamTv.setTextColor(Color.WHITE);
                break;
            case 2022://sdcard 格式化失败
                if (refreshDialog != null) {
                    refreshDialog.setTitle("格式化失败");
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_DIALOG_DISSMISS, 3 * 1000);
                }
                sdStreamTv.setText(R.string.status_formatted_failure);
                sdStreamTv.setTextColor(Color.WHITE);
                break;
            case 2024://sdcard 需要格式化
                sdStreamTv.setText(R.string.status_sd_card_needs_formatting);
                sdStreamTv.setTextColor(Color.RED);
                break;
//******************************************************************************水平校准**
            case 4031://传感器水平校准
                // Calibration reports are dropped while flying. The return leaves data() entirely.
                if (isFlying) return;
                // data[0] is a byte, so the cancel case is written as (byte) 0xff. Steps 3 and 4
                // share the progress dialog and pass it the step value.
                switch (data[0]) {
                    case 0://传感器校准结束
                        if (levelCalibrationDialog == null)
                            levelCalibrationDialog = new LevelCalibrationDialog(this);
                        if (!levelCalibrationDialog.isShowing()) levelCalibrationDialog.show();
                        break;
                    case 3://传感器过度校准
                    case 4://传感器校准中
                        if (calibrationDialog == null) calibrationDialog = new CalibrationDialog(this);
                        calibrationDialog.setStepCmd(data[0]);
                        if (!calibrationDialog.isShowing()) calibrationDialog.show();
                        break;
                    case 5://水平矫正异常
                        showToast(R.string.level_hint);
                        if (calibrationDialog != null && calibrationDialog.isShowing())
                            calibrationDialog.dismiss();
                        break;
                    case (byte) 0xff://cancel
                        if (levelCalibrationDialog != null && levelCalibrationDialog.isShowing()) {
                            levelCalibrationDialog.dismiss();
                            levelCalibrationDialog = null;
                        }
                        if (calibrationDialog != null && calibrationDialog.isShowing()) {
                            calibrationDialog.dismiss();
                            calibrationDialog = null;
                        }
                        break;
                }
                break;
            case 4038://云台准备
                // While the gimbal reports 1, the dialog stays up and a new readiness request is
                // sent 1 s later on a Timer thread. Any other value shows the ready text and posts
                // NOTIFY_PTZ_READY after 1 s for the subclass.
                if (data[0] == 1) {
                    if (readyStatsDialog == null) {
                        readyStatsDialog = new PTZReadyStatsDialog(getContext());
                    }
                    if (!readyStatsDialog.isShowing()) {
                        readyStatsDialog.show(contentView);
                    }
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SJBaseApplication.getPTZReadyStats();
                        }
                    }, 1000);
                } else {
                    if (readyStatsDialog != null) {
                        readyStatsDialog.setMessage(R.string.ptz_ready_message);
                        if (!readyStatsDialog.isShowing()) {
                            readyStatsDialog.show(contentView);
                        }
                        myHandler.sendEmptyMessageDelayed(NOTIFY_PTZ_READY, 1000);
                    }
                }
                break;
            case 4039://云台传感器校准
                // A calibration report closes the gimbal menu. Status 0 opens the progress dialog,
                // and every status is passed to it while it is showing.
                if (ptzDialog != null) {
                    ptzDialog.dismiss();
                    ptzDialog = null;
                }
                if (data[0] == 0) {
                    if (disCalibrationDialog == null) {
                        disCalibrationDialog = new DisCalibrationDialog(this);
                    }
                    if (!disCalibrationDialog.isShowing()) {
                        disCalibrationDialog.show();
                    }
                }
                if (disCalibrationDialog != null && disCalibrationDialog.isShowing()) {
                    disCalibrationDialog.setStatus(data[0]);
                }
                break;
            case 6043://获取Wi-Fi通道
                int channel = ObjectUtils.toInt(data[0]);
                LogUtils.d("获取Wi-Fi通道", channel);
                // The channel is saved as a string under "wifi_channel" for other screens to read.
                SPUtils.getInstance(getContext()).put("wifi_channel", Integer.toString(channel));
                break;
            case 6042://Wi-Fi通道设置成功
                Toast.makeText(this, "通道设置成功", Toast.LENGTH_SHORT).show();
                ObjectUtils.toInt(data[0]);
                break;
            case 6044://单位信息
                // Forwards the raw payload unchanged as an EventMessage of type
                // SETTING_WIFI_CHANNEL_STRENGTH for EventBus subscribers.
                EventBus.getDefault().post(new EventMessage(EventMessage.SETTING_WIFI_CHANNEL_STRENGTH, data));
                break;
            default:
                break;
        }
    }

    /**
     * Last filter chosen in the filter dialog. It starts as SOURCE.
     */
    public FilterType getTypeSel() {
        return typeSel;
    }


    @Override
    public void onReceiveData(byte[] dataOrigin) {
        // Every raw frame first goes to SendDataManager. Byte 4 then selects the command, so
        // frames need at least 5 bytes, and 6 for 0x2E, which also reads byte 5.
        SendDataManager.getInstance().processMessage(dataOrigin);
        switch (dataOrigin[4]) {
            case (byte) 0x11://格式化
                // Only the first success reply after a confirmed format is shown. SD info is then
                // re-requested so the space figures update.
                if (tfcardFormat.compareAndSet(0, 1)) {
                    LogUtils.d("格式化成功", System.currentTimeMillis());
                    showToast(getString(R.string.status_formatted_successfully));
                    sdStreamTv.setText(R.string.status_formatted_successfully);
                    sdStreamTv.setTextColor(Color.WHITE);
                    HisiCommandHelper.getSDInfo();
                }
                break;
            case (byte) 0x2E:
                switch (dataOrigin[5]) {
                    case 0:
                        sdStreamTv.setTextColor(Color.WHITE);
                        // Space fields are read big-endian, total from bytes 6 to 13 and remaining
                        // from bytes 14 to 21, only when the frame is long enough. Otherwise the
                        // previous static values are kept.
                        if (dataOrigin.length >= 14) {
                            BaseApplication.TF_CARD_TOTAL_SPACE = ObjectUtils.bytesToLongBigEndian(new byte[]{dataOrigin[6], dataOrigin[7], dataOrigin[8], dataOrigin[9], dataOrigin[10], dataOrigin[11], dataOrigin[12], dataOrigin[13]});
                        }
                        if (dataOrigin.length >= 22) {
                            BaseApplication.TF_CARD_REMAIN_SPACE = ObjectUtils.bytesToLongBigEndian(new byte[]{dataOrigin[14], dataOrigin[15], dataOrigin[16], dataOrigin[17], dataOrigin[18], dataOrigin[19], dataOrigin[20], dataOrigin[21]});
                        }
                        if (BaseApplication.TF_CARD_REMAIN_SPACE != 0 || BaseApplication.TF_CARD_TOTAL_SPACE != 0) {
                            // Bytes are divided by 1024 three times to get gigabytes. For example,
                            // 64424509440 shows as 60.00G.
                            double remaining = BaseApplication.TF_CARD_REMAIN_SPACE / (double) 1024 / 1024 / 1024;
                            double total = BaseApplication.TF_CARD_TOTAL_SPACE / (double) 1024 / 1024 / 1024;
                            sdStreamTv.setText(String.format(Locale.getDefault(), "%.2fG/%.2fG", remaining, total));
                        }
                        break;
                    case 1:
                        sdStreamTv.setText(R.string.status_no_sd_card);
                        sdStreamTv.setTextColor(Color.RED);
                        break;
                    case 2:
                        sdStreamTv.setText(R.string.status_sd_card_needs_formatting);
                        sdStreamTv.setTextColor(Color.RED);
                        break;
                }
                break;
        }

    }

    /**
     * Called when the receive animation starts, after the progress views are shown.
     */
    protected void onSavePictureStart() {

    }


    /**
     * Called after each 4037 packet updates the flight flags. The start of each 4033 packet also
     * replays the last FlyInfo through it.
     */
    protected void onUpdateFlyInfo(FlyInfo flyInfo) {

    }

    /**
     * Receives the values after unit conversion. They are all zero while not flying.
     */
    protected void onUpdateDistanceInfo(float distance, float altitude, float horizontalSpeed, float verticalSpeed) {

    }


    /**
     * Called once the progress passes 100 and the animation views are hidden.
     */
    protected void onSavePictureEnd() {

    }
}
