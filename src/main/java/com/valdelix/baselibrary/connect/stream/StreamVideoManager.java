/*
 * Keeps one shared video stream connection and moves it through three states held in an atomic
 * integer: DISCONNECTED, CONNECTING and CONNECTED. connect() starts a background task that checks
 * every two seconds for a device. Once a device is present, the task opens the USB, TCP or UDP
 * stream channel and creates a VideoStreamHandle, and the shared receive listener feeds it each
 * packet while the state is CONNECTED. disconnect() stops the task, closes the channel and
 * releases the handle. Without a channel from generateConnection or setMsgUsbConnection, an
 * attempt still reaches CONNECTED but opens nothing.
 */
package com.valdelix.baselibrary.connect.stream;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.connect.usb.MsgUsbConnection;
import com.valdelix.baselibrary.connect.wifi.StreamTcpConnection;
import com.valdelix.baselibrary.connect.wifi.StreamUdpConnection;
import com.valdelix.baselibrary.listeners.OnStreamReceiveListener;
import com.valdelix.baselibrary.listeners.OnUpdateFrameListener;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StreamVideoManager {

  private volatile static StreamVideoManager mInstance = null;
  private static final int DISCONNECTED = 0;
  private static final int CONNECTING = 1;
  private static final int CONNECTED = 2;
  private final AtomicInteger mConnectionStatus = new AtomicInteger(DISCONNECTED);

  private StreamUdpConnection mStreamUdpConnection;
  private StreamTcpConnection mStreamTcpConnection;
  private MsgUsbConnection mMsgUsbConnection;

  private VideoStreamHandle mVideoStreamHandle;

  private ScheduledExecutorService mExecutorService;
  /**
   * With the 10 ms initial delay, attempts run at about 10, 2010 and 4010 ms after connect() until
   * one finds a device.
   */
  private static final int CONNECT_TIMEOUT = 2000; // 2s

  //连接任务线程
  private final Runnable mConnectionTask = new Runnable() {
    @Override
    public void run() {
      // Each run is one attempt, and the schedule repeats it until openConnection shuts the
      // scheduler down.
      Thread.currentThread().setName("Stream_ConnectionTask");
      openConnection();
    }
  };

  private final OnStreamReceiveListener onStreamReceiveListener = new OnStreamReceiveListener() {
    @Override
    public void onReceive(byte[] data, int length) {
      // Packets that arrive before the handle exists, or outside CONNECTED, are dropped. The handle
      // is read once, since disconnect may null the field meanwhile.
      VideoStreamHandle handle = mVideoStreamHandle;
      if(handle == null || mConnectionStatus.get() != CONNECTED){
        return;
      }
      handle.addVideoStream(data,length);
    }
  };

  private StreamVideoManager() {
    //注册
    EventBus.getDefault().register(this);
  }

  public static StreamVideoManager getInstance() {
    if (mInstance == null) {
      synchronized (StreamVideoManager.class) {
        if (mInstance == null) {
          mInstance = new StreamVideoManager();
        }
      }
    }
    return mInstance;
  }

  /***
   * 生成连接
   * @param ip 设备IP地址
   * @param port 端口号
   */
  public void generateConnection(String ip, int port, int localIp) {
    // Only the channel for the current transport mode is built, using ip only for TCP and localIp
    // only for UDP. An existing channel is kept, so later calls with other arguments do not
    // replace it.
    if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
      if (mStreamTcpConnection == null) {
        mStreamTcpConnection = new StreamTcpConnection(ip, port, onStreamReceiveListener);
      }
    } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
      if (mStreamUdpConnection == null) {
        mStreamUdpConnection = new StreamUdpConnection(port,onStreamReceiveListener);
        mStreamUdpConnection.setLocalIpAddress(localIp);
      }
    }
  }


  /***
   * 设置usb连接
   * @param msgUsbConnection
   */
  public void setMsgUsbConnection(MsgUsbConnection msgUsbConnection) {
    mMsgUsbConnection = msgUsbConnection;
    // USB packets go through the same listener as network ones, so the same handle and state
    // checks apply.
    mMsgUsbConnection.setOnStreamReceiveListener(onStreamReceiveListener);
  }


  /***
   * 链接
   */
  public synchronized void connect() {
    LogUtils.d("mConnectionStatus = ", mConnectionStatus.get());
    // From CONNECTING or CONNECTED the compare-and-set fails, so repeated calls schedule nothing.
    if (mConnectionStatus.compareAndSet(DISCONNECTED, CONNECTING)) {
      startConnectionTask();
    }
  }

  /***
   * 断开连接
   */
  public synchronized void disconnect() {
    EventBus.getDefault().unregister(this);
    // The state is cleared first, so an attempt running on the task thread fails its switch to
    // CONNECTED and the listener drops packets from here on.
    mConnectionStatus.set(DISCONNECTED);
    stopConnectionTask();
    closeConnection();
  }

  /***********************    广播    *****************************/

  @Subscribe
  public void onReceiveNotifyEvent(NotifyEvent event) {
    switch (event) {
      case COMMUNICATION_LOST:
        if (mConnectionStatus.get() == CONNECTED) {
          LogUtils.d("通信丢失，执行检测线程");
        }

        break;
    }
  }



  /****************************  VideoStream  ****************************************/

  private void startConnectionTask() {
    // With video streaming turned off in the configuration the state still becomes CONNECTING, but
    // no attempt is scheduled.
    if(!ConfigureInfo.GET_VIDEO_STREAM){
      return;
    }
    if (mExecutorService == null || mExecutorService.isShutdown()) {
      LogManager.getInstance().addDisplayLog("创建视频流检测线程");
      mExecutorService = Executors.newSingleThreadScheduledExecutor();
      mExecutorService.scheduleAtFixedRate(mConnectionTask, 10, CONNECT_TIMEOUT,
              TimeUnit.MILLISECONDS);
    }
  }

  private void stopConnectionTask() {
    if (mExecutorService != null && !mExecutorService.isShutdown()) {
      LogManager.getInstance().addDisplayLog("关闭视频流检测线程");
      // shutdown() cancels further periodic runs but lets the current one finish, which
      // openConnection relies on when it stops the scheduler from inside its own run.
      mExecutorService.shutdown();
      mExecutorService = null;
    }
  }

  /***
   * 打开链接
   */
  private void openConnection() {
    // Without a device the attempt puts the state back to CONNECTING and closes any channel and
    // handle, so the next run two seconds later starts fresh.
    if(!BaseApplication.getInstance().hasDevice()){
      String msg =String.format(Locale.ENGLISH,"等待设备连接恢复后，连接视频流通道 Status = %d",mConnectionStatus.get());
      LogManager.getInstance().addDisplayLog(msg);
      mConnectionStatus.set(CONNECTING);
      closeConnection();
      return;
    }
    // The state switches before the channel opens, and packets are still dropped until the handle
    // below exists.
    if (mConnectionStatus.compareAndSet(CONNECTING, CONNECTED)) {
      LogManager.getInstance().addDisplayLog("设备连接，开始连接视频流通道");
      //关闭连接视频流线程
      stopConnectionTask();

      if (BaseApplication.getInstance().isUsbConnection()) {
        if (mMsgUsbConnection != null) {
          mMsgUsbConnection.openVideoStream();
        }
      } else {
        if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {

          if (mStreamTcpConnection != null) {
            //开启连接
            mStreamTcpConnection.connect();
          }
        } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
          if (mStreamUdpConnection != null) {
            //开启连接
            mStreamUdpConnection.connect();
          }
        }
      }

      //视频流模块创建
      if(mVideoStreamHandle == null){
        // A surviving handle is reused. closeConnection nulls it, so the next successful attempt
        // after a close builds a new one.
        mVideoStreamHandle = new VideoStreamHandle(onUpdateFrameListener);
        mVideoStreamHandle.create();
      }
    }
  }

  /***
   * 关闭连接
   */
  private void closeConnection() {
    // TCP and UDP channels are disconnected only when they report being connected, while any
    // existing handle is released in every case.
    if (BaseApplication.getInstance().isUsbConnection()) {
      //USB连接
      if (mMsgUsbConnection != null) {
        mMsgUsbConnection.closeVideoStream();
      }
    } else {
      if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
        if (mStreamTcpConnection != null && mStreamTcpConnection.isConnected()) {
          mStreamTcpConnection.disconnect();
        }
      } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
        if (mStreamUdpConnection != null && mStreamUdpConnection.isConnected()) {
          mStreamUdpConnection.disconnect();
        }
      }
    }
    if (mVideoStreamHandle != null) {
      mVideoStreamHandle.release();
      mVideoStreamHandle = null;
    }
  }

  public void setRequestIFrame(boolean requestIFrame) {
    // Without a handle the flag is dropped, and a handle created later starts with both flags
    // false.
    if (mVideoStreamHandle != null) {
      mVideoStreamHandle.setRequestIFrame(requestIFrame);
    }
  }

  public void setWaitIFrame(boolean waitIFrame) {
    if (mVideoStreamHandle != null) {
      mVideoStreamHandle.setWaitIFrame(waitIFrame);
    }
  }

  /***
   * 视频帧监听
   */
  private OnUpdateFrameListener onUpdateFrameListener;

  /**
   * Handles capture the listener when they are created, so a listener set later reaches only
   * handles created afterwards.
   */
  public void setOnUpdateFrameListener(OnUpdateFrameListener listener) {
    this.onUpdateFrameListener = listener;
  }

  /***
   * 修改心跳包
   */
  public void changeHeart(){
    if (mStreamTcpConnection != null) {
      mStreamTcpConnection.changeHeartbeatData();
    }
  }

}
