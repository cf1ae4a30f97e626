/*
 * Each test except the decoder one first calls connect, which has the DroneHelper rule link the
 * application to a DroneStandIn and returns MyApplication's singleton. Results are read back from
 * static state in ConfigureInfo, Setting, PlayInfo and FrameCacheManager, and from files the app
 * writes. Because the stream and the frame cache are process-wide, stop ends the stream and
 * releases the cache after every test.
 */
package com.valdelix.macrochip.sj.gps.pro.app;

import static com.valdelix.macrochip.sj.gps.pro.DroneHelper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.VideoView;

import com.photoalbum.entity.Setting;
import com.photoalbum.usb.UsbAlbumManager;
import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.music.MusicUtils;
import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.connect.image.RemoteImageHelper;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.DroneStandIn;

/**
 * The manifest's application against the drone stand-in: start-up, binary traffic log,
 * album set-up and release, decoder and frame cache per device.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * The rule owns the link's set-up and tear-down around each test; connect only asks it for the
     * drone.
     */
    @Rule
    public final DroneHelper link = new DroneHelper();
    private DroneStandIn drone;

    @BeforeClass
    public static void choosePorts() throws IOException {
        DroneHelper.choosePorts();
    }

    @After
    public void stop() {
        SJBaseApplication.getInstance().stopStream();
        FrameCacheManager.getInstance().release();
    }

    private MyApplication connect() throws Exception {
        drone = link.connect();
        return MyApplication.getInstance();
    }

    @Test
    public void startUpSetsTheAppUpCopiesTheMusicAndConnects() throws Exception {
        MyApplication app = connect();
        // The manifest's application is also the base class's singleton.
        assertSame(app, SJBaseApplication.getInstance());
        // 2000 ms is the same delay the album test advances the looper by before it checks the
        // release.
        assertEquals(2000, ConfigureInfo.exitAppDelayed);
        assertTrue(ConfigureInfo.LOG_SHOW_PASSWORD && ConfigureInfo.USB_TRANSPORT);
        assertFalse(ConfigureInfo.LOG_SHOW_DELETE_ALL);
        assertEquals(RemoteImageHelper.SaveType.LOCAL_REMOTE, ConfigureInfo.IMAGE_SAVE_TYPE);
        assertEquals(0, SJBaseApplication.DRONE_TYPE);

        // The ten tracks SelectMusicView names; a lost one is copied again, the others are kept.
        File musicDir = MusicUtils.getMusicDir(app);
        String[] music = musicDir.list();
        // Sorted because File.list promises no order.
        Arrays.sort(music);
        assertEquals(Arrays.asList("动感.m4a", "史诗.m4a", "回忆.m4a", "振奋.m4a", "日落.m4a", "时尚.m4a",
                "爱恋.m4a", "积极.m4a", "运动.m4a", "震撼.m4a"), Arrays.asList(music));
        File love = new File(musicDir, "爱恋.m4a");
        File epic = new File(musicDir, "史诗.m4a");
        // One track is deleted and another is stamped with time 1000. After initMusicFile the
        // deleted track is back with content and the stamped one keeps its time, which shows that
        // existing files are left alone.
        assertTrue(love.delete() && epic.setLastModified(1000));
        MusicUtils.initMusicFile(app);
        assertTrue(love.length() > 44);
        assertEquals(1000, epic.lastModified());
    }

    @Test
    public void binaryLogRecordsEachSentFrameWithMarkerAndTime() throws Exception {
        MyApplication app = connect();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The log sits under log_bin in the external cache and is named
        // brand_appname_yyyy-MM-dd.bin, using the current day.
        File log = new File(new File(app.getExternalCacheDir(), "log_bin"),
                Build.BRAND + "_" + AppUtils.getAppName() + "_" + day + ".bin");
        await("log opened", log::exists);
        long start = log.length();

        // Sent until the log, opened on the link's thread, takes one.
        await("frame logged", () -> {
            SJBaseApplication.getHyDroneInfo();
            return log.length() > start;
        });
        // Only the bytes appended after the length recorded earlier form the new record.
        byte[] bytes = Files.readAllBytes(log.toPath());
        byte[] record = Arrays.copyOfRange(bytes, (int) start, bytes.length);
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, Arrays.copyOf(record, 4));
        // Bytes 4 to 7 are a little-endian count of seconds. The top byte is widened to long
        // before shifting so that values above 0x7FFFFFFF stay positive, and the count must be
        // within 5 seconds of now.
        long seconds = (record[4] & 0xFF) | (record[5] & 0xFF) << 8 | (record[6] & 0xFF) << 16 | (long) (record[7] & 0xFF) << 24;
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 5);
        // The sent frame starts at byte 8, and its first three bytes are compared.
        assertArrayEquals(new byte[]{0x68, 0x0A, 0x0F}, Arrays.copyOfRange(record, 8, 11));
    }

    @Test
    public void albumIsSetUpOnConnectPlaysVideosAndIsReleasedOnExit() throws Exception {
        MyApplication app = connect();
        // Setting's mp4 player becomes VideoPlayFilterActivity once the album is set up, which may
        // happen after connect returns.
        await("album set up", () -> Setting.getInstance().getMp4() == VideoPlayFilterActivity.class);

        // The file need not exist; only the URI handed to the VideoView is checked.
        File video = new File(app.getFilesDir(), "VID_1.mp4");
        Intent intent = new Intent(app, Setting.getInstance().getMp4()).setData(Uri.fromFile(video));
        ActivityController<? extends android.app.Activity> player = Robolectric.buildActivity(Setting.getInstance().getMp4(), intent).setup();
        VideoView videoView = player.get().findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());

        // Held before the player is destroyed so that a replacement instance can be told apart.
        UsbAlbumManager album = UsbAlbumManager.getInstance();
        player.pause().stop().destroy();
        // Advancing by exactly exitAppDelayed, 2000 ms, reaches the delayed release; afterwards
        // getInstance returns a new manager.
        shadowOf(Looper.getMainLooper()).idleFor(ConfigureInfo.exitAppDelayed, TimeUnit.MILLISECONDS);
        assertNotSame(album, UsbAlbumManager.getInstance());
    }

    @Test
    public void decoderAndFrameCacheFollowTheDevice() throws Exception {
        MyApplication app = MyApplication.getInstance();
        ShadowBuild.setManufacturer("realme");
        // setDecodeType returns true when the manufacturer is realme and false when it is Google.
        assertTrue(app.setDecodeType());
        ShadowBuild.setManufacturer("Google");
        assertFalse(app.setDecodeType());

        PlayInfo.deviceType = "";
        PlayInfo.deviceId = 59;
        app.setCacheFrameInfo();
        assertEquals(4, FrameCacheManager.CACHE_FRAME_SIZE);
        assertEquals(66666L, FrameCacheManager.FRAME_INTERVAL_TIME);
        // Device 1 with an empty type turns frame caching off.
        PlayInfo.deviceId = 1;
        app.setCacheFrameInfo();
        assertFalse(FrameCacheManager.getInstance().isCacheFrameEnable());
        PlayInfo.deviceType = PlayInfo.TYPE_HISI;
        PlayInfo.frameRate = 20;
        // With the HISI type and frameRate 20, the cache holds 5 frames and the expected interval
        // is 50000, that is 1,000,000 / 20.
        app.setCacheFrameInfo();
        assertEquals(5, FrameCacheManager.CACHE_FRAME_SIZE);
        assertEquals(50000L, FrameCacheManager.FRAME_INTERVAL_TIME);

        // Seven frames from one reused decoder buffer: the cache keeps copies of the newest five
        // and sends them on in order.
        byte[] buffer = new byte[6];
        for (byte i = 0; i < 7; i++) {
            buffer[0] = i;
            // Only byte 0 of the shared buffer changes, from 0 to 6. If the cache kept the array
            // itself, all five frames would read 6, so the expected 2 to 6 shows it stores copies.
            FrameCacheManager.getInstance().onUpdateFrame(2, 2, buffer);
        }
        List<Byte> shown = new CopyOnWriteArrayList<>();
        // The listener is set after all seven frames are in, so 0 and 1 have already been dropped
        // to keep five. The list may be added to from another thread while the test reads it.
        FrameCacheManager.getInstance().setOnUpdateFrameListener((width, height, yuv) -> shown.add(yuv[0]));
        await("frames paced out", () -> shown.size() == 5);
        assertEquals(Arrays.asList((byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6), shown);
    }
}
