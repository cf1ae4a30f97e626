/*
 * Replays an H.265 byte stream from a bundled asset into the native USB stream parser as if it had
 * arrived over USB. start creates the native stream, opens the asset and schedules
 * inputStreamTask. Each run feeds up to 600 bytes to VNDK.addUsbStream, then asks
 * VNDK.getUsbOneFrame for one parsed frame, keeping running byte totals for the log. release stops
 * the scheduler before it frees the native stream and closes the asset.
 */
package com.valdelix.baselibrary.utils;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.sdk.VNDK;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 描述：从资源文件读取视频流并送入USB流解析
 */
public class FHFileParser {

    //读取的文件流
    private InputStream inputStream = null;

    private final int[] header = new int[3];
    private final int[] deInfo = new int[3];
    /**
     * Allocated per instance: 1024 * 1024 * 4 = 4,194,304 bytes of direct memory.
     */
    private final ByteBuffer deBuffer = ByteBuffer.allocateDirect(1024 * 1024 * 4);
    //解码帧数据
    private byte[] deBytes = null;
    private int deSize;
    //数据宽高
    private int deWidth = -1;
    private int deHeight = -1;
    private FileStreamUtils fileStreamUtils;
    private boolean isStart = false;

    private ScheduledExecutorService mExecutorService;

    public void start() {
        try {
            // The native stream is created first, so it exists before the first scheduled run 50
            // ms later; if opening the asset throws, the executor is never created and nothing is
            // fed.
            VNDK.createUsbStream();

            inputStream = BaseApplication.getInstance().getApplicationContext().getAssets().open("vs_stream_20240913_1249027.h265");

            mExecutorService = Executors.newScheduledThreadPool(2);
            // With a fixed delay each run starts 5 ms after the previous one ends, so runs of this
            // task never overlap even on a two-thread pool.
            mExecutorService.scheduleWithFixedDelay(inputStreamTask, 50, 5, TimeUnit.MILLISECONDS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops scheduling and waits for a run in progress before releasing the native stream, so no
     * run feeds or reads a released stream; then closes the asset.
     */
    public void release() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            try {
                mExecutorService.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; release still goes on to free the
                // native stream and close the asset.
                Thread.currentThread().interrupt();
            }
            mExecutorService = null;
        }
        VNDK.releaseUsbStream();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
    }


    /**
     * Static, so totals add up across instances and start calls and are never reset; they feed
     * only the log lines.
     */
    private static int addCount;
    private static int getCount;

    private final Runnable inputStreamTask = new Runnable() {
        @Override
        public void run() {
            byte[] buffer = new byte[600];

            try {
                if (inputStream == null) {
                    return;
                }
                int readLength = inputStream.read(buffer);
                // At end of stream read returns -1 on every later run, so this message repeats,
                // but a frame is still requested each time so data already fed can drain.
                if (readLength <= 0) {
                    LogUtils.d("读完了");
                } else {
                    byte[] newBytes = new byte[readLength];
                    System.arraycopy(buffer, 0, newBytes, 0, readLength);

                    addCount += readLength;

                    LogUtils.d("addUsbStream", readLength, addCount);
                    //将读取的数据写入USB流
                    VNDK.addUsbStream(newBytes, readLength);
                }
                //从USB流中获取一帧数据
                byte[] deBytes = VNDK.getUsbOneFrame(header);
                if (deBytes != null) {
                    // Each frame counts as its length plus 11, e.g. a 1000-byte frame adds 1011 to
                    // getCount.
                    getCount += 11 + deBytes.length;
                    LogUtils.d("getUsbOneFrame", 11 + deBytes.length, getCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final Runnable decodeTask = new Runnable() {
        @Override
        public void run() {
            byte[] deBytes = VNDK.getUsbOneFrame(header);
            if (deBytes != null) {
                getCount += 11 + deBytes.length;
                LogUtils.d("getUsbOneFrame", 11 + deBytes.length, getCount);
            }
        }
    };
}
