/*
 * Checks for a newer app version. updateVersionData downloads the version JSON into the app's
 * cache folder through DownloadUtil and parses it with Gson on the download thread. If its
 * versionCode is above this build's, it posts notifyUpdate to the main thread. notifyUpdate stores
 * the bean for startWeb and calls onForce or onNotForce on whatever listener is set at that
 * moment, so the listener has to be set before the check finishes. Download and parse failures
 * reach the caller only as silence.
 */
package com.valdelix.macrochip.sj.gps.pro.version;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sj.gps.pro.BuildConfig;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;
import com.valdelix.macrochip.sj.gps.pro.util.DownloadUtil;

import java.io.File;

/**
 * 版本更新检查: reads the version file from the update server and, when it names a newer version
 * than this build, tells the listener on the main thread whether the update is optional or forced.
 */
public class VersionManager {

    private static final String VERSION_URL = "http://update.example.com/xmrc/version.json";
    private static final String VERSION_FILE = "version.json";

    private static final VersionManager INSTANCE = new VersionManager();

    /**
     * Tied to the main looper, so listener calls and writes to versionBean happen on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnUpdateListener onUpdateListener;
    private VersionBean versionBean;

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the check; the result comes later, to the listener set at that time.
     */
    public VersionManager updateVersionData() {
        final String dir = MyApplication.getInstance().getCacheDir().getAbsolutePath();
        DownloadUtil.get().download(MyApplication.getInstance(), dir, VERSION_URL, VERSION_FILE, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                try {
                    // When the file can't be read or is empty, Gson yields null, and the check
                    // below skips it.
                    final VersionBean bean = new Gson().fromJson(DownloadUtil.readTxtToJson(dir + File.separator + VERSION_FILE), VersionBean.class);
                    // An equal or lower code means this build is current, and nothing is posted.
                    if (bean != null && bean.versionCode > BuildConfig.VERSION_CODE) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyUpdate(bean);
                            }
                        });
                    }
                } catch (JsonParseException e) {
                    LogUtils.e("bad version file", e);
                }
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
            }
        });
        return this;
    }

    private void notifyUpdate(VersionBean bean) {
        // Kept even when no listener is set, so that startWeb still has a page to open.
        versionBean = bean;
        if (onUpdateListener == null) {
            return;
        }
        if (bean.force) {
            onUpdateListener.onForce(bean);
        } else {
            onUpdateListener.onNotForce(bean);
        }
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    /**
     * Opens the download page of the newer version in the browser.
     */
    public void startWeb(Activity activity) {
        // Does nothing until a newer version has been found and its url parsed.
        if (versionBean != null && versionBean.url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionBean.url)));
        }
    }

    public interface OnUpdateListener {
        void onNotForce(VersionBean bean);

        void onForce(VersionBean bean);
    }
}
