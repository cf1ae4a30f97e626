/*
 * Checks that the panorama keeps its own copy of each frame. Both tests point SAVE_PATH at a
 * temporary folder and drive the manager's timed ticks by advancing the main looper. The first
 * test fills one YUV buffer dark, passes it in, lets the first capture happen, then refills the
 * same buffer bright. If the manager kept only a reference, both halves of the stitched picture
 * would come out bright. The second test starts the manager with no frame at all and supplies one
 * only afterwards; the later ticks must still take it and write one picture.
 */
package com.sj.baselibrary.utils;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.onePictureWritten;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The panorama keeps a copy of each frame it takes: the stream's decoder hands every frame on in
 * one buffer.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramicRotateManagerTest {
    /**
     * A 16 by 8 frame keeps the buffer at 16 * 8 * 3 / 2 = 192 bytes of YUV 4:2:0.
     */
    private static final int W = 16;
    private static final int H = 8;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void framesTakenFromOneBufferStayApartInThePanorama() throws Exception {
        BaseApplication.SAVE_PATH = folder.getRoot().getAbsolutePath();
        PanoramicRotateManager manager = PanoramicRotateManager.getInstance();
        manager.setOnStateListener(null);
        byte[] yuv = new byte[W * H * 3 / 2];
        // Chroma at 128 carries no colour, so each pixel's green tracks the luma written below.
        Arrays.fill(yuv, (byte) 128);
        manager.start();
        // Only the luma plane, the first W * H = 128 bytes, becomes dark.
        Arrays.fill(yuv, 0, W * H, (byte) 20);
        manager.setYuvData(yuv, W, H);
        // the first frame is taken a second after the tick, and the main thread waits for none
        long start = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Less than 0.5 s of real time while 1.1 s of looper time passed shows the capture delay
        // does not block the main thread.
        assertTrue(System.nanoTime() - start < 500_000_000L);
        // The same array is refilled, so a frame the manager had not copied would turn bright too.
        Arrays.fill(yuv, 0, W * H, (byte) 230);
        manager.setYuvData(yuv, W, H);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        manager.stop();
        await("stitched", () -> onePictureWritten(folder.getRoot()));

        File[] pictures = folder.getRoot().listFiles((dir, name) -> name.startsWith("IMG_"));
        Bitmap panorama = BitmapFactory.decodeFile(pictures[0].getPath());
        // Two frames side by side give 2 * 16 = 32 pixels of width.
        assertEquals(2 * W, panorama.getWidth());
        // The centre of the left frame must stay dark and the centre of the right frame bright.
        assertTrue(Color.green(panorama.getPixel(W / 2, H / 2)) < 50);
        assertTrue(Color.green(panorama.getPixel(W * 3 / 2, H / 2)) > 200);
    }

    @Test
    public void aPanoramaBegunBeforeTheFirstFrameTakesTheFramesThatFollow() throws Exception {
        BaseApplication.SAVE_PATH = folder.getRoot().getAbsolutePath();
        PanoramicRotateManager manager = PanoramicRotateManager.getInstance();
        manager.setOnStateListener(null);
        // Clears any frame the manager singleton kept from the earlier test, so it starts with
        // none.
        ReflectionHelpers.setField(manager, "yuvData", null);
        manager.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        manager.setYuvData(new byte[W * H * 3 / 2], W, H);
        // the other ticks take it, and the last one stitches
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(37));
        await("stitched", () -> folder.getRoot().list((dir, name) -> name.startsWith("IMG_")).length == 1);
    }
}
