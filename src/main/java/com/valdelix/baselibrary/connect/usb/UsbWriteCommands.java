package com.valdelix.baselibrary.connect.usb;

/**
 * Writes commands to the drone over the open USB link.
 */
public class UsbWriteCommands {

    /**
     * Sends on the channel that carries the UDP commands; nothing when no USB link is open.
     */
    public static void writeUDPCmd(byte[] data) {
        MsgUsbConnection connection = MsgUsbConnection.getCurrent();
        if (connection != null && data != null && data.length > 0) {
            connection.write(MsgUsbConnection.CHANNEL_UDP, data);
        }
    }
}
