package com.valdelix.baselibrary.helper;

import com.valdelix.baselibrary.base.BaseApplication;

/**
 * Commands to the camera module over the Wi-Fi command channel (UDP; over USB, the USB link).
 */
public class WifiCommandHelper {
    private static final byte[] REQUEST_I_FRAME = {(byte) 0xFF, 'K', 'F', 0x01};

    /**
     * 请求I帧：asks the camera to send a key frame next.
     */
    public static void requestIFrame() {
        BaseApplication.getInstance().writeUDPCmd(REQUEST_I_FRAME);
    }

    /**
     * 切换摄像头：asks the camera for its main (false) or other (true) camera, {@code FF 'S' 'C' n}.
     */
    public static void switchCamera(boolean subCamera) {
        BaseApplication.getInstance().writeUDPCmd(new byte[]{(byte) 0xFF, 'S', 'C', (byte) (subCamera ? 1 : 0)});
    }
}
