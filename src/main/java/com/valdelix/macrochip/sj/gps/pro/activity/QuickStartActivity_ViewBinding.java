package com.valdelix.macrochip.sj.gps.pro.activity;

import android.view.View;

import butterknife.Unbinder;

/**
 * QuickStartActivity binds no field and no click: initView looks its views up itself. The binding
 * only keeps the target so unbind works as the others do.
 */
public class QuickStartActivity_ViewBinding implements Unbinder {
  private QuickStartActivity target;

  public QuickStartActivity_ViewBinding(QuickStartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuickStartActivity_ViewBinding(QuickStartActivity target, View source) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
