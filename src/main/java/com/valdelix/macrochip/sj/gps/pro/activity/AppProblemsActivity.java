/*
 * Full-screen help screen that shows one of two images and lets the user page between them with
 * next and last arrows. Each arrow hides itself and shows the other one, so after a tap only the
 * arrow leading to the other image is visible. A hidden tap gesture on the image opens the log
 * list screen, and the back button closes the screen.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdelix.baselibrary.activity.RCLogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;

public class AppProblemsActivity extends BaseActivity {

    @BindView(R.id.content_vp)
    ImageView contentVp;
    @BindView(R.id.back_btn)
    CustomButton backBtn;
    @BindView(R.id.last)
    ImageView last;
    @BindView(R.id.next)
    ImageView next;

    /**
     * Counts quick successive taps on the image; it is reset whenever a tap comes 500 ms or more
     * after the previous one.
     */
    private int versionTvClickCount;
    private long versionTvClickTime;

    /**
     * Index 0 is shown first and after the last arrow, index 1 after the next arrow.
     */
    private int[] imageArray = {R.drawable.img_app_problems_item1, R.drawable.img_app_problems_item2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_app_problems);
        ButterKnife.bind(this);

        contentVp.setBackgroundResource(imageArray[0]);


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                last.setVisibility(View.VISIBLE);
                next.setVisibility(View.GONE);
                contentVp.setBackgroundResource(imageArray[1]);
            }
        });

        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                last.setVisibility(View.GONE);
                next.setVisibility(View.VISIBLE);
                contentVp.setBackgroundResource(imageArray[0]);
            }
        });

        contentVp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long curTimeMillis = System.currentTimeMillis();
                // Example: five taps, each under 500 ms after the one before, give counts 0, 1, 2,
                // 3, 4. The fifth reaches 4 and opens the log list. The very first tap lands in
                // the else branch because the stored time starts at 0.
                if ((curTimeMillis - versionTvClickTime) < 500) {
                    versionTvClickCount++;
                    if (versionTvClickCount >= 4) {
                        versionTvClickCount = 0;
                        startActivity(RCLogListActivity.class);
                    }
                } else {
                    versionTvClickCount = 0;
                }
                versionTvClickTime = curTimeMillis;
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppProblemsActivity.this.finish();
            }
        });
    }
}
