/*
 * Carries framed messages to and from the drone over USB. open() finds and claims an interface,
 * publishes this instance as current for UsbWriteCommands and starts a daemon reader thread;
 * close() stops the reader and unpublishes it. write() adds the 3-byte header, and the reader
 * rebuilds messages across bulk transfers, sending video payloads to the stream listener and the
 * rest to the message listener.
 */
package com.valdelix.baselibrary.connect.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.valdelix.baselibrary.listeners.OnStreamReceiveListener;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The message link to the drone over USB (Android's USB host API): one bulk IN and one bulk OUT
 * endpoint. Each message is framed as channel (1 byte), length (2 bytes, big-endian), payload; the
 * channels carry what goes by UDP and by TCP over Wi-Fi, and the video stream.
 */
public class MsgUsbConnection {

    /**
     * Channel numbers go in the first header byte both ways; on receive only CHANNEL_VIDEO is
     * routed apart.
     */
    public static final int CHANNEL_UDP = 0;
    public static final int CHANNEL_TCP = 1;
    public static final int CHANNEL_VIDEO = 2;
    /**
     * A read that times out returns to the loop, which rechecks isOpen, so close() stops the
     * reader within about this time.
     */
    private static final int TIMEOUT_MS = 200;

    /**
     * Receives each UDP or TCP channel message, on the USB read thread.
     */
    public interface OnMessageListener {
        void onMessage(int channel, byte[] data);
    }

    /**
     * The open connection, which UsbWriteCommands writes to.
     */
    private static volatile MsgUsbConnection current;

    private final UsbManager usbManager;
    private final UsbDevice device;
    private final OnMessageListener onMessageListener;
    private OnStreamReceiveListener onStreamReceiveListener;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    private volatile boolean isOpen;
    private volatile boolean isVideoOpen;

    public MsgUsbConnection(UsbManager usbManager, UsbDevice device, OnMessageListener listener) {
        this.usbManager = usbManager;
        this.device = device;
        this.onMessageListener = listener;
    }

    static MsgUsbConnection getCurrent() {
        return current;
    }

    public UsbDevice getDevice() {
        return device;
    }

    /**
     * Claims the first interface with a bulk IN and a bulk OUT endpoint and starts reading.
     */
    public boolean open() {
        // Stops at the first interface with both bulk directions; if it has several bulk endpoints
        // of one direction, the last one is kept, and endpointOut stays null when no interface
        // qualifies.
        for (int i = 0; i < device.getInterfaceCount() && endpointOut == null; i++) {
            UsbInterface candidate = device.getInterface(i);
            UsbEndpoint in = null, out = null;
            for (int j = 0; j < candidate.getEndpointCount(); j++) {
                UsbEndpoint endpoint = candidate.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                        in = endpoint;
                    } else {
                        out = endpoint;
                    }
                }
            }
            if (in != null && out != null) {
                usbInterface = candidate;
                endpointIn = in;
                endpointOut = out;
            }
        }
        if (endpointOut == null) {
            return false;
        }
        connection = usbManager.openDevice(device);
        // Claiming with force true detaches any kernel driver bound to the interface.
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            close();
            return false;
        }
        isOpen = true;
        // Published before the reader starts, so writes through UsbWriteCommands work as soon as
        // open() returns true.
        current = this;
        Thread reader = new Thread(this::read, "usb-msg");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    public void close() {
        isOpen = false;
        // Clears current only if it still points here, so closing an old link does not unpublish a
        // newer one.
        if (current == this) {
            current = null;
        }
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
    }

    public void write(int channel, byte[] data) {
        if (!isOpen || data == null) {
            return;
        }
        // E.g. a 300-byte payload on CHANNEL_TCP starts with the bytes 01 01 2C.
        byte[] frame = new byte[data.length + 3];
        frame[0] = (byte) channel;
        frame[1] = (byte) (data.length >> 8);
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        // Writes are serialised so frames from two threads cannot interleave on the OUT endpoint.
        synchronized (this) {
            connection.bulkTransfer(endpointOut, frame, frame.length, TIMEOUT_MS);
        }
    }

    public void setOnStreamReceiveListener(OnStreamReceiveListener listener) {
        onStreamReceiveListener = listener;
    }

    /**
     * Asks the device to send the video stream, and passes it on to the stream listener.
     */
    public void openVideoStream() {
        // Set before the request, so video sent right after it is not dropped; closeVideoStream
        // clears it first for the same reason.
        isVideoOpen = true;
        write(CHANNEL_VIDEO, new byte[]{1});
    }

    public void closeVideoStream() {
        isVideoOpen = false;
        write(CHANNEL_VIDEO, new byte[]{0});
    }

    private void read() {
        byte[] buffer = new byte[16 * 1024];
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        while (isOpen) {
            // Timeouts and errors give a length of zero or less and are skipped.
            int length = connection.bulkTransfer(endpointIn, buffer, buffer.length, TIMEOUT_MS);
            if (length <= 0) {
                continue;
            }
            // New bytes are appended to any partial message left from earlier transfers, and the
            // whole backlog is parsed again.
            pending.write(buffer, 0, length);
            byte[] bytes = pending.toByteArray();
            int start = 0;
            while (bytes.length - start >= 3) {
                // Big-endian, e.g. the header 02 01 2C means 300 payload bytes on the video
                // channel.
                int size = ((bytes[start + 1] & 0xFF) << 8) | (bytes[start + 2] & 0xFF);
                // An incomplete payload waits for the next transfer.
                if (bytes.length - start - 3 < size) {
                    break;
                }
                deliver(bytes[start], Arrays.copyOfRange(bytes, start + 3, start + 3 + size));
                start += 3 + size;
            }
            // Only the unparsed tail is kept; everything before start has been delivered.
            pending.reset();
            pending.write(bytes, start, bytes.length - start);
        }
    }

    private void deliver(int channel, byte[] payload) {
        if (channel == CHANNEL_VIDEO) {
            OnStreamReceiveListener listener = onStreamReceiveListener;
            // Video is dropped while the stream is closed or no listener is set.
            if (isVideoOpen && listener != null) {
                listener.onReceive(payload, payload.length);
            }
        } else {
            // Every other channel number, known or not, goes to the message listener on this
            // reader thread.
            onMessageListener.onMessage(channel, payload);
        }
    }
}
