/*
 * Exercises ControlHyActivity's function popup and its other controls under Robolectric while
 * linked to a drone through DroneHelper, checking the commands the drone receives, saved files,
 * toasts and the picture that VideoManager draws. Each test calls open(), which connects, points
 * saved files at a temporary folder, resets the shooting modes and waits until control frames
 * reach the drone over TCP. Most controls are reached through function(), which opens the popup
 * from functionBtn and clicks whichever copy of the named button is shown, and sent() gathers
 * matching UDP and TCP commands for the waits. Some picture checks close the drone and draw a
 * fixed 2×2 frame, so their pixels do not depend on the live video. Shared state, namely the
 * VideoManager zoom, the drone.type and drone.id properties and MyApplication.isStream, is reset
 * in close().
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.telemetry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.baselibrary.live.manager.LiveManager;
import com.sj.baselibrary.music.MusicUtils;
import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.VideoManager;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.view.VSollbar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.DroneStandIn;

/**
 * The control screen's other controls (gestures to camera switch, overlays, RC shutter), each from
 * its button (or the drone's frame) on the drone stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlHyActivityControlsTest {

    /**
     * Holds the drone connection; sent() reads the commands of link.drone and still() closes it.
     */
    @Rule
    public final DroneHelper link = new DroneHelper();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Stays null in tests that never call open(), and close() then skips the lifecycle teardown.
     */
    private ActivityController<ControlHyActivity> controller;
    private ControlHyActivity activity;

    @BeforeClass
    public static void choosePorts() throws Exception {
        DroneHelper.choosePorts();
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the rest of the lifecycle so the activity lets go of what it opened before the
            // next test connects.
            controller.pause().stop().destroy();
        }
        // VideoManager is a singleton, so zoom left by the zoom test would otherwise carry into
        // the next test's picture.
        VideoManager.getInstance().setZoomScale(Zoom.CENTER_INVARIANT, 1f);
        System.clearProperty("drone.type");
        System.clearProperty("drone.id");
        // isStream is static and is set by open(), so it is cleared here.
        MyApplication.isStream = false;
    }

    private void open() throws Exception {
        link.connectHackFly();
        BaseApplication.SAVE_PATH = folder.getRoot().getAbsolutePath();
        // This class has no @Before that resets ShootEnum, so each open() starts from single photo
        // itself.
        ShootEnum.shootMode = ShootEnum.ShootMode.PHOTO;
        ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
        // as the start screen's video button sets it
        MyApplication.isStream = true;
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before any click.
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup();
        activity = controller.get();
        // the control frames reach it once the TCP link is up
        await("TCP link", () -> !sent(0x68, 0x01, 0x0D).isEmpty());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup() {
        // The content of the most recently shown popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The function popup's button of that name, in the copy the popup shows.
     */
    private View shown(String name) {
        // The popup holds a copy of its buttons for each layout, named with these suffixes; the
        // first copy that exists and is shown wins, starting with the plain name.
        for (String suffix : new String[]{"", "_m10", "_m11", "_m9", "_no_stream"}) {
            View button = popup().findViewById(activity.getResources().getIdentifier(name + suffix, "id", activity.getPackageName()));
            if (button != null && button.isShown()) {
                return button;
            }
        }
        throw new AssertionError("no " + name);
    }

    private void function(String name) {
        // Each call opens the popup again, so the button is looked up in the popup that was just
        // shown.
        click(activity.functionBtn);
        click(shown(name));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static int icon(TextView button) {
        // Index 1 of getCompoundDrawables is the top drawable, and the shadow reports the resource
        // it was loaded from, so on and off icons can be compared by id.
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static void touch(View view, float... xyActions) {
        long now = SystemClock.uptimeMillis();
        // xyActions is read in triples of x, y and action; every event shares one down time and
        // event time and has no meta state, so the whole gesture is sent without time passing.
        for (int i = 0; i < xyActions.length; i += 3) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, (int) xyActions[i + 2], xyActions[i], xyActions[i + 1], 0));
        }
    }

    /**
     * Slides the latest dialog's unlock bar to its end.
     */
    private static void unlock() {
        View slide = ShadowDialog.getLatestDialog().findViewById(R.id.slide_view);
        // The drag runs along the bar's vertical middle from x 1 to x 10000, far past its end, so
        // the slider reaches the end whatever its width.
        float y = slide.getHeight() / 2f;
        touch(slide, 1, y, MotionEvent.ACTION_DOWN, 10000, y, MotionEvent.ACTION_MOVE, 10000, y, MotionEvent.ACTION_UP);
        idle();
    }

    /**
     * The commands the drone got (UDP and TCP) that start with the prefix.
     */
    private List<byte[]> sent(int... prefix) {
        // UDP matches come first and TCP matches after; the callers only check for any match or
        // scan them all.
        List<byte[]> found = new ArrayList<>(DroneHelper.received(link.drone.udpCommands, prefix));
        found.addAll(DroneHelper.received(link.drone.tcpCommands, prefix));
        return found;
    }

    /**
     * The picture shown of a still frame, dark left and light right, with the stand-in (whose
     * picture is one colour) gone.
     */
    private Bitmap still() throws InterruptedException {
        // Closing the drone ends its video, so after the short sleep the frame set below is the
        // one drawFrame shows.
        link.drone.close();
        Thread.sleep(300);
        // A 2×2 frame made of four luma bytes in rows 16 235 and 16 235, so the left column is
        // video black and the right one video white, followed by one U and one V byte at the
        // neutral 128.
        VideoManager.getInstance().onUpdateFrame(2, 2, new byte[]{16, (byte) 235, 16, (byte) 235, (byte) 128, (byte) 128});
        return VideoManager.getInstance().drawFrame();
    }

    private File[] saved(String prefix) {
        // Files in the temporary folder, which is SAVE_PATH, whose names start with the prefix,
        // such as IMG_.
        return folder.getRoot().listFiles((dir, name) -> name.startsWith(prefix));
    }

    @Test
    public void gestureSignsCountDownToAPhotoAndToggleRecording() throws Exception {
        open();
        function("gesture_photo_btn");
        // Turning the gesture photo on asks for a slide to confirm, and the detector thread only
        // runs after it.
        unlock();
        assertTrue(activity.detectorHandThread.isAlive());
        // the recogniser saw the photo sign
        activity.myHandler.sendEmptyMessage(180501);
        idle();
        TextView count = activity.findViewById(R.id.hand_count_down_tv);
        // The countdown starts at 3 and drops by one each second: two seconds of looper time show
        // 1, and the third second takes the photo.
        assertEquals("3", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("photo", () -> saved("IMG_").length == 1);

        function("gesture_photo_btn");
        // Turning the gesture mode off again clears the detector thread reference.
        assertNull(activity.detectorHandThread);
        function("gesture_video_btn");
        unlock();
        // the recogniser saw the video sign
        activity.myHandler.sendEmptyMessage(180502);
        await("recording", () -> ShootEnum.recordState == ShootEnum.RecordState.START);
        // The same sign again stops the recording it started.
        activity.myHandler.sendEmptyMessage(180502);
        await("stopped", () -> ShootEnum.recordState == ShootEnum.RecordState.STOP);
    }

    @Test
    public void liveOffersBothPlatformsAndStopsARunningStream() throws Exception {
        open();
        function("btn_live");
        // Item 0 is Kwai, which reports the service as unreachable at once; item 1 is TikTok,
        // which first asks for confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("Kwai live service is not reachable", ShadowToast.getTextOfLatestToast());
        function("btn_live");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertEquals("TikTok live service is not reachable", ShadowToast.getTextOfLatestToast());

        // With a stream started directly, choosing live stops it instead of offering the
        // platforms, and the button then shows its off icon.
        LiveManager.getInstance().start("rtmp://127.0.0.1/live");
        function("btn_live");
        assertFalse(LiveManager.getInstance().isLiveStarted());
        click(activity.functionBtn);
        assertEquals(R.drawable.ic_live_off, icon((TextView) shown("btn_live")));
    }

    @Test
    public void filterTintsThePicture() throws Exception {
        open();
        // Waits for a drawn frame as wide as the drone's video, so the filter is applied to real
        // frames.
        await("the drone's video", () -> {
            Bitmap frame = VideoManager.getInstance().drawFrame();
            return frame != null && frame.getWidth() == DroneStandIn.VideoSource.WIDTH;
        });
        function("filter_btn");
        View filters = popup();
        // The filters are found by their FilterType tag.
        click(filters.findViewWithTag(FilterType.GRAY));
        int pixel = VideoManager.getInstance().drawFrame().getPixel(0, 0);
        // GRAY leaves red, green and blue equal in each pixel.
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertEquals(Color.red(pixel), Color.green(pixel));
        click(activity.functionBtn);
        assertEquals(R.drawable.ic_function_filter_on, icon((TextView) shown("filter_btn")));
        // Goes back to the unfiltered source, because the filter stays on the VideoManager
        // singleton that later tests draw with.
        click(filters.findViewWithTag(FilterType.SOURCE));
    }

    @Test
    public void zoomFollowsTheBarItsButtonsAndTheRemote() throws Exception {
        open();
        function("zoom_btn");
        assertEquals(View.VISIBLE, activity.zoomLayout.getVisibility());
        // Each button press changes the zoom by 0.5: up from 1 gives 1.5, and down returns it to
        // 1.
        click(activity.findViewById(R.id.zoom_up_btn));
        assertEquals(1.5f, VideoManager.getInstance().getZoomScale(), 0.001f);
        click(activity.findViewById(R.id.zoom_down_btn));
        assertEquals(1f, VideoManager.getInstance().getZoomScale(), 0.001f);

        // the remote's zoom key (9C ZoomInOut 2) zooms in until it is let go
        byte[] status = new byte[22];
        status[17] = 2;
        telemetry(activity, 0x9C, status);
        telemetry(activity, 0x8B, new byte[28]);
        await("zoomed in", () -> VideoManager.getInstance().getZoomScale() > 1.01f);
        status[17] = 0;
        telemetry(activity, 0x9C, status);
        telemetry(activity, 0x8B, new byte[28]);
        // With byte 17 back to 0 the zoom must stay put: the scale read now is compared exactly,
        // with delta 0, 100 ms later.
        float held = VideoManager.getInstance().getZoomScale();
        Thread.sleep(100);
        assertEquals(held, VideoManager.getInstance().getZoomScale(), 0);
    }

    @Test
    public void nightModeSetsTheCamerasLuma() throws Exception {
        // HISI is set before open(), because the luma command checked here is a HiSi camera
        // command.
        System.setProperty("drone.type", "HISI");
        open();
        function("night_btn");
        assertEquals(View.VISIBLE, activity.nightLayout.getVisibility());
        activity.nightSb.setProgress(30);
        // Progress 30 sends luma 40 and is stored under night; reset sends 50 and leaves the bar
        // at 40, which fits luma being progress plus 10 in both cases.
        await("luma 40", () -> !sent(0xFF, 0x35, 0x19, 0x0A, 0x0F, 40).isEmpty());
        assertEquals(30, SharedPreferencesUtils.getInstance().getIntValue("night"));
        click(activity.findViewById(R.id.reset_night_btn));
        await("luma 50", () -> !sent(0xFF, 0x35, 0x19, 0x0A, 0x0F, 50).isEmpty());
        assertEquals(40, activity.nightSb.getProgress());
        click(activity.findViewById(R.id.cancel_night_btn));
        assertEquals(View.GONE, activity.nightLayout.getVisibility());
    }

    @Test
    public void gimbalButtonsAngleBarAndThrowReachTheDrone() throws Exception {
        open();
        click(activity.findViewById(R.id.ptz_down_btn));
        // Gimbal frames are 68 07 01, then the pitch, then a checksum that XORs the bytes after
        // 0x68: 07 ^ 01 ^ 5 is 3, and for pitch 0 it is 6.
        await("pitch 5", () -> !sent(0x68, 0x07, 0x01, 5, 0x07 ^ 0x01 ^ 5).isEmpty());
        click(activity.findViewById(R.id.ptz_up_btn));
        await("pitch 0", () -> !sent(0x68, 0x07, 0x01, 0, 0x07 ^ 0x01).isEmpty());
        // the gimbal reports its angle
        MyApplication.getInstance().onUdpReceiveData(new byte[]{(byte) 0xFF, 0x53, 0x54, 0x13, 30});
        idle();
        assertEquals(30, activity.ptzSeekBar.getProgress());

        function("ptz_angle_btn");
        assertEquals(View.VISIBLE, activity.vSollbar.getVisibility());
        float middle = activity.vSollbar.getHeight() / 2f;
        // A press in the middle of the bar is dragged 50 pixels up and held there without a
        // release while the frames are checked.
        touch(activity.vSollbar, 10, middle, MotionEvent.ACTION_DOWN, 10, middle - 50, MotionEvent.ACTION_MOVE);
        // 20 ms of looper time lets the next control frame take up the bar's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // the control frame (68 01 0D) carries PTZ_V up
        await("gimbal up", () -> sent(0x68, 0x01, 0x0D).stream().anyMatch(frame -> frame[13] == 1));
        touch(activity.vSollbar, 10, middle - 50, MotionEvent.ACTION_UP);

        function("throw_btn");
        // Throw shows up as byte 14 of a control frame.
        await("throw", () -> sent(0x68, 0x01, 0x0D).stream().anyMatch(frame -> frame[14] == 1));
    }

    @Test
    public void angleBarWithoutThumbLaysOutAndTakesTouches() {
        // The bar is built without an activity and laid out by hand at 48 × 180; the test passes
        // if the press, move and release do not throw.
        VSollbar bar = new VSollbar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 48, 180);
        touch(bar, 10, 90, MotionEvent.ACTION_DOWN, 10, 40, MotionEvent.ACTION_MOVE, 10, 40, MotionEvent.ACTION_UP);
    }

    @Test
    public void musicEditModeListsTheBundledMusic() throws Exception {
        open();
        // the duration each track's metadata gives on a device
        for (File track : MusicUtils.getMusicDir(activity).listFiles()) {
            ShadowMediaMetadataRetriever.addMetadata(track.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "95000");
        }
        function("music_btn");
        RecyclerView list = activity.findViewById(R.id.content_rv);
        // Every track has a duration, and all 11 are listed.
        await("music listed", () -> list.getAdapter().getItemCount() == 11);
        click(activity.findViewById(R.id.edit_close_btn));
        // Closing edit mode takes the list out of the view tree.
        assertNull(activity.findViewById(R.id.content_rv));
    }

    @Test
    public void musicWhoseDurationCantBeReadIsLeftOutOfTheList() throws Exception {
        open();
        // no track's metadata gives a duration, also after the bundled ones are copied again
        function("music_btn");
        RecyclerView list = activity.findViewById(R.id.content_rv);
        // With no durations, only one entry remains in the list.
        await("music listed", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void vrSplitsThePicture() throws Exception {
        open();
        function("vr_btn");
        click(activity.functionBtn);
        assertEquals(R.drawable.ic_vr_on, icon((TextView) shown("vr_btn")));
        // The picture is drawn with VR on.
        Bitmap shown = still();
        // Switches VR back off on the shared VideoManager; the bitmap already drawn keeps its
        // split picture.
        VideoManager.getInstance().switchVRMode();
        // each eye, one pixel wide here, shows the frame's middle
        assertEquals(shown.getPixel(0, 0), shown.getPixel(1, 0));
        // Both eye pixels are lighter than mid-grey.
        assertTrue(Color.red(shown.getPixel(0, 0)) > 128);
    }

    @Test
    public void trackTurnsThePictureUpsideDown() throws Exception {
        open();
        function("track_btn");
        Bitmap shown = still();
        // Switches track mode back on the shared VideoManager after the picture has been drawn.
        VideoManager.getInstance().switchRev();
        // Turned 180 degrees, still()'s light right column lands on the left, so the left pixel is
        // redder than the right one.
        assertTrue(Color.red(shown.getPixel(0, 0)) > Color.red(shown.getPixel(1, 0)));
    }

    @Test
    public void lightPopupSendsColourAndEffect() throws Exception {
        open();
        function("light_btn");
        View lights = popup();
        click(lights.findViewById(R.id.red));
        // 68 07 04, steady (0) one colour (0), red 248 0 7, xor
        await("red", () -> !sent(0x68, 0x07, 0x04, 0x00, 248, 0, 7, 0x07 ^ 0x04 ^ 248 ^ 7).isEmpty());
        // a tap on the wheel's row below the middle picks the second effect, blue strobe (3)
        View wheel = lights.findViewById(R.id.wheelView);
        // 3.5/5 of the height is the middle of the fourth of five rows, one row below the middle
        // one.
        float y = wheel.getHeight() * 3.5f / 5;
        touch(wheel, 10, y, MotionEvent.ACTION_DOWN, 10, y, MotionEvent.ACTION_UP);
        // The effect sits in the high nibble of the fourth byte, so blue strobe 3 is 0x30 and
        // lights off 5 is 0x50; here the colour bytes are 0 0 242.
        await("blue strobe", () -> !sent(0x68, 0x07, 0x04, 0x30, 0, 0, 242, 0x07 ^ 0x04 ^ 0x30 ^ 242).isEmpty());
        // switched off, the last colour goes out with the lights off (5), and so does the next one
        click(lights.findViewById(R.id.light_switch));
        await("switched off", () -> !sent(0x68, 0x07, 0x04, 0x50, 0, 0, 242, 0x07 ^ 0x04 ^ 0x50 ^ 242).isEmpty());
        click(lights.findViewById(R.id.red));
        // Red picked while off keeps 0x50 and takes red's bytes 248 0 7.
        await("off", () -> !sent(0x68, 0x07, 0x04, 0x50, 248, 0, 7, 0x07 ^ 0x04 ^ 0x50 ^ 248 ^ 7).isEmpty());
    }

    @Test
    public void fullButtonSwitchesPortraitAndLandscape() throws Exception {
        open();
        function("full_btn");
        // The first press gives portrait crop, and the second sets the shared orientation back to
        // landscape.
        assertEquals(ScreenOrientation.PORTRAIT_CORP, VideoManager.getInstance().getScreenOrientation());
        function("full_btn");
        assertEquals(ScreenOrientation.LANDSCAPE, PlayInfo.screenOrientation);
        // the camera's reply to a zoom-mode set (32): 1 is portrait
        MyApplication.getInstance().onUdpReceiveData(new byte[]{(byte) 0xFF, 0x35, 0x19, 0x0A, 32, 1});
        idle();
        assertEquals(ScreenOrientation.PORTRAIT_FULL, VideoManager.getInstance().getScreenOrientation());
        MyApplication.getInstance().onUdpReceiveData(new byte[]{(byte) 0xFF, 0x35, 0x19, 0x0A, 32, 0});
        idle();
        assertEquals(ScreenOrientation.LANDSCAPE, VideoManager.getInstance().getScreenOrientation());
    }

    @Test
    public void switchButtonTurnsToTheOtherCamera() throws Exception {
        // Set before connecting, so it applies to this connection.
        System.setProperty("drone.id", "99");
        open();
        // the drone's other camera streams greys, its main one colours
        BooleanSupplier grey = () -> {
            Bitmap frame = VideoManager.getInstance().drawFrame();
            // Grey means red and green within 32 of each other at the top-left pixel; the main
            // camera's colours differ by more.
            return frame != null && Math.abs(Color.red(frame.getPixel(0, 0)) - Color.green(frame.getPixel(0, 0))) < 32;
        };
        function("switch_btn");
        await("the other camera", grey);
        function("switch_btn");
        await("the main camera", () -> !grey.getAsBoolean());
    }

    @Test
    public void settingsTogglesShowTheOverlays() throws Exception {
        open();
        click(activity.findViewById(R.id.more));
        // The settings dialog is a DialogFragment added under the tag setting.
        DialogFragment settings = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("setting");
        // more_btn opens the page that holds the overlay toggles.
        click(settings.getDialog().findViewById(R.id.more_btn));
        int[][] toggles = {{R.id.btn_cross, R.id.iv_cross}, {R.id.btn_well, R.id.iv_well}, {R.id.btn_plus_sign, R.id.iv_plus_sign}};
        for (int[] toggle : toggles) {
            click(settings.getDialog().findViewById(toggle[0]));
            // The first click shows the toggle's overlay on the control screen, and the second
            // hides it with GONE.
            assertEquals(View.VISIBLE, activity.findViewById(toggle[1]).getVisibility());
            click(settings.getDialog().findViewById(toggle[0]));
            assertEquals(View.GONE, activity.findViewById(toggle[1]).getVisibility());
        }
    }

    @Test
    public void remoteShutterButtonsTakeAPhotoAndFollowItsRecording() throws Exception {
        open();
        byte[] state = new byte[28];
        // An all-zero report first sets a released state, so the next report with byte 25 set
        // counts as a press.
        telemetry(activity, 0x8B, state);
        // the remote's photo button: 8B Photo 1
        state[25] = 1;
        telemetry(activity, 0x8B, state);
        await("photo", () -> saved("IMG_").length == 1);
        state[25] = 0;
        // Ten released reports follow before the recording bits are set.
        for (int i = 0; i < 10; i++) {
            telemetry(activity, 0x8B, state);
        }
        // the drone records (VideoOn 1, Camera 1), then stops
        state[26] = 1;
        state[27] = 1;
        // Setting bytes 26 and 27 puts the app's shared record state into START, and clearing both
        // puts it back to STOP.
        telemetry(activity, 0x8B, state);
        await("recording", () -> ShootEnum.recordState == ShootEnum.RecordState.START);
        state[26] = 0;
        state[27] = 0;
        telemetry(activity, 0x8B, state);
        await("stopped", () -> ShootEnum.recordState == ShootEnum.RecordState.STOP);
    }
}
