/*
 * Sends the fixed 5-byte packet 0xFF, 'S', 'T', 'Y', 0x01 over UDP every 200 ms until cancel is
 * called. The packet never changes, so only the loop flag affects what happens.
 */
package com.sj.baselibrary.thread;

import com.sj.baselibrary.base.SJBaseApplication;

public class SendStreamThread extends Thread {
    protected boolean isRun = true;

    @Override
    public void run() {
        super.run();
        while (isRun) {
            byte[] buffer = new byte[5];
            buffer[0] = (byte) 0xFF;
            buffer[1] = (byte) 'S';
            buffer[2] = (byte) 'T';
            buffer[3] = (byte) 'Y';
            buffer[4] = (byte) 0x01;
            SJBaseApplication.getInstance().writeUDPCmd(buffer);

            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Clears the flag and then interrupts, so a pending 200 ms sleep ends at once and the loop
     * exits on its next check.
     */
    public void cancel(){
        isRun = false;
        interrupt();
    }
}
