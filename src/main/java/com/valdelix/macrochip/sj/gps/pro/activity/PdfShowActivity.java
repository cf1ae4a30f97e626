/*
 * Shows a PDF stored in the app's assets in a scrollable viewer. A back button, bound by
 * ButterKnife, closes the screen.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.macrochip.sj.gps.pro.R;

public class PdfShowActivity extends BaseActivity {

    @BindView(R.id.pdf)
    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf);
        // Must run after setContentView so pdfView is found before the loader chain below uses it.
        ButterKnife.bind(this);

        // Pages scroll vertically, each fitted to the view width, starting at the first page with
        // no password and no page snapping; nothing is rendered until load at the end of the
        // chain.
        pdfView.fromAsset("P30_英语快速指南_V1.01_20221227.pdf")
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .onPageChange(onPageChangeListener)
                .onLoad(onLoadCompleteListener)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .pageFitPolicy(FitPolicy.WIDTH)
                .fitEachPage(false)
                .pageSnap(false)
                .load();

    }


    /**
     * Field initializers run before onCreate, so both listeners already exist when the builder
     * chain receives them.
     */
    OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {

        }
    };


    OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {

        }
    };

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }
}
