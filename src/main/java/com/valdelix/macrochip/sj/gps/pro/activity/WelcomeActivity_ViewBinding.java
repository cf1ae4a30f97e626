/*
 * Fills WelcomeActivity's seven view fields from its layout and clears them again.
 * ButterKnife.bind(this) in WelcomeActivity finds this class by name and calls the two-argument
 * constructor with the decor view; unbind nulls the same seven fields.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.macrochip.sj.gps.pro.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
	private WelcomeActivity target;

	public WelcomeActivity_ViewBinding(WelcomeActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view is not of the given
		// class, so a layout change that drops or retypes one of these views fails here.
		target.productNameTv = Utils.findRequiredViewAsType(source, R.id.product_name_tv, "field 'productNameTv'", TextView.class);
		target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
		target.controlBtn = Utils.findRequiredViewAsType(source, R.id.control_btn, "field 'controlBtn'", Button.class);
		target.controlNoBtn = Utils.findRequiredViewAsType(source, R.id.control_no_btn, "field 'controlNoBtn'", Button.class);
		target.videoEditorBtn = Utils.findRequiredViewAsType(source, R.id.video_editor_btn, "field 'videoEditorBtn'", Button.class);
		target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
		target.icp = Utils.findRequiredViewAsType(source, R.id.icp_tv, "field 'icp'", TextView.class);
	}

	@Override
	public void unbind() {
		// The local copy keeps the activity reachable for clearing its fields after the member is
		// nulled, and the null check makes a second unbind throw.
		WelcomeActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.productNameTv = null;
		target.versionTv = null;
		target.controlBtn = null;
		target.controlNoBtn = null;
		target.videoEditorBtn = null;
		target.contentLayout = null;
		target.icp = null;
	}
}
