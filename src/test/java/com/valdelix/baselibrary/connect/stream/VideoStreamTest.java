/*
 * Checks that video from DroneStandIn reaches the app along three paths: through a full
 * BasePlayActivity, whose ImageView must show a JPEG frame; through StreamVideoManager's frame
 * listener over TCP, UDP and H264, where the centre pixel of the I420 frame is turned back into
 * RGB and matched against the drone's palette; and through VideoStreamHandle alone, fed frames
 * from VideoSource. Listener callbacks fill the sizes and frames queues, and the test polls those
 * queues with timeouts. After each test the drone is closed and the drone.stream and
 * drone.transport properties are cleared.
 */
package com.valdelix.baselibrary.connect.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BasePlayActivity;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.DroneStandIn;
import standin.DroneStandIn.VideoSource;

/**
 * The video stream from the drone stand-in through BaseApplication, StreamVideoManager, the stream
 * connection, VideoStreamHandle and the decoders to onUpdateFrame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoStreamTest {

    /**
     * Holds one "WxH" string per frame the listener receives, polled after that frame's bytes so
     * the two stay paired.
     */
    private final BlockingQueue<String> sizes = new LinkedBlockingQueue<>();
    /**
     * A blocking queue, so tests can wait for the next frame with a timeout.
     */
    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    private DroneStandIn drone;

    /**
     * Free ports go into system properties once for the class, because the app reads them as it
     * starts before each test.
     */
    @BeforeClass
    public static void choosePorts() throws IOException {
        DroneHelper.choosePorts();
    }

    @After
    public void stopDrone() {
        if (drone != null) {
            drone.close();
        }
        // Cleared so the next test starts with the defaults unless it sets its own stream type or
        // transport.
        System.clearProperty("drone.stream");
        System.clearProperty("drone.transport");
    }

    /**
     * Whether the colour is one of those the drone sends (JPEG and YUV rounding aside).
     */
    private static boolean isDroneColour(int r, int g, int b) {
        // Each palette entry is packed 0xRRGGBB, and rgb >> 16 gives red only while no bits lie
        // above the red byte. A colour matches when every channel is within 16, e.g. (240, 10, 5)
        // against an entry 0xFF0000 differs by 15, 10 and 5.
        for (int rgb : VideoSource.PALETTE) {
            if (Math.abs((rgb >> 16) - r) <= 16 && Math.abs(((rgb >> 8) & 0xFF) - g) <= 16
                    && Math.abs((rgb & 0xFF) - b) <= 16) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void jpegFramesFromTheDroneReachThePlayScreen() throws Exception {
        // The play screen is set up before the drone starts, so it must pick up a stream that
        // appears later.
        BasePlayActivity activity = Robolectric.buildActivity(BasePlayActivity.class).setup().get();
        drone = new DroneStandIn();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView video = (ImageView) layout.getChildAt(0);
        // Polls up to 150 times at 100 ms, about 15 s; each idle runs the main looper so work
        // posted to it can reach the view.
        for (int i = 0; i < 150 && video.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no frame shown", video.getDrawable());
        Bitmap shown = ((BitmapDrawable) video.getDrawable()).getBitmap();
        assertEquals(VideoSource.WIDTH + "x" + VideoSource.HEIGHT, shown.getWidth() + "x" + shown.getHeight());
        int centre = shown.getPixel(VideoSource.WIDTH / 2, VideoSource.HEIGHT / 2);
        assertTrue(Integer.toHexString(centre), isDroneColour(centre >> 16 & 0xFF, centre >> 8 & 0xFF, centre & 0xFF));
        // A JPEG stream must leave the decode type at NO_DECODE; the H264 test expects SOFT
        // instead.
        assertEquals(PlayInfo.DecodeType.NO_DECODE, PlayInfo.decodeType);
    }

    /**
     * Connects the stream as the play screen does, starts the drone and waits for the first frame:
     * 320 x 240 I420 of one of the colours the drone sends.
     */
    private void firstFrame() throws Exception {
        // The buffer is cloned so the queued frame does not share the array the caller passed in.
        StreamVideoManager.getInstance().setOnUpdateFrameListener((width, height, yuv) -> {
            sizes.offer(width + "x" + height);
            frames.offer(yuv.clone());
        });
        StreamVideoManager.getInstance().connect();
        drone = new DroneStandIn();
        byte[] frame = frames.poll(15, TimeUnit.SECONDS);
        assertNotNull("no frame", frame);
        assertEquals(VideoSource.WIDTH + "x" + VideoSource.HEIGHT, sizes.poll());
        // The luma index of the centre pixel is row 120, column 160 of 320 x 240: 120 * 320 + 160
        // = 38560.
        int centre = VideoSource.WIDTH * VideoSource.HEIGHT / 2 + VideoSource.WIDTH / 2;
        // For the same pixel's U sample, the U plane starts at 76800 and is 160 wide, so chroma
        // row 60, column 80 gives 76800 + 9600 + 80 = 86480.
        int chroma = VideoSource.WIDTH * VideoSource.HEIGHT + VideoSource.WIDTH / 2 * VideoSource.HEIGHT / 4
                + VideoSource.WIDTH / 4;
        // BT.601, limited range
        double y = 1.164 * ((frame[centre] & 0xFF) - 16);
        double u = (frame[chroma] & 0xFF) - 128;
        // The V plane follows 19200 bytes after the U plane, so V is read at 105680.
        double v = (frame[chroma + VideoSource.WIDTH * VideoSource.HEIGHT / 4] & 0xFF) - 128;
        // Truncating to int moves each channel by less than one step, well inside the tolerance of
        // 16.
        assertTrue(isDroneColour((int) (y + 1.596 * v), (int) (y - 0.392 * u - 0.813 * v), (int) (y + 2.017 * u)));
    }

    @Test
    public void udpStreamReachesOnUpdateFrame() throws Exception {
        System.setProperty("drone.transport", "UDP");
        firstFrame();
    }

    @Test
    public void h264IsDecodedInSoftwareAndAnIFrameRequestReachesTheDrone() throws Exception {
        System.setProperty("drone.stream", "H264");
        firstFrame();
        assertEquals(PlayInfo.DecodeType.SOFT, PlayInfo.decodeType);

        // The drone must record this command among the UDP packets it receives once an I-frame is
        // requested.
        byte[] request = {(byte) 0xFF, 'K', 'F', 0x01};
        StreamVideoManager.getInstance().setRequestIFrame(true);
        for (int i = 0; i < 50 && !contains(request); i++) {
            Thread.sleep(100);
        }
        assertTrue("I-frame request", contains(request));
        // The queue is emptied so the poll below waits for a frame decoded after the request, not
        // one already queued.
        frames.clear();
        assertNotNull("frames after the I-frame", frames.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aGokeFrameWithOneWrongCheckByteIsDropped() throws Exception {
        PlayInfo.streamType = PlayInfo.StreamType.JPEG;
        PlayInfo.deviceType = PlayInfo.TYPE_GK;
        // The handle is driven directly, without a connection, and its listener queues each frame
        // without copying it.
        VideoStreamHandle handle = new VideoStreamHandle((width, height, yuv) -> frames.offer(yuv));
        handle.create();
        try {
            VideoSource source = new VideoSource("JPEG", 25);
            byte[] corrupted = source.next();
            corrupted[12]++; // the second of the four check bytes
            byte[] good = source.next();
            handle.addVideoStream(corrupted, corrupted.length);
            handle.addVideoStream(good, good.length);
            // The good frame must arrive within 5 s and nothing more within the next second, so
            // the corrupted frame is not shown later either.
            assertNotNull("the good frame", frames.poll(5, TimeUnit.SECONDS));
            assertNull("the corrupted frame was shown too", frames.poll(1, TimeUnit.SECONDS));
        } finally {
            handle.release();
            // Reset so later tests in the same JVM do not run with TYPE_GK.
            PlayInfo.deviceType = "";
        }
    }

    @Test
    public void aFrameThatFailsDoesNotStopTheFramesAfterIt() throws Exception {
        PlayInfo.streamType = PlayInfo.StreamType.JPEG;
        AtomicInteger shown = new AtomicInteger();
        // The listener offers the frame before it throws, and throws on the first call only, so
        // the queue proves the callback ran even when it failed.
        VideoStreamHandle handle = new VideoStreamHandle((width, height, yuv) -> {
            frames.offer(yuv);
            if (shown.getAndIncrement() == 0) {
                throw new IllegalStateException("the screen fails on the first frame");
            }
        });
        handle.create();
        try {
            VideoSource source = new VideoSource("JPEG", 25);
            byte[] first = source.next();
            byte[] second = source.next();
            handle.addVideoStream(first, first.length);
            handle.addVideoStream(second, second.length);
            assertNotNull("the first frame", frames.poll(5, TimeUnit.SECONDS));
            // The second frame arriving shows the handle kept going after the listener threw.
            assertNotNull("the frame after the failed one", frames.poll(5, TimeUnit.SECONDS));
        } finally {
            handle.release();
        }
    }

    private boolean contains(byte[] command) {
        // Iterates a copy of udpCommands taken at the call and compares contents with
        // Arrays.equals.
        for (byte[] sent : new ArrayList<>(drone.udpCommands)) {
            if (Arrays.equals(sent, command)) {
                return true;
            }
        }
        return false;
    }
}
