// Stand-in for the native panorama stitcher behind JNIManage (a JNI library, not in this copy). It
// stitches plainly: the I420 frames are set side by side, in the order taken, into one picture
// saved as a JPEG; it finds no overlap between them.
package com.valdelix.macrochip.sdk;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class JNIManage {

    /**
     * Returns 1 when the picture is written, 0 when there is no frame or it cannot be written.
     */
    public static int imageStitchByYUVs(int width, int height, List<byte[]> yuvFrames, String outPath) {
        int count = yuvFrames.size();
        if (count == 0 || width <= 0 || height <= 0) {
            return 0;
        }
        int stride = width * count;
        int chromaWidth = (width + 1) / 2;
        int uStart = width * height;
        int vStart = uStart + chromaWidth * ((height + 1) / 2);
        int[] argb = new int[stride * height];
        for (int i = 0; i < count; i++) {
            byte[] yuv = yuvFrames.get(i);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int c = (y / 2) * chromaWidth + x / 2;
                    // BT.601, limited range
                    int luma = 298 * ((yuv[y * width + x] & 0xFF) - 16) + 128;
                    int u = (yuv[uStart + c] & 0xFF) - 128;
                    int v = (yuv[vStart + c] & 0xFF) - 128;
                    int r = Math.max(0, Math.min(255, luma + 409 * v >> 8));
                    int g = Math.max(0, Math.min(255, luma - 100 * u - 208 * v >> 8));
                    int b = Math.max(0, Math.min(255, luma + 516 * u >> 8));
                    argb[y * stride + i * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
        }
        Bitmap picture = Bitmap.createBitmap(argb, stride, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}
