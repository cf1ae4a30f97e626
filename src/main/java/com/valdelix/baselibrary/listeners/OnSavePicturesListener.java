package com.valdelix.baselibrary.listeners;

import android.graphics.Bitmap;

/**
 * Follows the saving of a picture: its thumbnail when it starts, the receive progress, the end.
 * Called on the main thread.
 */
public interface OnSavePicturesListener {
    void onStartAnim(Bitmap bitmap);

    void onComplete();

    void onProgress(int progress);
}
