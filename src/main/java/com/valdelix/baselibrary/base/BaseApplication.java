package com.valdelix.baselibrary.base;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.connect.ExternalDevType;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.connect.stream.StreamVideoManager;
import com.valdelix.baselibrary.connect.usb.MsgUsbConnection;
import com.valdelix.baselibrary.connect.usb.UsbWriteCommands;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The application and the drone link. Over Wi-Fi it keeps one UDP socket and one TCP connection
 * to the drone at drone.host (system properties drone.host, drone.udp.port, drone.tcp.port,
 * drone.video.port), hands every packet received to onUdpReceiveData / onTcpReceiveData, and
 * asks the device who it is every second: the UDP query {@code FF 'I' 'D' '?'} is answered by
 * {@code FF 'I' 'D' '!'} and "key=value;..." text that fills PlayInfo. hasDevice() is true from
 * the first answer until the device has been silent for three seconds. Over USB (when
 * ConfigureInfo.USB_TRANSPORT) the same messages go through MsgUsbConnection.
 */
public class BaseApplication extends Application {

    public static final String DEFAULT_HOST = "192.168.1.1";
    public static final int DEFAULT_UDP_PORT = 8090;
    public static final int DEFAULT_TCP_PORT = 8888;
    public static final int DEFAULT_VIDEO_PORT = 7060;

    private static final byte[] IDENTITY_QUERY = {(byte) 0xFF, 'I', 'D', '?'};
    private static final byte[] IDENTITY_REPLY = {(byte) 0xFF, 'I', 'D', '!'};
    private static final int TICK_MS = 1000;
    /**
     * Ticks without a packet after which the device counts as gone.
     */
    private static final int SILENT_TICKS = 3;
    /**
     * Type code telling AnalysisListener that the device is disconnected.
     */
    private static final int NOTIFY_DISCONNECTED = 2016;

    public static String SAVE_PATH;
    public static long TF_CARD_TOTAL_SPACE;
    public static long TF_CARD_REMAIN_SPACE;

    private static BaseApplication instance;

    protected volatile AnalysisListener analysisListener;

    private String droneHost;
    private int udpPort;
    private int tcpPort;

