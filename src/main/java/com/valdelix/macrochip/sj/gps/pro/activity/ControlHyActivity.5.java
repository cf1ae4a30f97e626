package com.valdelix.macrochip.sj.gps.pro.activity;

import android.Manifest;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;
import com.photoalbum.activity.MediaActivity;
import com.sj.baselibrary.base.BaseHyControlActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.popup.SettingPopup;
import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.sj.baselibrary.utils.ChannelUtil;
import com.sj.baselibrary.utils.FollowUtils;
import com.sj.baselibrary.utils.PanoramicRotateManager;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.sj.baselibrary.utils.TFCardUtils;
import com.sj.baselibrary.view.DLPopupWindow;
import com.sj.baselibrary.view.SettingDialogFragment;
import com.sj.baselibrary.view.ShootButton;
import com.sj.baselibrary.view.SlideAnimDialog;
import com.sj.baselibrary.view.SwitchCameraModePopupWindow;
import com.sj.baselibrary.view.TLPSpeedPopupWindow;
import com.sj.baselibrary.view.UnLookDialog;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.connect.stream.StreamVideoManager;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.view.FunctionPopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Control screen built on BaseHyControlActivity; one click handler dispatches every bound button
 * and popup item.
 */
public class ControlHyActivity extends BaseHyControlActivity {

    @BindView(R.id.go_home_btn)
    CustomButton goHomeBtn;
    @BindView(R.id.album_btn)
    CustomButton albumBtn;
    @BindView(R.id.function_btn)
    CustomButton functionBtn;
    @BindView(R.id.btn_camera_mode)
    CustomButton btnCameraMode;
    @BindView(R.id.btn_camera_switch)
    CustomButton btnCameraSwitch;
    @BindView(R.id.audio_btn)
    CustomButton audioBtn;

    @BindView(R.id.shut_btn)
    ShootButton shutBtn;

    @BindView(R.id.windows_btn)
    ImageButton windowsBtn;
    @BindView(R.id.show_angle_btn)
    ImageButton showAngleBtn;


    @BindView(R.id.layout_photo)
    LinearLayout layoutPhoto;
    @BindView(R.id.layout_video)
    LinearLayout layoutVideo;

    @BindView(R.id.popup_setting)
    SettingPopup popupSetting;
    @BindView(R.id.ptz_seek_bar)
    VerticalSeekBar ptzSeekBar;
    @BindView(R.id.zoom_seek_bar)
    VerticalSeekBar zoomSeekBar;


    @BindView(R.id.sd_stream_layout)
    LinearLayout sdStreamLayout;

    @BindView(R.id.more)
    ImageView more;

    @BindView(R.id.night_layout)
    LinearLayout nightLayout;
    @BindView(R.id.night_sb)
    SeekBar nightSb;


    private FunctionPopupWindow functionPopupWindow;

    private boolean isPointFlight = false;

    private boolean lowPower = false;


    private SharedPreferencesUtils sharedPreferencesUtils;

    private SwitchCameraModePopupWindow switchCameraModePopupWindow;


    private TLPSpeedPopupWindow tlpSpeedPopupWindow;

    private DLPopupWindow dlPopupWindow;

    private SettingDialogFragment settingDialogFragment;

    /**
     * delayTimer is treated as milliseconds by the speed formula, and photoSeq starts at 1 to
     * match its 1..254 cycle.
     */
    private int timeLapsePhotographySpeed = 10;
    private int photoSeq = 1;
    private int slowFrameRate = 5;
    private int delayTimer = 200;

