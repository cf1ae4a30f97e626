/*
 * A vertical stick control drawn as a thumb on an ImageView, where progress is the thumb's top
 * edge in pixels. Touching starts a handler loop that reports progress/scale and the direction
 * every 10 ms. Drags step the thumb by scale pixels between a top of 20 and the track bottom.
 * Lifting or cancelling snaps the thumb to the centre, sends one final report with NONE and stops
 * the loop. scale and center are set only in onSizeChanged, so the view must have been laid out
 * before it is touched.
 */
package com.valdelix.macrochip.sj.gps.pro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valdelix.macrochip.sj.gps.pro.R;

/**
 * 操作杆控制控件
 */

public class VSollbar extends ImageView {
    /**
     * Optional thumb drawable from the vsb_thumb attribute; when it is null nothing is drawn and
     * the thumb has zero height.
     */
    private Drawable mThumbDrawable;
    /**
     * Number of steps along the track; the XML attribute overrides the default of 10.
     */
    private int mMax = 10;
    /**
     * The thumb's top edge in pixels, not a 0..mMax value. The initial 20 is replaced by center in
     * onSizeChanged.
     */
    private int progress = 20;
    private int mWidht;
    private int mHeight;
    /**
     * Pixel position the thumb returns to on release; reports made there give center/scale.
     */
    private int center = 0;
    /**
     * Pixels per step. It stays 0 until onSizeChanged runs, and any report before then would
     * divide by zero.
     */
    private int scale = 0;
    private onProgressChangedListener onProgressChangedListener;
    /**
     * Y position of the last ACTION_DOWN; move events are measured against it, not against the
     * previous move.
     */
    private float y = 0;

    //按键按下的方向
    private int mDirection = NONE;
    public static final int NONE = 0;
    public static final int UP = 1;
    public static final int DOWN = 2;

    //判断是否继续每10毫秒回调一次监听器
    private boolean isRunChangedRunnable = false;
    /**
     * Created on the thread that constructs the view, normally the UI thread, so listener
     * callbacks run there.
     */
    private Handler myHandler = new Handler();

    public VSollbar(Context context) {
        this(context, null);
    }

    public VSollbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styled attributes once; mMax can still be changed later through setMax.
     */
    public VSollbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VSollbar);
        mThumbDrawable = typedArray.getDrawable(R.styleable.VSollbar_vsb_thumb);
        mMax = typedArray.getInteger(R.styleable.VSollbar_vsb_max, 10);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width is only used to centre the thumb horizontally in onDraw.
        mWidht = w;
        //  整体高度减去 图标底部的高度
        mHeight = h - 20;
        //   每个值所占的高度
        scale = Math.max(1, (mHeight - getThumbHeight()) / mMax);
        // Worked example: h = 220, thumb height 40, mMax 10 gives mHeight 200, scale (200-40)/10 =
        // 16, and center 160/2 = 80, so a report at rest is 80/16 = 5. The Math.max above keeps
        // scale at least 1 when the track is shorter than mMax pixels.
        center = (mHeight - getThumbHeight()) / 2;
        // Every size change re-centres the thumb, dropping any position it had.
        progress = center;
    }


    /**
     * Reposts itself every 10 ms while the flag is set; ACTION_UP clears the flag and removes a
     * pending post, which ends the loop.
     */
    private Runnable onChangedRunnable = new Runnable() {
        @Override
        public void run() {
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onProgressChanged(progress / scale, mDirection);
            }
            if (isRunChangedRunnable)
                myHandler.postDelayed(onChangedRunnable, 10);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mThumbDrawable != null) {
            // The minimum width and height act as the thumb size, centred horizontally with its
            // top at progress.
            mThumbDrawable.setBounds(
                    (mWidht - mThumbDrawable.getMinimumWidth()) / 2,
                    progress,
                    (mWidht + mThumbDrawable.getMinimumWidth()) / 2,
                    mThumbDrawable.getMinimumHeight() + progress
            );
            mThumbDrawable.draw(canvas);
        }

    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                y = event.getY();
                isRunChangedRunnable = true;
                // The first report goes out right away, with the direction left from the last
                // gesture (NONE after a release), and the runnable then repeats it.
                myHandler.post(onChangedRunnable);
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves within 20 px of the down point are ignored. Beyond that, every move event
                // steps by scale, so speed follows the event rate rather than the finger distance.
                if (Math.abs(event.getY() - y) < 20) return true;
                if (event.getY() - y > 0) {
                    // The thumb can pass the bottom limit by less than one step for one event
                    // before being clamped. For example, with a limit of 160 and a scale of 16,
                    // progress 150 becomes 166, then 160.
                    if (progress < mHeight - getThumbHeight())
                        progress += scale;
                    else
                        progress = mHeight - getThumbHeight();
                    mDirection = DOWN;
                } else {
                    // The top clamp is a fixed 20 px, so the upward range is smaller than the
                    // downward range around center.
                    if (progress > 20)
                        progress -= scale;
                    else
                        progress = 20;
                    mDirection = UP;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mDirection = NONE;
                // Snapping to center before the final report means the listener always ends a
                // gesture with the rest value and NONE.
                progress = center;
                invalidate();
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.onProgressChanged(progress / scale, mDirection);
                }
                isRunChangedRunnable = false;
                // Removing the queued runnable stops a report that was already posted from
                // arriving after the release report.
                myHandler.removeCallbacks(onChangedRunnable);
                break;

        }
        return true;
    }

    // Without a thumb drawable the thumb takes no height
    private int getThumbHeight() {
        return mThumbDrawable == null ? 0 : mThumbDrawable.getMinimumHeight();
    }

    public int getMax() {
        return mMax;
    }

    /**
     * The new maximum changes scale only at the next onSizeChanged.
     */
    public void setMax(int Max) {
        this.mMax = Max;
    }

    public void setProgressChangedListener
            (VSollbar.onProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * progress is the thumb position divided by scale, and direction is NONE, UP or DOWN.
     */
    public interface onProgressChangedListener {
        void onProgressChanged(int progress, int direction);
    }


}
