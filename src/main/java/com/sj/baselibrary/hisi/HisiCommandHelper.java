/*
 * Encodes device operations as UDP datagrams with a fixed header. Each public method pairs an
 * operation with a type byte and an argument layout. A few private builders fill the array and
 * write it through BaseApplication, and the resending builders also register it with
 * SendDataManager, keyed by the type byte. sendBitrate, sendSystemTime, sendGetFileList and
 * sendGetFileInfo write once with no retry. Single-byte arguments keep only their low 8 bits.
 * Four-byte arguments go most significant byte first, except in sendSystemTime, which writes each
 * field least significant first.
 */
package com.sj.baselibrary.hisi;

import android.text.TextUtils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.LogRecordUtils;

import java.util.Date;

/**
 * Builds UDP commands. Each starts with FF 35 19 0A, followed by a type byte and its arguments.
 * sendMode, sendMode4byte and sendRecordMode hand each command to SendDataManager, which resends it
 * until the reply of the same type arrives.
 */
public class HisiCommandHelper {

    /**
     * Checks only the first three header bytes, not the fourth (0x0A). data must hold at least
     * three bytes or the array access throws.
     */
    public static boolean isHisiData(byte[] data) {
        return data[0] == (byte) 0xFF && data[1] == (byte) 0x35 && data[2] == (byte) 0x19;
    }

    /**
     * The time argument only goes into the log line; the packet itself is the bare header plus
     * type 0x02.
     */
    public static void getSensor(int time) {
        LogRecordUtils.addLog("请求Sensor 次数" + time);
        sendMode(0x02);
    }

    public static void getFileNumbers(int mode) {
        sendMode(0x26, mode);
    }


    /**
     * Sends a 14-byte packet with one mode byte and two four-byte indexes. It is written once and
     * not queued for resending.
     */
    public static void getFileList(int mode, int fileStart, int fileEnd) {
        sendGetFileList(0x27, mode, fileStart, fileEnd);
    }

    /**
     * Both file commands go through sendGetFileInfo and differ only in the type byte: 0x29 here
     * and 0x25 in getFileInfo. A null or empty name sends nothing.
     */
    public static void deleteFile(String fileName) {
        sendGetFileInfo(0x29 , fileName);
    }

    public static void getFileInfo(String fileName) {
        sendGetFileInfo(0x25 , fileName);
    }

    /**
     * mode is sent as one byte and wb as four bytes, most significant first, giving a 10-byte
     * packet.
     */
    public static void setWb(int mode, int wb) {
        sendMode4byte(0x07, mode, wb);
    }

    public static void getWb() {
        sendMode(0x08);
    }

    public static void setContrast(int contrast) {
        sendMode(0x09, contrast);
    }

    public static void getContrast() {
        sendMode(0x0A);
    }

    public static void setSaturation(int saturation) {
        sendMode(0x0B, saturation);
    }

    public static void getSaturation() {
        sendMode(0x0C);
    }

    public static void setSharpen(int mode, int sharpen) {
        sendMode4byte(0x0D, mode, sharpen);
    }

    public static void getSharpen() {
        sendMode(0x0E);
    }

    public static void setLuma(int luma) {
        sendMode(0x0F, luma);
    }

    public static void getLuma() {
        sendMode(0x10);
    }

    /**
     * Both mode and zoom are cut to one byte each, giving a seven-byte packet.
     */
    public static void setZoom(int mode, int zoom) {
        sendMode(0x20, mode, zoom);
    }

    public static void getZoom() {
        sendMode(0x21);
    }

    public static void setPhotoMode(int photoMode, int photoMultiTime) {
        sendMode( 0x17, photoMode, photoMultiTime);
    }

    public static void getPhotoMode() {
        sendMode(0x18);
    }

    /**
     * Only brightness takes four bytes; recordMode and zFilterStatus are one byte each.
     */
    public static void setRecordMode(int recordMode, int zFilterStatus, int brightness) {
        sendRecordMode(0x1C, recordMode, zFilterStatus, brightness);
    }

    public static void getRecordMode() {
        sendMode(0x1D);
    }

    public static void photoSingle(int number) {
        sendMode(0x3D, number);
    }

    public static void photoMulti(int number) {
        sendMode(0x3E, number);
    }

    public static void recordPhoto(int number) {
        sendMode(0x24, number);
    }

    /**
     * Start and stop are separate type bytes, 0x22 and 0x23, and neither carries an argument.
     */
    public static void record(boolean start) {
        if (start) {
            sendMode(0x22);
        } else {
            sendMode(0x23);
        }
    }

    public static void recordResolution(int mode) {
        sendMode( 0x1E, mode);
    }

    public static void getRecordResolution() {
        sendMode(0x1F);
    }

    public static void setAntiShake(int antiShake) {
        sendMode(0x2C, antiShake);
    }

    public static void getAntiShake() {
        sendMode(0x2D);
    }

    public static void formatSD() {
        sendMode(0x11);
    }

