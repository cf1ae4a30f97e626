/*
 * Drives the support screens under Robolectric with a plain Application, not the manifest's. Each
 * test taps a button, reads the Intent that the tap started, and builds the next screen from that
 * Intent. The flows are support hub to PDF viewer, hub to tutorial list to network player, the
 * guide video, and the quick-start pager. The static SJBaseApplication.DRONE_TYPE is shared
 * between tests and chooses per-model content, so tearDown puts it back to -1 after every test.
 */
package com.valdelix.macrochip.sj.gps.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.sj.baselibrary.base.SJBaseApplication;
import com.sj.baselibrary.view.VerticalViewPager;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.gps.pro.DroneHelper;
import com.valdelix.macrochip.sj.gps.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportScreensTest {

    @After
    public void tearDown() {
        // The field is static and outlives each activity, so without this reset a model chosen by
        // one test would carry into the next.
        SJBaseApplication.DRONE_TYPE = -1;
    }

    /** Taps a view and lets the debouncing listener re-arm; returns the screen the tap started. */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the tap started nothing, which the type-5 row check relies on.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Class names are compared because the Intent carries only the component's name; a null
        // Intent fails here with NullPointerException rather than an assertion message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void supportHubOpensTheManualOnTheBundledPdfAndTheProblemPages() {
        SupportItemActivity hub = Robolectric.buildActivity(SupportItemActivity.class).setup().get();
        assertOpens(AppProblemsActivity.class, tap(hub, R.id.problems_btn));
        Intent manual = tap(hub, R.id.manual_btn);
        assertOpens(PdfShowActivity.class, manual);

        ActivityController<PdfShowActivity> controller = Robolectric.buildActivity(PdfShowActivity.class, manual);
        List<Integer> loaded = new ArrayList<>();
        List<String> pages = new ArrayList<>();
        // The listeners are fields set on the not-yet-created activity, so they are in place
        // before setup loads the PDF; set after setup, the load and first-page events would
        // already be gone.
        controller.get().onLoadCompleteListener = loaded::add;
        controller.get().onPageChangeListener = (page, count) -> pages.add(page + "/" + count);
        controller.setup();
        // the placeholder manual has three pages; the viewer opens on the first
        assertEquals(List.of(3), loaded);
        // Page indices start at zero, so the first of three pages is reported as "0/3".
        assertEquals(List.of("0/3"), pages);
    }

    @Test
    public void tutorialRowsPlayTheirVideoThroughTheProxyAndSkipMissingClips() throws Exception {
        // Type 0 selects the clip list whose first row resolves to f11_4k_pro/unboxing_en.mp4
        // under stubs/web, the file whose length is checked below.
        SJBaseApplication.DRONE_TYPE = 0;
        SupportItemActivity hub = Robolectric.buildActivity(SupportItemActivity.class).setup().get();
        Intent teach = tap(hub, R.id.teach_btn);
        assertOpens(TeachVideoActivity.class, teach);
        TeachVideoActivity videos = Robolectric.buildActivity(TeachVideoActivity.class, teach).setup().get();
        Intent play = tap(videos, R.id.text1_tv);
        assertOpens(NetworkVideoPlayActivity.class, play);

        // the player reaches the video host only through the JVM's proxy setting: the web stand-in, over https
        String proxyPort = System.getProperty("https.proxyPort");
        try (WebStandIn web = new WebStandIn(new File("stubs/web"), 0)) {
            // The port is read back from WebStandIn rather than fixed, and it is written before
            // the player is built so the player's first request already uses it.
            System.setProperty("https.proxyPort", String.valueOf(web.getPort()));
            NetworkVideoPlayActivity player = Robolectric.buildActivity(NetworkVideoPlayActivity.class, play).setup().get();
            TextView state = player.findViewById(R.id.video_player);
            DroneHelper.await("played", () -> !state.getText().toString().contains("loading"));
            long clip = new File("stubs/web/drone_guide/-/raw/main/f11_4k_pro/unboxing_en.mp4").length();
            // The expected text is the clip's file name, a newline, then "played" and the byte
            // count, which must equal the file's length on disk.
            assertEquals("unboxing_en.mp4\nplayed " + clip + " bytes", state.getText().toString());
        } finally {
            // Kept in finally so that a failed assertion still returns the JVM-wide property to
            // its earlier value.
            System.setProperty("https.proxyPort", proxyPort);
        }

        // type 5 has no English clips: the row opens nothing
        SJBaseApplication.DRONE_TYPE = 5;
        // The same TeachVideoActivity built under type 0 is reused, so the row reads DRONE_TYPE
        // when tapped, not when the screen was created.
        assertNull(tap(videos, R.id.text2_tv));
    }

    @Test
    public void guideVideoPlaysItsRawVideo() {
        Application app = RuntimeEnvironment.getApplication();
        // play is static and starts the screen from the application context, so the started Intent
        // is taken from the application's shadow, not from an activity's.
        GuideVideoActivity.play(app, R.raw.guide_video);
        Intent intent = shadowOf(app).getNextStartedActivity();
        GuideVideoActivity guide = Robolectric.buildActivity(GuideVideoActivity.class, intent).setup().get();
        VideoView video = guide.findViewById(R.id.video_view);
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.guide_video, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        guide.findViewById(R.id.close_btn).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void quickStartScrollButtonStepsDownAndReturnsToTheFirstPageFromTheLast() {
        SJBaseApplication.DRONE_TYPE = 3;
        QuickStartActivity guide = Robolectric.buildActivity(QuickStartActivity.class).setup().visible().get();
        VerticalViewPager pager = guide.findViewById(R.id.image_vp);
        CustomButton scroll = guide.findViewById(R.id.scroll_btn);
        // Type 3 gives 24 pages, indices 0 to 23.
        assertEquals(24, pager.getAdapter().getCount());
        scroll.performClick();
        assertEquals(1, pager.getCurrentItem());
        // Jumping to the last index, 23, sets the button's tag to 1, so the next click goes back
        // to page 0 and resets the tag to 0 instead of stepping down.
        pager.setCurrentItem(23, false);
        assertEquals(1, scroll.getTag());
        scroll.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, scroll.getTag());
    }
}
