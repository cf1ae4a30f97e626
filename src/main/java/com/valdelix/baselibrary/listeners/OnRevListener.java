package com.valdelix.baselibrary.listeners;

/**
 * Told when flipping the video image starts and ends.
 */
public interface OnRevListener {
    void onStart();

    void onEnd();
}
