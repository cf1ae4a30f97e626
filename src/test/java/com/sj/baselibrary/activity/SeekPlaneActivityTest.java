/*
 * Checks the find-my-drone screen. The test grants fine location, feeds the phone a GPS fix and
 * stores the drone's last position before it starts SeekPlaneActivity. After the delayed work has
 * run, the drone marker and the phone marker must both sit at the GCJ-02 conversion of their
 * WGS-84 positions. A compass reading and a tap on the locate-drone button must then turn the map
 * to the expected bearing and centre it on the drone marker. Once the activity is destroyed, a
 * later phone fix must leave the phone marker where it was. The After method clears the
 * preferences singleton so stored positions do not carry over into the next test.
 */
package com.sj.baselibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sj.baselibrary.R;
import com.sj.baselibrary.utils.CoordinateTransformUtil;
import com.sj.baselibrary.utils.SharedPreferencesUtils;
import com.sj.baselibrary.view.Custom2MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Find my drone: the drone's last stored position, the phone's position and the compass. */
@RunWith(RobolectricTestRunner.class)
public class SeekPlaneActivityTest {

    /** The stored position outlives the test's application: the next test starts without it. */
    @After
    public void forget() {
        // Nulls the singleton's static field by reflection, so the next getInstance call builds a
        // new instance.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "instance", null);
    }

    @Test
    public void mapShowsTheDronesLastPositionAndThePhoneAndTurnsWithTheCompass() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant the activity could not receive the simulated fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLongitude(113.90);
        phone.setLatitude(22.50);
        phone.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
        // Stores the drone at longitude 113.95 and latitude 22.55 as WGS-84 values; assertAt
        // converts them before comparing.
        SharedPreferencesUtils.getInstance().savePlaneLastLocation(113.95, 22.55, 40);
        assertEquals(1, SharedPreferencesUtils.getInstance().getAllLocation().size());

        ActivityController<SeekPlaneActivity> controller = Robolectric.buildActivity(SeekPlaneActivity.class).setup();
        SeekPlaneActivity activity = controller.get();
        // Advances the main looper's clock by 1.5 s, which runs anything posted with a delay up to
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        Custom2MapView map = activity.findViewById(R.id.custom_mv);
        // The markers are private fields of the map view, so reflection reads them.
        assertAt(113.95, 22.55, ReflectionHelpers.getField(map, "aSeekDroneMarker"));
        assertAt(113.90, 22.50, ReflectionHelpers.getField(map, "aMyMarker"));

        // Azimuth 30 in the landscape the screen keeps: the map turns to 120 degrees.
        activity.onOrientationChange(30);
        activity.findViewById(R.id.location_drone_btn).performClick();
        com.amap.api.maps.AMap aMap = ReflectionHelpers.getField(map, "aMap");
        // The bearing is 30 plus the 90 degrees of the landscape turn; a delta of 0 requires it to
        // be exact.
        assertEquals(120, aMap.getCameraPosition().bearing, 0);
        // assertSame requires the camera target to be the marker's own LatLng object, not just an
        // equal value.
        assertSame(((Marker) ReflectionHelpers.getField(map, "aSeekDroneMarker")).getPosition(), aMap.getCameraPosition().target);

        // closed: the phone's later fixes no longer reach its map
        controller.pause().stop().destroy();
        // Moves the phone to 113.80; if the activity still got fixes, its marker would leave
        // 113.90.
        phone.setLongitude(113.80);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
        // Runs any callbacks the new fix posted, so a marker update would be visible before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertAt(113.90, 22.50, ReflectionHelpers.getField(map, "aMyMarker"));
    }

    /** The markers hold the map's GCJ-02 coordinates of the WGS-84 position. */
    private static void assertAt(double lng, double lat, Marker marker) {
        // The conversion takes and returns longitude before latitude, so index 1 is the latitude;
        // a 1e-9 tolerance requires the same conversion result.
        double[] gcj = CoordinateTransformUtil.wgs84togcj02(lng, lat);
        LatLng position = marker.getPosition();
        assertEquals(gcj[1], position.latitude, 1e-9);
        assertEquals(gcj[0], position.longitude, 1e-9);
    }
}
