/*
 * Stand-in for the device's video encoder and android.media.MediaMuxer, neither of which runs
 * under the Robolectric host. VideoManager hands it each recorded frame already compressed as a
 * JPEG; it writes them as the samples of one MP4 video track (Motion JPEG, sample entry 'jpeg'),
 * one sample per frame at a fixed frame rate. Players such as ffmpeg and VLC play the file.
 */
package com.valdelix.baselibrary.egl.manager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

class MjpegMp4Writer {
    /**
     * ftyp (24 bytes), then the mdat header with a 64-bit size (16 bytes).
     */
    private static final int MDAT_START = 24;

    private final RandomAccessFile file;
    private final int fps;
    private final List<Integer> sizes = new ArrayList<>();
    private final List<Long> offsets = new ArrayList<>();
    private int width;
    private int height;

    MjpegMp4Writer(String path, int fps) throws IOException {
        this.fps = fps;
        file = new RandomAccessFile(path, "rw");
        file.setLength(0);
        file.write(box("ftyp", fields("isom", 0x200, "isom", "mp41")));
        file.write(fields(1, "mdat", 0L));
    }

    /**
     * The first sample's size is the track's size.
     */
    void writeSample(byte[] jpeg, int width, int height) throws IOException {
        if (sizes.isEmpty()) {
            this.width = width;
            this.height = height;
        }
        offsets.add(file.getFilePointer());
        sizes.add(jpeg.length);
        file.write(jpeg);
    }

    /**
     * Writes the index and closes the file; returns the number of samples.
     */
    int finish() throws IOException {
        long end = file.getFilePointer();
        file.seek(MDAT_START + 8);
        file.writeLong(end - MDAT_START);
        file.seek(end);
        file.write(moov());
        file.close();
        return sizes.size();
    }

    private byte[] moov() throws IOException {
        int count = sizes.size();
        int durationMs = (int) (count * 1000L / fps);
        byte[] matrix = fields(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] mvhd = box("mvhd", fields(0, 0, 0, 1000, durationMs, 0x10000, (short) 0x100, (short) 0, 0, 0),
                matrix, new byte[24], fields(2));
        byte[] tkhd = box("tkhd", fields(3, 0, 0, 1, 0, durationMs, 0, 0, 0, 0), matrix, fields(width << 16, height << 16));
        // timescale fps, so each sample lasts 1
        byte[] mdhd = box("mdhd", fields(0, 0, 0, fps, count, (short) 0x55C4, (short) 0));
        byte[] hdlr = box("hdlr", fields(0, 0, "vide", 0, 0, 0, "VideoHandler\0"));
        byte[] jpeg = box("jpeg", fields(0, (short) 0, (short) 1, 0, 0, 0, 0, (short) width, (short) height,
                0x480000, 0x480000, 0, (short) 1), new byte[32], fields((short) 24, (short) -1));
        ByteArrayOutputStream stsz = new ByteArrayOutputStream();
        stsz.write(fields(0, 0, count));
        ByteArrayOutputStream co64 = new ByteArrayOutputStream();
        co64.write(fields(0, count));
        for (int i = 0; i < count; i++) {
            stsz.write(fields(sizes.get(i)));
            co64.write(fields(offsets.get(i)));
        }
        byte[] stbl = box("stbl", box("stsd", fields(0, 1), jpeg), box("stts", fields(0, 1, count, 1)),
                box("stsc", fields(0, 1, 1, 1, 1)), box("stsz", stsz.toByteArray()), box("co64", co64.toByteArray()));
        byte[] dinf = box("dinf", box("dref", fields(0, 1), box("url ", fields(1))));
        byte[] minf = box("minf", box("vmhd", fields(1, 0, 0)), dinf, stbl);
        return box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(size);
        bytes.write(fields(size, type));
        for (byte[] part : parts) {
            bytes.write(part);
        }
        return bytes.toByteArray();
    }

    /**
     * Big-endian: an Integer as 4 bytes, a Short as 2, a Long as 8, a String as its ASCII bytes.
     */
    private static byte[] fields(Object... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object value : values) {
            if (value instanceof Long) {
                out.writeLong((Long) value);
            } else if (value instanceof Short) {
                out.writeShort((Short) value);
            } else if (value instanceof String) {
                out.writeBytes((String) value);
            } else {
                out.writeInt((Integer) value);
            }
        }
        return bytes.toByteArray();
    }
}
