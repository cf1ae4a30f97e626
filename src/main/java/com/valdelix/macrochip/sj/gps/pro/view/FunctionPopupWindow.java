/*
 * Builds and runs a popup menu of drone function buttons. The constructor inflates one layout that
 * holds four button groups. It reads static stream, drone-type and device fields once, leaves one
 * group visible, and reveals extra night or switch buttons for certain device ids. A tap on any
 * copy of a button is mapped to one canonical id, passed to the registered
 * OnFunctionClickListener, and then the popup closes. The full-screen button toggles screen
 * orientation itself instead. Callers push on/off state back through the set...State methods,
 * which swap the icon on the copies of a button and keep a flag that the is... getters return.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.macrochip.sj.gps.pro.R;

/**
 * Holds a PopupWindow rather than extending it, so callers reach the window only through show,
 * dismiss and setOnDismissListener.
 */
public class FunctionPopupWindow {

    /**
     * Fields with no suffix and fields ending in M9, M11 or No are copies of the same function in
     * different button groups of layout_function. Each must exist in the inflated layout, because
     * ButterKnife fails the bind when a required view id is missing.
     */
    @BindView(R.id.ptz_angle_btn)
    TextView ptzAngleBtn;
    @BindView(R.id.filter_btn)
    TextView filterBtn;
    @BindView(R.id.music_btn)
    TextView musicBtn;
    @BindView(R.id.btn_live)
    TextView btnLive;
    @BindView(R.id.filter_btn_m9)
    TextView filterBtnM9;
    @BindView(R.id.music_btn_m9)
    TextView musicBtnM9;
    @BindView(R.id.vr_btn)
    TextView vrBtn;
    @BindView(R.id.vr_btn_m9)
    TextView vrBtnM9;
    @BindView(R.id.btn_live_m9)
    TextView btnLiveM9;
    @BindView(R.id.gesture_photo_btn)
    TextView gesturePhotoBtn;
    @BindView(R.id.gesture_photo_btn_m9)
    TextView gesturePhotoBtnM9;
    @BindView(R.id.gesture_video_btn)
    TextView gestureVideoBtn;
    @BindView(R.id.gesture_video_btn_m9)
    TextView gestureVideoBtnM9;
    @BindView(R.id.track_btn)
    TextView trackBtn;
    @BindView(R.id.track_btn_m9)
    TextView trackBtnM9;
    @BindView(R.id.follow_btn)
    TextView followBtn;
    @BindView(R.id.follow_btn_m9)
    TextView followBtnM9;
    @BindView(R.id.ptz_angle_btn_m9)
    TextView ptzAngleBtnM9;
    @BindView(R.id.surround_btn)
    TextView surroundBtn;
    @BindView(R.id.surround_btn_m9)
    TextView surroundBtnM9;
    @BindView(R.id.night_btn_no_stream)
    TextView nightBtnNo;
    @BindView(R.id.oa_btn)
    TextView oaBtn;
    @BindView(R.id.oa_btn_m9)
    TextView oaBtnM9;
    @BindView(R.id.night_btn_m9)
    TextView nightBtnM9;
    @BindView(R.id.far_fly_btn)
    TextView farFlyBtn;
    @BindView(R.id.far_fly_btn_m9)
    TextView farFlyBtnM9;
    @BindView(R.id.sky_fly_btn)
    TextView skyFlyBtn;
    @BindView(R.id.sky_fly_btn_m9)
    TextView skyFlyBtnM9;
    @BindView(R.id.spiral_fly_btn)
    TextView spiralFlyBtn;
    @BindView(R.id.spiral_fly_btn_m9)
    TextView spiralFlyBtnM9;
    @BindView(R.id.ptz_angle_btn_no_stream)
    TextView ptzAngleBtnNo;
    @BindView(R.id.far_fly_btn_no_stream)
    TextView farFlyBtnNo;
    @BindView(R.id.sky_fly_btn_no_stream)
    TextView skyFlyBtnNo;
    @BindView(R.id.spiral_fly_btn_no_stream)
    TextView spiralFlyBtnNo;
    @BindView(R.id.follow_btn_no_stream)
    TextView followBtnNo;
    @BindView(R.id.surround_btn_no_stream)
    TextView surroundBtnNo;
    @BindView(R.id.fly_line_btn_no_stream)
    TextView flyLineBtnNo;
    @BindView(R.id.light_btn_no_stream)
    TextView lightBtnNo;
    @BindView(R.id.zoom_btn)
    TextView zoomBtn;
    @BindView(R.id.fly_line_btn)
    TextView flyLineBtn;
    @BindView(R.id.fly_line_btn_m9)
    TextView flyLineBtnM9;
    @BindView(R.id.light_btn)
    TextView lightBtn;
    @BindView(R.id.light_btn_m9)
    TextView lightBtnM9;
    @BindView(R.id.zoom_btn_m9)
    TextView zoomBtnM9;
    @BindView(R.id.switch_btn_m9)
    TextView switchBtnM9;