    public static void testPhoto(int count) {
        sendMode(0xF0, count);
    }



    /**
     * Same bytes as sendMode(0x2E), but not handed over for resending.
     */
    public static void getSDInfo() {
        byte[] cmd = new byte[5];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x35;
        cmd[2] = (byte) 0x19;
        cmd[3] = (byte) 0x0A;
        cmd[4] = (byte) 0x2E;
        BaseApplication.getInstance().writeUDPCmd(cmd);
    }


    public static void setWifiChannel(int channel) {
        sendMode( 0x4B, channel);
    }

    public static void getWifiChannel() {
        sendMode(0x4A);
    }

    /**
     * Writes the packet at once, then passes the same array to SendDataManager keyed by the type
     * byte; the array is not touched afterwards.
     */
    private static void sendMode(int type) {

        byte[] cmd = new byte[5];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x35;
        cmd[2] = (byte) 0x19;
        cmd[3] = (byte) 0x0A;
        cmd[4] = (byte) type;
        BaseApplication.getInstance().writeUDPCmd(cmd);

        SendDataManager.getInstance().addMessage(cmd, type);
    }

    /**
     * The cast keeps only the low 8 bits of value: 300 (0x12C) goes out as 0x2C, and -1 as 0xFF.
     */
    private static void sendMode(int type, int value) {
        byte[] cmd = new byte[6];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x35;
        cmd[2] = (byte) 0x19;
        cmd[3] = (byte) 0x0A;
        cmd[4] = (byte) type;
        cmd[5] = (byte) value;
        BaseApplication.getInstance().writeUDPCmd(cmd);

        SendDataManager.getInstance().addMessage(cmd, type);
    }

    private static void sendMode(int type, int value, int value2) {
        byte[] cmd = new byte[7];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x35;
        cmd[2] = (byte) 0x19;
        cmd[3] = (byte) 0x0A;
        cmd[4] = (byte) type;
        cmd[5] = (byte) value;
        cmd[6] = (byte) value2;
        BaseApplication.getInstance().writeUDPCmd(cmd);

        SendDataManager.getInstance().addMessage(cmd, type);
    }

    /**
     * Packs value into four bytes, most significant first, so 1000000 (0x000F4240) becomes 00 0F
     * 42 40. Unlike the sendMode variants it is only written, not queued for resending.
     */
    private static void sendBitrate(int type, int value) {
        byte[] cmd = new byte[9];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x35;
        cmd[2] = (byte) 0x19;
        cmd[3] = (byte) 0x0A;
        cmd[4] = (byte) type;

        // For a negative value the masked top byte shifts with sign extension. The byte cast keeps
        // just the low 8 bits, so the result is still the top byte.
        cmd[5] = (byte) ((0xFF000000 & value) >> 24);
        cmd[6] = (byte) ((0x00FF0000 & value) >> 16);
        cmd[7] = (byte) ((0x0000FF00 & value) >> 8);
        cmd[8] = (byte) ((0x000000FF & value) >> 0);

        BaseApplication.getInstance().writeUDPCmd(cmd);
    }

    /**
     * Layout is header, type, one byte for value, then value2 as four bytes most significant
     * first, ten bytes in all.
     */
    private static void sendMode4byte(int type, int value, int value2) {
        byte[] cmd = new byte[10];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x35;
        cmd[2] = (byte) 0x19;
        cmd[3] = (byte) 0x0A;
        cmd[4] = (byte) type;
        cmd[5] = (byte) value;
        cmd[6] = (byte) ((0xFF000000 & value2) >> 24);
        cmd[7] = (byte) ((0x00FF0000 & value2) >> 16);
        cmd[8] = (byte) ((0x0000FF00 & value2) >> 8);
        cmd[9] = (byte) ((0x000000FF & value2) >> 0);
        BaseApplication.getInstance().writeUDPCmd(cmd);

        SendDataManager.getInstance().addMessage(cmd, type);
    }

    /**
     * Eleven bytes: the type, then recordMode and zFilterStatus as single bytes, then brightness
     * as four bytes most significant first.
     */
    private static void sendRecordMode(int type, int recordMode, int zFilterStatus, int brightness) {
        byte[] cmd = new byte[11];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x35;
        cmd[2] = (byte) 0x19;
        cmd[3] = (byte) 0x0A;
        cmd[4] = (byte) type;
        cmd[5] = (byte) recordMode;
        cmd[6] = (byte) zFilterStatus;
        cmd[7] = (byte) ((0xFF000000 & brightness) >> 24);
        cmd[8] = (byte) ((0x00FF0000 & brightness) >> 16);
        cmd[9] = (byte) ((0x0000FF00 & brightness) >> 8);
        cmd[10] = (byte) ((0x000000FF & brightness) >> 0);
        BaseApplication.getInstance().writeUDPCmd(cmd);
        SendDataManager.getInstance().addMessage(cmd, type);
    }

