package com.sj.baselibrary.utils;

import java.util.Locale;

/**
 * Unit conversions for the displays and the byte orders of the two flight protocols: HACK_FLY
 * (68/58 frames) is little-endian, SJ (5A 55 frames) big-endian.
 */
public class TransformationUtils {

    /**
     * Metres to feet, the unit every "ft" label shows (also used for speeds under "mph").
     */
    public static float toMPH(float value) {
        return value * 3.2808f;
    }

    /**
     * Metres a second to kilometres an hour.
     */
    public static float toKMH(float value) {
        return value * 3.6f;
    }

    /**
     * One decimal, e.g. 12.34 gives "12.3".
     */
    public static String showFloat(float value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    /**
     * format holds one %s for the value with one decimal, e.g. ("%s m", 12.34f) gives "12.3 m".
     */
    public static String showFloat(String format, float value) {
        return String.format(format, showFloat(value));
    }

    /**
     * Four bytes of a HACK_FLY frame, little-endian.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int bytesToInt(byte[] bytes) {
        return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16 | (bytes[3] & 0xFF) << 24;
    }

    /**
     * Two bytes of an SJ frame, big-endian.
     */
    public static byte[] shortToByte(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
