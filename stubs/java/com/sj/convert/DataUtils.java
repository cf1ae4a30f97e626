// Stand-in for the SJ flight controller's native converter com.sj.convert.DataUtils: unpacks the
// payload of the SJ stick/state frame (type 4037) into FlyInfo, one byte a field in this order:
// UD, LRS, FB, LR, ZoomInOut, PlacSt. A shorter payload leaves the missing fields 0.
package com.sj.convert;

import com.sj.convert.model.FlyInfo;

public class DataUtils {

    public static FlyInfo convertGetFlyInfo(byte[] data) {
        int[] values = new int[6];
        for (int i = 0; data != null && i < values.length && i < data.length; i++) {
            values[i] = data[i] & 0xFF;
        }
        return new FlyInfo(values[0], values[1], values[2], values[3], values[4], values[5]);
    }
}
