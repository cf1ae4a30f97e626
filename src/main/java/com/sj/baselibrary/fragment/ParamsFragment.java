/*
 * Shows and edits the flight limits (novice mode, maximum distance, flight altitude and return
 * altitude) as three SeekBars whose progress is an offset in metres from a per-setting minimum.
 * onViewCreated looks up the views, initView loads stored values from SettingSPUtils and sizes the
 * bars, initListener attaches the handlers, and showData writes the labels in metres or feet
 * depending on the stored unit. Moving a bar reveals a save button whose click sends the values
 * through SendSettingParamsUtils. An EventBus success message then dismisses the progress dialog
 * and hides the button. The range fields are static, so every instance shares whatever initView
 * last wrote.
 */
package com.sj.baselibrary.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.utils.ModuleUtils;
import com.sj.baselibrary.utils.SendSettingParamsUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.TransformationUtils;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParamsFragment extends Fragment {

    /**
     * Looked up in onViewCreated and null before then; every handler below assumes they are set.
     */
    Switch noviceSwitch;
    TextView flightDistanceHintTv;
    SeekBar distanceSb;
    TextView distanceTv;
    SeekBar altitudeSb;
    TextView altitudeTv;
    TextView altitudeHintTv;
    SeekBar returnAltitudeSb;
    TextView returnAltitudeTv;
    TextView returnAltitudeHintTv;
    Button saveParamsBtn;

    //最小距离
    private static int DISTANCE_MIN = 20;

    //最大飞行距离
    private static int DISTANCE_MAX = 4000;


    //最小高度
    private static int ALTITUDE_MIN = 20;
    //最大飞行高度
    private static int ALTITUDE_MAX = 120;

    //一键返航高度
    private static int RETURN_ALTITUDE_MIN = 40;
    /**
     * initView reassigns all of these bounds each time a view is created (distance up to 8000 or
     * 4000, altitude up to 800), so these initial values only hold before that. A bar's progress
     * is always its value minus the matching minimum.
     */
    private static int RETURN_ALTITUDE_MAX = 120;

    private SettingSPUtils settingSPUtils = SettingSPUtils.getInstance();

    /**
     * Created on the first save click and reused after that; cleared in onDestroyView, so the
     * first save after the view is recreated builds a new one.
     */
    private ProgressDialog saveFlyParamPd;

    /**
     * Cached unit flag read by every listener; refreshed here and in showData, so labels follow a
     * unit change made while the fragment was hidden.
     */
    private boolean isBritishSystemUNIT = false;

    /**
     * Both layouts are made visible only for drone type 1 in onViewCreated; the quit-novice
     * confirmation also toggles distanceLayout.
     */
    LinearLayout beginLayout,distanceLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_params, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noviceSwitch = (Switch) view.findViewById(R.id.novice_switch);
        beginLayout = (LinearLayout) view.findViewById(R.id.begin_layout);
        flightDistanceHintTv = (TextView) view.findViewById(R.id.flight_distance_hint_tv);
        distanceLayout = (LinearLayout) view.findViewById(R.id.distance_layout);
        distanceSb = (SeekBar) view.findViewById(R.id.distance_sb);
        distanceTv = (TextView) view.findViewById(R.id.distance_tv);
        altitudeSb = (SeekBar) view.findViewById(R.id.altitude_sb);
        altitudeTv = (TextView) view.findViewById(R.id.altitude_tv);
        altitudeHintTv = (TextView) view.findViewById(R.id.altitude_hint_tv);
        returnAltitudeSb = (SeekBar) view.findViewById(R.id.return_altitude_sb);
        returnAltitudeTv = (TextView) view.findViewById(R.id.return_altitude_tv);
        returnAltitudeHintTv = (TextView) view.findViewById(R.id.return_altitude_hint_tv);
        saveParamsBtn = (Button) view.findViewById(R.id.save_params_btn);
        remarkTv = (TextView) view.findViewById(R.id.remark_tv);
        isBritishSystemUNIT = SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM;
        // initView must run before initListener. Its setChecked and setProgress calls then happen
        // with no listeners attached, so loading stored values neither opens the quit-novice
        // dialog nor runs the return-altitude clamp.
        initView();
        initListener();
        // Registered here and unregistered in onDestroyView, so onMessage only touches views while
        // they exist.
        EventBus.getDefault().register(this);
        if (SJBaseApplication.DRONE_TYPE == 1) {
            beginLayout.setVisibility(View.VISIBLE);
            distanceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveFlyParamPd = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-renders on becoming visible, picking up a unit setting changed elsewhere.
        if (!hidden) {
            showData();
        }
    }

    TextView remarkTv;

    /**
     * Rereads the unit, then rewrites the hints, resets the altitude bar ranges and relabels each
     * bar from its current progress. In metres, altitude progress 80 gives 80 + 20 = "100m". In
     * feet, the same metre value is passed through toMPH and cast to int.
     */
    private void showData() {
        isBritishSystemUNIT = SettingSPUtils.getInstance().getUnit() == SettingSPUtils.UNIT_BRITISH_SYSTEM;
        if (isBritishSystemUNIT) {
            if (ModuleUtils.isZhuoYou()) {
                // In this branch the hints carry only the novice value and unit, and the numeric
                // labels are hidden.
                flightDistanceHintTv.setText(String.format(getString(R.string.flight_distance_hint_zy), (int) TransformationUtils.toMPH(30), "ft"));
                altitudeHintTv.setText(String.format(getString(R.string.flight_altitude_hint_zy), (int) TransformationUtils.toMPH(30), "ft"));
                distanceTv.setVisibility(View.INVISIBLE);
                altitudeTv.setVisibility(View.INVISIBLE);
            } else {
                flightDistanceHintTv.setText(String.format(getString(R.string.flight_distance_hint), (int) TransformationUtils.toMPH(30), "ft", (int) TransformationUtils.toMPH(DISTANCE_MIN), (int) TransformationUtils.toMPH(DISTANCE_MAX), "ft"));
                altitudeHintTv.setText(String.format(getString(R.string.flight_altitude_hint), (int) TransformationUtils.toMPH(30), "ft", (int) TransformationUtils.toMPH(ALTITUDE_MIN), 400, "ft"));
            }
            // In feet mode both altitude bars get a fixed maximum of 112 instead of the metre
            // ranges. Progress still counts metres above the minimum, so the altitude bar tops out
            // at 112 + 20 = 132 and the return bar at 112 + 40 = 152 before conversion.
            altitudeSb.setMax(112);
            returnAltitudeSb.setMax(112);
            returnAltitudeHintTv.setText(String.format(getString(R.string.return_altitude_hint), (int) TransformationUtils.toMPH(40), "ft", (int) TransformationUtils.toMPH(RETURN_ALTITUDE_MIN), 400, "ft"));
            distanceTv.setText(String.valueOf((int) TransformationUtils.toMPH(distanceSb.getProgress() + DISTANCE_MIN)) + "ft");
            altitudeTv.setText(String.valueOf((int) TransformationUtils.toMPH(altitudeSb.getProgress() + ALTITUDE_MIN)) + "ft");
            returnAltitudeTv.setText(String.valueOf((int) TransformationUtils.toMPH(returnAltitudeSb.getProgress() + RETURN_ALTITUDE_MIN)) + "ft");
        } else {
            if (ModuleUtils.isZhuoYou()) {
                flightDistanceHintTv.setText(String.format(getString(R.string.flight_distance_hint_zy), 30, "m"));
                altitudeHintTv.setText(String.format(getString(R.string.flight_altitude_hint_zy), 30, "m"));
                distanceTv.setVisibility(View.INVISIBLE);
                altitudeTv.setVisibility(View.INVISIBLE);
            } else {
                flightDistanceHintTv.setText(String.format(getString(R.string.flight_distance_hint), 30, "m", DISTANCE_MIN, DISTANCE_MAX, "m"));
                altitudeHintTv.setText(String.format(getString(R.string.flight_altitude_hint), 30, "m", ALTITUDE_MIN, ALTITUDE_MAX, "m"));
            }
            // Back from feet, the bars get the ranges set in initView again.
            altitudeSb.setMax(ALTITUDE_MAX - ALTITUDE_MIN);
            returnAltitudeSb.setMax(RETURN_ALTITUDE_MAX - RETURN_ALTITUDE_MIN);
            returnAltitudeHintTv.setText(String.format(getString(R.string.return_altitude_hint), 40, "m", RETURN_ALTITUDE_MIN, RETURN_ALTITUDE_MAX, "m"));
            distanceTv.setText(String.valueOf(distanceSb.getProgress() + DISTANCE_MIN) + "m");
            altitudeTv.setText(String.valueOf(altitudeSb.getProgress() + ALTITUDE_MIN) + "m");
            returnAltitudeTv.setText(String.valueOf(returnAltitudeSb.getProgress() + RETURN_ALTITUDE_MIN) + "m");
        }
    }

    private void initView() {
        // The wider 20–8000 distance range applies to types 2 and 3, and to type 0 only once a
        // firmware version is known; all other cases get 20–4000.
        if ((PlayInfo.firmwareVer != null && SJBaseApplication.DRONE_TYPE == 0) || SJBaseApplication.DRONE_TYPE == 2 || SJBaseApplication.DRONE_TYPE == 3) {
            DISTANCE_MIN = 20;
            DISTANCE_MAX = 8000;
        } else {
            DISTANCE_MIN = 20;
            DISTANCE_MAX = 4000;
        }
        ALTITUDE_MIN = 20;
        ALTITUDE_MAX = 800;
        RETURN_ALTITUDE_MIN = 40;
        RETURN_ALTITUDE_MAX = 120;
        // Max is set before progress so a stored value is not clamped to a smaller earlier max.
        // With 8000, the distance bar's max is 7980.
        distanceSb.setMax(DISTANCE_MAX - DISTANCE_MIN);
        altitudeSb.setMax(ALTITUDE_MAX - ALTITUDE_MIN);
        returnAltitudeSb.setMax(RETURN_ALTITUDE_MAX - RETURN_ALTITUDE_MIN);
        noviceSwitch.setChecked(settingSPUtils.isNovice());
        // A stored distance of 500 becomes progress 480. SeekBar clamps out-of-range results: a
        // stored value below the minimum gives negative progress and lands on 0.
        distanceSb.setProgress(settingSPUtils.getDistance() - DISTANCE_MIN);
        altitudeSb.setProgress(settingSPUtils.getFlyAltitude() - ALTITUDE_MIN);
        returnAltitudeSb.setProgress(settingSPUtils.getReturnAltitude() - RETURN_ALTITUDE_MIN);
        distanceSb.setEnabled(!settingSPUtils.isNovice());
        altitudeSb.setEnabled(!settingSPUtils.isNovice());
        returnAltitudeSb.setEnabled(!settingSPUtils.isNovice());
        // Kept hidden until a bar changes after the listeners are attached.
        saveParamsBtn.setVisibility(View.GONE);
        showData();
    }

    private void initListener() {
        noviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The presets are 30 m distance, 30 m altitude and 40 m return altitude. These
                // setProgress calls fire onProgressChanged, which shows the save button. For the
                // return bar, 40 > 30 triggers the clamp, which requests progress 30 − 40 = −10;
                // SeekBar clamps that to 0, so return altitude stays at 40.
                if (isChecked) {
                    distanceSb.setEnabled(false);
                    altitudeSb.setEnabled(false);
                    returnAltitudeSb.setEnabled(false);
                    distanceSb.setProgress(30 - DISTANCE_MIN);
                    altitudeSb.setProgress(30 - ALTITUDE_MIN);
                    returnAltitudeSb.setProgress(40 - RETURN_ALTITUDE_MIN);
                    if (isBritishSystemUNIT) {
                        // Overwrites the labels that onProgressChanged just set, so they show the
                        // exact preset values.
                        distanceTv.setText(String.valueOf((int) TransformationUtils.toMPH(30)) + "ft");
                        altitudeTv.setText(String.valueOf((int) TransformationUtils.toMPH(30)) + "ft");
                        returnAltitudeTv.setText(String.valueOf((int) TransformationUtils.toMPH(40)) + "ft");
                    } else {
                        distanceTv.setText(String.valueOf(30) + "m");
                        altitudeTv.setText(String.valueOf(30) + "m");
                        returnAltitudeTv.setText(String.valueOf(40) + "m");
                    }
                } else {
                    // Unchecking asks for confirmation. The dialog cannot be cancelled, so the
                    // user must pick a button.
                    LogUtils.i("---onCheckedChanged--");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.quit_beginner_mode_hint));
                    builder.setNegativeButton(getString(R.string.quit_beginner_mode_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Re-checking runs the checked branch again, which restores the novice
                            // presets and disables the bars.
                            noviceSwitch.setChecked(true);
                        }
                    });
                    builder.setPositiveButton(getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            distanceSb.setEnabled(true);
                            altitudeSb.setEnabled(true);
                            returnAltitudeSb.setEnabled(true);

                            // For types 0, 2 and 3 the distance row is hidden here even though the
                            // bar is enabled and its value is still sent on save.
                            if (SJBaseApplication.DRONE_TYPE == 0 || SJBaseApplication.DRONE_TYPE == 2 || SJBaseApplication.DRONE_TYPE == 3) {
                                distanceLayout.setVisibility(View.GONE);
                            } else {
                                distanceLayout.setVisibility(View.VISIBLE);
                            }
                            // Distance jumps to the top of its range; in the 20–8000 range that is
                            // progress 7980, read back as 8000 m.
                            distanceSb.setProgress(DISTANCE_MAX - DISTANCE_MIN);
                            if (isBritishSystemUNIT) {
                                distanceTv.setText(String.valueOf((int) TransformationUtils.toMPH(DISTANCE_MAX)) + "ft");
                            } else {
                                distanceTv.setText(String.valueOf(DISTANCE_MAX) + "m");
                            }
                        }
                    });
                    builder.show();
                }
            }
        });

        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int viewId = seekBar.getId();
                if (viewId == R.id.distance_sb) {
                    if (isBritishSystemUNIT) {
                        distanceTv.setText(String.valueOf((int) TransformationUtils.toMPH(progress + DISTANCE_MIN)) + "ft");
                    } else {
                        distanceTv.setText(String.valueOf(progress + DISTANCE_MIN) + "m");
                    }
                } else if (viewId == R.id.altitude_sb) {
                    if (isBritishSystemUNIT) {
                        altitudeTv.setText(String.valueOf((int) TransformationUtils.toMPH(progress + ALTITUDE_MIN)) + "ft");
                    } else {
                        altitudeTv.setText(String.valueOf(progress + ALTITUDE_MIN) + "m");
                    }
                } else if (viewId == R.id.return_altitude_sb) {
                    // The return altitude may not exceed the flight altitude
                    if (isBritishSystemUNIT) {
                        // Altitude progress 80 means 100 m. A return progress of 70 means 110 m,
                        // which exceeds that, so the bar is pulled back to progress 60 (100 m).
                        if (progress + RETURN_ALTITUDE_MIN > altitudeSb.getProgress() + ALTITUDE_MIN) {
                            // This setProgress re-enters onProgressChanged with the clamped value.
                            // That call takes the else branch and labels it, and then the label is
                            // set again here.
                            returnAltitudeSb.setProgress(altitudeSb.getProgress() + ALTITUDE_MIN - RETURN_ALTITUDE_MIN);
                            returnAltitudeTv.setText(String.valueOf((int) TransformationUtils.toMPH(returnAltitudeSb.getProgress() + RETURN_ALTITUDE_MIN)) + "ft");
                        } else {
                            returnAltitudeTv.setText(String.valueOf((int) TransformationUtils.toMPH(progress + RETURN_ALTITUDE_MIN)) + "ft");
                        }
                    } else {
                        if (progress + RETURN_ALTITUDE_MIN > altitudeSb.getProgress() + ALTITUDE_MIN) {
                            returnAltitudeSb.setProgress(altitudeSb.getProgress() + ALTITUDE_MIN - RETURN_ALTITUDE_MIN);
                            returnAltitudeTv.setText(String.valueOf(returnAltitudeSb.getProgress() + RETURN_ALTITUDE_MIN) + "m");
                        } else {
                            returnAltitudeTv.setText(String.valueOf(progress + RETURN_ALTITUDE_MIN) + "m");
                        }
                    }
                }
                // Runs on any progress change, including the programmatic ones from the novice
                // switch, so those also reveal the save button.
                saveParamsBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // onProgressChanged only clamps while the return bar moves. This also catches the
                // case where the altitude bar is lowered beneath an existing return altitude once
                // the drag ends.
                int viewId = seekBar.getId();
                if (viewId == R.id.altitude_sb || viewId == R.id.return_altitude_sb) {
                    if (returnAltitudeSb.getProgress() + RETURN_ALTITUDE_MIN > altitudeSb.getProgress() + ALTITUDE_MIN) {
                        returnAltitudeSb.setProgress(altitudeSb.getProgress() + ALTITUDE_MIN - RETURN_ALTITUDE_MIN);
                        if (isBritishSystemUNIT) {
                            returnAltitudeTv.setText(String.valueOf((int) TransformationUtils.toMPH(returnAltitudeSb.getProgress() + RETURN_ALTITUDE_MIN)) + "ft");
                        } else {
                            returnAltitudeTv.setText(String.valueOf(returnAltitudeSb.getProgress() + RETURN_ALTITUDE_MIN) + "m");
                        }
                    }
                }
            }
        };
        distanceSb.setOnSeekBarChangeListener(seekBarListener);
        altitudeSb.setOnSeekBarChangeListener(seekBarListener);
        returnAltitudeSb.setOnSeekBarChangeListener(seekBarListener);
        saveParamsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the connection check, so it stays set even when nothing
                // is sent.
                SendSettingParamsUtils.isSetSave = true;
                if (!SJBaseApplication.getInstance().isConnected()) {
                    Toast.makeText(getContext(), R.string.text_no_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Tapping outside dismisses the dialog, but the send still proceeds; onMessage
                // later hides it if it is still showing.
                if (saveFlyParamPd == null) {
                    saveFlyParamPd = new ProgressDialog(getContext());
                    saveFlyParamPd.setCanceledOnTouchOutside(true);
                    saveFlyParamPd.setMessage(getString(R.string.saving));
                }
                if (!saveFlyParamPd.isShowing()) {
                    saveFlyParamPd.show();
                }
                // Values are always sent in metres, whatever the display unit. Distance is capped
                // at 4000, so 8000 m on the wider range goes out as 4000.
                if (getDistance() > 4000) {
                    SendSettingParamsUtils.getInstance().sendSetting(noviceSwitch.isChecked(), 4000, getFlyAltitude(), getReturnAltitude());
                } else {
                    SendSettingParamsUtils.getInstance().sendSetting(noviceSwitch.isChecked(), getDistance(), getFlyAltitude(), getReturnAltitude());
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage eventMessage) {
        // Only the success type is handled. The dialog stays up on any other message until the
        // user taps outside it.
        if (eventMessage.type == EventMessage.TYPE_SETTING_PARAMS_SUCCESS) {
            if (saveFlyParamPd != null) {
                saveFlyParamPd.dismiss();
            }
            // Hiding the button marks the values as saved; the next bar movement shows it again.
            saveParamsBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Converts bar progress back to metres, e.g. progress 480 gives 500; the same pattern applies
     * to the two altitude getters below.
     */
    private int getDistance() {
        return distanceSb.getProgress() + DISTANCE_MIN;
    }

    private int getFlyAltitude() {
        return altitudeSb.getProgress() + ALTITUDE_MIN;
    }

    private int getReturnAltitude() {
        return returnAltitudeSb.getProgress() + RETURN_ALTITUDE_MIN;
    }

}
