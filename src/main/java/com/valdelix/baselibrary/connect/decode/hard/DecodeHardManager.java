/*
 * Runs H.264/H.265 access units through a platform MediaCodec decoder and repacks each decoded
 * picture as I420 for FrameCacheManager.deliver. initDecode must run before decodeFrame, which
 * does nothing while no codec is held, and release stops the codec and resets the timestamp
 * counter. initDecode, decodeFrame and release are synchronized on the singleton, so the codec is
 * never released while a decode is in progress. The i420 array is reused from picture to picture
 * and is reallocated only when the visible size changes.
 */
package com.valdelix.baselibrary.connect.decode.hard;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.listeners.OnUpdateFrameListener;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 硬解码：decodes H.264/H.265 access units with the phone's MediaCodec decoder and hands each
 * picture to the listener as I420 (to FrameCacheManager while the frame cache is on).
 */
public class DecodeHardManager {
    private static final DecodeHardManager instance = new DecodeHardManager();
    /**
     * Ten milliseconds: the longest decodeFrame waits for a free input buffer before it drops the
     * access unit.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Size given to the format when PlayInfo has no frame size yet; what is delivered is the crop
     * size of each output image.
     */
    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;

    private MediaCodec mediaCodec;
    private OnUpdateFrameListener onUpdateFrameListener;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Timestamp for the next queued unit, advanced by one frame period per unit and reset to 0 by
     * release().
     */
    private long presentationTimeUs;
    private byte[] i420 = new byte[0];

    public static DecodeHardManager getInstance() {
        return instance;
    }

    /**
     * True when the stream is H.264/H.265, the phone has a decoder for it, and the application
     * doesn't ask for software decoding on this phone.
     */
    public boolean isSupportHardDecode() {
        String mime;
        if (PlayInfo.streamType == PlayInfo.StreamType.H264) {
            mime = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
            mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else {
            return false;
        }
        if (BaseApplication.getInstance().setDecodeType()) {
            return false;
        }
        MediaFormat format = MediaFormat.createVideoFormat(mime, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        return new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format) != null;
    }

    public synchronized void initDecode(String mime) {
        // Drops any earlier codec, so calling this again with another mime type starts fresh.
        release();
        int w = PlayInfo.frameWidth > 0 ? PlayInfo.frameWidth : DEFAULT_WIDTH;
        int h = PlayInfo.frameHeight > 0 ? PlayInfo.frameHeight : DEFAULT_HEIGHT;
        MediaFormat format = MediaFormat.createVideoFormat(mime, w, h);
        // Flexible YUV420 makes getOutputImage return planes with strides, which onPicture reads
        // whatever the device's real layout is.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        try {
            mediaCodec = MediaCodec.createDecoderByType(mime);
            mediaCodec.configure(format, null, null, 0);
            mediaCodec.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("硬解码器初始化失败", mime, e);
            // On failure mediaCodec is left null, so decodeFrame ignores input until a later
            // initDecode succeeds.
            release();
        }
    }

    public void setOnUpdateFrameListener(OnUpdateFrameListener listener) {
        onUpdateFrameListener = listener;
    }

    /**
     * Queues one access unit and hands on every picture the decoder has ready.
     */
    public synchronized void decodeFrame(byte[] frame) {
        if (mediaCodec == null) {
            return;
        }
        try {
            // If no input buffer frees up within TIMEOUT_US the unit is dropped, but the output
            // below is still drained.
            int inputIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_US);
            if (inputIndex >= 0) {
                ByteBuffer input = mediaCodec.getInputBuffer(inputIndex);
                input.clear();
                input.put(frame);
                mediaCodec.queueInputBuffer(inputIndex, 0, frame.length, presentationTimeUs, 0);
                // E.g. at 25 fps each unit moves the timestamp on by 40000 us.
                presentationTimeUs += 1000000L / PlayInfo.frameRate;
            }
            int outputIndex;
            // Drains with a zero timeout; a format change is passed over and draining goes on,
            // while try-again-later and any other negative code ends the loop.
            while ((outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0)) >= 0
                    || outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (outputIndex >= 0) {
                    Image image = mediaCodec.getOutputImage(outputIndex);
                    if (image != null) {
                        onPicture(image);
                        image.close();
                    }
                    // False because no surface was configured, so the buffer only goes back to the
                    // codec.
                    mediaCodec.releaseOutputBuffer(outputIndex, false);
                }
            }
        } catch (IllegalStateException e) {
            LogUtils.e("硬解码失败", e);
        }
    }

    public synchronized void release() {
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            mediaCodec.release();
            mediaCodec = null;
        }
        presentationTimeUs = 0;
    }

    /**
     * Copies the picture's visible part, plane by plane, into I420.
     */
    private void onPicture(Image image) {
        // Only the crop rectangle is copied, so padding rows and columns around the picture are
        // skipped.
        Rect crop = image.getCropRect();
        int w = crop.width();
        int h = crop.height();
        // Y takes w*h bytes and U and V a quarter each, e.g. 1280x720 gives 921600 + 2*230400 =
        // 1382400 bytes.
        if (i420.length != w * h * 3 / 2) {
            i420 = new byte[w * h * 3 / 2];
        }
        int offset = 0;
        Image.Plane[] planes = image.getPlanes();
        for (int p = 0; p < 3; p++) {
            // Plane 0 is Y at full size; planes 1 and 2 are U and V, halved both ways, so sizes
            // and crop offsets are shifted right by one.
            int shift = p == 0 ? 0 : 1;
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            for (int y = 0; y < h >> shift; y++) {
                // Start of this row's visible part: rows step by rowStride and samples by
                // pixelStride, so a pixelStride above 1 skips the bytes between samples.
                int position = ((crop.top >> shift) + y) * rowStride + (crop.left >> shift) * pixelStride;
                for (int x = 0; x < w >> shift; x++) {
                    i420[offset++] = buffer.get(position + x * pixelStride);
                }
            }
        }
        // The reused i420 array is passed on; FrameCacheManager copies it when caching, otherwise
        // the screen listener gets this same buffer.
        FrameCacheManager.deliver(onUpdateFrameListener, w, h, i420);
    }
}