    /**
     * M11 copies belong to the group shown for drone type 0 or 3, or for a type string containing
     * XMM011FX. The state setters below update them along with the other copies.
     */
    @BindView(R.id.vr_btn_m11)
    TextView vrBtnM11;
    @BindView(R.id.music_btn_m11)
    TextView musicBtnM11;
    @BindView(R.id.filter_btn_m11)
    TextView filterBtnM11;
    @BindView(R.id.btn_live_m11)
    TextView btnLiveM11;
    @BindView(R.id.ptz_angle_btn_m11)
    TextView ptzAngleBtnM11;
    @BindView(R.id.far_fly_btn_m11)
    TextView farFlyBtnM11;
    @BindView(R.id.sky_fly_btn_m11)
    TextView skyFlyBtnM11;
    @BindView(R.id.spiral_fly_btn_m11)
    TextView spiralFlyBtnM11;
    @BindView(R.id.surround_btn_m11)
    TextView surroundBtnM11;
    @BindView(R.id.gesture_photo_btn_m11)
    TextView gesturePhotoBtnM11;
    @BindView(R.id.gesture_video_btn_m11)
    TextView gestureVideoBtnM11;
    @BindView(R.id.follow_btn_m11)
    TextView followBtnM11;
    @BindView(R.id.oa_btn_m11)
    TextView oaBtnM11;
    @BindView(R.id.night_btn_m11)
    TextView nightBtnM11;
    @BindView(R.id.zoom_btn_m11)
    TextView zoomBtnM11;
    @BindView(R.id.track_btn_m11)
    TextView trackBtnM11;
    @BindView(R.id.full_btn)
    TextView fullBtn;
    @BindView(R.id.full_btn_m9)
    TextView fullBtnM9;
    @BindView(R.id.full_btn_m11)
    TextView fullBtn_m11;
    @BindView(R.id.fly_line_btn_m11)
    TextView flyLineBtnM11;
    @BindView(R.id.light_btn_m11)
    TextView lightBtnM11;
    @BindView(R.id.throw_btn)
    TextView throwBtn;
    @BindView(R.id.throw_btn_m11)
    TextView throwBtnM11;
    @BindView(R.id.throw_btn_no_stream)
    TextView throwBtnNo;
    @BindView(R.id.switch_btn_m10)
    TextView switchBtnM10;
    @BindView(R.id.switch_btn_m11)
    TextView switchBtnM11;
    @BindView(R.id.night_btn_m10)
    TextView nightBtnM10;


    /**
     * Set in the constructor to 110 * 3 = 330 dp converted to pixels, for example 990 px on a
     * screen of density 3.
     */
    private int ROOT_WIDTH = 0;

    private int ROOT_HEIGHT = 0;
    /**
     * Each flag holds the last value passed to its setter and starts false. The is... getters
     * return these flags, so they reflect what callers reported, not anything read back from the
     * views or the device.
     */
    private boolean gesturePhoto = false;
    private boolean gestureVideo = false;
    private boolean ptzLens = false;
    private boolean track = false;
    private boolean follow = false;
    private boolean around = false;
    private boolean obstacleAvoidance = false;
    private boolean farFly = false;
    private boolean skyFly = false;
    private boolean spiralFly = false;

    /**
     * Created once in the constructor around the inflated view, so show and dismiss always act on
     * the same window.
     */
    private final PopupWindow popupWindow;
    /**
     * Null until setOnFunctionClickListener runs. onClick checks for null, so a tap before then
     * only dismisses the popup, or toggles orientation for the full button.
     */
    private FunctionPopupWindow.OnFunctionClickListener onFunctionClickListener;

