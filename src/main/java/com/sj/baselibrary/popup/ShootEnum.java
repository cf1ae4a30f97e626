/*
 * Holds the current capture state in static, mutable fields that any code can read or change:
 * shoot mode, photo mode, record mode and record state. They start at PHOTO, SINGLE, COMMON and
 * STOP.
 */
package com.sj.baselibrary.popup;

public class ShootEnum {
    /**
     * 拍摄和录制
     */
    public static ShootMode shootMode = ShootMode.PHOTO;
    /**
     * 拍照模式：SINGLE：自动单拍、MULTIPLE_3：自动3张连拍、PANORAMA：全景
     */
    public static PhotoMode photoMode = PhotoMode.SINGLE;
    /**
     * 录制模式
     */
    public static RecordMode recordMode = RecordMode.COMMON;

    /**
     * 录制状态
     */
    public static RecordState recordState = RecordState.STOP;

    public enum ShootMode {
        PHOTO, RECORD
    }

    public enum PhotoMode {
        SINGLE, MULTIPLE_3, PANORAMA
    }

    public enum RecordMode {
        DELAY, SLOW, COMMON, RECORD_PHOTO
    }

    public enum RecordState {
        START, STOP
    }
}
