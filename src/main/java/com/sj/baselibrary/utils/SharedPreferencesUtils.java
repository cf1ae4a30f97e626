/*
 * Keeps the plane's last known position, heading and save time in private preferences, plus a ring
 * of five numbered position slots, and offers plain key/value helpers on the same file.
 * savePlaneLastLocation() writes the latest position both to fixed keys and to the slot chosen by
 * the static PLANE_INDEX. nextPlaneIndex() moves to the next slot, wrapping after 4, and
 * getAllLocation() reads back the filled slots. Doubles are stored as their raw long bits because
 * SharedPreferences has no double type.
 */
package com.sj.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.model.LngLat;
import com.valdelix.baselibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences sp工具类
 */
public class SharedPreferencesUtils {

    private SharedPreferences sharedPreferences;

    /**
     * Last position saved in this process; both start at 0, so nextPlaneIndex() refuses to advance
     * until a save has happened.
     */
    private double lastLongitude;
    private double lastLatitude;

    private static SharedPreferencesUtils instance;

    //SP文件的名字
    private static String SP_NAME = "default_config";
    private static String PLANE_INDEX_NAME = "planeIndex";

    private static String PLANE_LAST_LONGITUDE = "planeLongitude";
    private static String PLANE_LAST_LATITUDE = "planeLatitude";
    private static String PLANE_LAST_ANGLE = "plane_angle";
    private static String SAVE_TIME = "saveTime";

    /**
     * Current slot, 0 to 4; a static field that starts at 0 in each process.
     */
    @Deprecated
    private static int PLANE_INDEX = 0;

    private SharedPreferencesUtils() {
        sharedPreferences = SJBaseApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils getInstance() {
        if (instance == null)
            instance = new SharedPreferencesUtils();
        return instance;
    }

    public boolean savePlaneLastLocation(double longitude, double latitude, int angle) {
        lastLongitude = longitude;
        lastLatitude = latitude;
        Editor editor = sharedPreferences.edit();

        // doubleToRawLongBits and longBitsToDouble round-trip each double exactly.
        long rawLongitude = Double.doubleToRawLongBits(longitude);
        editor.putLong(PLANE_LAST_LONGITUDE, rawLongitude);

        long rawLatitude = Double.doubleToRawLongBits(latitude);
        editor.putLong(PLANE_LAST_LATITUDE, rawLatitude);

        editor.putInt(PLANE_LAST_ANGLE, angle);

        //添加保存时间
        long time = System.currentTimeMillis();
        editor.putLong(SAVE_TIME, time);
        // The same position also goes to the current slot, which getAllLocation reads.
        editor.putLong(PLANE_LAST_LONGITUDE + PLANE_INDEX, rawLongitude);
        editor.putLong(PLANE_LAST_LATITUDE + PLANE_INDEX, rawLatitude);
        editor.putLong(SAVE_TIME + PLANE_INDEX, time);
        return editor.commit();
    }

    public double[] getPlaneLastLocation() {
        // Missing keys give bits 0, which decode to 0.0, so an unsaved position reads as {0.0,
        // 0.0}; the array holds longitude first.
        long rawLongitude = sharedPreferences.getLong(PLANE_LAST_LONGITUDE, 0);
        long rawLatitude = sharedPreferences.getLong(PLANE_LAST_LATITUDE, 0);
        double lng = Double.longBitsToDouble(rawLongitude);
        double lat = Double.longBitsToDouble(rawLatitude);
        return new double[]{lng, lat};
    }

    public int getLastAngle() {
        return sharedPreferences.getInt(PLANE_LAST_ANGLE, 0);
    }

    /**
     * Returns false without advancing if the last saved longitude or latitude is exactly 0. From
     * slot 4 the index becomes 5, which wraps to 0, so the next save overwrites the oldest slot.
     */
    public boolean nextPlaneIndex() {
        if (0D == lastLongitude || 0D == lastLatitude)
            return false;
        PLANE_INDEX++;
        if (PLANE_INDEX >= 5)
            PLANE_INDEX = 0;

        LogUtils.i("nextPlaneIndex", PLANE_INDEX);

        Editor editor = sharedPreferences.edit();
        editor.putInt(PLANE_INDEX_NAME, PLANE_INDEX);
        return editor.commit();
    }

    /**
     * Slots come back in index order 0 to 4, not by save time. A slot whose longitude or latitude
     * bits are 0, whether never written or exactly +0.0, is skipped, so the list holds 0 to 5
     * entries.
     */
    public List<LngLat> getAllLocation() {
        List<LngLat> lngLats = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            long rawLongitude = sharedPreferences.getLong(PLANE_LAST_LONGITUDE + i, 0);
            long rawLatitude = sharedPreferences.getLong(PLANE_LAST_LATITUDE + i, 0);
            long saveTime = sharedPreferences.getLong(SAVE_TIME + i, 0);
            double longitude = Double.longBitsToDouble(rawLongitude);
            double latitude = Double.longBitsToDouble(rawLatitude);
            if (0 == rawLongitude || 0 == rawLatitude)
                continue;
            lngLats.add(new LngLat(longitude, latitude, saveTime));
        }
        return lngLats;
    }

    /**
     * Writes synchronously; the commit result is dropped.
     */
    public void setBooleanValue(String key, Boolean value) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value).commit();
    }

    public boolean getBooleanValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setStringValue(String key, String value) {
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value).commit();
    }

    public String getStringValue(String key) {
        // Missing keys read as an empty string.
        return sharedPreferences.getString(key, "");
    }

    public void setIntValue(String key, int value) {
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, value).commit();
    }

    /**
     * Missing keys read as 180, not 0.
     */
    public int getIntValue(String key) {
        return sharedPreferences.getInt(key, 180);
    }
}
