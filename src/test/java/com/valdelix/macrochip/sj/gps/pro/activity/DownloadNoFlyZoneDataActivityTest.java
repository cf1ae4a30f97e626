/*
 * Checks that DownloadNoFlyZoneDataActivity fetches the no-fly-zone file for the phone's position
 * from a WebStandIn serving files under stubs/web. Setup routes HTTPS through the proxy port of
 * the WebStandIn by setting https.proxyPort, and teardown puts the old value back. download()
 * grants location permission, simulates a GPS fix, clicks the download button and polls until the
 * progress dialog closes. Each test then inspects area.txt in the app's external files directory
 * and the latest toast.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sj.baselibrary.remote.model.AAMapDataBean;
import com.valdelix.macrochip.sj.gps.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.WebStandIn;

/** The no-fly-zone file of the phone's grid cell, fetched from the web stand-in through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNoFlyZoneDataActivityTest {

    private WebStandIn web;
    private String proxyPort;

    @Before
    public void startWeb() throws Exception {
        // getPort() gives the port it listens on, which becomes the proxy port.
        web = new WebStandIn(new File("stubs/web"), 0);
        // setProperty returns the previous value, kept so it can be restored in teardown.
        proxyPort = System.setProperty("https.proxyPort", String.valueOf(web.getPort()));
    }

    @After
    public void stopWeb() {
        // Restores the value saved at setup.
        System.setProperty("https.proxyPort", proxyPort);
        web.close();
    }

    private Dialog download(double lng, double lat) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the fix is simulated, so the activity is allowed to
        // read the position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLongitude(lng);
        phone.setLatitude(lat);
        // Gives the fix a current timestamp.
        phone.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
        DownloadNoFlyZoneDataActivity activity = Robolectric.setupActivity(DownloadNoFlyZoneDataActivity.class);
        activity.findViewById(R.id.download_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Up to 100 passes of 50 ms, about 5 s, idling the main looper so the result posted from
        // the download thread can close the dialog.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the dialog is still showing once the loop runs out.
        assertFalse("progress dialog closed", progress.isShowing());
        return progress;
    }

    @Test
    public void downloadsTheCellOfThePhonesPositionForTheControlScreen() throws Exception {
        // This position's cell is the one the served file jsondataCN6537 belongs to, as the byte
        // comparison below requires.
        download(114.05, 22.54);
        File area = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "area.txt");
        // area.txt must be a byte-for-byte copy of the served file.
        assertArrayEquals(Files.readAllBytes(new File("stubs/web/resource/uploads/jsondataCN6537").toPath()),
                Files.readAllBytes(area.toPath()));
        // The saved text also parses as a list of AAMapDataBean, and its first entry carries 2
        // features.
        List<AAMapDataBean> zones = new Gson().fromJson(new String(Files.readAllBytes(area.toPath()), "UTF-8"),
                new TypeToken<List<AAMapDataBean>>() {
                }.getType());
        assertEquals(2, zones.get(0).getFeatures().size());
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadClosesTheDialogAndSaysSo() throws Exception {
        // No file on the server for this cell: the server answers 404.
        download(100.0, 30.0);
        // A failed download leaves no area.txt behind.
        assertFalse(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "area.txt").exists());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_download_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
