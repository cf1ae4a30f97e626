/*
 * Captures a still from the live video on one worker thread: it takes the last frame at the
 * requested size plus a drawFrame() bitmap for the thumbnail, reports on the main thread, then
 * writes the JPEG, adds EXIF make and model and registers the file with the media database.
 * Requests queue on the executor and run one at a time, in order.
 */
package com.valdelix.baselibrary.connect.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.egl.manager.VideoManager;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnSavePicturesListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 拍照：the last frame received, drawn as the screen shows it at the requested size, saved as a
 * JPEG in BaseApplication.SAVE_PATH. The work runs on its own thread; the listeners are called on
 * the main thread.
 */
public class TakePictureManager {
    private static final int JPEG_QUALITY = 95;
    private static final TakePictureManager mInstance = new TakePictureManager();

    /**
     * A single worker, so captures and writes never overlap and finish in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is set from the caller's thread and read on the worker.
     */
    private volatile OnSavePicturesListener onSavePicturesListener;

    private TakePictureManager() {
    }

    public static TakePictureManager getInstance() {
        return mInstance;
    }

    public void setOnSavePicturesListener(OnSavePicturesListener onSavePicturesListener) {
        this.onSavePicturesListener = onSavePicturesListener;
    }

    /**
     * Nothing is taken before the first frame has arrived.
     */
    public void takePicture(MediaPixel pixel, OnPhotographListener listener) {
        executor.execute(() -> {
            VideoManager videoManager = VideoManager.getInstance();
            // Null before the first frame; the request then ends with neither listener called.
            Bitmap picture = videoManager.takeFrame(pixel.width, pixel.height);
            if (picture == null) {
                LogUtils.e("拍照失败：没有画面");
                return;
            }
            Bitmap thumbnail = videoManager.drawFrame();
            // Read once, so both posted callbacks go to the same listener even if it is replaced
            // while saving.
            OnSavePicturesListener savePicturesListener = onSavePicturesListener;
            // Success and the thumbnail animation are posted before the file is written, so
            // onSuccess does not mean the JPEG is on disk yet.
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onSuccess();
                }
                if (savePicturesListener != null) {
                    savePicturesListener.onStartAnim(thumbnail);
                }
            });
            File file = FileUtils.createImageFile(BaseApplication.SAVE_PATH);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } catch (IOException e) {
                LogUtils.e("拍照保存失败", file, e);
                // A failed write ends here and onComplete is never posted.
                return;
            }
            // EXIF is added after the stream has closed, so it goes into the finished JPEG.
            FileUtils.writeExif(file.getAbsolutePath(), ConfigureInfo.EXIF_MAKE, ConfigureInfo.EXIF_MODEL);
            FileUtils.refreshDatabase(file.getAbsolutePath());
            mainHandler.post(() -> {
                if (savePicturesListener != null) {
                    savePicturesListener.onProgress(100);
                    savePicturesListener.onComplete();
                }
            });
        });
    }
}
