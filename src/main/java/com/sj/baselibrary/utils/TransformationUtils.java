package com.sj.baselibrary.utils;

import java.util.Locale;

/**
 * 单位换算和数值转字节。英制（单位 5）下距离、高度显示为英尺，速度用同一系数
 */
public class TransformationUtils {

    private static final float FEET_PER_METRE = 3.2808f;

    /**
     * Metres to feet (every caller labels the result "ft"; the speeds of unit 5 take the same
     * factor).
     */
    public static float toMPH(float v) {
        return v * FEET_PER_METRE;
    }

    /**
     * m/s to km/h.
     */
    public static float toKMH(float mps) {
        return mps * 3.6f;
    }

    /**
     * One decimal place.
     */
    public static String showFloat(float v) {
        return String.format(Locale.getDefault(), "%.1f", v);
    }

    /**
     * The format takes the value as its one %s, e.g. showFloat("%s m", 12.34f) gives "12.3 m".
     */
    public static String showFloat(String format, float v) {
        return String.format(format, showFloat(v));
    }

    /**
     * Little-endian, as the 0x68 protocol sends numbers.
     */
    public static byte[] intToBytes(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    public static int bytesToInt(byte[] b) {
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    /**
     * High byte first, as the 5A 55 protocol sends numbers (see the waypoint frame).
     */
    public static byte[] shortToByte(short v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }
}
