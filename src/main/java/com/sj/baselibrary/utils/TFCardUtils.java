package com.sj.baselibrary.utils;

import com.sj.baselibrary.hisi.HisiCommandHelper;
import com.valdelix.baselibrary.model.PlayInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 相机 TF 卡：查询状态、格式化。HiSi 相机的回复（0x2E 状态、0x11 格式化）由
 * BaseControlActivity.onReceiveData 显示
 */
public class TFCardUtils {

    private static final long REPEAT_PERIOD_MS = 3000;

    private static Timer repeatTimer;

    public static void getStatus() {
        if (PlayInfo.isHisi()) {
            HisiCommandHelper.getSDInfo();
        }
    }

    public static void format() {
        if (PlayInfo.isHisi()) {
            HisiCommandHelper.formatSD();
        }
    }

    /**
     * Asks for the status now and every 3 s until stopRepeatTfStatus; a second start keeps the one
     * timer.
     */
    public static synchronized void startRepeatTfStatus() {
        if (repeatTimer != null) {
            return;
        }
        repeatTimer = new Timer();
        repeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getStatus();
            }
        }, 0, REPEAT_PERIOD_MS);
    }

    public static synchronized void stopRepeatTfStatus() {
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }
}
