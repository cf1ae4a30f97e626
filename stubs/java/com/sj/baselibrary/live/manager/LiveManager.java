// Stand-in for the RTMP live pusher: no encoder or push server here. It keeps only whether a
// stream was started (and to which address) until it is stopped; frames are not sent anywhere.
package com.sj.baselibrary.live.manager;

public class LiveManager {
    private static final LiveManager INSTANCE = new LiveManager();

    private String url;

    public static LiveManager getInstance() {
        return INSTANCE;
    }

    public boolean isLiveStarted() {
        return url != null;
    }

    public void start(String url) {
        this.url = url;
    }

    public void stop() {
        url = null;
    }

    /** Called for every GL frame; with no encoder, nothing is done with it. */
    public void onDrawFrame(int textureId, int width, int height) {
    }
}
