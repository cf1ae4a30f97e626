/*
 * Connects seven views of TeachVideoActivity's layout to its onClick method. The constructor finds
 * each view by id, stores it in a field and installs a debouncing listener that forwards the
 * clicked view. unbind must run at most once; it drops the activity reference, removes each
 * listener and releases each stored view.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.sj.gps.pro.R;

public class TeachVideoActivity_ViewBinding implements Unbinder {
	private TeachVideoActivity target;

	private View view7f0a0070;
	private View view7f0a0322;
	private View view7f0a0324;
	private View view7f0a0325;
	private View view7f0a0326;
	private View view7f0a0327;
	private View view7f0a0328;

	public TeachVideoActivity_ViewBinding(TeachVideoActivity target) {
		// Searches from the window's decor view, so the activity's layout must already be set
		// before binding.
		this(target, target.getWindow().getDecorView());
	}

	public TeachVideoActivity_ViewBinding(final TeachVideoActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is not found under source, so a layout lacking any of
		// the seven views fails at bind time; the quoted text names the target method in that
		// error.
		view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
		view7f0a0070 = view;
		// DebouncingOnClickListener drops a click that lands before the previous one has been
		// handled, then calls doClick. All seven listeners pass the clicked view itself, so
		// onClick must tell them apart by id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.text1_tv, "method 'onClick'");
		view7f0a0322 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.text2_tv, "method 'onClick'");
		view7f0a0324 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.text3_tv, "method 'onClick'");
		view7f0a0325 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.text4_tv, "method 'onClick'");
		view7f0a0326 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.text5_tv, "method 'onClick'");
		view7f0a0327 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.text6_tv, "method 'onClick'");
		view7f0a0328 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}

	@Override
	public void unbind() {
		// The null check makes a second unbind throw before any listener is touched.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		// Removing each listener frees the anonymous listener that captured the activity.
		view7f0a0070.setOnClickListener(null);
		view7f0a0070 = null;
		view7f0a0322.setOnClickListener(null);
		view7f0a0322 = null;
		view7f0a0324.setOnClickListener(null);
		view7f0a0324 = null;
		view7f0a0325.setOnClickListener(null);
		view7f0a0325 = null;
		view7f0a0326.setOnClickListener(null);
		view7f0a0326 = null;
		view7f0a0327.setOnClickListener(null);
		view7f0a0327 = null;
		view7f0a0328.setOnClickListener(null);
		view7f0a0328 = null;
	}
}
