package com.valdelix.baselibrary.egl.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.connect.stream.StreamVideoManager;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnSwitchCameraListener;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 视频画面管理：what the picture shows (filter, digital zoom, VR split, rev, orientation, camera),
 * the last decoded frame, and the recordings made from the frames received. The picture is drawn
 * from the I420 frames in plain Java (no GL renderer under this host); a recording is a Motion
 * JPEG MP4 (see MjpegMp4Writer). Listeners are called on the main thread.
 */
public class VideoManager {
    public static final float MIN_ZOOM_SCALE = 1f;
    public static final float MAX_ZOOM_SCALE = 16f;
    private static final int JPEG_QUALITY = 90;
    private static final VideoManager mInstance = new VideoManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile FilterType filterType = FilterType.SOURCE;
    private volatile float zoomScale = MIN_ZOOM_SCALE;
    private volatile float zoomCenterX = 0.5f;
    private volatile float zoomCenterY = 0.5f;
    private volatile float focusX = 0.5f;
    private volatile float focusY = 0.5f;
    private volatile boolean vrMode;
    private volatile boolean rev;
    private volatile ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;
    private volatile boolean subCamera;
    private volatile Runnable switchCameraEnd;

    /**
     * The last frame, replaced whole by each new one, so a reader always sees one frame.
     */
    private volatile byte[] frame;
    private volatile int frameWidth;
    private volatile int frameHeight;

