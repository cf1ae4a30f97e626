/*
 * Runs the application against a connected drone over its real UDP and TCP links and checks what
 * each side gets. The DroneHelper rule connects each test. The returned drone records the UDP and
 * TCP commands it receives, received filters those lists by their leading bytes, and await polls a
 * condition until it holds. The tests cover five behaviours: camera and gimbal replies reaching
 * their listeners on the main thread, the identity query, the keep-alive and its absence for
 * another device id, the 200 ms control frames with their checksum and pulses, and the camera
 * command resend. The After method stops the stream, drops the data listener and clears the system
 * properties, so each test starts from the defaults.
 */
package com.sj.baselibrary.base;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.sj.baselibrary.hisi.HisiDataObserver;
import com.sj.baselibrary.hisi.SendDataManager;
import com.sj.baselibrary.thread.SendHyControlThread;
import com.sj.baselibrary.thread.TrackThread;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DroneStandIn;

/**
 * The application (the manifest's) against the drone stand-in: replies to the listeners,
 * identity queries, stream keep-alive, control frames and the camera resend.
 */
@RunWith(RobolectricTestRunner.class)
public class DroneLinkJobsTest {

    /**
     * Leading bytes of the keep-alive command as it arrives over UDP.
     */
    private static final int[] KEEP_ALIVE = {0xFF, 'S', 'T', 'Y', 1};
    /**
     * Leading bytes of a control frame over TCP; the frame's body starts at index 3.
     */
    private static final int[] CONTROL = {0x68, 0x01, 0x0D};
    /**
     * Leading bytes of the zoom query the camera helper sends over UDP.
     */
    private static final int[] GET_ZOOM = {0xFF, 0x35, 0x19, 0x0A, 0x21};

    @Rule
    public final DroneHelper link = new DroneHelper();
    private DroneStandIn drone;

    /**
     * Ports are chosen once for the whole class, before any test connects.
     */
    @BeforeClass
    public static void choosePorts() throws IOException {
        DroneHelper.choosePorts();
    }

    /**
     * The listener is static and the properties are system-wide, so leaving them set would change
     * later tests.
     */
    @After
    public void stop() {
        SJBaseApplication.getInstance().stopStream();
        HisiDataObserver.setHisiDataListener(null);
        System.clearProperty("drone.id");
        System.clearProperty("drone.sensor");
    }

    private SJBaseApplication connect() throws Exception {
        drone = link.connect();
        return SJBaseApplication.getInstance();
    }

    @Test
    public void cameraAndGimbalRepliesReachTheirListenersOnTheMainThread() throws Exception {
        // The drone answers with this sensor name, and the test checks at the end that it reaches
        // SJBaseApplication.SENSOR.
        System.setProperty("drone.sensor", "IMX586");
        SJBaseApplication app = connect();
        List<Object> replies = new CopyOnWriteArrayList<>();
        // Passing each reply to SendDataManager takes it off the pending list. The listener also
        // records byte 4 of each reply and whether it ran on the main looper.
        HisiDataObserver.setHisiDataListener(data -> {
            SendDataManager.getInstance().processMessage(data);
            replies.add(data[4]);
            replies.add(Looper.myLooper() == Looper.getMainLooper());
        });
        app.setAnalysisListener((type, data) -> replies.add(type));

        HisiCommandHelper.getSensor(0);
        HisiCommandHelper.getSDInfo();
        app.getWifiChannelStrength();
        // Five entries are two per camera reply plus the one type from the Wi-Fi strength query.
        await("replies", () -> replies.size() >= 5);
        // 0x02 and 0x2E are byte 4 of the two camera replies. True is the main-thread flag, and
        // 6044 is the type that the strength reply is delivered as.
        assertTrue(replies.containsAll(Arrays.asList((byte) 0x02, (byte) 0x2E, true, 6044)));
        // A single false would mean one reply was handled off the main thread.
        assertTrue(!replies.contains(false));
        assertEquals("IMX586", SJBaseApplication.SENSOR);
    }

    @Test
    public void identityQueryReachesTheDroneOnceTelemetryFlows() throws Exception {
        connect();
        await("SJ identity query", () -> !received(drone.udpCommands, 0x5A, 0x55, 0x02, 0x04, 0x01, 0x07).isEmpty());
    }

    @Test
    public void keepAliveIsSentForTheDevicesThatNeedIt() throws Exception {
        connect();
        // Three sends show the keep-alive repeating rather than going out once.
        await("keep-alive", () -> received(drone.udpCommands, KEEP_ALIVE).size() >= 3);
    }

