/*
 * Records one flight at a time. start resets the maxima and take-off point, then schedules sample
 * every second on a Timer thread. sample reads the activity's distance, height, speed and position
 * fields and keeps the maxima. stop cancels the timer, takes a last sample and builds a
 * FlyInfoBean. On a new thread it looks up the take-off address when online and inserts the
 * record. The methods are synchronized, so the timer thread and the caller never update the record
 * at once.
 */
package com.sj.baselibrary.utils;

import com.sj.baselibrary.base.BaseControlActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.dao.FlightDao;
import com.sj.baselibrary.model.FlyInfoBean;
import com.sj.baselibrary.view.CustomMapView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 飞行记录：起飞时开始，每秒读一次控制界面的距离、高度、速度和飞机位置，降落时把时长、最大值和起飞地点
 * 存入 FlightDao
 */
public class FlightRecordUtils {

    private static final long SAMPLE_PERIOD_MS = 1000;

    private final BaseControlActivity activity;
    private final FlightDao flightDao;
    /**
     * Null means no flight is being recorded, and stop then saves nothing.
     */
    private Timer timer;
    private long startTime;
    private float maxDistance;
    private float maxSpeed;
    private float maxAltitude;
    private double lon;
    private double lat;

    public FlightRecordUtils(BaseControlActivity activity) {
        this.activity = activity;
        flightDao = new FlightDao(activity);
    }

    /**
     * Take-off. A flight already being recorded starts again.
     */
    public synchronized void start() {
        // Drops any running timer without saving, so a second take-off discards the earlier
        // flight's data.
        cancel();
        startTime = System.currentTimeMillis();
        maxDistance = 0;
        maxSpeed = 0;
        maxAltitude = 0;
        lon = 0;
        lat = 0;
        timer = new Timer();
        // With a delay of 0 the first sample runs at once, so even a flight stopped within a
        // second gets a take-off point if the position is known.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sample();
            }
        }, 0, SAMPLE_PERIOD_MS);
    }

    /**
     * Landing: saves the flight (the address lookup blocks, so off the caller's thread). Without a
     * started flight nothing is saved.
     */
    public synchronized void stop() {
        if (timer == null) {
            return;
        }
        cancel();
        // A final sample, so values reached after the last tick still count toward the maxima.
        sample();
        FlyInfoBean bean = new FlyInfoBean();
        bean.setDroneType(SJBaseApplication.DRONE_TYPE);
        // Whole seconds, rounded down: 2999 ms is saved as 2.
        bean.setFlightDuration((int) ((System.currentTimeMillis() - startTime) / 1000));
        bean.setMaxDistance(maxDistance);
        bean.setMaxSpeed(maxSpeed);
        bean.setMaxAltitude(maxAltitude);
        // Copied into locals because the thread runs after stop returns, and a new start could
        // reset the fields meanwhile.
        final double takeOffLon = lon;
        final double takeOffLat = lat;
        final CustomMapView mapView = activity.myMapView;
        new Thread(() -> {
            // With no position (0, 0), no map view or no network, the record is saved without an
            // address.
            if (takeOffLon != 0 && takeOffLat != 0 && mapView != null && CustomMapView.isNetworkOnline(activity)) {
                bean.setAddress(mapView.getAddress(takeOffLon, takeOffLat));
            }
            flightDao.insert(bean);
        }).start();
    }

    /**
     * Stops recording without saving (the control screen is closing).
     */
    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void sample() {
        maxDistance = Math.max(maxDistance, activity.distance);
        maxAltitude = Math.max(maxAltitude, activity.height);
        maxSpeed = Math.max(maxSpeed, activity.horizontalSpeed);
        // The first known position is where the drone took off.
        if (lon == 0 && lat == 0) {
            // Stays 0, 0 while the activity has no position, and the next sample tries again.
            lon = activity.nowPlaneLon;
            lat = activity.nowPlaneLat;
        }
    }
}
