/*
 * Drives several custom views with synthetic touches and checks what they report. The touch helper
 * dispatches a single event, and drag sends a down, one move and an up. Each view is laid out at a
 * fixed size first, so positions map to known values. The vertical seek bar and the follow view
 * must ignore touches until they are enabled. The horizontal picker and the wheel report the index
 * a tap or swipe lands on, and the wheel wraps past both ends. A shadow geocoder returns a
 * one-line address for any position, which the map view must place at the start of its address
 * text once the network reads as online.
 */
package com.sj.baselibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.valdelix.macrochip.sj.gps.pro.view.wheelView.MyWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomViewsTest {

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; the return value says whether the view consumed
        // the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A single move between down and up is enough for the views to see the whole distance.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void verticalSeekBarMapsTouchHeightToProgressOnlyWhenAllowed() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
        bar.setPadding(0, 0, 0, 0);
        bar.setMax(40);
        bar.setProgress(40);
        // The bar is 200 px tall and progress scales as 40 * y / 200 from the top. For example, y
        // 150 gives 30 and y 50 gives 10.
        bar.layout(0, 0, 30, 200);
        List<Integer> reported = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                reported.add(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Before setCanTouch(true), a down is not consumed and the progress stays at 40.
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 15, 0));
        assertEquals(40, bar.getProgress());
        bar.setCanTouch(true);
        drag(bar, 15, 150, 15, 50);
        assertEquals(10, bar.getProgress());
        drag(bar, 15, 50, 15, -80);
        assertEquals(0, bar.getProgress());
        drag(bar, 15, 0, 15, 500);
        assertEquals(40, bar.getProgress());
        // Only changes are reported: the down at 50 repeats 10 and the down at 0 repeats 0. Moves
        // to -80 and 500 clamp to 0 and 40.
        assertEquals(Arrays.asList(30, 10, 0, 40), reported);
    }

    @Test
    public void horizontalPickerReportsTappedOrSwipedIndexWithinValues() {
        HorizontalPicker picker = new HorizontalPicker(RuntimeEnvironment.getApplication());
        picker.setValues(new CharSequence[]{"4K", "2.7K", "1080P"});
        // Three values across 300 px give slots 100 px wide.
        picker.layout(0, 0, 300, 40);
        List<Integer> selected = new ArrayList<>();
        picker.setOnItemSelectedListener(selected::add);
        drag(picker, 250, 20, 252, 20);   // tap on the right slot
        drag(picker, 150, 20, 150, 20);   // tap on the middle one
        drag(picker, 250, 20, 50, 20);    // swipe two slots left: past the last value
        drag(picker, 50, 20, 160, 20);    // swipe one slot right
        // A tap at 250 gives 1, and so does the tap in the middle. The swipe of two slots to the
        // left from 1 would reach 3 but stops at the last index, 2. The swipe of one slot to the
        // right then gives 1.
        assertEquals(Arrays.asList(1, 1, 2, 1), selected);
    }

    @Test
    public void followViewReportsTheDrawnBoxOrAnErrorWhenTooSmall() {
        FollowView view = new FollowView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 800, 450);
        List<String> calls = new ArrayList<>();
        view.setOnFollowListener(new FollowView.OnFollowListener() {
            public void follow(int left, int top, int width, int height) {
                calls.add(left + "," + top + "," + width + "," + height);
            }

            public void onError() {
                calls.add("error");
            }
        });
        // A down before setTouch(true) is not consumed.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 300, 200));
        view.setTouch(true);
        drag(view, 300, 200, 200, 100);
        drag(view, 700, 400, 900, 500);
        drag(view, 10, 10, 15, 200);
        // The box runs from the smaller to the larger corner: 200,100 to 300,200 is 100 by 100.
        // The end point 900,500 clamps to the 800 by 450 view, giving 100 by 50. A width of 5 is
        // too small and reports an error.
        assertEquals(Arrays.asList("200,100,100,100", "700,400,100,50", "error"), calls);
    }

    /** The geocoder's answer anywhere: an address of one line, as most are. */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Shennan Road");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = OneLineGeocoder.class)
    public void mapAddressHoldsTheGeocodersAddressLines() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Marking the active network as having internet and as validated makes it read as online
        // for the map's lookup.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        CustomMapView map = new CustomMapView(RuntimeEnvironment.getApplication());
        // The map view takes the geocoder's line and ends it with a newline.
        assertTrue(map.getAddress(114.06, 22.54).startsWith("1 Shennan Road\n"));
    }

    @Test
    public void wheelGoesRoundPastBothEnds() {
        MyWheelView wheel = new MyWheelView(RuntimeEnvironment.getApplication());
        wheel.setItemsVisibleCount(5);
        wheel.setItems(Arrays.asList("a", "b", "c", "d"));
        // Five visible rows in 500 px make each row 100 px, with the middle row at 250.
        wheel.layout(0, 0, 260, 500);
        List<Integer> selected = new ArrayList<>();
        wheel.setOnItemSelectedListener(selected::add);
        drag(wheel, 100, 250, 100, 350);  // one row down: the item above, round to the last
        drag(wheel, 100, 450, 100, 452);  // tap two rows below the middle
        drag(wheel, 100, 400, 100, 100);  // three rows up
        // Down one row from 0 wraps to 3. A tap two rows below the middle gives 3 + 2 = 5, and 5
        // mod 4 is 1. Three rows up gives 1 + 3 = 4, and 4 mod 4 is 0.
        assertEquals(Arrays.asList(3, 1, 0), selected);
    }
}
