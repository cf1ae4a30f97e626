/*
 * Pushes flight limits (distance, flight altitude, return altitude, novice mode) to the aircraft
 * over the app's TCP command channel. requestSet() sends the values saved in SettingSPUtils once,
 * and always uses the 19-byte frame. sendSetting() stores new values and starts a background
 * thread. That thread resends them every two seconds, up to five times, in a frame chosen by
 * protocol and drone type, until sendSuccess() is called. sendSuccess() then saves the values,
 * updates the map circle radius and posts TYPE_SETTING_PARAMS_SUCCESS on EventBus. sendSetting(),
 * sendSuccess() and the thread's exit check all synchronize on this object.
 */
package com.sj.baselibrary.utils;

import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.ProtocolEnum;
import com.sj.baselibrary.view.CustomMapView;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 下发设置的参数，如距离、高度、返航高度、新手飞行
 */
public class SendSettingParamsUtils {

    /**
     * Created on the first getInstance() call; all sending state below lives in this one shared
     * object.
     */
    private static SendSettingParamsUtils instance;

    /**
     * Values from the latest sendSetting() call; the retry thread reads them on each attempt and
     * sendSuccess() saves them.
     */
    private boolean isNovice;
    private int distance;
    private int altitude;
    private int returnAltitude;

    /**
     * Set by sendSuccess() and cleared by sendSetting(); the retry loop checks it before each send
     * and stops once it is true.
     */
    private boolean sendSuccess;

    /**
     * Read once at construction; selects the language byte in the 12-byte frames, 1 for Chinese
     * and 0 otherwise.
     */
    private final boolean chinese;
    private SettingSPUtils settingSPUtils;
    /**
     * Non-null while a retry thread is running; sendSetting() starts one only when this is null,
     * and the thread sets it back to null as it exits.
     */
    private SendSetThread sendSetThread;

    public static boolean isSetSave;

    /**
     * Distance last loaded by requestSet() or confirmed through sendSuccess(), returned by
     * getSettingDistance(); values sent but not yet confirmed do not change it.
     */
    private int settingDistance;

    public SendSettingParamsUtils() {
        chinese = AppUtils.isChinese();
        settingSPUtils = SettingSPUtils.getInstance();
    }

    /**
     * Sends the stored values once, with no retry and no wait for confirmation, whatever the
     * current protocol or drone type.
     */
    public void requestSet() {
        settingSPUtils.isNovice();
        int distance = settingSPUtils.getDistance();
        int flyAltitude = settingSPUtils.getFlyAltitude();
        int returnAltitude = settingSPUtils.getReturnAltitude();
        settingDistance = distance;
        // The map circle is capped at 300: a stored distance of 500 gives 300, one of 120 gives
        // 120.
        CustomMapView.CIRCLE_RADIUS = Math.min(distance, 300);
        String logStr = String.format(Locale.ENGLISH, "初始化设置参数: 飞行距离=%d，飞行高度=%d，返航高度=%d", distance, flyAltitude, returnAltitude);
        LogRecordUtils.addLog(logStr);
        LogUtils.d(logStr);

        // Three fixed header bytes, then the settings block from convertSetInfo copied in at
        // offset 3, then a checksum in byte 18.
        byte[] controlBytes = new byte[19];
        controlBytes[0] = (byte) 0x68;
        controlBytes[1] = (byte) 0x0A;
        controlBytes[2] = (byte) 0x0F;
        LGSettingBean lgSettingBean = new LGSettingBean();
        lgSettingBean.Camera1 = 0;
        lgSettingBean.Camera2 = 0;
        lgSettingBean.Camera3 = 0;
        lgSettingBean.Camera4 = 0;
        lgSettingBean.Camera5 = 0;
        lgSettingBean.Camera6 = 0;
        lgSettingBean.Camera7 = 0;
        lgSettingBean.Camera8 = 0;
        // Return altitude goes in the Weight slot and flight altitude in Limhigh; values above
        // 32767 wrap when cast to short. The distance limit here is the fixed 4000, not the stored
        // distance.
        lgSettingBean.Weight = (short) returnAltitude;
        lgSettingBean.TransDist = 0;
        lgSettingBean.Resolution = 0;
        lgSettingBean.MagDec = 0;
        lgSettingBean.Limhigh = (short) flyAltitude;
        lgSettingBean.Limdistance = 4000;
        byte[] flight = LGDataUtils.convertSetInfo(lgSettingBean);
        System.arraycopy(flight, 0, controlBytes, 3, flight.length);
        // Checksum is the XOR of bytes 1 through 17; the first header byte is left out.
        controlBytes[18] = (byte) (controlBytes[1] ^ controlBytes[2] ^ controlBytes[3] ^ controlBytes[4] ^ controlBytes[5] ^ controlBytes[6] ^ controlBytes[7] ^ controlBytes[8] ^ controlBytes[9] ^ controlBytes[10] ^ controlBytes[11] ^ controlBytes[12] ^ controlBytes[13] ^ controlBytes[14] ^ controlBytes[15] ^ controlBytes[16] ^ controlBytes[17]);
        SJBaseApplication.getInstance().writeTCPCmd(controlBytes);
    }