    private MjpegMp4Writer recorder;
    private String recordPath;
    private OnRecordListener recordListener;
    private int recordStep;
    private int recordFps;
    private boolean fixedFrameRate;
    private long recordFrameIndex;
    private long lastRecordTime;

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        return mInstance;
    }

    /**
     * Each valid encoded frame of the stream. Recordings here are made from the drawn frames (as
     * the GL output was), so the encoded ones are not kept.
     */
    public void commitVideoStream(byte[] frame, int length, int type) {
    }

    /**
     * Each decoded I420 frame, on the decoder's thread: kept for photos, added to a running
     * recording, and the end of a camera switch.
     */
    public void onUpdateFrame(int width, int height, byte[] yuvData) {
        frameWidth = width;
        frameHeight = height;
        frame = yuvData.clone();
        record();
        Runnable end = switchCameraEnd;
        if (end != null) {
            mainHandler.removeCallbacks(end);
            mainHandler.post(end);
        }
    }

    /**
     * The last frame as the screen shows it, or null before the first frame.
     */
    public Bitmap drawFrame() {
        return render(frameWidth, frameHeight, vrMode);
    }

    /**
     * The last frame at the given size, without the VR split, or null before the first frame.
     */
    public Bitmap takeFrame(int width, int height) {
        return render(width, height, false);
    }

    public void setZoomScale(Zoom zoom, float scale) {
        if (zoom == Zoom.CENTER_INVARIANT) {
            zoomCenterX = 0.5f;
            zoomCenterY = 0.5f;
        } else {
            zoomCenterX = focusX;
            zoomCenterY = focusY;
        }
        zoomScale = Math.max(MIN_ZOOM_SCALE, Math.min(MAX_ZOOM_SCALE, scale));
        // the centre of the part shown, which stays inside the frame
        float half = 0.5f / zoomScale;
        zoomCenterX = Math.max(half, Math.min(1 - half, zoomCenterX));
        zoomCenterY = Math.max(half, Math.min(1 - half, zoomCenterY));
    }

    /**
     * The point under a pinch, as a share (0..1) of the picture shown, becomes the point
     * CENTER_VARIABLE zooms about.
     */
    public void setZoomFocus(float x, float y) {
        focusX = Math.max(0, Math.min(1, zoomCenterX + (x - 0.5f) / zoomScale));
        focusY = Math.max(0, Math.min(1, zoomCenterY + (y - 0.5f) / zoomScale));
    }

    public float getZoomScale() {
        return zoomScale;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * Returns whether the picture is now split for VR glasses.
     */
    public boolean switchVRMode() {
        vrMode = !vrMode;
        return vrMode;
    }

    /**
     * Turns the picture upside down, or back.
     */
    public void switchRev() {
        rev = !rev;
    }

    public void setScreenOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isSubCamera() {
        return subCamera;
    }

    /**
     * Turns to the other camera; it has come when its first frame arrives, or after timeoutMs.
     */
    public void switchCamera(OnSwitchCameraListener listener, int timeoutMs) {
        subCamera = !subCamera;
        // the other camera's picture starts with a key frame
        StreamVideoManager.getInstance().setWaitIFrame(true);
        mainHandler.removeCallbacks(switchCameraEnd);
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (switchCameraEnd == this) {
                    switchCameraEnd = null;
                    listener.onEnd();
                }
            }
        };
        mainHandler.post(listener::onStart);
        switchCameraEnd = end;
        mainHandler.postDelayed(end, timeoutMs);
    }

    /**
     * Starts writing the drawn frames to path, one frame in step, played at fps. With
     * fixedFrameRate no more than fps frames a second are taken. Does nothing while recording.
     */
    public synchronized void startRecord(String path, int fps, int step, boolean fixedFrameRate, OnRecordListener listener) {
        if (recorder != null || path == null) {
            return;
        }
        try {
            recorder = new MjpegMp4Writer(path, fps);
        } catch (IOException e) {
            LogUtils.e("录像文件创建失败", path, e);
            return;
        }
        recordPath = path;
        recordListener = listener;
        recordFps = fps;
        recordStep = Math.max(1, step);
        this.fixedFrameRate = fixedFrameRate;
        recordFrameIndex = 0;
        lastRecordTime = 0;
        mainHandler.post(listener::onStart);
    }

    /**
     * Closes the file (deleted when no frame came) and tells the listener.
     */
    public synchronized void stopRecord() {
        if (recorder == null) {
            return;
        }
        int count = 0;
        try {
            count = recorder.finish();
        } catch (IOException e) {
            LogUtils.e("录像文件写入失败", recordPath, e);
        }
        recorder = null;
        if (count == 0) {
            new File(recordPath).delete();
        } else {
            FileUtils.refreshDatabase(recordPath);
        }
        mainHandler.post(recordListener::onStop);
    }

    private synchronized void record() {
        if (recorder == null || recordFrameIndex++ % recordStep != 0) {
            return;
        }
        long now = System.currentTimeMillis();
        if (fixedFrameRate && now - lastRecordTime < 1000 / recordFps) {
            return;
        }
        lastRecordTime = now;
        Bitmap bitmap = drawFrame();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
        try {
            recorder.writeSample(jpeg.toByteArray(), bitmap.getWidth(), bitmap.getHeight());
        } catch (IOException e) {
            LogUtils.e("录像写入失败", e);
        }
    }

    /**
     * Draws the last frame into width x height: the zoom window of the frame (1/zoomScale of it,
     * about the zoom centre, kept inside the frame), upside down when rev, twice side by side
     * when vr, through the filter.
     */
    private Bitmap render(int width, int height, boolean vr) {
        byte[] yuv = frame;
        int w = frameWidth;
        int h = frameHeight;
        if (yuv == null || width <= 0 || height <= 0) {
            return null;
        }
        float scale = zoomScale;
        float cropW = w / scale;
        float cropH = h / scale;
        float left = Math.max(0, Math.min(w - cropW, zoomCenterX * w - cropW / 2));
        float top = Math.max(0, Math.min(h - cropH, zoomCenterY * h - cropH / 2));
        int eyeWidth = vr ? Math.max(1, width / 2) : width;
        int chromaWidth = (w + 1) / 2;
        int uStart = w * h;
        int vStart = uStart + chromaWidth * ((h + 1) / 2);
        FilterType filter = filterType;
        boolean upsideDown = rev;
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int sy = Math.min(h - 1, (int) (top + (y + 0.5f) * cropH / height));
            if (upsideDown) {
                sy = h - 1 - sy;
            }
            for (int x = 0; x < width; x++) {
                int sx = Math.min(w - 1, (int) (left + (x % eyeWidth + 0.5f) * cropW / eyeWidth));
                if (upsideDown) {
                    sx = w - 1 - sx;
                }
                int chroma = (sy / 2) * chromaWidth + sx / 2;
                int luma = yuv[sy * w + sx] & 0xFF;
                int u = yuv[uStart + chroma] & 0xFF;
                int v = yuv[vStart + chroma] & 0xFF;
                switch (filter) {
                    case GRAY:
                        u = 128;
                        v = 128;
                        break;
                    case SEPIA:
                        u = 114;
                        v = 142;
                        break;
                    case NEGATIVE:
                        luma = 255 - luma;
                        u = 255 - u;
                        v = 255 - v;
                        break;
                    default:
                        break;
                }
                argb[y * width + x] = toArgb(luma, u, v);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * BT.601, limited range, as the decoders give it.
     */
    private static int toArgb(int y, int u, int v) {
        int c = 298 * (y - 16) + 128;
        int r = clamp(c + 409 * (v - 128) >> 8);
        int g = clamp(c - 100 * (u - 128) - 208 * (v - 128) >> 8);
        int b = clamp(c + 516 * (u - 128) >> 8);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
