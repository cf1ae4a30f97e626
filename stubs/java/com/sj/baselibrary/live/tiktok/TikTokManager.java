// Stand-in for the TikTok (Douyin) open SDK live start: the SDK and its app are outside this
// machine, so start says so and starts nothing.
package com.sj.baselibrary.live.tiktok;

import android.app.Activity;
import android.widget.Toast;

public class TikTokManager {
    private static final TikTokManager INSTANCE = new TikTokManager();

    public static TikTokManager getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity) {
        Toast.makeText(activity, "TikTok live service is not reachable", Toast.LENGTH_LONG).show();
    }
}
