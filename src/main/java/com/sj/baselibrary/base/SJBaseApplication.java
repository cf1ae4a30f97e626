/*
 * Application subclass that holds app-wide drone state in public static fields and talks to the
 * connected drone. onCreate stores the singleton that every static command helper uses, so those
 * helpers only work once the application has been created. Incoming TCP packets decide which
 * protocol is in use and are cut into frames for AnalysisUtils. UDP packets go to the Hisi
 * observer or the gimbal parser. Each command helper builds a byte frame and sends it through
 * writeUDPCmd or writeTCPCmd. The first packet that arrives while a device is present may start
 * the stream keep-alive thread.
 */
package com.sj.baselibrary.base;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.photoalbum.entity.Setting;
import com.photoalbum.usb.UsbAlbumManager;
import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.hisi.HisiDataObserver;
import com.sj.baselibrary.live.kwai.KwaiManager;
import com.sj.baselibrary.model.ProtocolEnum;
import com.sj.baselibrary.music.MusicUtils;
import com.sj.baselibrary.remote.model.UserBean;
import com.sj.baselibrary.thread.SendStreamThread;
import com.sj.baselibrary.utils.AnalysisUtils;
import com.sj.baselibrary.utils.SJBinUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.UserSPUtils;
import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.ExternalDevType;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.connect.image.RemoteImageHelper;
import com.valdelix.baselibrary.connect.usb.UsbWriteCommands;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import java.util.Locale;

public class SJBaseApplication extends BaseApplication {

    /**
     * Set by onTcpReceiveData from the shape of each TCP packet; setPTZData picks its frame layout
     * from it.
     */
    public static ProtocolEnum protocol = ProtocolEnum.HACK_FLY;

    /**
     * Three states: null means not yet known, and isSupportRelay treats null as false.
     */
    public static Boolean supportRelay = null;
    public static boolean supportResolutionChange = false;
    public static boolean supportLockFunction = false;

    public static String hyDroneID;
    public static String hyDroneVersion;
    public static String hyDroneInfo;
    public static String sjDroneID;

    public static String sjDroneVersion;
    public static String lgDroneType = "";
    public static String wifiPassword;
    public static String ptzVersion;
    public static String relayVersion,relayFirmwareVersion;
    public static int showFirmwareVersion = 0;
    public static String sjDroneInfo,hyRcVersion;

    public static int BRIGHTNESS_WITH_VALUE = 128;
    public static int CONTRAST_WITH_VALUE = 128;
    public static int SATURATION_WITH_VALUE = 128;


    /**
     * Gimbal trims run from PTZ_MIN_TRIM to PTZ_MAX_TRIM, with 128 as the centre that resetPTZ
     * restores; setPTZTrim sends them as single bytes.
     */
    public static int PTZ_PITCH_TRIM = 128;
    public static int PTZ_ROLL_TRIM = 128;

    public static final int PTZ_MIN_TRIM = 0;
    public static final int PTZ_MAX_TRIM = 255;


    public static int PTZ_TRIM_VALUE = 5;
    public static int DRONE_TYPE = -1;

    public static String SENSOR = "";


    public static boolean isStream = false;
    private SendStreamThread sendStreamThread;
    /**
     * Null until onCreate runs; getInstance returns this field.
     */
    public static SJBaseApplication instance;
    private UserBean userBean;


    @Override
    public void onCreate() {
        // The singleton is stored first so that static helpers work for anything started later in
        // startup.
        instance = this;
        // These ConfigureInfo flags are assigned before super.onCreate() runs.
        ConfigureInfo.LOG_SHOW_DELETE_ALL = false;
        ConfigureInfo.LOG_SHOW_PASSWORD = true;
        ConfigureInfo.USB_TRANSPORT = true;

        super.onCreate();
        AppUtils.init(this);
        LogUtils.setShowLog(AppUtils.isDebug());

        MusicUtils.initMusicFile(this);
        KwaiManager.getInstance().init(this);

        ConfigureInfo.IMAGE_SAVE_TYPE = RemoteImageHelper.SaveType.LOCAL_REMOTE;

        // Cached in a static field so later code reads the stored drone type without going back to
        // preferences.
        DRONE_TYPE = SettingSPUtils.getInstance().getDroneType();

        userBean = new UserSPUtils().getUserBean();

    }

