/*
 * Mutable holder for one control frame: four stick values, two trims and one int for each switch
 * or button. All fields are public and stay 0 until set.
 */
package com.valdelix.macrochip.mode;

/**
 * 子影控制数据 (cmd 0x01, 13 bytes), filled by SendHyControlThread every 200 ms
 */

public class LGControlHyBean {
    public int rocker1;
    public int rocker2;
    public int rocker3;
    public int rocker4;
    public int leftRightTrim;
    public int upDownTrim;
    public int ctrlPanel;
    public int display;
    public int goHome;
    public int stop;
    public int autoTakeoff;
    public int autoLand;
    public int lockUnlock;
    public int followMe;
    public int circleFly;
    public int popublicFly;
    public int gpsMode;
    public int video;
    public int magCor;
    public int VisionFollow;
    public int PTZ_V;
    public int PTZ_H;
    public LGControlHyBean() {
    }
}
