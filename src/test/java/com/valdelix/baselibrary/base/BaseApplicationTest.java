/*
 * Tests the drone link of BaseApplication through LinkApplication, which records the UDP data, TCP
 * data and device configs handed to it. Each test starts a DroneStandIn and uses DroneHelper.await
 * to wait until a condition holds. The After method closes the drone and clears drone.fps, so the
 * next test starts without either. The cases are identification with data exchange, losing a
 * silent device and finding it again, and ignoring an identity reply with no frame rate.
 */
package com.valdelix.baselibrary.base;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.valdelix.baselibrary.connect.ExternalDevType;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.baselibrary.model.PlayInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DroneStandIn;

/**
 * The drone link of BaseApplication against the drone stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.LinkApplication.class)
public class BaseApplicationTest {

    /**
     * Records what BaseApplication hands its subclasses.
     */
    public static class LinkApplication extends BaseApplication {
        /**
         * Copy-on-write lists, since the link threads add while the test thread reads.
         */
        final List<byte[]> udp = new CopyOnWriteArrayList<>();
        final List<byte[]> tcp = new CopyOnWriteArrayList<>();
        final List<ExternalDevType> configs = new CopyOnWriteArrayList<>();

        @Override
        public void onUdpReceiveData(byte[] data) {
            udp.add(data);
        }

        @Override
        public void onTcpReceiveData(byte[] data) {
            tcp.add(data);
        }

        @Override
        protected void initDeviceConfig(ExternalDevType action) {
            configs.add(action);
        }
    }

    /**
     * Registered on EventBus and shares its list with the analysis listener, so the order of the
     * event and the listener's entries can be checked.
     */
    public static class LostSubscriber {
        final List<Object> lost = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(NotifyEvent event) {
            lost.add(event);
        }
    }

    private DroneStandIn drone;

    /**
     * Free ports for this run, set before the application reads them.
     */
    @BeforeClass
    public static void choosePorts() throws IOException {
        DroneHelper.choosePorts();
    }

    @After
    public void stopDrone() {
        if (drone != null) {
            drone.close();
        }
        System.clearProperty("drone.fps");
    }

    private LinkApplication app() {
        return (LinkApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * True when any packet holds part as a contiguous run of bytes; the bound i + part.length <=
     * packet.length keeps each comparison inside the packet.
     */
    private static boolean contains(List<byte[]> packets, byte[] part) {
        for (byte[] packet : packets) {
            for (int i = 0; i + part.length <= packet.length; i++) {
                int j = 0;
                while (j < part.length && packet[i + j] == part[j]) {
                    j++;
                }
                if (j == part.length) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void exchangesUdpAndTcpWithTheDrone() throws Exception {
        // Set before the drone is built, so its identity reply carries 30, checked as
        // PlayInfo.frameRate.
        System.setProperty("drone.fps", "30");
        drone = new DroneStandIn();
        LinkApplication app = app();

        await("device identified", app::hasDevice);
        assertEquals(63, PlayInfo.deviceId);
        assertEquals("4.1.3", PlayInfo.firmwareVer);
        assertEquals(30, PlayInfo.frameRate);
        assertEquals(PlayInfo.TransportMode.TCP, PlayInfo.transportMode);
        // The first config must be WIFI, with no USB connection.
        assertEquals(ExternalDevType.WIFI, app.configs.get(0));
        assertFalse(app.isUsbConnection());

        // camera: set the zoom, read it back
        app.writeUDPCmd(new byte[]{(byte) 0xFF, 0x35, 0x19, 0x0A, 0x20, 1, 7});
        app.writeUDPCmd(new byte[]{(byte) 0xFF, 0x35, 0x19, 0x0A, 0x21});
        // Replies arrive on a link thread, so the test polls app.udp until a packet holding the
        // read reply shows up.
        await("camera reply", () -> contains(app.udp, new byte[]{(byte) 0xFF, 0x35, 0x19, 0x0A, 0x21, 1, 7}));

        byte[] control = {0x68, 0x07, 0x01, 0x05, 0x03};
        // TCP may not be connected yet, so the command is resent on each poll until the drone has
        // received it; tcpCommands is copied before searching.
        await("tcp connected", () -> {
            app.writeTCPCmd(control);
            return contains(new ArrayList<>(drone.tcpCommands), control);
        });
        await("telemetry", () -> contains(app.tcp, new byte[]{0x58, (byte) 0x8B, 32}));
    }

    @Test
    public void silentDeviceIsLostAndListenerToldOnMainThread() throws Exception {
        drone = new DroneStandIn();
        LinkApplication app = app();
        LostSubscriber subscriber = new LostSubscriber();
        List<Object> lost = subscriber.lost;
        EventBus.getDefault().register(subscriber);
        // The listener records the type, whether it ran on the main looper, and requires null
        // data.
        app.setAnalysisListener((type, data) -> {
            assertNull(data);
            lost.add(type);
            lost.add(Looper.myLooper() == Looper.getMainLooper());
        });
        await("device identified", app::hasDevice);

        drone.close();
        // Three entries are expected: the EventBus event first, then the listener's type and
        // thread flag.
        await("device lost", () -> !app.hasDevice() && lost.size() == 3);
        EventBus.getDefault().unregister(subscriber);
        assertEquals(NotifyEvent.COMMUNICATION_LOST, lost.get(0));
        assertEquals(2016, lost.get(1));
        assertEquals(true, lost.get(2));

        // A new drone on the same ports must be found again without restarting the application.
        drone = new DroneStandIn();
        await("device back", app::hasDevice);
    }

    @Test
    public void identityWithoutFrameRateIsIgnored() throws Exception {
        // Zero frames per second makes the identity reply carry no frame rate.
        System.setProperty("drone.fps", "0");
        drone = new DroneStandIn();
        LinkApplication app = app();

        await("identity answered", () -> contains(app.udp, new byte[]{(byte) 0xFF, 'I', 'D', '!'}));
        assertFalse(app.hasDevice());
        // The reply was answered but no device was accepted, and frameRate stayed above zero, so
        // the zero was not stored.
        assertTrue(PlayInfo.frameRate > 0);
    }
}
