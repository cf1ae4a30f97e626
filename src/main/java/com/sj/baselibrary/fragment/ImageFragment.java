/*
 * Settings page for image options: an adjust button for one module and a choice of SD-card
 * recording resolution. A resolution click that differs from the stored value sends the change,
 * either as a Hisi record-resolution command or by disconnecting the video stream and calling
 * SJBaseApplication.setTFResolution. It then shows a non-cancelable "saving" dialog and schedules
 * setTFResolutionTimeoutRunnable after 15 s. A TYPE_SETTING_TF_RESOLUTION event ends the wait
 * early: onMessage runs that runnable at once, updates the highlighted choice and dismisses the
 * parent dialog. The runnable closes the dialog and reconnects the stream, so every click that
 * shows the dialog ends with a connect, whether a reply arrives or not.
 */
package com.sj.baselibrary.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.BaseControlActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.utils.ModuleUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.valdelix.baselibrary.connect.stream.StreamVideoManager;
import com.valdelix.baselibrary.model.PlayInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageFragment extends Fragment {

    private Button adjustBtn;
    private RelativeLayout sdResolutionLayout;
    private TextView sd27kBtn;
    private TextView sd4kBtn;
    private TextView sdNightBtn;
    private ProgressDialog setTFResolutionDialog;
    private Handler handler;
    /**
     * Milliseconds the saving dialog may stay up before the timeout runnable closes it and
     * reconnects.
     */
    private static final int SET_RESOLUTION_TIMEOUT = 15000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustBtn = (Button) view.findViewById(R.id.adjust_btn);
        sdResolutionLayout = (RelativeLayout) view.findViewById(R.id.sd_resolution_layout);
        sd27kBtn = (TextView) view.findViewById(R.id.sd_27k_btn);
        sd4kBtn = (TextView) view.findViewById(R.id.sd_4k_btn);
        sdNightBtn = (TextView) view.findViewById(R.id.sd_night_btn);

        // On Hisi hardware whose sensor string contains "4023", the 2.7K choice is replaced by the
        // night choice.
        if (PlayInfo.isHisi()
                &&( PlayInfo.Sensor.contains("4023") || PlayInfo.Sensor.contains("4023"))) {
            sd27kBtn.setVisibility(View.GONE);
            sdNightBtn.setVisibility(View.VISIBLE);
        } else {
            sd27kBtn.setVisibility(View.VISIBLE);
            sdNightBtn.setVisibility(View.GONE);
        }
        // A no-argument Handler binds to the current thread's Looper; onViewCreated runs on the
        // main thread, so the timeout runnable also runs there.
        handler = new Handler();
        initView();
        initListener();
        // Registered here and unregistered in onDestroyView, so event delivery follows the view's
        // lifetime.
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

    private void initView() {
        if (ModuleUtils.isHolyStone()) {
            adjustBtn.setVisibility(View.VISIBLE);
        } else {
            adjustBtn.setVisibility(View.GONE);
        }

        // The resolution section appears only for streaming devices whose deviceId is not one of
        // these three.
        if (SJBaseApplication.isStream && PlayInfo.deviceId != 85 && PlayInfo.deviceId != 89 && PlayInfo.deviceId != 82) {
            sdResolutionLayout.setVisibility(View.VISIBLE);
        } else {
            sdResolutionLayout.setVisibility(View.GONE);
        }

        // Highlights the stored resolution when the view is built; later changes come through
        // onMessage.
        setResolutionState(SettingSPUtils.getInstance().getTFResolution());
    }

    private void initListener() {
        adjustBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After forwarding the click, the parent fragment is cast to DialogFragment, so
                // this fragment must be hosted inside one.
                if (getActivity() instanceof BaseControlActivity) {
                    ((BaseControlActivity) getActivity()).callBackClick(v);

                }
                ((DialogFragment) ImageFragment.this.getParentFragment()).dismiss();
            }
        });

        sd27kBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the choice already stored sends nothing and shows no dialog.
                if (SettingSPUtils.getInstance().getTFResolution() != SettingSPUtils.TF_RESOLUTION_27K) {
                    if (PlayInfo.isHisi()) {
                        setRecordResolution586(1);
                    } else {
                        // The non-Hisi path drops the stream before changing the resolution; the
                        // timeout runnable brings it back.
                        StreamVideoManager.getInstance().disconnect();
                        SJBaseApplication.setTFResolution(1);
                    }
                    setTFResolutionDialog = new ProgressDialog(getContext());
                    // Not cancelable, so only the timeout runnable, a reply event or onDestroyView
                    // closes it.
                    setTFResolutionDialog.setCancelable(false);
                    setTFResolutionDialog.setMessage(getString(R.string.saving));
                    setTFResolutionDialog.show();
                    handler.postDelayed(setTFResolutionTimeoutRunnable, SET_RESOLUTION_TIMEOUT);
                }

            }
        });
        sd4kBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SettingSPUtils.getInstance().getTFResolution() != SettingSPUtils.TF_RESOLUTION_4K) {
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

            }
        });

        sdNightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SettingSPUtils.getInstance().getTFResolution() != SettingSPUtils.TF_RESOLUTION_NIGHT) {
                    // No isHisi check here; the night choice is made visible only on the Hisi
                    // branch in onViewCreated.
                    setRecordResolution586(2);
                    setTFResolutionDialog = new ProgressDialog(getContext());
                    setTFResolutionDialog.setCancelable(false);
                    setTFResolutionDialog.setMessage(getString(R.string.saving));
                    setTFResolutionDialog.show();
                    handler.postDelayed(setTFResolutionTimeoutRunnable, SET_RESOLUTION_TIMEOUT);
                }

            }
        });
    }

    private void setResolutionState(int resolution) {
        // Exactly one choice is highlighted when the value matches one of the three constants; any
        // other value highlights none.
        sd27kBtn.setBackgroundResource(resolution == SettingSPUtils.TF_RESOLUTION_27K ? R.drawable.selected_bg : R.drawable.unselect_bg);
        sd4kBtn.setBackgroundResource(resolution == SettingSPUtils.TF_RESOLUTION_4K ? R.drawable.selected_bg : R.drawable.unselect_bg);
        sdNightBtn.setBackgroundResource(resolution == SettingSPUtils.TF_RESOLUTION_NIGHT ? R.drawable.selected_bg : R.drawable.unselect_bg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage message) {
        switch (message.type) {
            case EventMessage.TYPE_SETTING_TF_RESOLUTION:
                if (handler != null) {
                    // Removing and re-posting runs the timeout work now instead of after 15 s, so
                    // the dialog closes and the stream reconnects only once per change.
                    handler.removeCallbacks(setTFResolutionTimeoutRunnable);
                    handler.post(setTFResolutionTimeoutRunnable);

                }
                // message.data must be an Integer for this cast, and the parent fragment must be a
                // DialogFragment for the dismiss that follows.
                setResolutionState((int) message.data);
                ((DialogFragment) getParentFragment()).dismiss();
                break;
        }

    }

    /**
     * Maps the UI choice (0, 1, 2) to a device code. For deviceId 99 or 100 each choice has its
     * own code and anything else gets 4. Other devices give only choice 1 its own code, so choice
     * 2 there also sends 4; for example night on deviceId 99 sends 15, on other devices 4.
     */
    private void setRecordResolution586(int resolution) {
        if (PlayInfo.deviceId == 99 || PlayInfo.deviceId == 100) {
            int res;
            switch (resolution) {
                case 0:
                    res = 13;
                    break;
                case 1:
                    res = 14;
                    break;
                case 2:
                    res = 15;
                    break;
                default:
                    res = 4;
                    break;
            }
            HisiCommandHelper.recordResolution(res);
        } else {
            int res;
            switch (resolution) {
                case 1:
                    res = 9;
                    break;
                case 0:
                default:
                    res = 4;
                    break;
            }
            HisiCommandHelper.recordResolution(res);
        }
    }

    // closes the saving dialog and reconnects the stream, also when no reply arrives in time
    private final Runnable setTFResolutionTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The dialog may already be gone, because onDestroyView dismissed and cleared it.
            if (setTFResolutionDialog != null && setTFResolutionDialog.isShowing()) {
                setTFResolutionDialog.dismiss();
                setTFResolutionDialog = null;
            }

            // Runs whichever path sent the command, including the Hisi path that never
            // disconnected.
            StreamVideoManager.getInstance().connect();
        }
    };

}
