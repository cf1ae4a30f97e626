package com.valdelix.baselibrary.connect.manager;

import com.valdelix.baselibrary.model.NotifyEvent;
import com.valdelix.baselibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 心跳管理：the video stream's watchdog. heartbeat() is called for every chunk of stream data;
 * once the stream has been silent for TIMEOUT ms it posts NotifyEvent.COMMUNICATION_LOST, once
 * until data comes again.
 */
public class HeartbeatManager {
    private static final long TIMEOUT = 5000;
    private static final HeartbeatManager instance = new HeartbeatManager();

    private volatile long lastTime;
    private volatile boolean isLost = true;
    private ScheduledExecutorService mExecutorService;

    public static HeartbeatManager getInstance() {
        return instance;
    }

    public void heartbeat() {
        lastTime = System.currentTimeMillis();
        isLost = false;
        if (mExecutorService == null) {
            startCheck();
        }
    }

    private synchronized void startCheck() {
        if (mExecutorService != null) {
            return;
        }
        mExecutorService = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "HeartbeatManager");
            thread.setDaemon(true);
            return thread;
        });
        mExecutorService.scheduleWithFixedDelay(this::check, TIMEOUT, 1000, TimeUnit.MILLISECONDS);
    }

    private void check() {
        if (!isLost && System.currentTimeMillis() - lastTime > TIMEOUT) {
            isLost = true;
            LogUtils.d("视频流心跳超时");
            EventBus.getDefault().post(NotifyEvent.COMMUNICATION_LOST);
        }
    }
}
