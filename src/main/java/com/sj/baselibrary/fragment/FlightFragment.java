/*
 * Summarises stored flight records for the current drone type and opens related screens.
 * onViewCreated loads every record from FlightDao, keeps those whose drone type equals
 * SJBaseApplication.DRONE_TYPE, and folds them into the flight count, total duration, summed
 * distance, the largest speed, distance and altitude, and a count of distinct addresses. showData
 * then writes the unit-dependent fields from those totals in the unit chosen in SettingSPUtils. It
 * runs again whenever the fragment is unhidden. Three buttons open the flight record list, the
 * seek-plane screen and the log list.
 */
package com.sj.baselibrary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sj.baselibrary.R;
import com.sj.baselibrary.activity.SJLogListActivity;
import com.sj.baselibrary.activity.SeekPlaneActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.dao.FlightDao;
import com.sj.baselibrary.flightRecord.ui.MainActivity;
import com.sj.baselibrary.model.FlyInfoBean;
import com.sj.baselibrary.utils.ModuleUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.TransformationUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlightFragment extends Fragment {


    private FlightDao flightDao;
    private List<FlyInfoBean> flyInfoBeans;
    /**
     * These totals are accumulated in onViewCreated and read by showData; they are not reset
     * before accumulating.
     */
    private int sumDuration = 0;
    private float sumDistance = 0;
    private float maxSpeed = 0;
    private float maxDistance = 0;
    private float maxAltitude = 0;


    TextView durationTv;
    TextView distanceTv;
    TextView countTv;
    TextView maxDistanceTv;
    TextView maxAltitudeTv;
    TextView maxSpeedTv;
    Button allBtn;
    TextView addressCountTv;
    Button seekPlaneBtn;
    Button logBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_flight, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        durationTv = (TextView) view.findViewById(R.id.duration_tv);
        distanceTv = (TextView) view.findViewById(R.id.distance_tv);
        countTv = (TextView) view.findViewById(R.id.count_tv);
        maxDistanceTv = (TextView) view.findViewById(R.id.max_distance_tv);
        maxAltitudeTv = (TextView) view.findViewById(R.id.max_altitude_tv);
        maxSpeedTv = (TextView) view.findViewById(R.id.max_speed_tv);
        allBtn = (Button) view.findViewById(R.id.all_btn);
        addressCountTv = (TextView) view.findViewById(R.id.address_count_tv);
        seekPlaneBtn = (Button) view.findViewById(R.id.seek_plane_btn);
        logBtn = (Button) view.findViewById(R.id.log_btn);

        // The log button is shown only when one of these module checks is true.
        if (ModuleUtils.isSJ() || ModuleUtils.isBwine() || ModuleUtils.isRukoF11() || ModuleUtils.isRuko() || ModuleUtils.isZhuoYou()) {
            logBtn.setVisibility(View.VISIBLE);
        } else {
            logBtn.setVisibility(View.GONE);
        }
        flightDao = new FlightDao(getContext());
        flyInfoBeans = new ArrayList<>();
        List<FlyInfoBean> flyInfos = flightDao.getAllInfo();
        // isEmpty is called on the result directly, so getAllInfo must return a list, not null.
        if (!flyInfos.isEmpty()) {
            for (int i = 0; i < flyInfos.size(); i++) {
                LogUtils.d("drone_type", flyInfos.get(i).getDroneType());
                int matchType = SJBaseApplication.DRONE_TYPE;
                // Only records of the running drone type count toward any statistic below.
                if (matchType == flyInfos.get(i).getDroneType()) {
                    flyInfoBeans.add(flyInfos.get(i));
                }
            }
        }
        if (!flyInfoBeans.isEmpty()) {
            // The count label is set only when there are matching records; otherwise it keeps the
            // layout's text.
            countTv.setText(String.format("%s", flyInfoBeans.size()));
            List<String> addressList = new ArrayList<>();
            for (FlyInfoBean flyInfoBean : flyInfoBeans) {
                sumDuration += flyInfoBean.getFlightDuration();
                // Adds each flight's maximum distance, so "distance" here is a sum of per-flight
                // maxima, not a path length.
                sumDistance += flyInfoBean.getMaxDistance();
                // The maxima start at 0, so a record with a value of 0 or less never changes them.
                if (maxSpeed < flyInfoBean.getMaxSpeed()) {
                    maxSpeed = flyInfoBean.getMaxSpeed();
                }
                if (maxDistance < flyInfoBean.getMaxDistance()) {
                    maxDistance = flyInfoBean.getMaxDistance();
                }
                if (maxAltitude < flyInfoBean.getMaxAltitude()) {
                    maxAltitude = flyInfoBean.getMaxAltitude();
                }
                if (!TextUtils.isEmpty(flyInfoBean.getAddress())) {
                    // Duplicate detection is by exact string via List.contains; empty or null
                    // addresses are skipped above.
                    if (!addressList.contains(flyInfoBean.getAddress()))
                        addressList.add(flyInfoBean.getAddress());
                }
            }

            // The total is divided by 60 for the "min" label, e.g. flights of 90 and 60 give 150 /
            // 60 = 2.5 min.
            float durationMin = sumDuration / (float) 60;
            durationTv.setText(TransformationUtils.showFloat("%s min", durationMin));
            addressCountTv.setText(String.format(getString(R.string.address_count), addressList.size()));
            showData();
        } else {
            // With no matching records the address count is 0 and the duration label keeps its
            // layout text; showData then prints the zero totals.
            addressCountTv.setText(String.format(getString(R.string.address_count), 0));
            showData();
        }

        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MainActivity.class));
            }
        });
        seekPlaneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SeekPlaneActivity.class));
            }
        });
        logBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SJLogListActivity.class));
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-running showData when shown again applies a unit setting changed meanwhile; the
        // totals themselves are not reloaded.
        if (!hidden) {
            showData();
        }
    }

    /**
     * Reads the current unit on every call. UNIT_METRIC_SYSTEM_KMH and the default branch print
     * the same distance and altitude strings; they differ only in the speed, which is converted
     * with toKMH in the first and printed unconverted with an m/s label in the default.
     */
    private void showData() {
        int unit = SettingSPUtils.getInstance().getUnit();
        switch (unit) {
            case SettingSPUtils.UNIT_METRIC_SYSTEM_KMH:
                distanceTv.setText(TransformationUtils.showFloat("%s m", sumDistance));
                maxDistanceTv.setText(TransformationUtils.showFloat("%s m", maxDistance));
                maxAltitudeTv.setText(TransformationUtils.showFloat("%s m", maxAltitude));
                maxSpeedTv.setText(TransformationUtils.showFloat("%s km/h", TransformationUtils.toKMH(maxSpeed)));
                break;
            case SettingSPUtils.UNIT_BRITISH_SYSTEM:
                // In this branch every value, distance and altitude included, goes through toMPH
                // before printing.
                distanceTv.setText(TransformationUtils.showFloat("%s ft", TransformationUtils.toMPH(sumDistance)));
                maxDistanceTv.setText(TransformationUtils.showFloat("%s ft", TransformationUtils.toMPH(maxDistance)));
                maxAltitudeTv.setText(TransformationUtils.showFloat("%s ft", TransformationUtils.toMPH(maxAltitude)));
                maxSpeedTv.setText(TransformationUtils.showFloat("%s mph", TransformationUtils.toMPH(maxSpeed)));
                break;
            default:
                distanceTv.setText(TransformationUtils.showFloat("%s m", sumDistance));
                maxDistanceTv.setText(TransformationUtils.showFloat("%s m", maxDistance));
                maxAltitudeTv.setText(TransformationUtils.showFloat("%s m", maxAltitude));
                maxSpeedTv.setText(TransformationUtils.showFloat("%s m/s", maxSpeed));
                break;
        }
    }


}
