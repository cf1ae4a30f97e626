package com.valdelix.macrochip.sj.gps.pro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.utils.AnalysisUtils;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.sj.baselibrary.model.ProtocolEnum;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.function.BooleanSupplier;

import standin.DroneStandIn;

/**
 * Test helper: the drone stand-in on free ports for the app under test. Call choosePorts() from
 * a @BeforeClass (the app reads the ports when it starts, before each test); as a @Rule it closes
 * the stand-in that connect() started after each test.
 */
public class DroneHelper extends ExternalResource {

    public DroneStandIn drone;

    public static void choosePorts() throws IOException {
        try (DatagramSocket udp = new DatagramSocket(); ServerSocket tcp = new ServerSocket(0)) {
            System.setProperty("drone.udp.port", String.valueOf(udp.getLocalPort()));
            System.setProperty("drone.tcp.port", String.valueOf(tcp.getLocalPort()));
        }
    }

    /**
     * Starts the stand-in and waits until the app has identified it.
     */
    public DroneStandIn connect() throws Exception {
        return connect(false);
    }

    /**
     * connect() for the HACK_FLY screens: the app keeps the HACK_FLY protocol, and the stand-in
     * sends nothing over TCP (the app's TCP split takes every chunk for SJ); the test hands the
     * telemetry over with telemetry().
     */
    public DroneStandIn connectHackFly() throws Exception {
        return connect(true);
    }

    private DroneStandIn connect(boolean hackFly) throws Exception {
        drone = new DroneStandIn();
        drone.tcpQuiet = hackFly;
        if (hackFly) {
            SJBaseApplication.protocol = ProtocolEnum.HACK_FLY;
        }
        await("device identified", BaseApplication.getInstance()::hasDevice);
        return drone;
    }

    /**
     * Runs what the test left due on the main looper first: ButterKnife re-arms its click debounce
     * there, a static flag that would otherwise drop every click of the next test.
     */
    @Override
    protected void after() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            if (drone != null) {
                drone.close();
            }
        }
    }

    /**
     * The telemetry frame with this id and payload, built as the stand-in builds it, through
     * AnalysisUtils.hackFly to the listener, as the link hands it over.
     */
    public static void telemetry(AnalysisListener listener, int id, byte[] payload) {
        AnalysisUtils.hackFly(listener, DroneStandIn.hackFlyFrame(id, payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 10 s for the condition, running the main looper meanwhile.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * True once the folder holds one IMG_ picture written to its JPEG end marker: the stitcher
     * makes the file before it writes it.
     */
    public static boolean onePictureWritten(File folder) {
        File[] pictures = folder.listFiles((dir, name) -> name.startsWith("IMG_"));
        try {
            byte[] jpeg = pictures.length == 1 ? Files.readAllBytes(pictures[0].toPath()) : new byte[0];
            return jpeg.length > 2 && jpeg[jpeg.length - 2] == (byte) 0xFF && jpeg[jpeg.length - 1] == (byte) 0xD9;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The packets received that start with the prefix; a TCP read may hold several 68 cmd len
     * payload xor frames.
     */
    public static List<byte[]> received(BlockingDeque<byte[]> log, int... prefix) {
        List<byte[]> found = new ArrayList<>();
        for (byte[] chunk : new ArrayList<>(log)) {
            for (int i = 0, end; i < chunk.length; i = end) {
                end = chunk[i] == 0x68 && i + 2 < chunk.length ? i + (chunk[i + 2] & 0xFF) + 4 : chunk.length;
                byte[] packet = Arrays.copyOfRange(chunk, i, Math.min(end, chunk.length));
                int j = 0;
                while (j < prefix.length && j < packet.length && (packet[j] & 0xFF) == prefix[j]) {
                    j++;
                }
                if (j == prefix.length) {
                    found.add(packet);
                }
            }
        }
        return found;
    }
}
