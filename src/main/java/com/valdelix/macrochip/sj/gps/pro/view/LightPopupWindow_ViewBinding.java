/*
 * Connects eight views in the light popup's layout to LightPopupWindow.onClick. Each view is found
 * by id, gets a debouncing click listener and is kept in a field. unbind can then detach every
 * listener and drop the references, after which the binding cannot be used again.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.sj.gps.pro.R;

/**
 * Created by ButterKnife.bind in the LightPopupWindow constructor. It holds its target until
 * unbind clears it.
 */
public class LightPopupWindow_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind. unbind uses that null as its guard against a second
     * call.
     */
    private LightPopupWindow target;

    /**
     * Binds the back button and seven colour swatches in a fixed order. If any id is absent from
     * the source view, findRequiredView fails, so construction fails before later views are bound.
     */
    public LightPopupWindow_ViewBinding(LightPopupWindow target, View source) {
        this.target = target;
        View view;
        // The description string names the method being bound and appears only in the failure
        // message when the view is missing.
        view = Utils.findRequiredView(source, R.id.light_back, "method 'onClick'");
        lightBackView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a fast
        // double tap on a swatch sends one frame, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yellow, "method 'onClick'");
        yellowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.white, "method 'onClick'");
        whiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.light_blue, "method 'onClick'");
        lightBlueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.red, "method 'onClick'");
        redView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.light_green, "method 'onClick'");
        lightGreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.blue, "method 'onClick'");
        blueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pink, "method 'onClick'");
        pinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Detaches every listener set up in the constructor so the views no longer hold references to
     * the target.
     */
    @Override
    public void unbind() {
        // A second unbind throws instead of silently passing, because the view fields would
        // already be null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so once the guard has passed, a repeated call is rejected
        // even if a later line fails.
        target = null;
        lightBackView.setOnClickListener(null);
        lightBackView = null;
        yellowView.setOnClickListener(null);
        yellowView = null;
        whiteView.setOnClickListener(null);
        whiteView = null;
        lightBlueView.setOnClickListener(null);
        lightBlueView = null;
        redView.setOnClickListener(null);
        redView = null;
        lightGreenView.setOnClickListener(null);
        lightGreenView = null;
        blueView.setOnClickListener(null);
        blueView = null;
        pinkView.setOnClickListener(null);
        pinkView = null;
    }

    /**
     * The view fields are kept only so unbind can remove their listeners.
     */
    private View lightBackView;

    private View yellowView;

    private View whiteView;

    private View lightBlueView;

    private View redView;

    private View lightGreenView;

    private View blueView;

    private View pinkView;
}
