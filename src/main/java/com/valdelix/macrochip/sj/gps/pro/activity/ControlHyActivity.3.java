package com.valdelix.macrochip.sj.gps.pro.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import com.sj.baselibrary.base.BaseHyControlActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.thread.DetectorHandThread;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.sj.baselibrary.utils.PanoramicRotateManager;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.sj.baselibrary.view.ShootButton;
import com.sj.baselibrary.view.SlideAnimDialog;
import com.sj.baselibrary.view.UnLookDialog;
import com.sj.baselibrary.view.VerticalSeekBar;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchCameraListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.view.FunctionPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.LightPopupWindow;
import com.valdelix.macrochip.sj.gps.pro.view.SurroundDialog;
import com.valdelix.macrochip.sj.gps.pro.view.VSollbar;

/**
 * This is the control screen for the Hy protocol. Most function-menu actions are sent as flags on
 * the SendHyControlThread, set to 1 and cleared after about a second.
 */
public class ControlHyActivity extends BaseHyControlActivity {

    @BindView(R.id.btn_camera_mode)
    CustomButton btnCameraMode;


    @BindView(R.id.shut_btn)
    ShootButton shutBtn;

    @BindView(R.id.album_btn)
    CustomButton albumBtn;

    @BindView(R.id.audio_btn)
    CustomButton audioBtn;

    @BindView(R.id.go_home_btn)
    CustomButton goHomeBtn;

    @BindView(R.id.function_btn)
    CustomButton functionBtn;

    @BindView(R.id.sd_stream_layout)
    LinearLayout sdStreamLayout;


    @BindView(R.id.windows_btn)
    ImageButton windowsBtn;

    @BindView(R.id.night_layout)
    LinearLayout nightLayout;

    @BindView(R.id.zoom_layout)
    LinearLayout zoomLayout;

    @BindView(R.id.night_sb)
    SeekBar nightSb;

    @BindView(R.id.zoom_seek_bar)
    VerticalSeekBar zoomSeekBar;

    @BindView(R.id.vsb_holder)
    VSollbar vSollbar;


    @BindView(R.id.show_angle_btn)
    ImageButton showAngleBtn;


    private SharedPreferencesUtils sharedPreferencesUtils;
    private FunctionPopupWindow functionPopupWindow;


