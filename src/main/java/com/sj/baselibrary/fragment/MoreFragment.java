/*
 * Drives a settings screen for the drone app. Switches and the unit radio group are filled from
 * SettingSPUtils first and only then get listeners, so each later change is written straight back.
 * The screen also shows drone, remote and camera versions, starts a flight-controller upgrade, and
 * switches the card recording resolution behind a progress dialog. That dialog is closed either by
 * a 15-second timeout or by a resolution event from EventBus. The three overlay toggles keep their
 * state in static flags, so the state outlives this fragment, and each toggle posts an EventBus
 * message. The fragment registers with EventBus in onViewCreated and unregisters in onDestroyView.
 */
package com.sj.baselibrary.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.BaseControlActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.utils.HackFlyUpgradeUtils;
import com.sj.baselibrary.utils.ModuleUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.valdelix.baselibrary.connect.stream.StreamVideoManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多
 */
public class MoreFragment extends Fragment {
    Switch flyLineSwitch, textHintSwitch, audioSwitch;
    RadioButton mphRb, msRb, kmhRb;
    RadioGroup unitRg;
    TextView uavIdTv, uavNameTv, uavVersionTv, rcVersionTv, wifiVersionTv, appVersionTv;
    Button upgradeBtn;
    ImageView btnCross, btnWell, btnPlusSign;

    private RelativeLayout guideLayout;
    private RelativeLayout sdResolutionLayout;
    private TextView sd27kBtn, sd4kBtn;
    private SettingSPUtils settingSPUtils;

    /**
     * Only one saving dialog is tracked at a time; a second resolution click before the first
     * finishes replaces this reference without closing the older dialog.
     */
    private ProgressDialog setTFResolutionDialog;
    private final Handler handler = new Handler();
    /**
     * Time in milliseconds, 15 s, before the saving dialog is closed and the stream reconnected
     * even if the camera never confirms the new resolution.
     */
    private static final int SET_RESOLUTION_TIMEOUT = 15000;
    /**
     * Serves both as the timeout and as the normal completion step: onMessage removes the pending
     * post and runs it at once when the resolution event arrives.
     */
    private final Runnable setTFResolutionTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (setTFResolutionDialog != null && setTFResolutionDialog.isShowing()) {
                setTFResolutionDialog.dismiss();
                setTFResolutionDialog = null;
            }

