package com.sj.baselibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊图片（弹窗背景）
 */
public class BlurUtil {

    /**
     * A blurred copy: a box blur of the given radius, run across the rows and then down the
     * columns. The source is not changed.
     */
    public static Bitmap fastblur(Context ctx, Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            int[] tmp = new int[w * h];
            blurLines(pixels, tmp, w, h, 1, w, radius);
            blurLines(tmp, pixels, h, w, w, 1, radius);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its neighbours along a line; lines of length len step by step,
     * the next line starts lineStep further.
     */
    private static void blurLines(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int from = Math.max(0, i - r);
                int to = Math.min(len - 1, i + r);
                int a = 0, red = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int p = in[base + j * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                }
                int n = to - from + 1;
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
