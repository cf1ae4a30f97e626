/*
 * Hosts the settings pages: it inflates a panel with ISO and pixel buttons and a container for
 * pages. Each button asks SettingFactory to switch the container to its page, then swaps the two
 * button images so the chosen one shows pressed. Showing the popup through setVisibility
 * initializes SettingFactory with this container and opens the ISO page. Setting it GONE releases
 * the factory and its pages.
 */
package com.sj.baselibrary.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sj.baselibrary.R;
import com.sj.baselibrary.popup.layout.ISOLayout;
import com.sj.baselibrary.popup.layout.PixelLayout;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.rclayout.RCRelativeLayout;

/**
 * 更多
 */
public class SettingPopup extends RCRelativeLayout {

    FrameLayout layoutContainer;
    CustomButton mBtnIso;
    CustomButton mBtnPixel;

    public SettingPopup(Context context) {
        super(context);
        init(context);
    }

    public SettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only this constructor opens the ISO page at once; the other two leave the factory
     * uninitialized until setVisibility is called with a value other than GONE.
     */
    public SettingPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        notifyLayout();
    }

    public void init(final Context mContext) {
        setRadius(15);
        inflate(mContext, R.layout.dialog_setting_layout, this);
        mBtnIso = findViewById(R.id.btn_iso);
        mBtnPixel = findViewById(R.id.btn_pixel);
        layoutContainer = findViewById(R.id.layout_setting_container);
        mBtnIso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFactory.switchLayout(ISOLayout.class);
                mBtnIso.setImageResource(R.drawable.ic_hs_iso_pressed);
                mBtnPixel.setImageResource(R.drawable.ic_hs_pixel_normal);
            }
        });
        mBtnPixel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFactory.switchLayout(PixelLayout.class);
                mBtnIso.setImageResource(R.drawable.ic_hs_iso_normal);
                mBtnPixel.setImageResource(R.drawable.ic_hs_pixel_pressed);

            }
        });
    }

    private void notifyLayout() {
        // init must come first, since switchLayout does nothing while the factory has no
        // container.
        SettingFactory.init(layoutContainer, this);
        SettingFactory.switchLayout(ISOLayout.class);
        mBtnIso.setImageResource(R.drawable.ic_hs_iso_pressed);
        mBtnPixel.setImageResource(R.drawable.ic_hs_pixel_normal);
    }

    public <T> void setNotifyStatus(int status, T value) {
        SettingFactory.onNotifyStatus(status, value);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE, like VISIBLE, reinitializes and returns to the ISO page; if ISO is already on
        // top, switchLayout keeps it and only the button images are reset.
        if (visibility == View.GONE) {
            SettingFactory.onRelease();
        } else {
            notifyLayout();
        }

    }
}