    private Handler mainHandler;
    private ScheduledExecutorService linkExecutor;
    private volatile ExecutorService sendExecutor;
    private volatile DatagramSocket udpSocket;
    private volatile Socket tcpSocket;
    private volatile MsgUsbConnection usbConnection;
    private volatile boolean deviceConnected;
    private volatile int silentTicks;
    private int activityCount;
    private final Runnable exitTask = this::onExitApp;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        droneHost = System.getProperty("drone.host", DEFAULT_HOST);
        udpPort = Integer.getInteger("drone.udp.port", DEFAULT_UDP_PORT);
        tcpPort = Integer.getInteger("drone.tcp.port", DEFAULT_TCP_PORT);
        registerActivityLifecycleCallbacks(new ExitCallbacks());
        if (ConfigureInfo.USB_TRANSPORT) {
            registerUsbReceiver();
        }
        startLink();
    }

    @Override
    public void onTerminate() {
        stopLink();
        super.onTerminate();
    }

    // ---------------------------------------------------------------- hooks

    /**
     * Every TCP chunk received from the drone, on the link's receive thread.
     */
    public void onTcpReceiveData(byte[] data) {
    }

    /**
     * Every UDP datagram (or USB UDP-channel message) received from the drone, on the link's
     * receive thread.
     */
    public void onUdpReceiveData(byte[] data) {
    }

    /**
     * True forces software decoding on this phone; read by the hard decoder's support check.
     */
    public boolean setDecodeType() {
        return false;
    }

    /**
     * Sets the frame cache for the connected device, before the decoder starts. The base default
     * is no cache; subclasses set it for the devices that need one.
     */
    public void setCacheFrameInfo() {
        FrameCacheManager.CACHE_FRAME_SIZE = 0;
        FrameCacheManager.FRAME_INTERVAL_TIME = 0;
    }

    /**
     * Called once a device has answered, with the link it came on.
     */
    protected void initDeviceConfig(ExternalDevType action) {
        LogUtils.d("device", action, PlayInfo.deviceId, PlayInfo.deviceType, PlayInfo.firmwareVer);
    }

    /**
     * Called ConfigureInfo.exitAppDelayed ms after the last activity is gone: closes the link. It
     * opens again when an activity is created.
     */
    protected void onExitApp() {
        stopLink();
    }

    // ---------------------------------------------------------------- public surface

    public boolean hasDevice() {
        return deviceConnected;
    }

    public boolean isUsbConnection() {
        return usbConnection != null;
    }

    public void setAnalysisListener(AnalysisListener listener) {
        analysisListener = listener;
    }

    public void writeUDPCmd(byte[] data) {
        if (isUsbConnection()) {
            UsbWriteCommands.writeUDPCmd(data);
        } else {
            sendUdp(droneHost, udpPort, data);
        }
    }

    public void writeUDPCmd(String ip, int port, byte[] data) {
        sendUdp(ip, port, data);
    }

    public void writeTCPCmd(byte[] data) {
        MsgUsbConnection usb = usbConnection;
        if (usb != null) {
            usb.write(MsgUsbConnection.CHANNEL_TCP, data);
            return;
        }
        Socket socket = tcpSocket;
        if (socket == null || data == null || data.length == 0) {
            return;
        }
        send(() -> {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (IOException e) {
                closeTcp(socket);
            }
        });
    }

    /**
     * Chooses the media folder and puts it in SAVE_PATH.
     */
    public void initMainSaveFilePath() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_DCIM);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("cannot create", dir);
        }
        SAVE_PATH = dir.getAbsolutePath();
    }

    /**
     * The next photo number, kept across runs.
     */
    public int onGetPhotoOrder() {
        return nextOrder("photo_order");
    }

    public int onGetVideoOrder() {
        return nextOrder("video_order");
    }

    private synchronized int nextOrder(String key) {
        SharedPreferences preferences = getSharedPreferences("media_order", MODE_PRIVATE);
        int order = preferences.getInt(key, 0) + 1;
        preferences.edit().putInt(key, order).apply();
        return order;
    }

    // ---------------------------------------------------------------- the link

    private synchronized void startLink() {
        if (linkExecutor != null) {
            return;
        }
        try {
            udpSocket = new DatagramSocket();
        } catch (SocketException e) {
            LogUtils.e(e);
            return;
        }
        sendExecutor = Executors.newSingleThreadExecutor();
        linkExecutor = Executors.newSingleThreadScheduledExecutor();
        DatagramSocket socket = udpSocket;
        startThread("drone-udp", () -> receiveUdp(socket));
        linkExecutor.scheduleWithFixedDelay(this::tick, 0, TICK_MS, TimeUnit.MILLISECONDS);
        if (ConfigureInfo.USB_TRANSPORT) {
            UsbManager manager = (UsbManager) getSystemService(USB_SERVICE);
            if (manager != null) {
                for (UsbDevice device : manager.getDeviceList().values()) {
                    openUsb(device);
                }
            }
        }
    }

    private synchronized void stopLink() {
        if (linkExecutor == null) {
            return;
        }
        linkExecutor.shutdownNow();
        linkExecutor = null;
        sendExecutor.shutdownNow();
        sendExecutor = null;
        udpSocket.close();
        closeTcp(tcpSocket);
        closeUsb(null);
        deviceConnected = false;
        StreamVideoManager.getInstance().disconnect();
    }

    /**
     * Once a second: connect TCP if it is down and the device has answered (so the hooks see
     * PlayInfo filled from the first packet on), ask the device who it is, and count silence.
     */
    private void tick() {
        if (deviceConnected && tcpSocket == null && !isUsbConnection()) {
            connectTcp();
        }
        writeUDPCmd(IDENTITY_QUERY);
        if (deviceConnected && ++silentTicks >= SILENT_TICKS) {
            onDeviceLost();
        }
    }

    private void connectTcp() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(droneHost, tcpPort), TICK_MS);
        } catch (IOException e) {
            closeTcp(socket);
            return;
        }
        tcpSocket = socket;
        startThread("drone-tcp", () -> receiveTcp(socket));
    }

    private void receiveTcp(Socket socket) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = socket.getInputStream();
            int length;
            while ((length = in.read(buffer)) > 0) {
                onReceive(false, Arrays.copyOf(buffer, length));
            }
        } catch (IOException e) {
            LogUtils.d("tcp closed", e.getMessage());
        }
        closeTcp(socket);
    }

    private void receiveUdp(DatagramSocket socket) {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                continue;
            }
            onReceive(true, Arrays.copyOf(packet.getData(), packet.getLength()));
        }
    }

    private void onUsbMessage(int channel, byte[] data) {
        onReceive(channel == MsgUsbConnection.CHANNEL_UDP, data);
    }

    private void onReceive(boolean isUdp, byte[] data) {
        silentTicks = 0;
        try {
            if (isUdp) {
                if (data.length > IDENTITY_REPLY.length
                        && Arrays.equals(Arrays.copyOf(data, IDENTITY_REPLY.length), IDENTITY_REPLY)) {
                    onIdentity(new String(data, IDENTITY_REPLY.length,
                            data.length - IDENTITY_REPLY.length, StandardCharsets.UTF_8));
                }
                onUdpReceiveData(data);
            } else {
                onTcpReceiveData(data);
            }
        } catch (RuntimeException e) {
            LogUtils.e(e);
        }
    }

    /**
     * Fills PlayInfo from the identity reply; a reply that can't be read is ignored.
     */
    private void onIdentity(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split(";")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                values.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            }
        }
        int deviceId, frameRate;
        PlayInfo.TransportMode transportMode;
        PlayInfo.StreamType streamType;
        try {
            deviceId = Integer.parseInt(values.get("deviceId"));
            frameRate = Integer.parseInt(values.get("frameRate"));
            transportMode = PlayInfo.TransportMode.valueOf(values.get("transport"));
            streamType = PlayInfo.StreamType.valueOf(values.get("stream"));
        } catch (RuntimeException e) {
            LogUtils.e("identity", text);
            return;
        }
        if (frameRate <= 0) {
            LogUtils.e("identity", text);
            return;
        }
        PlayInfo.deviceId = deviceId;
        PlayInfo.deviceType = values.getOrDefault("deviceType", "");
        PlayInfo.firmwareVer = values.get("firmwareVer");
        PlayInfo.Sensor = values.getOrDefault("sensor", "");
        PlayInfo.transportMode = transportMode;
        PlayInfo.streamType = streamType;
        PlayInfo.frameRate = frameRate;
        if (!deviceConnected) {
            // Before hasDevice() turns true: StreamVideoManager opens the channel as soon as it does,
            // and the first frame's settings request goes over TCP.
            generateVideoConnection();
            if (tcpSocket == null && !isUsbConnection()) {
                connectTcp();
            }
            deviceConnected = true;
            initDeviceConfig(isUsbConnection() ? ExternalDevType.USB : ExternalDevType.WIFI);
        }
    }

    /**
     * Gives StreamVideoManager the video channel the device named: over USB the USB link, otherwise
     * a TCP or UDP stream on drone.video.port (read now, so a port set after start-up counts). The
     * play screen's StreamVideoManager.connect() opens it.
     */
    private void generateVideoConnection() {
        // Software decoding unless VideoStreamHandle finds a hard decoder or the stream needs none.
        PlayInfo.decodeType = PlayInfo.DecodeType.SOFT;
        MsgUsbConnection usb = usbConnection;
        if (usb != null) {
            StreamVideoManager.getInstance().setMsgUsbConnection(usb);
        } else {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            int localIp = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
            StreamVideoManager.getInstance().generateConnection(droneHost,
                    Integer.getInteger("drone.video.port", DEFAULT_VIDEO_PORT), localIp);
        }
    }

    private void onDeviceLost() {
        deviceConnected = false;
        closeTcp(tcpSocket);
        LogUtils.d("device lost");
        EventBus.getDefault().post(NotifyEvent.COMMUNICATION_LOST);
        mainHandler.post(() -> {
            AnalysisListener listener = analysisListener;
            if (listener != null) {
                listener.data(NOTIFY_DISCONNECTED, null);
            }
        });
    }

    private void sendUdp(String ip, int port, byte[] data) {
        DatagramSocket socket = udpSocket;
        if (socket == null || data == null || data.length == 0) {
            return;
        }
        send(() -> {
            try {
                socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            } catch (IOException e) {
                LogUtils.d("udp send", e.getMessage());
            }
        });
    }

    /**
     * Runs a write on the send thread, in call order; dropped once the link is closed.
     */
    private void send(Runnable write) {
        ExecutorService executor = sendExecutor;
        if (executor == null) {
            return;
        }
        try {
            executor.execute(write);
        } catch (RejectedExecutionException e) {
            // link closed
        }
    }

    private void closeTcp(Socket socket) {
        if (socket == null) {
            return;
        }
        if (tcpSocket == socket) {
            tcpSocket = null;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void startThread(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    // ---------------------------------------------------------------- USB

    private String usbPermissionAction() {
        return getPackageName() + ".USB_PERMISSION";
    }

    private void registerUsbReceiver() {
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(usbPermissionAction());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                    closeUsb(device);
                } else if (!usbPermissionAction().equals(intent.getAction())
                        || intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    openUsb(device);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private synchronized void openUsb(UsbDevice device) {
        UsbManager manager = (UsbManager) getSystemService(USB_SERVICE);
        if (usbConnection != null || linkExecutor == null || manager == null) {
            return;
        }
        if (!manager.hasPermission(device)) {
            Intent intent = new Intent(usbPermissionAction()).setPackage(getPackageName());
            int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
            manager.requestPermission(device, PendingIntent.getBroadcast(this, 0, intent, flags));
            return;
        }
        MsgUsbConnection connection = new MsgUsbConnection(manager, device, this::onUsbMessage);
        if (connection.open()) {
            usbConnection = connection;
            closeTcp(tcpSocket);
        }
    }

    private synchronized void closeUsb(UsbDevice device) {
        MsgUsbConnection connection = usbConnection;
        if (connection != null && (device == null || device.equals(connection.getDevice()))) {
            usbConnection = null;
            connection.close();
        }
    }

    // ---------------------------------------------------------------- exit

    /**
     * Counts live activities; ConfigureInfo.exitAppDelayed ms after the last one is destroyed the
     * app exits (onExitApp), unless another activity comes first.
     */
    private class ExitCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount++;
            mainHandler.removeCallbacks(exitTask);
            startLink();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (--activityCount == 0) {
                mainHandler.postDelayed(exitTask, ConfigureInfo.exitAppDelayed);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
