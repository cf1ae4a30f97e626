package com.sj.baselibrary.thread;

/**
 * Stand-in for the visual tracker (an object-tracking model run on the video frames; no served
 * package does it). Nothing in the app creates one, so the members the control screen calls on
 * it do nothing. isImageFollow is set while the user follows a target drawn on the video;
 * SendHyControlThread then sends the vision-follow flag in every control frame.
 */
public class TrackThread {
    public static volatile boolean isImageFollow = false;

    public void setFollowData(int[] rect) {
    }

    public void setFollow(boolean follow) {
    }

    public void setYuvInfo(byte[] yuv, int width, int height) {
    }

    public void cancel() {
    }
}
