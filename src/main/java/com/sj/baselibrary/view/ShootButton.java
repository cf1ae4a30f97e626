/*
 * Image button for the shutter that swaps its icon by shooting mode and by recording state, and
 * during time-lapse recording draws an extra bitmap spinning over its centre. switchMode stores
 * the mode and sets the idle icon; setRecordState reads that stored mode, so the mode has to be
 * chosen first. While a SCALE recording runs, a ValueAnimator updates tlpRotation and invalidates,
 * and onDraw paints the overlay at that angle. Detaching pauses the animator and attaching resumes
 * it.
 */
package com.sj.baselibrary.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageButton;

import com.sj.baselibrary.R;
import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;

/**
 * 拍照按钮
 */
public class ShootButton extends AppCompatImageButton {

    /**
     * Starts as PHOTO; in this mode setRecordState does nothing beyond clearing the overlay.
     */
    private Mode mode = Mode.PHOTO;

    /**
     * The overlay bitmap and its current angle in degrees (0 to 360 as the animator runs) exist
     * only while a SCALE recording is on.
     */
    private Bitmap tlpAnimatorBitmap;
    private int tlpRotation;
    private ValueAnimator animator;

    public ShootButton(Context context) {
        super(context);
    }

    public ShootButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShootButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tlpAnimatorBitmap != null) {
            // The offsets put the bitmap's centre on the view's centre; for example, a 120 px wide
            // view and an 80 px wide bitmap give dx = 60 - 40 = 20.
            float dx = getWidth() / 2f - tlpAnimatorBitmap.getWidth() / 2f;
            float dy = getHeight() / 2f - tlpAnimatorBitmap.getHeight() / 2f;
            BitmapUtils.drawRotateBitmap(
                    canvas,
                    null,
                    tlpAnimatorBitmap,
                    tlpRotation,
                    dx,
                    dy
            );
        }
    }

    public void switchMode(Mode mode) {
        this.mode = mode;
        // Only the icon changes here; the recording state and any running animator are left as
        // they are.
        switch (mode) {
            case PHOTO:
                setImageResource(R.drawable.ic_camera_photo);
                break;

            case RECORD:
                setImageResource(R.drawable.ic_camera_video_off);
                break;

            case SCALE:
                setImageResource(R.drawable.ic_camera_time_lapse_photography_off);
                break;
        }
        LogRecordUtils.addLog("拍摄模式切换 = " + mode);
    }

    public void setRecordState(boolean record) {
        // Whatever the new state, any running spin and its bitmap are torn down first, so repeated
        // calls do not stack animators. The bitmap is recycled and nulled together, so onDraw's
        // null check skips it from then on.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (tlpAnimatorBitmap != null) {
            tlpAnimatorBitmap.recycle();
            tlpAnimatorBitmap = null;
        }
        // PHOTO has no case, so in that mode the call only clears the overlay.
        switch (mode) {
            case RECORD:
                if (record) {
                    setImageResource(R.drawable.ic_camera_video_on);
                } else {
                    setImageResource(R.drawable.ic_camera_video_off);
                }
                break;

            case SCALE:
                if (record) {
                    setImageResource(R.drawable.ic_camera_time_lapse_photography_on);
                    tlpAnimatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_time_lapse_photography_animator);
                    // One full turn every 5 s at constant speed, repeating until setRecordState is
                    // called again; each tick stores the angle and redraws.
                    animator = ValueAnimator.ofInt(0, 360);
                    animator.addUpdateListener(animation -> {
                        tlpRotation = (int) animation.getAnimatedValue();
                        invalidate();
                    });
                    animator.setDuration(5 * 1000);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.start();
                } else {
                    setImageResource(R.drawable.ic_camera_time_lapse_photography_off);
                }
                break;
        }
    }

    /**
     * A recording's rotation pauses while the button is off screen and goes on when it is back.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null) {
            animator.resume();
        }
    }

    public Mode getMode() {
        return mode;
    }

    public enum Mode {
        PHOTO,
        RECORD,
        SCALE
    }
}
