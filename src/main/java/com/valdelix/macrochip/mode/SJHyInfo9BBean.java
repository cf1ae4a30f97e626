/*
 * The fields are private, with getters and no setters, so nothing in this class assigns them. A
 * new instance reports 0 for each, far from the centre of 128. toString prints all four.
 */
package com.valdelix.macrochip.mode;

/**
 * 云台信息（0x1B）(功能字9B, id 3006): the remote's sticks, 0-255, centre about 128
 */

public class SJHyInfo9BBean {
    private int Thor;
    private int Yaw;
    private int Pitch;
    private int Roll;
    public SJHyInfo9BBean() {
    }

    public int getThor() {
        return Thor;
    }

    public int getYaw() {
        return Yaw;
    }

    public int getPitch() {
        return Pitch;
    }

    public int getRoll() {
        return Roll;
    }

    @Override
    public String toString() {
        return "SJHyInfo9BBean{" +
                "Thor=" + Thor +
                ", Yaw=" + Yaw +
                ", Pitch=" + Pitch +
                ", Roll=" + Roll +
                '}';
    }
}
