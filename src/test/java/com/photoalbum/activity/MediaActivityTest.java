/*
 * Checks the album screen against a temporary folder. The first test fills the folder with a real
 * JPEG, an empty MP4, a text file and a directory named like a photo, then opens MediaActivity
 * through its intent factory. It checks three things: the list holds only the two media files with
 * the newer first, a tapped video starts the player class that Setting names with the file's URI,
 * and a tapped photo opens an overlay that back hides without finishing the activity. The second
 * test opens a folder that does not exist and expects an empty list with its empty text shown.
 */
package com.photoalbum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.photoalbum.R;
import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A plain Application replaces the manifest's application class, so no app-wide startup runs under
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaActivityTest {

    /**
     * Gives each test a fresh directory, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs the app
    public void theAlbumListsThePhotosAndVideosOfItsFolder() throws Exception {
        // The photo holds real JPEG bytes from a 64 by 36 bitmap, so it decodes if the screen
        // loads it.
        File photo = folder.newFile("IMG_20240101_120000.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The modification times set the list order: the video at 2,000,000 ms is newer than the
        // photo at 1,000,000 ms, so the video is item 0 and the photo item 1.
        photo.setLastModified(1_000_000L);
        File video = folder.newFile("Video_20240101_120500.mp4");
        video.setLastModified(2_000_000L);
        // Neither the text file nor the directory whose name ends in .jpg may be listed, which the
        // count of 2 checks.
        folder.newFile("notes.txt");
        folder.newFolder("thumbs.jpg");

        // ControlHyActivity's album button opens it on SAVE_PATH
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.intent(RuntimeEnvironment.getApplication(), folder.getRoot().getPath())).setup().get();
        ListView list = activity.findViewById(R.id.media_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(video, list.getAdapter().getItem(0));
        assertEquals(photo, list.getAdapter().getItem(1));

        // a video goes to the player the album's Setting names (SJBaseApplication.initDeviceConfig),
        // with the file as its data
        Setting.getInstance().mp4(VideoPlayFilterActivity.class);
        list.performItemClick(null, 0, 0);
        // Robolectric records started intents instead of launching them, so the test can read the
        // player's component and data.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayFilterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.fromFile(video), started.getData());

        // a photo opens over the list; back closes it and leaves the album open
        list.performItemClick(null, 1, 1);
        View photoIv = activity.findViewById(R.id.media_photo_iv);
        assertEquals(View.VISIBLE, photoIv.getVisibility());
        // Back with the overlay showing only hides it; the activity must stay open.
        activity.onBackPressed();
        assertEquals(View.GONE, photoIv.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aMissingFolderShowsTheEmptyText() {
        // A child path that was never created stands for a missing folder.
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.intent(RuntimeEnvironment.getApplication(), new File(folder.getRoot(), "none").getPath())).setup().get();
        ListView list = activity.findViewById(R.id.media_list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_empty_tv).getVisibility());
    }
}
