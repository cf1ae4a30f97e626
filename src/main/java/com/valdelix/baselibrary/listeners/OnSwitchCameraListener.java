package com.valdelix.baselibrary.listeners;

/**
 * Told when switching between the main and the secondary camera starts and ends.
 */
public interface OnSwitchCameraListener {
    void onStart();

    void onEnd();
}
