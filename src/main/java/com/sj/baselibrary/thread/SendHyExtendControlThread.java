/*
 * Sends only the 12-byte extend frame every 200 ms, on its own thread. It uses the same layout,
 * checksum and USB-or-TCP transport choice as the extend frame in SendHyControlThread. This
 * version fills SkyFly, FarFly, SpiralFly and SportMode, but leaves ForbidTakeOff unset on the
 * bean. The thread has no cancel, so the interrupt override is the way it is stopped.
 */
package com.sj.baselibrary.thread;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

public class SendHyExtendControlThread extends Thread {
    private int sportMode = 0;

    public int skyFly = 0;
    public int farFly = 0;
    public int spiralFly = 0;

    /**
     * volatile, so that the false written by interrupt() on the caller's thread is seen by the
     * loop.
     */
    private volatile boolean isRun = true;

    public SendHyExtendControlThread() {

    }

    @Override
    public void run() {
        while (isRun) {
            byte[] data = new byte[12];
            data[0] = 0x68;
            data[1] = 0x0B;                  // cmd    11
            data[2] = 0x08;                  // length

            // A new bean each pass means it carries only the four values copied below.
            HyExtendBean extendBean = new HyExtendBean();
            extendBean.SkyFly = skyFly;
            extendBean.FarFly = farFly;
            extendBean.SpiralFly = spiralFly;
            extendBean.SportMode = sportMode;

            byte[] controlData = LGDataUtils.convertExtend(extendBean);
            System.arraycopy(controlData, 0, data, 3, controlData.length);
            // The XOR runs from byte 1 to byte 10, leaving out the 0x68 header.
            data[11] = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);
            if (BaseApplication.getInstance().isUsbConnection()){
                SJBaseApplication.getInstance().writeUDPCmd(data);
            }else {
                SJBaseApplication.getInstance().writeTCPCmd(data);
            }
            LogUtils.i("HyControlSendHyExtendControlThread");
            // If the interrupt lands during this sleep, the catch swallows it. The loop then exits
            // because isRun is already false.
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSportMode(int sportMode) {
        this.sportMode = sportMode;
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
    /**
     * This thread is stopped by interrupt(), not cancel(). The override clears isRun first, so the
     * loop ends once the sleep is woken.
     */
    @Override
    public void interrupt() {
        isRun = false;
        super.interrupt();
    }
}
