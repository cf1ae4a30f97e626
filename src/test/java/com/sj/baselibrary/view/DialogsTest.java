/*
 * Robolectric tests for this package's dialogs, each built on a bare ScreenActivity whose decor
 * view anchors the popup dialogs. The zoom test drives ZoomDialog through its setter and through
 * its seek bar listener. The banner and full-screen tests advance the main looper or dispatch
 * touches. The roll-trim test shows PTZRollDialog while a DroneStandIn runs and waits for the
 * resulting UDP packet. DroneHelper.choosePorts runs once per class, before any test.
 */
package com.sj.baselibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sj.baselibrary.R;
import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.DroneStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

    /**
     * Counts every touch event that reaches the activity and consumes it, so the full-screen test
     * can check how many touches the dialog passed down to the screen.
     */
    public static class ScreenActivity extends Activity {
        int touches;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touches++;
            return true;
        }
    }

    @BeforeClass
    public static void choosePorts() throws IOException {
        DroneHelper.choosePorts();
    }

    /**
     * Builds a fully set-up activity, so its decor view is attached to a window and can anchor a
     * popup.
     */
    private static ScreenActivity screen() {
        return Robolectric.buildActivity(ScreenActivity.class).setup().get();
    }

    /**
     * Single-pointer event with down time and event time both set to now and x fixed at 100, so
     * callers vary only the action and the y position.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 100, y, 0);
    }

    @Test
    public void zoomStaysWithinOneToFiveAndOnlyTheSliderReportsIt() {
        // AppUtils gets the application before the dialog is used, and reset runs before
        // getInstance so the instance does not start from a zoom left by an earlier test.
        AppUtils.init(RuntimeEnvironment.getApplication());
        ZoomDialog.reset();
        ZoomDialog zoom = ZoomDialog.getInstance();
        List<Float> heard = new ArrayList<>();
        zoom.setZoomChangedListener(heard::add);
        // the remote's zoom keys step by 0.5 from what getNowZoom gives
        zoom.setNowZoom(4.5f + 1f);
        // 4.5 + 1 = 5.5 comes back as 5.0, and below 0.5 comes back as 1.0, so setNowZoom keeps
        // the value within 1 to 5.
        assertEquals(5.0f, zoom.getNowZoom(), 0.001f);
        zoom.setNowZoom(0.5f);
        assertEquals(1.0f, zoom.getNowZoom(), 0.001f);
        // Zoom set from code must not reach the listener; only the seek bar reports changes.
        assertTrue(heard.isEmpty());

        zoom.show(screen().getWindow().getDecorView());
        // The dialog shows as a PopupWindow, so its seek bar is found through the latest popup
        // recorded by the application's shadow.
        SeekBar bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.seek_bar);
        // A user change to progress 20 must give zoom 3.0 both to the listener and to getNowZoom.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 20, true);
        assertEquals(3.0f, heard.get(0), 0.001f);
        assertEquals(3.0f, zoom.getNowZoom(), 0.001f);
    }

    @Test
    public void gimbalReadyBannerClosesItselfAndWaitsAgainNextTime() {
        ScreenActivity activity = screen();
        PTZReadyStatsDialog banner = new PTZReadyStatsDialog(activity);
        banner.show(activity.getWindow().getDecorView());
        banner.setMessage(R.string.ptz_ready_message);
        assertTrue(banner.isShowing());
        // Advancing the main looper by 1.5 s runs the delayed hide; afterwards the message view is
        // back at the waiting text, so the next show starts by waiting again.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(banner.isShowing());
        assertEquals(activity.getString(R.string.dialog_ptz_waiting), ((TextView)
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message_tv)).getText().toString());
    }

    @Test
    public void fullScreenLayerShowsOncePerSwipeAndHandsTouchesToTheScreen() {
        ScreenActivity activity = screen();
        // the swipe-up handler builds one per move event
        new FullDialog(activity).show();
        new FullDialog(activity).show();
        // The second show comes while the first dialog is still up and is dropped, so only one
        // dialog is recorded.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's own layout is the first child of the content frame, and touches are
        // dispatched to it directly.
        View layer = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200));
        // A move alone keeps the layer up; only the up ends the swipe.
        assertTrue(dialog.isShowing());
        layer.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200));
        // Down, move and up each reached the activity, three in all, and the up dismissed the
        // layer.
        assertEquals(3, activity.touches);
        assertFalse(dialog.isShowing());
        // Once the layer is dismissed, a new FullDialog may show again.
        new FullDialog(activity).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(application = MyApplication.class)
    public void rollTrimStepsWithinItsRangeAndGoesToTheGimbal() throws Exception {
        try (DroneStandIn drone = new DroneStandIn()) {
            // Starting at 253, one press of plus must end exactly at PTZ_MAX_TRIM.
            SJBaseApplication.PTZ_ROLL_TRIM = 253;
            ScreenActivity activity = screen();
            new PTZRollDialog(activity).show(activity.getWindow().getDecorView());
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.plus_btn).performClick();
            assertEquals(SJBaseApplication.PTZ_MAX_TRIM, SJBaseApplication.PTZ_ROLL_TRIM);
            byte[] expected = {(byte) 0xFF, 0x53, 0x54, 0x10, (byte) 255, (byte) 128};
            byte[] cmd;
            // Other packets may arrive first, so the loop drops any that differ and stops at the
            // expected packet or at a 5 s poll timeout, when cmd is null and the assert below
            // fails.
            do {
                cmd = drone.udpCommands.poll(5, TimeUnit.SECONDS);
            } while (cmd != null && !Arrays.equals(expected, cmd));
            assertTrue(Arrays.equals(expected, cmd));
        } finally {
            // The trim is a static shared with other tests, so it is set back whether this test
            // passes or fails.
            SJBaseApplication.PTZ_ROLL_TRIM = 128;
        }
    }
}
