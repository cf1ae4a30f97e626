/*
 * Sends two frames on each 200 ms pass. The first is a 17-byte control frame built by filling an
 * LGControlHyBean and serialising it with LGDataUtils.convertHyControl. The second is a 12-byte
 * extend frame from an HyExtendBean. Both start with 0x68 and end with an XOR checksum over
 * everything after that header. Each frame goes over UDP when BaseApplication reports a USB
 * connection, and over TCP otherwise. The control bean is created once and reused, so any bean
 * field not refreshed in controlData keeps its last value.
 */
package com.sj.baselibrary.thread;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

public class SendHyControlThread extends BaseControlThread {

    /**
     * This shadows the inherited followValue. The setFollowValue override writes this field, and
     * controlData sends it, so the base class field stays 0.
     */
    private int followValue = 0;
    private int aroundValue = 0;
    private int pointValue = 0;
    private int cancelValue = 0;
    private int videoValue = 0;
    private boolean isVisionFollow = false;
    private LGControlHyBean bean;
    private int forbidTakeOff = 0;

    /**
     * These are public and also have setters, so callers can change them either way. Both are read
     * on the next pass.
     */
    public int skyFly = 0;
    public int farFly = 0;
    public int spiralFly = 0;
    private int sportMode = 0;

    public int magCor = 0;
    public int ptzV = 0;
    public int PTZ_H = 0;

    /**
     * initControl must run before the thread starts, because controlData writes into the bean
     * without a null check.
     */
    public SendHyControlThread() {
        super();
        initControl();
        initEx();
    }

    private void initControl() {
        // sticks centred, trims at mid value
        bean = new LGControlHyBean();
        bean.rocker1 = 128;
        bean.rocker2 = 128;
        bean.rocker3 = 128;
        bean.rocker4 = 128;
        bean.leftRightTrim = 0x20;
        bean.upDownTrim = 0x20;
        bean.ctrlPanel = 0x0;
        bean.display = 0;
    }

    private void initEx() {
        sportMode = 0;
        skyFly = 0;
        farFly = 0;
        spiralFly = 0;
    }

    /**
     * Copies the current command values into the shared bean on every call, so a setter's change
     * goes out in the next frame.
     */
    private void controlData() {
        byte[] data = new byte[17];
        data[0] = 0x68;
        data[1] = 0x01;
        data[2] = 0x0D;

        bean.goHome = goHome;
        bean.stop = stopValue;
        bean.autoTakeoff = toFlyValue;
        bean.autoLand = toLandValue;
        bean.lockUnlock = lockValue;
        bean.followMe = followValue;
        bean.circleFly = aroundValue;
        bean.popublicFly = pointValue;
        bean.gpsMode = cancelValue;
        bean.video = videoValue;

        bean.magCor = magCor;
        bean.PTZ_V = ptzV;
        bean.PTZ_H = PTZ_H;

        // The default rotate of 64 gives 128, which matches the centred value that initControl
        // gives the other three rockers.
        bean.rocker4 = rotate * 2;

        // Vision-follow mode is on if either the static TrackThread.isImageFollow flag or this
        // thread's own flag is set. Setting either one also switches ctrlPanel to 1.
        if (TrackThread.isImageFollow || isVisionFollow) {
            bean.ctrlPanel = 1;
            bean.VisionFollow = 1;
        } else {
            bean.ctrlPanel = 0;
            bean.VisionFollow = 0;
        }
        byte[] controlData = LGDataUtils.convertHyControl(bean);
        // The serialised bytes fill offsets 3 to 15, which is 13 bytes and matches the length byte
        // 0x0D. A longer result would make arraycopy throw.
        System.arraycopy(controlData, 0, data, 3, controlData.length);
        // The XOR runs from byte 1 to byte 15. The 0x68 header is left out, and the checksum fills
        // the last slot.
        data[16] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12] ^ data[13] ^ data[14] ^ data[15]);
        if (BaseApplication.getInstance().isUsbConnection()){
            SJBaseApplication.getInstance().writeUDPCmd(data);
        }else {
            SJBaseApplication.getInstance().writeTCPCmd(data);
        }

    }

    private void extendData() {
        byte[] data = new byte[12];
        data[0] = 0x68;
        data[1] = 0x0B;                  // cmd    11
        data[2] = 0x08;                  // length

        // Unlike SendHyExtendControlThread, this frame also carries forbidTakeOff.
        HyExtendBean extendBean = new HyExtendBean();
        extendBean.SkyFly = skyFly;
        extendBean.FarFly = farFly;
        extendBean.SpiralFly = spiralFly;
        extendBean.SportMode = sportMode;
        extendBean.ForbidTakeOff = forbidTakeOff;

        byte[] controlData = LGDataUtils.convertExtend(extendBean);
        // The eight extend bytes go at offsets 3 to 10, which matches the length byte 0x08. Byte
        // 11 holds the XOR of bytes 1 to 10.
        System.arraycopy(controlData, 0, data, 3, controlData.length);
        data[11] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);
        if (BaseApplication.getInstance().isUsbConnection()){
            SJBaseApplication.getInstance().writeUDPCmd(data);
        }else {
            SJBaseApplication.getInstance().writeTCPCmd(data);
        }
    }

    @Override
    public void run() {
        while (isRun) {
            // The control frame is sent before the extend frame on every pass, so the receiver
            // sees the pair about every 200 ms.
            controlData();
            extendData();
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setFollowValue(int followValue) {
        this.followValue = followValue;
    }

    public void setAroundValue(int aroundValue) {
        this.aroundValue = aroundValue;
    }

    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }

    public void setCancelValue(int cancelValue) {
        this.cancelValue = cancelValue;
    }

    public void setVideoValue(int videoValue) {
        this.videoValue = videoValue;
    }

    public void setVisionFollow(boolean visionFollow) {
        isVisionFollow = visionFollow;
    }

    public void setSportMode(int sportMode) {
        this.sportMode = sportMode;
    }

    public void setMagCor(int magCor) {
        this.magCor = magCor;
    }

    public void setSkyFly(int skyFly) {
        this.skyFly = skyFly;
    }

    public void setFarFly(int farFly) {
        this.farFly = farFly;
    }

    public void setSpiralFly(int spiralFly) {
        this.spiralFly = spiralFly;
    }

    public void setPtzV(int ptzV) {
        this.ptzV = ptzV;
    }

    public int getForbidTakeOff() {
        return forbidTakeOff;
    }

    public void setForbidTakeOff(int forbidTakeOff) {
        this.forbidTakeOff = forbidTakeOff;
    }

    public void setPTZ_H(int PTZ_H) {
        this.PTZ_H = PTZ_H;
    }
}
