package com.sj.baselibrary.utils;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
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

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The panorama keeps a copy of each frame it takes: the stream's decoder hands every frame on in
 * one buffer.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramicRotateManagerTest {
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
        Arrays.fill(yuv, (byte) 128);
        manager.start();
        Arrays.fill(yuv, 0, W * H, (byte) 20);
        manager.setYuvData(yuv, W, H);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Arrays.fill(yuv, 0, W * H, (byte) 230);
        manager.setYuvData(yuv, W, H);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        manager.stop();
        await("stitched", () -> folder.getRoot().list((dir, name) -> name.startsWith("IMG_")).length == 1);

        File[] pictures = folder.getRoot().listFiles((dir, name) -> name.startsWith("IMG_"));
        Bitmap panorama = BitmapFactory.decodeFile(pictures[0].getPath());
        assertEquals(2 * W, panorama.getWidth());
        assertTrue(Color.green(panorama.getPixel(W / 2, H / 2)) < 50);
        assertTrue(Color.green(panorama.getPixel(W * 3 / 2, H / 2)) > 200);
    }
}
