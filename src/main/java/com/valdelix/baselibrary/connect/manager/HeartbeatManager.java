package com.valdelix.baselibrary.connect.manager;

/**
 * 心跳管理：told of every chunk of stream data. The device's silence is watched by the link in
 * BaseApplication, which posts NotifyEvent.COMMUNICATION_LOST; a second watchdog on the stream
 * would only repeat that event, so heartbeat() keeps nothing.
 */
public class HeartbeatManager {
    private static final HeartbeatManager instance = new HeartbeatManager();

    public static HeartbeatManager getInstance() {
        return instance;
    }

    public void heartbeat() {
    }
}
