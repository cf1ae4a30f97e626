package com.valdelix.baselibrary.widgets;

import android.view.MotionEvent;

/**
 * 多点触控手势：跟踪所有手指的中心点。getMoveY is how far that centre has moved down (negative:
 * up) since the gesture began; a finger added or lifted does not count as a move.
 */
public class MultiTouchGestureDetector {
    private final SimpleOnMultiTouchGestureListener listener;
    private boolean inProgress;
    private float lastFocusY;
    private float moveY;

    public MultiTouchGestureDetector(SimpleOnMultiTouchGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A lifting finger is left out of the centre.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumY += event.getY(i);
                count++;
            }
        }
        float focusY = count > 0 ? sumY / count : lastFocusY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moveY = 0;
                inProgress = listener.onBegin(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    moveY += focusY - lastFocusY;
                    listener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
            default:
                break;
        }
        lastFocusY = focusY;
        return inProgress;
    }

    public float getMoveY() {
        return moveY;
    }

    public static class SimpleOnMultiTouchGestureListener {

        /**
         * Return false to ignore the rest of this gesture.
         */
        public boolean onBegin(MultiTouchGestureDetector detector) {
            return true;
        }

        public void onMove(MultiTouchGestureDetector detector) {
        }
    }
}
