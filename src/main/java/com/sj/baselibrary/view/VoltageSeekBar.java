/*
 * Draws a custom gauge from two fields. setProgress and setLowPower store their value and call
 * invalidate, and onDraw repaints the outline and fill from them.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sj.baselibrary.R;

/**
 * Battery gauge: an outlined bar filled to the battery percentage, green, or red while the
 * battery is low. It only shows; it takes no touch.
 */
public class VoltageSeekBar extends View {

    private int progress;
    private boolean lowPower;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoltageSeekBar(Context context) {
        super(context);
    }

    public VoltageSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Percent, held to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the height, at least 1 px; a 30 px tall view gets a 3 px
        // outline.
        float stroke = Math.max(1f, getHeight() / 10f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.textcolor));
        // Inset by half the stroke, so the whole outline lies inside the view's bounds.
        canvas.drawRect(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(lowPower ? R.color.red : R.color.green));
        // The fill is inset two strokes on each side, which leaves a one-stroke gap inside the
        // outline. With width 100 and stroke 3, inner is 88 px, and 50 percent fills x from 6 to
        // 50.
        float inner = getWidth() - 4 * stroke;
        canvas.drawRect(2 * stroke, 2 * stroke, 2 * stroke + inner * progress / 100f, getHeight() - 2 * stroke, paint);
    }
}
