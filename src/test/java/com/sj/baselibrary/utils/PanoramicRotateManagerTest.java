package com.sj.baselibrary.utils;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DroneStandIn;

/**
 * C10: the panorama turns the drone through the control frame between the frames it takes (as
 * the control screen's state listener does) and stitches them into one JPEG in SAVE_PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramicRotateManagerTest {
    private static final int W = 16;
    private static final int H = 8;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<Object> calls = new CopyOnWriteArrayList<>();

    /**
     * Free ports for this run, set before the application reads them.
     */
    @BeforeClass
    public static void choosePorts() throws IOException {
        DroneHelper.choosePorts();
    }

    /**
     * Whether the last control frame the drone got turns it (rocker4 = rotate * 2).
     */
    private static boolean turning(DroneStandIn drone, int rocker4) {
        List<byte[]> chunks = new ArrayList<>(drone.tcpCommands);
        for (int i = chunks.size() - 1; i >= 0; i--) {
            byte[] chunk = chunks.get(i);
            for (int at = chunk.length - 17; at >= 0; at--) {
                if (chunk[at] == 0x68 && chunk[at + 1] == 0x01 && chunk[at + 2] == 0x0D) {
                    return (chunk[at + 6] & 0xFF) == rocker4;
                }
            }
        }
        return false;
    }

    @Test
    public void panoramaTurnsTheDroneAndStitchesTheFramesTaken() throws Exception {
        DroneStandIn drone = new DroneStandIn();
        SendHyControlThread control = new SendHyControlThread();
        try {
            await("device identified", SJBaseApplication.getInstance()::hasDevice);
            control.start();
            await("control frames", () -> turning(drone, 128));
            BaseApplication.SAVE_PATH = folder.getRoot().getAbsolutePath();
            PanoramicRotateManager manager = PanoramicRotateManager.getInstance();
            manager.setOnStateListener(new PanoramicRotateManager.OnStateListener() {
                @Override
                public void onStartDrawing() {
                    calls.add("drawing");
                }

                @Override
                public void onStitchRotate(boolean isStart) {
                    control.setRotate(isStart ? 58 : 64);
                }

                @Override
                public void onStitchPercentage(float stitchPercentage) {
                    calls.add(stitchPercentage);
                }

                @Override
                public void onStartStitch() {
                    control.setRotate(64);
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
            await("turning after the first frame", () -> turning(drone, 116));
            Arrays.fill(yuv, 0, W * H, (byte) 230);
            manager.setYuvData(yuv, W, H);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
            manager.stop();
            await("stitched", () -> calls.size() == 5);
            await("stopped turning", () -> turning(drone, 128));
        } finally {
            control.cancel();
            drone.close();
        }

        assertEquals("[drawing, 0.1, 0.2, stitch, true]", calls.toString());
        File[] pictures = folder.getRoot().listFiles((dir, name) -> name.startsWith("IMG_"));
        Bitmap panorama = BitmapFactory.decodeFile(pictures[0].getPath());
        assertEquals(2 * W, panorama.getWidth());
        assertEquals(H, panorama.getHeight());
        assertTrue(Color.green(panorama.getPixel(W / 2, H / 2)) < 50);
        assertTrue(Color.green(panorama.getPixel(W * 3 / 2, H / 2)) > 200);
    }
}
