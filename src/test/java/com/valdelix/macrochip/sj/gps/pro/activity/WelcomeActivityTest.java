/*
 * Exercises WelcomeActivity under the manifest's MyApplication against two local servers:
 * DroneStandIn answers the drone link over TCP, and WebStandIn serves a version file to the update
 * check through the http.proxyPort property. Each test builds a fresh activity with start, clicks
 * a view or sets a static field, then runs the main looper through await or next and inspects the
 * started Intent, dialog, toast or labels. The model tag, the SettingSPUtils singleton and the
 * proxy property are shared across tests, so stop clears them and closes whichever server a test
 * opened.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.baselibrary.activity.SJLogListActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.utils.AnalysisUtils;
import com.sj.baselibrary.utils.SettingSPUtils;
import com.valdelix.baselibrary.activity.LookTextActivity;
import com.valdelix.baselibrary.activity.RCLogListActivity;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.widgets.PasswordDialog;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.videoeditor.SelectActivity;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.DroneStandIn;
import standin.WebStandIn;

/**
 * The start screen under MyApplication (the manifest's): its buttons and the log list.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The buttons that open other screens check these runtime permissions. The denied-permission
     * test requires the request to contain every one of them, and the control tests grant them all
     * up front so the click skips the request.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * A new directory per test that serveVersion uses as the web server's root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both servers stay null unless a test starts them, and stop closes only the ones that are
     * set.
     */
    private DroneStandIn drone;
    private WebStandIn web;
    /**
     * JUnit builds a new instance for each test method, so this captures the value from before
     * serveVersion changes it, for stop to put back.
     */
    private final String proxyPort = System.getProperty("http.proxyPort");

    @BeforeClass
    public static void choosePorts() throws IOException {
        DroneHelper.choosePorts();
    }

    /**
     * Singletons outlive the test's application: the next test gets its own.
     */
    @After
    public void stop() {
        // Clearing the tag keeps a value such as XMM012FX, set by one test, from being read by the
        // next test's screen.
        SJBaseApplication.lgDroneType = "";
        // The field is set through reflection because it is not public.
        ReflectionHelpers.setStaticField(SettingSPUtils.class, "instance", null);
        if (drone != null) {
            drone.close();
        }
        if (web != null) {
            web.close();
            // Restored only when a web server ran, since serveVersion is the only code here that
            // changes the property.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    private static WelcomeActivity start() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times. Each pass sleeps 100 ms of real time so background threads can
        // progress, then advances the looper clock by 100 ms so posted tasks run. That gives a
        // limit of about 10 seconds before the final check fails with the given message.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static Intent next(WelcomeActivity activity) {
        // Runs the queued main-thread work first, so click handlers that post their startActivity
        // take effect; returns null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Serves a version file as the update server would, reached through the proxy setting.
     */
    private void serveVersion(int versionCode, boolean force) throws IOException {
        File file = new File(folder.getRoot(), "xmrc/version.json");
        file.getParentFile().mkdirs();
        // For example, serveVersion(26, true) writes {"versionCode":26,"force":true,"url":...}.
        // The tests rely on 26 being offered as an update and 25 offering none, even with force
        // set.
        Files.write(file.toPath(), ("{\"versionCode\":" + versionCode + ",\"force\":" + force
                + ",\"url\":\"http://update.example.com/xmrc/\"}").getBytes(StandardCharsets.UTF_8));
        web = new WebStandIn(folder.getRoot(), 0);
        // This JVM-wide property routes the app's update request to this server, and stop restores
        // it.
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
    }

    /**
     * The drone's answer to the HACK_FLY settings frame 68 0A: its identity (58 8A).
     */
    private static byte[] hackFlyIdentity(DroneStandIn drone) throws IOException {
        // A separate TCP connection to the drone server on the loopback address, apart from the
        // app's own link.
        try (Socket socket = new Socket("127.0.0.1", drone.getTcpPort())) {
            socket.getOutputStream().write(new byte[]{0x68, 0x0A, 0x00, 0x0A});
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // Each frame begins with a three-byte header whose third byte is the length. The
                // full frame is that length plus 4, so a length byte of 0x10 gives 20 bytes, 3 of
                // them already read. The & 0xFF keeps lengths above 127 from going negative.
                byte[] frame = new byte[3];
                in.readFully(frame);
                frame = Arrays.copyOf(frame, (frame[2] & 0xFF) + 4);
                in.readFully(frame, 3, frame.length - 3);
                // Other frames the server sends first are skipped; the loop ends only on a frame
                // whose second byte is 0x8A, or with EOFException if the server closes first.
                if (frame[1] == (byte) 0x8A) {
                    return frame;
                }
            }
        }
    }

    @Test
    public void b1_showsTheVersionsAndTheModelTheDroneNames() throws Exception {
        drone = new DroneStandIn();
        WelcomeActivity activity = start();
        // hasDevice turns true once the application has linked to the DroneStandIn created just
        // before start.
        await("device identified", MyApplication.getInstance()::hasDevice);
        await("firmware shown", () -> activity.versionTv.getText().toString().equals("AppVer:1.2.5\nFirmwareVer:4.1.3"));

        // The app's frame split for TCP rests on hidden strings, so the drone's identity frame is
        // fetched here and handed to the app's parser as that split would.
        AnalysisUtils.hackFly(null, hackFlyIdentity(drone));
        await("model shown", () -> activity.productNameTv.getText().toString().equals("M11 TURBO"));
        // The parsed identity gives the M11 TURBO label and sets the static type to 0.
        assertEquals(0, SJBaseApplication.DRONE_TYPE);
    }

    @Test
    public void modelTagsGiveTheirTypeSavedAndOnlyTheFirstThreeALabel() throws Exception {
        WelcomeActivity activity = start();
        // The tag is set after start, so the running screen's refresh picks it up. XMM012FX gives
        // the label M10 ULTRA S+ and type 3, and that type is also saved in SettingSPUtils.
        SJBaseApplication.lgDroneType = "XMM012FX";
        await("M10", () -> activity.productNameTv.getText().toString().equals("M10 ULTRA S+"));
        assertEquals(3, SettingSPUtils.getInstance().getDroneType());

        // The label is set by hand first so any change would show: XMM9MAFX saves type 2 but
        // leaves this text as it is.
        activity.productNameTv.setText("M11 TURBO");
        SJBaseApplication.lgDroneType = "XMM9MAFX";
        await("type 2", () -> SettingSPUtils.getInstance().getDroneType() == 2);
        assertEquals(2, SJBaseApplication.DRONE_TYPE);
        assertEquals("M11 TURBO", activity.productNameTv.getText().toString());
    }

    @Test
    public void destroyedScreenStopsItsRefresh() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The handler is private, so it is read through reflection; after setup a message with
        // what 2017 is already queued on it.
        Handler refresh = ReflectionHelpers.getField(controller.get(), "myHandler");
        assertTrue(refresh.hasMessages(2017));
        controller.pause().stop().destroy();
        // Destroying the screen must remove the queued 2017 message, or the handler would go on
        // refreshing a destroyed activity.
        assertFalse(refresh.hasMessages(2017));
    }

    @Test
    public void b2_productPopupSetsTheLabel() {
        WelcomeActivity activity = start();
        activity.productNameTv.performClick();
        // The popup is a private field filled in by the label's click.
        PopupWindow popup = ReflectionHelpers.getField(activity, "productSelectPw");
        assertTrue(popup.isShowing());
        LinearLayout rows = (LinearLayout) popup.getContentView();
        // Five rows with indices 0 to 4; the last, index 4, sets M9 PRO+ and closes the popup.
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(4).performClick();
        assertEquals("M9 PRO+", activity.productNameTv.getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void b3_forcedUpdateStaysAndOpensTheDownloadPage() throws Exception {
        serveVersion(26, true);
        WelcomeActivity activity = start();
        // The version file is fetched off the main thread, so await both sleeps and idles the
        // looper until a dialog appears.
        await("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_update_message_force), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://update.example.com/xmrc/"), intent.getData());
        // Checked after the click: a forced update dialog must not be cancelable.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void optionalUpdateCanBeDeclinedAndTheSameVersionOffersNone() throws Exception {
        serveVersion(26, false);
        WelcomeActivity activity = start();
        await("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_update_message), shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(next(activity));
        assertFalse(dialog.isShowing());

        // The first server is closed and the cached version.json is deleted, so the second start
        // must download again, and its arrival shows as the file reappearing.
        web.close();
        File downloaded = new File(activity.getCacheDir(), "version.json");
        downloaded.delete();
        serveVersion(25, true);
        start();
        await("version read", downloaded::exists);
        // No event marks the end of the check, so a short real wait plus an idle gives the app
        // time to post a dialog. The latest dialog must still be the declined one, which shows
        // that version 25 offers none.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void b4_controlOpensTheControlScreenWithTheStream() {
        shadowOf(MyApplication.getInstance()).grantPermissions(PERMISSIONS);
        WelcomeActivity activity = start();
        activity.controlBtn.performClick();
        assertEquals(ControlHyActivity.class.getName(), next(activity).getComponent().getClassName());
        // The streaming button sets both stream flags to true and creates the save folder.
        assertTrue(ConfigureInfo.GET_VIDEO_STREAM);
        assertTrue(SJBaseApplication.isStream);
        assertTrue(new File(MyApplication.SAVE_PATH).isDirectory());
    }

    @Test
    public void b5_controlWithoutStreamOpensTheControlScreenWithout() {
        shadowOf(MyApplication.getInstance()).grantPermissions(PERMISSIONS);
        // isStream is set to true first, so the test shows the no-stream button clearing it.
        SJBaseApplication.isStream = true;
        WelcomeActivity activity = start();
        activity.controlNoBtn.performClick();
        assertEquals(ControlHyActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(ConfigureInfo.GET_VIDEO_STREAM);
        assertFalse(SJBaseApplication.isStream);
    }

    @Test
    public void deniedPermissionKeepsTheControlScreenClosed() {
        WelcomeActivity activity = start();
        activity.controlBtn.performClick();
        // Without grants, the click starts the system permission request, which Robolectric
        // records as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(activity).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));
        // Every requested permission is denied; the result must then start nothing and show the
        // error toast.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertNull(next(activity));
        assertEquals(activity.getString(R.string.error_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void b6_videoEditorListsTheVideosOfTheSaveFolder() throws Exception {
        shadowOf(MyApplication.getInstance()).grantPermissions(PERMISSIONS);
        WelcomeActivity activity = start();
        activity.videoEditorBtn.performClick();
        Intent intent = next(activity);
        File dir = new File(MyApplication.SAVE_PATH);
        // The files are created after the click but before SelectActivity is built, so the list
        // reads the folder only when that screen is created.
        new File(dir, "a.mp4").createNewFile();
        new File(dir, "b.mp4").createNewFile();
        new File(dir, "c.jpg").createNewFile();
        // Only the two mp4 files are listed and the jpg is left out. a.mp4 gets an old timestamp,
        // 1,000,000 ms after the epoch, so the newer b.mp4 comes first.
        new File(dir, "a.mp4").setLastModified(1_000_000L);

        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, intent).setup().get();
        ListView list = select.findViewById(com.valdelix.videoeditor.R.id.select_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("b.mp4", list.getAdapter().getItem(0));
        assertEquals("a.mp4", list.getAdapter().getItem(1));
    }

    @Test
    @Config(qualifiers = "zh")
    public void b7_icpLinkOpensTheFilingSiteInTheBrowser() {
        WelcomeActivity activity = start();
        // The filing link is shown under the zh qualifier set on this test.
        assertEquals(View.VISIBLE, activity.icp.getVisibility());
        activity.icp.performClick();
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://beian.miit.gov.cn", intent.getDataString());
    }

    @Test
    public void b8_longPressOpensTheLogList() {
        WelcomeActivity activity = start();
        activity.contentLayout.performLongClick();
        assertEquals(SJLogListActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void b9_fiveQuickTapsAfterTheFirstOpenTheRcLogList() {
        WelcomeActivity activity = start();
        for (int i = 0; i < 5; i++) {
            // Five taps in a row with no looper time between them open nothing; the sixth opens
            // RCLogListActivity.
            activity.contentLayout.performClick();
        }
        assertNull(next(activity));
        activity.contentLayout.performClick();
        assertEquals(RCLogListActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void e2_logListSharesALogAndOpensItBehindThePassword() throws Exception {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // FileProvider's cache, cleared just above, is static, so without clearing it a path setup
        // built for an earlier test's application could be reused. One log line is added so that
        // the list has a row.
        LogRecordUtils.addLog("take off");
        SJLogListActivity activity = Robolectric.buildActivity(SJLogListActivity.class).setup().visible().get();
        // 1.5 s of looper time lets the list load and lay out its first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        RecyclerView list = activity.findViewById(com.sj.baselibrary.R.id.content_pv);
        View row = list.getChildAt(0);

        row.performClick();
        // The click starts a chooser that wraps the share Intent in EXTRA_INTENT, and the Intent's
        // stream URI must carry the app's FileProvider authority.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.valdelix.macrochip.xmrc.fileProvider", uri.getAuthority());

        row.performLongClick();
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.sj.baselibrary.R.id.password_et)).setText("9999");
        // 9999 can never be accepted, since a month followed by a day runs only up to 1231, so
        // nothing starts.
        dialog.findViewById(com.sj.baselibrary.R.id.password_ok_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row.performLongClick();
        dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.sj.baselibrary.R.id.password_et)).setText(new SimpleDateFormat("MMdd", Locale.ENGLISH).format(new Date()));
        // The accepted password is today's month and day as four digits, MMdd, formatted just
        // above.
        dialog.findViewById(com.sj.baselibrary.R.id.password_ok_btn).performClick();
        assertEquals(LookTextActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
