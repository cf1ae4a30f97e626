/*
 * Every 200 ms, builds a 12-byte GPS frame (header 0x68, command 0x02, length 0x08) from the
 * inherited position. Each coordinate is scaled by 1E7. The frame goes over UDP on a USB
 * connection and over TCP otherwise. It is built on every pass but sent only while follow is true.
 */
package com.sj.baselibrary.thread;

import android.content.Context;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.base.BaseApplication;

public class SendHyFollowThread extends BaseFollowThread {

    public SendHyFollowThread(Context context) {
        super(context);
    }

    @Override
    public void run() {
        while (isRun) {
            // For example, 113.25 degrees becomes 1132500000, which still fits in an int.
            int lat = (int) (latitude * 1E7);
            int lon = (int) (longitude * 1E7);

            // little-endian longitude then latitude
            byte[] bGps = new byte[12];
            bGps[0] = 0x68;
            bGps[1] = 0x02;
            bGps[2] = 0x08;
            // The low byte comes first. For example, lon = 0x12345678 is written as 0x78 0x56 0x34
            // 0x12.
            bGps[3] = (byte) (lon & 0x000000FF);
            bGps[4] = (byte) ((lon & 0x0000FF00) >> 8);
            bGps[5] = (byte) ((lon & 0x00FF0000) >> 16);
            bGps[6] = (byte) ((lon & 0xFF000000) >> 24);
            bGps[7] = (byte) ((lat & 0x000000FF));
            bGps[8] = (byte) ((lat & 0x0000FF00) >> 8);
            bGps[9] = (byte) ((lat & 0x00FF0000) >> 16);
            bGps[10] = (byte) ((lat & 0xFF000000) >> 24);
            // The XOR covers bytes 1 to 10 and leaves out the 0x68 header.
            bGps[11] = (byte) (bGps[1] ^ bGps[2] ^ bGps[3] ^ bGps[4] ^ bGps[5] ^ bGps[6] ^ bGps[7] ^ bGps[8] ^ bGps[9] ^ bGps[10]);

            // While follow is false the loop keeps running and sleeping but sends nothing.
            if (follow) {
                if (BaseApplication.getInstance().isUsbConnection()) {
                    SJBaseApplication.getInstance().writeUDPCmd(bGps);
                } else {
                    SJBaseApplication.getInstance().writeTCPCmd(bGps);
                }
            }

            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
