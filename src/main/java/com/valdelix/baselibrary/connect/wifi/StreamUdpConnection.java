/*
 * Binds a UDP socket to a port on a chosen local address and runs a daemon thread that passes each
 * received datagram to the listener. connect and disconnect are synchronized and share the
 * volatile socket field. A local address set after connect only takes effect after a disconnect
 * and a new connect. Closing the socket makes the blocked receive throw, after which the loop sees
 * the closed socket and ends.
 */
package com.valdelix.baselibrary.connect.wifi;

import com.valdelix.baselibrary.listeners.OnStreamReceiveListener;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 视频流UDP连接：binds the video port on this phone's Wi-Fi address (any address while that is
 * unknown) and hands every datagram the drone sends there to the listener, on a receive thread.
 */
public class StreamUdpConnection {
    private final int port;
    private final OnStreamReceiveListener onStreamReceiveListener;
    private int localIpAddress;
    private volatile DatagramSocket socket;

    public StreamUdpConnection(int port, OnStreamReceiveListener listener) {
        this.port = port;
        this.onStreamReceiveListener = listener;
    }

    /**
     * The address as WifiInfo.getIpAddress() gives it: the first byte in the lowest bits; 0 for
     * any address.
     */
    public void setLocalIpAddress(int localIp) {
        this.localIpAddress = localIp;
    }

    public synchronized void connect() {
        // A second connect while a socket exists does nothing, so it neither rebinds nor starts a
        // second thread.
        if (socket != null) {
            return;
        }
        try {
            // The int's lowest byte is the first octet: 0x0101A8C0 gives bytes C0, A8, 01, 01,
            // that is 192.168.1.1. A null address binds the wildcard address.
            InetAddress address = localIpAddress == 0 ? null : InetAddress.getByAddress(new byte[]{
                    (byte) localIpAddress, (byte) (localIpAddress >> 8),
                    (byte) (localIpAddress >> 16), (byte) (localIpAddress >> 24)});
            // Created unbound so the receive buffer size is set before bind.
            DatagramSocket s = new DatagramSocket(null);
            s.setReceiveBufferSize(1024 * 1024);
            s.bind(new InetSocketAddress(address, port));
            socket = s;
            Thread thread = new Thread(() -> receive(s), "StreamUdpConnection");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            LogUtils.e("StreamUdpConnection", port, e.getMessage());
        }
    }

    public boolean isConnected() {
        return socket != null;
    }

    public synchronized void disconnect() {
        // The field is cleared before close, so isConnected is already false while the socket is
        // closing.
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    private void receive(DatagramSocket s) {
        byte[] buffer = new byte[64 * 1024];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!s.isClosed()) {
            try {
                // receive shrinks the packet length to the last datagram's size, so without this
                // reset a later, larger datagram would be cut short.
                packet.setLength(buffer.length);
                s.receive(packet);
                // The same buffer is reused for the next datagram, so the listener must copy or
                // consume the bytes before returning.
                onStreamReceiveListener.onReceive(buffer, packet.getLength());
            } catch (IOException e) {
                LogUtils.d("StreamUdpConnection", e.getMessage());
            }
        }
    }
}
