/*
 * Attaches SupportItemActivity's click handler to its four buttons and detaches it again on
 * unbind. The constructor finds each button by id in the source view, keeps a reference to it and
 * sets a debouncing listener that passes the clicked view to target.onClick, where the switch on
 * the id decides the action. unbind clears the target first and then removes each listener, so a
 * second call throws.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.sj.gps.pro.R;

public class SupportItemActivity_ViewBinding implements Unbinder {
  private SupportItemActivity target;

  private View backBtnView;
  private View manualBtnView;
  private View problemsBtnView;
  private View teachBtnView;

  public SupportItemActivity_ViewBinding(SupportItemActivity target) {
    // With no explicit source, the window's decor view is searched, so the activity's layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SupportItemActivity_ViewBinding(final SupportItemActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails instead of returning null when the id is missing; the last argument
    // names the handler method for that error message.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_btn, "method 'onClick'");
    manualBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.problems_btn, "method 'onClick'");
    problemsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teach_btn, "method 'onClick'");
    teachBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks a finished unbind, so a repeated call stops here before it touches the
    // view fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
    manualBtnView.setOnClickListener(null);
    manualBtnView = null;
    problemsBtnView.setOnClickListener(null);
    problemsBtnView = null;
    teachBtnView.setOnClickListener(null);
    teachBtnView = null;
  }
}
