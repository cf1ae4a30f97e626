/*
 * Keeps the phone's latest fix for a follow-me send loop run by a subclass. startLocation
 * subscribes one listener to whichever of the GPS and network providers exist, with delivery on
 * the main looper, and then starts the thread. The listener writes the volatile fields, and the
 * subclass's run loop reads them on its own thread. cancel clears isRun, interrupts the thread and
 * unsubscribes. Because Thread.start may run only once, startLocation works once per instance.
 */
package com.sj.baselibrary.thread;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.valdelix.baselibrary.utils.LogUtils;

/**
 * Sends the phone's position for "follow me". startLocation asks for GPS and network fixes and
 * starts the send loop of the subclass, which reads the latest fix from the fields below.
 */
public abstract class BaseFollowThread extends Thread {

    /**
     * cancel clears this so the subclass loop can test it.
     */
    protected volatile boolean isRun = true;
    /**
     * Written by the listener on the main thread and read by the send loop, hence volatile; all
     * are zero before the first fix.
     */
    protected volatile double latitude;
    protected volatile double longitude;
    protected volatile float accuracy;
    protected volatile float bearing;
    protected volatile boolean follow = false;

    private final LocationManager locationManager;
    private volatile Location myLocation;
    private OnLocationChangedListener onLocationChangedListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes from both providers land here, so the one that arrives last wins, whichever is
            // more accurate.
            myLocation = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy = location.getAccuracy();
            bearing = location.getBearing();
            if (onLocationChangedListener != null) {
                onLocationChangedListener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public BaseFollowThread(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Fixes arrive on the main thread, once a second at most.
     */
    public void startLocation() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // A provider absent on the device is skipped, because requestLocationUpdates would
                // reject an unknown provider.
                if (locationManager != null && locationManager.getAllProviders().contains(provider)) {
                    // A minimum interval of 1000 ms and a minimum distance of 0 m, so a fix is
                    // never held back for lack of movement.
                    locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                // Without permission the thread still starts; the fields stay zero and
                // getMyLocation stays null.
                LogUtils.e("no location permission", provider);
            }
        }
        // A second call would throw IllegalThreadStateException, since a Thread can be started
        // once.
        start();
    }

    public void cancel() {
        isRun = false;
        // Wakes the loop if it is sleeping or waiting, so it sees isRun false at once.
        interrupt();
        if (locationManager != null) {
            // Stops the fixes; the last values stay in the fields.
            locationManager.removeUpdates(locationListener);
        }
    }

    public void setOnLocationChangedListener(OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isFollow() {
        return follow;
    }

    /**
     * Null until the first fix.
     */
    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * Metres.
     */
    public float getAccuracy() {
        return accuracy;
    }

    public interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