    /**
     * This method requires functionPopupWindow, myMapView and the bound views to be non-null
     * before it is called, because it dereferences all of them without checks. It attaches
     * listeners only and sends nothing by itself.
     */
    private void initListener() {


        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();


        vSollbar.setProgressChangedListener(onProgressChangedListener);

        // The night-mode range depends on the chip family, with 0..80 on Hisi and 0..230
        // otherwise.
        if (PlayInfo.isHisi()) {
            nightSb.setMax(80);
        } else {
            nightSb.setMax(230);
        }

        // The saved progress is restored before the listener is attached, so restoring it neither
        // calls setNightMode nor rewrites the preference. setMax runs first because SeekBar clamps
        // progress to the current max, and with the default max of 100 a saved 200 would come back
        // as 100.
        nightSb.setProgress(sharedPreferencesUtils.getIntValue("night"));
        nightSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is offset by 10 before it is passed on. A range of 0..80 sends 10..90,
                // and 0..230 sends 10..240.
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // the bar is drawn upside down, so invert the progress
                int v = zoomSeekBar.getMax() - i;
                LogUtils.i(v);
                FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, 1f + v / 10f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        myMapView.setOnSendPointClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlHyActivity.this.onClick(v);
            }
        });

        functionPopupWindow.setOnFunctionClickListener(new FunctionPopupWindow.OnFunctionClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.follow_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        // When follow is already on, this branch cancels it. It skips the
                        // low-power, distance and accuracy checks, so the user can always stop
                        // following.
                        if (sendFollowThread.isFollow()) {
                            sendFollowThread.setFollow(false);
                            functionPopupWindow.setFollowState(false);


                            // startSendControl runs before the cast so that the control thread
                            // exists. The cancel flag is held at 1 for 1000 ms and then cleared,
                            // and message 5011 is posted 1000 ms after that. The null check inside
                            // the delayed block covers a thread that was stopped during the wait.
                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setCancelValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setCancelValue(0);
                                    myHandler.sendEmptyMessageDelayed(5011, 1000);
                                }
                            }, 1000);


                            return;
                        }


                        if (lowPower) {
                            showToast(R.string.low_power_hint);
                            return;
                        }


                        // The distance check is skipped when the phone has no location yet, but
                        // the accuracy check below still applies. The values compared with 50 and
                        // 10 are whatever LocationUtils.getDistance and getAccuracy return.
                        if (sendFollowThread.getMyLocation() != null) {
                            double v = LocationUtils.getDistance(sendFollowThread.getMyLocation().getLongitude(), sendFollowThread.getMyLocation().getLatitude(), nowPlaneLon, nowPlaneLat);
                            if (v > 50) {
                                showToast(R.string.gps_follow_far_away);
                                return;
                            }
                        }

                        if (sendFollowThread.getAccuracy() > 10) {
                            showToast(R.string.weak_satellite_signal);
                            return;
                        }

                        SlideAnimDialog followDialog = new SlideAnimDialog(getContext(), SlideAnimDialog.AnimType.FOLLOW_GPS);
                        followDialog.setTitle(R.string.tips);
                        // A unit setting of 5 selects the mph wording of the message. Every other
                        // value uses the default string. The same rule is applied in each dialog
                        // below.
                        if (SettingSPUtils.getInstance().getUnit() == 5) {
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
                                // the follow flag instead (1, then 0 after 1000 ms, then 5011
                                // after another 1000 ms).
                                startSendControl();
                                ((SendHyControlThread) sendControlThread).setFollowValue(1);
                                myHandler.postDelayed(() -> {
                                    if (sendControlThread != null) {
                                        ((SendHyControlThread) sendControlThread).setFollowValue(0);
                                        myHandler.sendEmptyMessageDelayed(5011, 1000);
                                    }
                                }, 1000);

                            }
                        });
                        followDialog.show();
                        break;

                    case R.id.zoom_btn:
                        // Each tap toggles the zoom slider.
                        if (zoomLayout.getVisibility() == View.VISIBLE) {
                            zoomLayout.setVisibility(View.GONE);
                        } else {
                            zoomLayout.setVisibility(View.VISIBLE);
                        }
                        break;

                    case R.id.night_btn_m10:
                        // This only shows the night slider and never hides it.
                        nightLayout.setVisibility(View.VISIBLE);
                        break;

                    case R.id.full_btn:


                        // Switching orientation is refused while a recording is running.
                        if (ShootEnum.recordState == ShootEnum.RecordState.START) {
                            Toast.makeText(getContext(), R.string.录像过程中不能切换横竖屏, Toast.LENGTH_SHORT).show();
                            return;
                        }


                        // zoomMode is 1 in landscape and 0 otherwise. The scale is reset to 1, so
                        // (int) mScaleFactor sends 1.
                        if (PlayInfo.screenOrientation == ScreenOrientation.LANDSCAPE)
                            zoomMode = 1;
                        else
                            zoomMode = 0;

                        mScaleFactor = 1.f;
                        HisiCommandHelper.setZoom(zoomMode, (int) mScaleFactor);
                        break;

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


                    case R.id.surround_btn:
                        if (!SJBaseApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        // When isSurround is set, the button cancels with the usual one-second
                        // pulse instead of opening the dialog.
                        if (isSurround) {
                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setCancelValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setCancelValue(0);
                                    myHandler.sendEmptyMessageDelayed(5011, 1000);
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
                            // sendAround runs before the around flag is pulsed.
                            sendAround();


                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setAroundValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setAroundValue(0);
                                    myHandler.sendEmptyMessageDelayed(5011, 1000);
                                }
                            }, 1000);


                        });
                        break;

                    case R.id.gesture_video_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        // Panorama photo and delayed recording are left first. A panorama rotation
                        // that is still running is stopped, and the shutter is switched to record
                        // mode.
                        if (ShootEnum.photoMode == ShootEnum.PhotoMode.PANORAMA || ShootEnum.recordMode == ShootEnum.RecordMode.DELAY) {
                            if (PanoramicRotateManager.getInstance().isStarted()) {
                                PanoramicRotateManager.getInstance().stop();
                            }
                            isPhoto = false;
                            btnCameraMode.setImageResource(R.drawable.ic_camera_mode_video);
                            shutBtn.switchMode(ShootButton.Mode.RECORD);
                        }

                        // A non-null detectorHandThread means gesture detection is running, and
                        // the video and photo buttons share that one field. Tapping while
                        // detection runs cancels it and nulls the field, so the next tap opens the
                        // confirmation again.
                        if (detectorHandThread == null) {
                            UnLookDialog detectorVideoDialog = new UnLookDialog(getContext());
                            detectorVideoDialog.setTitle(R.string.tips);
                            if (SettingSPUtils.getInstance().getUnit() == 5) {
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

                                    // Detector type 0 is started from the video button, and the
                                    // photo button is disabled while it runs.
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

                    case R.id.gesture_photo_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        // This mirrors the video case but forces photo mode instead.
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
                            if (SettingSPUtils.getInstance().getUnit() == 5) {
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


                                    // Detector type 1 is started from the photo button, and the
                                    // video button is disabled while it runs.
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

                    case R.id.fly_line_btn:

                        // The tag of windowsBtn must already hold an Integer, because a null tag
                        // makes this unboxing throw. A value of 1 marks the map as already
                        // full-screen, so the relayout runs only on the first press, while
                        // fly-line mode and the hidden buttons below are applied on every press.
                        if ((int) windowsBtn.getTag() != 1) {
                            FrameLayout.LayoutParams mapLp = (FrameLayout.LayoutParams) myMapView.getLayoutParams();
                            mapLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            mapLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                            mapLp.leftMargin = 0;
                            mapLp.bottomMargin = 0;
                            myMapView.setLayoutParams(mapLp);


                            // The video view shrinks to a 142x80 dp inset at the bottom with 13 dp
                            // margins while the map fills the frame.
                            FrameLayout.LayoutParams glLayoutParams = (FrameLayout.LayoutParams) glFrameView.getLayoutParams();
                            glLayoutParams.gravity = Gravity.BOTTOM;
                            glLayoutParams.width = ViewUtils.dp2px(getContext(), 142);
                            glLayoutParams.height = ViewUtils.dp2px(getContext(), 80);
                            glLayoutParams.leftMargin = ViewUtils.dp2px(getContext(), 13);
                            glLayoutParams.bottomMargin = ViewUtils.dp2px(getContext(), 13);
                            glFrameView.setLayoutParams(glLayoutParams);


                            myMapView.setFullScreen(true);


                            // bringToFront moves a child to the last index of mLayout, so these
                            // five calls rotate the stacking order, and the result depends on how
                            // many children mLayout has. With five children c0..c4, child 3 first
                            // gives c0 c1 c2 c4 c3, and the four index-0 calls then give c3 c0 c1
                            // c2 c4. Adding or removing a child of mLayout changes which view ends
                            // up on top.
                            mLayout.getChildAt(3).bringToFront();
                            mLayout.getChildAt(0).bringToFront();
                            mLayout.getChildAt(0).bringToFront();
                            mLayout.getChildAt(0).bringToFront();
                            mLayout.getChildAt(0).bringToFront();

                            ViewUtils.gone(sdStreamLayout);

                            windowsBtn.setTag(1);

                            showAngleBtn.setVisibility(View.VISIBLE);
                            // If the angle view was showing, it is replaced by the map and the
                            // video inset.
                            if (ViewUtils.isVisible(angleView)) {
                                angleView.setVisibility(View.GONE);

                                myMapView.setVisibility(View.VISIBLE);
                                glFrameView.setVisibility(View.VISIBLE);
                            }

                        }
                        myMapView.setFlyLineMode(true);
                        myMapView.moveMyLocation();
                        // While fly-line mode is on, the flight and shooting controls are hidden.
                        ViewUtils.gone(toFlyBtn, goHomeBtn, functionBtn, btnCameraMode, shutBtn, albumBtn, audioBtn);

                        break;

                    case R.id.ptz_angle_btn:
                        // Each tap toggles the gimbal angle bar, and the popup button state is
                        // kept in step with it.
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

                    case R.id.throw_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }


                        // startSendControl runs before the PTZ flag is set, and message 6040 is
                        // posted after 1000 ms.
                        startSendControl();
                        if (sendControlThread != null) {
                            ((SendHyControlThread) sendControlThread).setPTZ_H(1);
                        }
                        myHandler.sendEmptyMessageDelayed(6040, 1000);
                        functionPopupWindow.dismiss();
                        break;

                    case R.id.far_fly_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        // A FarFlySta of 1 means far flight is active. Sending the far-fly flag
                        // again, updating the popup and pulsing cancel is how this branch turns it
                        // off. The low-power check applies only when starting.
                        if (sjHyInfo9CBean.FarFlySta == 1) {
                            if (sendControlThread != null) {
                                ((SendHyControlThread) sendControlThread).setFarFly(1);
                            }
                            functionPopupWindow.setFarFly(false);
                            myHandler.sendEmptyMessageDelayed(6035, 1000);


                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setCancelValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setCancelValue(0);
                                    myHandler.sendEmptyMessageDelayed(5011, 1000);
                                }
                            }, 1000);

                            return;
                        }


                        if (lowPower) {
                            showToast(R.string.low_power_hint);
                            return;
                        }

                        SlideAnimDialog popup = new SlideAnimDialog(ControlHyActivity.this, SlideAnimDialog.AnimType.FLY_FAR);
                        popup.setTitle(R.string.text_far_fly_tip);
                        if (SettingSPUtils.getInstance().getUnit() == 5) {
                            popup.setMessage(R.string.text_far_fly_hint_mph);
                        } else {
                            popup.setMessage(R.string.text_far_fly_hint);
                        }

                        popup.setSlideText(getString(R.string.point_slide));
                        popup.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                            @Override
                            public void onSuccess() {
                                // The flag is set only if a control thread already exists, since
                                // this path does not call startSendControl. Message 6035 is posted
                                // either way.
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setFarFly(1);
                                }
                                myHandler.sendEmptyMessageDelayed(6035, 1000);
                                functionPopupWindow.dismiss();
                                popup.dismiss();
                            }
                        });
                        popup.show();
                        break;

                    case R.id.sky_fly_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        // A SkyFlySta of 1 means sky flight is active, and it is stopped the same
                        // way as far flight.
                        if (sjHyInfo9CBean.SkyFlySta == 1) {
                            if (sendControlThread != null) {
                                ((SendHyControlThread) sendControlThread).setSkyFly(1);
                            }
                            functionPopupWindow.setSkyFly(false);
                            myHandler.sendEmptyMessageDelayed(6036, 1000);

                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setCancelValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setCancelValue(0);
                                    myHandler.sendEmptyMessageDelayed(5011, 1000);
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
                        if (SettingSPUtils.getInstance().getUnit() == 5) {
                            skyPopup.setMessage(R.string.text_sky_fly_hint_mph);
                        } else {
                            skyPopup.setMessage(R.string.text_sky_fly_hint);
                        }

                        skyPopup.setSlideText(getString(R.string.point_slide));
                        skyPopup.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                            @Override
                            public void onSuccess() {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setSkyFly(1);
                                }
                                myHandler.sendEmptyMessageDelayed(6036, 1000);
                                functionPopupWindow.dismiss();
                                skyPopup.dismiss();
                            }
                        });
                        skyPopup.show();
                        break;

                    case R.id.spiral_fly_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }

                        // A SpiralSta of 1 means spiral flight is active, and it is stopped the
                        // same way as far flight.
                        if (sjHyInfo9CBean.SpiralSta == 1) {
                            if (sendControlThread != null) {
                                ((SendHyControlThread) sendControlThread).setSpiralFly(1);
                            }
                            functionPopupWindow.setSpiralFly(false);
                            myHandler.sendEmptyMessageDelayed(6037, 1000);

                            startSendControl();
                            ((SendHyControlThread) sendControlThread).setCancelValue(1);
                            myHandler.postDelayed(() -> {
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setCancelValue(0);
                                    myHandler.sendEmptyMessageDelayed(5011, 1000);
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
                        if (SettingSPUtils.getInstance().getUnit() == 5) {
                            spiralPop.setMessage(R.string.text_spiral_fly_hint_mph);
                        } else {
                            spiralPop.setMessage(R.string.text_spiral_fly_hint);
                        }
                        spiralPop.setSlideText(getString(R.string.point_slide));
                        spiralPop.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                            @Override
                            public void onSuccess() {

                                // When starting, sendAround runs first, and then the control
                                // thread is started before the spiral flag is set.
                                sendAround();

                                startSendControl();
                                if (sendControlThread != null) {
                                    ((SendHyControlThread) sendControlThread).setSpiralFly(1);
                                }
                                myHandler.sendEmptyMessageDelayed(6037, 1000);
                                functionPopupWindow.dismiss();
                                spiralPop.dismiss();
                            }
                        });
                        spiralPop.show();
                        break;

                    case R.id.oa_btn:
                        // Enabling obstacle avoidance needs a slide confirmation, and disabling it
                        // does not. Both paths pulse the sport-mode flag 1 then 0 over 1000 ms and
                        // need a running SendHyControlThread, because there is no null check here.
                        if (!functionPopupWindow.isObstacleAvoidance()) {
                            UnLookDialog obstacleDialog = new UnLookDialog(getContext());
                            obstacleDialog.setTitle(R.string.tips);
                            obstacleDialog.setMessage(R.string.避障_温馨提示);
                            obstacleDialog.setSlideText(R.string.向右滑动确认);
                            obstacleDialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                                @Override
                                public void onSuccess() {
                                    obstacleDialog.dismiss();
                                    ((SendHyControlThread) sendControlThread).setSportMode(1);
                                    myHandler.postDelayed(() -> {
                                        ((SendHyControlThread) sendControlThread).setSportMode(0);
                                    }, 1000);
                                }


                            });
                            obstacleDialog.show();
                        } else {


                            ((SendHyControlThread) sendControlThread).setSportMode(1);
                            myHandler.postDelayed(() -> {
                                ((SendHyControlThread) sendControlThread).setSportMode(0);
                            }, 1000);


                        }
                        break;

                    case R.id.music_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }
                        contentView.setVisibility(View.GONE);
                        editModeView.setVisibility(View.VISIBLE);
                        // addView throws if editModeView already has a parent, so this path
                        // expects editModeView to be detached.
                        mLayout.addView(editModeView);

                        myMapView.setVisibility(View.GONE);
                        // The map is paused while it is hidden behind the edit view.
                        myMapView.onPause();
                        break;

                    case R.id.vr_btn:
                        if (!MyApplication.getInstance().isConnected()) {
                            showToast(R.string.text_no_connect);
                            return;
                        }


                        // The VR button state follows the switch callbacks, not the tap itself.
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

                    case R.id.light_btn:


                        // A new light popup is created on every tap.
                        LightPopupWindow lightPopupWindow = new LightPopupWindow(getContext());
                        lightPopupWindow.show();

                        break;

                    default:
                        break;
                }
            }
        });

        functionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.i("----onDismiss---");
                // Each dismissal of the function popup refreshes the function button icon so that
                // it matches the states changed inside the popup.
                updateFunctionIcon();
            }
        });
    }

    private boolean isSurround = false;
    private boolean isFollow = false;
    private boolean lowPower = false;


    /**
     * zoomMode is 1 for landscape and 0 for portrait, as set by the full-screen button.
     */
    private int zoomMode = 0;
    protected float mScaleFactor = 1.f;


}
