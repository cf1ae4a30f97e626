package com.sj.baselibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * C10: the panorama turns the drone between the frames it takes (the rotate value the control
 * screen puts in the control frame) and stitches them into one JPEG in SAVE_PATH.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PanoramicRotateManagerTest {
    private static final int W = 16;
    private static final int H = 8;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void panoramaTurnsTheDroneAndStitchesTheFramesTaken() throws Exception {
        BaseApplication.SAVE_PATH = folder.getRoot().getAbsolutePath();
        List<Object> calls = new CopyOnWriteArrayList<>();
        PanoramicRotateManager manager = PanoramicRotateManager.getInstance();
        manager.setOnStateListener(new PanoramicRotateManager.OnStateListener() {
            @Override
            public void onStartDrawing() {
                calls.add("drawing");
            }

            @Override
            public void onStitchRotate(boolean isStart) {
                calls.add(isStart ? 58 : 64);
            }

            @Override
            public void onStitchPercentage(float stitchPercentage) {
                calls.add(stitchPercentage);
            }

            @Override
            public void onStartStitch() {
                calls.add("stitch");
            }

            @Override
            public void onStitchFinish(boolean isSuccess) {
                calls.add(isSuccess);
            }
        });
        // one buffer for every frame, as the stream's JPEG decoder hands them on
        byte[] yuv = new byte[W * H * 3 / 2];
        Arrays.fill(yuv, (byte) 128);
        manager.start();
        Arrays.fill(yuv, 0, W * H, (byte) 20);
        manager.setYuvData(yuv, W, H);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Arrays.fill(yuv, 0, W * H, (byte) 230);
        manager.setYuvData(yuv, W, H);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        manager.stop();
        for (int i = 0; i < 100 && calls.size() < 9; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[drawing, 64, 0.1, 58, 64, 0.2, 58, stitch, true]", calls.toString());
        File[] pictures = folder.getRoot().listFiles((dir, name) -> name.startsWith("IMG_"));
        Bitmap panorama = BitmapFactory.decodeFile(pictures[0].getPath());
        assertEquals(2 * W, panorama.getWidth());
        assertEquals(H, panorama.getHeight());
        assertTrue(Color.green(panorama.getPixel(W / 2, H / 2)) < 50);
        assertTrue(Color.green(panorama.getPixel(W * 3 / 2, H / 2)) > 200);
    }
}
