package com.valdelix.baselibrary.listeners;

import android.opengl.EGLContext;

/**
 * Hands each drawn video frame's texture to another GL consumer (live streaming). Called on the GL
 * thread.
 */
public interface GLTextureIdProvider {
    void onTextureId(EGLContext eglContext, int textureId, int width, int height);
}
