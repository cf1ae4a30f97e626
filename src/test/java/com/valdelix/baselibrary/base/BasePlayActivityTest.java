/*
 * Checks that BasePlayActivity wraps the layout passed to setContentView in its own mLayout, with
 * an ImageView first, a flash view second and the screen's content third. It then feeds one video
 * frame and takes a photo saved under a temporary SAVE_PATH, and waits for the flash view to fade
 * out and turn invisible.
 */
package com.valdelix.baselibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdelix.baselibrary.R;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.model.MediaPixel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BasePlayActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void screenLayoutGoesOverTheVideoAndAPhotoFlashes() throws Exception {
        // The static path is set before the activity is built so the photo goes to the temporary
        // folder.
        BaseApplication.SAVE_PATH = folder.getRoot().getAbsolutePath();
        ActivityController<BasePlayActivity> controller = Robolectric.buildActivity(BasePlayActivity.class).setup();
        BasePlayActivity activity = controller.get();
        activity.setContentView(R.layout.activity_look_text);

        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity.mLayout, layout);
        assertEquals(3, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof ImageView);
        assertSame(activity.contentView, layout.getChildAt(2));

        View flash = layout.getChildAt(1);
        // A frame is fed first so the photograph has an image to save.
        activity.onUpdateFrame(4, 2, new byte[12]);
        FunctionHelper.photograph(MediaPixel.setCustom(8, 4), null);
        // The fade runs over time, so the loop sleeps and idles up to 100 times, about 2 s, until
        // alpha reaches zero.
        for (int i = 0; i < 100 && flash.getAlpha() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // flashed white and faded out
        assertEquals(0f, flash.getAlpha(), 0);
        assertEquals(View.INVISIBLE, flash.getVisibility());
        // Destroying the activity ends it before the temporary folder is removed.
        controller.destroy();
    }
}
