package com.valdelix.baselibrary.listeners;

/**
 * Receives what the drone link reports: a type code and its bytes (null when the type carries
 * none, e.g. 2016, the device went silent). Called on the main thread, so implementers may touch
 * views.
 */
public interface AnalysisListener {
    void data(int type, byte[] data);
}
