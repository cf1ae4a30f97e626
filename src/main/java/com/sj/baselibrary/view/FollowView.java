package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sj.baselibrary.R;

/**
 * Overlay above the video for picking a target to track. While touch is on, a drag draws a box;
 * on release the box goes to the listener in view pixels, or onError when it is smaller than
 * MIN_SIZE_DP on a side. It also draws the box that the tracker reports through setFollowRect.
 * While touch is off, touches pass through to the views below.
 */
public class FollowView extends View {

    private static final int MIN_SIZE_DP = 20;

    private boolean touch = false;
    private float startX, startY;
    private final Rect drawRect = new Rect();
    private final Rect followRect = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFollowListener onFollowListener;

    public FollowView(Context context) {
        this(context, null);
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnFollowListener(OnFollowListener onFollowListener) {
        this.onFollowListener = onFollowListener;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void setFollowRect(Rect rect) {
        followRect.set(rect);
        drawRect.setEmpty();
        invalidate();
    }

    public void cleanView() {
        followRect.setEmpty();
        drawRect.setEmpty();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touch) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                followRect.setEmpty();
                drawRect.setEmpty();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                drawRect.set((int) Math.min(startX, event.getX()), (int) Math.min(startY, event.getY()),
                        (int) Math.max(startX, event.getX()), (int) Math.max(startY, event.getY()));
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    break;
                }
                drawRect.intersect(0, 0, getWidth(), getHeight());
                int min = (int) (MIN_SIZE_DP * getResources().getDisplayMetrics().density);
                if (drawRect.width() < min || drawRect.height() < min) {
                    drawRect.setEmpty();
                    if (onFollowListener != null) onFollowListener.onError();
                } else if (onFollowListener != null) {
                    onFollowListener.follow(drawRect.left, drawRect.top, drawRect.width(), drawRect.height());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawRect.setEmpty();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawRect.isEmpty()) {
            paint.setColor(getResources().getColor(R.color.yellow));
            canvas.drawRect(drawRect, paint);
        }
        if (!followRect.isEmpty()) {
            paint.setColor(getResources().getColor(R.color.green));
            canvas.drawRect(followRect, paint);
        }
    }

    public interface OnFollowListener {
        /**
         * The box the user drew, in view pixels.
         */
        void follow(int left, int top, int width, int height);

        void onError();
    }
}
