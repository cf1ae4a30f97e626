/*
 * Turns raw stream packets into displayable frames. addVideoStream pushes bytes into the VNDK
 * buffer, while one worker thread started by create() loops pulling whole frames out. For each
 * frame it checks the frame against its header, hands it to recording and decodes it: H264 and
 * H265 go through the hardware or software decoder, while JPEG and 120x120 luma-only YUV become
 * I420 buffers passed straight to the frame listener. The atomic init flag ties both sides
 * together: create() sets it, addVideoStream ignores input without it, and release() clears it to
 * end the loop before native and decoder resources are freed.
 */
package com.valdelix.baselibrary.connect.stream;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.connect.decode.hard.DecodeHardManager;
import com.valdelix.baselibrary.connect.decode.soft.DecodeSoftManager;
import com.valdelix.baselibrary.connect.manager.HeartbeatManager;
import com.valdelix.baselibrary.connect.manager.StreamInfoManager;
import com.valdelix.baselibrary.egl.manager.VideoManager;
import com.valdelix.baselibrary.helper.WifiCommandHelper;
import com.valdelix.baselibrary.listeners.OnUpdateFrameListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.FileStreamManager;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.VNDK;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 * 视频流处理模块
 */
public class VideoStreamHandle {
  //------------------------create -----------------------
  private final AtomicBoolean initState = new AtomicBoolean(false);
  private ScheduledExecutorService mExecutorService = null;
  /**
   * Set through the setter and cleared by the fetch thread on a type-161 frame. While set, each
   * other frame is dropped and sends a new I-frame request.
   */
  private boolean isRequestIFrame = false;
  /**
   * Cleared the same way, and while set, frames are dropped without a request.
   */
  private boolean isWaitIFrame = false;

  //视频流帧监听
  private final OnUpdateFrameListener onUpdateFrameListener;

  //视频流数据头扩展
  private final int[] header = new int[7];
  /**
   * The -1 start value never matches a real width, so the first valid JPEG always allocates the
   * buffer.
   */
  private int jpegWidth = -1;
  private int jpegHeight = -1;
  private final int[] jpegSize = new int[2];

  //解码后图像数据的缓存
  private byte[] jpegBytes = new byte[1];
  private int getIndex = 0;

  public VideoStreamHandle(OnUpdateFrameListener onUpdateFrameListener) {
    this.onUpdateFrameListener = onUpdateFrameListener;
  }


