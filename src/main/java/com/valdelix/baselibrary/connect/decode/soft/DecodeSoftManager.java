package com.valdelix.baselibrary.connect.decode.soft;

import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.listeners.OnUpdateFrameListener;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;

import java.nio.ByteBuffer;

/**
 * 软解码：decodes H.264 access units in software (JCodec) and hands each picture to the listener
 * as I420 (to FrameCacheManager while the frame cache is on). Frames that come before
 * initDecode(), before the first SPS, or of an H.265 stream (which has no software decoder here)
 * are dropped.
 */
public class DecodeSoftManager {
    private static final DecodeSoftManager instance = new DecodeSoftManager();

    private H264Decoder decoder;
    private OnUpdateFrameListener onUpdateFrameListener;
    private byte[][] planes;
    private byte[] i420 = new byte[0];

    public static DecodeSoftManager getInstance() {
        return instance;
    }

    public synchronized void initDecode() {
        decoder = new H264Decoder();
        planes = null;
    }

    public void setOnUpdateFrameListener(OnUpdateFrameListener listener) {
        onUpdateFrameListener = listener;
    }

    public synchronized void decodeFrameArray(byte[] frame) {
        if (decoder == null || PlayInfo.streamType != PlayInfo.StreamType.H264) {
            return;
        }
        Picture picture;
        try {
            if (hasSps(frame)) {
                VideoCodecMeta meta = decoder.getCodecMeta(ByteBuffer.wrap(frame));
                Size size = meta.getSize();
                planes = Picture.create((size.getWidth() + 15) & ~15, (size.getHeight() + 15) & ~15,
                        ColorSpace.YUV420J).getData();
            }
            if (planes == null) {
                return;
            }
            picture = decoder.decodeFrame(ByteBuffer.wrap(frame), planes);
        } catch (RuntimeException e) {
            LogUtils.e("软解码失败", e.getMessage());
            return;
        }
        if (picture != null) {
            onPicture(picture);
        }
    }

    public synchronized void release() {
        decoder = null;
        planes = null;
    }

    /**
     * Whether the Annex-B access unit holds a sequence parameter set (NAL type 7).
     */
    private static boolean hasSps(byte[] frame) {
        for (int i = 2; i + 1 < frame.length; i++) {
            if (frame[i] == 1 && frame[i - 1] == 0 && frame[i - 2] == 0 && (frame[i + 1] & 0x1F) == 7) {
                return true;
            }
        }
        return false;
    }

    /**
     * JCodec keeps samples less 128; I420 has them as unsigned bytes.
     */
    private void onPicture(Picture picture) {
        int w = picture.getCroppedWidth();
        int h = picture.getCroppedHeight();
        if (i420.length != w * h * 3 / 2) {
            i420 = new byte[w * h * 3 / 2];
        }
        int offset = 0;
        for (int p = 0; p < 3; p++) {
            int shift = p == 0 ? 0 : 1;
            byte[] data = picture.getPlaneData(p);
            int stride = picture.getPlaneWidth(p);
            for (int y = 0; y < h >> shift; y++) {
                int position = ((picture.getStartY() >> shift) + y) * stride + (picture.getStartX() >> shift);
                for (int x = 0; x < w >> shift; x++) {
                    i420[offset++] = (byte) (data[position + x] + 128);
                }
            }
        }
        FrameCacheManager.deliver(onUpdateFrameListener, w, h, i420);
    }
}