    @Optional
    @OnClick({2131361904, 2131361928, 2131362507, 2131361876, 2131361897, 2131362152, 2131362307, 2131362164,
            2131362627, 2131362722, 2131362503, 2131362475, 2131362415, 2131362412, 2131361930, 2131361932, 2131361969,
            2131362433, 2131361931, 2131362736, 2131362733, 2131361933, 2131361934, 2131361945, 2131361946, 2131361948,
            2131361935, 2131361957, 2131361937})
    void onClick(View view) {
        // Every click except the camera-popup button closes the settings popup first. The
        // camera-popup button instead toggles it in the case below.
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

            case R.id.audio_btn:
                // The tag must already hold a Boolean; an unset tag fails when it is unboxed here.
                if ((boolean) audioBtn.getTag()) {
                    audioBtn.setImageResource(R.drawable.ic_audio_off);
                    audioBtn.setTag(false);
                } else {
                    // Audio is switched on only after RECORD_AUDIO is granted. On denial or error
                    // the tag stays false, so the next tap asks again.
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
            case R.id.function_btn:

                // The filter counts as off for both NONE and SOURCE.
                if (getTypeSel() == FilterType.NONE || getTypeSel() == FilterType.SOURCE) {
                    functionPopupWindow.setFilterState(false);
                } else {
                    functionPopupWindow.setFilterState(true);
                }

                functionPopupWindow.show(findViewById(R.id.function_btn));
                break;
            case R.id.go_home_btn:
                // Return home needs a connection; the early return skips the dialog.
                if (!MyApplication.getInstance().isConnected()) {
                    showToast(R.string.text_no_connect);
                    return;
                }
                if (isGoHome) {
                    isGoHome = false;
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
                    // Called before the cancel value is written, because that write uses
                    // sendControlThread without a null check.
                    startSendControl();
                    ((SendHyControlThread) sendControlThread).setCancelValue(1);
                    // Cancel is sent as a one-second pulse: the value is set to 1, cleared to 0
                    // after 1000 ms, and message 5011 follows another 1000 ms later. The null
                    // check covers the control thread being cleared during that second.
                    myHandler.postDelayed(() -> {
                        if (sendControlThread != null) {
                            ((SendHyControlThread) sendControlThread).setCancelValue(0);
                            myHandler.sendEmptyMessageDelayed(5011, 1000);
                        }
                    }, 1000);
                } else {
                    // Return home starts only after the slide-to-unlock confirmation succeeds.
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
                            // Tracking is stopped before returning home. The toast appears only if
                            // a track was running, but trackThread is cleared either way.
                            if (trackThread != null) {
                                trackThread.cancel();
                                showToast(R.string.clear_the_picture_frame);
                            }
                            trackThread = null;
                            functionPopupWindow.setTrackState(false);
                            followView.setTouch(false);
                            FollowUtils.cancelPid();
                            myHandler.sendEmptyMessageDelayed(5014, 200);


                            startSendControl();
                            sendControlThread.setGoHome(1);
                            // 64 is the same rotate value written when tracking is cancelled for
                            // panoramic mode.
                            sendControlThread.setRotate(64);

                            // Same one-second pulse as the cancel path, but applied to the go-home
                            // flag.
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    sendControlThread.setGoHome(0);
                                    myHandler.sendEmptyMessageDelayed(5011, 1000);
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
            case R.id.shut_btn:
                // Shooting needs a connection. The early return leaves popups and mode icons
                // untouched.
                if (!MyApplication.getInstance().isConnected()) {
                    showToast(R.string.text_no_connect);
                    return;
                }
                TFCardUtils.getStatus();

                // Open mode and speed popups are dismissed so they do not stay up during shooting.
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

                // The mode icon is refreshed from ShootEnum only while the mode button is visible.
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
                        // In panorama mode the shutter toggles between start and stop. The state
                        // listener is registered again before each start.
                        if (!PanoramicRotateManager.getInstance().isStarted()) {
                            PanoramicRotateManager.getInstance().setOnStateListener(mOnStateListener);
                            PanoramicRotateManager.getInstance().start();
                        } else {
                            PanoramicRotateManager.getInstance().stop();
                        }
                    } else if (ShootEnum.photoMode == ShootEnum.PhotoMode.SINGLE) {
                        // Only the Hisi path requests an I-frame and sends a photo command.
                        // Sensors containing "4653" use recordPhoto; "586" and all others use
                        // photoSingle.
                        if (PlayInfo.isHisi()) {
                            StreamVideoManager.getInstance().setRequestIFrame(true);
                            if (SJBaseApplication.SENSOR.contains("586")) {
                                HisiCommandHelper.photoSingle(photoSeq);
                            } else if (SJBaseApplication.SENSOR.contains("4653")) {
                                HisiCommandHelper.recordPhoto(photoSeq);
                            } else {
                                HisiCommandHelper.photoSingle(photoSeq);
                            }
                            // photoSeq cycles through 1..254. After 254 the increment gives 255,
                            // which resets it to 1, so 0 and 255 are never sent.
                            photoSeq++;
                            if (photoSeq >= 255) {
                                photoSeq = 1;
                            }
                        }
                        // The local photograph() runs for every single shot, Hisi or not.
                        photograph();
                    }
                } else {
                    // All three record modes toggle recording the same way. The mode-specific
                    // parameters are sent earlier through setRecordMode, when the mode is chosen.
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
                startActivity(MediaActivity.intent(getContext(), MyApplication.SAVE_PATH));
                break;
            case R.id.sd_stream_tv:
                showSdDeleteDialog();
                break;
            case R.id.windows_btn:
                showAngleBtn.setVisibility(View.VISIBLE);
                // While the angle view is showing, this tap only closes it and restores the map,
                // video and shooting buttons. The layout toggles on a later tap.
                if (ViewUtils.isVisible(angleView)) {
                    angleView.setVisibility(View.GONE);
                    myMapView.setVisibility(View.VISIBLE);
                    glFrameView.setVisibility(View.VISIBLE);
                    // On the "ipad" channel the audio button is left out.
                    if (ChannelUtil.getChannel(getContext()).equals("ipad")) {
                        ViewUtils.visible(btnCameraMode, shutBtn, albumBtn);
                    } else {
                        ViewUtils.visible(btnCameraMode, shutBtn, albumBtn, audioBtn);
                    }
                } else {
                    // The windowsBtn tag holds an Integer, 0 or 1. At 1 the map is full screen and
                    // the video becomes a 142x80 dp inset at the bottom, 13 dp from the left and
                    // bottom. At 0 the two swap.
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
                        // Each bringToFront() moves that child to the end of mLayout, so index 0
                        // names a different child on every call. With children [A,B,C,D,E],
                        // bringing index 3 gives [A,B,C,E,D], and the four index-0 calls then give
                        // [D,A,B,C,E]. Changing the count or order changes which view ends up on
                        // top.
                        mLayout.getChildAt(3).bringToFront();
                        mLayout.getChildAt(0).bringToFront();
                        mLayout.getChildAt(0).bringToFront();
                        mLayout.getChildAt(0).bringToFront();
                        mLayout.getChildAt(0).bringToFront();
                        ViewUtils.gone(sdStreamLayout);
                        // The home marker comes from the stored plane position, passed longitude
                        // first.
                        myMapView.setHomeLocation(SettingSPUtils.getInstance().getPlaneLon(), SettingSPUtils.getInstance().getPlaneLat());
                    } else {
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
                        // This is the reverse of the full-screen map order: index 0 goes to the
                        // end first, then whatever now sits at index 3.
                        mLayout.getChildAt(0).bringToFront();
                        mLayout.getChildAt(3).bringToFront();
                        ViewUtils.visible(sdStreamLayout);
                    }
                    myMapView.moveMyLocation();
                    if (ChannelUtil.getChannel(getContext()).equals("ipad")) {
                        ViewUtils.visible(toFlyBtn, goHomeBtn, functionBtn, btnCameraMode, shutBtn, albumBtn);
                    } else {
                        ViewUtils.visible(toFlyBtn, goHomeBtn, functionBtn, btnCameraMode, shutBtn, albumBtn, audioBtn);
                    }
                }
                break;
            case R.id.show_angle_btn:
                if (!ViewUtils.isVisible(angleView)) {
                    angleView.setVisibility(View.VISIBLE);
                    showAngleBtn.setVisibility(View.GONE);
                    // Tag 1 means the video is the inset, so the video and shooting buttons are
                    // hidden. Otherwise the map is the inset and is hidden.
                    if ((int) windowsBtn.getTag() == 1) {
                        glFrameView.setVisibility(View.GONE);
                        ViewUtils.gone(btnCameraMode, shutBtn, albumBtn, audioBtn);

                    } else {
                        myMapView.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.reset_night_btn:

                // The slider is set and stored 10 below the value sent: 50 is sent with 40 stored
                // on Hisi, and 180 with 170 otherwise.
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
            case R.id.btn_camera_mode:
                if (tlpSpeedPopupWindow != null) {
                    if (tlpSpeedPopupWindow.isShowing()) {
                        tlpSpeedPopupWindow.dismiss();
                    }
                }
                // The mode popup is created once and then reused for later taps.
                if (switchCameraModePopupWindow == null) {
                    switchCameraModePopupWindow = new SwitchCameraModePopupWindow(getContext());
                    // Item clicks in the mode popup come back into this method, so they are
                    // handled by the btn_camera_mode_* cases. They also close the settings popup.
                    switchCameraModePopupWindow.setOnClickListener(this::onClick);
                }
                if (!switchCameraModePopupWindow.isShowing()) {
                    switchCameraModePopupWindow.show(view);
                }
                break;
            case R.id.btn_camera_mode_photo:
                isPhoto = true;
                btnCameraMode.setImageResource(R.drawable.ic_camera_mode_photo);

                ShootEnum.shootMode = ShootEnum.ShootMode.PHOTO;
                ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
                shutBtn.switchMode(ShootButton.Mode.PHOTO);
                break;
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
            case R.id.btn_camera_mode_panoramic:
                btnCameraMode.setImageResource(R.drawable.ic_camera_mode_all_picture);
                SlideAnimDialog slideAnimDialog = new SlideAnimDialog(getContext(), SlideAnimDialog.AnimType.PANORAMIC_PHOTOGRAPHY);
                slideAnimDialog.setTitle(R.string.tips);
                slideAnimDialog.setMessage(R.string.text_panoramic_hint);
                slideAnimDialog.show();
                ShootEnum.shootMode = ShootEnum.ShootMode.PHOTO;
                ShootEnum.photoMode = ShootEnum.PhotoMode.PANORAMA;
                shutBtn.switchMode(ShootButton.Mode.SCALE);
                // Panoramic mode stops gesture detection and tracking, and clears their toggles in
                // the function popup.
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
                if (trackThread != null) {
                    trackThread.cancel();
                    trackThread = null;
                    functionPopupWindow.setTrackState(false);
                    followView.setTouch(false);
                    FollowUtils.cancelPid();
                    // Rotate is reset only when the control thread exists. Messages 5014 and 5011
                    // follow at 200 ms and 1000 ms, as on go-home.
                    if (sendControlThread != null) {
                        sendControlThread.setRotate(64);
                    }
                    myHandler.sendEmptyMessageDelayed(5014, 200);
                    myHandler.sendEmptyMessageDelayed(5011, 1000);
                }
                updateFunctionIcon();
                break;
            case R.id.btn_camera_mode_video:
                isPhoto = false;
                btnCameraMode.setImageResource(R.drawable.ic_camera_mode_video);

                ShootEnum.shootMode = ShootEnum.ShootMode.RECORD;
                ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                shutBtn.switchMode(ShootButton.Mode.RECORD);
                break;
            case R.id.btn_camera_mode_time_lapse_photography:
                isPhoto = false;
                btnCameraMode.setImageResource(R.drawable.ic_camera_mode_time_lapse_photography);

                ShootEnum.shootMode = ShootEnum.ShootMode.RECORD;
                ShootEnum.recordMode = ShootEnum.RecordMode.DELAY;
                shutBtn.switchMode(ShootButton.Mode.SCALE);

                // The speed popup is built once, starting from delayTimer. Its listener keeps
                // delayTimer and the derived speed current while it is open.
                if (tlpSpeedPopupWindow == null) {
                    tlpSpeedPopupWindow = new TLPSpeedPopupWindow(getContext(), delayTimer);
                    tlpSpeedPopupWindow.setOnSpeedChangeListener(new TLPSpeedPopupWindow.OnSpeedChangeListener() {
                        @Override
                        public void onChange(int value) {
                            delayTimer = value;
                            // The delay in ms is divided by one frame interval. With frameRate 25
                            // the interval is 40 ms, so a delay of 200 gives 5. A frameRate of 0
                            // gives 0 rather than an exception, because the division is done in
                            // floating point.
                            timeLapsePhotographySpeed = (int) (delayTimer / (1000.0 / PlayInfo.frameRate));
                        }
                    });
                }
                // Both values are read back on every selection, so a reused popup keeps the last
                // chosen delay.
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
            case R.id.btn_camera_switch:
                // Only shootMode flips here. photoMode and recordMode are kept, so the shutter
                // returns to the sub-mode last chosen.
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
                    layoutVideo.setVisibility(View.GONE);
                    if (ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                        shutBtn.switchMode(ShootButton.Mode.SCALE);
                    } else if (ShootEnum.recordMode == ShootEnum.RecordMode.SLOW) {
                        shutBtn.switchMode(ShootButton.Mode.SCALE);
                    } else {
                        shutBtn.switchMode(ShootButton.Mode.RECORD);
                    }
                }
                break;
            case R.id.btn_photo_3:
                ShootEnum.photoMode = ShootEnum.PhotoMode.MULTIPLE_3;
                shutBtn.switchMode(ShootButton.Mode.PHOTO);
                changePhotoUI();
                break;
            case R.id.btn_common:
                ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
                shutBtn.switchMode(ShootButton.Mode.RECORD);

                // The first argument follows the record mode: 0 for common, 1 for slow with the
                // chosen frame rate, 2 for delayed with 30 and the chosen delay.
                HisiCommandHelper.setRecordMode(0, 30, 0);
                changeRecordUI();
                break;
            case R.id.btn_slow:
                ShootEnum.recordMode = ShootEnum.RecordMode.SLOW;
                shutBtn.switchMode(ShootButton.Mode.SCALE);
                // Unlike the speed popup, this popup is created anew on every tap, starting from
                // slowFrameRate.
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
                // The current value is applied at once, so the camera gets a mode even if the
                // slider is never moved.
                slowFrameRate = dlPopupWindow.getCurrentValue();
                HisiCommandHelper.setRecordMode(1, dlPopupWindow.getCurrentValue(), 0);
                changeRecordUI();
                break;
            case R.id.btn_delayed:
                ShootEnum.recordMode = ShootEnum.RecordMode.DELAY;
                shutBtn.switchMode(ShootButton.Mode.SCALE);
                // A fresh popup that starts from delayTimer. Each change resends mode 2 along with
                // the new delay.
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

                // The derived speed uses the same formula as the time-lapse popup, so both stay in
                // step.
                delayTimer = dlPopupWindow.getCurrentValue();
                timeLapsePhotographySpeed = (int) (delayTimer / (1000.0 / PlayInfo.frameRate));
                HisiCommandHelper.setRecordMode(2, 30, dlPopupWindow.getCurrentValue());
                changeRecordUI();
                break;
            case R.id.back_btn:
                // A hidden sdStreamLayout means the map is full screen. Back then restores the
                // full-screen video layout instead of leaving. Only the normal layout restarts the
                // stream and finishes.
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
                    // The stream is restarted before the screen finishes.
                    MyApplication.getInstance().startStream();
                    finish();
                }
                break;
            case R.id.more:
                SJBaseApplication.setTFResolution(16);
                settingDialogFragment = new SettingDialogFragment();
                settingDialogFragment.setOnDismissListener(new SettingDialogFragment.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Settings are reapplied when the dialog closes.
                        updateConfigSetting();
                    }
                });
                settingDialogFragment.show(getSupportFragmentManager(), "setting");
                break;

            case R.id.ptz_up_btn:
                // Up lowers the gimbal progress and down raises it, 5 per tap. The value sent is
                // read back from the bar after the change.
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
            case R.id.zoom_up_btn:
                // Only the bar moves here; no zoom value is sent from this case.
                if (zoomSeekBar.getProgress() > 0) {
                    zoomSeekBar.setProgress(zoomSeekBar.getProgress() - 5);
                }
                break;
            case R.id.zoom_down_btn:
                if (zoomSeekBar.getProgress() < zoomSeekBar.getMax()) {
                    zoomSeekBar.setProgress(zoomSeekBar.getProgress() + 5);
                }
                break;
            case R.id.send_point_btn:

                // A point flight needs a connection and no low-power state, and is not started
                // while one is already marked active.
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
            case R.id.btn_photo:
                ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
                shutBtn.switchMode(ShootButton.Mode.PHOTO);
                changePhotoUI();
                break;
        }
    }
}