    /**
     * Reads SJBaseApplication.isStream, lgDroneType, DRONE_TYPE and PlayInfo.deviceId and
     * firmwareVer only here. A later change to any of them does not reshape a popup that is
     * already built; a new instance is needed for that.
     */
    public FunctionPopupWindow(Context context) {
        // Inflating with a null root means the layout params declared on the layout's root are not
        // applied. The PopupWindow below sizes the view with WRAP_CONTENT on both sides instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_function, null);
        // Binding fills every @BindView field and hooks up onClick. The visibility code below
        // dereferences fields such as lightBtnM11, so this call has to come first.
        ButterKnife.bind(this, view);

        // Computed from 110 * 3.0F, which is 330 dp, the same for both sides.
        ROOT_WIDTH = ViewUtils.dp2px(context, 110 * 3.0F);
        ROOT_HEIGHT = ViewUtils.dp2px(context, 110 * 3.0F);

        // The window wraps its content and is created focusable, so it takes focus while it is
        // shown.
        popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);


        // Show only the button layout that matches the drone model and stream mode
        if (SJBaseApplication.isStream) {
            // Checked first, so a type string containing XMM011FX, or DRONE_TYPE 0 or 3, gets
            // layout_11 even when it would also match the M9 test. lgDroneType must not be null
            // here, or contains throws a NullPointerException.
            if (SJBaseApplication.lgDroneType.contains("XMM011FX")
                    || SJBaseApplication.DRONE_TYPE == 0
                    || SJBaseApplication.DRONE_TYPE == 3
            ) {
                // Each branch sets one of the four groups VISIBLE and the other three GONE, so
                // only one set of copies can be tapped.
                view.findViewById(R.id.layout_11).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layout_10).setVisibility(View.GONE);
                view.findViewById(R.id.layout_9).setVisibility(View.GONE);
                view.findViewById(R.id.layout_no_stream).setVisibility(View.GONE);
                // Type 3 uses layout_11 but without its light button. Hiding only the M11 copy is
                // enough, because the other groups are already gone.
                if (SJBaseApplication.DRONE_TYPE == 3) {
                    lightBtnM11.setVisibility(View.GONE);

                }
                // firmwareVer is compared as a String, character by character. So "4.1.2" and
                // "4.1.3" pass and "4.1.1" fails. firmwareVer must not be null.
                if (PlayInfo.deviceId == 63 && PlayInfo.firmwareVer.compareTo("4.1.2") >= 0) {
                    nightBtnM11.setVisibility(View.VISIBLE);
                }
                // Device 99 gets both the switch and night buttons whatever its firmware. If the
                // firmware test above has already shown the night button, setting it VISIBLE again
                // changes nothing.
                if (PlayInfo.deviceId == 99) {
                    switchBtnM11.setVisibility(View.VISIBLE);
                    nightBtnM11.setVisibility(View.VISIBLE);
                }
            } else if (SJBaseApplication.lgDroneType.contains("XMM9MAFX") || SJBaseApplication.DRONE_TYPE == 2) {
                // M9 group, chosen when the type string contains XMM9MAFX or DRONE_TYPE is 2. It
                // applies the same device 63 firmware rule and device 99 extras to its own copies.
                view.findViewById(R.id.layout_9).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layout_10).setVisibility(View.GONE);
                view.findViewById(R.id.layout_11).setVisibility(View.GONE);
                view.findViewById(R.id.layout_no_stream).setVisibility(View.GONE);
                if (PlayInfo.deviceId == 63 && PlayInfo.firmwareVer.compareTo("4.1.2") >= 0) {
                    nightBtnM9.setVisibility(View.VISIBLE);
                }
                if (PlayInfo.deviceId == 99) {
                    switchBtnM9.setVisibility(View.VISIBLE);
                    nightBtnM9.setVisibility(View.VISIBLE);
                }
            } else {
                // Every other streaming drone falls back to layout_10, whose night and switch
                // buttons carry the m10 ids.
                view.findViewById(R.id.layout_11).setVisibility(View.GONE);
                view.findViewById(R.id.layout_10).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layout_9).setVisibility(View.GONE);
                view.findViewById(R.id.layout_no_stream).setVisibility(View.GONE);
                if (PlayInfo.deviceId == 63 && PlayInfo.firmwareVer.compareTo("4.1.2") >= 0) {
                    nightBtnM10.setVisibility(View.VISIBLE);
                }
                if (PlayInfo.deviceId == 99) {
                    switchBtnM10.setVisibility(View.VISIBLE);
                    nightBtnM10.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without a stream only layout_no_stream shows. It has no bound switch button, and the
            // device 99 rule is not applied here.
            view.findViewById(R.id.layout_no_stream).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_11).setVisibility(View.GONE);
            view.findViewById(R.id.layout_10).setVisibility(View.GONE);
            view.findViewById(R.id.layout_9).setVisibility(View.GONE);
            // The same string-based firmware test as in the streaming branches, applied to the
            // no-stream night copy.
            if (PlayInfo.deviceId == 63 && PlayInfo.firmwareVer.compareTo("4.1.2") >= 0) {
                nightBtnNo.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Receives taps from every copy listed in the annotation and maps each to one canonical id, so
     * the listener need not know which group is visible. It then dismisses the popup in every
     * case. For example, tapping follow_btn_no_stream reports R.id.follow_btn. A new button id
     * must be added both to this list and to the switch below, or its taps are ignored.
     */
    @OnClick({R.id.filter_btn, R.id.fly_line_btn, R.id.follow_btn, R.id.full_btn, R.id.gesture_photo_btn
            , R.id.gesture_video_btn, R.id.music_btn, R.id.ptz_angle_btn, R.id.track_btn
            , R.id.vr_btn, R.id.surround_btn, R.id.oa_btn, R.id.night_btn_m10, R.id.zoom_btn
            , R.id.far_fly_btn, R.id.sky_fly_btn, R.id.spiral_fly_btn, R.id.light_btn
            , R.id.throw_btn, R.id.switch_btn_m10
            , R.id.filter_btn_m11, R.id.fly_line_btn_m11, R.id.follow_btn_m11, R.id.full_btn_m11
            , R.id.gesture_photo_btn_m11, R.id.gesture_video_btn_m11, R.id.music_btn_m11, R.id.ptz_angle_btn_m11
            , R.id.track_btn_m11, R.id.vr_btn_m11, R.id.surround_btn_m11, R.id.oa_btn_m11, R.id.night_btn_m11
            , R.id.zoom_btn_m11, R.id.far_fly_btn_m11, R.id.sky_fly_btn_m11, R.id.spiral_fly_btn_m11
            , R.id.light_btn_m11, R.id.throw_btn_m11, R.id.switch_btn_m11
            , R.id.filter_btn_m9, R.id.fly_line_btn_m9, R.id.follow_btn_m9, R.id.full_btn_m9, R.id.gesture_photo_btn_m9
            , R.id.gesture_video_btn_m9, R.id.music_btn_m9, R.id.ptz_angle_btn_m9, R.id.track_btn_m9
            , R.id.vr_btn_m9, R.id.surround_btn_m9, R.id.oa_btn_m9, R.id.night_btn_m9, R.id.zoom_btn_m9
            , R.id.far_fly_btn_m9, R.id.sky_fly_btn_m9, R.id.spiral_fly_btn_m9, R.id.light_btn_m9, R.id.switch_btn_m9
            , R.id.surround_btn_no_stream, R.id.night_btn_no_stream, R.id.fly_line_btn_no_stream
            , R.id.far_fly_btn_no_stream, R.id.sky_fly_btn_no_stream
            , R.id.spiral_fly_btn_no_stream, R.id.follow_btn_no_stream, R.id.ptz_angle_btn_no_stream
            , R.id.light_btn_no_stream, R.id.throw_btn_no_stream
            , R.id.btn_live, R.id.btn_live_m11, R.id.btn_live_m9})
    void onClick(View view) {
        // All layout variants of a button report the same id to the listener
        switch (view.getId()) {
            // Pan-tilt angle has four copies, including the no-stream one. Filter, VR, live,
            // music, gesture, track, OA and zoom below have no no-stream case and arrive only from
            // the three streaming groups.
            case R.id.ptz_angle_btn:
            case R.id.ptz_angle_btn_m11:
            case R.id.ptz_angle_btn_m9:
            case R.id.ptz_angle_btn_no_stream:
                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.ptz_angle_btn);
                }
                break;
            case R.id.filter_btn:
            case R.id.filter_btn_m11:
            case R.id.filter_btn_m9:
                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.filter_btn);
                }
                break;
            case R.id.vr_btn:
            case R.id.vr_btn_m11:
            case R.id.vr_btn_m9:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.vr_btn);
                }
                break;

            // Live copies all report R.id.btn_live. setLiveState changes their icon, but no live
            // flag is kept.
            case R.id.btn_live:
            case R.id.btn_live_m9:
            case R.id.btn_live_m11:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.btn_live);
                }
                break;
            case R.id.gesture_photo_btn:
            case R.id.gesture_photo_btn_m11:
            case R.id.gesture_photo_btn_m9:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.gesture_photo_btn);
                }
                break;
            case R.id.gesture_video_btn:
            case R.id.gesture_video_btn_m11:
            case R.id.gesture_video_btn_m9:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.gesture_video_btn);
                }
                break;
            case R.id.music_btn:
            case R.id.music_btn_m11:
            case R.id.music_btn_m9:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.music_btn);
                }
                break;
            case R.id.track_btn:
            case R.id.track_btn_m11:
            case R.id.track_btn_m9:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.track_btn);
                }
                break;
            case R.id.follow_btn:
            case R.id.follow_btn_m11:
            case R.id.follow_btn_m9:
            case R.id.follow_btn_no_stream:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.follow_btn);
                }
                break;
            case R.id.surround_btn:
            case R.id.surround_btn_m11:
            case R.id.surround_btn_m9:
            case R.id.surround_btn_no_stream:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.surround_btn);
                }
                break;
            case R.id.oa_btn:
            case R.id.oa_btn_m11:
            case R.id.oa_btn_m9:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.oa_btn);
                }
                break;
            // Night has no unsuffixed button, so the m10 id serves as its canonical id. A listener
            // must compare against R.id.night_btn_m10 even when the tap came from another group.
            case R.id.night_btn_m10:
            case R.id.night_btn_m11:
            case R.id.night_btn_m9:
            case R.id.night_btn_no_stream:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.night_btn_m10);
                }
                break;
            // Switch is reported as R.id.switch_btn_m9, so a tap in layout_10 or layout_11 still
            // arrives under the M9 id.
            case R.id.switch_btn_m10:
            case R.id.switch_btn_m11:
            case R.id.switch_btn_m9:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.switch_btn_m9);
                }
                break;
            case R.id.far_fly_btn:
            case R.id.far_fly_btn_m11:
            case R.id.far_fly_btn_m9:
            case R.id.far_fly_btn_no_stream:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.far_fly_btn);
                }
                break;
            case R.id.sky_fly_btn:
            case R.id.sky_fly_btn_m11:
            case R.id.sky_fly_btn_m9:
            case R.id.sky_fly_btn_no_stream:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.sky_fly_btn);
                }
                break;
            case R.id.spiral_fly_btn:
            case R.id.spiral_fly_btn_m11:
            case R.id.spiral_fly_btn_m9:
            case R.id.spiral_fly_btn_no_stream:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.spiral_fly_btn);
                }
                break;
            // Zoom exists only in the streaming groups. No no-stream zoom copy is bound or listed.
            case R.id.zoom_btn:
            case R.id.zoom_btn_m11:
            case R.id.zoom_btn_m9:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.zoom_btn);
                }
                break;
            case R.id.fly_line_btn:
            case R.id.fly_line_btn_m11:
            case R.id.fly_line_btn_m9:
            case R.id.fly_line_btn_no_stream:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.fly_line_btn);
                }
                break;
            case R.id.light_btn:
            case R.id.light_btn_m11:
            case R.id.light_btn_m9:
            case R.id.light_btn_no_stream:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.light_btn);
                }
                break;
            // No M9 throw id is bound or listed, so only three copies reach this case.
            case R.id.throw_btn:
            case R.id.throw_btn_m11:
            case R.id.throw_btn_no_stream:

                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onClick(R.id.throw_btn);
                }
                break;
            // Full-screen is handled here and never forwarded to the listener.
            case R.id.full_btn:
            case R.id.full_btn_m11:
            case R.id.full_btn_m9:

                // Only LANDSCAPE flips to PORTRAIT_CORP. Any other orientation value, including
                // PORTRAIT_CORP itself, switches to LANDSCAPE.
                if (PlayInfo.screenOrientation == ScreenOrientation.LANDSCAPE) {
                    FunctionHelper.switchScreenOrientation(ScreenOrientation.PORTRAIT_CORP);
                } else {
                    FunctionHelper.switchScreenOrientation(ScreenOrientation.LANDSCAPE);
                }
                break;
        }
        // Runs after every case. Each tap closes the popup and so also fires any listener set
        // through setOnDismissListener.
        dismiss();

    }


    /**
     * Centers the popup in anchor's window, then shifts it by offsets in raw pixels derived from
     * anchor's size. For a 1080 x 600 anchor the offsets are x = 540 - 80 = 460 and y = 300 - 15 =
     * 285, so the popup sits right of and below center. An anchor not yet laid out has size 0,
     * which gives offsets of -80 and -15. The anchor also supplies the window token, so it must be
     * attached to a window.
     */
    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, anchor.getWidth() / 2 - 80, anchor.getHeight() / 2 - 15);
    }


    /**
     * Guarded by isShowing, so calling it on a hidden popup does nothing.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Swaps the top drawable of the unsuffixed, M9 and M11 VR copies between ic_vr_on and
     * ic_vr_off. The zeros for the left, right and bottom sides clear any drawable there. Unlike
     * most setters it stores no flag, so there is no VR getter.
     */
    public void setVrState(boolean vr) {
        if (vr) {
            vrBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_vr_on,
                    0, 0);
            vrBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_vr_on,
                    0, 0);
            vrBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_vr_on,
                    0, 0);
        } else {
            vrBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_vr_off,
                    0, 0);
            vrBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_vr_off,
                    0, 0);
            vrBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_vr_off,
                    0, 0);
        }
    }

    /**
     * The same three-copy icon swap for the filter button, with no flag kept.
     */
    public void setFilterState(boolean state) {
        if (state) {
            filterBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_filter_on,
                    0, 0);
            filterBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_filter_on,
                    0, 0);
            filterBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_filter_on,
                    0, 0);
        } else {
            filterBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_filter,
                    0, 0);
            filterBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_filter,
                    0, 0);
            filterBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_filter,
                    0, 0);
        }
    }

    public void setFlyLineState(boolean state) {
    }

    public void setShowMapState(boolean showMap) {
    }

    /**
     * Stores the flag read back by isFarFly and shows the pressed or normal icon on all four
     * far-fly copies, including the no-stream one.
     */
    public void setFarFly(boolean farFly) {
        this.farFly = farFly;
        if (farFly) {
            farFlyBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_far_pressed,
                    0, 0);
            farFlyBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_far_pressed,
                    0, 0);
            farFlyBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_far_pressed,
                    0, 0);
            farFlyBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_far_pressed,
                    0, 0);


            // While far fly is on, false is handed to ViewUtils.setEnabledByAlpha for the other
            // two flight modes and follow. Only the unsuffixed buttons are passed; the M9, M11 and
            // no-stream copies of sky, spiral and follow are not touched.
            ViewUtils.setEnabledByAlpha(false, skyFlyBtn, spiralFlyBtn, followBtn);
        } else {
            farFlyBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_far,
                    0, 0);
            farFlyBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_far,
                    0, 0);
            farFlyBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_far,
                    0, 0);
            farFlyBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_far,
                    0, 0);


            // setFarFly(false) hands true for sky, spiral and follow without checking skyFly or
            // spiralFly. So when several flight setters run, the last call decides the state of
            // these buttons.
            ViewUtils.setEnabledByAlpha(true, skyFlyBtn, spiralFlyBtn, followBtn);
        }
    }

    /**
     * Mirrors setFarFly for sky fly: four icon copies, the flag stored for isSkyFly, and the
     * unsuffixed far, spiral and follow buttons passed to setEnabledByAlpha.
     */
    public void setSkyFly(boolean skyFly) {
        this.skyFly = skyFly;
        if (skyFly) {
            skyFlyBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_sky_pressed,
                    0, 0);
            skyFlyBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_sky_pressed,
                    0, 0);
            skyFlyBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_sky_pressed,
                    0, 0);
            skyFlyBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_sky_pressed,
                    0, 0);


            ViewUtils.setEnabledByAlpha(false, farFlyBtn, spiralFlyBtn, followBtn);
        } else {
            skyFlyBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_sky,
                    0, 0);
            skyFlyBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_sky,
                    0, 0);
            skyFlyBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_sky,
                    0, 0);
            skyFlyBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_sky,
                    0, 0);
            ViewUtils.setEnabledByAlpha(true, farFlyBtn, spiralFlyBtn, followBtn);
        }
    }

    /**
     * Same pattern with the spiral icons. Here far, sky and follow are the unsuffixed buttons
     * passed to setEnabledByAlpha.
     */
    public void setSpiralFly(boolean spiralFly) {
        this.spiralFly = spiralFly;
        if (spiralFly) {
            spiralFlyBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_spiral_pressed,
                    0, 0);
            spiralFlyBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_spiral_pressed,
                    0, 0);
            spiralFlyBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_spiral_pressed,
                    0, 0);
            spiralFlyBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_spiral_pressed,
                    0, 0);


            ViewUtils.setEnabledByAlpha(false, farFlyBtn, skyFlyBtn, followBtn);
        } else {
            spiralFlyBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_spiral,
                    0, 0);
            spiralFlyBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_spiral,
                    0, 0);
            spiralFlyBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_spiral,
                    0, 0);
            spiralFlyBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_more_spiral,
                    0, 0);


            ViewUtils.setEnabledByAlpha(true, farFlyBtn, skyFlyBtn, followBtn);
        }
    }

    /**
     * Affects only the unsuffixed pan-tilt button; its M9, M11 and no-stream copies are not
     * passed. The other set...Enabled methods below follow the same rule and each touch one
     * unsuffixed button.
     */
    public void setPtzAngleEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, ptzAngleBtn);
    }

    public void setFarFlyEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, farFlyBtn);
    }

    public void setSkyFlyEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, skyFlyBtn);
    }

    public void setSpiralFlyEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, spiralFlyBtn);
    }


    /**
     * Stores the flag returned by isTrack and swaps the track icon on the three streaming copies.
     * No no-stream track copy is bound.
     */
    public void setTrackState(boolean track) {
        this.track = track;
        if (track) {
            trackBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_track_on,
                    0, 0);
            trackBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_track_on,
                    0, 0);
            trackBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_track_on,
                    0, 0);
        } else {
            trackBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_track_off,
                    0, 0);
            trackBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_track_off,
                    0, 0);
            trackBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_track_off,
                    0, 0);
        }
    }


    public void setTrackEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, trackBtn);
    }

    public void setFlyLineEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, flyLineBtn);
    }

    /**
     * Stores the flag returned by isGesturePhoto and swaps the gesture icon on the three streaming
     * copies.
     */
    public void setGesturePhotoState(boolean gesture) {
        this.gesturePhoto = gesture;
        if (gesture) {
            gesturePhotoBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_on,
                    0, 0);
            gesturePhotoBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_on,
                    0, 0);
            gesturePhotoBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_on,
                    0, 0);

        } else {
            gesturePhotoBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_off,
                    0, 0);
            gesturePhotoBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_off,
                    0, 0);
            gesturePhotoBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_off,
                    0, 0);

        }
    }

    public void setGesturePhotoEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, gesturePhotoBtn);
    }

    /**
     * Same as setGesturePhotoState, but with the video icons and the gestureVideo flag read by
     * isGestureVideo.
     */
    public void setGestureVideoState(boolean gesture) {
        this.gestureVideo = gesture;

        if (gesture) {
            gestureVideoBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_video_on,
                    0, 0);
            gestureVideoBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_video_on,
                    0, 0);
            gestureVideoBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_video_on,
                    0, 0);
        } else {
            gestureVideoBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_video_off,
                    0, 0);
            gestureVideoBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_video_off,
                    0, 0);
            gestureVideoBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gesture_video_off,
                    0, 0);
        }
    }

    public void setGestureVideoEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, gestureVideoBtn);
    }

    /**
     * Follow has a no-stream copy, so all four copies change icon. isFollow reports the stored
     * flag.
     */
    public void setFollowState(boolean follow) {
        this.follow = follow;
        if (follow) {
            followBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gps_follow_on,
                    0, 0);
            followBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gps_follow_on,
                    0, 0);
            followBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gps_follow_on,
                    0, 0);
            followBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gps_follow_on,
                    0, 0);
        } else {
            followBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gps_follow_off,
                    0, 0);
            followBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gps_follow_off,
                    0, 0);
            followBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gps_follow_off,
                    0, 0);
            followBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_gps_follow_off,
                    0, 0);
        }

    }

    public void setFollowEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, followBtn);
    }


    /**
     * Stores the flag under the name ptzLens, which isPtzLens reads back, and swaps icons on all
     * four pan-tilt copies.
     */
    public void setPtzAngleState(boolean ptzLens) {
        this.ptzLens = ptzLens;
        if (ptzLens) {
            ptzAngleBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_ptz_angle_on,
                    0, 0);
            ptzAngleBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_ptz_angle_on,
                    0, 0);
            ptzAngleBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_ptz_angle_on,
                    0, 0);
            ptzAngleBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_ptz_angle_on,
                    0, 0);
        } else {
            ptzAngleBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_ptz_angle_off,
                    0, 0);
            ptzAngleBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_ptz_angle_off,
                    0, 0);
            ptzAngleBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_ptz_angle_off,
                    0, 0);
            ptzAngleBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_ptz_angle_off,
                    0, 0);
        }
    }

    /**
     * Stores the flag as around, which isAround returns. All four surround copies change icon.
     */
    public void setSurroundState(boolean around) {
        this.around = around;
        if (around) {
            surroundBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_around_on,
                    0, 0);
            surroundBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_around_on,
                    0, 0);
            surroundBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_around_on,
                    0, 0);
            surroundBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_around_on,
                    0, 0);
        } else {
            surroundBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_around_off,
                    0, 0);
            surroundBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_around_off,
                    0, 0);
            surroundBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_around_off,
                    0, 0);
            surroundBtnNo.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_around_off,
                    0, 0);
        }

    }

    /**
     * Touches only surroundBtn, while setSurroundState updates all four surround copies.
     */
    public void setSurroundBtnEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, surroundBtn);
    }


    /**
     * Stores the flag read back by isObstacleAvoidance. Icons change on three copies, since no
     * no-stream OA button is bound.
     */
    public void setOAState(boolean obstacleAvoidance) {

        this.obstacleAvoidance = obstacleAvoidance;
        if (obstacleAvoidance) {
            oaBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_obstacle_avoidance_on,
                    0, 0);
            oaBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_obstacle_avoidance_on,
                    0, 0);
            oaBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_obstacle_avoidance_on,
                    0, 0);
        } else {
            oaBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_obstacle_avoidance_off,
                    0, 0);
            oaBtnM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_obstacle_avoidance_off,
                    0, 0);
            oaBtnM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_function_obstacle_avoidance_off,
                    0, 0);
        }
    }

    /**
     * Live icons change on three copies. As with VR and filter, no flag is kept.
     */
    public void setLiveState(boolean state) {
        if (state) {
            btnLive.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_live_on,
                    0, 0);
            btnLiveM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_live_on,
                    0, 0);
            btnLiveM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_live_on,
                    0, 0);

        } else {
            btnLive.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_live_off,
                    0, 0);
            btnLiveM9.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_live_off,
                    0, 0);
            btnLiveM11.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_live_off,
                    0, 0);
        }
    }


    /**
     * Passes only the unsuffixed full-screen button. onClick still toggles orientation for any
     * copy that receives a tap.
     */
    public void setFullEnabled(boolean enabled) {
        ViewUtils.setEnabledByAlpha(enabled, fullBtn);
    }

    /**
     * Replaces any earlier listener. Passing null makes later taps only dismiss the popup.
     */
    public void setOnFunctionClickListener(OnFunctionClickListener onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    /**
     * Passed straight to the PopupWindow, so it fires on dismiss(), including the call at the end
     * of onClick.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * These getters return only what the matching setters last stored, starting from false.
     */
    public boolean isGesturePhoto() {
        return gesturePhoto;
    }

    public boolean isGestureVideo() {
        return gestureVideo;
    }

    public boolean isTrack() {
        return track;
    }

    public boolean isFollow() {
        return follow;
    }


    public boolean isAround() {
        return around;
    }

    public boolean isObstacleAvoidance() {
        return obstacleAvoidance;
    }

    public boolean isFarFly() {
        return farFly;
    }

    public boolean isSkyFly() {
        return skyFly;
    }

    public boolean isSpiralFly() {
        return spiralFly;
    }

    public boolean isPtzLens() {
        return ptzLens;
    }


    /**
     * Receives the canonical id chosen in onClick, such as R.id.ptz_angle_btn, R.id.night_btn_m10
     * or R.id.switch_btn_m9, never the id of the copy actually tapped.
     */
    public interface OnFunctionClickListener {
        /**
         * Called from onClick before the popup is dismissed, so the window is still showing during
         * the callback.
         */
        void onClick(int btnType);
    }


}
