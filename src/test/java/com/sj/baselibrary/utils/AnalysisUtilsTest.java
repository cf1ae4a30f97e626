package com.sj.baselibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.listeners.AnalysisListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The frame rules of the three downlinks: checksums, lengths, ids to listener types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalysisUtilsTest {

    private final List<Object> received = new ArrayList<>();
    private final AnalysisListener listener = (type, data) -> {
        received.add(type);
        received.add(data);
    };

    /**
     * head, then the xor of everything after the first xorFrom bytes.
     */
    private static byte[] frame(int xorFrom, int[] head, byte... payload) {
        byte[] frame = new byte[head.length + payload.length + 1];
        for (int i = 0; i < head.length; i++) {
            frame[i] = (byte) head[i];
        }
        System.arraycopy(payload, 0, frame, head.length, payload.length);
        for (int i = xorFrom; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        return frame;
    }

    private static byte[] hy(int id, byte... payload) {
        return frame(1, new int[]{0x58, id, payload.length}, payload);
    }

    private static byte[] sj(int cmd, byte... payload) {
        return frame(2, new int[]{0x5A, 0x55, payload.length + 1, cmd}, payload);
    }

    private static byte[] text(String fields) {
        return fields.replace('_', '\0').getBytes(StandardCharsets.US_ASCII);
    }

    private List<Object> delivered() {
        shadowOf(Looper.getMainLooper()).idle();
        return received;
    }

    @Test
    public void hackFlyFramesAreCheckedThenDeliveredByIdOnTheMainThread() {
        AnalysisUtils.hackFly(listener, hy(0x8B, (byte) 1, (byte) 2));
        assertTrue(received.isEmpty());
        assertEquals(Arrays.asList(3001), delivered().subList(0, 1));
        assertArrayEquals(new byte[]{1, 2}, (byte[]) received.get(1));
        received.clear();

        byte[] badCheck = hy(0x9C, (byte) 1);
        badCheck[badCheck.length - 1] ^= 0x40;
        AnalysisUtils.hackFly(listener, badCheck);
        AnalysisUtils.hackFly(listener, Arrays.copyOf(hy(0x9D, (byte) 1), 6));
        AnalysisUtils.hackFly(listener, hy(0x84));
        AnalysisUtils.hackFly(listener, hy(0x77, (byte) 1));
        AnalysisUtils.hackFly(null, hy(0x8B, (byte) 1));
        assertTrue(delivered().isEmpty());

        AnalysisUtils.hackFly(listener, hy(0x84, (byte) 4));
        AnalysisUtils.hackFly(listener, hy(0x0C, new byte[8]));
        assertEquals(Arrays.asList(3004, 3009), Arrays.asList(delivered().get(0), received.get(2)));
    }

    @Test
    public void settingsReplyCarriesTheDroneIdentity() {
        SJBaseApplication.lgDroneType = "";
        AnalysisUtils.hackFly(listener, hy(0x8A, (byte) 0, (byte) 1));
        assertEquals("", SJBaseApplication.lgDroneType);

        AnalysisUtils.hackFly(listener, hy(0x8A, text("BH-ST-ID0101009.018.A683XMM9MAFX"
                + "001.000.0001UAV7________")));
        assertEquals(Arrays.asList(3005, 3005), Arrays.asList(delivered().get(0), received.get(2)));
        assertEquals("BH-ST-ID0101", SJBaseApplication.hyDroneInfo);
        assertEquals("009.018.A683", SJBaseApplication.hyDroneVersion);
        assertEquals("XMM9MAFX", SJBaseApplication.lgDroneType);
        assertEquals("001.000.0001", SJBaseApplication.hyRcVersion);
        assertEquals("UAV7", SJBaseApplication.hyDroneID);
        // static: a later test's drone has told no version yet (the upgrade compares with it)
        SJBaseApplication.hyDroneVersion = null;
    }

    @Test
    public void sjFramesAreCheckedThenDeliveredOrKeptAsIdentity() {
        byte[] gps = sj(0x34, new byte[8]);
        assertTrue(AnalysisUtils.sjCheck(gps));
        byte[] badCheck = gps.clone();
        badCheck[5] = 1;
        byte[] badHeader = gps.clone();
        badHeader[1] = 0x56;
        assertFalse(AnalysisUtils.sjCheck(badCheck));
        assertFalse(AnalysisUtils.sjCheck(badHeader));
        assertFalse(AnalysisUtils.sjCheck(Arrays.copyOf(gps, gps.length + 1)));

        AnalysisUtils.sjrc(listener, sj(0x34, new byte[7]));
        AnalysisUtils.sjrc(listener, sj(0x04, text("\u0001SJ-FC_______001.002.003_SJ0000000001")));
        assertTrue(delivered().isEmpty());
        assertTrue(SJBaseApplication.supportLockFunction);
        assertEquals("SJ-FC", SJBaseApplication.sjDroneInfo);
        assertEquals("001.002.003", SJBaseApplication.sjDroneVersion);
        assertEquals("SJ0000000001", SJBaseApplication.sjDroneID);

        AnalysisUtils.sjrc(listener, gps);
        AnalysisUtils.sjrc(listener, sj(0x37, (byte) 1, (byte) 0, (byte) 2, (byte) 0, (byte) 0, (byte) 4));
        assertEquals(Arrays.asList(4034, 4037), Arrays.asList(delivered().get(0), received.get(2)));
    }

    @Test
    public void gimbalStrengthsGoWholeOtherRepliesAsPayload() {
        byte[] strengths = {(byte) 0xFF, 0x53, 0x54, 0x53, 2, 36, -48, (byte) 149, -56};
        AnalysisUtils.ptz(listener, strengths);
        AnalysisUtils.ptz(listener, new byte[]{(byte) 0xFF, 0x53, 0x54, 0x4A, 11});
        AnalysisUtils.ptz(listener, new byte[]{(byte) 0xFF, 0x53, 0x54, 0x22, 1, 'p', 'w'});
        assertEquals(Arrays.asList(6044, strengths, 6043), delivered().subList(0, 3));
        assertArrayEquals(new byte[]{11}, (byte[]) received.get(3));
        assertEquals(4, received.size());
        assertEquals("pw", SJBaseApplication.wifiPassword);
    }
}
