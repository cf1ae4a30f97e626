/*
 * Plays short sound resources through one shared SoundPool. Each request loads the resource, and
 * the load-complete listener set in getInstance() starts playback once at full volume and records
 * the stream id. play(int) stops the previous stream first and ignores further requests for 1.5
 * seconds after an accepted one. startPlayOAWarning() repeats a warning every five seconds until
 * it is stopped. The static canPlay flag is checked before each load.
 */
package com.sj.baselibrary.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.utils.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * SoundPool 工具类
 */
public class SoundPoolUtils {

    private static SoundPool instance;
    private static Timer oaTimer;

    //是否可以播报
    private static boolean canPlay = true;

    //上一个播放的声音
    private static int lastPlayMusic;
    //是否当前在播放音乐
    private static boolean isPlaying;

    public static SoundPool getInstance() {
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                instance = new SoundPool.Builder().setMaxStreams(5).build();
            } else {
                instance = new SoundPool(5, AudioManager.STREAM_SYSTEM, 1);
            }
            // Playback starts only when a load finishes, with both volumes at 1, no loop and
            // normal rate; lastPlayMusic keeps that stream id so play(int) can stop it.
            instance.setOnLoadCompleteListener((pool, sampleId, status) -> lastPlayMusic = pool.play(sampleId, 1, 1, 0, 0, 1));
        }
        return instance;
    }

    /**
     * Not throttled, unlike play(int).
     */
    public static void play(Context context, int musicId) {
        if (canPlay) {
            getInstance().load(context, musicId, 1);
        }
    }

    public static void play(int musicId) {
        if (canPlay) {
            if (isPlaying) {
                return;
            }
            isPlaying = true;

            SoundPool soundPool = getInstance();
            soundPool.stop(lastPlayMusic);

            soundPool.load(AppUtils.getApplicationContext(), musicId, 1);


            // Clears isPlaying after 1.5 seconds on the timer thread; calls in between return at
            // once.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isPlaying = false;
                }
            }, 1500);
        }
    }

    public static void setCanPlay(boolean canPlay) {
        SoundPoolUtils.canPlay = canPlay;
    }

    public static void startPlayOAWarning(int levelNumber) {
        // A warning still repeating is replaced, not left running.
        stopPlayOAWarning();
        oaTimer = new Timer();
        SoundPool soundPool = getInstance();
        // Starts at once and repeats every 5000 ms; level 1 selects oa_warning1 and any other
        // level oa_warning2. canPlay is checked on each tick, so muting silences later repeats
        // without stopping the timer.
        oaTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (canPlay) {
                    int musicId;
                    if (levelNumber == 1) {
                        musicId = R.raw.oa_warning1;
                    } else {
                        musicId = R.raw.oa_warning2;
                    }
                    soundPool.load(AppUtils.getApplicationContext(), musicId, 1);
                }
            }
        }, 0, 5000);
    }

    /**
     * Cancelling leaves oaTimer set; cancelling an already cancelled Timer has no further effect.
     */
    public static void stopPlayOAWarning() {
        if (oaTimer != null) {
            oaTimer.cancel();
        }
    }
}
