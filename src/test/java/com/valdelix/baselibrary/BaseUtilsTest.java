/*
 * Robolectric tests of the utility classes: hex conversion, big-endian number decoding, emptiness
 * checks, view enabling helpers, folder size and EXIF writing on real temporary files, and
 * point-to-point distance. The two file tests afterwards count this process's open descriptors
 * through openFiles, which reads the link targets under /proc/self/fd and so needs a Linux-style
 * proc file system. TemporaryFolder gives each test its own directory and removes it when the test
 * ends.
 */
package com.valdelix.baselibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.ExifInterface;
import android.view.View;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LocationUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;
import com.valdelix.baselibrary.utils.ViewUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void hexStringsRoundTripInEitherCase() {
        byte[] frame = {0x5A, 0x55, (byte) 0x81, 0x07, (byte) 0xFF, 0x00};
        // Output is upper case with two digits per byte, and parsing accepts lower case, so the
        // frame survives the round trip.
        assertEquals("5A558107FF00", ObjectUtils.bytesToHexString(frame));
        assertArrayEquals(frame, ObjectUtils.hexStringToByte("5a558107ff00"));
        // SJBinUtils' record marker and HackFlyUpgradeUtils' firmware check
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, ObjectUtils.hexStringToByte("12345678"));
        // FA parses to the byte 0xFA, which is above 127 and so held as a negative Java byte.
        assertArrayEquals(new byte[]{(byte) 0xFA, 0x49}, ObjectUtils.hexStringToByte("FA49"));
    }

    @Test(expected = NumberFormatException.class)
    public void hexStringWithANonHexDigitThrows() {
        // One non-hex digit makes parsing throw NumberFormatException instead of returning a
        // partial array.
        ObjectUtils.hexStringToByte("5Z");
    }

    @Test
    public void numbersAreBigEndianWithTheirSign() {
        // a 0x58 frame's length byte above 127 is still a length
        assertEquals(200, ObjectUtils.toInt((byte) 200));
        // telemetry in tenths: a sinking drone reads -1.0 m/s
        assertEquals(-10, ObjectUtils.byte2ToShort2(new byte[]{(byte) 0xFF, (byte) 0xF6}));
        // The first byte is the high one: 0x01 * 256 + 0x2C (44) = 300.
        assertEquals(300, ObjectUtils.byte2ToShort2(new byte[]{0x01, 0x2C}));
        // HisiCommandHelper.sendMode4byte writes 6500 as 00 00 19 64
        assertEquals(6500, ObjectUtils.bytesToInt2(new byte[]{0, 0, 0x19, 0x64}));
        // a 32 GB card (more than an int holds)
        assertEquals(32000000000L, ObjectUtils.bytesToLongBigEndian(new byte[]{0, 0, 0, 0x07, 0x73, 0x59, 0x40, 0x00}));
    }

    @Test
    public void isEmptyCoversStringsListsAndArrays() {
        // Null, an empty string, an empty list and a zero-length array all count as empty.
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
        // The varargs form disables each view and lowers its alpha; the form with the view first
        // and the flag second restores full alpha.
        ViewUtils.setEnabledByAlpha(false, a, b);
        assertFalse(b.isEnabled());
        assertTrue(b.getAlpha() < 1f);
        ViewUtils.setEnabledByAlpha(b, true);
        assertEquals(1f, b.getAlpha(), 0f);
        // Null views are accepted: isVisible returns false for null and gone passes over it.
        assertFalse(ViewUtils.isVisible(null));
        ViewUtils.gone(a, null);
        assertFalse(ViewUtils.isVisible(a));
    }

    /**
     * How many files this process holds open whose path contains the text.
     */
    private static int openFiles(String path) {
        int count = 0;
        // Each entry is a symbolic link to the file that descriptor holds; a descriptor closed
        // between listing and reading throws and is not counted.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                count += Files.readSymbolicLink(fd.toPath()).toString().contains(path) ? 1 : 0;
            } catch (IOException closedMeanwhile) {
                // not open any more
            }
        }
        return count;
    }

    @Test
    public void folderSizeCountsALongVideoWholeUnderADecimalCommaAndClosesItsFiles() throws Exception {
        File folder = temp.newFolder();
        try (RandomAccessFile video = new RandomAccessFile(new File(folder, "flight.mp4"), "rw")) {
            // 3584 MiB is exactly 3.5 GiB (3584 / 1024), which is 3,758,096,384 bytes, more than
            // an int holds; setLength makes the file without writing data.
            video.setLength(3584L * 1024 * 1024); // 3.5 GB, sparse
        }
        Locale locale = Locale.getDefault();
        // The German locale formats 3.5 as "3,5", so the size must still come back as exactly 3.5
        // whatever the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.5, FileUtils.getFileOrFilesSize(folder.getPath(), FileUtils.SIZETYPE_GB), 0);
            assertEquals("files left open", 0, openFiles(folder.getPath()));
        } finally {
            // The default locale is process-wide, so it is restored even when an assert fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void writingExifLeavesNoFileOpen() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        File photo = temp.newFile("photo.jpg");
        // ImageIO writes a real 8x8 JPEG so ExifInterface has a valid file to write into and read
        // back.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        FileUtils.writeExif(photo.getPath(), "Maker", "M1");
        assertEquals("files left open", 0, openFiles(photo.getName()));
        assertEquals("M1", new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_MODEL));
    }

    @Test
    public void distanceIsInMetresLongitudeFirst() {
        // 0.001 degree of latitude is about 111 m
        double d = LocationUtils.getDistance(113.0, 22.5, 113.0, 22.501);
        // 0.001 degree of latitude times about 111.3 km per degree gives 111.3 m, within 0.5 m;
        // latitude is the second and fourth argument.
        assertEquals(111.3, d, 0.5);
        assertEquals(0, LocationUtils.getDistance(113.0, 22.5, 113.0, 22.5), 1e-9);
    }
}