  /***
   * 创建视频流传输
   */
  public void create() {
    try {
      LogUtils.d("create", PlayInfo.streamType,initState.get());
      if (initState.compareAndSet(false, true)) {
        LogUtils.i("-------createVideoStream 初始化成功------");
        LogManager.getInstance().addLog("createVideoStream 初始化成功");
        VNDK.createVideoStream(PlayInfo.streamType.getType());
        //初始化解码器
        initDecode();
        //创建线程，处理子线程数据，自循环调用jni
        createExecutorService();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /***
   *  添加视频流数据
   *  数据由取帧线程自己处理，需要不断调用 getVideoOneFrameArray 来获取
   * @param streamBuf
   * @param length
   */
  public void  addVideoStream(byte[] streamBuf, int length) {
    // Each accepted packet also counts as a heartbeat, adds its length to the statistics and goes
    // to the file writer. The VNDK buffer it is added to depends on PlayInfo.is872().
    try {
      if (!initState.get()) {
        LogUtils.e("请先初始化 addVideoStream");
        return;
      }
      HeartbeatManager.getInstance().heartbeat();
      if (PlayInfo.is872()) {
        VNDK.add872Stream(streamBuf, length);
      } else {
        VNDK.addVideoStream(streamBuf, length);
      }
      //统计数据
      StreamInfoManager.getInstance().setFrameSize(length);
      //测试写文件
      FileStreamManager.getInstance().writeFile(streamBuf);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /***
   * 将create创建的内容释放。
   */
  public void release() {
    try {
      // Clearing initState is what ends the fetch loop on its next check. shutdown() does not
      // interrupt a running task, so the frame in hand is awaited before the stream and the
      // decoders are released.
      if (initState.compareAndSet(true, false)) {
        LogUtils.i("-------release------");
        LogManager.getInstance().addLog("Stream Video release");
        if (mExecutorService != null) {
          mExecutorService.shutdown();
          try {
            mExecutorService.awaitTermination(1, TimeUnit.SECONDS);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
          mExecutorService = null;
        }
        VNDK.releaseVideoStream();
        //释放解码器
        DecodeHardManager.getInstance().release();

        DecodeSoftManager.getInstance().release();

        FrameCacheManager.getInstance().release();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void setRequestIFrame(boolean requestIFrame) {
    isRequestIFrame = requestIFrame;
  }

  public void setWaitIFrame(boolean waitIFrame) {
    isWaitIFrame = waitIFrame;
  }

  /**
   * Writes the choice into the shared PlayInfo.decodeType, which decodeFrame reads for every H264
   * or H265 frame. Hardware support wins over stream type, and when neither branch applies the
   * value set earlier is kept. Only HARD or SOFT start a decoder.
   */
  private void initDecode(){
    boolean isHardDecode = DecodeHardManager.getInstance().isSupportHardDecode();
    LogUtils.d("是否支持硬解码",isHardDecode,PlayInfo.streamType);
    //支持硬解码 ：使用硬解
    if (isHardDecode) {
      PlayInfo.decodeType = PlayInfo.DecodeType.HARD;
    }
    //是JPEG或者YUV 则不使用解码
    else if (PlayInfo.streamType == PlayInfo.StreamType.JPEG || PlayInfo.streamType == PlayInfo.StreamType.YUV) {
      PlayInfo.decodeType = PlayInfo.DecodeType.NO_DECODE;
    }
    //不支持硬解码 ：1.已软解硬编模式写入解码类型 2.未准备写入
    if (PlayInfo.decodeType == PlayInfo.DecodeType.HARD) {
      //初始化硬解码器
      initDecodeHard();
    } else if (PlayInfo.decodeType == PlayInfo.DecodeType.SOFT) {
      //初始化软解码器
      initDecodeSoft();
    }
    // Cache settings are loaded before being read back below, and with caching on the cache
    // manager gets the frame listener as well.
    BaseApplication.getInstance().setCacheFrameInfo();
    boolean isCacheState = FrameCacheManager.getInstance().isCacheFrameEnable();
    String msg = "缓存帧信息 ：" +
            " isCacheFrame = " + isCacheState +
            " size = " + FrameCacheManager.CACHE_FRAME_SIZE +
            " time = " + FrameCacheManager.FRAME_INTERVAL_TIME;
    LogManager.getInstance().addDisplayLog(msg);

    if (isCacheState ) {
      FrameCacheManager.getInstance().setOnUpdateFrameListener(onUpdateFrameListener);
    }
  }

  /***
   * 初始化软解码器
   */
  private void initDecodeSoft() {
    LogUtils.d("初始化软解码");
    LogManager.getInstance().addLog("初始化软解码器");
    DecodeSoftManager.getInstance().initDecode();
    DecodeSoftManager.getInstance().setOnUpdateFrameListener(onUpdateFrameListener);
  }

  /***
   * 初始化 Android mediacodec  H264/H265
   */
  private void initDecodeHard() {
    String mime = "video/avc";
    if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
      mime = "video/hevc";
    }
    LogUtils.d("初始化硬解码", mime);
    LogManager.getInstance().addLog("初始化硬解码器 mime = " + mime);
    DecodeHardManager.getInstance().initDecode(mime);
    DecodeHardManager.getInstance().setOnUpdateFrameListener(onUpdateFrameListener);
  }

/****************************  解码管理  **********************************************/
  /***
   * VNDK 传入的H264/H265 数据
   * 判断 硬解码 执行硬解码
   * 判断 软解码 执行软解码
   * @param frame
   */
  private void decodeFrame(byte[] frame) {
    if (PlayInfo.decodeType == PlayInfo.DecodeType.HARD) {
      DecodeHardManager.getInstance().decodeFrame(frame);
    } else {
      DecodeSoftManager.getInstance().decodeFrameArray(frame);
    }
  }

  /***
   * 处理JPEG 刷新画面
   * @param frame
   */
  private void decodeFrameJpeg(byte[] frame) {
    //统计画面刷新速率
    StreamInfoManager.getInstance().setDecodeFps();
    //获取当前帧图像的宽高
    int result = VNDK.getJPEGPixels(frame, frame.length, jpegSize);
    // The frame rate was already counted above, so frames that fail here still count towards it.
    if (result != 0) {
      LogUtils.e("VNDK.getJPEGPixels 失败");
      return;
    }
    // The product is taken in long so overflow is caught. For 1280x720 the I420 buffer is 1280 *
    // 720 * 3 / 2 = 1,382,400 bytes.
    if (jpegSize[0] <= 0 || jpegSize[1] <= 0
        || (long) jpegSize[0] * jpegSize[1] * 3 / 2 > Integer.MAX_VALUE) {
      LogUtils.e("VNDK.getJPEGPixels 宽高无效", jpegSize[0], jpegSize[1]);
      return;
    }
    //当前帧图像宽高改变、则需要重新开辟内存存储解码后数据
    if (jpegWidth != jpegSize[0] || jpegHeight != jpegSize[1]) {
      //获取当前帧图像的宽高
      jpegWidth = jpegSize[0];
      // Only a size change reallocates. Otherwise one array is refilled for every frame, so the
      // listener keeps getting the same buffer, which the next frame overwrites.
      jpegHeight = jpegSize[1];
      //I420的大小是宽高乘积的 3/2
      jpegBytes = new byte[jpegWidth * jpegHeight * 3 / 2];
      //统计设置分辨率
      StreamInfoManager.getInstance().setFrameResolution(jpegWidth, jpegHeight);
      PlayInfo.setFrameResolution(jpegWidth, jpegHeight);
    }

    result = VNDK.convertJPEGToI420(frame, frame.length, jpegBytes, jpegWidth, jpegHeight);
    if (result == 0) {
      //回调处理
      onUpdateFrameListener.onUpdateFrame(jpegWidth, jpegHeight, jpegBytes);
    }
  }

  /***
   * 处理YUV 刷新画面
   * @param frame
   */
  private void decodeFrameYUV(byte[] frame) {
    if (onUpdateFrameListener != null) {
      // Only a single 120x120 luma plane of exactly 14,400 bytes is shown, and any other length is
      // dropped without a log.
      if (frame.length == (120 * 120)) {
        int yLength = 120 * 120;
        int uvLength = 120 * 120 / 4;
        // I420 is the Y plane plus two quarter-size chroma planes: 14,400 + 3,600 + 3,600 = 21,600
        // bytes. Chroma of 0x80 is neutral, giving a grayscale picture.
        byte[] bytes = new byte[yLength + uvLength * 2];
        byte[] u = new byte[uvLength];
        byte[] v = new byte[uvLength];
        Arrays.fill(u, (byte) 0x80);
        Arrays.fill(v, (byte) 0x80);

        System.arraycopy(frame, 0, bytes, 0, frame.length);
        System.arraycopy(u, 0, bytes, frame.length, uvLength);
        System.arraycopy(v, 0, bytes, frame.length + uvLength, uvLength);
        //设置分辨率
        PlayInfo.setFrameResolution(120, 120);
        //统计设置分辨率
        StreamInfoManager.getInstance().setFrameResolution(120, 120);
        //统计画面刷新速率
        StreamInfoManager.getInstance().setDecodeFps();
        onUpdateFrameListener.onUpdateFrame(120, 120, bytes);
      }
    }
  }

  /*************************** create 创建线程处理获取子线程的数据 *******************************/
  private void createExecutorService() {
    // Submitted once, not scheduled, because the task loops by itself until release() clears the
    // flag.
    if (mExecutorService == null || mExecutorService.isShutdown()) {
      mExecutorService = Executors.newScheduledThreadPool(1);
      mExecutorService.submit(fetchFrameTask);
    }
  }

  //获取帧线程
  private final Runnable fetchFrameTask = () -> {
    //设置称 fetchFrameTask
    Thread.currentThread().setName("fetchFrameTask");
    try {
      onFetchFrame();
    } catch (Exception e) {
      e.printStackTrace();
    }
  };

  public void onFetchFrame() {
    while (initState.get()) {
      if (!initState.get()) {
        return;
      }
      byte[] frameArray;
      // JPEG and YUV fetch with false, all other types with true. The same header array goes into
      // each call, and processOneFrame reads it for the frame just returned.
      if (PlayInfo.streamType == PlayInfo.StreamType.JPEG) {
        frameArray = VNDK.getVideoOneFrameArray(false, header);
      } else if (PlayInfo.streamType == PlayInfo.StreamType.YUV) {
        frameArray = VNDK.getVideoOneFrameArray(false, header);
      } else if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
        frameArray = VNDK.getVideoOneFrameArray(true, header);
      } else {
        frameArray = VNDK.getVideoOneFrameArray(true, header);
      }

      if (frameArray != null) {
        // A frame that fails is dropped; the loop goes on with the next one.
        try {
          processOneFrame(frameArray, header);
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
      } else {
        // With no frame ready, a 2 ms pause keeps the loop from spinning. An interrupt is only
        // printed, so only clearing the flag ends the loop.
        try {
          TimeUnit.MILLISECONDS.sleep(2);
        } catch (InterruptedException e) {
          e.printStackTrace(System.err);
        }
      }
    }
  }

  private void processOneFrame(byte[] frame, int[] header) {
    // Header slots 0 to 2 hold sequence number, frame size and type, and slots 3 to 6 hold four
    // check values.
    int seq = header[0];
    int frameSize = header[1];
    int type = header[2];
    //统计帧大小
    if (type == 161) {
      // A type-161 frame records its size as I-frame size and clears both flags before they are
      // tested, so that frame itself goes on.
      StreamInfoManager.getInstance().setIFrameSize(frameSize);
      isRequestIFrame = false;
      isWaitIFrame = false;
    }
    if (isRequestIFrame) {
      LogUtils.i("主动发送请求I帧");
      WifiCommandHelper.requestIFrame();
      LogManager.getInstance().addLog("主动发送请求I帧");
      return;
    }
    if (isWaitIFrame) {
      LogUtils.i("主动等待I帧");
      LogManager.getInstance().addLog("主动等待I帧");
      return;
    }

    //帧数据长度为5时视为异常，H264则请求一个关键帧
    if (frame.length == 5) {
      // A 5-byte frame is never decoded, and only for H264 does it also request an I-frame.
      if (PlayInfo.streamType == PlayInfo.StreamType.H264) {
        WifiCommandHelper.requestIFrame();
      }
      LogUtils.e("检查I帧");
      LogManager.getInstance().addLog("检查I帧 帧序号= " + seq + "_____" + type);
      return;
    }
    // The lower bound keeps index frameSize - 4 non-negative, and the upper bound keeps all four
    // check bytes inside the array.
    if (frameSize < 4 || frameSize > frame.length) {
      LogUtils.e("帧长度无效", frameSize, frame.length);
      LogManager.getInstance().addLog("帧长度无效 帧序号= " + seq + "_____" + type);
      return;
    }
    //校验帧数据
    if ((frame[frameSize - 4] != (byte) (header[3])
        || frame[frameSize - 3] != (byte) (header[4])
        || frame[frameSize - 2] != (byte) (header[5])
        || frame[frameSize - 1] != (byte) (header[6]))
        && PlayInfo.isGK()
    ) {
      // When PlayInfo.isGK() is true, the last four of the first frameSize bytes must equal the
      // low bytes of header slots 3 to 6. For frameSize 1000 that is bytes 996 to 999. A mismatch
      // drops the frame and leaves both flags unchanged.
      LogUtils.i("国科校验数据，错误");
      LogManager.getInstance().addLog("校验数据错误,主动等待I帧");
      return;
    }

    //确定正确解码的数据，继续处理
    //交给录制队列,直接提交，让编码处理
    VideoManager.getInstance().commitVideoStream(frame, frame.length, type);
    //统计帧率
    StreamInfoManager.getInstance().setFHFps();
//   解码操作
    decodeOneFrame(frame);
  }

  /***
   * 解码程序，在接收到一帧数据之后
   * @param frame
   */
  public void decodeOneFrame(byte[] frame) {
    // JPEG and any unlisted type take the JPEG path, and decodeType matters only for H264 and
    // H265.
    if (PlayInfo.streamType == PlayInfo.StreamType.H264 ||
            PlayInfo.streamType == PlayInfo.StreamType.H265) {
      decodeFrame(frame);
    } else if (PlayInfo.streamType == PlayInfo.StreamType.YUV) {
      decodeFrameYUV(frame);
    } else {
      decodeFrameJpeg(frame);
    }
  }

}
