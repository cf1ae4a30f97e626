package com.sj.baselibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.BaseControlActivity;

/**
 * No-fly-zone page of the SJ build: no category switches, so the map draws every zone category
 * (ZoneSetting's default); only update_btn, handed to BaseControlActivity.callBackClick to open
 * the zone data download.
 */
public class ZoneNewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_zone_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof BaseControlActivity) {
                    ((BaseControlActivity) getActivity()).callBackClick(v);
                }
            }
        });
    }
}
