/*
 * Checks whether a network is connected, downloads a URL into a file on a new background thread
 * with progress callbacks, and reads a downloaded text file back whole. get() hands out one shared
 * instance, which keeps no per-download state, so several downloads can run at once, each on its
 * own thread. Each listener is called from its download's thread, so a caller touching views must
 * post to the main thread itself. Bytes go first to a sibling .part file, which replaces the
 * target only after the whole body has arrived.
 */
package com.valdelix.macrochip.sj.gps.pro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 网络检查与文件下载 (HTTP GET into a file, on a thread of its own; plain http goes through the
 * JVM's proxy setting http.proxyHost/http.proxyPort when one is set)
 */
public class DownloadUtil {

    /**
     * Used for both the connect wait and every read wait, so a server that stops sending fails the
     * download after 10 s instead of blocking the thread forever.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    private static final DownloadUtil INSTANCE = new DownloadUtil();

    public static DownloadUtil get() {
        return INSTANCE;
    }

    /**
     * True when the phone has a connected network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and that case counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Fetches url into saveDir/fileName. The listener is called on the download thread: progress
     * 0-100 while reading, then success, or failure (an existing file is then left as it was).
     */
    public void download(Context context, final String saveDir, final String url, final String fileName, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(saveDir, fileName);
                // Writing under fileName.part means the real name never holds a half-written body.
                File part = new File(saveDir, fileName + ".part");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // Any status other than 200, redirects included, becomes an IOException and so
                    // takes the failure path below.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
                    }
                    // Is -1 when the server sends no length, and then no progress is reported at
                    // all.
                    long total = connection.getContentLengthLong();
                    part.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long sum = 0;
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                            sum += length;
                            if (total > 0) {
                                // The product is taken in long before dividing, so large files do
                                // not overflow; e.g. 4096 of 8192 bytes gives 4096*100/8192 = 50.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                    // renameTo returns false instead of throwing, so the failure is turned into an
                    // exception here.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    listener.onDownloadSuccess();
                } catch (IOException e) {
                    LogUtils.e("download failed", url, e);
                    // Drops the partial body so the next attempt starts fresh; the target file is
                    // not touched.
                    part.delete();
                    listener.onDownloadFailed();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /**
     * The whole text file (UTF-8), or null when it can't be read.
     */
    public static String readTxtToJson(String path) {
        File file = new File(path);
        // The buffer is sized from the length up front; for a missing file, FileInputStream then
        // throws and null is returned.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // A single read may return fewer bytes than asked for, so the loop runs until the
            // buffer is full or the stream ends; if the file shrank, only the bytes actually read
            // are decoded.
            while (read < data.length) {
                int length = in.read(data, read, data.length - read);
                if (length == -1) {
                    break;
                }
                read += length;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("cannot read", path, e);
            return null;
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
