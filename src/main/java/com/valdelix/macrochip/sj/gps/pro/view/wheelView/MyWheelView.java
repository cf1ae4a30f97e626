/*
 * Draws a looping, vertically centred list of strings, with the selected item between two lines
 * and the rows around it shaded grey. Touch handling and drawing share dragY: onTouchEvent keeps
 * it as the finger's offset since ACTION_DOWN, and onDraw turns it into whole rows of shift plus a
 * pixel remainder, so the wheel follows the finger. On ACTION_UP the drag or tap is changed into a
 * step count, selectedIndex moves by it modulo the item count, and the listener gets the new
 * index. Row height is always the view height divided by itemsVisibleCount.
 */
package com.valdelix.macrochip.sj.gps.pro.view.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping wheel of text items: the middle row is the selected one and the list goes round past
 * its ends. A drag by whole rows, or a tap on a row, selects that item and reports its index.
 */
public class MyWheelView extends View {

    private List<String> items = new ArrayList<>();
    /**
     * Sets the row height as getHeight() / itemsVisibleCount; with the default 5 and a 500 px
     * view, rows are 100 px.
     */
    private int itemsVisibleCount = 5;
    private float textSize;
    private int selectedIndex;
    /**
     * downY is where the finger went down; dragY is the signed offset from it, which is positive
     * when dragging down.
     */
    private float downY, dragY;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(20f);
    }

    public void setItemsVisibleCount(int itemsVisibleCount) {
        // Clamped to at least 1 so the row division never divides by zero.
        this.itemsVisibleCount = Math.max(1, itemsVisibleCount);
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Resets to the first item on every new list; the listener is not called for this.
        selectedIndex = 0;
        invalidate();
    }

    /**
     * Size in sp, as TextView takes it.
     */
    public void setTextSize(float size) {
        // Turned into pixels once, here; onDraw still shrinks it to fit the row and the width.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // e.g. 500 px over 5 rows gives 100 px per row.
        float row = getHeight() / (float) itemsVisibleCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Clearing the offset on down makes a new touch start from the resting position.
                dragY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the offset is updated while moving; the selection does not change until the
                // finger lifts.
                dragY = event.getY() - downY;
                break;
            case MotionEvent.ACTION_UP:
                // A short move is a tap on the row under the finger; a longer one turns the wheel.
                int steps = Math.abs(dragY) < row / 4
                        ? (int) (event.getY() / row) - itemsVisibleCount / 2
                        : -Math.round(dragY / row);
                // Cleared before selection so the next draw shows the resting wheel around the new
                // item.
                dragY = 0;
                if (!items.isEmpty()) {
                    // floorMod keeps negative results in range: with 10 items, index 0 and steps
                    // -1 give 9. A tap at y 420 in 100 px rows gives row 4, minus 2 for the
                    // middle, so 2 steps; dragging up 230 px gives -round(-2.3) = 2 steps as well.
                    selectedIndex = Math.floorMod(selectedIndex + steps, items.size());
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(selectedIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragY = 0;
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float row = getHeight() / (float) itemsVisibleCount;
        // Whole rows dragged shift which item is in the middle; the rest offsets the drawing.
        int rows = (int) Math.floor(dragY / row);
        // e.g. dragY 150 with 100 px rows gives rows 1 and rest 50, so the item above the
        // selection is drawn 50 px below the middle.
        float rest = dragY - rows * row;
        int half = itemsVisibleCount / 2;
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawLine(0, getHeight() / 2f - row / 2, getWidth(), getHeight() / 2f - row / 2, paint);
        canvas.drawLine(0, getHeight() / 2f + row / 2, getWidth(), getHeight() / 2f + row / 2, paint);
        // One extra row on each side fills the gap that a part-row offset opens at the top or
        // bottom.
        for (int k = -half - 1; k <= half + 1; k++) {
            String text = items.get(Math.floorMod(selectedIndex - rows + k, items.size()));
            float y = getHeight() / 2f + k * row + rest;
            // Only the row whose centre is within half a row of the middle is drawn white.
            boolean middle = Math.abs(y - getHeight() / 2f) < row / 2;
            // The text size is reset for every item, so one shrunk long item does not shrink the
            // next.
            paint.setTextSize(Math.min(textSize, row * 0.6f));
            float width = paint.measureText(text);
            // A string wider than the view is scaled in proportion: 300 px of text in a 200 px
            // view gets two thirds of the size.
            if (width > getWidth()) paint.setTextSize(paint.getTextSize() * getWidth() / width);
            paint.setColor(middle ? Color.WHITE : Color.GRAY);
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
