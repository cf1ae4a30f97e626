/*
 * Every 200 ms, builds a 19-byte follow frame from the inherited position fields and sends it over
 * UDP until the loop flag is cleared. Latitude and longitude are scaled to integers and written
 * big-endian. They are followed by accuracy and bearing as 16-bit values, then a two-byte follow
 * marker and an XOR checksum. The frame is sent whether or not follow is set.
 */
package com.sj.baselibrary.thread;

import android.content.Context;

import com.sj.baselibrary.base.SJBaseApplication;

public class SendFollowThread extends BaseFollowThread {

    public SendFollowThread(Context context) {
        super(context);
    }

    @Override
    public void run() {
        while (isRun) {
            // The scaling keeps seven decimal places. For example, 22.5 degrees becomes 225000000,
            // and ±180 degrees (1.8e9) still fits in an int.
            int lat = (int) (latitude * 1E7);
            int lon = (int) (longitude * 1E7);

            byte[] data = new byte[19];
            data[0] = 0x5A;
            data[1] = 0x55;
            data[2] = 0x0F;
            data[3] = 0x01;

            data[4] = (byte) ((lat & 0xFF000000) >> 24);
            data[5] = (byte) ((lat & 0x00FF0000) >> 16);
            data[6] = (byte) ((lat & 0x0000FF00) >> 8);
            data[7] = (byte) ((lat & 0x000000FF));

            data[8] = (byte) ((lon & 0xFF000000) >> 24);
            data[9] = (byte) ((lon & 0x00FF0000) >> 16);
            data[10] = (byte) ((lon & 0x0000FF00) >> 8);
            data[11] = (byte) ((lon & 0x000000FF));

            // The value is truncated, and only its low 16 bits are sent, high byte first. For
            // example, 300 becomes 0x01 0x2C.
            int speed = (int) accuracy;
            data[12] = (byte) ((speed & 0xff00) >> 8);
            data[13] = (byte) (speed & 0x00ff);

            int angle = (int) bearing;
            data[14] = (byte) ((angle & 0xff00) >> 8);
            data[15] = (byte) (angle & 0x00ff);

            // The follow state is sent as 0xFFFF or 0x0000.
            if (follow) {
                data[16] = (byte) 0XFF;
                data[17] = (byte) 0XFF;
            } else {
                data[16] = (byte) 0X00;
                data[17] = (byte) 0X00;
            }
            // The checksum covers bytes 2 to 17 and leaves out the two-byte header.
            data[18] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12]^ data[13]^ data[14]^ data[15]^data[16]^ data[17]);

            SJBaseApplication.getInstance().writeUDPCmd(data);

            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
