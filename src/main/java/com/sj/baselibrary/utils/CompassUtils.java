/*
 * Singleton that turns accelerometer and magnetometer readings into a heading for its listeners.
 * bind registers this object for both sensors. Each event copies its vector into gravity or
 * geomagnetic, and once both have arrived a rotation matrix yields the azimuth, which
 * onSensorChanged hands to every listener. unbind unregisters and forgets both readings, so after
 * a rebind no heading is sent until both sensors report again.
 */
package com.sj.baselibrary.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valdelix.baselibrary.base.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 手机指南针：由加速度和磁场传感器算出手机朝向（方位角，度，0..360，0 为正北），
 * 在主线程通知每个监听者
 */
public class CompassUtils implements SensorEventListener {

    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static CompassUtils instance;

    /**
     * Copy-on-write, so a listener may add or remove itself while onSensorChanged is iterating.
     */
    private final List<CompassLister> listers = new CopyOnWriteArrayList<>();
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * Both flags must be true before a heading is computed; until then one vector is still all
     * zero.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    /**
     * Non-null exactly while bound, so it serves as the bound flag for bind and unbind.
     */
    private SensorManager sensorManager;

    public static synchronized CompassUtils getInstance() {
        if (instance == null) {
            instance = new CompassUtils();
        }
        return instance;
    }

    /**
     * Registers for the sensors; a second bind without unbind changes nothing.
     */
    public void bind() {
        if (sensorManager != null) {
            return;
        }
        sensorManager = (SensorManager) BaseApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A device that lacks one of the sensors registers only the other, and then never produces
        // a heading, since both flags are needed.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (magnetic != null) {
            sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unbind() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        hasGravity = false;
        hasGeomagnetic = false;
    }

    public void addCompassLister(CompassLister lister) {
        // A listener already present is not added again, so it is called once per event.
        if (!listers.contains(lister)) {
            listers.add(lister);
        }
    }

    public void removeCompassLister(CompassLister lister) {
        listers.remove(lister);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied rather than kept, because the system may reuse the event's values array.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        float[] rotation = new float[9];
        // Returns false when the readings give no usable matrix, as in free fall; that event is
        // skipped.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // getOrientation gives the azimuth in radians from -pi to pi. Adding 360 before the modulo
        // maps it to 0..360, e.g. -90 becomes 270.
        float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
        for (CompassLister lister : listers) {
            lister.onOrientationChange(azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CompassLister {
        void onOrientationChange(float orientation);
    }
}
