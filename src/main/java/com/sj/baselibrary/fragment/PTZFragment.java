package com.sj.baselibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.BaseControlActivity;

/**
 * Gimbal settings page: calibration, roll, pitch and yaw trim, and reset. Each button is handed to
 * BaseControlActivity.callBackClick, which sends the command or opens the trim popup over the
 * control screen, so the settings dialog closes afterwards, as ImageFragment does for adjust_btn.
 */
public class PTZFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_ptz, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.calibration_btn).setOnClickListener(this);
        view.findViewById(R.id.roll_btn).setOnClickListener(this);
        view.findViewById(R.id.pitch_btn).setOnClickListener(this);
        view.findViewById(R.id.yaw_btn).setOnClickListener(this);
        view.findViewById(R.id.reset_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (getActivity() instanceof BaseControlActivity) {
            ((BaseControlActivity) getActivity()).callBackClick(v);
        }
        ((DialogFragment) getParentFragment()).dismiss();
    }
}
