package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * 手机定位工具类（GPS 与网络定位）
 */
public class LocationUtils {
    private static final double EARTH_RADIUS = 6378137.0;
    private final LocationManager locationManager;

    public LocationUtils(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last-known fix of the GPS, network and passive providers, or null without
     * permission or fix.
     */
    public Location getLastKnownLocation() {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                LogUtils.e(e);
            }
        }
        return best;
    }

    /**
     * Updates every second from the GPS and network providers, on the main thread.
     */
    public void setLocationListener(LocationListener listener) {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000, 0, listener);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Stops the updates setLocationListener asked for.
     */
    public void removeLocationListener(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }

    /**
     * Great-circle distance in metres between two points, longitude first.
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
