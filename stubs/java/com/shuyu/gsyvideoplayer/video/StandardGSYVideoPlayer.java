// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer. No video decoder or renderer can be had here:
// the view fetches the video the way the player's HTTP source does, through java.net (so the JVM's
// proxy settings apply), and shows as text the title and the state: loading, the bytes received at
// the end, or why it can't play. No frame is decoded or drawn.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class StandardGSYVideoPlayer extends TextView {

    private static final int TIMEOUT_MS = 15000;

    private String url;
    private String title;
    private Thread loader;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        setText(title);
        return true;
    }

    public void startPlayLogic() {
        release();
        setText(title + "\nloading " + url);
        final String source = url;
        loader = new Thread(() -> {
            String state;
            try {
                URLConnection connection = new URL(source).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                long bytes = 0;
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes += n;
                    }
                }
                state = "played " + bytes + " bytes";
            } catch (IOException e) {
                state = "cannot play: " + e;
            }
            if (!Thread.currentThread().isInterrupted()) {
                final String text = title + "\n" + state;
                post(() -> setText(text));
            }
        }, "StandardGSYVideoPlayer");
        loader.start();
    }

    public void release() {
        if (loader != null) {
            loader.interrupt();
            loader = null;
        }
    }
}
