package com.valdelix.baselibrary.egl.manager;

import com.valdelix.baselibrary.listeners.GLTextureIdProvider;

/**
 * 渲染参数：the consumer of each drawn frame's texture (live streaming). The picture is drawn in
 * plain Java here (see VideoManager), without GL textures, so there is no texture to hand on.
 */
public class ParamsManager {
    private static final ParamsManager mInstance = new ParamsManager();

    private ParamsManager() {
    }

    public static ParamsManager getInstance() {
        return mInstance;
    }

    public void setTextureIdProvider(GLTextureIdProvider textureIdProvider) {
    }
}
