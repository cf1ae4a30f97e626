package com.sj.baselibrary.thread;

import android.os.Handler;

/**
 * Stand-in for the visual tracker (an object-tracking model run on the video frames; no served
 * package does it). isImageFollow is set while the user follows a target drawn on the video;
 * SendHyControlThread then sends the vision-follow flag in every control frame. The thread keeps
 * its contract with the control screen: it takes every decoded YUV frame and the target box
 * (left, top, width, height in a 1280x720 frame); while following it posts 180601 with the box
 * found in each frame and 180602 with the time that step took, or 180600 when the target is lost.
 * Finding nothing, it reports the target lost on the first frame.
 */
public class TrackThread extends Thread {
    public static volatile boolean isImageFollow = false;

    private final Handler handler;
    private volatile boolean isRun = true;
    private volatile boolean follow;
    private int[] rect;
    private byte[] yuv;
    private int width;
    private int height;

    public TrackThread(Handler handler) {
        this.handler = handler;
    }

    public synchronized void setFollowData(int[] rect) {
        this.rect = rect;
        follow = true;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public synchronized void setYuvInfo(byte[] yuv, int width, int height) {
        this.yuv = yuv;
        this.width = width;
        this.height = height;
        notifyAll();
    }

    public void cancel() {
        isRun = false;
        interrupt();
    }

    @Override
    public void run() {
        while (isRun) {
            byte[] frame;
            int[] target;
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
                target = rect;
            }
            if (!follow || target == null) {
                continue;
            }
            long start = System.currentTimeMillis();
            int[] found = track(frame, width, height, target);
            if (found == null) {
                follow = false;
                handler.sendEmptyMessage(180600);
            } else {
                synchronized (this) {
                    rect = found;
                }
                handler.obtainMessage(180601, found).sendToTarget();
                handler.obtainMessage(180602, System.currentTimeMillis() - start).sendToTarget();
            }
        }
    }

    /**
     * The tracker: where the target box moved to in this frame, null when it is lost. No model
     * here.
     */
    private int[] track(byte[] frame, int width, int height, int[] target) {
        return null;
    }
}
