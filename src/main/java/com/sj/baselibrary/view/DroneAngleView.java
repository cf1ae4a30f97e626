package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.sj.baselibrary.R;

import java.util.Locale;

/**
 * Where the drone is, seen from the phone. The dial turns with the phone's heading so that its
 * top is the way the phone points: N marks north, the drone's dot sits on the bearing from the
 * phone's location to the drone, its arrow points the drone's heading, and the distance is
 * written below the centre. Without both positions only the heading arrow is drawn, at the centre.
 */
public class DroneAngleView extends View {

    private int orientation;
    private float droneAngle;
    private float distance;
    private Location phoneLocation;
    private double droneLat, droneLon;
    private boolean hasDrone;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();

    public DroneAngleView(Context context) {
        super(context);
    }

    public DroneAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The phone's heading in degrees.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setLocation(Location location) {
        phoneLocation = location;
        invalidate();
    }

    public void setDroneInfo(double lat, double lon) {
        droneLat = lat;
        droneLon = lon;
        hasDrone = true;
        invalidate();
    }

    /**
     * The drone's heading in degrees.
     */
    public void setDroneAngle(float droneAngle) {
        this.droneAngle = droneAngle;
        invalidate();
    }

    public void setDistance(float distance) {
        this.distance = distance;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(150, 0, 0, 0));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(getResources().getColor(R.color.textcolor));
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawCircle(cx, cy, radius / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 4);
        canvas.save();
        canvas.rotate(-orientation, cx, cy);
        paint.setColor(getResources().getColor(R.color.red));
        canvas.drawText("N", cx, cy - radius + paint.getTextSize(), paint);
        canvas.restore();

        paint.setColor(getResources().getColor(R.color.blue));
        canvas.drawCircle(cx, cy, radius / 12, paint);

        float dx = cx, dy = cy;
        if (hasDrone && phoneLocation != null) {
            float[] results = new float[2];
            Location.distanceBetween(phoneLocation.getLatitude(), phoneLocation.getLongitude(), droneLat, droneLon, results);
            double bearing = Math.toRadians(results[1] - orientation);
            dx = cx + (float) Math.sin(bearing) * radius * 0.7f;
            dy = cy - (float) Math.cos(bearing) * radius * 0.7f;
        }
        float size = radius / 5;
        arrow.reset();
        arrow.moveTo(dx, dy - size);
        arrow.lineTo(dx + size * 0.7f, dy + size);
        arrow.lineTo(dx, dy + size * 0.5f);
        arrow.lineTo(dx - size * 0.7f, dy + size);
        arrow.close();
        canvas.save();
        canvas.rotate(droneAngle - orientation, dx, dy);
        paint.setColor(getResources().getColor(R.color.green));
        canvas.drawPath(arrow, paint);
        canvas.restore();

        paint.setColor(getResources().getColor(R.color.textcolor));
        paint.setTextSize(radius / 4);
        canvas.drawText(String.format(Locale.ENGLISH, "%.1fm", distance), cx, cy + radius * 0.8f, paint);
    }
}
