package com.valdelix.baselibrary.listeners;

/**
 * Receives raw video stream bytes from a transport (TCP, UDP or USB), on its receive thread.
 */
public interface OnStreamReceiveListener {
    void onReceive(byte[] data, int length);
}
