// Stand-in for the camera module's native stream library (libVNDK): it assembles whole frames from
// the chunks of the video stream, in Java, and turns JPEG frames into I420 with Android's
// BitmapFactory. No native library is loaded, so the callers' catch (Exception) blocks hold.
//
// Stream framing (Wi-Fi, also used for the 872 chip's stream): 'V' 'F', sequence (4 bytes,
// big-endian), payload size (4, big-endian), type (1: 161 a key frame, 160 any other), the payload's
// last 4 bytes (the check bytes Goke chips verify), then the payload. The USB stream has the same
// header without the 4 check bytes (11 bytes). Bytes before a header are skipped.
package com.valdelix.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Arrays;

public class VNDK {
    private static final int MAX_FRAME_SIZE = 8 * 1024 * 1024;

    private static final FrameParser videoStream = new FrameParser(true);
    private static final FrameParser usbStream = new FrameParser(false);

    public static void createVideoStream(int streamType) {
        videoStream.reset();
    }

    public static void addVideoStream(byte[] buf, int length) {
        videoStream.add(buf, length);
    }

    public static void add872Stream(byte[] buf, int length) {
        videoStream.add(buf, length);
    }

    /**
     * One whole frame, or null while none is complete. header: sequence, size, type, then the four
     * check bytes. isH26x tells H.264/H.265 access units from pictures; the framing is the same.
     */
    public static byte[] getVideoOneFrameArray(boolean isH26x, int[] header) {
        return videoStream.next(header);
    }

    public static void releaseVideoStream() {
        videoStream.reset();
    }

    public static void createUsbStream() {
        usbStream.reset();
    }

    public static void addUsbStream(byte[] buf, int length) {
        usbStream.add(buf, length);
    }

    /**
     * header: sequence, size, type.
     */
    public static byte[] getUsbOneFrame(int[] header) {
        return usbStream.next(header);
    }

    public static void releaseUsbStream() {
        usbStream.reset();
    }

    /**
     * 0 on success, with size[0] the width and size[1] the height.
     */
    public static int getJPEGPixels(byte[] jpeg, int length, int[] size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return -1;
        }
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return 0;
    }

    /**
     * Decodes the JPEG into out as I420 (BT.601, limited range); 0 on success, -1 when it can't be
     * decoded or isn't width x height.
     */
    public static int convertJPEGToI420(byte[] jpeg, int length, byte[] out, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, length);
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height
                || out.length < width * height * 3 / 2) {
            return -1;
        }
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        bitmap.recycle();
        int uIndex = width * height;
        int vIndex = uIndex + (width / 2) * (height / 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                int r = (pixel >> 16) & 0xFF, g = (pixel >> 8) & 0xFF, b = pixel & 0xFF;
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0 && x < width - 1 && y < height - 1) {
                    out[uIndex++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[vIndex++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return 0;
    }

    /**
     * Collects stream bytes and cuts whole frames out of them.
     */
    private static class FrameParser {
        private final boolean hasCheckBytes;
        private final int headerSize;
        private byte[] data = new byte[64 * 1024];
        private int size;

        FrameParser(boolean hasCheckBytes) {
            this.hasCheckBytes = hasCheckBytes;
            this.headerSize = hasCheckBytes ? 15 : 11;
        }

        synchronized void reset() {
            size = 0;
        }

        synchronized void add(byte[] buf, int length) {
            if (size + length > data.length) {
                data = Arrays.copyOf(data, Math.max(data.length * 2, size + length));
            }
            System.arraycopy(buf, 0, data, size, length);
            size += length;
        }

        synchronized byte[] next(int[] header) {
            int start = 0;
            byte[] frame = null;
            while (frame == null && size - start >= headerSize) {
                if (data[start] != 'V' || data[start + 1] != 'F') {
                    start++;
                    continue;
                }
                int payloadSize = readInt(start + 6);
                if (payloadSize < 0 || payloadSize > MAX_FRAME_SIZE) {
                    start++;
                    continue;
                }
                if (size - start < headerSize + payloadSize) {
                    break;
                }
                header[0] = readInt(start + 2);
                header[1] = payloadSize;
                header[2] = data[start + 10] & 0xFF;
                for (int i = 0; hasCheckBytes && i < 4; i++) {
                    header[3 + i] = data[start + 11 + i] & 0xFF;
                }
                frame = Arrays.copyOfRange(data, start + headerSize, start + headerSize + payloadSize);
                start += headerSize + payloadSize;
            }
            System.arraycopy(data, start, data, 0, size - start);
            size -= start;
            return frame;
        }

        private int readInt(int index) {
            return (data[index] & 0xFF) << 24 | (data[index + 1] & 0xFF) << 16
                    | (data[index + 2] & 0xFF) << 8 | (data[index + 3] & 0xFF);
        }
    }
}
