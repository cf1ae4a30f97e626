package com.valdelix.baselibrary.model;

/**
 * Link events posted on EventBus.
 */
public enum NotifyEvent {
    /**
     * 通信丢失：no data has come from the device for a while.
     */
    COMMUNICATION_LOST
}
