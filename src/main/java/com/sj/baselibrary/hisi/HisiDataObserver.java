package com.sj.baselibrary.hisi;

import android.os.Handler;
import android.os.Looper;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.model.PlayInfo;

import java.nio.charset.StandardCharsets;

/**
 * Receives the camera's UDP replies, FF 35 19 0A type args, and hands each whole reply to the one
 * listener on the main thread (the listener updates views).
 */
public class HisiDataObserver {

    private static volatile HisiDataListener hisiDataListener;

    /**
     * True for a reply of at least 5 bytes (header and type) that starts with FF 35 19.
     */
    public static boolean isHisiData(byte[] data) {
        return data != null && data.length >= 5 && HisiCommandHelper.isHisiData(data);
    }

    public static void setHisiDataListener(HisiDataListener listener) {
        hisiDataListener = listener;
    }

    public static void build(byte[] data) {
        // The reply to getSensor (type 0x02) carries the sensor name as ASCII text.
        if (data[4] == 0x02) {
            String sensor = new String(data, 5, data.length - 5, StandardCharsets.US_ASCII).trim();
            SJBaseApplication.SENSOR = sensor;
            PlayInfo.Sensor = sensor;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            HisiDataListener listener = hisiDataListener;
            if (listener != null) {
                listener.onReceiveData(data);
            }
        });
    }

    public interface HisiDataListener {
        void onReceiveData(byte[] data);
    }
}
