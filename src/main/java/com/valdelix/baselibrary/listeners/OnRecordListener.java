package com.valdelix.baselibrary.listeners;

/**
 * Told when a recording starts and stops. Called on the main thread.
 */
public interface OnRecordListener {
    void onStart();

    void onStop();
}
