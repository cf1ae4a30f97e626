package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn upright with progress 0 at the top and max at the bottom. A touch sets the
 * progress from its height on the track; touch is ignored until setCanTouch(true).
 */
public class VerticalSeekBar extends SeekBar {

    private boolean canTouch = false;
    private OnSeekBarChangeListener onSeekBarChangeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        onSeekBarChangeListener = l;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    // The bar lays itself out as if it were lying down: its length is the view's height.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // A quarter turn clockwise puts the bar's start (progress 0) at the top.
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
        super.onDraw(canvas);
    }

    /**
     * The thumb is placed from the lying-down size, so it is laid out again after each change
     * made from code.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.onStartTrackingTouch(this);
                setProgress(progressAt(event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                setProgress(progressAt(event.getY()));
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.onStopTrackingTouch(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }

    /**
     * Progress for a touch at height y: 0 at the top of the track, max at its bottom, held to
     * that range above and below it. The lying bar's left and right padding are its top and bottom.
     */
    private int progressAt(float y) {
        int track = getHeight() - getPaddingLeft() - getPaddingRight();
        float ratio = track > 0 ? (y - getPaddingLeft()) / track : 0;
        return Math.round(Math.max(0f, Math.min(1f, ratio)) * getMax());
    }
}
