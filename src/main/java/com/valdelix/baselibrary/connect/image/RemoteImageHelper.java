package com.valdelix.baselibrary.connect.image;

/**
 * Where a photo is kept: only the local snapshot from the video, also on the drone camera's
 * card, or also the camera's original copied back.
 */
public class RemoteImageHelper {

    public enum SaveType {
        LOCAL_ONLY,
        LOCAL_REMOTE,
        LOCAL_REMOTE_ORIGINAL
    }
}
