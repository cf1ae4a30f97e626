/*
 * Holds app-wide settings as mutable public static fields that other code reads directly, with no
 * accessors or synchronization; the file-naming helpers, for instance, read IS_ORDER_NAME each
 * time they build a photo or video name.
 */
package com.valdelix.baselibrary.model;

import com.valdelix.baselibrary.connect.image.RemoteImageHelper;
import com.valdelix.baselibrary.log.LogSaveType;

public class ConfigureInfo {

    public static long BUILD_DATE = 2409191033L;
    public static String VERSION_NAME = "1.9.8.2";//版本号
    public static int exitAppDelayed = 30 * 1000; //退出app超时时间
    public static LogSaveType LOG_SAVE_TYPE = LogSaveType.DAY;//日志缓存类型
    public static boolean LOG_SHOW_DELETE_ALL = true;//日志列表是否显示删除所有
    public static boolean LOG_SHOW_PASSWORD = false;//厂家密码是否显示

    public static boolean CAUGHT_EXCEPTION = true;//是否开启异常处理

    public static boolean ORIGINAL_FILTER = true;//是否开启保存原图功能
    public static boolean SUB_CAMERA_SCALE = true;//副摄是否可以点击缩放

    public static boolean NETWORK_TRANSPORT_CONTROL = true;//打开连接一定调用控制
    public static boolean USB_TRANSPORT = false;//是否支持USB传输
    public static boolean WIFI_SCAN = false;//是否开启WIFI扫描连接

    /**
     * These two have no initializer, so they are null until something assigns them.
     */
    public static String EXIF_MAKE;  //拍摄设备制造商
    public static String EXIF_MODEL;  //拍摄设备型号

    public static boolean RECORD_CMD_START = true; // 录像标识开始
    public static boolean RECORD_CMD_STOP = true; // 录像标识停止

    public static RemoteImageHelper.SaveType IMAGE_SAVE_TYPE = RemoteImageHelper.SaveType.LOCAL_REMOTE_ORIGINAL;
    public static boolean GET_VIDEO_STREAM = true;//是否获取视频流

    /**
     * When true, FileUtils builds names from the application's order counter instead of the clock,
     * e.g. IMG_<order>.jpg rather than IMG_<timestamp>.jpg.
     */
    public static boolean IS_ORDER_NAME = false;//是否是序号命名
}
