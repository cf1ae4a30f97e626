package com.sj.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Parses the drone's frames and hands each to AnalysisListener.data on the main thread, with the
 * type code the listeners switch on. The bytes handed on are the payload, its first field at index
 * 0, except for type 6044, which gets the whole frame.
 * <p>
 * HACK_FLY, 58 id len payload xor (xor of id, len and payload): 8B flight state 3001, 8C GPS 3002,
 * 9C status 3003, 9B sticks 3006, 9D position 3008, BF 4042; a reply to a 68 command carries the
 * command's id with bit 7 set, as the firmware replies FE and FD do: 84 waypoint 3004, 8A settings
 * 3005 (the reply to getHyDroneInfo, with the drone's identity). The home point reply keeps the
 * command's id 0C (8C is the GPS frame): 3009. FE and FD go whole to HackFlyUpgradeUtils.
 * <p>
 * SJ, 5A 55 len cmd payload xor (len counts cmd and payload; xor of len, cmd and payload): 04 the
 * reply to getSjDroneInfo (identity), 08 settings 3005, 31 to 37 and 41 the telemetry 4031 to 4037
 * and 4041.
 * <p>
 * Gimbal and relay module, FF 53 54 cmd payload: 53 channel strengths 6044, 4A channel 6043, 4B
 * channel set 6042 (the camera's channel command numbers), 11 gimbal ready 4038, 12 gimbal
 * calibration 4039, 13 gimbal angle 4040, 22 Wi-Fi password set.
 */
public final class AnalysisUtils {

    /**
     * id, type, shortest payload the listener reads.
     */
    private static final int[][] HACK_FLY_TYPES = {{0x8B, 3001, 0}, {0x8C, 3002, 0}, {0x9C, 3003, 0},
            {0x84, 3004, 1}, {0x8A, 3005, 0}, {0x9B, 3006, 0}, {0x9D, 3008, 0}, {0x0C, 3009, 0},
            {0xBF, 4042, 0}};
    private static final int[][] SJ_TYPES = {{0x08, 3005, 0}, {0x31, 4031, 1}, {0x32, 4032, 1},
            {0x33, 4033, 8}, {0x34, 4034, 8}, {0x35, 4035, 2}, {0x36, 4036, 2}, {0x37, 4037, 6},
            {0x41, 4041, 1}};
    private static final int[][] PTZ_TYPES = {{0x53, 6044, 0}, {0x4A, 6043, 1}, {0x4B, 6042, 1},
            {0x11, 4038, 1}, {0x12, 4039, 1}, {0x13, 4040, 1}};

    private static final int HACK_FLY_SETTINGS_REPLY = 0x8A;
    private static final int SJ_IDENTITY = 0x04;
    private static final int PTZ_STRENGTH = 0x53;
    private static final int PTZ_WIFI_PASSWORD = 0x22;
    /**
     * Text fields of the identity replies: [from, to) in the payload, padded with zeros or spaces.
     * HACK_FLY: firmware name, version (as the firmware files name them), model tag, RC version,
     * drone id. SJ: byte 0 bit 0 set when the drone takes the lock command, then name, version, id.
     */
    private static final int[] HY_FIELDS = {0, 12, 24, 32, 44, 56};
    private static final int[] SJ_FIELDS = {1, 13, 25, 37};

    private AnalysisUtils() {
    }

    public static boolean sjCheck(byte[] frame) {
        return frame != null && frame.length >= 5 && frame[0] == 0x5A && frame[1] == 0x55
                && frame.length == ObjectUtils.toInt(frame[2]) + 4
                && xor(frame, 2, frame.length - 1) == frame[frame.length - 1];
    }

    public static void sjrc(AnalysisListener listener, byte[] frame) {
        int cmd = ObjectUtils.toInt(frame[3]);
        byte[] payload = Arrays.copyOfRange(frame, 4, frame.length - 1);
        if (cmd == SJ_IDENTITY && payload.length >= SJ_FIELDS[SJ_FIELDS.length - 1]) {
            SJBaseApplication.supportLockFunction = (payload[0] & 0x01) != 0;
            SJBaseApplication.sjDroneInfo = text(payload, SJ_FIELDS[0], SJ_FIELDS[1]);
            SJBaseApplication.sjDroneVersion = text(payload, SJ_FIELDS[1], SJ_FIELDS[2]);
            SJBaseApplication.sjDroneID = text(payload, SJ_FIELDS[2], SJ_FIELDS[3]);
            return;
        }
        deliver(listener, SJ_TYPES, cmd, payload);
    }

    public static void hackFly(AnalysisListener listener, byte[] frame) {
        if (frame == null || frame.length < 4 || frame[0] != 0x58
                || frame.length != ObjectUtils.toInt(frame[2]) + 4
                || xor(frame, 1, frame.length - 1) != frame[frame.length - 1]) {
            LogUtils.d("hackFly: bad frame", ObjectUtils.bytesToHexString(frame));
            return;
        }
        int id = ObjectUtils.toInt(frame[1]);
        if (id == 0xFE || id == 0xFD) {
            new Handler(Looper.getMainLooper()).post(() -> HackFlyUpgradeUtils.getInstance().onResult(frame));
            return;
        }
        byte[] payload = Arrays.copyOfRange(frame, 3, frame.length - 1);
        if (id == HACK_FLY_SETTINGS_REPLY && payload.length >= HY_FIELDS[HY_FIELDS.length - 1]) {
            SJBaseApplication.hyDroneInfo = text(payload, HY_FIELDS[0], HY_FIELDS[1]);
            SJBaseApplication.hyDroneVersion = text(payload, HY_FIELDS[1], HY_FIELDS[2]);
            SJBaseApplication.lgDroneType = text(payload, HY_FIELDS[2], HY_FIELDS[3]);
            SJBaseApplication.hyRcVersion = text(payload, HY_FIELDS[3], HY_FIELDS[4]);
            SJBaseApplication.hyDroneID = text(payload, HY_FIELDS[4], HY_FIELDS[5]);
        }
        deliver(listener, HACK_FLY_TYPES, id, payload);
    }

    public static void ptz(AnalysisListener listener, byte[] frame) {
        if (frame == null || frame.length < 5) {
            return;
        }
        int cmd = ObjectUtils.toInt(frame[3]);
        if (cmd == PTZ_STRENGTH) {
            deliver(listener, PTZ_TYPES, cmd, frame);
        } else if (cmd == PTZ_WIFI_PASSWORD) {
            // FF 53 54 22 01 password, as setWifiPassword sends it
            SJBaseApplication.wifiPassword = text(frame, 5, frame.length);
        } else {
            deliver(listener, PTZ_TYPES, cmd, Arrays.copyOfRange(frame, 4, frame.length));
        }
    }

    private static void deliver(AnalysisListener listener, int[][] types, int id, byte[] data) {
        for (int[] type : types) {
            if (type[0] == id) {
                if (listener != null && data.length >= type[2]) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.data(type[1], data));
                }
                return;
            }
        }
        LogUtils.d("no listener type for", Integer.toHexString(id));
    }

    private static byte xor(byte[] frame, int from, int to) {
        byte check = 0;
        for (int i = from; i < to; i++) {
            check ^= frame[i];
        }
        return check;
    }

    private static String text(byte[] data, int from, int to) {
        return new String(data, from, to - from, StandardCharsets.US_ASCII).trim();
    }
}
