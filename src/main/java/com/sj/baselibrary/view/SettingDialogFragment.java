/*
 * Shows a full-screen settings dialog whose row of tab buttons switches between child pages in one
 * content area. onViewCreated binds the tabs, clears any child fragments the manager restored,
 * opens the params page and sets which tabs are visible. Every later tab click goes through
 * onClick to switchFragment. switchFragment and hideFragment share the child FragmentManager and
 * one transaction: pages that already exist are hidden and tab backgrounds cleared, then the
 * chosen page is created on first use, shown, and its tab highlighted. A caller may register an
 * OnDismissListener, which runs when the dialog's view is destroyed.
 */
package com.sj.baselibrary.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.BaseControlActivity;
import com.sj.baselibrary.fragment.ChannelFragment;
import com.sj.baselibrary.fragment.FlightFragment;
import com.sj.baselibrary.fragment.ImageFragment;
import com.sj.baselibrary.fragment.MoreFragment;
import com.sj.baselibrary.fragment.PTZFragment;
import com.sj.baselibrary.fragment.ParamsFragment;
import com.sj.baselibrary.fragment.ZoneFragment;
import com.sj.baselibrary.fragment.ZoneNewFragment;
import com.sj.baselibrary.utils.ModuleUtils;

public class SettingDialogFragment extends DialogFragment implements View.OnClickListener {
    //全局参数
    TextView paramsBtn;
    TextView recordBtn;
    TextView photoBtn;
    TextView moreBtn;
    TextView zoneBtn;
    TextView ptzBtn;
    TextView channelBtn;
    /**
     * One field per page. Each stays null until its tab is first opened and then holds the same
     * instance, which is how hideFragment knows what to hide.
     */
    private ParamsFragment paramsFragment;
    private FlightFragment flightFragment;
    private ImageFragment imageFragment;
    private MoreFragment moreFragment;
    private ZoneFragment zoneFragment;
    /**
     * The zone tab uses this page or zoneFragment depending on ModuleUtils.isSJ() at click time,
     * so hideFragment checks both.
     */
    private ZoneNewFragment zoneNewFragment;
    private PTZFragment ptzFragment;
    private ChannelFragment channelFragment;

    /**
     * Set by the owner through setOnDismissListener and may stay null, which onDestroyView checks.
     */
    private OnDismissListener onDismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen dialog theme; setStyle has to run before the dialog is created,
        // which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view itself.
        return inflater.inflate(R.layout.fragment_setting_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paramsBtn = view.findViewById(R.id.params_btn);
        recordBtn = view.findViewById(R.id.record_btn);
        photoBtn = view.findViewById(R.id.photo_btn);
        moreBtn = view.findViewById(R.id.more_btn);
        ptzBtn = view.findViewById(R.id.ptz_btn);
        zoneBtn = view.findViewById(R.id.zone_btn);
        channelBtn = view.findViewById(R.id.channel_btn);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        paramsBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        ptzBtn.setOnClickListener(this);
        zoneBtn.setOnClickListener(this);
        channelBtn.setOnClickListener(this);
        // Stored before the switchFragment call below, which reads it; the child manager keeps the
        // pages scoped to this dialog.
        manager = getChildFragmentManager();
        // Pages restored after a recreation have no field here; they go, and the tabs are built
        // afresh.
        for (Fragment fragment : manager.getFragments()) {
            manager.beginTransaction().remove(fragment).commitNow();
        }
        // The params page is opened as the first tab each time the view is created.
        switchFragment(R.id.params_btn);
        // Photo and zone tabs are shown and channel and PTZ tabs hidden, whatever the layout
        // itself sets.
        photoBtn.setVisibility(View.VISIBLE);
        channelBtn.setVisibility(View.GONE);
        ptzBtn.setVisibility(View.GONE);
        zoneBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume: the PTZ tab is clickable only while
        // BaseControlActivity.isUnlock is false.
        ptzBtn.setEnabled(!BaseControlActivity.isUnlock);
        // The window is stretched to the full screen width and height and anchored at the bottom
        // each time the dialog resumes.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    /**
     * Child fragment manager of this dialog, set in onViewCreated; switchFragment needs it set
     * before its first call.
     */
    private FragmentManager manager;
    /**
     * Latest transaction opened by switchFragment; it is committed before switchFragment returns.
     */
    private FragmentTransaction transaction;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every teardown of the view, not only after the back tab's dismiss(), so the
        // listener fires whenever the dialog closes.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back tab closes the dialog; every other id is treated as a tab and handed to
        // switchFragment.
        if (id == R.id.back_btn) {
            dismiss();
            return;
        }
        switchFragment(id);
    }

