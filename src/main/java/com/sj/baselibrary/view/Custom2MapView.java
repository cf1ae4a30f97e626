/*
 * Wraps an AMap TextureMapView that shows the device's own location, a live drone marker, a second
 * marker for a last known drone position, and recorded tracks. init() must run first: it creates
 * the map, configures gestures and controls, and registers this view as the location listener, and
 * until then aMap is null. Drone and seek-drone updates are dropped until isMapReady is set, which
 * happens 1.5 s after the map reports loaded. Incoming WGS-84 coordinates are converted to GCJ-02
 * before they are placed on the map, and a marker's heading is its yaw plus the camera bearing.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.sj.baselibrary.R;
import com.sj.baselibrary.model.LngLat;
import com.sj.baselibrary.utils.CoordinateTransformUtil;
import com.sj.baselibrary.utils.RegionUtils;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class Custom2MapView extends FrameLayout implements LocationListener {

    private TextureMapView aMapView;
    private AMap aMap;

    private Marker aMyMarker;
    private Marker aDroneMarker;

    private boolean fullScreen = false;
    private boolean init = false;

    private LocationUtils locationUtils;
    private int lastOrientation;
    /**
     * getLngLatList() returns this list itself, so callers share and can modify this instance.
     */
    private List<LngLat> lngLatList = new ArrayList<>();

    public static boolean showCircle;
    public static int CIRCLE_RADIUS = 100;

    private Location myLocation;
    private boolean isMapReady;
    private OnMapReadyListener onMapReadyListener;

    /**
     * Set during init() from the region of the last known location when one exists, otherwise from
     * AppUtils.isChinese().
     */
    private boolean isAMap = true;
    private Marker aSeekDroneMarker;


    /**
     * Last seek-drone yaw, kept so that rotate() can re-apply its heading against a new camera
     * bearing.
     */
    private int seekDroneAngle;


    public Custom2MapView(Context context) {
        super(context);

    }


    public Custom2MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Custom2MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Forwards the host's lifecycle to the map view; before init() there is no map view and these
     * calls do nothing.
     */
    public void onResume() {
        if (aMapView != null) {
            aMapView.onResume();
            return;
        }
    }


    public void onPause() {
        if (aMapView != null) {
            aMapView.onPause();
            return;
        }
    }


    /**
     * Unregisters the location listener before destroying the map; a non-null aMapView implies
     * that init() ran, so locationUtils is set.
     */
    public void onDestroy() {
        if (aMapView != null) {
            locationUtils.removeLocationListener(this);
            aMapView.onDestroy();
            return;
        }
    }


    public void init(Context context) {
        locationUtils = new LocationUtils(context);
        // The last known fix seeds both the region choice and the first own-location marker, which
        // is placed once the map is ready.
        myLocation = locationUtils.getLastKnownLocation();
        if (myLocation != null) {
            isAMap = RegionUtils.isCh(context, myLocation.getLatitude(), myLocation.getLongitude());
        } else {
            isAMap = AppUtils.isChinese();
        }
        aMapView = new TextureMapView(context);
        addView(aMapView);
        // onCreate(null) starts the map with no saved state.
        aMapView.onCreate(null);
        aMap = aMapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setLogoPosition(2);
        uiSettings.setCompassEnabled(false);

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // This Handler is created on the thread that delivers onMapLoaded. Readiness, the
                // first own-location marker and camera move, and the listener callback all wait a
                // further 1500 ms after load.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMapReady = true;
                        if (myLocation != null) {
                            setMyLocation(myLocation);
                            moveMyLocation();
                        }
                        if (onMapReadyListener != null) {
                            onMapReadyListener.onMapReady();
                        }
                    }
                }, 1500);
            }
        });
        // Registered last, so a later fix reaches setMyLocation with aMap already set.
        locationUtils.setLocationListener(this);
        init = true;
    }


    /**
     * Needs init() to have run because it adds the marker to aMap directly, without the isMapReady
     * check the drone setters use. The first call creates the marker and later calls move it.
     */
    public void setMyLocation(Location location) {
        myLocation = location;
        double[] result = CoordinateTransformUtil.wgs84togcj02(location.getLongitude(), location.getLatitude());
        // The converter returns {longitude, latitude}, while LatLng takes latitude first, hence
        // the swapped indexes.
        LatLng latLng = new LatLng(result[1], result[0]);
        if (aMyMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.anchor(0.5f, 0.5f);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_my_loaction));
            aMyMarker = aMap.addMarker(options);
        } else {
            aMyMarker.setPosition(latLng);
        }
        updateSeekDroneTitle();
    }


    /**
     * Maps the caller's index 0, 1, 2 to the AMap type values 1, 2, 3; other indexes, and any call
     * before init(), change nothing.
     */
    public void setMapType(int type) {

        switch (type) {
            case 0:
                if (aMap != null) {
                    aMap.setMapType(1);
                }
                break;
            case 1:
                if (aMap != null) {
                    aMap.setMapType(2);
                }
                break;
            case 2:
                if (aMap != null) {
                    aMap.setMapType(3);
                }
                break;
        }
    }


    public void moveMyLocation() {
        if (aMyMarker != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            // Raises the zoom to at least 19 and keeps tilt and bearing: zoom 15 becomes 19, and
            // zoom 20 stays 20. Does nothing until an own-location marker exists.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(aMyMarker.getPosition(), cameraPosition.zoom > 19 ? cameraPosition.zoom : 19, cameraPosition.tilt, cameraPosition.bearing));
            aMap.moveCamera(cameraUpdate);
        }
    }


    /**
     * Uses the same zoom rule as moveMyLocation, centred on the seek-drone marker.
     */
    public void moveSeekDroneLocation() {
        if (aSeekDroneMarker != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(aSeekDroneMarker.getPosition(), cameraPosition.zoom > 19 ? cameraPosition.zoom : 19, cameraPosition.tilt, cameraPosition.bearing));
            aMap.moveCamera(cameraUpdate);
        }
    }

    public void setDroneLocation(double lng, double lat, float yaw) {
        if (!isMapReady) {
            return;
        }
        double[] result = CoordinateTransformUtil.wgs84togcj02(lng, lat);
        LatLng latLng = new LatLng(result[1], result[0]);
        if (aDroneMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.anchor(0.5f, 0.5f);

            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_drone_location));
            aDroneMarker = aMap.addMarker(options);
        } else {
            aDroneMarker.setPosition(latLng);
        }
        // The heading is yaw plus the camera bearing, modulo 360: bearing 350 and yaw 30 give 20.
        // A negative sum stays negative because Java's % keeps the sign. rotate() does not
        // re-rotate this marker; it only turns on its next update.
        aDroneMarker.setRotateAngle((aMap.getCameraPosition().bearing + yaw) % 360);
    }


    /**
     * Follows the same flow as setDroneLocation, but the yaw is kept for rotate() and the marker's
     * title is refreshed with its position.
     */
    public void setSeekDroneLocation(double lng, double lat, int yaw) {
        if (!isMapReady) {
            return;
        }
        this.seekDroneAngle = yaw;
        double[] result = CoordinateTransformUtil.wgs84togcj02(lng, lat);
        LatLng latLng = new LatLng(result[1], result[0]);
        if (aSeekDroneMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.anchor(0.5f, 0.5f);

            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_drone_location));
            aSeekDroneMarker = aMap.addMarker(options);
        } else {
            aSeekDroneMarker.setPosition(latLng);
        }
        aSeekDroneMarker.setRotateAngle((aMap.getCameraPosition().bearing + yaw) % 360);
        updateSeekDroneTitle();
    }


    /**
     * Converts the marker's map position back to WGS-84, so the title shows coordinates in the
     * system callers pass in, with longitude first.
     */
    private void updateSeekDroneTitle() {
        if (aSeekDroneMarker != null) {
            double[] result = CoordinateTransformUtil.gcj02towgs84(aSeekDroneMarker.getPosition().longitude, aSeekDroneMarker.getPosition().latitude);
            String title = String.format("无人机最后的飞行位置：\n经度:%s，纬度:%s", result[0], result[1]);
            aSeekDroneMarker.setTitle(title);
        }
    }


    /**
     * Sets the camera bearing to the given absolute value, keeping target, zoom and tilt, then
     * re-applies the seek-drone heading against the new bearing. Needs init() to have run.
     */
    public void rotate(float rotate) {
        CameraPosition cameraPosition = aMap.getCameraPosition();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, rotate));
        aMap.moveCamera(cameraUpdate);
        if (aSeekDroneMarker != null) {
            aSeekDroneMarker.setRotateAngle((aMap.getCameraPosition().bearing + seekDroneAngle) % 360);
        }
    }


    @Override
    public void onLocationChanged(android.location.Location location) {
        setMyLocation(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    public boolean isInit() {
        return init;
    }


    public List<LngLat> getLngLatList() {
        return lngLatList;
    }


    /**
     * Ignores changes of 2 degrees or less from the last applied value: with lastOrientation 10,
     * an input of 12 is dropped and 13 rotates. lastOrientation starts at 0 and changes only when
     * a rotation happens, and nothing is applied before the map is ready.
     */
    public void setOrientation(int rotate) {
        if (isMapReady) {
            if (Math.abs(rotate - lastOrientation) > 2) {
                rotate(rotate);
                lastOrientation = rotate;
            }
        }
    }


    public void setOnMapReadyListener(OnMapReadyListener onMapReadyListener) {
        this.onMapReadyListener = onMapReadyListener;
    }


    public interface OnMapReadyListener {
        void onMapReady();
    }


    /**
     * Each call adds a new polyline without removing earlier ones; an empty list adds nothing and
     * leaves the camera unchanged.
     */
    public void showLine(List<LngLat> list) {
        if (list.isEmpty()) {
            return;
        }
        PolylineOptions lineOptions = new PolylineOptions().width(10);
        List<LatLng> latLngList = new ArrayList<>();
        for (LngLat lngLat : list) {

            double[] result = CoordinateTransformUtil.wgs84togcj02(lngLat.getLongitude(), lngLat.getLatitude());
            latLngList.add(new LatLng(result[1], result[0]));
        }
        lineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.map_alr2));
        lineOptions.addAll(latLngList);

        Polyline polyline = aMap.addPolyline(lineOptions);

        CameraPosition cameraPosition = aMap.getCameraPosition();
        // Centres on the first track point at the current zoom and resets the bearing to 0, which
        // does not update lastOrientation.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(polyline.getPoints().get(0), cameraPosition.zoom, cameraPosition.tilt, 0));
        aMap.moveCamera(cameraUpdate);

        // Start and end markers only for tracks with more than three points
        if (list.size() > 3) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(polyline.getPoints().get(0));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_start));
            aMap.addMarker(markerOptions);

            markerOptions = new MarkerOptions();
            markerOptions.position(polyline.getPoints().get(polyline.getPoints().size() - 1));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_end));
            aMap.addMarker(markerOptions);
        }
    }
}