            // Runs whether or not a dialog was still showing, so the stream is reconnected on both
            // the Hisi path and the path that disconnected it.
            StreamVideoManager.getInstance().connect();
        }
    };

    /**
     * Static, so a recreated fragment reads them in onViewCreated and restores the pressed
     * backgrounds of the overlay buttons.
     */
    public static boolean isCross = false;
    public static boolean isWell = false;
    public static boolean isPlusSign = false;


    private RelativeLayout returnLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flyLineSwitch = view.findViewById(R.id.fly_line_switch);
        textHintSwitch = view.findViewById(R.id.text_hint_switch);
        audioSwitch = view.findViewById(R.id.audio_switch);
        mphRb = view.findViewById(R.id.mph_rb);
        msRb = view.findViewById(R.id.ms_rb);
        kmhRb = view.findViewById(R.id.kmh_rb);
        unitRg = view.findViewById(R.id.unit_rg);
        uavIdTv = view.findViewById(R.id.uav_id_tv);
        uavNameTv = view.findViewById(R.id.uav_name_tv);
        uavVersionTv = view.findViewById(R.id.uav_version_tv);
        rcVersionTv = view.findViewById(R.id.rc_version_tv);
        wifiVersionTv = view.findViewById(R.id.wifi_version_tv);
        appVersionTv = view.findViewById(R.id.app_version_tv);
        upgradeBtn = view.findViewById(R.id.upgrade_btn);

        sdResolutionLayout = view.findViewById(R.id.sd_resolution_layout);
        sd27kBtn = view.findViewById(R.id.sd_27k_btn);
        sd4kBtn = view.findViewById(R.id.sd_4k_btn);

        btnCross = view.findViewById(R.id.btn_cross);
        btnWell = view.findViewById(R.id.btn_well);
        btnPlusSign = view.findViewById(R.id.btn_plus_sign);

        guideLayout = view.findViewById(R.id.layout_guide);
        returnLayout = view.findViewById(R.id.return_layout);


        // Saved values are loaded before initListener runs, so these setChecked calls do not
        // trigger listeners that would write the same values back.
        settingSPUtils = SettingSPUtils.getInstance();
        flyLineSwitch.setChecked(settingSPUtils.isShowFlyLine());
        textHintSwitch.setChecked(settingSPUtils.isShowTextHint());
        audioSwitch.setChecked(settingSPUtils.isOpenAudio());

        // A stored unit that matches none of the three constants leaves every radio button
        // unchecked.
        int unit = settingSPUtils.getUnit();
        switch (unit) {
            case SettingSPUtils.UNIT_BRITISH_SYSTEM:
                mphRb.setChecked(true);
                break;
            case SettingSPUtils.UNIT_METRIC_SYSTEM_MS:
                msRb.setChecked(true);
                break;
            case SettingSPUtils.UNIT_METRIC_SYSTEM_KMH:
                kmhRb.setChecked(true);
                break;
        }

        showVersionInfo();
        // The flying flag is read only once, when the view is built, so the button keeps this
        // state if flight starts or stops while the screen is open.
        if (BaseControlActivity.isFlying) {
            ViewUtils.setEnabledByAlpha(upgradeBtn, false);
            upgradeBtn.setEnabled(false);
        } else {
            ViewUtils.setEnabledByAlpha(upgradeBtn, true);
            upgradeBtn.setEnabled(true);
        }

        guideLayout.setVisibility(View.VISIBLE);

        // On this module both the text hint row and the audio row are hidden, although their
        // switches are still bound and wired.
        if(ModuleUtils.isMaginonAir()){
            view.findViewById(R.id.text_hint_layout).setVisibility(View.GONE);
            view.findViewById(R.id.audio_layout).setVisibility(View.GONE);
        }

        // The resolution row is hidden here, but the 2.7K and 4K click handlers below are still
        // installed.
        sdResolutionLayout.setVisibility(View.GONE);

        btnCross.setBackgroundResource(isCross ? R.drawable.ic_cross_press : R.drawable.ic_cross);
        btnWell.setBackgroundResource(isWell ? R.drawable.ic_well_press : R.drawable.ic_well);
        btnPlusSign.setBackgroundResource(isPlusSign ? R.drawable.ic_plus_sign_press : R.drawable.ic_plus_sign);

        initListener();

        // Registered only after every view is bound, because onMessage updates the resolution
        // buttons; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        // The saving dialog goes with the view; the pending timeout then only reconnects.
        if (setTFResolutionDialog != null && setTFResolutionDialog.isShowing()) {
            setTFResolutionDialog.dismiss();
            setTFResolutionDialog = null;
        }
    }

    private void initListener() {
        flyLineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingSPUtils.setShowFlyLine(isChecked);
            }
        });
        textHintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingSPUtils.setShowTextHint(isChecked);
            }
        });
        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingSPUtils.setOpenAudio(isChecked);
            }
        });
        // checkedId is the id of the chosen radio button; any other id is ignored and nothing is
        // saved.
        unitRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mph_rb) {
                    settingSPUtils.setUnit(SettingSPUtils.UNIT_BRITISH_SYSTEM);
                } else if (checkedId == R.id.ms_rb) {
                    settingSPUtils.setUnit(SettingSPUtils.UNIT_METRIC_SYSTEM_MS);
                } else if (checkedId == R.id.kmh_rb) {
                    settingSPUtils.setUnit(SettingSPUtils.UNIT_METRIC_SYSTEM_KMH);
                }
            }
        });
        // The long-press and click handlers run the same upgrade flow: a toast when there is no
        // connection, otherwise a confirmation dialog.
        upgradeBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!SJBaseApplication.getInstance().isConnected()) {
                    Toast.makeText(getContext(), R.string.text_no_connect, Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(getContext()).setTitle(R.string.text_notice)
                            .setMessage(R.string.text_update_power)
                            .setPositiveButton(R.string.text_start_update, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Called before the version check, so it runs even when the
                                    // upgrade is then refused.
                                    HackFlyUpgradeUtils.getInstance().updateFileName();
                                    //飞控版本未知或低于固件版本时进入升级，否则提示
                                    if (TextUtils.isEmpty(SJBaseApplication.hyDroneVersion)) {
                                        HackFlyUpgradeUtils.getInstance().init(getContext());
                                        HackFlyUpgradeUtils.getInstance().startRequest();
                                    } else if (HackFlyUpgradeUtils.FIRMWARE_VERSION.compareTo(SJBaseApplication.hyDroneVersion) > 0) {
                                        HackFlyUpgradeUtils.getInstance().init(getContext());
                                        HackFlyUpgradeUtils.getInstance().startRequest();
                                    } else {
                                        Toast.makeText(getContext(), R.string.text_low_hint,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setNegativeButton(R.string.text_cancel_update, null).show();
                }
                // Returning true consumes the long press, so the click listener does not also open
                // a second dialog.
                return true;
            }
        });
        upgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SJBaseApplication.getInstance().isConnected()) {
                    Toast.makeText(getContext(), R.string.text_no_connect, Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(getContext()).setTitle(R.string.text_notice)
                            .setMessage(R.string.text_update_power)
                            .setPositiveButton(R.string.text_start_update, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    HackFlyUpgradeUtils.getInstance().updateFileName();
                                    //飞控版本未知或低于固件版本时进入升级，否则提示
                                    if (TextUtils.isEmpty(SJBaseApplication.hyDroneVersion)) {
                                        HackFlyUpgradeUtils.getInstance().init(getContext());
                                        HackFlyUpgradeUtils.getInstance().startRequest();
                                    } else if (HackFlyUpgradeUtils.FIRMWARE_VERSION.compareTo(
                                            SJBaseApplication.hyDroneVersion) > 0) {
                                        HackFlyUpgradeUtils.getInstance().init(getContext());
                                        HackFlyUpgradeUtils.getInstance().startRequest();
                                    } else {
                                        Toast.makeText(getContext(), R.string.text_low_hint,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setNegativeButton(R.string.text_cancel_update, null).show();
                }
            }
        });

        sd27kBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the resolution already saved does nothing, so no dialog or timeout
                // starts.
                if (SettingSPUtils.getInstance().getTFResolution() == SettingSPUtils.TF_RESOLUTION_27K)    //已是此分辨率
                    return;

                // Hisi cameras get a direct record-resolution command with quality 1. Other
                // cameras first have the video stream disconnected, then get value 1 through the
                // application.
                if (PlayInfo.isHisi()) {
                    setRecordResolution586(1);
                } else {
                    StreamVideoManager.getInstance().disconnect();
                    SJBaseApplication.setTFResolution(1);
                }

                // Not cancelable, so the user cannot close it; it is closed only by
                // setTFResolutionTimeoutRunnable or by onDestroyView.
                setTFResolutionDialog = new ProgressDialog(getContext());
                setTFResolutionDialog.setCancelable(false);
                setTFResolutionDialog.setMessage(getString(R.string.saving));
                setTFResolutionDialog.show();

                // If TYPE_SETTING_TF_RESOLUTION arrives first, onMessage removes this post and
                // runs the runnable at once.
                handler.postDelayed(setTFResolutionTimeoutRunnable, SET_RESOLUTION_TIMEOUT);
            }
        });
        sd4kBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the 2.7K handler; here Hisi gets quality 0 and the other path sends 3
                // instead of 1.
                if (SettingSPUtils.getInstance().getTFResolution() == SettingSPUtils.TF_RESOLUTION_4K)
                    return;

                if (PlayInfo.isHisi()) {
                    setRecordResolution586(0);
                } else {
                    StreamVideoManager.getInstance().disconnect();
                    SJBaseApplication.setTFResolution(3);
                }

                setTFResolutionDialog = new ProgressDialog(getContext());
                setTFResolutionDialog.setCancelable(false);
                setTFResolutionDialog.setMessage(getString(R.string.saving));
                setTFResolutionDialog.show();

                handler.postDelayed(setTFResolutionTimeoutRunnable, SET_RESOLUTION_TIMEOUT);
            }
        });

        btnCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static flag is flipped before the event is posted, so a receiver that reads
                // isCross sees the new state.
                isCross = !isCross;
                btnCross.setBackgroundResource(isCross ? R.drawable.ic_cross_press : R.drawable.ic_cross);

                EventBus.getDefault().post(new EventMessage(EventMessage.TYPE_AUXILIARY_CROSS));
            }
        });

        btnWell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle, redraw and post order as the cross button, using isWell.
                isWell = !isWell;
                btnWell.setBackgroundResource(isWell ? R.drawable.ic_well_press : R.drawable.ic_well);

                EventBus.getDefault().post(new EventMessage(EventMessage.TYPE_AUXILIARY_WELL));
            }
        });

        btnPlusSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle, redraw and post order as the cross button, using isPlusSign.
                isPlusSign = !isPlusSign;
                btnPlusSign.setBackgroundResource(isPlusSign ? R.drawable.ic_plus_sign_press : R.drawable.ic_plus_sign);
                EventBus.getDefault().post(new EventMessage(EventMessage.TYPE_AUXILIARY_PLUS_SIGN));
            }
        });

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only posts a map point refresh event; this fragment does nothing else on this
                // click.
                EventBus.getDefault().post(new EventMessage(EventMessage.TYPE_MAP_POINT_REFRESH));
            }
        });

        // Requires the host activity to be a BaseControlActivity; the click is passed to its
        // callBackClick.
        guideLayout.setOnClickListener(v -> ((BaseControlActivity) getActivity()).callBackClick(v));
    }

    /**
     * 显示版本信息
     */
    private void showVersionInfo() {

        //UAV ID
        if (ObjectUtils.isEmpty(SJBaseApplication.sjDroneID) && ObjectUtils.isEmpty(SJBaseApplication.hyDroneID)) {
            // The ID row is hidden only when both IDs are empty. When both are set, sjDroneID is
            // shown and hyDroneID is ignored.
            uavIdTv.setVisibility(View.GONE);
        } else {
            uavIdTv.setVisibility(View.VISIBLE);
            uavIdTv.setText("UAV ID:    ");
            if (!ObjectUtils.isEmpty(SJBaseApplication.sjDroneID)) {
                uavIdTv.append(SJBaseApplication.sjDroneID);
            } else {
                uavIdTv.append(SJBaseApplication.hyDroneID);
            }
        }

        //UAV Name
        uavNameTv.setText("UAV Name:    P30");

        //UAV Version
        if (ObjectUtils.isEmpty(SJBaseApplication.sjDroneVersion) && ObjectUtils.isEmpty(SJBaseApplication.hyDroneVersion)) {
            // When both versions are present, both are appended with no separator, hyDroneVersion
            // first. For example "X" and "Y" show as "UAV Version:    XY".
            uavVersionTv.setVisibility(View.GONE);
        } else {
            uavVersionTv.setVisibility(View.VISIBLE);
            uavVersionTv.setText("UAV Version:    ");
            if (!ObjectUtils.isEmpty(SJBaseApplication.hyDroneVersion)) {
                uavVersionTv.append(SJBaseApplication.hyDroneVersion);
            }
            if (!ObjectUtils.isEmpty(SJBaseApplication.sjDroneVersion)) {
                uavVersionTv.append(SJBaseApplication.sjDroneVersion);
            }
        }

        //RC Version
        if (!ObjectUtils.isEmpty(SJBaseApplication.hyRcVersion)) {
            // The RC row appears only when hyRcVersion is non-empty.
            rcVersionTv.setVisibility(View.VISIBLE);
            rcVersionTv.setText("RC Version:    ");
            rcVersionTv.append(SJBaseApplication.hyRcVersion);
        } else {
            rcVersionTv.setVisibility(View.GONE);
        }

        //Camera Version
        if (!ObjectUtils.isEmpty(PlayInfo.firmwareVer)) {
            // The relay part is added only when relayVersion is non-empty, as two spaces then
            // relayVersion, a dash and relayFirmwareVersion. For example firmwareVer "F",
            // relayVersion "R" and relayFirmwareVersion "W" show as "Camera Version:    F  R-W".
            wifiVersionTv.setVisibility(View.VISIBLE);
            wifiVersionTv.setText("Camera Version:    ");
            wifiVersionTv.append(PlayInfo.firmwareVer);
            if (!ObjectUtils.isEmpty(SJBaseApplication.relayVersion)) {
                wifiVersionTv.append("  " + SJBaseApplication.relayVersion + "-" + SJBaseApplication.relayFirmwareVersion);
            }
        } else {
            wifiVersionTv.setVisibility(View.GONE);
        }

    }

    /**
     * Exactly one button is highlighted when resolution matches one of the two constants; any
     * other value leaves both unselected.
     */
    private void setResolutionState(int resolution) {
        sd27kBtn.setBackgroundResource(resolution == SettingSPUtils.TF_RESOLUTION_27K ? R.drawable.selected_bg : R.drawable.unselect_bg);
        sd4kBtn.setBackgroundResource(resolution == SettingSPUtils.TF_RESOLUTION_4K ? R.drawable.selected_bg : R.drawable.unselect_bg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage eventMessage) {
        // Only the TF resolution event is handled; every other type is ignored.
        switch (eventMessage.type) {
            case EventMessage.TYPE_SETTING_TF_RESOLUTION:
                if (handler != null) {
                    // Cancels the pending 15-second timeout, then runs the same runnable right
                    // away, which closes the dialog and reconnects the stream.
                    handler.removeCallbacks(setTFResolutionTimeoutRunnable);
                    handler.post(setTFResolutionTimeoutRunnable);
                }
                // The event data must be an Integer holding the new resolution; it drives which
                // button is highlighted.
                setResolutionState((Integer) eventMessage.data);
                break;
        }
    }

    private void setRecordResolution586(int quality) {
        // The default is kept for any quality other than 0 or 1 on the non-99/100 devices; on
        // devices 99 and 100 such a quality also falls back to 4.
        int cameraResolution = 4;
        // For deviceId 99 or 100, quality 0 maps to 13 and quality 1 to 14. For every other
        // device, 0 maps to 4 and 1 maps to 9.
        if (PlayInfo.deviceId == 99 || PlayInfo.deviceId == 100) {
            switch (quality) {
                case 0:
                    cameraResolution = 13;
                    break;
                case 1:
                    cameraResolution = 14;
                    break;
                default:
                    break;
            }
        } else {//其它机型
            switch (quality) {
                case 0:
                    cameraResolution = 4;
                    break;
                case 1:
                    cameraResolution = 9;
                    break;
                default:
                    break;
            }
        }
        // Sends the mapped value; success is only reported later through the TF resolution event
        // or ends with the timeout.
        HisiCommandHelper.recordResolution(cameraResolution);
    }
}
