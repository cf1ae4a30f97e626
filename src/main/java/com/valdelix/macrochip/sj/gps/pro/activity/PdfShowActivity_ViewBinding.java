/*
 * Connects PdfShowActivity's PDF view field and its back-button handler to the layout, and
 * releases both on unbind.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.valdelix.macrochip.sj.gps.pro.R;

public class PdfShowActivity_ViewBinding implements Unbinder {
  private PdfShowActivity target;

  /**
   * Kept so unbind can detach the click listener from the back button.
   */
  private View btnBackView;

  public PdfShowActivity_ViewBinding(PdfShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PdfShowActivity_ViewBinding(final PdfShowActivity target, View source) {
    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf, "field 'pdfView'", PDFView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    // The debouncing listener drops rapid repeat clicks before calling onClick, so a quick double
    // tap does not finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    PdfShowActivity target = this.target;
    // Unbinding twice throws, because the target field is nulled on the first call and checked on
    // the next.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
