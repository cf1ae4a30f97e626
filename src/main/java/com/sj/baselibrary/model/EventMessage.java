/*
 * Defines the int event codes and a holder that pairs one code with an optional payload, so a
 * sender can build a message and a receiver can switch on its type. No two code constants share a
 * value, so a code alone names the event, and a new one must pick an unused number.
 */
package com.sj.baselibrary.model;

/**
 * 事件 传递类
 */

public class EventMessage {
    public static final int TYPE_PTZ_ON_OFF = 100;
    public static final int TYPE_PTZ_ACC_CALIBRATION = 101;
    public static final int TYPE_PTZ_STATUS = 102;
    public static final int TYPE_SETTING_PARAMS_SUCCESS = 103;
    public static final int TYPE_SETTING_TF_RESOLUTION = 104;
    public static final int TYPE_CHANGE_SHOOT_MODE_RECORD = 904;
    public static final int TYPE_CHANGE_SHOOT_MODE_PHOTO = 905;

    public static final int SETTING_WIFI_CHANNEL = 900;
    public static final int SETTING_WIFI_CHANNEL_STRENGTH = 901;
    public static final int WIFI_CHANNEL_WEAK = 903;
    public static final int GETTING_WIFI_CHANNEL = 902;

    public static final int TYPE_NEED_UPDATE_NO_FLY_ZONE_DATA = 500;
    public static final int TYPE_IN_NO_FLY_ZONE_WARNING = 501;

    public static final int TYPE_NO_FLY_ZONE_DOWNLOAD_SUCCESS = 502;
    //设置wifi密码
    public static final int TYPE_SET_WIFI_PASSWORD_SUCCESS = 503;


//    不同视图的 十字架
    public static final int TYPE_AUXILIARY_CROSS = 600;
    public static final int TYPE_AUXILIARY_WELL = 601;
    public static final int TYPE_AUXILIARY_PLUS_SIGN = 602;

    public static final int TYPE_FEEDBACK_CANCEL = 700;
//    位置点类型 刷新
    public static final int TYPE_MAP_POINT_REFRESH = 800;



    /**
     * The event code; both constructors set it and setType may change it later.
     */
    public int type;
    /**
     * Stays null with the one-argument constructor; the second constructor stores a byte array,
     * but setData takes any object, so a reader must check the runtime type before casting.
     */
    public Object data;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EventMessage{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }
}
