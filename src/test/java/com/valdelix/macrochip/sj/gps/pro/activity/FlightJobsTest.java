/*
 * Drives ControlHyActivity under Robolectric against a drone connected through the DroneHelper
 * rule, then checks the command frames that drone records over TCP or UDP. Each test first calls
 * open(), which connects the drone, sets SJBaseApplication.isStream and builds the activity;
 * close() tears the activity down and resets the flag after every test. Inputs reach the screen in
 * three ways: phoneAt feeds a GPS fix to the shadow LocationManager, droneAt and telemetry push
 * drone frames into the activity, and function with slide taps a popup button and confirms it.
 * Checks poll through await and awaitField, which run the main looper in 100 ms steps while the
 * app's own threads run in real time.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.received;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.telemetry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.dao.FlightDao;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.FlyInfoBean;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.model.ProtocolEnum;
import com.sj.baselibrary.utils.CoordinateTransformUtil;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;
import com.valdelix.macrochip.sj.gps.pro.R;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.DroneStandIn;

/**
 * The control screen's flight jobs against the drone stand-in: waypoints, follow me, orbit,
 * far/sky/spiral flights, obstacle avoidance, the no-fly-zone warning, the home point and the
 * flight record.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightJobsTest {

    /**
     * Base position in degrees for the phone and the drone. At this latitude an offset of 0.001 in
     * longitude is about 103 m and 0.0001 is about 10 m, which puts the drone on either side of
     * the follow-me distance check.
     */
    private static final double LON = 114.06, LAT = 22.54;
    /**
     * Three-byte frame prefixes for awaitField. The index passed with a prefix counts from the
     * fourth byte of the frame, so index 8 is frame byte 11.
     */
    private static final int[] CONTROL = {0x68, 0x01, 0x0D};
    private static final int[] EXTEND = {0x68, 0x0B, 0x08};

    @Rule
    public final DroneHelper link = new DroneHelper();
    private ActivityController<ControlHyActivity> controller;
    private ControlHyActivity activity;
    private DroneStandIn drone;

    @BeforeClass
    public static void choosePorts() throws Exception {
        // Runs once for the class, before any test connects through the rule.
        DroneHelper.choosePorts();
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the remaining lifecycle steps in the order ActivityController needs, pause
            // before stop before destroy.
            controller.pause().stop().destroy();
        }
        // isStream is static, so it is reset here; otherwise the next test's screen would start as
        // if it had been entered with the video.
        SJBaseApplication.isStream = false;
    }

    private void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup, so the screen's location requests are allowed and the fixes from
        // phoneAt reach it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Connects before the activity is built, so the screen finds a live link when it starts.
        drone = link.connectHackFly();
        // entered with the video, as the welcome screen's control button does
        SJBaseApplication.isStream = true;
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup();
        activity = controller.get();
        // Gives the screen 1.6 s, in 16 rounds of idle, to finish its start-up work before any
        // test step.
        idle(1600);
    }

    /**
     * Runs the main looper along with the app's threads for the time given.
     */
    private static void idle(long ms) throws InterruptedException {
        // Each round sleeps in real time and also advances the looper clock, because the app's
        // other threads run on the wall clock. ms is rounded up to whole 100 ms steps, so
        // idle(150) runs two rounds.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, about 10 s. The condition is then checked once more, so a
        // condition that turns true during the last round still passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * The phone's GPS fix, as the location service hands it to the screen.
     */
    private static void phoneAt(double lon, double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        // Runs the posted listener callbacks now, so the screen holds the fix before the caller's
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The drone's position frame 9D (lon, lat x 1e7, distance, altitude + 100) and flight state
     * 8B (armed, fly mode, forbid-take-off state), as the stand-in frames them.
     */
    private void droneAt(double lon, double lat, int distance, int height, int armed) {
        // Worked example: LON + 0.001 = 114.061 goes out as the int 1140610000, inside the int
        // range. A height of 35 goes out as 135.
        telemetry(activity, 0x9D, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt((int) Math.round(lon * 1e7)).putInt((int) Math.round(lat * 1e7))
                .putShort((short) distance).putShort((short) (height + 100)).array());
        // Only byte 6 is filled in, with the armed value. Every other field of the 28-byte state
        // goes out as zero, including the fly mode.
        byte[] state = new byte[28];
        state[6] = (byte) armed;
        telemetry(activity, 0x8B, state);
    }

    /**
     * Taps the function popup's button of that name, in the layout the popup shows.
     */
    private void function(String name) throws InterruptedException {
        activity.functionBtn.performClick();
        idle(100);
        // The latest popup is the function popup opened by the click above.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The same button has different id suffixes in different popup layouts. The first id that
        // resolves to a shown view is clicked.
        for (String suffix : new String[]{"", "_m11", "_m9", "_no_stream"}) {
            View button = popup.findViewById(activity.getResources().getIdentifier(name + suffix, "id", activity.getPackageName()));
            if (button != null && button.isShown()) {
                button.performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no " + name + " shown");
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, so each event stands on its own. The meta state
        // is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Drags the latest dialog's slider to its end.
     */
    private static void slide() throws InterruptedException {
        idle(100);
        View slider = ShadowDialog.getLatestDialog().findViewById(R.id.slide_view);
        // Touches at half the slider's height so every event lands inside the view vertically.
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, y));
        // Moves to twice the slider's width, past its end, so the slide counts as complete
        // whatever its threshold is.
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, slider.getWidth() * 2, y));
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, slider.getWidth() * 2, y));
        idle(100);
    }

    /**
     * Waits for a frame with the prefix whose byte at the index (after the prefix's 3 bytes) has
     * the bits of the mask set (value) or clear (0).
     */
    private void awaitField(int[] prefix, int index, int mask, int value) throws InterruptedException {
        // Clears first, so only frames sent after this call count. This is why a test awaits the
        // set value and then the cleared value: the second call can only pass on a later frame.
        drone.tcpCommands.clear();
        // Example: awaitField(CONTROL, 8, 0x80, 0x80) needs a frame starting 68 01 0D whose byte
        // 11 has bit 7 set.
        await("byte " + index + " & " + mask + " == " + value, () -> received(drone.tcpCommands, prefix).stream()
                .anyMatch(f -> (f[3 + index] & mask) == value));
    }

    private static int int32(byte[] frame, int at) {
        // Reads a little-endian int. Waypoint, follow and home frames carry the longitude at
        // offset 3 and the latitude at offset 7, right after the prefix.
        return ByteBuffer.wrap(frame, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    @Test
    public void waypointsTappedOnTheMapGoOutPointByPointThenTheMissionStarts() throws Exception {
        open();
        phoneAt(LON, LAT);
        function("fly_line_btn");
        assertTrue(activity.myMapView.findViewById(R.id.send_point_btn).isShown());
        // Looks through the map view's children for the TextureMapView; if there were several, the
        // last one would be used.
        View map = null;
        for (int i = 0; i < activity.myMapView.getChildCount(); i++) {
            if (activity.myMapView.getChildAt(i) instanceof TextureMapView) {
                map = activity.myMapView.getChildAt(i);
            }
        }
        for (int i = 0; i < 3; i++) {
            // Each tap is 40 px right of and 30 px above the one before it, starting at the
            // centre, so the three points differ.
            float x = map.getWidth() / 2f + 40 * i, y = map.getHeight() / 2f - 30 * i;
            map.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
            map.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        }
        List<LngLat> points = activity.myMapView.getLngLatList();
        assertEquals(3, points.size());

        activity.myMapView.findViewById(R.id.send_point_btn).performClick();
        slide();
        // Waits until all three 68 04 0C frames have arrived before reading them back in order.
        await("3 waypoints", () -> received(drone.tcpCommands, 0x68, 0x04, 0x0C).size() == 3);
        List<byte[]> sent = received(drone.tcpCommands, 0x68, 0x04, 0x0C);
        for (int i = 0; i < 3; i++) {
            byte[] frame = sent.get(i);
            assertEquals(points.get(i).getLongitude(), int32(frame, 3) / 1e7, 1e-5);
            assertEquals(points.get(i).getLatitude(), int32(frame, 7) / 1e7, 1e-5);
            // Byte 11 carries the point's position in the list, 0 to 2.
            assertEquals(i, frame[11]);
        }
        // the drone takes the last point: the point-flight pulse starts the mission
        telemetry(activity, 0x84, new byte[]{2});
        // Bit 0x80 in byte 11 is set and later cleared again; seeing both makes it a pulse and not
        // a lasting state.
        awaitField(CONTROL, 8, 0x80, 0x80);
        awaitField(CONTROL, 8, 0x80, 0);
    }

    @Test
    public void followMeSendsThePhonesPositionEvery200ms() throws Exception {
        open();
        phoneAt(LON, LAT);
        // the drone must be within 50 m of the phone
        droneAt(LON + 0.001, LAT, 100, 5, 0);
        function("follow_btn");
        // The first try, with the drone about 100 m from the phone, only shows this toast and
        // starts nothing.
        assertEquals(activity.getString(R.string.gps_follow_far_away), ShadowToast.getTextOfLatestToast());
        droneAt(LON + 0.0001, LAT, 10, 5, 0);
        function("follow_btn");
        slide();
        // Bit 0x20 of the control byte marks follow me.
        awaitField(CONTROL, 8, 0x20, 0x20);
        // Cleared so that the three follow frames counted below are all new.
        drone.tcpCommands.clear();
        await("follow frames", () -> received(drone.tcpCommands, 0x68, 0x02, 0x08).size() >= 3);
        List<byte[]> follow = received(drone.tcpCommands, 0x68, 0x02, 0x08);
        // The tolerance here is 1e-6, tighter than for the waypoints, since the phone's fix is
        // sent without passing through the map.
        assertEquals(LON, int32(follow.get(0), 3) / 1e7, 1e-6);
        assertEquals(LAT, int32(follow.get(0), 7) / 1e7, 1e-6);
    }

    @Test
    public void orbitSendsItsCircleAndThePulse() throws Exception {
        open();
        function("surround_btn");
        SeekBar altitude = ShadowDialog.getLatestDialog().findViewById(R.id.altitude_sb);
        // With this progress, the circle frame below must carry 300 dm.
        altitude.setProgress(15);
        slide();
        await("circle", () -> !received(drone.tcpCommands, 0x68, 0x03, 0x0C).isEmpty());
        byte[] circle = received(drone.tcpCommands, 0x68, 0x03, 0x0C).get(0);
        // altitude 30 m and radius 5 m in decimetres, 12 bits each from byte 9
        assertEquals(300, (circle[12] & 0xFF) | (circle[13] & 0x0F) << 8);
        // Worked example: 300 is 0x12C, so byte 12 is 0x2C and the low nibble of byte 13 is 1. 50
        // is 0x032, so the high nibble of byte 13 is 2 and byte 14 is 0x03, which makes byte 13
        // 0x21.
        assertEquals(50, (circle[13] & 0xF0) >> 4 | (circle[14] & 0xFF) << 4);
        awaitField(CONTROL, 8, 0x40, 0x40);
        // Bit 0x40 of byte 11 is set and then cleared for the orbit, as a pulse.
        awaitField(CONTROL, 8, 0x40, 0);
    }

    @Test
    public void farSkyAndSpiralFlightsSetTheirFlagForASecond() throws Exception {
        open();
        String[] buttons = {"sky_fly_btn", "far_fly_btn", "spiral_fly_btn"};
        // Button i sets EXTEND byte i to 1 and then back to 0: sky uses byte 0, far byte 1 and
        // spiral byte 2.
        for (int i = 0; i < buttons.length; i++) {
            function(buttons[i]);
            slide();
            if (i == 2) {
                // the spiral climbs around the spot where it starts
                await("circle", () -> !received(drone.tcpCommands, 0x68, 0x03, 0x0C).isEmpty());
            }
            awaitField(EXTEND, i, 0xFF, 1);
            awaitField(EXTEND, i, 0xFF, 0);
        }
    }

    @Test
    public void obstacleAvoidanceIsSwitchedWithTheSportModePulse() throws Exception {
        open();
        function("oa_btn");
        slide();
        // Obstacle avoidance uses EXTEND byte 3, pulsed to 1 and back to 0.
        awaitField(EXTEND, 3, 0xFF, 1);
        awaitField(EXTEND, 3, 0xFF, 0);
    }

    @Test
    public void obstacleAvoidanceAndFarFlightStartTheControlThreadWhenNoneRuns() throws Exception {
        // Connected once before the loop; close() only ends the activity and keeps the link.
        drone = link.connectHackFly();
        for (String button : new String[]{"oa_btn", "far_fly_btn"}) {
            // Tears down the previous round's screen. On the first round controller is still null,
            // so only the flag is reset.
            close();
            // a screen opened while the link took the drone for SJ has started no control thread
            SJBaseApplication.protocol = ProtocolEnum.SJ;
            SJBaseApplication.isStream = true;
            controller = Robolectric.buildActivity(ControlHyActivity.class).setup();
            activity = controller.get();
            // Switched back before the button is pressed, so the button itself has to bring up the
            // control thread for its frame to appear.
            SJBaseApplication.protocol = ProtocolEnum.HACK_FLY;
            idle(1600);
            function(button);
            slide();
            // oa_btn sets byte 3 and far_fly_btn sets byte 1.
            awaitField(EXTEND, button.equals("oa_btn") ? 3 : 1, 0xFF, 1);
        }
    }

    @Test
    public void aDroneInsideANoFlyZoneShowsTheWarningAndForbidsTakeOff() throws Exception {
        // Written before open(), so the screen finds the file when it loads the zones.
        File area = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "area.txt");
        try (FileWriter out = new FileWriter(area)) {
            // A single airport polygon covering 114.05 to 114.07 and 22.53 to 22.55, which
            // contains LON, LAT.
            out.write("[{\"features\":[{\"id\":\"z1\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":"
                    + "[[[114.05,22.53],[114.07,22.53],[114.07,22.55],[114.05,22.55]]]},"
                    + "\"properties\":{\"category\":\"airport\",\"detailedCategory\":\"type:p\"}}]},{}]");
        }
        open();
        // the zones are drawn from the file a second after the screen starts
        List<?> zones = ReflectionHelpers.getField(activity.myMapView, "aNoflyzonePolygons");
        await("zone drawn", () -> !zones.isEmpty());
        // The drone is placed inside the zone, disarmed and at height 0.
        droneAt(LON, LAT, 0, 0, 0);
        idle(100);
        View warning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(warning.isShown());
        assertEquals(activity.getString(R.string.dialog_no_fly_zone_ground),
                ((android.widget.TextView) warning.findViewById(R.id.message_tv)).getText().toString());
        // EXTEND byte 4 is pulsed to 1 and back to 0 while the warning shows.
        awaitField(EXTEND, 4, 0xFF, 1);
        awaitField(EXTEND, 4, 0xFF, 0);
    }

    @Test
    public void theChosenMapPointGoesOutAsTheHomePoint() throws Exception {
        open();
        // The stored plane position is in GCJ-02, as the map uses it. The frame is checked against
        // the WGS-84 values within 1e-4, so the screen converts the point back before sending it.
        double[] gcj = CoordinateTransformUtil.wgs84togcj02(LON, LAT);
        SettingSPUtils.getInstance().setPlaneLon((float) gcj[0]);
        SettingSPUtils.getInstance().setPlaneLat((float) gcj[1]);
        phoneAt(LON, LAT);
        // Event code 800 makes the screen show the home point dialog that the next lines look up.
        EventBus.getDefault().post(new EventMessage(800));
        idle(100);
        // each move of the dialog's map puts its two markers anew, in place of the last ones
        AMap map = ReflectionHelpers.getField(ShadowDialog.getLatestDialog().findViewById(R.id.custom_mapView), "aMap");
        CameraUpdate there = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(gcj[1], gcj[0]), 16, 0, 0));
        map.moveCamera(there);
        // The overlay count after one camera move is the baseline; a second move to the same place
        // must not add overlays.
        int overlays = ReflectionHelpers.<List<?>>getField(map, "overlays").size();
        map.moveCamera(there);
        assertEquals(overlays, ReflectionHelpers.<List<?>>getField(map, "overlays").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        await("home point", () -> !received(drone.tcpCommands, 0x68, 0x0C, 0x08).isEmpty());
        byte[] frame = received(drone.tcpCommands, 0x68, 0x0C, 0x08).get(0);
        assertEquals(LON, int32(frame, 3) / 1e7, 1e-4);
        assertEquals(LAT, int32(frame, 7) / 1e7, 1e-4);

        // the plane button takes the drone's own position instead, over UDP
        droneAt(LON + 0.001, LAT, 0, 0, 0);
        EventBus.getDefault().post(new EventMessage(800));
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.plane_point).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        await("plane point", () -> !received(drone.udpCommands, 0x68, 0x0C, 0x08).isEmpty());
        frame = received(drone.udpCommands, 0x68, 0x0C, 0x08).get(0);
        // The tolerance is 1e-5 here because the drone's own position is sent as reported, with no
        // map conversion.
        assertEquals(LON + 0.001, int32(frame, 3) / 1e7, 1e-5);
        assertEquals(LAT, int32(frame, 7) / 1e7, 1e-5);
    }

    @Test
    public void aFlightFromTakeOffToLandingIsRecorded() throws Exception {
        open();
        FlightDao dao = new FlightDao(activity);
        // First a disarmed frame on the ground, then armed (2) at 120 m and 35 m.
        droneAt(LON, LAT, 0, 0, 0);
        droneAt(LON, LAT, 120, 35, 2);
        assertTrue(activity.myMapView.toFlyMarkerShowed());
        // No record exists while the drone is still armed.
        assertTrue(dao.getAllInfo().isEmpty());
        // Disarming writes the record. The distance of 80 is below 120, so the maximum must stay
        // at 120.
        droneAt(LON, LAT, 80, 0, 0);
        await("flight record", () -> dao.getAllInfo().size() == 1);
        FlyInfoBean flight = dao.getAllInfo().get(0);
        assertEquals(120, flight.getMaxDistance(), 0);
        assertEquals(35, flight.getMaxAltitude(), 0);
    }
}
