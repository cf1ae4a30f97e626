/*
 * Draws a dark disc, then a ring coloured by the auto-rotate flag, then a two-part needle rotated
 * about the centre. setOrientation redraws the view, but setAutoRotate does not, so a new ring
 * colour shows only at the next redraw.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sj.baselibrary.R;

/**
 * Compass button on the map: a needle turned by the given angle, red end north. The ring is blue
 * while auto-rotate (the map turning with the heading) is on and grey while it is off.
 */
public class CompassView extends View {

    private boolean autoRotate;
    private int orientation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CompassView(Context context) {
        super(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Using 90% of the smaller half-side leaves a margin wider than half the ring's stroke,
        // which is radius/8 wide and centred on the circle.
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(170, 0, 0, 0));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, radius / 8));
        paint.setColor(autoRotate ? getResources().getColor(R.color.blue) : Color.GRAY);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        // The rotation is clockwise in degrees, and the save/restore pair keeps it to the needle
        // alone.
        canvas.rotate(orientation, cx, cy);
        float half = radius / 4;
        // A negative tip points up, so this is the north half, painted red; the positive tip draws
        // the lower half in the text colour.
        needle(cx, cy, half, -radius * 0.75f);
        paint.setColor(getResources().getColor(R.color.red));
        canvas.drawPath(path, paint);
        needle(cx, cy, half, radius * 0.75f);
        paint.setColor(getResources().getColor(R.color.textcolor));
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Rebuilds the one shared path as a triangle whose base runs 2*half across the centre and
     * whose apex is at cy+tip. The caller must draw the path before the next call resets it.
     */
    private void needle(float cx, float cy, float half, float tip) {
        path.reset();
        path.moveTo(cx - half, cy);
        path.lineTo(cx, cy + tip);
        path.lineTo(cx + half, cy);
        path.close();
    }
}
