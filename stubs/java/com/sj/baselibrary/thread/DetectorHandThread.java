package com.sj.baselibrary.thread;

import android.os.Handler;

/**
 * Stand-in for the hand-gesture recogniser (an image-recognition model run on the video frames;
 * no served package does it). It keeps the thread's contract with the control screen: it takes
 * every decoded YUV frame, and when a pose is recognised it posts to the handler 180501 (type 1,
 * photo: the 3-2-1 countdown) or 180502 (type 0: start/stop recording), then rests until
 * setAction(true). Recognising nothing, it never posts.
 */
public class DetectorHandThread extends Thread {

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_PHOTO = 1;

    private final Handler handler;
    private volatile boolean isRun = true;
    private volatile boolean action = true;
    private int detectorType = TYPE_VIDEO;
    private byte[] yuv;
    private int width;
    private int height;

    public DetectorHandThread(Handler handler) {
        this.handler = handler;
    }

    public void setDetectorType(int type) {
        this.detectorType = type;
    }

    public synchronized void setYuvInfo(byte[] yuv, int width, int height) {
        this.yuv = yuv;
        this.width = width;
        this.height = height;
        notifyAll();
    }

    public void setRecording(boolean recording) {
    }

    /**
     * Re-arms detection after a recognised gesture was handled.
     */
    public void setAction(boolean action) {
        this.action = action;
    }

    public void cancel() {
        isRun = false;
        interrupt();
    }

    @Override
    public void run() {
        while (isRun) {
            byte[] frame;
            synchronized (this) {
                try {
                    while (isRun && yuv == null) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                frame = yuv;
                yuv = null;
            }
            if (action && frame != null && recognise(frame, width, height)) {
                action = false;
                handler.sendEmptyMessage(detectorType == TYPE_PHOTO ? 180501 : 180502);
            }
        }
    }

    /**
     * The recogniser: the frame shows the pose of this detector's type. No model here.
     */
    private boolean recognise(byte[] frame, int width, int height) {
        return false;
    }
}
