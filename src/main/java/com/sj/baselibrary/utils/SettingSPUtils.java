/*
 * Stores app and flight settings in a private SharedPreferences file, with one getter/setter pair
 * per setting. Flight-related values use keys prefixed with SJBaseApplication.DRONE_TYPE, so each
 * drone type keeps its own copy. These are the novice flag, distance, flight and return altitude,
 * the update-interrupt flag, and the plane's latitude and longitude. Display, audio, unit,
 * quality, counter and serial-number keys are shared by all types. Getters return a fixed default
 * when a key has never been written. Setters write with commit() and return whether the write
 * reached storage, except saveZoneSettingBean(), which uses apply() and returns nothing.
 */
package com.sj.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.model.ZoneSetting;
import com.valdelix.baselibrary.utils.ObjectUtils;

/**
 * SharedPreferences
 */
public class SettingSPUtils {

    /**
     * Created on the first getInstance() call and shared afterwards.
     */
    private static SettingSPUtils instance;

    private SharedPreferences sharedPreferences;

    //SP文件的名字
    private static final String SP_NAME = "fly_param4";

    //点击邮箱的次数
    private static final String CLICK_EMAIL_COUNT = "click_email_count";
    //显示邮箱的次数
    private static final String SHOW_EMAIL_COUNT = "show_email_count";
    //显示评价次数
    private static final String SHOW_DIALOG_COUNT = "show_dialog_count";
    //用来记录当前的无人机型号
    private static final String DRONE_TYPE = "drone_type";
    //记录选中的分辨率类型
    private static final String PHOTO_QUALITY = "photo_quality";
    //当前的单位类型（公制，英制）
    private static final String UNIT = "unit";
    //是否开启语音播报功能
    private static final String OPEN_AUDIO = "open_audio";
    private static final String SHOW_FLY_LINE = "show_fly_line";
    private static final String SHOW_TEXT_HINT = "show_text_hint";
    //记录飞行的距离参数
    private static final String DISTANCE = "distance";
    //记录飞行的高度参数
    private static final String FLY_ALTITUDE = "fly_altitude";
    //记录飞行返航的高度参数
    private static final String RETURN_ALTITUDE = "return_altitude";
    //记录设置的TF卡的录像分辨率
    private static final String TF_RESOLUTION = "tf_resolution";
    //无人机序列号
    private static final String DRONE_SERIAL_NUMBER = "drone_serial_number";
    //是否为新手飞行模式
    private static final String NOVICE = "novice";
    //更新是否中断
    private static final String UPDATE_INTERRUPT = "update_interrupt";
    //电子围栏设置（JSON）
    private static final String ZONE_SETTING_JSON = "zone_setting_json";

    /**
     * Defaults for getDistance() and getFlyAltitude(); getReturnAltitude() falls back to
     * DEFAULT_RETURN_ALTITUDE_60, not DEFAULT_RETURN_ALTITUDE.
     */
    public static final int DEFAULT_DISTANCE = 30;
    public static final int DEFAULT_FLY_ALTITUDE = 30;
    public static final int DEFAULT_RETURN_ALTITUDE = 40;
    public static final int DEFAULT_RETURN_ALTITUDE_60 = 60;

    /**
     * Values stored by setUnit(); getUnit() returns UNIT_METRIC_SYSTEM_MS when none is saved.
     */
    public static final int UNIT_METRIC_SYSTEM_MS = 10;
    public static final int UNIT_METRIC_SYSTEM_KMH = 15;
    public static final int UNIT_BRITISH_SYSTEM = 5;

    /**
     * Values for setPhotoQuality(); PHOTO_QUALITY_4K is returned when none is saved.
     */
    public static final int PHOTO_QUALITY_4K = 0;
    public static final int PHOTO_QUALITY_6K = 5;

    /**
     * Values for setTFResolution(); TF_RESOLUTION_27K is returned when none is saved.
     */
    public static final int TF_RESOLUTION_27K = 1;
    public static final int TF_RESOLUTION_1080P = 2;
    public static final int TF_RESOLUTION_4K = 3;
    public static final int TF_RESOLUTION_NIGHT = 15;

    private static final boolean DEFAULT_NOVICE = false;
    private static final boolean UPDATE_INTERRUPT_FLAG = false;

