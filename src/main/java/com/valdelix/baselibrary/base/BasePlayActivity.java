package com.valdelix.baselibrary.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valdelix.baselibrary.connect.image.TakePictureManager;
import com.valdelix.baselibrary.connect.stream.StreamVideoManager;
import com.valdelix.baselibrary.egl.manager.VideoManager;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.OnSavePicturesListener;
import com.valdelix.baselibrary.listeners.OnUpdateFrameListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.ScreenOrientation;
import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;

/**
 * 视频播放界面基类：mLayout is the window's content. Its child 0 shows the video, child 1 flashes
 * when a photo is taken, and setContentView puts the screen's own layout on top of them.
 */
public class BasePlayActivity extends BaseActivity implements OnUpdateFrameListener {
    private static final int PHOTO_FLASH_MS = 300;

    protected FrameLayout mLayout;
    protected View contentView;
    protected MultiTouchGestureDetector mMultiTouchGestureDetector;
    private ImageView videoView;
    private View photoFlashView;
    private ScaleGestureDetector scaleGestureDetector;
    private boolean showPhotoAnimation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new FrameLayout(this);
        videoView = new ImageView(this);
        videoView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The surface is told of a touch but leaves it to the activity's onTouchEvent.
        videoView.setOnTouchListener((v, event) -> {
            onSurfaceTouch(event);
            return false;
        });
        mLayout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        photoFlashView = new View(this);
        photoFlashView.setBackgroundColor(Color.WHITE);
        photoFlashView.setVisibility(View.INVISIBLE);
        mLayout.addView(photoFlashView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.setContentView(mLayout);
        // This screen shows the stream: it takes the frames, and connect() opens the stream once a
        // device is there (if ConfigureInfo.GET_VIDEO_STREAM, which the start screen sets).
        StreamVideoManager.getInstance().setOnUpdateFrameListener(this);
        StreamVideoManager.getInstance().connect();
        if (showPhotoAnimation) {
            TakePictureManager.getInstance().setOnSavePicturesListener(new OnSavePicturesListener() {
                @Override
                public void onStartAnim(Bitmap bitmap) {
                    photoFlashView.setAlpha(1f);
                    photoFlashView.setVisibility(View.VISIBLE);
                    photoFlashView.animate().alpha(0f).setDuration(PHOTO_FLASH_MS)
                            .withEndAction(() -> photoFlashView.setVisibility(View.INVISIBLE));
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        StreamVideoManager.getInstance().disconnect();
        super.onDestroy();
    }

    /**
     * Adds the layout on top of the video instead of replacing the window's content.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentView = getLayoutInflater().inflate(layoutResID, mLayout, false);
        mLayout.addView(contentView);
    }

    /**
     * Whether a photo flashes the screen; set before onCreate.
     */
    public void setShowPhotoAnimation(boolean showPhotoAnimation) {
        this.showPhotoAnimation = showPhotoAnimation;
    }

    /**
     * Touches the activity gets go to the listener's gestures, and a pinch zooms the picture
     * about the pinch's centre (not on the second camera unless ConfigureInfo.SUB_CAMERA_SCALE).
     */
    public void initTouchZoom(MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener listener) {
        mMultiTouchGestureDetector = new MultiTouchGestureDetector(listener);
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                VideoManager videoManager = VideoManager.getInstance();
                if (videoManager.isSubCamera() && !ConfigureInfo.SUB_CAMERA_SCALE) {
                    return false;
                }
                videoManager.setZoomFocus(detector.getFocusX() / videoView.getWidth(), detector.getFocusY() / videoView.getHeight());
                FunctionHelper.setZoomScale(Zoom.CENTER_VARIABLE, videoManager.getZoomScale() * detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * A touch on the video.
     */
    protected void onSurfaceTouch(MotionEvent event) {
    }

    /**
     * Each decoded frame, on the decoder's thread: handed to VideoManager and shown.
     */
    @Override
    public void onUpdateFrame(int width, int height, byte[] yuvData) {
        VideoManager videoManager = VideoManager.getInstance();
        videoManager.onUpdateFrame(width, height, yuvData);
        Bitmap picture = videoManager.drawFrame();
        ScreenOrientation orientation = videoManager.getScreenOrientation();
        ImageView.ScaleType scaleType = orientation == ScreenOrientation.PORTRAIT_FULL ? ImageView.ScaleType.FIT_CENTER
                : orientation == ScreenOrientation.PORTRAIT_CORP ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY;
        runOnUiThread(() -> {
            videoView.setScaleType(scaleType);
            videoView.setImageBitmap(picture);
        });
    }
}
