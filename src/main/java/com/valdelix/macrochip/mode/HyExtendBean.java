/*
 * Plain mutable holder of extension flags; all fields are public ints starting at 0.
 */
package com.valdelix.macrochip.mode;

/**
 * 子影扩展控制 (cmd 0x0B, 8 bytes)
 */

public class HyExtendBean {
    public int SkyFly;
    public int FarFly;
    public int SpiralFly;
    public int SportMode;
    public int ForbidTakeOff;
    public HyExtendBean() {
    }
}
