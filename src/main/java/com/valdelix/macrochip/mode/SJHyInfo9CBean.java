/*
 * Public int fields for one status frame: distance, obstacle warning, battery and remote levels,
 * limits and mode flags. No value is scaled here, so readers apply the units themselves.
 */
package com.valdelix.macrochip.mode;

/**
 * 云台信息（0x1C）(功能字9C, id 3003); BatVal in 1/100 V, BatPer and RmoteVol in percent
 */

public class SJHyInfo9CBean {
    public int Distance;
    public int OAWarn;
    public int OADis;
    /**
     * With RmoteVol, a raw percent: 75 means 75 percent.
     */
    public int BatPer;
    /**
     * Hundredths of a volt: 1150 is 11.50 V.
     */
    public int BatVal;
    public int BatLegal;
    public int RmoteVol;
    public int RtlSetp;
    public int IndoorMode;
    public int HeighLimt;
    public int DistanceLimit;
    public int FarFlySta;
    public int SkyFlySta;
    public int SpiralSta;
    public int ZoomInOut;
    public int MagNeedCal;
    public int MagInterference;
    public int SportMode;
    public SJHyInfo9CBean() {
    }
    /**
     * Lists every field in declaration order so one log line shows the whole frame.
     */
    @Override
    public String toString() {
        return "SJHyInfo9CBean{" +
                "Distance=" + Distance +
                ", OAWarn=" + OAWarn +
                ", OADis=" + OADis +
                ", BatPer=" + BatPer +
                ", BatVal=" + BatVal +
                ", BatLegal=" + BatLegal +
                ", RmoteVol=" + RmoteVol +
                ", RtlSetp=" + RtlSetp +
                ", IndoorMode=" + IndoorMode +
                ", HeighLimt=" + HeighLimt +
                ", DistanceLimit=" + DistanceLimit +
                ", FarFlySta=" + FarFlySta +
                ", SkyFlySta=" + SkyFlySta +
                ", SpiralSta=" + SpiralSta +
                ", ZoomInOut=" + ZoomInOut +
                ", MagNeedCal=" + MagNeedCal +
                ", MagInterference=" + MagInterference +
                ", SportMode=" + SportMode +
                '}';
    }
}
