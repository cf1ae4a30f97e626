/*
 * Custom view that draws a rounded track with a centred label and a circular thumb whose left edge
 * sits at offset. Touch handling moves offset between 0 and maxOffset. A drag released at the far
 * end calls onSuccess. Every release or cancel resets offset to 0 and redraws.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动解锁：drag the round thumb from the left end to the right end to unlock. Let go earlier
 * and it springs back.
 */
public class SlideUnLockView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private String text = "";
    private OnUnLockListener onUnLockListener;
    /**
     * The thumb's distance in px from the left end, kept within 0 to maxOffset().
     */
    private float offset;
    /**
     * Finger x minus offset at touch-down, so the thumb keeps the point where it was grabbed
     * instead of jumping under the finger.
     */
    private float downX;
    private boolean dragging;

    public SlideUnLockView(Context context) {
        this(context, null);
    }

    public SlideUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xCC333333);
        thumbPaint.setColor(0xFF2E9BFF);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp turned into pixels, so the user's font scale applies.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When width is unspecified it falls back to five heights; wrap_content or match_parent
        // takes the whole offered width. Height resolves to 48 dp, or less if the parent allows
        // less.
        int minHeight = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(minHeight * 5, widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    private float maxOffset() {
        // The thumb's diameter equals the view height, so its travel is width minus height; the
        // result is clamped at 0 for views taller than they are wide. For example, 600x120 gives
        // 480.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view ignores touches, so no drag can start.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the thumb starts a drag.
                dragging = event.getX() <= offset + getHeight();
                downX = event.getX() - offset;
                // Returning false on down means the rest of this gesture is not delivered to this
                // view.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Clamped to the track: with maxOffset 480 and downX 30, a finger at x=600
                    // gives 480 and a finger at x=10 gives 0.
                    offset = Math.min(maxOffset(), Math.max(0, event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Unlocking needs an UP, not a CANCEL, ending a drag that started on the thumb,
                // with the thumb held at the end; offset reaches maxOffset only through the clamp
                // in MOVE.
                boolean unlocked = dragging && event.getActionMasked() == MotionEvent.ACTION_UP
                        && offset >= maxOffset();
                dragging = false;
                // The thumb springs back on every release, including a successful one; the
                // listener runs after the reset and redraw request.
                offset = 0;
                invalidate();
                if (unlocked && onUnLockListener != null) {
                    onUnLockListener.onSuccess();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2f;
        track.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(track, r, r, trackPaint);
        // Centres the text vertically by moving the baseline down half of (descent + ascent), a
        // sum that is usually negative.
        float textY = r - (textPaint.descent() + textPaint.ascent()) / 2f;
        // x = (w + h) / 2 is midway between the thumb's resting right edge at h and the track end
        // at w, so the label sits in the free part of the track.
        canvas.drawText(text, (getWidth() + h) / 2f, textY, textPaint);
        // A radius of 0.85 r leaves a rim of track colour showing around the thumb.
        canvas.drawCircle(offset + r, r, r * 0.85f, thumbPaint);
    }

    public interface OnUnLockListener {
        void onSuccess();
    }
}
