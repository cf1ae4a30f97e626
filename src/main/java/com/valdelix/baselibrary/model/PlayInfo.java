package com.valdelix.baselibrary.model;

/**
 * What the connected device reported about itself and its video stream. BaseApplication fills it
 * when the device answers the identity query; the stream and video code read it.
 */
public class PlayInfo {

    /**
     * Chip families of the camera module, as the device reports them in deviceType.
     */
    public static final String TYPE_HISI = "HISI";
    public static final String TYPE_GK = "GK";
    public static final String TYPE_872 = "872";

    public static int deviceId;
    public static String deviceType = "";
    /**
     * Null until a device has reported it.
     */
    public static String firmwareVer;
    public static String Sensor = "";
    /**
     * Frames per second of the stream; never 0, callers divide by it.
     */
    public static int frameRate = 25;
    /**
     * 0 until the first frame's size is known.
     */
    public static int frameWidth;
    public static int frameHeight;

    public static StreamType streamType = StreamType.H264;
    public static TransportMode transportMode = TransportMode.TCP;
    /**
     * H264/H265 frames are decoded in software unless the hard decoder is chosen.
     */
    public static DecodeType decodeType = DecodeType.SOFT;
    public static ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;

    public static void setFrameResolution(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public static boolean isHisi() {
        return TYPE_HISI.equals(deviceType);
    }

    public static boolean isGK() {
        return TYPE_GK.equals(deviceType);
    }

    public static boolean is872() {
        return TYPE_872.equals(deviceType);
    }

    /**
     * Format of the video stream; getType() is the code the native stream parser takes.
     */
    public enum StreamType {
        H264(0), H265(1), JPEG(2), YUV(3);

        private final int type;

        StreamType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Socket the video stream arrives on over Wi-Fi.
     */
    public enum TransportMode {
        TCP, UDP
    }

    public enum DecodeType {
        HARD, SOFT, NO_DECODE
    }
}
