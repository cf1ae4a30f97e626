package com.valdelix.baselibrary.connect.wifi;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.listeners.OnStreamReceiveListener;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 视频流TCP连接：a TCP client to the drone's video port. A read thread hands every chunk received
 * to the listener and sends the heartbeat {@code FF 'H' 'B' n} once a second, which keeps the drone
 * sending; when the socket drops it connects again, once the link has the device again (so its
 * TCP link is open before the first frame), until disconnect().
 */
public class StreamTcpConnection {
    private static final int HEARTBEAT_INTERVAL = 1000;
    private static final int RETRY_INTERVAL = 1000;

    private final String ip;
    private final int port;
    private final OnStreamReceiveListener onStreamReceiveListener;
    private final byte[] heartbeatData = {(byte) 0xFF, 'H', 'B', 0};

    private volatile boolean isConnected;
    private volatile Socket socket;
    private volatile Thread readThread;

    public StreamTcpConnection(String ip, int port, OnStreamReceiveListener listener) {
        this.ip = ip;
        this.port = port;
        this.onStreamReceiveListener = listener;
    }

    /**
     * Starts the read thread and returns at once.
     */
    public synchronized void connect() {
        if (isConnected) {
            return;
        }
        isConnected = true;
        readThread = new Thread(this::readLoop, "StreamTcpConnection");
        readThread.setDaemon(true);
        readThread.start();
    }

    public boolean isConnected() {
        return isConnected;
    }

    public synchronized void disconnect() {
        isConnected = false;
        close();
        readThread = null;
    }

    /**
     * 修改心跳包：switches to the other of the two heartbeat forms (n = 0 or 1).
     */
    public void changeHeartbeatData() {
        heartbeatData[3] ^= 1;
    }

    private void readLoop() {
        byte[] buffer = new byte[64 * 1024];
        while (isRunning()) {
            if (!BaseApplication.getInstance().hasDevice()) {
                sleep();
                continue;
            }
            try (Socket s = new Socket()) {
                socket = s;
                s.connect(new InetSocketAddress(ip, port), RETRY_INTERVAL);
                s.setSoTimeout(HEARTBEAT_INTERVAL);
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                long lastHeartbeat = 0;
                while (isRunning()) {
                    if (System.currentTimeMillis() - lastHeartbeat >= HEARTBEAT_INTERVAL) {
                        out.write(heartbeatData);
                        lastHeartbeat = System.currentTimeMillis();
                    }
                    int length;
                    try {
                        length = in.read(buffer);
                    } catch (SocketTimeoutException e) {
                        continue;
                    }
                    if (length < 0) {
                        break;
                    }
                    onStreamReceiveListener.onReceive(buffer, length);
                }
            } catch (IOException e) {
                LogUtils.d("StreamTcpConnection", ip, port, e.getMessage());
            }
            socket = null;
            sleep();
        }
    }

    /**
     * False once disconnect() has run, or a later connect() has started another read thread.
     */
    private boolean isRunning() {
        return isConnected && readThread == Thread.currentThread();
    }

    private void close() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void sleep() {
        if (!isRunning()) {
            return;
        }
        try {
            Thread.sleep(RETRY_INTERVAL);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
