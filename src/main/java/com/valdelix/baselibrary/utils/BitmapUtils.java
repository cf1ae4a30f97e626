package com.valdelix.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Bitmap 工具类
 */
public class BitmapUtils {

    /**
     * Draws the bitmap with its top-left at (x, y), rotated by degrees about its centre.
     */
    public static void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float degrees, float x, float y) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
