package com.valdelix.baselibrary.listeners;

/**
 * Told the new state after the VR split view was switched.
 */
public interface OnSwitchVRModeListener {
    void onClose();

    void onOpen();
}
