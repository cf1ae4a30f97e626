package com.sj.baselibrary.music;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sj.baselibrary.R;

/**
 * The music edit mode, laid over the live video while the controls are hidden: the music picker
 * (open at first, and again from the music button) and a close button for the activity to handle.
 * Leaving the mode (GONE) stops the picker's preview.
 */
public class EditModeView extends FrameLayout {

    private final View closeBtn;

    public EditModeView(Context context) {
        super(context);
        inflate(context, R.layout.view_edit_mode, this);
        View selectMusicView = findViewById(R.id.select_music_view);
        closeBtn = findViewById(R.id.edit_close_btn);
        findViewById(R.id.edit_music_btn).setOnClickListener(v -> selectMusicView.setVisibility(VISIBLE));
    }

    public void setOnCloseListener(View.OnClickListener onClickListener) {
        closeBtn.setOnClickListener(onClickListener);
    }
}
