package com.valdelix.baselibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUtilsTest {

    @Test
    public void hexStringsRoundTripInEitherCase() {
        byte[] frame = {0x5A, 0x55, (byte) 0x81, 0x07, (byte) 0xFF, 0x00};
        assertEquals("5A558107FF00", ObjectUtils.bytesToHexString(frame));
        assertArrayEquals(frame, ObjectUtils.hexStringToByte("5a558107ff00"));
        // SJBinUtils' record marker and HackFlyUpgradeUtils' firmware check
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, ObjectUtils.hexStringToByte("12345678"));
        assertArrayEquals(new byte[]{(byte) 0xFA, 0x49}, ObjectUtils.hexStringToByte("FA49"));
    }

    @Test(expected = NumberFormatException.class)
    public void hexStringWithANonHexDigitThrows() {
        ObjectUtils.hexStringToByte("5Z");
    }

    @Test
    public void numbersAreBigEndianWithTheirSign() {
        // a 0x58 frame's length byte above 127 is still a length
        assertEquals(200, ObjectUtils.toInt((byte) 200));
        // telemetry in tenths: a sinking drone reads -1.0 m/s
        assertEquals(-10, ObjectUtils.byte2ToShort2(new byte[]{(byte) 0xFF, (byte) 0xF6}));
        assertEquals(300, ObjectUtils.byte2ToShort2(new byte[]{0x01, 0x2C}));
        // HisiCommandHelper.sendMode4byte writes 6500 as 00 00 19 64
        assertEquals(6500, ObjectUtils.bytesToInt2(new byte[]{0, 0, 0x19, 0x64}));
        // a 32 GB card (more than an int holds)
        assertEquals(32000000000L, ObjectUtils.bytesToLongBigEndian(new byte[]{0, 0, 0, 0x07, 0x73, 0x59, 0x40, 0x00}));
    }

    @Test
    public void isEmptyCoversStringsListsAndArrays() {
        assertTrue(ObjectUtils.isEmpty(null));
        assertTrue(ObjectUtils.isEmpty(""));
        assertTrue(ObjectUtils.isEmpty(new ArrayList<>()));
        assertTrue(ObjectUtils.isEmpty(new byte[0]));
        assertFalse(ObjectUtils.isEmpty("009.018.A683"));
        assertFalse(ObjectUtils.isEmpty(Collections.singletonList(1)));
    }

    @Test
    public void viewHelpersDimDisabledViewsAndTakeNull() {
        View a = new View(RuntimeEnvironment.getApplication());
        View b = new View(RuntimeEnvironment.getApplication());
        ViewUtils.setEnabledByAlpha(false, a, b);
        assertFalse(b.isEnabled());
        assertTrue(b.getAlpha() < 1f);
        ViewUtils.setEnabledByAlpha(b, true);
        assertEquals(1f, b.getAlpha(), 0f);
        assertFalse(ViewUtils.isVisible(null));
        ViewUtils.gone(a, null);
        assertFalse(ViewUtils.isVisible(a));
    }

    @Test
    public void distanceIsInMetresLongitudeFirst() {
        // 0.001 degree of latitude is about 111 m
        double d = LocationUtils.getDistance(113.0, 22.5, 113.0, 22.501);
        assertEquals(111.3, d, 0.5);
        assertEquals(0, LocationUtils.getDistance(113.0, 22.5, 113.0, 22.5), 1e-9);
    }
}
