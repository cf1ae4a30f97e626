package com.sj.baselibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoordinateAndUnitsTest {

    @Test
    public void wgs84AndGcj02RoundTripInChinaAndStayAsIsAbroad() {
        // a drone over Shenzhen: the map point lies a few hundred metres off, and a tap on it
        // (CustomMapView's waypoint) gives the drone's own position back
        double[] gcj = CoordinateTransformUtil.wgs84togcj02(114.0579, 22.5431);
        assertEquals(114.0630, gcj[0], 1e-4);
        assertEquals(22.5404, gcj[1], 1e-4);
        double[] wgs = CoordinateTransformUtil.gcj02towgs84(gcj[0], gcj[1]);
        assertEquals(114.0579, wgs[0], 1e-8);
        assertEquals(22.5431, wgs[1], 1e-8);
        // order is (lng, lat): Paris is outside China and unchanged, swapped it would not be
        assertArrayEquals(new double[]{2.3522, 48.8566}, CoordinateTransformUtil.wgs84togcj02(2.3522, 48.8566), 0);
        assertArrayEquals(new double[]{2.3522, 48.8566}, CoordinateTransformUtil.gcj02towgs84(2.3522, 48.8566), 0);
    }

    @Test
    public void unitsAsTheScreensShowThem() {
        // ParamsFragment: the 120 m altitude limit is shown as "400 ft", the 1 m calibration
        // height as "3.3ft" (CalibrationDialog)
        assertEquals(393, (int) TransformationUtils.toMPH(120));
        assertEquals("3.3 ft", TransformationUtils.showFloat("%s ft", TransformationUtils.toMPH(1)));
        // FlightFragment: 10 m/s in km/h, 150 s as minutes
        assertEquals("36.0 km/h", TransformationUtils.showFloat("%s km/h", TransformationUtils.toKMH(10)));
        assertEquals("2.5 min", TransformationUtils.showFloat("%s min", 150 / 60f));
    }

    @Test
    public void numbersToBytesInEachProtocolsOrder() {
        // HackFlyUpgradeUtils (0x68): the page number the drone asks for, little-endian, and back
        assertArrayEquals(new byte[]{0x34, 0x12, 0, 0}, TransformationUtils.intToBytes(0x1234));
        assertEquals(70000, TransformationUtils.bytesToInt(TransformationUtils.intToBytes(70000)));
        assertEquals(-2, TransformationUtils.bytesToInt(new byte[]{(byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}));
        // SendSettingParamsUtils (5A 55): a 4000 m distance limit, high byte first
        assertArrayEquals(new byte[]{0x0F, (byte) 0xA0}, TransformationUtils.shortToByte((short) 4000));
    }
}
