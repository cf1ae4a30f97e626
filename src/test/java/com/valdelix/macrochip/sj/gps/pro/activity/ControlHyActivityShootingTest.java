/*
 * Drives the control screen's shutter under Robolectric while a DroneStandIn streams video to the
 * app. Setup starts the DroneStandIn and waits until the application has identified a device. It
 * then points BaseApplication.SAVE_PATH at a temporary folder, builds ControlHyActivity and waits
 * until VideoManager has drawn a frame. Each test sets the static ShootEnum modes before clicking
 * shutBtn, then polls with await while pumping the main looper, because saving and recording
 * finish on other threads. After each test the activity is destroyed before the DroneStandIn is
 * closed.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;

import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.model.ProtocolEnum;
import com.sj.baselibrary.popup.ShootEnum;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.egl.manager.VideoManager;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.DroneStandIn;

/**
 * The shutter of the control screen on the drone stand-in's video: photo and recording.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlHyActivityShootingTest {

    /**
     * A fresh folder for every test, so saved() only ever sees the files of the running test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DroneStandIn drone;
    private ActivityController<ControlHyActivity> controller;
    private ControlHyActivity activity;

    /**
     * Runs once for the class, before any setup opens a DroneStandIn.
     */
    @BeforeClass
    public static void choosePorts() throws IOException {
        DroneHelper.choosePorts();
    }

    /**
     * Polls up to 150 times with 100 ms sleeps, about 15 s, idling the main looper after each
     * sleep so callbacks posted from background threads get to run. The final assertTrue checks
     * once more, so a condition met only on the last pass still passes, and one never met fails
     * with the given message.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Before
    public void showTheDronesVideo() throws Exception {
        drone = new DroneStandIn();
        // The screen is only built once the application reports a device.
        await("device identified", SJBaseApplication.getInstance()::hasDevice);
        // SAVE_PATH is static and is read when shooting, so it must point at the temporary folder
        // before the shutter is pressed.
        BaseApplication.SAVE_PATH = folder.getRoot().getAbsolutePath();
        // as the welcome screen's control_btn does before it opens this screen
        ConfigureInfo.GET_VIDEO_STREAM = true;
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup();
        activity = controller.get();
        // Without a drawn frame the shutter would have no picture to save, so the tests start only
        // once drawFrame returns one.
        await("video", () -> VideoManager.getInstance().drawFrame() != null);
    }

    @After
    public void close() {
        // The activity goes down first, while the drone can still answer; the DroneStandIn closes
        // last.
        controller.pause().stop().destroy();
        drone.close();
    }

    /**
     * inJustDecodeBounds reads only the image header, so the polling loop can check the width
     * without decoding a 3840-pixel-wide bitmap on every pass.
     */
    private static int width(File picture) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), options);
        return options.outWidth;
    }

    /**
     * Filters the folder by file-name prefix: IMG_ for photos, Video_ for recordings.
     */
    private File[] saved(String prefix) {
        return folder.getRoot().listFiles((dir, name) -> name.startsWith(prefix));
    }

    @Test
    public void shutterTakesA4kPhotoOfTheVideo() throws Exception {
        ShootEnum.shootMode = ShootEnum.ShootMode.PHOTO;
        ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
        SJBaseApplication.DRONE_TYPE = 1;
        activity.shutBtn.performClick();
        // Waits for exactly one photo whose header already shows 3840, so the full decode below
        // never meets a half-written file.
        await("photo saved", () -> saved("IMG_").length == 1 && width(saved("IMG_")[0]) == 3840);

        Bitmap photo = BitmapFactory.decodeFile(saved("IMG_")[0].getPath());
        assertEquals(3840, photo.getWidth());
        assertEquals(2160, photo.getHeight());
        // The middle of a 3840 x 2160 picture is (1920, 1080).
        int centre = photo.getPixel(1920, 1080);
        // Splits the ARGB int into its red, green and blue bytes by shifting and masking.
        int r = centre >> 16 & 0xFF, g = centre >> 8 & 0xFF, b = centre & 0xFF;
        // A spread of over 80 between the strongest and weakest channel means a coloured pixel:
        // pure red (255, 0, 0) gives 255, while grey (128, 128, 128) or black gives 0.
        assertTrue("a colour of the drone's picture", Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 80);
    }

    @Test
    public void shutterRecordsWithItsTimeShownUntilPressedAgain() throws Exception {
        ShootEnum.shootMode = ShootEnum.ShootMode.RECORD;
        ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
        // this app's protocol and control thread (the hidden SJ frame check takes every TCP chunk
        // for SJ, whose control thread the recording can't use)
        SJBaseApplication.protocol = ProtocolEnum.HACK_FLY;
        // The control thread must already be running when the shutter is pressed, or the recording
        // cannot start.
        activity.startSendControl();
        activity.shutBtn.performClick();
        await("recording", () -> ShootEnum.recordState == ShootEnum.RecordState.START);
        assertEquals(View.VISIBLE, activity.videoTimeChronometer.getVisibility());
        // Records for 600 ms of real time, so the video file gets content before it is stopped.
        Thread.sleep(600);
        activity.shutBtn.performClick();
        await("stopped", () -> ShootEnum.recordState == ShootEnum.RecordState.STOP);

        assertEquals(View.INVISIBLE, activity.videoTimeChronometer.getVisibility());
        File[] videos = saved("Video_");
        assertEquals(1, videos.length);
        // More than 1000 bytes shows that frames were written, not just an empty container.
        assertTrue(videos[0].length() > 1000);
    }

    @Test
    public void timeLapseTimeShowsTheScaledDurationInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // India's zone is UTC+5:30. If elapsed time were formatted as a clock time in the default
        // zone, its minutes would be off by 30, so "00:00" here shows the scaled duration is shown
        // independently of the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ShootEnum.shootMode = ShootEnum.ShootMode.RECORD;
            ShootEnum.recordMode = ShootEnum.RecordMode.DELAY;
            SJBaseApplication.protocol = ProtocolEnum.HACK_FLY;
            activity.startSendControl();
            activity.shutBtn.performClick();
            await("recording", () -> ShootEnum.recordState == ShootEnum.RecordState.START);
            // the tick one second in, at 10 times the speed (the window here runs no ticks)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Chronometer time = activity.videoTimeChronometer;
            // The listener is called by hand, because no ticks run in this window.
            time.getOnChronometerTickListener().onChronometerTick(time);
            assertEquals("00:00", time.getText().toString());
            activity.shutBtn.performClick();
            await("stopped", () -> ShootEnum.recordState == ShootEnum.RecordState.STOP);
        } finally {
            // Both the default zone and recordMode are global, so they are put back even when an
            // assertion fails, or they would leak into later tests.
            TimeZone.setDefault(zone);
            ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
        }
    }
}
