/*
 * Keeps the PID state in static fields shared by every caller; getPidRotate updates it once per
 * frame and cancelPid clears it, and both lock on the class.
 */
package com.sj.baselibrary.utils;

/**
 * 图像跟随的偏航 PID：目标中心在 1280 宽的画面里，输出控制线程的 rotate（0..127，64 不转）。
 * 目标偏右时输出小于 64（向右转），偏左时大于 64
 */
public class FollowUtils {

    private static final int FRAME_CENTER_X = 640;
    private static final float KP = 0.05f;
    private static final float KI = 0.002f;
    private static final float KD = 0.02f;

    private static float integral;
    private static int lastError;
    private static boolean hasLastError;

    public static synchronized int getPidRotate(int targetCenterX) {
        int error = targetCenterX - FRAME_CENTER_X;
        integral += error;
        float derivative = hasLastError ? error - lastError : 0;
        lastError = error;
        hasLastError = true;
        // For example, a target at 740 on the first call gives error 100, integral 100 and
        // derivative 0, so 64 - (5 + 0.2) = 58.8, which rounds to 59 and is then held to 0..127.
        int rotate = Math.round(64 - (KP * error + KI * integral + KD * derivative));
        return Math.max(0, Math.min(127, rotate));
    }

    /**
     * Called when tracking stops, so the next target starts from zero.
     */
    public static synchronized void cancelPid() {
        integral = 0;
        lastError = 0;
        hasLastError = false;
    }
}
