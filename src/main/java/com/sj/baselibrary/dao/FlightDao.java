package com.sj.baselibrary.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sj.baselibrary.model.FlyInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞行记录表：每次飞行一行
 */
public class FlightDao {

    private static final String DB_NAME = "flight.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "flight";

    /**
     * Opened for each call and closed after it: a record is written once a flight. Two helpers
     * may open a new database at once, so the table is created only if it is missing.
     */
    private final DbHelper helper;

    public FlightDao(Context context) {
        helper = new DbHelper(context.getApplicationContext());
    }

    public void insert(FlyInfoBean bean) {
        ContentValues values = new ContentValues();
        values.put("drone_type", bean.getDroneType());
        values.put("duration", bean.getFlightDuration());
        values.put("max_distance", bean.getMaxDistance());
        values.put("max_speed", bean.getMaxSpeed());
        values.put("max_altitude", bean.getMaxAltitude());
        values.put("address", bean.getAddress());
        try {
            helper.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            helper.close();
        }
    }

    /**
     * Every record, oldest first; an empty list when there is none.
     */
    public List<FlyInfoBean> getAllInfo() {
        List<FlyInfoBean> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                FlyInfoBean bean = new FlyInfoBean();
                bean.setDroneType(c.getInt(c.getColumnIndexOrThrow("drone_type")));
                bean.setFlightDuration(c.getInt(c.getColumnIndexOrThrow("duration")));
                bean.setMaxDistance(c.getFloat(c.getColumnIndexOrThrow("max_distance")));
                bean.setMaxSpeed(c.getFloat(c.getColumnIndexOrThrow("max_speed")));
                bean.setMaxAltitude(c.getFloat(c.getColumnIndexOrThrow("max_altitude")));
                bean.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
                list.add(bean);
            }
        } finally {
            helper.close();
        }
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, drone_type INTEGER,"
                    + " duration INTEGER, max_distance REAL, max_speed REAL,"
                    + " max_altitude REAL, address TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