    private void switchFragment(int id) {
        // Every page is hidden first so at most one is visible after the commit. For example,
        // going from params to record hides params, adds record on its first visit and only shows
        // it on later visits.
        transaction = manager.beginTransaction();
        hideFragment(transaction);
        if (id == R.id.params_btn) {
            paramsBtn.setBackgroundResource(R.drawable.img_setting_item_bg);
            // Pages are added once and afterwards only hidden or shown, so a page keeps its views
            // and state across tab switches.
            if (paramsFragment == null) {
                paramsFragment = new ParamsFragment();
                transaction.add(R.id.content_layout, paramsFragment);
            }
            transaction.show(paramsFragment);
        } else if (id == R.id.record_btn) {
            recordBtn.setBackgroundResource(R.drawable.img_setting_item_bg);
            if (flightFragment == null) {
                flightFragment = new FlightFragment();
                transaction.add(R.id.content_layout, flightFragment);
            }
            transaction.show(flightFragment);
        } else if (id == R.id.photo_btn) {
            photoBtn.setBackgroundResource(R.drawable.img_setting_item_bg);
            if (imageFragment == null) {
                imageFragment = new ImageFragment();
                transaction.add(R.id.content_layout, imageFragment);
            }
            transaction.show(imageFragment);
        } else if (id == R.id.more_btn) {
            moreBtn.setBackgroundResource(R.drawable.img_setting_item_bg);
            if (moreFragment == null) {
                moreFragment = new MoreFragment();
                transaction.add(R.id.content_layout, moreFragment);
            }
            transaction.show(moreFragment);
        } else if (id == R.id.ptz_btn) {
            ptzBtn.setBackgroundResource(R.drawable.img_setting_item_bg);
            if (ptzFragment == null) {
                ptzFragment = new PTZFragment();
                transaction.add(R.id.content_layout, ptzFragment);
            }
            transaction.show(ptzFragment);
        } else if (id == R.id.channel_btn) {
            channelBtn.setBackgroundResource(R.drawable.img_setting_item_bg);
            if (channelFragment == null) {
                channelFragment = new ChannelFragment();
                transaction.add(R.id.content_layout, channelFragment);
            }
            transaction.show(channelFragment);
        } else if (id == R.id.zone_btn) {
            zoneBtn.setBackgroundResource(R.drawable.img_setting_item_bg);
            // The zone tab has two implementations; which one is added and shown depends on
            // ModuleUtils.isSJ() at the moment of the click.
            if (ModuleUtils.isSJ()) {
                if (zoneNewFragment == null) {
                    zoneNewFragment = new ZoneNewFragment();
                    transaction.add(R.id.content_layout, zoneNewFragment);
                }
                transaction.show(zoneNewFragment);
            } else {
                if (zoneFragment == null) {
                    zoneFragment = new ZoneFragment();
                    transaction.add(R.id.content_layout, zoneFragment);
                }
                transaction.show(zoneFragment);
            }
        }
        // commit() is asynchronous, so the page change takes effect on a later main-loop pass. An
        // id that matches no branch commits a transaction that only hides pages.
        transaction.commit();
    }

    /**
     * Queues a hide for each page created so far into the caller's transaction, then removes the
     * highlight from all seven tabs; setBackgroundResource(0) clears the background.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (paramsFragment != null) {
            transaction.hide(paramsFragment);
        }
        if (flightFragment != null) {
            transaction.hide(flightFragment);
        }
        if (imageFragment != null) {
            transaction.hide(imageFragment);
        }
        if (moreFragment != null) {
            transaction.hide(moreFragment);
        }
        if (ptzFragment != null) {
            transaction.hide(ptzFragment);
        }
        if (zoneFragment != null) {
            transaction.hide(zoneFragment);
        }
        if (zoneNewFragment != null) {
            transaction.hide(zoneNewFragment);
        }
        if (channelFragment != null) {
            transaction.hide(channelFragment);
        }
        paramsBtn.setBackgroundResource(0);
        recordBtn.setBackgroundResource(0);
        photoBtn.setBackgroundResource(0);
        moreBtn.setBackgroundResource(0);
        ptzBtn.setBackgroundResource(0);
        zoneBtn.setBackgroundResource(0);
        channelBtn.setBackgroundResource(0);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Callback to the dialog's owner, invoked from onDestroyView.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
