/*
 * Bridges to a native library that converts between the app's bean classes and raw byte arrays.
 * Methods that take a bean return bytes, and methods that take a byte array return a bean.
 * convertHyPointBean and convertLightInfo are each overloaded in both directions. The library is
 * loaded in the static initializer, so every method depends on that load.
 */
package com.valdelix.macrochip.sdk;

import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.mode.HyPointBean;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean2;
import com.valdelix.macrochip.mode.LGPlaneHyBean;
import com.valdelix.macrochip.mode.LGPlaneSjBean;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.mode.LightBean;
import com.valdelix.macrochip.mode.LightGetBean;
import com.valdelix.macrochip.mode.SJHyGetSettingBean;
import com.valdelix.macrochip.mode.SJHyInfo9BBean;
import com.valdelix.macrochip.mode.SJHyInfo9CBean;
import com.valdelix.macrochip.mode.SJHyInfoBFBean;
import com.valdelix.macrochip.mode.SJHySettingBean;
import com.valdelix.macrochip.mode.SJHyUUIDBean;

/**
 * Every member is a static native method, so the class is used without instances; overloads with
 * the same name are chosen only by argument type.
 */
public class LGDataUtils {
    static {
        // Loads the shared library once, when the class is initialized; if it cannot be found,
        // loading throws UnsatisfiedLinkError and none of the native methods can be called.
        System.loadLibrary("LGDataUtils");
    }

    /**
     * Returns a version string reported by the native library itself.
     */
    public native static String getVersion();

    //地图设置
    public native static byte[] convertSetInfo(LGSettingBean bean);

    //航点设置
    public native static byte[] convertExtend(HyExtendBean bean);

    //圈点设置
    public native static byte[] convertCycle(LGCycleBean bean);

    //直线航线设置
    public native static byte[] convertFlyLine(LGFlyLineBean bean);

    //航点设置红外点测
    public native static byte[] convertHyPointBean(HyPointBean bean);

    //gimbal相关控制
    public native static byte[] convertHyControl(LGControlHyBean bean);

    //灯光相关控制
    public native static byte[] convertLightInfo(LightBean bean);

    //硬解码版首页航点设置
    public native static HyPointBean convertHyPointBean(byte[] data);

    //硬解码版光源相关
    public native static LightGetBean convertLightInfo(byte[] data);

    //GPS获取信息
    public native static LGPlaneGpsBean convertGetPlaneGpsInfo(byte[] data);

    //红外温度探测
    public native static LGPlaneHyBean convertGetPlaneHyInfo(byte[] data);

    //电池容量等信息
    public native static LGPlaneSjBean convertGetPlaneSjInfo(byte[] data);

    //GPS获取信息
    public native static LGPlaneGpsBean2 convertGetPlaneGpsInfo2(byte[] data);


    //-------------------------------------------------子影获取参数-------------------------------------------------

    //-----------------云台信息（0x1B）
    public native static SJHyInfo9BBean convertSjGetHyInfo9B(byte[] data);

    //-----------------云台信息（0x1C）
    public native static SJHyInfo9CBean convertSjGetHyInfo9C(byte[] data);

    //-----------------云台信息（0x12）
    public native static SJHyInfoBFBean convertSjHyBfInfo(byte[] data);

    //-----------------获取云台设置参数（0x11）
    public native static SJHyGetSettingBean convertSjHyGetSetInfo(byte[] data);

    //-----------------UUID信息（0x17）
    public native static SJHyUUIDBean convertSjHyUUIDInfo(byte[] data);

    //-------------------------------------------------子影设置参数-------------------------------------------------

    //-----------------云台设置参数
    public native static byte[] convertSJHySetInfo(SJHySettingBean bean);
}
