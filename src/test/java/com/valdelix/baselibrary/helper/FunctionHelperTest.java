/*
 * Exercises FunctionHelper's picture functions on a real BasePlayActivity under Robolectric.
 * frame() builds a known I420 picture and pushes it through onUpdateFrame; each test then checks
 * the shown ImageView bitmap, files written under a temporary SAVE_PATH, VideoManager's zoom,
 * PlayInfo, or the order of listener calls kept in calls. setUp must run first: it points the
 * static SAVE_PATH at the temporary folder and fixes frameRate at 25, which the expected video
 * durations rely on. Saved MP4s are checked by reading single fields of their stsz and mvhd boxes,
 * and the main looper is idled so posted work shows before each assertion.
 */
package com.valdelix.baselibrary.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BasePlayActivity;
import com.valdelix.baselibrary.connect.image.TakePictureManager;
import com.valdelix.baselibrary.egl.manager.VideoManager;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSavePicturesListener;
import com.valdelix.baselibrary.listeners.OnSwitchCameraListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The picture functions (photo, recording, filters, zoom, VR, track, orientation, switch camera) on
 * frames as the decoder hands them on: 32x16 I420, brightness rising from left (Y 0) to right (Y
 * 248), reddish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FunctionHelperTest {
    /**
     * With 32 columns, the luma ramp across a row runs 0, 8, … 248.
     */
    private static final int W = 32;
    private static final int H = 16;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A thread-safe list, because await reads it while listener callbacks add to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Listener listener = new Listener();
    private ActivityController<BasePlayActivity> controller;
    private BasePlayActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the play screen's views
        // exist before the first frame.
        controller = Robolectric.buildActivity(BasePlayActivity.class).setup();
        activity = controller.get();
        // SAVE_PATH is static; every saved photo and video lands in the temporary folder that
        // saved() lists.
        BaseApplication.SAVE_PATH = folder.getRoot().getAbsolutePath();
        // At 25 fps, five recorded frames last 200 ms, the duration the recording test expects.
        PlayInfo.frameRate = 25;
    }

    /**
     * Destroyed, the screen stops waiting for a device to stream from.
     */
    @After
    public void tearDown() {
        controller.destroy();
    }

    private void frame() {
        // I420 at 32 x 16 is 768 bytes: 512 luma bytes, then 128 U and 128 V.
        byte[] yuv = new byte[W * H * 3 / 2];
        for (int i = 0; i < W * H; i++) {
            // Luma depends only on the column: column x gets 8x, so 0 at the left and 248 at
            // column 31.
            yuv[i] = (byte) (i % W * 8);
        }
        for (int i = W * H; i < yuv.length; i++) {
            // U stays at the neutral 128 up to byte 640; V is set to 200, which raises red and
            // gives the picture its reddish tint.
            yuv[i] = (byte) (i < W * H * 5 / 4 ? 128 : 200);
        }
        // Called straight from the test thread; anything the screen posts needs a looper idle
        // before it shows.
        activity.onUpdateFrame(W, H, yuv);
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks up to 100 times at 20 ms intervals, about 2 s, running the main looper each time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private ImageView videoView() {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ImageView) layout.getChildAt(0);
    }

    private Bitmap shown() {
        // The looper is idled after the frame so the view holds its bitmap before the drawable is
        // read.
        frame();
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) videoView().getDrawable()).getBitmap();
    }

    private static int luma(Bitmap bitmap, int x) {
        // Reads the middle row. With U at 128, blue follows Y alone in the usual BT.601
        // conversion, while V moves only red and green.
        return Color.blue(bitmap.getPixel(x, H / 2));
    }

    /**
     * Notes each call of a picture function's listener.
     */
    private class Listener implements OnRecordListener, OnRevListener, OnSwitchCameraListener, OnSwitchVRModeListener {
        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onEnd() {
            calls.add("end");
        }

        @Override
        public void onOpen() {
            calls.add("open");
        }

        @Override
        public void onClose() {
            calls.add("close");
        }
    }

    private File[] saved(String prefix) {
        return folder.getRoot().listFiles((dir, name) -> name.startsWith(prefix));
    }

    /**
     * The 32-bit field after the first occurrence of box (plus skip bytes).
     */
    private static int field(File file, String box, int skip) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Reads the whole file; ISO-8859-1 maps each byte to one char, so indexOf returns a
            // byte offset.
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            // Skips the four type bytes, then the skip count. In stsz, skipping 8 passes
            // version/flags and sample size to reach the sample count. In a version 0 mvhd,
            // skipping 16 passes version/flags, both times and the timescale to reach the
            // duration.
            int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf(box) + 4 + skip;
            // Assembled big-endian, the byte order of MP4 box fields.
            return (bytes[at] & 0xFF) << 24 | (bytes[at + 1] & 0xFF) << 16 | (bytes[at + 2] & 0xFF) << 8 | bytes[at + 3] & 0xFF;
        }
    }

    @Test
    public void photographSavesTheReceivedFrameAtTheRequestedSize() throws Exception {
        TakePictureManager.getInstance().setOnSavePicturesListener(new OnSavePicturesListener() {
            @Override
            public void onStartAnim(Bitmap bitmap) {
                calls.add("anim " + bitmap.getWidth());
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        frame();
        // Asks for 64 x 36 from a 32 x 16 frame, so the saved photo must be scaled.
        FunctionHelper.photograph(MediaPixel.setCustom(64, 36), () -> calls.add("success"));
        await("photo saved", () -> calls.contains("complete"));

        // The success callback comes first, then the animation, which receives the 32-pixel-wide
        // received frame, then complete.
        assertEquals("[success, anim 32, complete]", calls.toString());
        File[] photos = saved("IMG_");
        assertEquals(1, photos.length);
        Bitmap photo = BitmapFactory.decodeFile(photos[0].getPath());
        assertEquals(64, photo.getWidth());
        assertEquals(36, photo.getHeight());
        // Column 2 of 64 maps to source column 1 (Y 8) and is dark; column 61 maps to column 30 (Y
        // 240) and is bright.
        assertTrue(Color.blue(photo.getPixel(2, 18)) < 40);
        assertTrue(Color.blue(photo.getPixel(61, 18)) > 200);
        assertTrue(Color.red(photo.getPixel(32, 18)) > Color.blue(photo.getPixel(32, 18)) + 50);
    }

    @Test
    public void recordingStartsTimesAndStopsWithAVideo() throws Exception {
        FunctionHelper.recordByGL(true, false, listener);
        for (int i = 0; i < 5; i++) {
            frame();
        }
        FunctionHelper.recordByGL(false, false, listener);
        await("recording stopped", () -> calls.contains("stop"));

        assertEquals("[start, stop]", calls.toString());
        File video = saved("Video_")[0];
        assertTrue(video.getName().endsWith(".mp4"));
        // Five frames in gives five samples in stsz; a duration of 200 is five frames of 40 ms at
        // frameRate 25.
        assertEquals(5, field(video, "stsz", 8));
        assertEquals(200, field(video, "mvhd", 16));
    }

    @Test
    public void timeLapseKeepsOneFrameInSpeedAndSlowPlaysAtItsRate() throws Exception {
        // At one frame in 3, the 7 frames pushed must leave 3 samples in the time-lapse file.
        FunctionHelper.recordTimeLapse(true, null, 3, listener);
        for (int i = 0; i < 7; i++) {
            frame();
        }
        FunctionHelper.recordTimeLapse(false, null, 3, listener);
        // Starting twice and stopping twice must each act once; calls shows only one start and one
        // stop for the slow recording.
        FunctionHelper.recordSlow(true, null, 5, listener);
        FunctionHelper.recordSlow(true, null, 5, listener);
        for (int i = 0; i < 5; i++) {
            frame();
        }
        FunctionHelper.recordSlow(false, null, 5, listener);
        FunctionHelper.recordSlow(false, null, 5, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start, stop, start, stop]", calls.toString());
        assertEquals(3, field(saved("TimeLapse_")[0], "stsz", 8));
        File slow = saved("Slow_")[0];
        assertEquals(5, field(slow, "stsz", 8));
        // The same 5 frames that last 200 in a normal recording last 1000 here, so the slow video
        // plays 5 times longer.
        assertEquals(1000, field(slow, "mvhd", 16));
    }

    @Test
    public void zoomScalesAboutTheCentreWithinItsBounds() {
        // At 2x about the centre, the view shows columns 8 to 23. The left edge has Y 64, so blue
        // is 1.164 * 48 ≈ 56; the right edge has Y 184, so blue is about 196.
        FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, 2f);
        Bitmap zoomed = shown();
        assertEquals(56, luma(zoomed, 0), 4);
        assertEquals(196, luma(zoomed, W - 1), 4);

        FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, 40f);
        // A scale of 40 is held to the upper bound of 16.
        assertEquals(16f, VideoManager.getInstance().getZoomScale(), 0);
        FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, 0.5f);
        // A scale of 0.5 is held to 1, and the unzoomed left edge turns black again.
        assertEquals(1f, VideoManager.getInstance().getZoomScale(), 0);
        assertEquals(0, luma(shown(), 0), 8);
    }

    @Test
    public void vrSplitsThePictureAndSwitchesBack() {
        // With VR on, each half of the view shows the whole picture, so both halves start alike
        // and the left half ends bright.
        FunctionHelper.switchVRMode(listener);
        Bitmap split = shown();
        FunctionHelper.switchVRMode(listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[open, close]", calls.toString());
        assertEquals(luma(split, 0), luma(split, W / 2));
        assertTrue(luma(split, W / 2 - 1) > 200);
        // Back to a single picture, the right edge has Y 248, which scales above 255 and is
        // clamped to 255.
        assertEquals(255, luma(shown(), W - 1), 8);
    }

    @Test
    public void trackTurnsThePictureOverAndBack() {
        // Track mirrors the picture, so its left edge shows the bright right column.
        FunctionHelper.switchRev(listener);
        int left = luma(shown(), 0);
        FunctionHelper.switchRev(listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start, end, start, end]", calls.toString());
        assertEquals(255, left, 8);
        assertEquals(0, luma(shown(), 0), 8);
    }

    @Test
    public void orientationSwitchUpdatesPlayInfoAndTheFit() {
        // A frame is shown after each switch before the fit is read; PORTRAIT_CORP maps to
        // CENTER_CROP and LANDSCAPE to FIT_XY.
        FunctionHelper.switchScreenOrientation(ScreenOrientation.PORTRAIT_CORP);
        shown();
        assertEquals(ScreenOrientation.PORTRAIT_CORP, PlayInfo.screenOrientation);
        assertEquals(ImageView.ScaleType.CENTER_CROP, videoView().getScaleType());
        FunctionHelper.switchScreenOrientation(ScreenOrientation.LANDSCAPE);
        shown();
        assertEquals(ScreenOrientation.LANDSCAPE, PlayInfo.screenOrientation);
        assertEquals(ImageView.ScaleType.FIT_XY, videoView().getScaleType());
    }

    @Test
    public void cameraSwitchEndsOnTheNextFrameOrAfterItsTimeout() {
        // With a 5000 ms timeout, the next frame ends the switch at once.
        FunctionHelper.switchCamera(listener, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        frame();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start, end]", calls.toString());

        FunctionHelper.switchCamera(listener, 5000);
        // No frame arrives this time: after 4900 ms only the new start has been added, giving
        // three calls, and 200 ms more pass the 5000 ms timeout and end the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(3, calls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[start, end, start, end]", calls.toString());
    }
}
