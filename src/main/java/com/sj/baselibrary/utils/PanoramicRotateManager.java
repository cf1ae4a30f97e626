/*
 * Captures a panorama by sampling the latest camera YUV frame on a main-looper timer, then
 * stitching the collected frames into one image file on a background thread. start clears earlier
 * frames and schedules the ticks, and setYuvData keeps the newest frame only while a capture runs.
 * Each tick tells the listener to stop rotating, copies the frame a second later, and tells it to
 * rotate again. After RETRY_LIMIT ticks, or on stop, the ticks are cancelled and the frames go to
 * the native stitcher, with the result reported back on the main thread.
 */
package com.sj.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.JNIManage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PanoramicRotateManager {
    private static PanoramicRotateManager mInstance;
    /**
     * Counts ticks, not frames, and is also the divisor for progress. With 10, tick 11 ends the
     * capture, so a stitch holds at most 10 frames.
     */
    private static int RETRY_LIMIT = 10;
    private static final long TIMEOUT = 2600;
    /**
     * Ticks without a frame still use one of the RETRY_LIMIT slots. stopWatchdog resets the count
     * so a restart counts from 1.
     */
    private int requestCount = 0;
    private byte[] yuvData;
    /**
     * One width and height, from the latest setYuvData, is passed to the stitcher for the whole
     * list, so all frames must share that size.
     */
    private int yuvWidth;
    private int yuvHeight;
    private final List<byte[]> panoramicList = new ArrayList<>();
    public boolean isStarted = false;

    /**
     * Created on first call. The one instance holds the frame list and the listener for every
     * caller.
     */
    public static PanoramicRotateManager getInstance() {
        if (mInstance == null) {
            mInstance = new PanoramicRotateManager();
        }
        return mInstance;
    }

    private final Runnable watchdogCallback = new Runnable() {
        @Override
        public void run() {
            // requestCount goes up before the check. A false return ends the cycle. The tick's
            // frame is taken a second after it, so the drone turns for TIMEOUT between frames.
            if (processTimeOut(++requestCount)) {
                watchdogHandler.postDelayed(this, 1000 + TIMEOUT);
            }
        }
    };

    private final Handler watchdogHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns whether the timer should keep going. A count beyond RETRY_LIMIT stops the ticks and
     * starts the merge instead of taking a frame.
     */
    private boolean processTimeOut(int count) {
        if (count > RETRY_LIMIT) {
            stopWatchdog();
            startMerge();
            return false;
        }
        if (yuvData == null) {
            // No frame yet: this tick takes none and the next one tries again.
            LogUtils.d("全景拍摄-->YUV数据空");
            return true;
        }
        if (onStateListener != null) {
            onStateListener.onStitchRotate(false);
        }
        // The frame is taken one second after the false rotate callback, posted so that the main
        // looper runs on meanwhile.
        watchdogHandler.postDelayed(() -> {
            // yuvData is read when this delayed task runs, so the frame is the newest one after
            // rotation has been stopped for a second. The clone keeps each stored frame apart from
            // the array held in the field.
            panoramicList.add(yuvData.clone());
            // The float cast avoids integer division. The third frame gives 3 / 10 = 0.3.
            float stitchProgress = (float) panoramicList.size() / RETRY_LIMIT;
            if (onStateListener != null) {
                onStateListener.onStitchPercentage(stitchProgress);
            }
            if (onStateListener != null) {
                onStateListener.onStitchRotate(true);
            }
            String log = String.format(Locale.CHINA, "全景拍摄-->添加第%d帧", panoramicList.size());
            LogUtils.d(log, stitchProgress);
            LogUtils.d(log);
            LogRecordUtils.addLog(log);
        }, 1000);
        return true;
    }


    /**
     * Frames that arrive before start or after stop are dropped. Only the array reference is kept,
     * and it is replaced by each call.
     */
    public synchronized void setYuvData(byte[] yuvData, int yuvWidth, int yuvHeight) {
        if (!isStarted) {
            return;
        }
        this.yuvWidth = yuvWidth;
        this.yuvHeight = yuvHeight;
        this.yuvData = yuvData;
    }

    private void startWatchdog() {
        // Cancels any earlier run's pending ticks and frame tasks and resets the count before
        // isStarted is set again.
        stopWatchdog();
        panoramicList.clear();
        isStarted = true;
        if (onStateListener != null) {
            onStateListener.onStartDrawing();
        }
        // The first tick is after 100 ms, then every 3600 ms; each takes its frame 1000 ms later.
        watchdogHandler.postDelayed(watchdogCallback, 100);
    }

    private void stopWatchdog() {
        isStarted = false;
        requestCount = 0;
        // Drops the next tick and a frame still to be taken.
        watchdogHandler.removeCallbacksAndMessages(null);
    }

    public void start() {
        startWatchdog();
    }

    /**
     * An early stop still stitches whatever frames were gathered, which may be fewer than
     * RETRY_LIMIT or none.
     */
    public void stop() {
        stopWatchdog();
        startMerge();
    }

    public boolean isStarted() {
        return isStarted;
    }

    private void startMerge() {
        LogUtils.d("开始合并");
        if (onStateListener != null) {
            onStateListener.onStartStitch();
        }
        // The native stitch runs on its own thread, off the main looper. A non-zero result means
        // success, and the outcome is posted back through watchdogHandler so onStitchFinish runs
        // on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                long startTime = System.currentTimeMillis();
                File imageFile = FileUtils.createImageFile(BaseApplication.SAVE_PATH);
                String outPath = imageFile.getAbsolutePath();
                int result = JNIManage.imageStitchByYUVs(yuvWidth, yuvHeight, panoramicList, outPath);
                long elapsedTime = System.currentTimeMillis() - startTime;
                String log = String.format(Locale.CHINA, "全景拍摄-->拼接 %s,耗时%d毫秒", result != 0 ? "成功" : "失败", elapsedTime);
                LogUtils.d(log);
                LogRecordUtils.addLog(log);
                watchdogHandler.post(() -> {
                    if (onStateListener != null) {
                        onStateListener.onStitchFinish(result != 0);
                    }
                });
            }
        }.start();
    }

    private PanoramicRotateManager() {
        // 私有化构造
    }

    private OnStateListener onStateListener;

    public void setOnStateListener(OnStateListener onStateListener) {
        this.onStateListener = onStateListener;
    }

    /**
     * Order of calls: onStartDrawing at start; onStitchRotate(false), then onStitchRotate(true)
     * and onStitchPercentage around each frame; onStartStitch when the merge begins;
     * onStitchFinish once it ends.
     */
    public interface OnStateListener {
        void onStartDrawing();

        void onStitchRotate(boolean isStart);

        void onStitchPercentage(float stitchPercentage);

        void onStartStitch();

        void onStitchFinish(boolean isSuccess);
    }
}
