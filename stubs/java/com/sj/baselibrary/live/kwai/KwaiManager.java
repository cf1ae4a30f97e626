// Stand-in for the Kwai (Kuaishou) live wrapper: login to the Kwai open platform and creation of a
// live room, an outside service this machine can't reach. login says so and starts no push.
package com.sj.baselibrary.live.kwai;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class KwaiManager {
    private static final KwaiManager INSTANCE = new KwaiManager();

    public static KwaiManager getInstance() {
        return INSTANCE;
    }

    /** No SDK to set up. */
    public void init(Context context) {
    }

    /** No SDK to set up. */
    public void initOpenAPI(Activity activity) {
    }

    /** The service can't be reached, so the listener never gets a push address. */
    public void login(Activity activity, String appId, String appKey, KwaiPushListener listener) {
        Toast.makeText(activity, "Kwai live service is not reachable", Toast.LENGTH_LONG).show();
    }

    public interface KwaiPushListener {
        void onStartPush(String url);
    }
}