    /**
     * Uses the application context, so the preferences object holds no reference to any activity.
     */
    private SettingSPUtils() {
        sharedPreferences = SJBaseApplication.getInstance().getApplicationContext().
                getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The constructor reads SJBaseApplication.getInstance(), so the application object must exist
     * before the first call.
     */
    public static SettingSPUtils getInstance() {
        if (instance == null)
            instance = new SettingSPUtils();
        return instance;
    }

    /**
     * The key is built from DRONE_TYPE at call time; type 2 gives "2_update_interrupt". A value
     * written while one type is active is not seen after switching to another type.
     */
    public boolean setUpdateInterrupt(boolean isInterrupt) {
        String key = SJBaseApplication.DRONE_TYPE + "_" + UPDATE_INTERRUPT;
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, isInterrupt);
        return editor.commit();
    }

    public boolean isUpdateInterruptFlag() {
        String key = SJBaseApplication.DRONE_TYPE + "_" + UPDATE_INTERRUPT;
        return sharedPreferences.getBoolean(key, UPDATE_INTERRUPT_FLAG);
    }

    public boolean setNovice(boolean isNovice) {
        String key = SJBaseApplication.DRONE_TYPE + "_" + NOVICE;
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, isNovice);
        return editor.commit();
    }

    public boolean isNovice() {
        String key = SJBaseApplication.DRONE_TYPE + "_" + NOVICE;
        return sharedPreferences.getBoolean(key, DEFAULT_NOVICE);
    }

    /**
     * Per drone type like the novice flag; SendSettingParamsUtils writes it in sendSuccess() and
     * reads it in requestSet().
     */
    public boolean setDistance(int distance) {
        String key = SJBaseApplication.DRONE_TYPE + "_" + DISTANCE;
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, distance);
        return editor.commit();
    }

    public int getDistance() {
        String key = SJBaseApplication.DRONE_TYPE + "_" + DISTANCE;
        return sharedPreferences.getInt(key, DEFAULT_DISTANCE);
    }

    public boolean setFlyAltitude(int flyAltitude) {
        String key = SJBaseApplication.DRONE_TYPE + "_" + FLY_ALTITUDE;
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, flyAltitude);
        return editor.commit();
    }

    public int getFlyAltitude() {
        String key = SJBaseApplication.DRONE_TYPE + "_" + FLY_ALTITUDE;
        return sharedPreferences.getInt(key, DEFAULT_FLY_ALTITUDE);
    }

    public boolean setReturnAltitude(int returnAltitude) {
        String key = SJBaseApplication.DRONE_TYPE + "_" + RETURN_ALTITUDE;
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, returnAltitude);
        return editor.commit();
    }

    /**
     * Returns 60 when this drone type has no saved value.
     */
    public int getReturnAltitude() {
        String key = SJBaseApplication.DRONE_TYPE + "_" + RETURN_ALTITUDE;
        return sharedPreferences.getInt(key, DEFAULT_RETURN_ALTITUDE_60);
    }

    public boolean setShowTextHint(boolean showTextHint) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHOW_TEXT_HINT, showTextHint);
        return editor.commit();
    }

    /**
     * This and the display and audio toggles below are shared by all drone types and default to
     * true.
     */
    public boolean isShowTextHint() {
        return sharedPreferences.getBoolean(SHOW_TEXT_HINT, true);
    }

    public boolean setShowFlyLine(boolean showFlyLine) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHOW_FLY_LINE, showFlyLine);
        return editor.commit();
    }

    public boolean isShowFlyLine() {
        return sharedPreferences.getBoolean(SHOW_FLY_LINE, true);
    }

    public boolean setOpenAudio(boolean openAudio) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(OPEN_AUDIO, openAudio);
        return editor.commit();
    }

    public boolean isOpenAudio() {
        return sharedPreferences.getBoolean(OPEN_AUDIO, true);
    }

    public boolean setUnit(int unit) {
        Editor editor = sharedPreferences.edit();
        editor.putInt(UNIT, unit);
        return editor.commit();
    }

    public int getUnit() {
        return sharedPreferences.getInt(UNIT, UNIT_METRIC_SYSTEM_MS);
    }

    public boolean setPhotoQuality(int photoQuality) {
        Editor editor = sharedPreferences.edit();
        editor.putInt(PHOTO_QUALITY, photoQuality);
        return editor.commit();
    }

    public int getPhotoQuality() {
        return sharedPreferences.getInt(PHOTO_QUALITY, PHOTO_QUALITY_4K);
    }

    /**
     * Stored under the plain "drone_type" key with no type prefix; 0 when never saved.
     */
    public boolean setDroneType(int droneType) {
        Editor editor = sharedPreferences.edit();
        editor.putInt(DRONE_TYPE, droneType);
        return editor.commit();
    }

    public int getDroneType() {
        return sharedPreferences.getInt(DRONE_TYPE, 0);
    }

    /**
     * Counters for shown email prompts, shown rating dialogs and email clicks; each reads 0 until
     * first written.
     */
    public boolean setShowEmailCount(int showEmailCount) {
        Editor editor = sharedPreferences.edit();
        editor.putInt(SHOW_EMAIL_COUNT, showEmailCount);
        return editor.commit();
    }

    public int getShowEmailCount() {
        return sharedPreferences.getInt(SHOW_EMAIL_COUNT, 0);
    }

    public boolean setShowDialogCount(int showDialogCount) {
        Editor editor = sharedPreferences.edit();
        editor.putInt(SHOW_DIALOG_COUNT, showDialogCount);
        return editor.commit();
    }

    public int getClickEmailCount() {
        return sharedPreferences.getInt(CLICK_EMAIL_COUNT, 0);
    }

    public boolean setClickEmailCount(int clickEmailCount) {
        Editor editor = sharedPreferences.edit();
        editor.putInt(CLICK_EMAIL_COUNT, clickEmailCount);
        return editor.commit();
    }

    public int getShowDialogCount() {
        return sharedPreferences.getInt(SHOW_DIALOG_COUNT, 0);
    }

    /**
     * Serialises with Gson and writes with apply(), so there is no success result; a read in this
     * process right afterwards still sees the new value.
     */
    public void saveZoneSettingBean(ZoneSetting zoneSetting) {
        Gson gson = new Gson();
        String json = gson.toJson(zoneSetting);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ZONE_SETTING_JSON, json);
        editor.apply();
    }

    /**
     * When nothing is stored, or the stored string is empty, this returns a new default
     * ZoneSetting instead of parsing.
     */
    public ZoneSetting getZoneSetting() {
        ZoneSetting zoneSetting = new ZoneSetting();
        String json = sharedPreferences.getString(ZONE_SETTING_JSON, "");
        if (!ObjectUtils.isEmpty(json)) {
            Gson gson = new Gson();
            zoneSetting = gson.fromJson(json, ZoneSetting.class);
        }
        return zoneSetting;
    }

    public boolean saveDroneSerialNumber(String droneSerialNumber) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DRONE_SERIAL_NUMBER, droneSerialNumber);
        return editor.commit();
    }

    /**
     * Returns null when no serial number has been saved.
     */
    public String getDroneSerialNumber() {
        return sharedPreferences.getString(DRONE_SERIAL_NUMBER, null);
    }

    public boolean setTFResolution(int supportResolution) {
        Editor editor = sharedPreferences.edit();
        editor.putInt(TF_RESOLUTION, supportResolution);
        return editor.commit();
    }

    public int getTFResolution() {
        return sharedPreferences.getInt(TF_RESOLUTION, TF_RESOLUTION_27K);
    }

    /**
     * Coordinates are kept as float, about seven significant digits, so a longitude like
     * 113.1234567 loses precision around the fifth decimal place; an unset value reads as 0 for
     * that drone type.
     */
    public boolean setPlaneLon(float planeLon) {
        String key = SJBaseApplication.DRONE_TYPE + "_planeLon";
        Editor editor = sharedPreferences.edit();
        editor.putFloat(key, planeLon);
        return editor.commit();
    }

    public float getPlaneLon() {
        String key = SJBaseApplication.DRONE_TYPE + "_planeLon";
        return sharedPreferences.getFloat(key, 0f);
    }

    public boolean setPlaneLat(float planeLat) {
        String key = SJBaseApplication.DRONE_TYPE + "_planeLat";
        Editor editor = sharedPreferences.edit();
        editor.putFloat(key, planeLat);
        return editor.commit();
    }

    public float getPlaneLat() {
        String key = SJBaseApplication.DRONE_TYPE + "_planeLat";
        return sharedPreferences.getFloat(key, 0f);
    }
}
