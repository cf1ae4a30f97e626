/*
 * Support menu screen: it opens the PDF manual, the app problems list or the teaching videos, and
 * closes on back.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.macrochip.sj.gps.pro.R;

public class SupportItemActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_support_item);
        // Binding must follow setContentView, because the generated binding looks up the four
        // buttons in the window's views to attach the click handler.
        ButterKnife.bind(this);
    }

    /**
     * These ids must match the views the generated binding wires; a button missing from the layout
     * makes binding fail during onCreate.
     */
    @OnClick(value = {R.id.back_btn, R.id.manual_btn, R.id.problems_btn, R.id.teach_btn})
    void onClick(View view) {
        // Back closes this screen; manual, problems and teach open new screens on top of it.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.manual_btn:
                startActivity(PdfShowActivity.class);
                break;

            case R.id.problems_btn:
                startActivity(AppProblemsActivity.class);
                break;

            case R.id.teach_btn:
                startActivity(TeachVideoActivity.class);
                break;
        }
    }
}
