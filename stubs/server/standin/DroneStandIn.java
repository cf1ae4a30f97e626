package standin;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stand-in for the drone: the flight controller, camera module and gimbal behind the drone's
 * Wi-Fi, a device that can't be had here. It listens on drone.host (127.0.0.1) at the ports
 * BaseApplication reads (system properties drone.udp.port, drone.tcp.port) and keeps to what the
 * app's callers expect:
 * <ul>
 * <li>UDP {@code FF 'I' 'D' '?'} (identity query, sent by the app every second): answers
 * {@code FF 'I' 'D' '!'} followed by "key=value;..." text: deviceId, deviceType, firmwareVer,
 * sensor, transport, stream, frameRate (system properties drone.id, drone.type, drone.firmware,
 * drone.sensor, drone.transport, drone.stream, drone.fps).</li>
 * <li>UDP camera commands {@code FF 35 19 0A type args}: answers {@code FF 35 19 0A type args}.
 * A setting is kept and read back by its get command; 0x02 gives the sensor name, 0x2E the TF
 * card (status 0, total and free bytes as big-endian longs), 0x11 formats the card; any other
 * command is acknowledged with its own bytes.</li>
 * <li>UDP gimbal/Wi-Fi module commands {@code FF 53 54 cmd}: 0x53 answers the channel strengths
 * {@code FF 53 54 53 n (channel, strength)*}, strength in dBm + 100; 0x22 (Wi-Fi password set) is answered with its own
 * bytes.</li>
 * <li>UDP SJ identity query {@code 5A 55 02 04 01 07}: answered on TCP with
 * {@code 5A 55 len 04 payload xor}, payload: 1 (takes the lock command), name, version and id as
 * 12-byte text fields.</li>
 * <li>TCP: takes the app's control frames ({@code 68 cmd len payload xor}) and sends each client
 * the telemetry frames {@code 58 id len payload xor} every 200 ms. The settings frame (cmd 0x0A,
 * also the HACK_FLY identity query) is answered with {@code 58 8A}: firmware name, version, model
 * tag (8 bytes), RC version and id as text fields.</li>
 * <li>Video, drone.fps frames a second of the kind drone.stream names (JPEG, or H264 made with
 * JCodec's encoder; no other kind is sent): see {@link VideoSource}. transport=TCP: a server on
 * drone.video.port sends the stream to each client that has sent the heartbeat {@code FF 'H' 'B' n}
 * within the last 3 s. transport=UDP: datagrams of at most 1400 bytes to drone.video.port at the
 * address the last UDP command came from. UDP {@code FF 'K' 'F' 01} asks for a key frame next;
 * {@code FF 'S' 'C' n} turns to camera n (0 the main one, 1 the other), from a key frame.</li>
 * </ul>
 * Start: see the README (the classpath needs JCodec); tests start it in-process. With
 * drone.video.port unset, a stand-in made in a test takes a free port and sets drone.video.port to
 * it, so that the app finds it.
 */
public class DroneStandIn implements Closeable {

    public static final int DEFAULT_UDP_PORT = 8090;
    public static final int DEFAULT_TCP_PORT = 8888;
    public static final int DEFAULT_VIDEO_PORT = 7060;
    private static final int HEARTBEAT_TIMEOUT = 3000;
    private static final int DATAGRAM_SIZE = 1400;

    private static final byte[] IDENTITY_QUERY = {(byte) 0xFF, 'I', 'D', '?'};
    private static final byte[] IDENTITY_REPLY = {(byte) 0xFF, 'I', 'D', '!'};
    private static final byte[] CAMERA = {(byte) 0xFF, 0x35, 0x19, 0x0A};
    private static final byte[] GIMBAL = {(byte) 0xFF, 0x53, 0x54};
    private static final byte[] HEARTBEAT = {(byte) 0xFF, 'H', 'B'};
    private static final byte[] REQUEST_KEY_FRAME = {(byte) 0xFF, 'K', 'F', 0x01};
    private static final byte[] SWITCH_CAMERA = {(byte) 0xFF, 'S', 'C'};
    private static final byte[] SJ_IDENTITY_QUERY = {0x5A, 0x55, 0x02, 0x04, 0x01, 0x07};
    private static final byte[] SJ_IDENTITY = concat(new byte[]{1},
            text(12, "SJ-FC-0001", "001.002.003", "SJ0000000001"));
    private static final byte[] HY_IDENTITY = concat(concat(text(12, "BH-ST-ID0101", "009.017.A600"),
            text(8, "XMM011FX")), text(12, "001.000.0001", "UAV000000001"));

    /**
     * Camera setting commands and the get command that reads each back.
     */
    private static final int[][] SET_TO_GET = {{0x07, 0x08}, {0x09, 0x0A}, {0x0B, 0x0C},
            {0x0D, 0x0E}, {0x0F, 0x10}, {0x17, 0x18}, {0x1C, 0x1D}, {0x1E, 0x1F}, {0x20, 0x21},
            {0x2C, 0x2D}, {0x4B, 0x4A}};
    /**
     * Telemetry frame ids and payload lengths: 8B flight state, 9C status, 9D position. The
     * payload fields follow the LGDataUtils packer; all start at zero here.
     */
    private static final int[][] TELEMETRY = {{0x8B, 32}, {0x9C, 32}, {0x9D, 24}};
    private static final int[][] CHANNELS = {{36, -48}, {149, -56}, {157, -63}, {165, -71}};
    private static final long TF_TOTAL = 32L * 1024 * 1024 * 1024;

    /**
     * The latest commands received, for tests to read (oldest dropped past 256).
     */
    public final BlockingDeque<byte[]> udpCommands = new LinkedBlockingDeque<>(256);
    public final BlockingDeque<byte[]> tcpCommands = new LinkedBlockingDeque<>(256);
    /**
     * Set: nothing is sent over TCP (telemetry, replies), for tests that hand the frames to the
     * app's parser themselves. The app's TCP frame split rests on hidden strings and takes every
     * chunk for SJ, which switches its protocol.
     */
    public volatile boolean tcpQuiet;

    private final String identity;
    private final String sensor;
    private final Map<Integer, byte[]> cameraSettings = new HashMap<>();
    private long tfFree = TF_TOTAL / 2;

    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final boolean videoOverUdp;
    private final VideoSource video;
    private final ServerSocket videoServer;
    private final Map<Socket, Long> videoClients = new ConcurrentHashMap<>();
    private volatile InetAddress lastUdpClient;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public DroneStandIn() throws IOException {
        this(Integer.getInteger("drone.udp.port", DEFAULT_UDP_PORT),
                Integer.getInteger("drone.tcp.port", DEFAULT_TCP_PORT), videoPort());
    }

    public DroneStandIn(int udpPort, int tcpPort, int videoPort) throws IOException {
        sensor = System.getProperty("drone.sensor", "");
        identity = "deviceId=" + System.getProperty("drone.id", "63")
                + ";deviceType=" + System.getProperty("drone.type", "FH")
                + ";firmwareVer=" + System.getProperty("drone.firmware", "4.1.3")
                + ";sensor=" + sensor
                + ";transport=" + System.getProperty("drone.transport", "TCP")
                + ";stream=" + System.getProperty("drone.stream", "JPEG")
                + ";frameRate=" + System.getProperty("drone.fps", "25");
        int fps = Integer.parseInt(System.getProperty("drone.fps", "25"));
        videoOverUdp = "UDP".equals(System.getProperty("drone.transport"));
        video = new VideoSource(System.getProperty("drone.stream", "JPEG"), Math.max(fps, 1));
        InetAddress host = InetAddress.getByName(System.getProperty("drone.host", "127.0.0.1"));
        udp = new DatagramSocket(new InetSocketAddress(host, udpPort));
        tcp = new ServerSocket();
        tcp.bind(new InetSocketAddress(host, tcpPort));
        start("drone-standin-udp", this::receiveUdp);
        start("drone-standin-tcp", this::accept);
        timer.scheduleAtFixedRate(this::sendTelemetry, 200, 200, TimeUnit.MILLISECONDS);
        videoServer = new ServerSocket();
        videoServer.bind(new InetSocketAddress(host, videoPort));
        start("drone-standin-video", this::acceptVideo);
        if (fps > 0) {
            timer.scheduleAtFixedRate(this::sendVideo, 0, 1000 / fps, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * drone.video.port, or a free port that drone.video.port is then set to.
     */
    private static synchronized int videoPort() throws IOException {
        Integer port = Integer.getInteger("drone.video.port");
        if (port == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            System.setProperty("drone.video.port", String.valueOf(port));
        }
        return port;
    }

    public int getUdpPort() {
        return udp.getLocalPort();
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    @Override
    public void close() {
        timer.shutdownNow();
        udp.close();
        closeQuietly(tcp);
        for (Socket client : clients) {
            closeQuietly(client);
        }
        closeQuietly(videoServer);
        for (Socket client : videoClients.keySet()) {
            closeQuietly(client);
        }
    }

    public static void main(String[] args) throws Exception {
        DroneStandIn drone = new DroneStandIn(Integer.getInteger("drone.udp.port", DEFAULT_UDP_PORT),
                Integer.getInteger("drone.tcp.port", DEFAULT_TCP_PORT),
                Integer.getInteger("drone.video.port", DEFAULT_VIDEO_PORT));
        System.out.println("Drone stand-in: UDP " + drone.getUdpPort() + ", TCP " + drone.getTcpPort()
                + ", video " + drone.videoServer.getLocalPort() + ", identity " + drone.identity);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- UDP

    private void receiveUdp() {
        byte[] buffer = new byte[2048];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (IOException e) {
                continue;
            }
            byte[] command = Arrays.copyOf(packet.getData(), packet.getLength());
            record(udpCommands, command);
            lastUdpClient = packet.getAddress();
            if (Arrays.equals(command, REQUEST_KEY_FRAME)) {
                video.requestKeyFrame();
            }
            if (startsWith(command, SWITCH_CAMERA) && command.length > SWITCH_CAMERA.length) {
                video.setCamera(command[3]);
            }
            byte[] reply = answer(command);
            if (reply != null) {
                send(reply, packet.getSocketAddress());
            }
        }
    }

    private byte[] answer(byte[] command) {
        if (Arrays.equals(command, IDENTITY_QUERY)) {
            return concat(IDENTITY_REPLY, identity.getBytes(StandardCharsets.UTF_8));
        }
        if (startsWith(command, CAMERA) && command.length > CAMERA.length) {
            return answerCamera(command[4] & 0xFF, Arrays.copyOfRange(command, 5, command.length));
        }
        if (startsWith(command, GIMBAL) && command.length > GIMBAL.length && command[3] == 0x53) {
            ByteBuffer reply = ByteBuffer.allocate(5 + CHANNELS.length * 2)
                    .put(GIMBAL).put((byte) 0x53).put((byte) CHANNELS.length);
            for (int[] channel : CHANNELS) {
                reply.put((byte) channel[0]).put((byte) (channel[1] + 100));
            }
            return reply.array();
        }
        if (startsWith(command, GIMBAL) && command.length > GIMBAL.length && command[3] == 0x22) {
            return command;
        }
        if (startsWith(command, SJ_IDENTITY_QUERY)) {
            for (Socket client : clients) {
                write(client, sjFrame(0x04, SJ_IDENTITY));
            }
        }
        return null;
    }

    private synchronized byte[] answerCamera(int type, byte[] args) {
        byte[] result = args;
        if (type == 0x02) {
            result = sensor.getBytes(StandardCharsets.US_ASCII);
        } else if (type == 0x2E) {
            result = ByteBuffer.allocate(17).put((byte) 0).putLong(TF_TOTAL).putLong(tfFree).array();
        } else if (type == 0x11) {
            tfFree = TF_TOTAL;
        } else {
            for (int[] pair : SET_TO_GET) {
                if (type == pair[0]) {
                    cameraSettings.put(pair[1], args);
                } else if (type == pair[1]) {
                    result = cameraSettings.getOrDefault(type, new byte[5]);
                }
            }
        }
        return concat(concat(CAMERA, new byte[]{(byte) type}), result);
    }

    private void send(byte[] data, SocketAddress to) {
        try {
            udp.send(new DatagramPacket(data, data.length, to));
        } catch (IOException e) {
            System.err.println("Drone stand-in: UDP send failed: " + e);
        }
    }

    // ---------------------------------------------------------------- TCP

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Socket client = tcp.accept();
                clients.add(client);
                start("drone-standin-client", () -> receiveTcp(client));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void receiveTcp(Socket client) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = client.getInputStream();
            int length;
            while ((length = in.read(buffer)) > 0) {
                record(tcpCommands, Arrays.copyOf(buffer, length));
                // 68 cmd len payload xor, one or more a read
                for (int i = 0; i + 3 < length && buffer[i] == 0x68; i += (buffer[i + 2] & 0xFF) + 4) {
                    if (buffer[i + 1] == 0x0A) {
                        write(client, hackFlyFrame(0x8A, HY_IDENTITY));
                    }
                }
            }
        } catch (IOException e) {
            // client gone
        }
        clients.remove(client);
        closeQuietly(client);
    }

    private void sendTelemetry() {
        for (Socket client : clients) {
            for (int[] frame : TELEMETRY) {
                write(client, hackFlyFrame(frame[0], new byte[frame[1]]));
            }
        }
    }

    private void write(Socket client, byte[] frame) {
        if (tcpQuiet) {
            return;
        }
        try {
            synchronized (client) {
                OutputStream out = client.getOutputStream();
                out.write(frame);
                out.flush();
            }
        } catch (IOException e) {
            clients.remove(client);
            closeQuietly(client);
        }
    }

    /**
     * 5A 55 len cmd payload xor, len counting cmd and payload, the xor taken over len, cmd and
     * payload.
     */
    private static byte[] sjFrame(int cmd, byte[] payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = 0x5A;
        frame[1] = 0x55;
        frame[2] = (byte) (payload.length + 1);
        frame[3] = (byte) cmd;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        for (int i = 2; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        return frame;
    }

    /**
     * The values as ASCII, each in a field of the given width padded with zeros.
     */
    private static byte[] text(int width, String... values) {
        byte[] result = new byte[0];
        for (String value : values) {
            byte[] field = value.getBytes(StandardCharsets.US_ASCII);
            result = concat(result, Arrays.copyOf(field, width));
        }
        return result;
    }

    /**
     * 58 id len payload xor, the xor taken over id, len and payload.
     */
    public static byte[] hackFlyFrame(int id, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = 0x58;
        frame[1] = (byte) id;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        byte xor = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            xor ^= frame[i];
        }
        frame[frame.length - 1] = xor;
        return frame;
    }

    // ---------------------------------------------------------------- video

    private void acceptVideo() {
        while (!videoServer.isClosed()) {
            try {
                Socket client = videoServer.accept();
                start("drone-standin-video-client", () -> receiveHeartbeats(client));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void receiveHeartbeats(Socket client) {
        byte[] buffer = new byte[256];
        try {
            InputStream in = client.getInputStream();
            int length;
            while ((length = in.read(buffer)) > 0) {
                if (startsWith(Arrays.copyOf(buffer, length), HEARTBEAT)) {
                    videoClients.put(client, System.currentTimeMillis());
                }
            }
        } catch (IOException e) {
            // client gone
        }
        videoClients.remove(client);
        closeQuietly(client);
    }

    private void sendVideo() {
        try {
            byte[] frame = video.next();
            if (frame == null) {
                return;
            }
            long now = System.currentTimeMillis();
            for (Map.Entry<Socket, Long> client : videoClients.entrySet()) {
                if (!videoOverUdp && now - client.getValue() < HEARTBEAT_TIMEOUT) {
                    try {
                        client.getKey().getOutputStream().write(frame);
                    } catch (IOException e) {
                        videoClients.remove(client.getKey());
                        closeQuietly(client.getKey());
                    }
                }
            }
            InetAddress to = lastUdpClient;
            if (videoOverUdp && to != null) {
                for (int i = 0; i < frame.length; i += DATAGRAM_SIZE) {
                    int length = Math.min(DATAGRAM_SIZE, frame.length - i);
                    udp.send(new DatagramPacket(frame, i, length, to, videoServer.getLocalPort()));
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("Drone stand-in: video: " + e);
        }
    }

    /**
     * The drone camera's picture: plain WIDTH x HEIGHT frames of one colour, stepping through
     * PALETTE once a second (the other camera's: SECOND_PALETTE, greys), as JPEG (every frame a key
     * frame) or H.264 (a key frame every 25 frames or when asked), each in the stream framing the
     * app's VNDK reads: 'V' 'F', sequence (4 bytes, big-endian), payload size (4), type (1: 161 key
     * frame, 160 other), the payload's last 4 bytes, the payload.
     */
    public static class VideoSource {
        public static final int WIDTH = 320;
        public static final int HEIGHT = 240;
        public static final int[] PALETTE = {0x2060C0, 0xC03020, 0x30A040};
        public static final int[] SECOND_PALETTE = {0x404040, 0x808080, 0xC0C0C0};

        private final String kind;
        private final int fps;
        private final H264Encoder encoder = H264Encoder.createH264Encoder();
        private int sequence;
        private boolean keyFrameRequested;
        private int[] palette = PALETTE;

        public VideoSource(String kind, int fps) {
            this.kind = kind;
            this.fps = fps;
        }

        public synchronized void requestKeyFrame() {
            keyFrameRequested = true;
        }

        /**
         * Camera 1 streams SECOND_PALETTE, any other PALETTE; the change starts with a key frame.
         */
        public synchronized void setCamera(int camera) {
            palette = camera == 1 ? SECOND_PALETTE : PALETTE;
            keyFrameRequested = true;
        }

        /**
         * The next frame, framed; null for a kind there is no encoder for here.
         */
        public synchronized byte[] next() throws IOException {
            int rgb = palette[sequence / fps % palette.length];
            int r = rgb >> 16, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
            byte[] payload;
            boolean isKeyFrame = true;
            if ("JPEG".equals(kind)) {
                BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(new Color(rgb));
                graphics.fillRect(0, 0, WIDTH, HEIGHT);
                graphics.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", out);
                payload = out.toByteArray();
            } else if ("H264".equals(kind)) {
                Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
                Arrays.fill(picture.getPlaneData(0), (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16 - 128));
                Arrays.fill(picture.getPlaneData(1), (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8)));
                Arrays.fill(picture.getPlaneData(2), (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8)));
                ByteBuffer buffer = ByteBuffer.allocate(WIDTH * HEIGHT * 2);
                ByteBuffer data;
                if (keyFrameRequested) {
                    data = encoder.encodeIDRFrame(picture, buffer);
                    keyFrameRequested = false;
                } else {
                    VideoEncoder.EncodedFrame encoded = encoder.encodeFrame(picture, buffer);
                    data = encoded.getData();
                    isKeyFrame = encoded.isKeyFrame();
                }
                payload = new byte[data.remaining()];
                data.get(payload);
            } else {
                return null;
            }
            ByteBuffer frame = ByteBuffer.allocate(15 + payload.length)
                    .put((byte) 'V').put((byte) 'F').putInt(sequence++).putInt(payload.length)
                    .put((byte) (isKeyFrame ? 161 : 160));
            for (int i = 4; i > 0; i--) {
                frame.put(payload.length >= i ? payload[payload.length - i] : 0);
            }
            return frame.put(payload).array();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void record(BlockingDeque<byte[]> log, byte[] command) {
        while (!log.offerLast(command)) {
            log.pollFirst();
        }
    }

    private static void start(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        return data.length >= prefix.length
                && Arrays.equals(Arrays.copyOf(data, prefix.length), prefix);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
