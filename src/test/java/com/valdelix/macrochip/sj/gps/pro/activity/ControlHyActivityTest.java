package com.valdelix.macrochip.sj.gps.pro.activity;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.received;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.telemetry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sj.baselibrary.base.BaseControlActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.SoundPoolUtils;
import com.sj.baselibrary.view.CustomMapView;
import com.sj.baselibrary.view.SwitchCameraModePopupWindow;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;
import com.valdelix.macrochip.sj.gps.pro.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.DroneStandIn;

/**
 * The control screen (MyApplication, the manifest's) connected to the drone stand-in: set-up,
 * telemetry, take-off/land/lock, return home, map/video swap and back, calibration, swipe,
 * phone satellites, link watchdog.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlHyActivityTest {

    private static final int[] CONTROL = {0x68, 0x01, 0x0D};

    @Rule
    public final DroneHelper link = new DroneHelper();
    private ActivityController<ControlHyActivity> controller;

    @BeforeClass
    public static void choosePorts() throws Exception {
        DroneHelper.choosePorts();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("drone.type");
        // static: a drone flown here would keep the next test's upgrade button disabled
        BaseControlActivity.isFlying = false;
    }

    private ControlHyActivity open() throws Exception {
        link.connectHackFly();
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup();
        return controller.get();
    }

    /**
     * A payload of the size the stand-in sends, with the bytes at the given indexes set.
     */
    private static byte[] payload(int size, int... indexAndValue) {
        byte[] payload = new byte[size];
        for (int i = 0; i < indexAndValue.length; i += 2) {
            payload[indexAndValue[i]] = (byte) indexAndValue[i + 1];
        }
        return payload;
    }

    /**
     * Flight state 8B: on the ground, compass, gyro and barometer ready, and the given bytes.
     */
    private static byte[] state(int... indexAndValue) {
        byte[] state = payload(32, 8, 1, 16, 1, 17, 1, 18, 1, 20, 1);
        byte[] changes = payload(32, indexAndValue);
        for (int i = 0; i < indexAndValue.length; i += 2) {
            state[indexAndValue[i]] = changes[indexAndValue[i]];
        }
        return state;
    }

    /**
     * Waits for a control frame whose payload byte has the bits.
     */
    private void awaitControl(String what, int index, int bits) throws InterruptedException {
        await(what, () -> received(link.drone.tcpCommands, CONTROL).stream()
                .anyMatch(frame -> (frame[3 + index] & bits) == bits));
    }

    /**
     * A tap, then the main looper runs (ButterKnife takes the next tap after that).
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void slide(Dialog dialog) {
        View bar = dialog.findViewById(R.id.slide_view);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5000, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5000, 1, 0));
    }

    /**
     * The screen's layers: the video, overlays, and the controls (the layout) on top.
     */
    private static ViewGroup layers(ControlHyActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 300, y, 0);
    }

    @Test
    public void screenSetsUpAndQueriesTheDrone() throws Exception {
        System.setProperty("drone.type", "HISI");
        ControlHyActivity activity = open();
        DroneStandIn drone = link.drone;

        assertEquals(View.VISIBLE, activity.btnCameraSwitch.getVisibility());
        assertEquals(3, activity.ivLevelHd.getDrawable().getLevel());
        // the user's limits in the settings frame (return altitude, altitude, distance 4000), which
        // goes over UDP to a HiSi camera's drone
        await("settings frame", () -> !received(drone.udpCommands, 0x68, 0x0A, 0x0F).isEmpty());
        byte[] settings = received(drone.udpCommands, 0x68, 0x0A, 0x0F).get(0);
        assertEquals(SettingSPUtils.getInstance().getReturnAltitude(), settings[7] & 0xFF | settings[8] << 8);
        assertEquals(SettingSPUtils.getInstance().getFlyAltitude(), settings[13] & 0xFF | settings[14] << 8);
        assertEquals(4000, settings[15] & 0xFF | settings[16] << 8);
        // the camera's zoom, record mode, resolution and TF card
        for (int query : new int[]{0x21, 0x1D, 0x1F, 0x2E}) {
            await("camera query " + query, () -> !received(drone.udpCommands, 0xFF, 0x35, 0x19, 0x0A, query).isEmpty());
        }
    }

    @Test
    public void telemetryUpdatesTheDisplayTheAlertAndTheVoice() throws Exception {
        ControlHyActivity activity = open();
        // 9D position: distance 250 m, altitude 30 m (+100), speed 3.5 m/s, climb -1.2 m/s
        telemetry(activity, 0x9D, payload(24, 8, 250, 10, 130, 12, 35, 14, -12, 15, -1));
        // 9C status: 87 %, 11.85 V, RC 80 %, indoors, distance limit reached
        telemetry(activity, 0x9C, payload(32, 5, 87, 6, 1185 & 0xFF, 7, 1185 >> 8, 9, 80, 11, 1, 13, 1));
        // 8B flight state: yaw 90 degrees, high speed, 12 satellites, 87 %
        telemetry(activity, 0x8B, state(0, 9000 & 0xFF, 1, 9000 >> 8, 7, 1, 11, 12, 14, 87));

        assertEquals("D 250.0", activity.distanceTv.getText().toString());
        assertEquals("H 30.0", activity.heightTv.getText().toString());
        assertEquals("DS 3.5", activity.horizontalSpeedTv.getText().toString());
        assertEquals("VS -1.2", activity.verticalSpeedTv.getText().toString());
        assertEquals("87%", activity.planeVoltageTv.getText().toString());
        assertEquals("11.85V", activity.electricityTv.getText().toString());
        assertEquals("80%", activity.remoteControlTv.getText().toString());
        assertEquals(activity.getString(R.string.speed_high), activity.speedTv.getText().toString());
        assertEquals("12", activity.gpsNumberTv.getText().toString());
        assertEquals(activity.getString(R.string.到达限制距离), activity.planeAlertTv.getText().toString());
        shadowOf(SoundPoolUtils.getInstance()).notifyResourceLoaded(R.raw.hint_distance_limited, true);
        assertTrue(shadowOf(SoundPoolUtils.getInstance()).wasResourcePlayed(R.raw.hint_distance_limited));
        // the next 9C frame keeps the heading the 8B frame gave (mirrored)
        telemetry(activity, 0x9C, payload(32, 5, 87));
        assertEquals(270, activity.nowPlaneAngle, 0);
    }

    @Test
    public void gpsLostAfterTheSearchAtStartIsAnnounced() throws Exception {
        ControlHyActivity activity = open();
        // outdoors, RC 80 %: satellites searched for, then GPS locked, then lost
        telemetry(activity, 0x9C, payload(32, 9, 80));
        telemetry(activity, 0x8B, state());
        telemetry(activity, 0x8B, state(10, 1, 11, 12, 12, 1));
        telemetry(activity, 0x8B, state(10, 0, 11, 5, 12, 1));
        assertEquals(activity.getString(R.string.GPS信号丢失_请小心飞行), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takeOffAndACancelledLandingAreAnnouncedAndPanoramaComesBack() throws Exception {
        ControlHyActivity activity = open();
        telemetry(activity, 0x8B, state(21, 1));
        assertEquals(activity.getString(R.string.起飞), activity.planeAlertTv.getText().toString());
        shadowOf(SoundPoolUtils.getInstance()).notifyResourceLoaded(R.raw.hint_fly, true);
        assertTrue(shadowOf(SoundPoolUtils.getInstance()).wasResourcePlayed(R.raw.hint_fly));
        // landing turns panorama off with the flight functions; cancelled, all of them come back
        telemetry(activity, 0x8B, state(22, 1));
        assertFalse(SwitchCameraModePopupWindow.isPanoramicEnabled);
        telemetry(activity, 0x8B, state());
        assertEquals(activity.getString(R.string.取消降落), activity.planeAlertTv.getText().toString());
        assertTrue(SwitchCameraModePopupWindow.isPanoramicEnabled);
    }

    @Test
    public void takeOffLockAndLandPulsesReachTheDrone() throws Exception {
        ControlHyActivity activity = open();
        View toFlyBtn = activity.findViewById(R.id.to_fly_btn);
        click(toFlyBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        slide(dialog);
        awaitControl("lock/unlock pulse", 8, 0x10);
        click(dialog.findViewById(R.id.cancel_btn));
        awaitControl("take-off pulse", 8, 0x04);
        assertFalse(toFlyBtn.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(toFlyBtn.isEnabled());
        link.drone.tcpCommands.clear();
        await("pulses over", () -> received(link.drone.tcpCommands, CONTROL).size() >= 2);
        assertEquals(0, received(link.drone.tcpCommands, CONTROL).get(1)[3 + 8]);

        telemetry(activity, 0x8B, state(6, 2));
        click(toFlyBtn);
        slide(ShadowDialog.getLatestDialog());
        awaitControl("landing pulse", 8, 0x08);
    }

    @Test
    public void returnHomeAndItsCancelPulseReachTheDrone() throws Exception {
        ControlHyActivity activity = open();
        click(activity.goHomeBtn);
        slide(ShadowDialog.getLatestDialog());
        awaitControl("return-home pulse", 8, 0x01);

        click(activity.goHomeBtn);
        awaitControl("cancel pulse", 9, 0x01);
    }

    @Test
    public void mapAndVideoSwapTheAngleViewShowsAndBackRestoresThenLeaves() throws Exception {
        ControlHyActivity activity = open();
        ViewGroup layout = layers(activity);
        View video = layout.getChildAt(0);
        View controls = layout.getChildAt(layout.getChildCount() - 1);
        View angle = activity.findViewById(R.id.angle_view);

        // the inset shows the angle view first, then the map
        assertEquals(View.VISIBLE, angle.getVisibility());
        click(activity.windowsBtn);
        assertEquals(View.GONE, angle.getVisibility());
        assertEquals(View.VISIBLE, activity.myMapView.getVisibility());
        click(activity.windowsBtn);
        // the map full screen at the bottom, the video a small window over it, the controls on top
        assertTrue(layout.getChildAt(0) instanceof CustomMapView);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getChildAt(0).getLayoutParams().width);
        assertSame(video, layout.getChildAt(1));
        assertEquals(ViewUtils.dp2px(activity, 142), video.getLayoutParams().width);
        assertSame(controls, layout.getChildAt(layout.getChildCount() - 1));
        assertEquals(View.GONE, activity.sdStreamLayout.getVisibility());

        click(activity.showAngleBtn);
        assertEquals(View.VISIBLE, angle.getVisibility());
        assertEquals(View.GONE, video.getVisibility());
        click(activity.windowsBtn);
        assertEquals(View.GONE, angle.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());

        click(activity.backBtn);
        assertSame(video, layout.getChildAt(0));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        assertSame(controls, layout.getChildAt(layout.getChildCount() - 1));
        assertEquals(View.VISIBLE, activity.sdStreamLayout.getVisibility());
        assertFalse(activity.isFinishing());
        click(activity.backBtn);
        assertTrue(activity.isFinishing());
        // the stream keep-alive starts again for the start screen
        await("keep-alive", () -> !received(link.drone.udpCommands, 0xFF, 'S', 'T', 'Y', 1).isEmpty());
        SJBaseApplication.getInstance().stopStream();
    }

    @Test
    public void uncalibratedCompassOpensTheCalibrationDialogUntilCalibrated() throws Exception {
        ControlHyActivity activity = open();
        // the first frames after connecting open no dialog
        for (int i = 0; i < 11; i++) {
            telemetry(activity, 0x8B, state());
        }
        telemetry(activity, 0x8B, state(16, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.calibration_horizontal),
                ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());

        telemetry(activity, 0x8B, state());
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void swipeUpHidesTheControlsAndSwipeDownShowsThem() throws Exception {
        ControlHyActivity activity = open();
        View controls = layers(activity).getChildAt(layers(activity).getChildCount() - 1);
        // touches no control takes go to the screen's gestures
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200));
        assertEquals(View.GONE, controls.getVisibility());
        // the full-screen layer over the video hands its touches to the screen
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View layer = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200));
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300));
        assertEquals(View.VISIBLE, controls.getVisibility());
        layer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneSatellitesInUseAreShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "ipad");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        ControlHyActivity activity = open();

        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int svid = 1; svid <= 9; svid++) {
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30, 45, 90, true, true, svid <= 7, false, 0, false, 0);
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatus(status.build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.satellite.getVisibility());
        assertEquals("7", activity.satellite.getText().toString());
    }

    @Test
    public void silentLinkForTheWatchdogTimeResetsTheState() throws Exception {
        ControlHyActivity activity = open();
        // the drone goes silent: once the frames on their way are shown, no more video comes,
        // which would count as a reconnect after the reset and set the radius again
        link.drone.close();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // low battery: the icon blinks and the home circle shrinks
        telemetry(activity, 0x8B, state(13, 1));
        assertEquals(30, CustomMapView.CIRCLE_RADIUS);
        assertTrue(activity.planeVoltageIv.getAnimation() != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(300, CustomMapView.CIRCLE_RADIUS);
        assertNull(activity.planeVoltageIv.getAnimation());
    }

    @Test
    public void droneBackAfterTheWatchdogGetsTheSettingsFrame() throws Exception {
        ControlHyActivity activity = open();
        // the drone acknowledges the settings sent at start-up, so they are not sent again
        telemetry(activity, 0x8A, new byte[0]);
        // silent past the link's 3 s and the screen's 15 s watchdogs, then back
        link.drone.close();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        link.connectHackFly();
        await("settings frame", () -> !received(link.drone.tcpCommands, 0x68, 0x0A).isEmpty());
    }
}
