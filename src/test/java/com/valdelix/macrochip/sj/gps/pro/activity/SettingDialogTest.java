package com.valdelix.macrochip.sj.gps.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.baselibrary.activity.SJLogListActivity;
import com.sj.baselibrary.activity.SeekPlaneActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.dao.FlightDao;
import com.sj.baselibrary.flightRecord.ui.MainActivity;
import com.sj.baselibrary.model.FlyInfoBean;
import com.sj.baselibrary.fragment.ParamsFragment;
import com.sj.baselibrary.utils.AnalysisUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.view.SettingDialogFragment;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.DroneStandIn;

/**
 * The settings dialog the control screen's more button opens (C42) and its tabs (D1-D8).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {

    private DroneStandIn drone;
    private ActivityController<ControlHyActivity> controller;
    private ControlHyActivity control;
    private SettingDialogFragment settings;

    @BeforeClass
    public static void choosePorts() throws IOException {
        try (DatagramSocket udp = new DatagramSocket(); ServerSocket tcp = new ServerSocket(0)) {
            System.setProperty("drone.udp.port", String.valueOf(udp.getLocalPort()));
            System.setProperty("drone.tcp.port", String.valueOf(tcp.getLocalPort()));
        }
    }

    @Before
    public void openSettings() throws Exception {
        drone = new DroneStandIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        await("connected", MyApplication.getInstance()::hasDevice);
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup().visible();
        control = controller.get();
        control.findViewById(R.id.more).performClick();
        idle();
        settings = (SettingDialogFragment) control.getSupportFragmentManager().findFragmentByTag("setting");
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        SJBaseApplication.getInstance().stopStream();
        drone.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Taps a tab and gives back the page it shows. */
    private Fragment tab(int id) {
        settings.requireView().findViewById(id).performClick();
        idle();
        for (Fragment page : settings.getChildFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void moreOpensTheSettingsOnTheFlightLimitsPage() {
        assertTrue(settings.getDialog().isShowing());
        Fragment shown = null;
        for (Fragment page : settings.getChildFragmentManager().getFragments()) {
            shown = page;
        }
        assertTrue(shown instanceof ParamsFragment);
        settings.requireView().findViewById(R.id.back_btn).performClick();
        idle();
        assertFalse(settings.isAdded());
    }

    /** The frames the drone took on TCP that start with these bytes. */
    private List<byte[]> taken(int... head) {
        List<byte[]> frames = new ArrayList<>();
        for (byte[] chunk : drone.tcpCommands) {
            for (int i = 0; i + head.length <= chunk.length; i++) {
                int n = 0;
                while (n < head.length && chunk[i + n] == (byte) head[n]) {
                    n++;
                }
                if (n == head.length) {
                    frames.add(Arrays.copyOfRange(chunk, i, chunk.length));
                }
            }
        }
        return frames;
    }

    private List<byte[]> saved() {
        List<byte[]> frames = taken(0x5A, 0x55, 0x08, 0x06);
        frames.removeIf(frame -> frame[4] != 60 || frame[6] != 60);
        return frames;
    }

    @Test
    public void flightLimitsGoToTheDroneUntilItAnswersAndAreThenSaved() throws Exception {
        View page = tab(R.id.params_btn).requireView();
        ((SeekBar) page.findViewById(R.id.altitude_sb)).setProgress(60 - 20);
        // 70 m is above the 60 m altitude limit: the return altitude is held at 60 m
        ((SeekBar) page.findViewById(R.id.return_altitude_sb)).setProgress(70 - 40);
        assertEquals("60m", ((TextView) page.findViewById(R.id.return_altitude_tv)).getText().toString());
        page.findViewById(R.id.save_params_btn).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());

        // The control screen sent the stored limits on start, every 2 s while the drone gives no
        // answer; the next pass sends the new ones (SJ frame: altitude, distance/2, return).
        await("new limits sent", () -> !saved().isEmpty());
        // the drone's answer, as SJBaseApplication hands on a settings reply
        AnalysisUtils.sjrc(control, new byte[]{0x5A, 0x55, 0x02, 0x08, 0x01, 0x02 ^ 0x08 ^ 0x01});
        idle();
        assertEquals(60, SettingSPUtils.getInstance().getFlyAltitude());
        assertEquals(60, SettingSPUtils.getInstance().getReturnAltitude());
        assertFalse(saving.isShowing());
        assertEquals(control.getString(R.string.set_successfully), ShadowToast.getTextOfLatestToast());
        int sent = saved().size();
        Thread.sleep(2500);
        assertEquals(sent, saved().size());
    }

    @Test
    public void flightTotalsCountThisDronesRecordsAndItsButtonsOpenTheirScreens() {
        FlightDao dao = new FlightDao(control);
        for (int type : new int[]{SJBaseApplication.DRONE_TYPE, SJBaseApplication.DRONE_TYPE, 7}) {
            FlyInfoBean flight = new FlyInfoBean();
            flight.setDroneType(type);
            flight.setFlightDuration(75);
            flight.setMaxDistance(type == 7 ? 900 : 120);
            flight.setMaxAltitude(40);
            flight.setAddress("Shenzhen");
            dao.insert(flight);
        }
        View page = tab(R.id.record_btn).requireView();
        assertEquals("2", text(page, R.id.count_tv));
        assertEquals("2.5 min", text(page, R.id.duration_tv));
        assertEquals("240.0 m", text(page, R.id.distance_tv));
        assertEquals("120.0 m", text(page, R.id.max_distance_tv));

        Application app = RuntimeEnvironment.getApplication();
        page.findViewById(R.id.all_btn).performClick();
        Intent records = shadowOf(app).getNextStartedActivity();
        RecyclerView list = Robolectric.buildActivity(MainActivity.class, records).setup().get().findViewById(R.id.content_pv);
        assertEquals(2, list.getAdapter().getItemCount());
        page.findViewById(R.id.seek_plane_btn).performClick();
        assertEquals(SeekPlaneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.log_btn).performClick();
        assertEquals(SJLogListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
