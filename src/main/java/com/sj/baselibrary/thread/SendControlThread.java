/*
 * Repeatedly builds a fixed-layout control frame from the inherited command values and sends it
 * over UDP every 80 ms until cancel. SJBaseApplication.supportLockFunction picks the layout. It
 * gives a 14-byte frame with a radius byte and a flag byte, or otherwise a 12-byte one. The last
 * byte is an XOR checksum.
 */
package com.sj.baselibrary.thread;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

public class SendControlThread extends BaseControlThread {
    @Override
    public void run() {
        while (isRun) {
            // A new array each pass starts all zero, which the |= packing below relies on.
            byte[] buffer;
            if (SJBaseApplication.supportLockFunction){
                buffer= new byte[14];
                buffer[0] = 0x5A;
                buffer[1] = 0x55;
                buffer[2] = 0x0A;
            }else{
                buffer= new byte[12];
                buffer[0] = 0x5A;
                buffer[1] = 0x55;
                buffer[2] = 0x08;
            }
            buffer[3] = 0x02;
            // Each value is meant to be 0 or 1, since a larger value spills into neighbouring
            // bits. For example, toFlyValue = 1 and goHome = 1 give byte 4 = 0x05.
            buffer[4] |= toFlyValue;
            buffer[4] |= (toLandValue << 1);
            buffer[4] |= (goHome << 2);
            buffer[4] |= (stopValue << 7);
            buffer[5] = Byte.MAX_VALUE;
            buffer[6] = Byte.MAX_VALUE;
            buffer[7] = Byte.MIN_VALUE;
            // With the default rotate of 64 this is 128, which goes out as 0x80.
            buffer[8] = (byte) (rotate * 2);
            buffer[9] = 32;
            buffer[10] = 32;

            if (SJBaseApplication.supportLockFunction){
                buffer[11] = (byte) surroundRadius;
                // Bit 0 of byte 12 is set on every frame. surroundValue goes in from bit 1, lock
                // in bit 6 and unlock in bit 7.
                controlValue = 0x01;
                buffer[12] |= controlValue;
                buffer[12] |= (surroundValue << 1);
                buffer[12] |= (lockValue << 6);
                buffer[12] |= (unLockValue << 7);
                // The checksum covers bytes 2 to 12 and leaves out the two header bytes.
                buffer[13] = (byte) (buffer[2] ^ buffer[3] ^ buffer[4] ^ buffer[5] ^ buffer[6] ^ buffer[7] ^ buffer[8] ^ buffer[9] ^ buffer[10] ^ buffer[11] ^ buffer[12]);
            }else{
                buffer[11] = (byte) (buffer[2] ^ buffer[3] ^ buffer[4] ^ buffer[5] ^ buffer[6] ^ buffer[7] ^ buffer[8] ^ buffer[9] ^ buffer[10]);
            }

            LogUtils.d("PanoramicRotateManager", rotate);

            SJBaseApplication.getInstance().writeUDPCmd(buffer);
            LogUtils.i("发送 飞控 数据------", ObjectUtils.bytesToHexString(buffer));
            LogUtils.i("发送 飞控 数据------返航-------", goHome);
            // The 80 ms pause gives about 12 frames a second. cancel's interrupt cuts the pause
            // short.
            try {
                Thread.sleep(80);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
