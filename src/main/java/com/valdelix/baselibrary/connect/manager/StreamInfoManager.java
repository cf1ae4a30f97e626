package com.valdelix.baselibrary.connect.manager;

import com.valdelix.baselibrary.utils.LogUtils;

/**
 * 视频流信息统计：counts what the stream brings each second (bytes, frames received, frames shown)
 * and logs the figures of every finished second with the resolution and the last key frame's size.
 */
public class StreamInfoManager {
    private static final StreamInfoManager instance = new StreamInfoManager();

    private long secondStart;
    private long bytes;
    private int frames;
    private int decodedFrames;
    private int width;
    private int height;
    private int iFrameSize;

    public static StreamInfoManager getInstance() {
        return instance;
    }

    /**
     * Bytes of stream data received.
     */
    public synchronized void setFrameSize(int length) {
        roll();
        bytes += length;
    }

    /**
     * One frame shown.
     */
    public synchronized void setDecodeFps() {
        roll();
        decodedFrames++;
    }

    /**
     * One whole frame received.
     */
    public synchronized void setFHFps() {
        roll();
        frames++;
    }

    public synchronized void setFrameResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized void setIFrameSize(int size) {
        iFrameSize = size;
    }

    private void roll() {
        long now = System.currentTimeMillis();
        if (now - secondStart < 1000) {
            return;
        }
        if (secondStart != 0 && now - secondStart < 2000) {
            LogUtils.d("stream", bytes * 8 / 1024 + "kbps", frames + "fps", decodedFrames + "fps decoded",
                    width + "x" + height, "I " + iFrameSize);
        }
        secondStart = now;
        bytes = 0;
        frames = 0;
        decodedFrames = 0;
    }
}
