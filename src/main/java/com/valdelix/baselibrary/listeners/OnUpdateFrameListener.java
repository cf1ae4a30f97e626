package com.valdelix.baselibrary.listeners;

/**
 * Receives each decoded video frame as I420, on the decoder's thread.
 */
public interface OnUpdateFrameListener {
    void onUpdateFrame(int width, int height, byte[] yuvData);
}
