/*
 * Opens ControlHyActivity under MyApplication and follows two of its buttons to the screens they
 * start. Setup first sets the save path the welcome screen would set. Teardown destroys the
 * activity and also stops the application's stream and releases FrameCacheManager, since those
 * outlive the activity. Every click idles the main looper, so the fragment transaction or started
 * activity is in place before the test looks for it. Started activities are read from the
 * activity's shadow.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.photoalbum.activity.MediaActivity;
import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.macrochip.sj.gps.pro.R;
import com.valdelix.macrochip.sj.gps.pro.app.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The side screens the control screen opens under the manifest's application: the support hub
 * from the settings' General tab, and the album on the folder the welcome screen chose.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlScreenLinksTest {

    private ActivityController<ControlHyActivity> controller;
    private ControlHyActivity control;

    @Before
    public void setUp() {
        // as the welcome screen does before it opens the control screen
        MyApplication.getInstance().initMainSaveFilePath();
        // visible() attaches and shows the activity's window, so its views take clicks as on a
        // shown screen.
        controller = Robolectric.buildActivity(ControlHyActivity.class).setup().visible();
        control = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The stream and the frame cache belong to the application, not the activity, so they are
        // stopped here for the next test.
        SJBaseApplication.getInstance().stopStream();
        FrameCacheManager.getInstance().release();
    }

    /**
     * Idling after the click runs the work it posted before the next lookup.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsGeneralTabOpensTheSupportHub() {
        click(control.findViewById(R.id.more));
        // The settings dialog fragment is found by its tag "setting"; the earlier idle has
        // committed it, so its view exists.
        View settings = ((DialogFragment) control.getSupportFragmentManager().findFragmentByTag("setting")).getView();
        click(settings.findViewById(R.id.more_btn));
        click(settings.findViewById(R.id.layout_guide));
        assertEquals(SupportItemActivity.class.getName(), shadowOf(control).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumButtonOpensTheAlbumOnTheSaveFolder() throws Exception {
        // One file with the Video_ prefix in SAVE_PATH, so the album should list exactly one
        // entry.
        File video = new File(MyApplication.SAVE_PATH, "Video_20240101_120500.mp4");
        video.createNewFile();
        click(control.findViewById(R.id.album_btn));
        Intent album = shadowOf(control).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), album.getComponent().getClassName());

        // what it lists and how it opens a file: MediaActivityTest
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, album).setup().get();
        // The album is built from the intent the control screen started, so it reads the folder
        // that intent carries.
        ListView list = media.findViewById(com.photoalbum.R.id.media_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(video, list.getAdapter().getItem(0));
    }
}
