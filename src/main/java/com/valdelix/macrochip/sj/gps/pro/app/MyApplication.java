/*
 * Configures the app at start-up: it keeps a static handle to itself, selects the Exo-based player
 * and cache managers for the video player library, and overrides two base-class hooks, one
 * choosing the decode type from the device maker and one tuning the frame cache for the connected
 * device.
 */
package com.valdelix.macrochip.sj.gps.pro.app;

import android.os.Build;

import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogRecordUtils;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

public class MyApplication extends SJBaseApplication {

    public static MyApplication instance = null;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate(), so the base class's setup already sees this value.
        ConfigureInfo.exitAppDelayed = 2 * 1000;
        super.onCreate();
        instance = this;
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);//EXO模式
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public boolean setDecodeType() {
        // After uppercasing, a maker reported as "Oppo" becomes "OPPO" and yields true; any maker
        // name without either brand string yields false.
        String manufacturer = Build.MANUFACTURER.toUpperCase();//设备厂商
        return manufacturer.contains("realme") || manufacturer.contains("REALME") || manufacturer.contains("oppo") || manufacturer.contains("OPPO");
    }

    @Override
    public void setCacheFrameInfo() {
        // Base defaults are applied first; the branches below overwrite them only for devices 59,
        // 63 and 80 or when PlayInfo.isHisi() holds, and other devices keep the defaults.
        super.setCacheFrameInfo();
        if (PlayInfo.deviceId == 59 || PlayInfo.deviceId == 63) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 66666L;//15fps
            FrameCacheManager.CACHE_FRAME_SIZE = 4;
        } else if (PlayInfo.deviceId == 80) {
            FrameCacheManager.FRAME_INTERVAL_TIME = 33333L;//30fps
            FrameCacheManager.CACHE_FRAME_SIZE = 5;
        } else if (PlayInfo.isHisi()) {
            FrameCacheManager.CACHE_FRAME_SIZE = 5;
            // The interval follows the reported frame rate, e.g. 25 gives 1000000 / 25 = 40000,
            // the same unit as the fixed 15fps and 30fps values above.
            FrameCacheManager.FRAME_INTERVAL_TIME = 1000 * 1000 / PlayInfo.frameRate;
        }

        LogRecordUtils.addLog(String.format("cache info:%s,%s", FrameCacheManager.CACHE_FRAME_SIZE, FrameCacheManager.FRAME_INTERVAL_TIME));

    }

}
