package com.valdelix.macrochip.sj.gps.pro.activity;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.received;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sj.baselibrary.utils.SettingSPUtils;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.DroneStandIn;

/**
 * The control screen (MyApplication, the manifest's) connected to the drone stand-in: set-up (C1).
 */
@RunWith(RobolectricTestRunner.class)
public class ControlHyActivityTest {

    @Rule
    public final DroneHelper link = new DroneHelper();
    private ActivityController<ControlHyActivity> controller;

    @BeforeClass
    public static void choosePorts() throws Exception {
        DroneHelper.choosePorts();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("drone.type");
    }

    private ControlHyActivity open() {
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup();
        return controller.get();
    }

    @Test
    public void screenSetsUpAndQueriesTheDrone() throws Exception {
        System.setProperty("drone.type", "HISI");
        DroneStandIn drone = link.connectHackFly();
        ControlHyActivity activity = open();

        assertEquals(View.VISIBLE, activity.btnCameraSwitch.getVisibility());
        assertEquals(3, activity.ivLevelHd.getDrawable().getLevel());
        // the user's limits in the settings frame (return altitude, altitude, distance 4000), which
        // goes over UDP to a HiSi camera's drone
        await("settings frame", () -> !received(drone.udpCommands, 0x68, 0x0A, 0x0F).isEmpty());
        byte[] settings = received(drone.udpCommands, 0x68, 0x0A, 0x0F).get(0);
        assertEquals(SettingSPUtils.getInstance().getReturnAltitude(), settings[7] & 0xFF | settings[8] << 8);
        assertEquals(SettingSPUtils.getInstance().getFlyAltitude(), settings[13] & 0xFF | settings[14] << 8);
        assertEquals(4000, settings[15] & 0xFF | settings[16] << 8);
        // the camera's zoom, record mode, resolution and TF card
        for (int query : new int[]{0x21, 0x1D, 0x1F, 0x2E}) {
            await("camera query " + query, () -> !received(drone.udpCommands, 0xFF, 0x35, 0x19, 0x0A, query).isEmpty());
        }
    }
}
