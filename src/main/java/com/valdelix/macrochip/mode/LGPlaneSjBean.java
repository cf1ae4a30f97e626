/*
 * Public int fields holding one decoded status frame. They cover attitude angles, flags for
 * arming, calibration, flight phase and camera, the GPS satellite count, and battery values. No
 * field is scaled here, so readers apply the units themselves. toString concatenates every field,
 * so one log line shows the whole frame.
 */
package com.valdelix.macrochip.mode;

/**
 * 电池容量等信息 (功能字8B, id 3001); attitude in 1/100 degree
 */

public class LGPlaneSjBean {
    /**
     * Hundredths of a degree, like the two attitude fields that follow: 9000 is 90 degrees and
     * -1550 is -15.5.
     */
    public int AttitudeYaw;
    public int AttitudeRoll;
    public int AttitudePitch;
    /**
     * This flag and the ones after it hold the raw int as received; nothing in this class limits
     * them to 0 and 1.
     */
    public int Armed;
    public int RcFastMode;
    public int MagInitOk;
    public int FlyMode;
    public int modeGps;
    public int GpsNum;
    public int GpsFine;
    public int LowBat;
    public int BatVal;
    public int PTZadj;
    public int MagXYCalib;
    public int MagZCalib;
    public int InsCalib;
    public int ForbidTakeOffSta;
    public int BaroInitOk;
    public int Takeoff;
    public int AutoLand;
    public int LandFinish;
    public int CurrOver;
    public int Photo;
    public int VideoOn;
    public int Camera;
    public LGPlaneSjBean() {
    }
    @Override
    public String toString() {
        return "LGPlaneSjBean{" +
                "AttitudeYaw=" + AttitudeYaw +
                ", AttitudeRoll=" + AttitudeRoll +
                ", AttitudePitch=" + AttitudePitch +
                ", Armed=" + Armed +
                ", RcFastMode=" + RcFastMode +
                ", MagInitOk=" + MagInitOk +
                ", FlyMode=" + FlyMode +
                ", modeGps=" + modeGps +
                ", GpsNum=" + GpsNum +
                ", GpsFine=" + GpsFine +
                ", LowBat=" + LowBat +
                ", BatVal=" + BatVal +
                ", PTZadj=" + PTZadj +
                ", MagXYCalib=" + MagXYCalib +
                ", MagZCalib=" + MagZCalib +
                ", InsCalib=" + InsCalib +
                ", ForbidTakeOffSta=" + ForbidTakeOffSta +
                ", BaroInitOk=" + BaroInitOk +
                ", Takeoff=" + Takeoff +
                ", AutoLand=" + AutoLand +
                ", LandFinish=" + LandFinish +
                ", CurrOver=" + CurrOver +
                ", Photo=" + Photo +
                ", VideoOn=" + VideoOn +
                ", Camera=" + Camera +
                '}';
    }
}
