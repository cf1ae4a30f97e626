package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sj.baselibrary.R;

/**
 * Thumbnail of the photo being received. Progress 0..100 lifts a dark veil off the picture from
 * the top down and fills a bar along its bottom edge.
 */
public class PhotoAnimView extends AppCompatImageView {

    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhotoAnimView(Context context) {
        this(context, null);
    }

    public PhotoAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float done = getHeight() * progress / 100f;
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawRect(0, done, getWidth(), getHeight(), paint);
        paint.setColor(getResources().getColor(R.color.blue));
        float bar = Math.max(2f, getHeight() / 30f);
        canvas.drawRect(0, getHeight() - bar, getWidth() * progress / 100f, getHeight(), paint);
    }
}
