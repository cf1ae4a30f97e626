/*
 * Public holder of map settings. Camera1 to Camera8 are separate ints, while Weight, Limhigh and
 * Limdistance are 16-bit shorts, so values above 32767 do not fit them.
 */
package com.valdelix.macrochip.mode;

/**
 * 地图设置 (cmd 0x0A, 15 bytes); Weight carries the return-home altitude
 */

public class LGSettingBean {
    public int Camera1;
    public int Camera2;
    public int Camera3;
    public int Camera4;
    public int Camera5;
    public int Camera6;
    public int Camera7;
    public int Camera8;
    public short Weight;
    public int TransDist;
    public int Resolution;
    public int MagDec;
    public short Limhigh;
    public short Limdistance;
    public LGSettingBean() {
    }
}
