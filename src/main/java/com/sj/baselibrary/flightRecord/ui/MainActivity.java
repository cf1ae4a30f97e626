package com.sj.baselibrary.flightRecord.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.dao.FlightDao;
import com.sj.baselibrary.model.FlyInfoBean;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.TransformationUtils;
import com.valdelix.baselibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 飞行记录列表：FlightDao 里当前 DRONE_TYPE 的每次飞行，最新的在前。Each row shows the duration and
 * the flight's maximum distance, altitude and speed in the unit chosen in the settings (as
 * FlightFragment's totals do), and the address when one was found.
 */
public class MainActivity extends BaseActivity {
    private final List<FlyInfoBean> flights = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_record);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        for (FlyInfoBean bean : new FlightDao(getContext()).getAllInfo()) {
            if (bean.getDroneType() == SJBaseApplication.DRONE_TYPE) {
                flights.add(bean);
            }
        }
        Collections.reverse(flights);
        findViewById(R.id.empty_tv).setVisibility(flights.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView contentPv = findViewById(R.id.content_pv);
        contentPv.setLayoutManager(new LinearLayoutManager(getContext()));
        contentPv.setAdapter(new MyAdapter(SettingSPUtils.getInstance().getUnit()));
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private final int unit;

        MyAdapter(int unit) {
            this.unit = unit;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_record_log, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            FlyInfoBean bean = flights.get(position);
            int seconds = bean.getFlightDuration();
            String address = TextUtils.isEmpty(bean.getAddress()) ? "" : bean.getAddress();
            holder.nameTv.setText(getString(R.string.flight_record_item, flights.size() - position,
                    seconds / 60, seconds % 60, length(bean.getMaxDistance()), length(bean.getMaxAltitude()),
                    speed(bean.getMaxSpeed()), address));
        }

        @Override
        public int getItemCount() {
            return flights.size();
        }

        /**
         * Unit 5 shows feet and mph, 15 metres and km/h, any other value metres and m/s.
         */
        private String length(float metres) {
            return unit == SettingSPUtils.UNIT_BRITISH_SYSTEM ? TransformationUtils.showFloat("%s ft", TransformationUtils.toMPH(metres))
                    : TransformationUtils.showFloat("%s m", metres);
        }

        private String speed(float metresPerSecond) {
            if (unit == SettingSPUtils.UNIT_BRITISH_SYSTEM) {
                return TransformationUtils.showFloat("%s mph", TransformationUtils.toMPH(metresPerSecond));
            } else if (unit == SettingSPUtils.UNIT_METRIC_SYSTEM_KMH) {
                return TransformationUtils.showFloat("%s km/h", TransformationUtils.toKMH(metresPerSecond));
            }
            return TransformationUtils.showFloat("%s m/s", metresPerSecond);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            final TextView nameTv;

            MyViewHolder(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.name_tv);
            }
        }
    }
}