    /**
     * Retry worker: at most five sends, two seconds apart, each built from the field values
     * current at that moment.
     */
    private class SendSetThread extends Thread {
        @Override
        public void run() {
            // i counts this thread's attempts only. A sendSetting() call while it runs replaces
            // the values but does not reset i, so the new values get only the attempts that are
            // left.
            for (int i = 0; ; i++) {
                // The loop ends and clears the reference under the lock that sendSetting() takes,
                // so a call at the end either is sent by this loop or starts a new thread.
                // Clearing the reference also makes a later sendSuccess() return without saving.
                synchronized (SendSettingParamsUtils.this) {
                    if (i >= 5 || sendSuccess) {
                        sendSetThread = null;
                        return;
                    }
                }
                byte[] controlBytes;
                // Frame choice order: HACK_FLY protocol first, then DRONE_TYPE 2, then the default
                // 12-byte layout.
                if (SJBaseApplication.protocol == ProtocolEnum.HACK_FLY) {
                    controlBytes = new byte[19];
                    controlBytes[0] = (byte) 0x68;
                    controlBytes[1] = (byte) 0x0A;
                    controlBytes[2] = (byte) 0x0F;
                    LGSettingBean lgSettingBean = new LGSettingBean();
                    lgSettingBean.Camera1 = 0;
                    lgSettingBean.Camera2 = 0;
                    lgSettingBean.Camera3 = 0;
                    lgSettingBean.Camera4 = 0;
                    lgSettingBean.Camera5 = 0;
                    lgSettingBean.Camera6 = 0;
                    lgSettingBean.Camera7 = 0;
                    lgSettingBean.Camera8 = 0;
                    lgSettingBean.Weight = (short) returnAltitude;
                    lgSettingBean.TransDist = 0;
                    lgSettingBean.Resolution = 0;
                    lgSettingBean.MagDec = 0;
                    // Unlike requestSet(), the distance limit here is the distance passed to
                    // sendSetting().
                    lgSettingBean.Limhigh = (short) altitude;
                    lgSettingBean.Limdistance = (short) distance;
                    byte[] flight = LGDataUtils.convertSetInfo(lgSettingBean);

                    System.arraycopy(flight, 0, controlBytes, 3, flight.length);
                    controlBytes[18] = (byte) (controlBytes[1] ^ controlBytes[2] ^ controlBytes[3] ^ controlBytes[4] ^ controlBytes[5] ^ controlBytes[6] ^ controlBytes[7] ^ controlBytes[8] ^ controlBytes[9] ^ controlBytes[10] ^ controlBytes[11] ^ controlBytes[12] ^ controlBytes[13] ^ controlBytes[14] ^ controlBytes[15] ^ controlBytes[16] ^ controlBytes[17]);
                } else if (SJBaseApplication.DRONE_TYPE == 2) {
                    // Four fixed header bytes, then altitude, distance and return altitude as two
                    // bytes each, the language flag, and a checksum in byte 11 over bytes 2
                    // through 10.
                    controlBytes = new byte[12];
                    controlBytes[0] = (byte) 0x5A;
                    controlBytes[1] = (byte) 0x55;
                    controlBytes[2] = (byte) 0x08;
                    controlBytes[3] = (byte) 0x08;
                    byte[] altitudeBytes = TransformationUtils.shortToByte((short) altitude);
                    controlBytes[4] = altitudeBytes[0];
                    controlBytes[5] = altitudeBytes[1];

                    byte[] distanceBytes = TransformationUtils.shortToByte((short) distance);
                    controlBytes[6] = distanceBytes[0];
                    controlBytes[7] = distanceBytes[1];

                    byte[] returnAltitudeBytes = TransformationUtils.shortToByte((short) returnAltitude);
                    controlBytes[8] = returnAltitudeBytes[0];
                    controlBytes[9] = returnAltitudeBytes[1];

                    if (chinese) {
                        controlBytes[10] = (byte) 1;
                    } else {
                        controlBytes[10] = (byte) 0;
                    }

                    controlBytes[11] = (byte) (controlBytes[2] ^ controlBytes[3] ^ controlBytes[4] ^ controlBytes[5] ^ controlBytes[6] ^ controlBytes[7] ^ controlBytes[8] ^ controlBytes[9] ^ controlBytes[10]);
                } else {
                    // Default layout: altitude, halved distance and return altitude are single
                    // bytes, so only their low 8 bits are sent; an altitude of 300 becomes 44.
                    controlBytes = new byte[12];
                    controlBytes[0] = (byte) 0x5A;
                    controlBytes[1] = (byte) 0x55;
                    controlBytes[2] = (byte) 0x08;
                    controlBytes[3] = (byte) 0x06;
                    controlBytes[4] = (byte) altitude;
                    // The halved distance is capped: -6 as an unsigned byte is 250, so distance
                    // 600 (half 300) sends 250, while distance 400 sends 200.
                    if (distance / 2 > 250) {
                        controlBytes[5] = (byte) -6;
                    } else {
                        controlBytes[5] = (byte) (distance / 2);
                    }
                    controlBytes[6] = (byte) returnAltitude;
                    // Only this default layout carries the novice flag; the HACK_FLY and
                    // DRONE_TYPE 2 frames ignore isNovice.
                    if (isNovice) {
                        controlBytes[7] = (byte) 0x2F;
                    } else {
                        controlBytes[7] = (byte) 0x20;
                    }
                    if (chinese) {
                        controlBytes[8] = (byte) 1;
                    } else {
                        controlBytes[8] = (byte) 0;
                    }

                    // The full distance follows again as two bytes in 9 and 10, so values over 255
                    // still reach the aircraft even though byte 5 holds only the halved, capped
                    // value.
                    byte[] distanceShort = TransformationUtils.shortToByte((short) distance);
                    controlBytes[9] = distanceShort[0];
                    controlBytes[10] = distanceShort[1];
                    controlBytes[11] = (byte) (controlBytes[2] ^ controlBytes[3] ^ controlBytes[4] ^ controlBytes[5] ^ controlBytes[6] ^ controlBytes[7] ^ controlBytes[8] ^ controlBytes[9] ^ controlBytes[10]);
                }
                SJBaseApplication.getInstance().writeTCPCmd(controlBytes);

                String logStr = String.format(Locale.ENGLISH, "设置参数: 飞行距离=%d，飞行高度=%d，返航高度=%d", distance, altitude, returnAltitude);
                LogRecordUtils.addLog(logStr);

                // An interrupt is only logged and the loop goes on to the next attempt; the thread
                // ends only through the check at the top of the loop.
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    LogUtils.e(e);
                }
            }
        }
    }

    /**
     * Records new values and clears the success flag. It starts a retry thread only if none is
     * running; otherwise the running thread picks up the new values on its next attempt.
     */
    public synchronized void sendSetting(boolean isNovice, int distance, int altitude, int returnAltitude) {
        sendSuccess = false;
        this.isNovice = isNovice;
        this.distance = distance;
        this.altitude = altitude;
        this.returnAltitude = returnAltitude;
        if (sendSetThread == null) {
            sendSetThread = new SendSetThread();
            sendSetThread.start();
        }
    }

    /**
     * Ignored when no retry thread is running, for example a confirmation that arrives after all
     * five attempts have ended. Otherwise it stops the loop, saves all four values under the
     * current drone type, updates the map radius and posts the success event.
     */
    public synchronized void sendSuccess() {
        if (null == sendSetThread) {
            return;
        }
        sendSuccess = true;
        settingDistance = distance;

        settingSPUtils.setNovice(isNovice);
        settingSPUtils.setDistance(distance);
        settingSPUtils.setFlyAltitude(altitude);
        settingSPUtils.setReturnAltitude(returnAltitude);
        CustomMapView.CIRCLE_RADIUS = Math.min(distance, 300);
        EventBus.getDefault().post(new EventMessage(EventMessage.TYPE_SETTING_PARAMS_SUCCESS));
    }

    public int getSettingDistance() {
        return settingDistance;
    }

    /**
     * Creates the shared instance on the first call, which is also when the language flag is read.
     */
    public static SendSettingParamsUtils getInstance() {
        if (instance == null) {
            instance = new SendSettingParamsUtils();
        }
        return instance;
    }
}
