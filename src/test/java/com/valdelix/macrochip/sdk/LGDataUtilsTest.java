package com.valdelix.macrochip.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valdelix.macrochip.mode.HyPointBean;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean2;
import com.valdelix.macrochip.mode.LGPlaneSjBean;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.mode.SJHyInfo9BBean;
import com.valdelix.macrochip.mode.SJHyInfo9CBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Robolectric, so that the library is loaded by the same class loader as in the screen tests.
// The packer needs no application of its own.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LGDataUtilsTest {

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void controlPacksSticksAndFlagBits() {
        LGControlHyBean bean = new LGControlHyBean();
        bean.rocker1 = bean.rocker2 = bean.rocker3 = bean.rocker4 = 128;
        bean.leftRightTrim = bean.upDownTrim = 0x20;
        bean.ctrlPanel = bean.VisionFollow = 1;
        bean.goHome = bean.popublicFly = bean.video = 1;
        bean.PTZ_V = 2;
        assertArrayEquals(new byte[]{(byte) 128, (byte) 128, (byte) 128, (byte) 128, 0x20, 0x20, 1, 0,
                (byte) 0x81, 0x0A, 2, 0, 0}, LGDataUtils.convertHyControl(bean));
    }

    @Test
    public void settingFlyLineAndCyclePackShortsFloatsAndNibbles() {
        LGSettingBean setting = new LGSettingBean();
        setting.Camera2 = 1;
        setting.Weight = 60;
        setting.MagDec = -5;
        setting.Limhigh = 120;
        setting.Limdistance = 4000;
        assertArrayEquals(new byte[]{0x10, 0, 0, 0, 60, 0, 0, 0, (byte) 0xFB, (byte) 0xFF, 120, 0,
                (byte) 0xA0, 0x0F, 0}, LGDataUtils.convertSetInfo(setting));

        LGFlyLineBean line = new LGFlyLineBean();
        line.PointGpsLon = 1139000064f;
        line.PointGpsLat = -225000000f;
        line.PointNum = 7;
        line.PointAltitude = 1257;
        line.PointSpeed = 4;
        line.PointTime = 2;
        ByteBuffer b = le(LGDataUtils.convertFlyLine(line));
        assertEquals(12, b.capacity());
        assertEquals(1139000064, b.getInt(0));
        assertEquals(-225000000, b.getInt(4));
        assertEquals(7, b.get(8));
        assertEquals(1257, b.getShort(9));
        assertEquals(0x24, b.get(11));

        LGCycleBean cycle = new LGCycleBean();
        cycle.CircleSpeed = 100;
        cycle.CircleAltitude = 150;
        cycle.CircleRadius = 50;
        b = le(LGDataUtils.convertCycle(cycle));
        assertEquals(12, b.capacity());
        assertEquals(100 | 150 << 8 | 50 << 20, b.getInt(8));
    }

    @Test
    public void telemetryPayloadsUnpackSignedAndUnsigned() {
        ByteBuffer sj = le(new byte[28]).putShort(0, (short) -9000);
        sj.put(6, (byte) 2).put(9, (byte) 4).put(14, (byte) 87).put(27, (byte) 1);
        LGPlaneSjBean plane = LGDataUtils.convertGetPlaneSjInfo(sj.array());
        assertEquals(-9000, plane.AttitudeYaw);
        assertEquals(2, plane.Armed);
        assertEquals(4, plane.FlyMode);
        assertEquals(87, plane.BatVal);
        assertEquals(1, plane.Camera);

        ByteBuffer c = le(new byte[22]).putShort(0, (short) 2100).putShort(6, (short) 1185).putShort(19, (short) 950);
        c.put(21, (byte) 1);
        SJHyInfo9CBean info = LGDataUtils.convertSjGetHyInfo9C(c.array());
        assertEquals(2100, info.Distance);
        assertEquals(1185, info.BatVal);
        assertEquals(950, info.MagInterference);
        assertEquals(1, info.SportMode);

        ByteBuffer g = le(new byte[16]).putInt(0, -1139000000).putShort(10, (short) 40000).putShort(14, (short) -15);
        LGPlaneGpsBean2 gps = LGDataUtils.convertGetPlaneGpsInfo2(g.array());
        assertEquals(-1139000000, gps.AirplaneLon);
        assertEquals(40000, gps.Altitude);
        assertEquals(-15, gps.Velocity);

        SJHyInfo9BBean sticks = LGDataUtils.convertSjGetHyInfo9B(new byte[]{(byte) 200, 60, 127, (byte) 128});
        assertEquals(200, sticks.getThor());
        assertEquals(128, sticks.getRoll());

        HyPointBean home = LGDataUtils.convertHyPointBean(le(new byte[8]).putInt(0, -1139000064).putInt(4, 225000000).array());
        assertEquals(-1139000064f, home.PointGpsLon, 0f);
        assertEquals(225000000f, home.PointGpsLat, 0f);
    }

    @Test
    public void shortOrMissingPayloadGivesZeroBean() {
        assertEquals(0, LGDataUtils.convertGetPlaneSjInfo(new byte[]{5, 5, 5}).AttitudeYaw);
        assertEquals(0, LGDataUtils.convertSjGetHyInfo9C(null).RmoteVol);
        assertEquals(0, LGDataUtils.convertHyPointBean((byte[]) null).PointGpsLon, 0f);
    }
}
