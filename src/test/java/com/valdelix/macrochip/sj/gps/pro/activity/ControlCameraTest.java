/*
 * Drives ControlHyActivity under Robolectric while it is linked to a drone through the DroneHelper
 * rule, then clicks the camera controls and checks what the screen shows and which commands the
 * drone receives. Each test connects first, optionally as a HiSi camera through the drone.type
 * property, and only then builds the activity. Clicks go through shown(), which searches every
 * open window, so popups and dialogs can be reached. awaitCamera matches the app's UDP camera
 * commands by the four-byte header plus the expected bytes, and tellCamera sends commands straight
 * to the drone so its camera changes from outside the app. ShootEnum's static modes,
 * PlayInfo.deviceType, the drone.type property and the SharedPreferencesUtils singleton are shared
 * between tests, so they are reset around each one.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.onePictureWritten;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sj.baselibrary.popup.ShootEnum;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.sj.baselibrary.utils.PanoramicRotateManager;
import com.sj.baselibrary.view.ShootButton;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;
import com.valdelix.macrochip.sj.gps.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.DroneStandIn;

/**
 * The control screen's camera buttons against the drone stand-in: photo and recording on a HiSi
 * camera, the camera-mode popup, HiSi shooting modes, panorama, the image-settings popup, audio
 * and the TF card.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlCameraTest {

    /**
     * Connects the app to the drone for each test; connectHackFly returns the DroneStandIn whose
     * received UDP and TCP commands the assertions read.
     */
    @Rule
    public final DroneHelper link = new DroneHelper();
    /**
     * A fresh directory for each test that BaseApplication.SAVE_PATH points at, so photos and
     * stitched panoramas can be counted by their IMG_ prefix.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Stays null until show() runs, and close() relies on that to skip the lifecycle teardown when
     * no activity was built.
     */
    private ActivityController<ControlHyActivity> controller;
    private ControlHyActivity activity;
    /**
     * Set by connect(); awaitCamera, tellCamera and turning all read it, so each of them needs a
     * connection first.
     */
    private DroneStandIn drone;

    @BeforeClass
    public static void choosePorts() throws Exception {
        DroneHelper.choosePorts();
    }

    @Before
    public void resetShooting() {
        ShootEnum.shootMode = ShootEnum.ShootMode.PHOTO;
        ShootEnum.photoMode = ShootEnum.PhotoMode.SINGLE;
        ShootEnum.recordMode = ShootEnum.RecordMode.COMMON;
        ShootEnum.recordState = ShootEnum.RecordState.STOP;
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the rest of the lifecycle so the activity lets go of what it opened before the
            // next test connects again.
            controller.pause().stop().destroy();
        }
        System.clearProperty("drone.type");
        // Static state outlives a test within one run, so the device type, the shooting modes and
        // the cached preferences instance are cleared here; nulling the instance makes the next
        // getInstance() build a new one.
        PlayInfo.deviceType = "";
        resetShooting();
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "instance", null);
    }

    /**
     * The stand-in, a HiSi camera's drone or the default one, identified by the app.
     */
    private void connect(boolean hisi) throws Exception {
        // The property is set before connectHackFly so it is already in place while the connection
        // is made; without it the default drone is used.
        if (hisi) {
            System.setProperty("drone.type", "HISI");
        }
        drone = link.connectHackFly();
        // Points the app's saved files at this test's temporary folder, and this happens before
        // the activity is built.
        BaseApplication.SAVE_PATH = folder.getRoot().getAbsolutePath();
    }

    private void show() {
        // setup() runs create, start and resume and makes the activity visible, so its views are
        // laid out and shown before any click.
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup();
        activity = controller.get();
    }

    private void open(boolean hisi) throws Exception {
        // The connection always comes before the activity, because the screen queries the camera
        // as it starts.
        connect(hisi);
        show();
    }

    /**
     * The view with this id shown in the newest window that has one (screen, popups, dialogs).
     */
    private static View shown(int id) {
        // mViews holds the root view of every window in the order the windows were added, so
        // walking it from the end finds the newest popup or dialog first.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            // isShown() needs the view and all of its ancestors to be visible, which skips hidden
            // copies left under a popup.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        // Names the resource entry, for example shut_btn, so a failure says which control was
        // missing.
        throw new AssertionError("not shown: " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    private static void click(int id) {
        shown(id).performClick();
        // Runs the main looper's queued work so that whatever the click posted has happened before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the seek bar as a finger would, letting go at progress.
     */
    private static void drag(SeekBar seekBar, int progress) {
        // setProgress reports the change to the listener with fromUser false, so the explicit
        // onStopTrackingTouch supplies the release that the app reacts to.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private void awaitCamera(int... command) throws InterruptedException {
        // The expected command is the four header bytes followed by the given bytes; for
        // awaitCamera(0x3D, 1) the prefix is FF 35 19 0A 3D 01. Matching is by prefix, so any
        // bytes the app sends after these go unchecked.
        int[] prefix = new int[command.length + 4];
        prefix[0] = 0xFF;
        prefix[1] = 0x35;
        prefix[2] = 0x19;
        prefix[3] = 0x0A;
        System.arraycopy(command, 0, prefix, 4, command.length);
        // Polls until one of the drone's UDP commands starts with the prefix; the failure message
        // names the first command byte in hex, such as 3d.
        await("camera command " + Integer.toHexString(command[0]), () -> !received(drone.udpCommands, prefix).isEmpty());
    }

    /**
     * A camera command from elsewhere (another phone, the drone's remote), straight to the stand-in.
     */
    private void tellCamera(int... command) throws Exception {
        // copyOf pads the header with zeros up to the full length, and each int is then cast to a
        // byte that keeps only its low eight bits, so 0xF4 is stored as -12.
        byte[] bytes = Arrays.copyOf(new byte[]{(byte) 0xFF, 0x35, 0x19, 0x0A}, 4 + command.length);
        for (int i = 0; i < command.length; i++) {
            bytes[4 + i] = (byte) command[i];
        }
        // A separate socket on an ephemeral port sends to the drone's UDP port on loopback, so the
        // command does not pass through the app's own link; try-with-resources closes the socket.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), drone.getUdpPort()));
        }
    }

    @Test
    public void hisiShutterNumbersItsPhotoCommands() throws Exception {
        open(true);
        click(R.id.shut_btn);
        // The two shutter presses must send 0x3D with counters 1 and then 2, so the second wait
        // fails if the app repeats its first number.
        awaitCamera(0x3D, 1);
        click(R.id.shut_btn);
        awaitCamera(0x3D, 2);
    }

    @Test
    public void hisiShutterStartsAndStopsTheCamerasRecording() throws Exception {
        open(true);
        // Switches the shutter from photo to record before pressing it.
        click(R.id.btn_camera_switch);
        click(R.id.shut_btn);
        await("recording", () -> ShootEnum.recordState == ShootEnum.RecordState.START);
        // Starting sends 0x22 and stopping sends 0x23, each awaited after the shared record state
        // has changed.
        awaitCamera(0x22);
        click(R.id.shut_btn);
        await("stopped", () -> ShootEnum.recordState == ShootEnum.RecordState.STOP);
        awaitCamera(0x23);
    }

    @Test
    public void cameraModePopupPicksTimeLapseAtItsSpeed() throws Exception {
        open(false);
        click(R.id.btn_camera_mode);
        click(R.id.btn_camera_mode_time_lapse_photography);
        // The speed label starts at 1X; dragging to progress 4 shows 5X, one more than the
        // progress.
        assertEquals("1X", ((TextView) shown(R.id.value_tv)).getText().toString());
        drag((SeekBar) shown(R.id.value_sb), 4);
        assertEquals("5X", ((TextView) shown(R.id.value_tv)).getText().toString());
        // The choice only takes effect on confirm, and after that the shooting mode, the record
        // mode and the shutter's look are checked.
        click(R.id.confirm_btn);

        assertEquals(ShootEnum.ShootMode.RECORD, ShootEnum.shootMode);
        assertEquals(ShootEnum.RecordMode.DELAY, ShootEnum.recordMode);
        assertEquals(ShootButton.Mode.SCALE, activity.shutBtn.getMode());
        // 500 ms between the frames kept, at the stream's 25 frames a second: 12 times faster
        assertEquals(12, (int) ReflectionHelpers.getField(activity, "timeLapsePhotographySpeed"));
    }

    /**
     * Whether the last control frame the drone got turns it (rocker4 = rotate * 2).
     */
    private boolean turning(int rocker4) {
        // Control frames arrive over TCP and start 68 01 0D; only the newest one counts, so the
        // check follows what the drone is being told now.
        List<byte[]> frames = received(drone.tcpCommands, 0x68, 0x01, 0x0D);
        // Byte 6 is read unsigned because 128 arrives as the byte -128 and would never equal
        // rocker4 without the mask; for rotate 58 the caller passes 116.
        return !frames.isEmpty() && (frames.get(frames.size() - 1)[6] & 0xFF) == rocker4;
    }

    @Test
    public void panoramaTurnsTheDroneBetweenTheFramesItTakesAndStitchesThem() throws Exception {
        open(false);
        click(R.id.btn_camera_mode);
        click(R.id.btn_camera_mode_panoramic);
        // The panorama needs the video's frame size, so the shutter waits until the app has seen a
        // frame.
        await("the drone's video", () -> PlayInfo.frameWidth > 0);
        // PanoramicRotateManager is a singleton that can still hold a frame from an earlier test;
        // clearing it means the next wait only sees a frame captured after this press.
        ReflectionHelpers.setField(PanoramicRotateManager.getInstance(), "yuvData", null);
        // animations off: the shutter's endless turn would move the clock on with its frames
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        click(R.id.shut_btn);
        await("a frame for the panorama", () -> ReflectionHelpers.getField(PanoramicRotateManager.getInstance(), "yuvData") != null);
        // the first frame is taken a second after the first tick, then the drone turns until the next one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        await("turning", () -> turning(116));
        // 3600 ms more of main-looper time lets further frames be taken while the drone turns,
        // before the second press ends the panorama.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        click(R.id.shut_btn);
        // Rocker 128, which is rotate 64 by the formula above, is the value sent once the turn
        // stops.
        await("stopped turning", () -> turning(128));
        await("stitched", () -> onePictureWritten(folder.getRoot()));
        File[] pictures = folder.getRoot().listFiles((dir, name) -> name.startsWith("IMG_"));
        Bitmap panorama = BitmapFactory.decodeFile(pictures[0].getPath());
        // the frames taken, side by side
        assertEquals(0, panorama.getWidth() % DroneStandIn.VideoSource.WIDTH);
        assertTrue(panorama.getWidth() >= 2 * DroneStandIn.VideoSource.WIDTH);
    }

    @Test
    public void hisiShootingModesFollowTheCameraAndSetIt() throws Exception {
        // Connects without building the activity, so the camera's state can be changed before the
        // screen starts.
        connect(true);
        // the camera was left in slow motion: the screen asks on start and follows
        tellCamera(0x1C, 1, 5, 0, 0, 0, 0);
        show();
        await("slow motion from the camera", () -> activity.btnSlow.isSelected());
        assertEquals(ShootEnum.RecordMode.SLOW, ShootEnum.recordMode);

        // Switching to record sets the shared shooting mode at once and gives the shutter its
        // scale look.
        click(R.id.btn_camera_switch);
        assertEquals(ShootEnum.ShootMode.RECORD, ShootEnum.shootMode);
        assertEquals(ShootButton.Mode.SCALE, activity.shutBtn.getMode());
        click(R.id.btn_delayed);
        // Time-lapse opens with 6 shown and sends 0x1C with record mode 2 ending 0, 200; dragging
        // to 2 changes the last two bytes to 03 E8, which is 1000 when read high byte first.
        assertEquals("6", ((TextView) shown(R.id.value_tv)).getText().toString());
        awaitCamera(0x1C, 2, 30, 0, 0, 0, 200);
        drag((SeekBar) shown(R.id.value_sb), 2);
        awaitCamera(0x1C, 2, 30, 0, 0, 0x03, 0xE8);
        // Only one of the record-mode buttons stays selected at a time.
        assertTrue(activity.btnDelayed.isSelected() && !activity.btnSlow.isSelected());

        click(R.id.btn_camera_switch);
        // Back to photo, then the three-shot burst.
        click(R.id.btn_photo_3);
        assertEquals(ShootEnum.PhotoMode.MULTIPLE_3, ShootEnum.photoMode);
        assertTrue(activity.btnPhoto3.isSelected() && !activity.btnPhoto.isSelected());
        // a burst: one numbered command to the camera, one photo on the phone
        click(R.id.shut_btn);
        // The burst goes out as 0x3E with counter 1, not as the single-photo 0x3D.
        awaitCamera(0x3E, 1);
        await("phone's photo", () -> folder.getRoot().list((dir, name) -> name.startsWith("IMG_")).length == 1);
    }

    @Test
    public void imageSettingsPopupSendsSettingsAndShowsTheCamerasReplies() throws Exception {
        // The stored sharpening is set before the activity starts, so the image-settings page
        // reads it when it opens.
        SharedPreferencesUtils.getInstance().setIntValue("sharpenMode", 1);
        SharedPreferencesUtils.getInstance().setIntValue("sharpenValue", 30);
        open(true);
        click(R.id.btn_camera_popup);
        drag((SeekBar) shown(R.id.skb_contrast), 70);
        // Contrast 70 goes out as 0x09 followed by the value.
        awaitCamera(0x09, 70);
        // The two clicks close the popup and then open it again.
        click(R.id.btn_camera_popup);
        click(R.id.btn_camera_popup);
        // a new page, filled from the camera's answer
        await("contrast from the camera", () -> "70".equals(((TextView) shown(R.id.tv_contrast)).getText().toString()));
        // manual sharpening, as stored: after the camera's answer the slider sends it as manual
        await("sharpen shown", () -> "30".equals(((TextView) shown(R.id.tv_sharpen)).getText().toString()));
        drag((SeekBar) shown(R.id.skb_sharpen), 60);
        // The sharpen command carries 1 and three zeros before the value 60.
        awaitCamera(0x0D, 1, 0, 0, 0, 60);

        // the camera set to time-lapse elsewhere: the record-mode page follows its answer
        tellCamera(0x1C, 2, 30, 0, 0, 1, 0xF4);
        // btn_pixel opens the record-mode page, which shows the camera's current mode.
        click(R.id.btn_pixel);
        // The text of the chosen mode turns white.
        await("time-lapse shown", () -> ((TextView) shown(R.id.btn_delayed)).getCurrentTextColor() == Color.WHITE);
        assertEquals(ShootEnum.RecordMode.DELAY, ShootEnum.recordMode);
        click(R.id.btn_delayed);
        // Tapping time-lapse sends record mode 2 ending 0, 100; tapping common then sends mode 0
        // ending with zeros.
        awaitCamera(0x1C, 2, 30, 0, 0, 0, 100);
        click(R.id.btn_common);
        awaitCamera(0x1C, 0, 30, 0, 0, 0, 0);
        // the control screen follows the popup's modes
        assertTrue(activity.btnCommon.isSelected() && activity.layoutVideo.isShown());
        assertEquals(ShootButton.Mode.RECORD, activity.shutBtn.getMode());
        // Picking panorama in the popup moves the control screen back to the photo layout with the
        // scale shutter.
        click(R.id.btn_photo_panorama);
        assertEquals(Color.WHITE, ((TextView) shown(R.id.btn_photo_panorama)).getCurrentTextColor());
        assertEquals(ShootEnum.PhotoMode.PANORAMA, ShootEnum.photoMode);
        assertTrue(activity.btnPhotoPanorama.isSelected() && activity.layoutPhoto.isShown());
        assertEquals(ShootButton.Mode.SCALE, activity.shutBtn.getMode());
    }

    @Test
    public void audioIsOnOnlyWithTheMicrophone() throws Exception {
        open(false);
        // The first tap has no microphone permission yet, so it requests it.
        click(R.id.audio_btn);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // The request is only recorded, so the test delivers a denial itself and then runs the
        // looper so the toast is posted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No permissions!", ShadowToast.getTextOfLatestToast());
        // The audio button's tag holds whether audio is on, and it stays false after a denial.
        assertEquals(false, activity.audioBtn.getTag());

        // Once the permission is granted, each tap toggles the tag without asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.audio_btn);
        assertEquals(true, activity.audioBtn.getTag());
        click(R.id.audio_btn);
        assertEquals(false, activity.audioBtn.getTag());
    }

    @Test
    public void tfCardStatusAndFormat() throws Exception {
        open(true);
        TextView status = (TextView) shown(R.id.sd_stream_tv);
        // The label reads free/total with two decimals: half of the 32 G card is free before
        // formatting, and all of it is free after.
        await("card status", () -> "16.00G/32.00G".equals(status.getText().toString()));
        click(R.id.sd_stream_tv);
        // Tapping the status opens a confirmation dialog with the delete title.
        assertEquals(activity.getString(R.string.delete_sd_dialog_title), ((TextView) shown(R.id.title_tv)).getText().toString());
        click(R.id.confirm_btn);
        // Confirming sends 0x11 to the camera, after which the success toast and the full-size
        // free space are awaited.
        awaitCamera(0x11);
        await("formatted", () -> activity.getString(R.string.status_formatted_successfully).equals(ShadowToast.getTextOfLatestToast()));
        await("empty card", () -> "32.00G/32.00G".equals(status.getText().toString()));
    }
}
