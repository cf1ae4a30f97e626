/*
 * Teaching-video menu: back closes the screen, and each of six text items starts network playback
 * of a video whose address comes from VideoUrls.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.model.VideoUrls;

public class TeachVideoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_teach_video);
        ButterKnife.bind(this);
    }

    /**
     * Each id here needs a view in activity_teach_video. The switch maps them one to one, with
     * text1 to text6 going to unboxing, remote control, first flight, aerial photography,
     * multimedia editing and finding the aircraft.
     */
    @OnClick({R.id.back_btn, R.id.text1_tv, R.id.text2_tv, R.id.text3_tv, R.id.text4_tv, R.id.text5_tv, R.id.text6_tv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.text1_tv:
                // The getter runs on each tap rather than being cached here, and its result goes
                // to NetworkVideoPlayActivity.play along with this activity as the launching
                // context.
                NetworkVideoPlayActivity.play(TeachVideoActivity.this, VideoUrls.getUnboxing());
                break;
            case R.id.text2_tv:
                NetworkVideoPlayActivity.play(TeachVideoActivity.this, VideoUrls.getRemoteControl());
                break;
            case R.id.text3_tv:
                NetworkVideoPlayActivity.play(TeachVideoActivity.this, VideoUrls.getFirstFlight());

                break;
            case R.id.text4_tv:
                NetworkVideoPlayActivity.play(TeachVideoActivity.this, VideoUrls.getAerialPhotography());

                break;
            case R.id.text5_tv:
                NetworkVideoPlayActivity.play(TeachVideoActivity.this, VideoUrls.getMultimediaEditing());

                break;
            case R.id.text6_tv:
                NetworkVideoPlayActivity.play(TeachVideoActivity.this, VideoUrls.getFindingAircraft());
                break;
        }
    }
}
