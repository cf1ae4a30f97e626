/*
 * Checks that a new voice prompt stops the one still playing and that a new warning ends the one
 * still repeating. A shadow SoundPool returns a new stream id for each play, starting at 101, and
 * records every id passed to stop. The first test resets the SoundPoolUtils statics, plays one
 * prompt, marks its sound as loaded, waits past the 1.5 s drop window and plays a second. The
 * second test starts two warnings and checks that the first warning's timer was cancelled.
 */
package com.sj.baselibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Voice prompts: a new prompt stops the one still playing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SoundPoolUtilsTest.Streams.class)
public class SoundPoolUtilsTest {

    /**
     * Robolectric's SoundPool, giving each play a stream id of its own (as the platform does, apart
     * from the sound's id) and noting the streams stopped.
     */
    @Implements(SoundPool.class)
    public static class Streams extends ShadowSoundPool {
        /**
         * Static so the test can read the ids from the shadow instance; it is never cleared, so
         * only its last entry is checked.
         */
        static final List<Integer> stopped = new ArrayList<>();
        /**
         * Incremented before it is returned, so the first play gets 101.
         */
        private int lastStream = 100;

        @Implementation
        @Override
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
            // The shadow's own bookkeeping still runs; only the returned id changes.
            super._play(soundId, left, right, priority, loop, rate, playerIId);
            return ++lastStream;
        }

        @Implementation
        protected void stop(int streamId) {
            stopped.add(streamId);
        }
    }

    @Test
    public void aNewPromptStopsTheStreamOfTheLastOne() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Clearing the singleton and the playing flag keeps state from another test from dropping
        // or blocking this prompt.
        ReflectionHelpers.setStaticField(SoundPoolUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(SoundPoolUtils.class, "isPlaying", false);
        SoundPoolUtils.setCanPlay(true);
        SoundPoolUtils.play(R.raw.oa_warning1);
        // Marks the sound as loaded, as the platform's load callback would.
        shadowOf(SoundPoolUtils.getInstance()).notifyResourceLoaded(R.raw.oa_warning1, true);
        // prompts within 1.5 s of the last are dropped
        Thread.sleep(1600);
        SoundPoolUtils.play(R.raw.oa_warning2);
        // 101 is the id the first play got, so the second prompt stopped exactly that stream.
        assertEquals(Integer.valueOf(101), Streams.stopped.get(Streams.stopped.size() - 1));
    }

    @Test
    public void aNewWarningEndsTheOneStillRepeating() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        SoundPoolUtils.startPlayOAWarning(1);
        // Keeps the first warning's timer so its state can be checked after the second warning
        // starts.
        Timer first = ReflectionHelpers.getStaticField(SoundPoolUtils.class, "oaTimer");
        SoundPoolUtils.startPlayOAWarning(2);
        SoundPoolUtils.stopPlayOAWarning();
        // a cancelled timer takes no more tasks
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
