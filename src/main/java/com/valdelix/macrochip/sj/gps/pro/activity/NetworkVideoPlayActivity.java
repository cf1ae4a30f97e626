package com.valdelix.macrochip.sj.gps.pro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.macrochip.sj.gps.pro.R;

/**
 * Plays one network video full screen in the player MyApplication sets up (played while it is
 * cached). An empty URL (no clip for this drone and language) opens nothing.
 */
public class NetworkVideoPlayActivity extends BaseActivity {

    public static void play(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, NetworkVideoPlayActivity.class);
        intent.putExtra("VIDEO_URL", url);
        context.startActivity(intent);
    }

    StandardGSYVideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_network_video_play);
        videoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.video_player);
        String url = getIntent().getStringExtra("VIDEO_URL");
        videoPlayer.setUp(url, true, Uri.parse(url).getLastPathSegment());
        videoPlayer.startPlayLogic();
        findViewById(R.id.back_btn).setOnClickListener(view -> finish());
    }

    @Override
    protected void onDestroy() {
        videoPlayer.release();
        super.onDestroy();
    }
}
