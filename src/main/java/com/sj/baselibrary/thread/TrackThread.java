package com.sj.baselibrary.thread;

/**
 * The visual tracker. isImageFollow is set while the user follows a target drawn on the video;
 * SendHyControlThread then sends the vision-follow flag in every control frame.
 */
public class TrackThread extends Thread {
    public static volatile boolean isImageFollow = false;
}
