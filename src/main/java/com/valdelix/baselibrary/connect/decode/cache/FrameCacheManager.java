package com.valdelix.baselibrary.connect.decode.cache;

import com.valdelix.baselibrary.connect.manager.StreamInfoManager;
import com.valdelix.baselibrary.listeners.OnUpdateFrameListener;
import com.valdelix.baselibrary.model.PlayInfo;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 缓存帧：解码后的画面先进入最多 CACHE_FRAME_SIZE 帧的队列，再每 FRAME_INTERVAL_TIME 微秒送出一帧，
 * 使不均匀到达的视频流匀速播放。
 * While the cache is enabled the decoders hand their frames to this manager (it is an
 * OnUpdateFrameListener) instead of the screen's listener; the application's setCacheFrameInfo()
 * sets both values before each decoder start. A size or interval of 0 leaves the cache off.
 */
public class FrameCacheManager implements OnUpdateFrameListener {

    /**
     * Frames held at most; past it the oldest is dropped.
     */
    public static int CACHE_FRAME_SIZE = 0;
    /**
     * Microseconds between two frames sent on, e.g. 40000 for 25 fps.
     */
    public static long FRAME_INTERVAL_TIME = 0;

    private static final FrameCacheManager instance = new FrameCacheManager();

    private final LinkedBlockingDeque<Frame> frames = new LinkedBlockingDeque<>();
    private volatile OnUpdateFrameListener onUpdateFrameListener;
    private ScheduledExecutorService pacer;

    public static FrameCacheManager getInstance() {
        return instance;
    }

    public boolean isCacheFrameEnable() {
        return CACHE_FRAME_SIZE > 0 && FRAME_INTERVAL_TIME > 0;
    }

    /**
     * A decoder's I420 frame: its size and the decode count go to the stream's info, the frame to
     * this cache when it is enabled, else to the screen's listener.
     */
    public static void deliver(OnUpdateFrameListener screen, int width, int height, byte[] i420) {
        StreamInfoManager.getInstance().setFrameResolution(width, height);
        PlayInfo.setFrameResolution(width, height);
        StreamInfoManager.getInstance().setDecodeFps();
        OnUpdateFrameListener listener = instance.isCacheFrameEnable() ? instance : screen;
        if (listener != null) {
            listener.onUpdateFrame(width, height, i420);
        }
    }

    /**
     * Where the paced frames go; starts sending at the current interval.
     */
    public synchronized void setOnUpdateFrameListener(OnUpdateFrameListener onUpdateFrameListener) {
        this.onUpdateFrameListener = onUpdateFrameListener;
        if (pacer == null) {
            pacer = Executors.newSingleThreadScheduledExecutor();
            pacer.scheduleAtFixedRate(this::sendFrame, FRAME_INTERVAL_TIME, FRAME_INTERVAL_TIME, TimeUnit.MICROSECONDS);
        }
    }

    /**
     * A decoded I420 frame. It is copied: decoders reuse their buffers.
     */
    @Override
    public void onUpdateFrame(int width, int height, byte[] yuvData) {
        frames.offer(new Frame(width, height, yuvData.clone()));
        while (frames.size() > CACHE_FRAME_SIZE) {
            frames.pollFirst();
        }
    }

    private void sendFrame() {
        Frame frame = frames.pollFirst();
        OnUpdateFrameListener listener = onUpdateFrameListener;
        if (frame != null && listener != null) {
            listener.onUpdateFrame(frame.width, frame.height, frame.yuvData);
        }
    }

    /**
     * Stops sending and drops the frames held.
     */
    public synchronized void release() {
        if (pacer != null) {
            pacer.shutdownNow();
            pacer = null;
        }
        onUpdateFrameListener = null;
        frames.clear();
    }

    private static class Frame {
        final int width;
        final int height;
        final byte[] yuvData;

        Frame(int width, int height, byte[] yuvData) {
            this.width = width;
            this.height = height;
            this.yuvData = yuvData;
        }
    }
}
