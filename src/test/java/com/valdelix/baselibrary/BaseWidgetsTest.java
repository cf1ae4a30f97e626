/*
 * Robolectric tests of two touch widgets driven by synthetic single-pointer events.
 * SlideUnLockView must unlock only on a drag that reaches its right end, and never while disabled.
 * MultiTouchGestureDetector must report getMoveY as the distance from where the current gesture
 * began, not from the previous event.
 */
package com.valdelix.baselibrary;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;
import com.valdelix.baselibrary.widgets.SlideUnLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseWidgetsTest {

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Static so the listener lambda can increment it; the test sets it to zero before registering.
     */
    private static int unlocks;

    /**
     * One full slide: press near the left end at x 25, move to toX, release there.
     */
    private static void slide(SlideUnLockView view, float toX) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 25, 25));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX, 25));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, 25));
    }

    @Test
    public void slideUnlocksOnlyWhenDraggedToTheEnd() {
        SlideUnLockView view = new SlideUnLockView(RuntimeEnvironment.getApplication());
        // Layout gives the view a 500 px width: a release at 300 stops short, one at 600 is past
        // the end.
        view.layout(0, 0, 500, 50);
        unlocks = 0;
        view.setOnUnLockListener(() -> unlocks++);
        slide(view, 300);
        assertEquals(0, unlocks);
        slide(view, 600);
        assertEquals(1, unlocks);
        // the thumb went back: a new slide must start from the left end again
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 480, 25));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 480, 25));
        assertEquals(1, unlocks);
        // A disabled view must ignore a full slide, so the count stays at 1.
        view.setEnabled(false);
        slide(view, 600);
        assertEquals(1, unlocks);
    }

    @Test
    public void moveYIsTheDragSinceTheGestureBegan() {
        final float[] lastMove = new float[1];
        MultiTouchGestureDetector detector = new MultiTouchGestureDetector(
                new MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener() {
                    @Override
                    public void onMove(MultiTouchGestureDetector d) {
                        // Keeps only the latest move value for the asserts.
                        lastMove[0] = d.getMoveY();
                    }
                });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 120));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 140));
        // a slow swipe down of 40 px in steps of 20 passes the control screen's 30 px threshold
        assertEquals(40f, lastMove[0], 0.01f);
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 140));
        // A new gesture from y 140 to 100 gives -40, measured from the new down, not from the
        // first gesture's start.
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 140));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100));
        assertEquals(-40f, lastMove[0], 0.01f);
    }
}
