/*
 * Plays the intent's data Uri in a VideoView with a MediaController attached. Playback starts in
 * onCreate and is stopped in onDestroy.
 */
package com.valdelix.baselibrary.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.base.BaseActivity;

/**
 * 播放一个视频文件（intent 的 data Uri），全屏，带系统的播放控制条
 */
public class VideoPlayFilterActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_filter);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(getIntent().getData());
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the activity is torn down so the player behind the view is
        // released.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