    @Override
    public boolean setDecodeType() {
        return false;
    }

    @Override
    public void onTcpReceiveData(byte[] data) {
        super.onTcpReceiveData(data);
        // The packet is handled as a hex string, so every byte takes two characters in the index
        // arithmetic below.
        String dataStr = ObjectUtils.bytesToHexString(data);
        if (dataStr.startsWith("")) {
            protocol = ProtocolEnum.SJ;
            // Asks for drone info at most 20 times, at least 500 ms apart, and only while no reply
            // has filled sjDroneInfo.
            if (getDroneVersionCount < 20 && ObjectUtils.isEmpty(sjDroneInfo)) {
                long time = System.currentTimeMillis();
                if (time - lastGetDroneVersionTime > 500) {
                    getSjDroneInfo();
                    lastGetDroneVersionTime = time;
                    getDroneVersionCount++;
                }
            }
            int tempIndex = dataStr.indexOf("");
            // Skips the first four hex characters (two bytes) after the marker, then splits the
            // rest into candidate frames.
            String[] splitsStrList = dataStr.substring(tempIndex).substring(4).split("");
            int length = splitsStrList.length;
            for (int i = 0; i < length; i++) {
                // A frame too short or not hex is skipped alone; the frames after it are still read.
                try {
                    String itemStr = "" + splitsStrList[i];
                    // Frame size in hex characters comes from the third byte: payload length times
                    // two plus eight. For example, a length byte of 0x03 gives 3*2+8 = 14
                    // characters, which is 7 bytes.
                    int subIndex = (Integer.parseInt(itemStr.substring(4, 6), 16) * 2) + 8;
                    if (itemStr.length() >= subIndex) {
                        byte[] bytes = ObjectUtils.hexStringToByte(itemStr.substring(0, subIndex));
                        // Only frames that pass AnalysisUtils.sjCheck are parsed; the others are
                        // dropped without a log entry.
                        if (AnalysisUtils.sjCheck(bytes)) {
                            AnalysisUtils.sjrc(analysisListener, bytes);
                            LogRecordUtils.addLog("" + ObjectUtils.bytesToHexString(data));
                        }
                    } else {
                        LogRecordUtils.addLog("" + itemStr + "" + dataStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Frames in this protocol start with 0x58 and carry at least 5 bytes.
            if (data[0] == (byte) 0x58 && data.length >= 5) {
                SJBinUtils.addLog(data);
                protocol = ProtocolEnum.HACK_FLY;
                // The info request is limited to 8 tries, 500 ms apart. Unlike the other branch,
                // it does not stop early when a reply arrives.
                if (getDroneVersionCount < 8) {
                    long time = System.currentTimeMillis();
                    if (time - lastGetDroneVersionTime > 500) {
                        getHyDroneInfo();
                        lastGetDroneVersionTime = time;
                        getDroneVersionCount++;
                    }
                }
                // The sensor query runs only on Hisi hardware and only while SENSOR is empty. It
                // passes the attempt count, 0 to 19, to HisiCommandHelper.
                if (PlayInfo.isHisi() && getSensorCount < 20 && TextUtils.isEmpty(SENSOR)) {
                    long time = System.currentTimeMillis();
                    if (time - lastSensorTime > 500) {
                        HisiCommandHelper.getSensor(getSensorCount);
                        lastSensorTime = time;
                        getSensorCount++;
                    }
                }
                // Split the buffer into consecutive frames, each starting with 0x58
                while (true) {
                    // Frame length is the third byte plus 4. For example, data[2] = 0x0A gives a
                    // 14-byte frame.
                    int dataLength = ObjectUtils.toInt(data[2]) + 4;
                    if (data.length >= dataLength) {
                        byte[] frame = new byte[dataLength];
                        System.arraycopy(data, 0, frame, 0, frame.length);
                        AnalysisUtils.hackFly(analysisListener, frame);
                        // The loop continues only if at least 5 bytes remain and they start with
                        // 0x58. A shorter or foreign tail is dropped.
                        if (data.length - frame.length >= 5) {
                            byte[] rest = new byte[data.length - frame.length];
                            System.arraycopy(data, frame.length, rest, 0, rest.length);
                            if (rest[0] == (byte) 0x58 && rest.length >= 5) {
                                data = rest;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        // Start-up of the stream thread waits for the first packet after hasDevice() is true;
        // isStart makes it happen once per application run.
        if (isStart && hasDevice()) {
            isStart = false;
            startStream();
        }
    }

    private int getDroneVersionCount = 0;
    private long lastGetDroneVersionTime = 0;
    // The stream keep-alive is decided once, on the first packet after the drone has identified
    // itself, so that PlayInfo.deviceId is its own.
    private boolean isStart = true;

    public void startStream() {
        // Only the two device ids 0x3F and 0x55 get the keep-alive thread, and never over USB. The
        // null check keeps it to one thread.
        if (PlayInfo.deviceId == 0x3F || PlayInfo.deviceId == 0x55) {
            if (!isUsbConnection()) {
                if (sendStreamThread == null) {
                    sendStreamThread = new SendStreamThread();
                    sendStreamThread.start();
                }
            }
        }
    }

    public void stopStream() {
        // Clearing the field lets a later startStream create a new thread. isStart stays false,
        // though, so nothing restarts the thread automatically.
        if (sendStreamThread != null) {
            sendStreamThread.cancel();
            sendStreamThread = null;
        }
    }

    private int getSensorCount = 0;
    private long lastSensorTime = 0;

    @Override
    public void onUdpReceiveData(byte[] data) {
        super.onUdpReceiveData(data);
        if (HisiDataObserver.isHisiData(data)) {
            HisiDataObserver.build(data);
        }
        // Any UDP reply that begins with the FF 53 54 header and has at least 5 bytes goes to the
        // gimbal parser. The Wi-Fi commands below use that same header.
        if (data.length >= 5 && data[0] == (byte) 0xFF && data[1] == 0x53 && data[2] == 0x54) {
            AnalysisUtils.ptz(analysisListener, data);
        }
        if (isStart && hasDevice()) {
            isStart = false;
            startStream();
        }
    }

    @Override
    public void writeUDPCmd(byte[] data) {
        super.writeUDPCmd(data);
        // Only frames with the 0x68 header, the layout setPTZData and getHyDroneInfo build, are
        // written to the bin log.
        if (data != null && data.length > 0 && data[0] == 0x68) {
            SJBinUtils.addLog(data);
        }
    }

    @Override
    public void writeTCPCmd(byte[] data) {
        // On Hisi hardware every TCP command is sent over UDP instead.
        if (PlayInfo.isHisi()) {
            writeUDPCmd(data);
        } else {
            super.writeTCPCmd(data);
        }
        // On Hisi writeUDPCmd has logged it already.
        if (!PlayInfo.isHisi() && data != null && data.length > 0 && data[0] == 0x68) {
            SJBinUtils.addLog(data);
        }
    }

    @Override
    public void setCacheFrameInfo() {
        super.setCacheFrameInfo();
        LogRecordUtils.addLog(String.format("", FrameCacheManager.CACHE_FRAME_SIZE, FrameCacheManager.FRAME_INTERVAL_TIME));
    }

    @Override
    protected void initDeviceConfig(ExternalDevType action) {
        super.initDeviceConfig(action);
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the first entry of the system locale list is used; older versions
            // fall back to Locale.getDefault().
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        Setting.getInstance()
                .locale(locale)
                .showRemoteAlbum(true)
                .mp4(VideoPlayFilterActivity.class);
        // SJBinUtils is set up only when a device is present at configuration time; onExitApp
        // releases it.
        if (hasDevice()) {
            SJBinUtils.init(this);
        }

    }

    @Override
    protected void onExitApp() {
        super.onExitApp();
        UsbAlbumManager.getInstance().release();
        SJBinUtils.release();
    }

    public boolean isConnected() {
        // Logs the current device type and id before returning hasDevice(), so each connection
        // check leaves a trace.
        LogRecordUtils.addLog("" + PlayInfo.deviceType + "" + PlayInfo.deviceId);
        return hasDevice();
    }

    public static void setPTZData(int data) {
        byte[] bytes;
        // The checksum XORs every byte after the header. With HACK_FLY and data 0x10: 0x07^0x01 =
        // 0x06, then ^0x10 gives 0x16. In the other layout: 0x02^0x0E = 0x0C, then ^data.
        if (protocol == ProtocolEnum.HACK_FLY) {
            bytes = new byte[]{0x68, 0x07, 0x01, (byte) data, 0};
            int dataHeaderCheck = 0x07;
            dataHeaderCheck = dataHeaderCheck ^ 0x01;
            dataHeaderCheck = dataHeaderCheck ^ data;
            bytes[bytes.length - 1] = (byte) dataHeaderCheck;
        } else {
            bytes = new byte[]{0x5A, 0x55, 0x02, 0x0E, (byte) data, 0};
            int dataHeaderCheck = 0x02;
            dataHeaderCheck = dataHeaderCheck ^ 0x0E;
            dataHeaderCheck = dataHeaderCheck ^ data;
            bytes[bytes.length - 1] = (byte) dataHeaderCheck;
        }
        // Sent through writeTCPCmd, which goes over UDP on Hisi and logs 0x68 frames.
        getInstance().writeTCPCmd(bytes);
    }

    /**
     * 获取云台发送标志
     */
    public static void getPTZReadyStats() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    /**
     * 设置云台trim
     */
    public static void setPTZTrim() {
        // Roll is sent before pitch. A trim of 200 is cast to the byte -56, which has the same 8
        // bits the drone reads as 200.
        byte[] bytes = new byte[]{(byte) 0xFF, 0x53, 0x54, 0x10, (byte) PTZ_ROLL_TRIM, (byte) PTZ_PITCH_TRIM};
        getInstance().writeUDPCmd(bytes);
    }

    public static void setPTZYawTrim(int yawOffset) {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
        LogUtils.i("", yawOffset);
    }


    //开始云台标定
    public static void startDisCalibration() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }
    //开启云台智能防抖功能
    public static void openPTZShakeProof() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    //关闭云台智能防抖功能
    public static void closePTZShakeProof() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    public static void resetPTZ() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
        // Trims go back to the 128 centre locally after the command is queued, so a later
        // setPTZTrim sends centred values.
        PTZ_PITCH_TRIM = 128;
        PTZ_ROLL_TRIM = 128;
    }

    /**
     * 设置云台开关状态
     */
    public static void setPTZOnOff(boolean on) {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    /**
     * 获取云台角度
     */
    public static void getPTZAngle() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    public static void getSjDroneInfo() {
        byte[] cmds = new byte[7];
        cmds[0] = 0x5a;
        cmds[1] = 0x55;
        cmds[2] = 0x02;
        cmds[3] = 0x04;
        cmds[4] = 0x01;
        cmds[5] = 0x07;
        int dataHeaderCheck = 0x0;
        // XOR of indexes 2 to 5: 0x02^0x04 = 0x06, ^0x01 = 0x07, ^0x07 = 0x00. The check byte is
        // therefore 0x00.
        for (int i = 2; i < cmds.length - 1; i++) {
            dataHeaderCheck = dataHeaderCheck ^ cmds[i];
        }
        cmds[cmds.length - 1] = (byte) dataHeaderCheck;
        // Sent over UDP even though its replies are read in the TCP handler.
        getInstance().writeUDPCmd(cmds);
    }

    public static void getHyDroneInfo() {
        // Layout is a 3-byte header, the converted settings from index 3, and an XOR check in the
        // last of the 19 bytes.
        byte[] cmds = new byte[19];
        cmds[0] = 0x68;
        cmds[1] = 0x0a;
        cmds[2] = 0x0f;
        LGSettingBean mLGSettingBean = new LGSettingBean();
        mLGSettingBean.Camera1 = 0;
        mLGSettingBean.Camera2 = 0;
        mLGSettingBean.Camera3 = 0;
        mLGSettingBean.Camera4 = 0;
        mLGSettingBean.Camera5 = 0;
        mLGSettingBean.Camera6 = 0;
        mLGSettingBean.Camera7 = 0;
        mLGSettingBean.Camera8 = 0;
        mLGSettingBean.Weight = 60;
        mLGSettingBean.TransDist = 0;
        mLGSettingBean.Resolution = 0;
        mLGSettingBean.MagDec = 0;
        // Altitude limit has a floor of 60: a stored 40 is sent as 60, and 120 is sent as 120.
        if (SettingSPUtils.getInstance().getFlyAltitude() < 60) {
            mLGSettingBean.Limhigh = 60;
        } else {
            mLGSettingBean.Limhigh = (short) SettingSPUtils.getInstance().getFlyAltitude();
        }
        mLGSettingBean.Limdistance = (short) SettingSPUtils.getInstance().getDistance();
        // The converted block has to fit in indexes 3 to 17. arraycopy throws if it is longer than
        // 16 bytes, and a 16th byte would be overwritten by the check.
        byte[] bytes = LGDataUtils.convertSetInfo(mLGSettingBean);
        System.arraycopy(bytes, 0, cmds, 3, bytes.length);
        // The check covers bytes 1 to 17, so the 0x68 header byte is left out.
        cmds[cmds.length - 1] = (byte) (cmds[1] ^ cmds[2] ^ cmds[3] ^ cmds[4] ^ cmds[5] ^ cmds[6] ^ cmds[7] ^ cmds[8] ^ cmds[9] ^ cmds[10] ^ cmds[11] ^ cmds[12] ^ cmds[13] ^ cmds[14] ^ cmds[15] ^ cmds[16] ^ cmds[17]);
        getInstance().writeUDPCmd(cmds);
    }

    public static void getSupportRelay() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    /**
     * 开始云台标定
     */
    public static void startACCCalibration() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    /**
     * 获取云台版本
     */
    public static void getPTZVersion() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    /**
     * 获取云台状态
     */
    public static void getPTZStatus() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    /**
     * 自动修正无人机板
     */
    public static void fixedHackFly() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    /**
     * 获取中继版本
     */
    public static void getRelayVersion() {

        byte[] bytes = new byte[]{};
        // Over USB the request goes through UsbWriteCommands. Otherwise it goes to UDP port 8086
        // instead of the default target.
        if (SJBaseApplication.getInstance().isUsbConnection()) {
            UsbWriteCommands.writeUDPCmd(bytes);
        } else {
            SJBaseApplication.getInstance().writeUDPCmd("", 8086, bytes);
        }
    }

    public static void setTFResolution(int resolution) {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    public static void getTFResolution() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }


    public static void getWifiPassword() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    public static void setWifiPassword(String password) {
        // getBytes() uses the platform default charset. The frame is the 5-byte header plus the
        // raw password with no terminator or check, so "abc" gives 8 bytes.
        byte[] bytes = password.getBytes();
        byte[] sendBytes = new byte[bytes.length + 5];
        sendBytes[0] = (byte) 0xFF;
        sendBytes[1] = (byte) 0x53;
        sendBytes[2] = (byte) 0x54;
        sendBytes[3] = (byte) 0x22;
        sendBytes[4] = (byte) 0x01;
        System.arraycopy(bytes, 0, sendBytes, 5, bytes.length);
        getInstance().writeUDPCmd(sendBytes);
    }

    public void setWifiChannel(int channel) {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    public void getWifiChannel() {
        byte[] bytes = new byte[]{};
        getInstance().writeUDPCmd(bytes);
    }

    public void getWifiChannelStrength() {
        // The reply carries the FF 53 54 header, so onUdpReceiveData routes it to
        // AnalysisUtils.ptz.
        byte[] bytes = new byte[]{(byte) 0xFF, 0x53, 0x54, 0x53, 0x00};
        getInstance().writeUDPCmd(bytes);
    }

    public void setStreamFlag() {
        byte[] bytes = new byte[]{};
        getInstance().writeTCPCmd(bytes);
    }

    public void setNightMode(int luma) {
        // Hisi hardware takes the luma value through its own helper. Other devices get a TCP frame
        // that does not include luma.
        if (PlayInfo.isHisi()) {
            HisiCommandHelper.setLuma(luma);
        } else {
            byte[] bytes = new byte[]{};
            getInstance().writeTCPCmd(bytes);
        }
    }


    public static SJBaseApplication getInstance() {
        // Returns null before onCreate, so static helpers called that early throw
        // NullPointerException.
        return instance;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public static boolean isSupportObstacleAvoidance() {
        // False while no drone info has arrived; otherwise decided by a substring test on
        // hyDroneInfo.
        return hyDroneInfo != null && hyDroneInfo.contains("");
    }

    public static boolean isF22() {
        return hyDroneInfo != null && hyDroneInfo.contains("");
    }

    public static boolean isSupportRelay() {
        // Unboxing is guarded, so the unknown state (null) counts as no relay support.
        return supportRelay != null && supportRelay;
    }
}
