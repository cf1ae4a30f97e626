/*
 * Opens ControlHyActivity with a connected drone and works, tab by tab, the SettingDialogFragment
 * that the more button shows: flight limits, records, camera, general settings, firmware upgrade,
 * Wi-Fi channel, no-fly zones and gimbal. Each test starts with openSettings, which connects with
 * a camera type passed through the drone.type system property, builds and shows the activity, then
 * taps more and keeps the fragment found under the tag setting. The checks read frames recorded by
 * link.drone, values in SettingSPUtils and SPUtils, and the dialogs, popups and started activities
 * seen through Robolectric's shadows. close() destroys the activity and clears the singletons'
 * instance fields.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.received;
import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.telemetry;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.baselibrary.activity.SJLogListActivity;
import com.sj.baselibrary.activity.SeekPlaneActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.dao.FlightDao;
import com.sj.baselibrary.flightRecord.ui.MainActivity;
import com.sj.baselibrary.fragment.ParamsFragment;
import com.sj.baselibrary.model.FlyInfoBean;
import com.sj.baselibrary.utils.HackFlyUpgradeUtils;
import com.sj.baselibrary.utils.SendSettingParamsUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.sj.baselibrary.utils.TransformationUtils;
import com.sj.baselibrary.view.SettingDialogFragment;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;
import com.valdelix.macrochip.sj.gps.pro.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The settings dialog the control screen's more button opens and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {

    @Rule
    public final DroneHelper link = new DroneHelper();
    private ActivityController<ControlHyActivity> controller;
    private ControlHyActivity control;
    private SettingDialogFragment settings;

    @BeforeClass
    public static void choosePorts() throws Exception {
        DroneHelper.choosePorts();
    }

    private void openSettings(String cameraType) throws Exception {
        // The property is set only around connectHackFly and cleared straight after, so it does
        // not carry into later connects.
        System.setProperty("drone.type", cameraType);
        link.connectHackFly();
        System.clearProperty("drone.type");
        // visible() attaches the window, so views report isShown and the clicks below reach them.
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup().visible();
        control = controller.get();
        more();
    }

    private void more() {
        control.findViewById(R.id.more).performClick();
        idle();
        // Looked up by the tag under which the more button adds the dialog; tests that reopen the
        // settings call this again to get the new fragment.
        settings = (SettingDialogFragment) control.getSupportFragmentManager().findFragmentByTag("setting");
    }

    /**
     * Singletons outlive the test's application: the next test gets its own.
     */
    @After
    public void close() {
        SJBaseApplication.isStream = false;
        // Every test here calls openSettings, so controller is set by the time this runs.
        controller.pause().stop().destroy();
        for (Class<?> type : new Class<?>[]{SettingSPUtils.class, SPUtils.class, HackFlyUpgradeUtils.class}) {
            // With instance set to null, each class's getInstance builds a fresh object in the
            // next test instead of keeping state tied to this test's application.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
    }

    private static void idle() {
        // Runs only the tasks already due and does not advance the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a tab and gives back the page it shows. */
    private Fragment tab(int id) {
        settings.requireView().findViewById(id).performClick();
        idle();
        // Returns the first child page that is not hidden, or null if every page is hidden.
        for (Fragment page : settings.getChildFragmentManager().getFragments()) {
            if (!page.isHidden()) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void moreOpensTheSettingsOnTheFlightLimitsPage() throws Exception {
        openSettings("FH");
        assertTrue(settings.getDialog().isShowing());
        Fragment shown = null;
        // Keeps the last fragment in the list; the next assertion expects it to be the flight
        // limits page.
        for (Fragment page : settings.getChildFragmentManager().getFragments()) {
            shown = page;
        }
        assertTrue(shown instanceof ParamsFragment);
        // recreated by a configuration change: still the one page
        controller.recreate();
        control = controller.get();
        settings = (SettingDialogFragment) control.getSupportFragmentManager().findFragmentByTag("setting");
        idle();
        // After recreation the child manager must still hold exactly one page, not a second copy.
        assertEquals(1, settings.getChildFragmentManager().getFragments().size());
        settings.requireView().findViewById(R.id.back_btn).performClick();
        idle();
        // The back button removes the dialog fragment from the activity.
        assertFalse(settings.isAdded());
    }

    /** The settings frames (68 0A 0F) sent with altitude limit and return altitude 60 m. */
    private List<byte[]> saved() {
        // received returns a list that is then filtered in place. Only frames whose bytes 10 and 4
        // after the prefix both equal 60 are kept.
        List<byte[]> frames = received(link.drone.tcpCommands, 0x68, 0x0A, 0x0F);
        frames.removeIf(frame -> frame[3 + 10] != 60 || frame[3 + 4] != 60);
        return frames;
    }

    @Test
    public void flightLimitsGoToTheDroneUntilItAnswersAndAreThenSaved() throws Exception {
        // the sender of a new process: an earlier test's retries may still be running
        ReflectionHelpers.setStaticField(SendSettingParamsUtils.class, "instance", null);
        openSettings("FH");
        View page = tab(R.id.params_btn).requireView();
        ((SeekBar) page.findViewById(R.id.altitude_sb)).setProgress(60 - 20);
        // 70 m is above the 60 m altitude limit: the return altitude is held at 60 m
        ((SeekBar) page.findViewById(R.id.return_altitude_sb)).setProgress(70 - 40);
        assertEquals("60m", ((TextView) page.findViewById(R.id.return_altitude_tv)).getText().toString());
        page.findViewById(R.id.save_params_btn).performClick();
        // The dialog shown by the save click stays up until the drone answers.
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());

        // The control screen sent the stored limits on start, every 2 s while the drone gives no
        // answer; the next pass sends the new ones.
        await("new limits sent", () -> !saved().isEmpty());
        // the drone's answer (58 8A), as the link hands it over
        telemetry(control, 0x8A, new byte[0]);
        // The answer is what stores both limits, hides the saving dialog and shows the success
        // toast.
        assertEquals(60, SettingSPUtils.getInstance().getFlyAltitude());
        assertEquals(60, SettingSPUtils.getInstance().getReturnAltitude());
        assertFalse(saving.isShowing());
        assertEquals(control.getString(R.string.set_successfully), ShadowToast.getTextOfLatestToast());
        int sent = saved().size();
        // 2.5 s is longer than the 2 s retry period; no new matching frame in that time shows that
        // the retries stopped after the answer.
        Thread.sleep(2500);
        assertEquals(sent, saved().size());
    }

    @Test
    public void flightTotalsCountThisDronesRecordsAndItsButtonsOpenTheirScreens() throws Exception {
        openSettings("FH");
        FlightDao dao = new FlightDao(control);
        // Two records of this drone's type and one of type 7. Only the first two are counted, so
        // type 7's 900 m must not show.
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
        // 2 × 75 s = 150 s = 2.5 min. 240.0 m is 2 × 120 m of total distance, and 120.0 m is the
        // largest single value.
        assertEquals("2.5 min", text(page, R.id.duration_tv));
        assertEquals("240.0 m", text(page, R.id.distance_tv));
        assertEquals("120.0 m", text(page, R.id.max_distance_tv));

        Application app = RuntimeEnvironment.getApplication();
        page.findViewById(R.id.all_btn).performClick();
        Intent records = shadowOf(app).getNextStartedActivity();
        // Starts the records screen from the intent the button sent; its list must hold only this
        // drone's two records.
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

    @Test
    public void cameraTakesTheTfResolutionAndAdjustOpensTheImageSliders() throws Exception {
        // Set before the screen starts, so the camera tab acts as when entered with the video.
        SJBaseApplication.isStream = true;
        openSettings(PlayInfo.TYPE_HISI);
        tab(R.id.photo_btn).requireView().findViewById(R.id.sd_4k_btn).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        // the camera's answer to FF 35 19 0A 1E 04 (4K) stores it and closes the settings
        await("camera answered", () -> !settings.isAdded());
        assertFalse(saving.isShowing());
        // The 4K choice is stored as TF resolution 3.
        assertEquals(3, SettingSPUtils.getInstance().getTFResolution());

        // Reopens the settings, since the camera's answer closed them.
        more();
        tab(R.id.photo_btn).requireView().findViewById(R.id.adjust_btn).performClick();
        idle();
        PopupWindow sliders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sliders.isShowing());
        assertNotNull(sliders.getContentView().findViewById(R.id.brightness_sb));
        // Opening the image sliders also closes the settings dialog.
        assertFalse(settings.isAdded());
    }

    @Test
    public void generalSettingsAreSavedAndTheControlScreenFollows() throws Exception {
        // Stored before the screen starts, so the km/h button below changes a known starting value
        // of 5 to 15.
        SettingSPUtils.getInstance().setUnit(5);
        openSettings("FH");
        View page = tab(R.id.more_btn).requireView();
        assertEquals("Camera Version:    4.1.3", text(page, R.id.wifi_version_tv));
        ((CompoundButton) page.findViewById(R.id.text_hint_switch)).setChecked(false);
        page.findViewById(R.id.kmh_rb).performClick();
        assertEquals(15, SettingSPUtils.getInstance().getUnit());
        // back from feet, the flight limits page has its metric range again
        assertEquals(800 - 20, ((SeekBar) tab(R.id.params_btn).requireView().findViewById(R.id.altitude_sb)).getMax());
        page.findViewById(R.id.sd_4k_btn).performClick();
        // Kept so it can be checked as closed once the settings go away.
        Dialog saving = ShadowDialog.getLatestDialog();

        // the home point row closes the settings for its map dialog; closing applies the settings
        page.findViewById(R.id.return_layout).performClick();
        idle();
        assertFalse(settings.isAdded());
        assertFalse(saving.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.custom_mapView));
        // The control screen already shows km/h, taken from the settings that were applied on
        // closing.
        assertEquals("km/h", text(control.getWindow().getDecorView(), R.id.horizontal_speed_unit_tv));
        // With the text hint switch off, the plane alert text is hidden.
        assertEquals(View.GONE, control.findViewById(R.id.plane_alert_tv).getVisibility());
    }

    @Test
    public void firmwareUpgradeSendsTheFileInThePagesTheControllerAsksFor() throws Exception {
        openSettings("FH");
        View upgrade = tab(R.id.more_btn).requireView().findViewById(R.id.upgrade_btn);
        // held down: one confirmation, which is cancelled
        int dialogs = ShadowDialog.getShownDialogs().size();
        upgrade.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the clock 100 ms past the long-press timeout while the finger is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        upgrade.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A plain click raises the confirmation again, and this time it is accepted.
        upgrade.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        await("upgrade request sent", () -> !received(link.drone.tcpCommands, 0x68, 0x7E, 0x1E).isEmpty());
        byte[] request = received(link.drone.tcpCommands, 0x68, 0x7E, 0x1E).get(0);
        // Frame bytes 3 to 26 carry the 24-character firmware name in ASCII.
        assertEquals("BH-ST-ID0101009.018.A683", new String(request, 3, 24, StandardCharsets.US_ASCII));
        byte[] firmware;
        try (InputStream in = control.getAssets().open("BH-ST-ID0101-009.018.A683-0xFA49.bin")) {
            firmware = in.readAllBytes();
        }
        // Bytes 27 to 30 carry the file length, decoded with TransformationUtils.bytesToInt.
        assertEquals(firmware.length, TransformationUtils.bytesToInt(Arrays.copyOfRange(request, 27, 31)));
        // Bytes 31 and 32 are 49 FA, the low byte first of the 0xFA49 in the asset's name.
        assertArrayEquals(new byte[]{0x49, (byte) 0xFA}, Arrays.copyOfRange(request, 31, 33));

        // The controller's answers reach HackFlyUpgradeUtils only through AnalysisUtils.hackFly
        // (SJBaseApplication's TCP split rests on hidden strings): ready (status 1), then page 2.
        byte[] status = Arrays.copyOf(request, 25);
        // The status payload is the same 24-byte name followed by one status byte, 25 bytes in
        // all.
        System.arraycopy(request, 3, status, 0, 24);
        status[24] = 1;
        telemetry(control, 0xFE, status);
        // Page frames start 68 7D 44 followed by the page number in four bytes; page 0 comes first
        // once the controller reports ready.
        await("page 0 sent", () -> !received(link.drone.tcpCommands, 0x68, 0x7D, 0x44, 0, 0, 0, 0).isEmpty());
        // Bytes 7 to 70 of a page frame hold that page's 64 bytes of firmware.
        assertArrayEquals(Arrays.copyOf(firmware, 64), Arrays.copyOfRange(received(link.drone.tcpCommands, 0x68, 0x7D, 0x44, 0, 0, 0, 0).get(0), 7, 71));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The controller asks for page 2 by number.
        telemetry(control, 0xFD, TransformationUtils.intToBytes(2));
        await("page 2 sent", () -> !received(link.drone.tcpCommands, 0x68, 0x7D, 0x44, 2, 0, 0, 0).isEmpty());
        byte[] last = new byte[64];
        // Page 2 starts at byte 128. The copy only fits if the file is at most 192 bytes, and the
        // rest of the 64 bytes stays zero.
        System.arraycopy(firmware, 128, last, 0, firmware.length - 128);
        assertArrayEquals(last, Arrays.copyOfRange(received(link.drone.tcpCommands, 0x68, 0x7D, 0x44, 2, 0, 0, 0).get(0), 7, 71));
        assertEquals(2, progress.getProgress());
        // The interrupt flag stays set while the upgrade is under way.
        assertTrue(SettingSPUtils.getInstance().isUpdateInterruptFlag());

        // Status 0 for the same name ends the upgrade, closes the progress dialog and clears the
        // flag.
        status[24] = 0;
        telemetry(control, 0xFE, status);
        assertFalse(progress.isShowing());
        assertFalse(SettingSPUtils.getInstance().isUpdateInterruptFlag());
        assertEquals(control.getString(R.string.text_update_success),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void channelPageDrawsTheModulesChannelStrengthsAndSavesThePickedChannel() throws Exception {
        openSettings("FH");
        View page = tab(R.id.channel_btn).requireView();
        // FF 53 54 53 00 asks the Wi-Fi module; its answer is drawn in dBm, channel by channel
        View histogram = page.findViewById(R.id.histogram_view);
        // Waits for the first channel's value to become non-zero, which shows the module's answer
        // was drawn.
        await("strengths drawn", () -> ((int[]) ReflectionHelpers.getField(histogram, "stageNum"))[0] != 0);
        // Nine values, one per channel, in dBm; the zero entries are channels with nothing
        // reported.
        assertArrayEquals(new int[]{-48, 0, 0, 0, -56, 0, -63, 0, -71}, ReflectionHelpers.getField(histogram, "stageNum"));
        ((Spinner) page.findViewById(R.id.spinner_wifi)).setSelection(5);
        idle();
        // Selecting position 5 stores the channel as the string 153 under wifi_channel.
        assertEquals("153", SPUtils.getInstance(control).getString("wifi_channel", ""));
    }

    /** The no-fly zones the control screen's map holds. */
    private int zonesDrawn() {
        // Advances the clock 200 ms so posted drawing runs, then counts the polygon zones and
        // point zones together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return ReflectionHelpers.<List<?>>getField(control.myMapView, "aNoflyzonePolygons").size()
                + ReflectionHelpers.<List<?>>getField(control.myMapView, "aNoflyzonePoints").size();
    }

    @Test
    public void zoneCategoriesSavedOffStayOffTheMapAndUpdateOpensTheDownload() throws Exception {
        // the downloaded zone file: an airport polygon and a military circle
        File area = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "area.txt");
        Files.copy(new File("stubs/web/resource/uploads/jsondataCN6537").toPath(), area.toPath());
        openSettings("FH");
        // Two zones: the airport polygon and the military circle.
        await("zones drawn", () -> zonesDrawn() == 2);
        View page = tab(R.id.zone_btn).requireView();
        ((CompoundButton) page.findViewById(R.id.military_sw)).setChecked(false);
        assertFalse(SettingSPUtils.getInstance().getZoneSetting().isShowMilitary());
        // Turning military off takes its circle off the map at once and leaves one zone.
        assertEquals(1, zonesDrawn());
        page.findViewById(R.id.update_btn).performClick();
        assertEquals(DownloadNoFlyZoneDataActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // the next start of the control screen draws the zones with the saved choice
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup().visible();
        control = controller.get();
        await("zones drawn again", () -> zonesDrawn() > 0);
        assertEquals(1, zonesDrawn());
        // back from another screen: drawn anew, each zone once
        controller.pause().stop().start().resume();
        // 1.5 s of real time lets the redraw finish; the count must still be 1, so old zones were
        // removed before the new ones were drawn.
        Thread.sleep(1500);
        assertEquals(1, zonesDrawn());
    }

    @Test
    public void zoneLinesLeaveTheMapWithTheirCategory() throws Exception {
        File area = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "area.txt");
        // A single power line given as a LineString, with no polygon or point, so zonesDrawn stays
        // 0.
        Files.write(area.toPath(), ("[{\"features\":[{\"id\":\"line-1\",\"geometry\":{\"type\":\"LineString\","
                + "\"coordinates\":[[114.04,22.53],[114.06,22.55]]},\"properties\":{\"category\":\"groundHazard\","
                + "\"detailedCategory\":\"power_line\",\"strokeWidth\":1,\"strokeColor\":\"#ff0000\"}}]},{}]")
                .getBytes(StandardCharsets.UTF_8));
        // zone lines are drawn on the Chinese map only
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            openSettings("FH");
            // Waits until the zone data has been read, even though it drew no polygons or points.
            await("zones read", () -> zonesDrawn() == 0 && ReflectionHelpers.getField(control.myMapView, "aaMapDataBean") != null);
            CompoundButton powerLines = tab(R.id.zone_btn).requireView().findViewById(R.id.power_line_sw);
            // The map's live overlay list; its size is read after each switch change.
            List<?> overlays = ReflectionHelpers.getField(ReflectionHelpers.getField(control.myMapView, "aMap"), "overlays");
            int shown = overlays.size();
            powerLines.setChecked(false);
            // Off and then on adds the line once, one overlay over the starting count.
            powerLines.setChecked(true);
            assertEquals(shown + 1, overlays.size());
            powerLines.setChecked(false);
            // Off again removes it, back to the starting count.
            assertEquals(shown, overlays.size());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void gimbalPageOpensTheTrimEditorOverTheControlScreenAndResetsTheTrim() throws Exception {
        openSettings("FH");
        tab(R.id.ptz_btn).requireView().findViewById(R.id.roll_btn).performClick();
        idle();
        // Opening the roll trim closes the settings dialog, and its editor shows as a popup over
        // the control screen.
        assertFalse(settings.isAdded());
        View trim = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(control.getString(R.string.dialog_ptz_roll), text(trim, R.id.title_tv));
        // The static trim value before the plus click; one click adds PTZ_TRIM_VALUE to it.
        int roll = SJBaseApplication.PTZ_ROLL_TRIM;
        trim.findViewById(R.id.plus_btn).performClick();
        assertEquals(roll + SJBaseApplication.PTZ_TRIM_VALUE, SJBaseApplication.PTZ_ROLL_TRIM);

        more();
        tab(R.id.ptz_btn).requireView().findViewById(R.id.reset_btn).performClick();
        // Reset puts the roll trim at 128, whatever the plus click made it.
        assertEquals(128, SJBaseApplication.PTZ_ROLL_TRIM);
    }
}
