package com.valdelix.baselibrary.helper;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.image.TakePictureManager;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.VideoManager;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchCameraListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.utils.FileUtils;

/**
 * 画面功能：photo, recordings, zoom, filter, VR, rev, orientation and camera of the video picture.
 * Listeners are called on the main thread.
 */
public class FunctionHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Saves the picture as shown, at the pixel's size, as a JPEG in SAVE_PATH.
     */
    public static void photograph(MediaPixel pixel, OnPhotographListener listener) {
        TakePictureManager.getInstance().takePicture(pixel, listener);
    }

    /**
     * Starts (isStart) or stops recording the picture as shown, at the stream's frame rate, into
     * a new video in SAVE_PATH. The video has no sound track, so isRecordAudio changes nothing.
     */
    public static void recordByGL(boolean isStart, boolean isRecordAudio, OnRecordListener listener) {
        recordByGL(isStart, isRecordAudio, null, PlayInfo.frameRate, false, listener);
    }

    /**
     * As above, into path (null: a new video in SAVE_PATH) at fps frames a second; with
     * isFixedFrameRate no more than fps frames a second are taken, so the video keeps real time.
     */
    public static void recordByGL(boolean isStart, boolean isRecordAudio, String path, int fps, boolean isFixedFrameRate, OnRecordListener listener) {
        if (isStart) {
            String file = path != null ? path : FileUtils.createVideoFile(BaseApplication.SAVE_PATH);
            VideoManager.getInstance().startRecord(file, Math.max(1, fps), 1, isFixedFrameRate, listener);
        } else {
            VideoManager.getInstance().stopRecord();
        }
    }

    /**
     * Time-lapse: one frame in speed is kept and played at the stream's frame rate, so the video
     * runs speed times faster.
     */
    public static void recordTimeLapse(boolean isStart, String path, int speed, OnRecordListener listener) {
        if (isStart) {
            String file = path != null ? path : FileUtils.createTimeLapseVideoFile(BaseApplication.SAVE_PATH);
            VideoManager.getInstance().startRecord(file, Math.max(1, PlayInfo.frameRate), speed, false, listener);
        } else {
            VideoManager.getInstance().stopRecord();
        }
    }

    /**
     * Slow motion: every frame is kept and played at frameRate frames a second.
     */
    public static void recordSlow(boolean isStart, String path, int frameRate, OnRecordListener listener) {
        if (isStart) {
            String file = path != null ? path : FileUtils.createSlowVideoFile(BaseApplication.SAVE_PATH);
            VideoManager.getInstance().startRecord(file, Math.max(1, frameRate), 1, false, listener);
        } else {
            VideoManager.getInstance().stopRecord();
        }
    }

    /**
     * Digital zoom, from 1 to 16 times; values outside are held at the bound.
     */
    public static void setZoomScale(Zoom zoom, float scale) {
        VideoManager.getInstance().setZoomScale(zoom, scale);
    }

    public static void setFilterType(FilterType filterType) {
        VideoManager.getInstance().setFilterType(filterType);
    }

    /**
     * Splits the picture for VR glasses, or joins it again.
     */
    public static void switchVRMode(OnSwitchVRModeListener listener) {
        boolean open = VideoManager.getInstance().switchVRMode();
        mainHandler.post(open ? listener::onOpen : listener::onClose);
    }

    /**
     * Turns the picture upside down, or back.
     */
    public static void switchRev(OnRevListener listener) {
        mainHandler.post(listener::onStart);
        VideoManager.getInstance().switchRev();
        mainHandler.post(listener::onEnd);
    }

    public static void switchScreenOrientation(ScreenOrientation screenOrientation) {
        PlayInfo.screenOrientation = screenOrientation;
        VideoManager.getInstance().setScreenOrientation(screenOrientation);
    }

    /**
     * Turns to the other camera and asks the drone for it; onEnd when its picture arrives, or after
     * timeoutMs.
     */
    public static void switchCamera(OnSwitchCameraListener listener, int timeoutMs) {
        VideoManager.getInstance().switchCamera(listener, timeoutMs);
        WifiCommandHelper.switchCamera(VideoManager.getInstance().isSubCamera());
    }
}
