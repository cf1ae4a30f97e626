/*
 * Full-screen player for a video stored as a raw resource; play starts it with the resource id
 * passed as an extra.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.macrochip.sj.gps.pro.R;

public class GuideVideoActivity extends BaseActivity {

    /**
     * The extra key must match the one read in onCreate; a missing extra gives id 0 there.
     */
    public static void play(Context context, int rawId) {
        Intent intent = new Intent(context, GuideVideoActivity.class);
        intent.putExtra("RAW_RES_ID", rawId);
        context.startActivity(intent);
    }

    private int videoId;

    VideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_guide_video);
        videoView = (VideoView)findViewById(R.id.video_view);
        videoId = getIntent().getIntExtra("RAW_RES_ID", 0);
        // Builds an android.resource URI of the form package/id so the VideoView can open the raw
        // file directly.
        String path = "android.resource://" + getPackageName() + "/" + videoId;
        videoView.setVideoURI(Uri.parse(path));
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();
        // The close button and the system back button both just finish the activity.
        findViewById(R.id.close_btn).setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }
}
