package com.sj.baselibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.BaseControlActivity;
import com.sj.baselibrary.model.ZoneSetting;
import com.sj.baselibrary.utils.SettingSPUtils;

/**
 * No-fly-zone settings page: one switch per zone category of ZoneSetting. A change is saved through
 * SettingSPUtils at once and the control screen's map redraws its zones with the saved choice.
 * update_btn is handed to BaseControlActivity.callBackClick, which opens the zone data download.
 */
public class ZoneFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final int[] SWITCH_IDS = {R.id.military_sw, R.id.power_plant_sw, R.id.generator_sw,
            R.id.power_line_sw, R.id.hospital_sw, R.id.prison_sw, R.id.aerodrome_sw, R.id.gliderport_sw,
            R.id.heliport_sw, R.id.seaplane_sw, R.id.airport_traffic_zone_sw, R.id.control_area_sw,
            R.id.control_zone_sw, R.id.dangerous_sw, R.id.navigation_warning_sw, R.id.no_drone_allowed_sw,
            R.id.prohibited_area_sw, R.id.restricted_area_sw};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_zone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ZoneSetting zs = SettingSPUtils.getInstance().getZoneSetting();
        boolean[] shown = {zs.isShowMilitary(), zs.isShowPowerPlant(), zs.isShowGenerator(),
                zs.isShowPowerLine(), zs.isShowHospital(), zs.isShowPrison(), zs.isShowAerodrome(),
                zs.isShowGliderport(), zs.isShowHeliport(), zs.isShowSeaplane(), zs.isShowAirportTrafficZone(),
                zs.isShowControlArea(), zs.isShowControlZone(), zs.isShowDangerous(), zs.isShowNavigationWarning(),
                zs.isShowNoDroneAllowed(), zs.isShowProhibitedArea(), zs.isShowRestrictedArea()};
        for (int i = 0; i < SWITCH_IDS.length; i++) {
            CompoundButton sw = view.findViewById(SWITCH_IDS[i]);
            // The listener is set after the stored state, so showing the page saves nothing.
            sw.setChecked(shown[i]);
            sw.setOnCheckedChangeListener(this);
        }
        view.findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof BaseControlActivity) {
                    ((BaseControlActivity) getActivity()).callBackClick(v);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ZoneSetting zs = SettingSPUtils.getInstance().getZoneSetting();
        switch (buttonView.getId()) {
            case R.id.military_sw: zs.setShowMilitary(isChecked); break;
            case R.id.power_plant_sw: zs.setShowPowerPlant(isChecked); break;
            case R.id.generator_sw: zs.setShowGenerator(isChecked); break;
            case R.id.power_line_sw: zs.setShowPowerLine(isChecked); break;
            case R.id.hospital_sw: zs.setShowHospital(isChecked); break;
            case R.id.prison_sw: zs.setShowPrison(isChecked); break;
            case R.id.aerodrome_sw: zs.setShowAerodrome(isChecked); break;
            case R.id.gliderport_sw: zs.setShowGliderport(isChecked); break;
            case R.id.heliport_sw: zs.setShowHeliport(isChecked); break;
            case R.id.seaplane_sw: zs.setShowSeaplane(isChecked); break;
            case R.id.airport_traffic_zone_sw: zs.setShowAirportTrafficZone(isChecked); break;
            case R.id.control_area_sw: zs.setShowControlArea(isChecked); break;
            case R.id.control_zone_sw: zs.setShowControlZone(isChecked); break;
            case R.id.dangerous_sw: zs.setShowDangerous(isChecked); break;
            case R.id.navigation_warning_sw: zs.setShowNavigationWarning(isChecked); break;
            case R.id.no_drone_allowed_sw: zs.setShowNoDroneAllowed(isChecked); break;
            case R.id.prohibited_area_sw: zs.setShowProhibitedArea(isChecked); break;
            case R.id.restricted_area_sw: zs.setShowRestrictedArea(isChecked); break;
        }
        SettingSPUtils.getInstance().saveZoneSettingBean(zs);
        // The map clears its zones and draws those whose category is still shown.
        if (getActivity() instanceof BaseControlActivity) {
            BaseControlActivity activity = (BaseControlActivity) getActivity();
            if (activity.myMapView != null) {
                activity.myMapView.updateShowNoFlyZone();
            }
        }
    }
}