    @Test
    public void noKeepAliveForOtherDevices() throws Exception {
        // With this id the drone reports a device that gets no keep-alive.
        System.setProperty("drone.id", "80");
        connect();
        // Waiting for telemetry first gives the app time to have sent a keep-alive before the
        // count of zero is taken.
        await("telemetry", () -> !received(drone.udpCommands, 0x5A, 0x55).isEmpty());
        assertEquals(0, received(drone.udpCommands, KEEP_ALIVE).size());
    }

    @Test
    public void controlFramesGoOutEvery200msWithTheBeanPackedAndPulses() throws Exception {
        connect();
        // The test starts the thread itself and cancels it in the finally block, so it cannot
        // outlive a failed assertion.
        SendHyControlThread thread = new SendHyControlThread();
        thread.start();
        try {
            // Two frames show the loop is running before the timed second begins.
            await("control frames", () -> received(drone.tcpCommands, CONTROL).size() >= 2);
            // Clearing first means the count below covers only the timed interval.
            drone.tcpCommands.clear();
            long start = System.nanoTime();
            Thread.sleep(1000);
            int frames = received(drone.tcpCommands, CONTROL).size();
            // Periods come from the measured time because sleep can overrun. For example, 1,050 ms
            // gives 5 periods, so 3 to 6 frames pass.
            long periods = (System.nanoTime() - start) / 200_000_000L;
            assertTrue(frames + " frames in " + periods + " periods", frames >= periods - 2 && frames <= periods + 1);
            byte[] frame = received(drone.tcpCommands, CONTROL).get(0);
            // Bytes 3 to 12 of the frame hold the packed control values when nothing has been set.
            assertArrayEquals(new byte[]{(byte) 128, (byte) 128, (byte) 128, (byte) 128, 0x20, 0x20, 0, 0, 0, 0},
                    Arrays.copyOfRange(frame, 3, 13));
            // The check byte at index 16 is the XOR of bytes 1 through 15.
            byte check = 0;
            for (int i = 1; i < 16; i++) {
                check ^= frame[i];
            }
            assertEquals(check, frame[16]);
            // The 0x68 0x0B 0x08 command must go out as often as the control frames, within one.
            assertEquals(received(drone.tcpCommands, 0x68, 0x0B, 0x08).size(), frames, 1);

            // With fly value 1 and image follow on, a frame must carry 0x04 at byte 11, 0x08 at
            // byte 12 and 1 at byte 9.
            thread.setToFlyValue(1);
            TrackThread.isImageFollow = true;
            await("take-off pulse", () -> received(drone.tcpCommands, CONTROL).stream()
                    .anyMatch(f -> f[3 + 8] == 0x04 && f[3 + 9] == 0x08 && f[3 + 6] == 1));
            thread.setToFlyValue(0);
            TrackThread.isImageFollow = false;
            drone.tcpCommands.clear();
            // The second frame sent after the clear must show byte 11 back at 0.
            await("pulse over", () -> received(drone.tcpCommands, CONTROL).size() >= 2);
            assertEquals(0, received(drone.tcpCommands, CONTROL).get(1)[3 + 8]);
        } finally {
            thread.cancel();
        }
    }

    @Test
    public void cameraCommandIsResentUntilItsReplyIsTaken() throws Exception {
        connect();
        // No data listener is set, so no reply is taken and the query keeps being resent.
        HisiCommandHelper.getZoom();
        await("resent", () -> received(drone.udpCommands, GET_ZOOM).size() >= 2);

        HisiDataObserver.setHisiDataListener(data -> SendDataManager.getInstance().processMessage(data));
        // Once a reply is processed, the pending command list empties.
        await("reply taken", () -> SendDataManager.getInstance().mCommandList.isEmpty());
        int sent = received(drone.udpCommands, GET_ZOOM).size();
        // No new zoom queries in 1.2 s shows that resending stopped with the reply.
        Thread.sleep(1200);
        assertEquals(sent, received(drone.udpCommands, GET_ZOOM).size());

        // after closeService the next command is resent on a new timer
        HisiDataObserver.setHisiDataListener(null);
        // After closeService, at least three more sends of a new query show that a new timer
        // drives the resend.
        SendDataManager.getInstance().closeService();
        HisiCommandHelper.getZoom();
        await("resent after closeService", () -> received(drone.udpCommands, GET_ZOOM).size() >= sent + 3);
    }
}
