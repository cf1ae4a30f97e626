/*
 * Shows a quick-start guide as full-screen images paged vertically, and picks the image set from
 * the device language and the drone type. onCreate chooses the drawable id array first. initView
 * then finds the views and hands the array to an ImageAdapter, and setListener wires the buttons
 * and the page listener, so the array must exist before either helper runs. The scroll button and
 * the page listener share state through the button's tag: 0 means the next tap moves one page
 * down, and 1 means it jumps back to the first page. The back button closes the screen.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.sj.baselibrary.adapter.ImageAdapter;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.view.VerticalViewPager;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.R;

public class QuickStartActivity extends BaseActivity {
    /**
     * These three view fields carry no binding annotation; they are assigned by findViewById in
     * initView and stay null until then, so setListener and every listener must run after
     * initView.
     */
    ImageButton backBtn;
    CustomButton scrollBtn;
    VerticalViewPager imageVp;

    /**
     * Drawable resource ids of the guide pages in display order. Its length also decides which
     * page counts as the last one in onPageSelected, so it must be set before any page change can
     * be reported.
     */
    private int[] imageIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_quick_start);

        // Binding has to follow setContentView, because the lookups run against the layout that
        // call inflates.
        ButterKnife.bind(this);

        // Logs the drone type that drives the branch choice below, so a guide showing the wrong
        // pages can be traced back to the value read here.
        LogUtils.d("飞机型号", SJBaseApplication.DRONE_TYPE);
        // The language test picks the family, Chinese sets or English sets, and inside each family
        // the drone type picks the set. Any type not listed falls through to that family's generic
        // set. The two families do not cover the same types: types 5 and 9 get their own sets in
        // the Chinese family but fall to the generic English set otherwise, and types 2 and 6 are
        // split in Chinese but shared in English.
        if (AppUtils.isChinese()) {
            if (SJBaseApplication.DRONE_TYPE == 2) {
                // Type 2 in Chinese has 22 pages, indexes 0 to 21. Index 21 is where
                // onPageSelected turns the scroll button into its return-to-top state.
                imageIds = new int[]{
                        R.drawable.img_support_f11s_zh_01,
                        R.drawable.img_support_f11s_zh_02,
                        R.drawable.img_support_f11s_zh_03,
                        R.drawable.img_support_f11s_zh_04,
                        R.drawable.img_support_f11s_zh_05,
                        R.drawable.img_support_f11s_zh_06,
                        R.drawable.img_support_f11s_zh_07,
                        R.drawable.img_support_f11s_zh_08,
                        R.drawable.img_support_f11s_zh_09,
                        R.drawable.img_support_f11s_zh_10,
                        R.drawable.img_support_f11s_zh_11,
                        R.drawable.img_support_f11s_zh_12,
                        R.drawable.img_support_f11s_zh_13,
                        R.drawable.img_support_f11s_zh_14,
                        R.drawable.img_support_f11s_zh_15,
                        R.drawable.img_support_f11s_zh_16,
                        R.drawable.img_support_f11s_zh_17,
                        R.drawable.img_support_f11s_zh_18,
                        R.drawable.img_support_f11s_zh_19,
                        R.drawable.img_support_f11s_zh_20,
                        R.drawable.img_support_f11s_zh_21,
                        R.drawable.img_support_f11s_zh_22,
                };
            } else if (SJBaseApplication.DRONE_TYPE == 6) {
                // Type 6 in Chinese has 25 pages and a set of its own, while the English family
                // below gives types 2 and 6 one shared set.
                imageIds = new int[]{
                        R.drawable.img_support_f11s_zh_6_01,
                        R.drawable.img_support_f11s_zh_6_02,
                        R.drawable.img_support_f11s_zh_6_03,
                        R.drawable.img_support_f11s_zh_6_04,
                        R.drawable.img_support_f11s_zh_6_05,
                        R.drawable.img_support_f11s_zh_6_06,
                        R.drawable.img_support_f11s_zh_6_07,
                        R.drawable.img_support_f11s_zh_6_08,
                        R.drawable.img_support_f11s_zh_6_09,
                        R.drawable.img_support_f11s_zh_6_10,
                        R.drawable.img_support_f11s_zh_6_11,
                        R.drawable.img_support_f11s_zh_6_12,
                        R.drawable.img_support_f11s_zh_6_13,
                        R.drawable.img_support_f11s_zh_6_14,
                        R.drawable.img_support_f11s_zh_6_15,
                        R.drawable.img_support_f11s_zh_6_16,
                        R.drawable.img_support_f11s_zh_6_17,
                        R.drawable.img_support_f11s_zh_6_18,
                        R.drawable.img_support_f11s_zh_6_19,
                        R.drawable.img_support_f11s_zh_6_20,
                        R.drawable.img_support_f11s_zh_6_21,
                        R.drawable.img_support_f11s_zh_6_22,
                        R.drawable.img_support_f11s_zh_6_23,
                        R.drawable.img_support_f11s_zh_6_24,
                        R.drawable.img_support_f11s_zh_6_25
                };
            } else if (SJBaseApplication.DRONE_TYPE == 3) {
                // Type 3 in Chinese has 25 pages, one more than the 24 in the English array for
                // the same type, so the page count and the last index depend on the language.
                imageIds = new int[]{
                        R.drawable.img_support_f7_zh_01,
                        R.drawable.img_support_f7_zh_02,
                        R.drawable.img_support_f7_zh_03,
                        R.drawable.img_support_f7_zh_04,
                        R.drawable.img_support_f7_zh_05,
                        R.drawable.img_support_f7_zh_06,
                        R.drawable.img_support_f7_zh_07,
                        R.drawable.img_support_f7_zh_08,
                        R.drawable.img_support_f7_zh_09,
                        R.drawable.img_support_f7_zh_10,
                        R.drawable.img_support_f7_zh_11,
                        R.drawable.img_support_f7_zh_12,
                        R.drawable.img_support_f7_zh_13,
                        R.drawable.img_support_f7_zh_14,
                        R.drawable.img_support_f7_zh_15,
                        R.drawable.img_support_f7_zh_16,
                        R.drawable.img_support_f7_zh_17,
                        R.drawable.img_support_f7_zh_18,
                        R.drawable.img_support_f7_zh_19,
                        R.drawable.img_support_f7_zh_20,
                        R.drawable.img_support_f7_zh_21,
                        R.drawable.img_support_f7_zh_22,
                        R.drawable.img_support_f7_zh_23,
                        R.drawable.img_support_f7_zh_24,
                        R.drawable.img_support_f7_zh_25
                };
            } else if (SJBaseApplication.DRONE_TYPE == 5) {
                // Type 5 in Chinese has 26 pages. Outside the Chinese family this type has no
                // branch and receives the generic 24-page English set.
                imageIds = new int[]{
                        R.drawable.img_support_f7s_zh_01,
                        R.drawable.img_support_f7s_zh_02,
                        R.drawable.img_support_f7s_zh_03,
                        R.drawable.img_support_f7s_zh_04,
                        R.drawable.img_support_f7s_zh_05,
                        R.drawable.img_support_f7s_zh_06,
                        R.drawable.img_support_f7s_zh_07,
                        R.drawable.img_support_f7s_zh_08,
                        R.drawable.img_support_f7s_zh_09,
                        R.drawable.img_support_f7s_zh_10,
                        R.drawable.img_support_f7s_zh_11,
                        R.drawable.img_support_f7s_zh_12,
                        R.drawable.img_support_f7s_zh_13,
                        R.drawable.img_support_f7s_zh_14,
                        R.drawable.img_support_f7s_zh_15,
                        R.drawable.img_support_f7s_zh_16,
                        R.drawable.img_support_f7s_zh_17,
                        R.drawable.img_support_f7s_zh_18,
                        R.drawable.img_support_f7s_zh_19,
                        R.drawable.img_support_f7s_zh_20,
                        R.drawable.img_support_f7s_zh_21,
                        R.drawable.img_support_f7s_zh_22,
                        R.drawable.img_support_f7s_zh_23,
                        R.drawable.img_support_f7s_zh_24,
                        R.drawable.img_support_f7s_zh_25,
                        R.drawable.img_support_f7s_zh_26
                };
            } else if (SJBaseApplication.DRONE_TYPE == 9) {
                // Type 9 in Chinese has 27 pages. Like type 5, it has no English branch and falls
                // to the generic English set there.
                imageIds = new int[]{
                        R.drawable.img_support_f22s_zh_01,
                        R.drawable.img_support_f22s_zh_02,
                        R.drawable.img_support_f22s_zh_03,
                        R.drawable.img_support_f22s_zh_04,
                        R.drawable.img_support_f22s_zh_05,
                        R.drawable.img_support_f22s_zh_06,
                        R.drawable.img_support_f22s_zh_07,
                        R.drawable.img_support_f22s_zh_08,
                        R.drawable.img_support_f22s_zh_09,
                        R.drawable.img_support_f22s_zh_10,
                        R.drawable.img_support_f22s_zh_11,
                        R.drawable.img_support_f22s_zh_12,
                        R.drawable.img_support_f22s_zh_13,
                        R.drawable.img_support_f22s_zh_14,
                        R.drawable.img_support_f22s_zh_15,
                        R.drawable.img_support_f22s_zh_16,
                        R.drawable.img_support_f22s_zh_17,
                        R.drawable.img_support_f22s_zh_18,
                        R.drawable.img_support_f22s_zh_19,
                        R.drawable.img_support_f22s_zh_20,
                        R.drawable.img_support_f22s_zh_21,
                        R.drawable.img_support_f22s_zh_22,
                        R.drawable.img_support_f22s_zh_23,
                        R.drawable.img_support_f22s_zh_24,
                        R.drawable.img_support_f22s_zh_25,
                        R.drawable.img_support_f22s_zh_26,
                        R.drawable.img_support_f22s_zh_27
                };
            } else if (SJBaseApplication.DRONE_TYPE == 10) {
                // Type 10 in the Chinese family uses the same thirty resource ids as the type 10
                // branch of the English family, so both languages show identical pages for this
                // type.
                imageIds = new int[]{
                        R.drawable.img_support_f22_en_01,
                        R.drawable.img_support_f22_en_02,
                        R.drawable.img_support_f22_en_03,
                        R.drawable.img_support_f22_en_04,
                        R.drawable.img_support_f22_en_05,
                        R.drawable.img_support_f22_en_06,
                        R.drawable.img_support_f22_en_07,
                        R.drawable.img_support_f22_en_08,
                        R.drawable.img_support_f22_en_09,
                        R.drawable.img_support_f22_en_10,
                        R.drawable.img_support_f22_en_11,
                        R.drawable.img_support_f22_en_12,
                        R.drawable.img_support_f22_en_13,
                        R.drawable.img_support_f22_en_14,
                        R.drawable.img_support_f22_en_15,
                        R.drawable.img_support_f22_en_16,
                        R.drawable.img_support_f22_en_17,
                        R.drawable.img_support_f22_en_18,
                        R.drawable.img_support_f22_en_19,
                        R.drawable.img_support_f22_en_20,
                        R.drawable.img_support_f22_en_21,
                        R.drawable.img_support_f22_en_22,
                        R.drawable.img_support_f22_en_23,
                        R.drawable.img_support_f22_en_24,
                        R.drawable.img_support_f22_en_25,
                        R.drawable.img_support_f22_en_26,
                        R.drawable.img_support_f22_en_27,
                        R.drawable.img_support_f22_en_28,
                        R.drawable.img_support_f22_en_29,
                        R.drawable.img_support_f22_en_30
                };
            }  else {
                // Fallback for any other drone type in the Chinese family: a generic 22-page set,
                // with the last page at index 21.
                imageIds = new int[]{
                        R.drawable.img_support_zh_01,
                        R.drawable.img_support_zh_02,
                        R.drawable.img_support_zh_03,
                        R.drawable.img_support_zh_04,
                        R.drawable.img_support_zh_05,
                        R.drawable.img_support_zh_06,
                        R.drawable.img_support_zh_07,
                        R.drawable.img_support_zh_08,
                        R.drawable.img_support_zh_09,
                        R.drawable.img_support_zh_10,
                        R.drawable.img_support_zh_11,
                        R.drawable.img_support_zh_12,
                        R.drawable.img_support_zh_13,
                        R.drawable.img_support_zh_14,
                        R.drawable.img_support_zh_15,
                        R.drawable.img_support_zh_16,
                        R.drawable.img_support_zh_17,
                        R.drawable.img_support_zh_18,
                        R.drawable.img_support_zh_19,
                        R.drawable.img_support_zh_20,
                        R.drawable.img_support_zh_21,
                        R.drawable.img_support_zh_22
                };
            }
        } else {
            // Types 2 and 6 share one English set here, unlike the Chinese family, which keeps
            // them apart.
            if (SJBaseApplication.DRONE_TYPE == 2 || SJBaseApplication.DRONE_TYPE == 6) {
                // 25 pages, indexes 0 to 24, for both types 2 and 6.
                imageIds = new int[]{
                        R.drawable.img_support_f11s_en_01,
                        R.drawable.img_support_f11s_en_02,
                        R.drawable.img_support_f11s_en_03,
                        R.drawable.img_support_f11s_en_04,
                        R.drawable.img_support_f11s_en_05,
                        R.drawable.img_support_f11s_en_06,
                        R.drawable.img_support_f11s_en_07,
                        R.drawable.img_support_f11s_en_08,
                        R.drawable.img_support_f11s_en_09,
                        R.drawable.img_support_f11s_en_10,
                        R.drawable.img_support_f11s_en_11,
                        R.drawable.img_support_f11s_en_12,
                        R.drawable.img_support_f11s_en_13,
                        R.drawable.img_support_f11s_en_14,
                        R.drawable.img_support_f11s_en_15,
                        R.drawable.img_support_f11s_en_16,
                        R.drawable.img_support_f11s_en_17,
                        R.drawable.img_support_f11s_en_18,
                        R.drawable.img_support_f11s_en_19,
                        R.drawable.img_support_f11s_en_20,
                        R.drawable.img_support_f11s_en_21,
                        R.drawable.img_support_f11s_en_22,
                        R.drawable.img_support_f11s_en_23,
                        R.drawable.img_support_f11s_en_24,
                        R.drawable.img_support_f11s_en_25
                };
            }

            else if (SJBaseApplication.DRONE_TYPE == 3) {
                // Type 3 in English has 24 pages, so the return state starts at index 23.
                imageIds = new int[]{
                        R.drawable.img_support_f7_en_01,
                        R.drawable.img_support_f7_en_02,
                        R.drawable.img_support_f7_en_03,
                        R.drawable.img_support_f7_en_04,
                        R.drawable.img_support_f7_en_05,
                        R.drawable.img_support_f7_en_06,
                        R.drawable.img_support_f7_en_07,
                        R.drawable.img_support_f7_en_08,
                        R.drawable.img_support_f7_en_09,
                        R.drawable.img_support_f7_en_10,
                        R.drawable.img_support_f7_en_11,
                        R.drawable.img_support_f7_en_12,
                        R.drawable.img_support_f7_en_13,
                        R.drawable.img_support_f7_en_14,
                        R.drawable.img_support_f7_en_15,
                        R.drawable.img_support_f7_en_16,
                        R.drawable.img_support_f7_en_17,
                        R.drawable.img_support_f7_en_18,
                        R.drawable.img_support_f7_en_19,
                        R.drawable.img_support_f7_en_20,
                        R.drawable.img_support_f7_en_21,
                        R.drawable.img_support_f7_en_22,
                        R.drawable.img_support_f7_en_23,
                        R.drawable.img_support_f7_en_24
                };
            }
            else if (SJBaseApplication.DRONE_TYPE == 10) {
                // Type 10 in English has 30 pages, the same ids as the Chinese type 10 array. The
                // two lists are separate literals, so an edit to one does not reach the other.
                imageIds = new int[]{
                        R.drawable.img_support_f22_en_01,
                        R.drawable.img_support_f22_en_02,
                        R.drawable.img_support_f22_en_03,
                        R.drawable.img_support_f22_en_04,
                        R.drawable.img_support_f22_en_05,
                        R.drawable.img_support_f22_en_06,
                        R.drawable.img_support_f22_en_07,
                        R.drawable.img_support_f22_en_08,
                        R.drawable.img_support_f22_en_09,
                        R.drawable.img_support_f22_en_10,
                        R.drawable.img_support_f22_en_11,
                        R.drawable.img_support_f22_en_12,
                        R.drawable.img_support_f22_en_13,
                        R.drawable.img_support_f22_en_14,
                        R.drawable.img_support_f22_en_15,
                        R.drawable.img_support_f22_en_16,
                        R.drawable.img_support_f22_en_17,
                        R.drawable.img_support_f22_en_18,
                        R.drawable.img_support_f22_en_19,
                        R.drawable.img_support_f22_en_20,
                        R.drawable.img_support_f22_en_21,
                        R.drawable.img_support_f22_en_22,
                        R.drawable.img_support_f22_en_23,
                        R.drawable.img_support_f22_en_24,
                        R.drawable.img_support_f22_en_25,
                        R.drawable.img_support_f22_en_26,
                        R.drawable.img_support_f22_en_27,
                        R.drawable.img_support_f22_en_28,
                        R.drawable.img_support_f22_en_29,
                        R.drawable.img_support_f22_en_30
                };
            }
            else {
                // Fallback English set of 24 pages for all remaining types, which in this family
                // includes 5 and 9.
                imageIds = new int[]{
                        R.drawable.img_support_en_01,
                        R.drawable.img_support_en_02,
                        R.drawable.img_support_en_03,
                        R.drawable.img_support_en_04,
                        R.drawable.img_support_en_05,
                        R.drawable.img_support_en_06,
                        R.drawable.img_support_en_07,
                        R.drawable.img_support_en_08,
                        R.drawable.img_support_en_09,
                        R.drawable.img_support_en_10,
                        R.drawable.img_support_en_11,
                        R.drawable.img_support_en_12,
                        R.drawable.img_support_en_13,
                        R.drawable.img_support_en_14,
                        R.drawable.img_support_en_15,
                        R.drawable.img_support_en_16,
                        R.drawable.img_support_en_17,
                        R.drawable.img_support_en_18,
                        R.drawable.img_support_en_19,
                        R.drawable.img_support_en_20,
                        R.drawable.img_support_en_21,
                        R.drawable.img_support_en_22,
                        R.drawable.img_support_en_23,
                        R.drawable.img_support_en_24
                };
            }
        }


        // The order matters. initView must come before setListener, because the listeners
        // dereference backBtn, scrollBtn and imageVp, which are null until initView assigns them,
        // and both helpers read imageIds, which was chosen above.
        initView();
        setListener();
    }

    /**
     * Finds the three views, puts the scroll button in its advance state and gives the pager an
     * adapter over the chosen ids.
     */
    private void initView() {
        // Each cast assumes the layout declares that widget type for the id; a mismatch throws
        // ClassCastException here, during onCreate.
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        scrollBtn = (CustomButton) findViewById(R.id.scroll_btn);
        imageVp = (VerticalViewPager) findViewById(R.id.image_vp);

        // The pager opens at page 0. The page listener is attached later in setListener, so it
        // cannot report that first page, and the advance state has to be set here by hand.
        scrollBtn.setTag(0);
        // The adapter gets the array chosen in onCreate. onPageSelected measures that same field
        // to decide which page is last, so both work from one list.
        ImageAdapter adapter = new ImageAdapter(getContext(), imageIds);
        imageVp.setAdapter(adapter);
    }

    /**
     * Wires the back button, the scroll button and the pager's page listener. It relies on
     * initView having assigned all three view fields.
     */
    private void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending the activity drops the current page position; a fresh launch runs
                // onCreate again and starts at page 0.
                finish();
            }
        });

        scrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTag stored an autoboxed Integer, so the cast unboxes it. The value is 0 or 1,
                // because initView and onPageSelected are the places that set it.
                int tag = (int) scrollBtn.getTag();
                if (tag == 0) {
                    // Advance state: moves one page down, for example from page 3 to page 4. The
                    // resulting onPageSelected call then updates the icon and the tag for the new
                    // page.
                    imageVp.setCurrentItem(imageVp.getCurrentItem() + 1);
                } else {
                    // Return state: jumps to page 0. For a 22-page set, a tap on page 21 lands on
                    // page 0, and onPageSelected(0) restores the down icon and tag 0.
                    imageVp.setCurrentItem(0);
                }
            }
        });

        // Keeps the scroll button in step with the visible page, whether the page changed by a
        // swipe or by a tap on the scroll button.
        imageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Left empty; the listener interface requires all three callbacks, and only page
            // selection matters here.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Called with the index of the newly selected page, both after swipes and after the
            // setCurrentItem calls above.
            @Override
            public void onPageSelected(int position) {
                // A page counts as last when its index equals length - 1. With 25 pages, indexes 0
                // to 23 keep the advance state and index 24 switches to the return state.
                if (position < imageIds.length - 1) {
                    // The icon and the tag change together, so the arrow on the button matches
                    // what the next tap does: tag 0 moves down one page.
                    scrollBtn.setImageResource(R.drawable.ic_scroll_dawn);
                    scrollBtn.setTag(0);
                } else {
                    // Tag 1 makes the next tap return to the first page, and the up icon shows
                    // this.
                    scrollBtn.setImageResource(R.drawable.ic_scroll_up);
                    scrollBtn.setTag(1);
                }
            }

            // Left empty for the same reason as onPageScrolled.
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