    /**
     * Reads the current date and time in the default time zone and sends seven four-byte fields
     * after type 0x03: year, month, day, weekday, hour, minute and second. It is written once with
     * no retry.
     */
    public static void sendSystemTime() {
        Date date = new Date();
        // Date.getYear counts from 1900 and getMonth from 0, so both are shifted to calendar
        // values. getDay gives 0 for Sunday through 6 for Saturday and is sent unchanged.
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int weekday = date.getDay();
        int hour = date.getHours();
        int mins = date.getMinutes();
        int second = date.getSeconds();
        byte[] time = new byte[28];
        // Each field is stored least significant byte first, the reverse of the other builders; an
        // hour of 13 becomes 0D 00 00 00.
        time[0] = (byte) (year & 0xFF);
        time[1] = (byte) ((year & 0xFF00) >> 8);
        time[2] = (byte) ((year & 0xFF0000) >> 16);
        time[3] = (byte) ((year & 0xFF000000) >> 24);
        time[4] = (byte) (month & 0xFF);
        time[5] = (byte) ((month & 0xFF00) >> 8);
        time[6] = (byte) ((month & 0xFF0000) >> 16);
        time[7] = (byte) ((month & 0xFF000000) >> 24);
        time[8] = (byte) (day & 0xFF);
        time[9] = (byte) ((day & 0xFF00) >> 8);
        time[10] = (byte) ((day & 0xFF0000) >> 16);
        time[11] = (byte) ((day & 0xFF000000) >> 24);
        time[12] = (byte) (weekday & 0xFF);
        time[13] = (byte) ((weekday & 0xFF00) >> 8);
        time[14] = (byte) ((weekday & 0xFF0000) >> 16);
        time[15] = (byte) ((weekday & 0xFF000000) >> 24);
        time[16] = (byte) (hour & 0xFF);
        time[17] = (byte) ((hour & 0xFF00) >> 8);
        time[18] = (byte) ((hour & 0xFF0000) >> 16);
        time[19] = (byte) ((hour & 0xFF000000) >> 24);
        time[20] = (byte) (mins & 0xFF);
        time[21] = (byte) ((mins & 0xFF00) >> 8);
        time[22] = (byte) ((mins & 0xFF0000) >> 16);
        time[23] = (byte) ((mins & 0xFF000000) >> 24);
        time[24] = (byte) (second & 0xFF);
        time[25] = (byte) ((second & 0xFF00) >> 8);
        time[26] = (byte) ((second & 0xFF0000) >> 16);
        time[27] = (byte) ((second & 0xFF000000) >> 24);

        // The packet is 33 bytes: the five header and type bytes, then the 28 time bytes copied
        // from offset 5.
        byte[] cmd = new byte[33];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x35;
        cmd[2] = (byte) 0x19;
        cmd[3] = (byte) 0x0A;
        cmd[4] = (byte) 0x03;
        for (int i = 0; i < 28; i++) {
            cmd[5 + i] = time[i];
        }
        BaseApplication.getInstance().writeUDPCmd(cmd);
    }


    /**
     * fileStart goes into bytes 6 to 9 and fileEnd into bytes 10 to 13, each most significant
     * first; a start of 260 (0x104) is written as 00 00 01 04.
     */
    private static void sendGetFileList(int type, int mode, int fileStart,
                                        int fileEnd) {
        byte[] cmd = new byte[14];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x35;
        cmd[2] = (byte) 0x19;
        cmd[3] = (byte) 0x0A;
        cmd[4] = (byte) type;
        cmd[5] = (byte) mode;
        cmd[6] = (byte) ((fileStart & 0xFF000000) >> 24);
        cmd[7] = (byte) ((fileStart & 0x00FF0000) >> 16);
        cmd[8] = (byte) ((fileStart & 0x0000FF00) >> 8);
        cmd[9] = (byte) ((fileStart & 0x000000FF) >> 0);

        cmd[10] = (byte) ((fileEnd & 0xFF000000) >> 24);
        cmd[11] = (byte) ((fileEnd & 0x00FF0000) >> 16);
        cmd[12] = (byte) ((fileEnd & 0x0000FF00) >> 8);
        cmd[13] = (byte) ((fileEnd & 0x000000FF) >> 0);
        BaseApplication.getInstance().writeUDPCmd(cmd);
    }

    /**
     * No length or terminator is written. The name bytes run from offset 5 to the end of the
     * packet, so the packet length marks where the name ends.
     */
    private static void sendGetFileInfo(int type, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        // getBytes uses the platform default charset (UTF-8 on Android), so a name with non-ASCII
        // characters takes more bytes than characters.
        byte[] bytes = fileName.getBytes();

        byte[] cmd = new byte[5 + bytes.length];
        cmd[0] = (byte) 0xFF;
        cmd[1] = (byte) 0x35;
        cmd[2] = (byte) 0x19;
        cmd[3] = (byte) 0x0A;
        cmd[4] = (byte) type;

        for (int i = 0; i < bytes.length; i++) {
            cmd[5+i] = bytes[i];
        }

        BaseApplication.getInstance().writeUDPCmd(cmd);
    }

}
