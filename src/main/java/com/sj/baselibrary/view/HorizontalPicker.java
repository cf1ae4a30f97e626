/*
 * Touch events track the live horizontal drag in dragX, and onDraw adds it to every label's
 * position so the row follows the finger. On release, the drag or the tap position becomes a step
 * count, and select clamps the new index and notifies the listener. setValues resets the selection
 * to 0 without notifying.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sj.baselibrary.R;

/**
 * A row of values, SLOTS wide, with the selected one in the middle slot. A tap on a slot, or a
 * swipe by whole slots, selects that value (held to the first and last) and reports its index.
 */
public class HorizontalPicker extends View {

    private static final int SLOTS = 3;

    private CharSequence[] values = new CharSequence[0];
    private int selectedIndex;
    private float downX, dragX;
    private OnItemSelected onItemSelected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
        selectedIndex = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each slot is one third of the view's width.
        float slot = getWidth() / (float) SLOTS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragX = event.getX() - downX;
                break;
            case MotionEvent.ACTION_UP:
                // A short move is a tap on the slot under the finger; a longer one is a swipe.
                int steps = Math.abs(dragX) < slot / 4
                        ? (int) (event.getX() / slot) - SLOTS / 2
                        : -Math.round(dragX / slot);
                dragX = 0;
                select(selectedIndex + steps);
                break;
            case MotionEvent.ACTION_CANCEL:
                dragX = 0;
                break;
        }
        invalidate();
        return true;
    }

    private void select(int index) {
        if (values.length == 0) {
            return;
        }
        // The index is clamped, so 5 with three values becomes 2. The listener is told even when
        // the index did not change.
        selectedIndex = Math.max(0, Math.min(values.length - 1, index));
        if (onItemSelected != null) {
            onItemSelected.onItemSelected(selectedIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) SLOTS;
        paint.setTextSize(getHeight() * 0.4f);
        // ascent is negative, so this places the baseline where the glyph box sits centred
        // vertically.
        float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
        for (int i = 0; i < values.length; i++) {
            // The selected value sits at the centre and each neighbour one slot further away, all
            // shifted by the live drag.
            float x = getWidth() / 2f + (i - selectedIndex) * slot + dragX;
            // Skips any label more than a slot beyond either edge.
            if (x < -slot || x > getWidth() + slot) continue;
            paint.setColor(i == selectedIndex ? getResources().getColor(R.color.textcolor) : Color.GRAY);
            canvas.drawText(values[i], 0, values[i].length(), x, baseline, paint);
        }
    }

    public interface OnItemSelected {
        void onItemSelected(int index);
    }
}
