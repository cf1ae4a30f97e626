/*
 * Robolectric tests of the log list screen: reaching it from the help page, sharing a log file,
 * opening one after a password, and the delete-all button. Each test writes a log line, builds
 * RCLogListActivity, idles the main looper so the list loads, and reads rows from the RecyclerView
 * content_pv. setUp resets the two static ConfigureInfo flags before every test so one test's
 * change does not carry into the next.
 */
package com.valdelix.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.activity.LookTextActivity;
import com.valdelix.baselibrary.activity.RCLogListActivity;
import com.valdelix.baselibrary.log.LogManager;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.widgets.PasswordDialog;
import com.valdelix.macrochip.sj.gps.pro.activity.AppProblemsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// A plain Application: this layer runs before and without the app class.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RCLogListActivityTest {

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ConfigureInfo.LOG_SHOW_PASSWORD = false;
        ConfigureInfo.LOG_SHOW_DELETE_ALL = true;
    }

    /**
     * Builds and shows the activity, stores it in out[0] for callers that need it later, idles the
     * main looper so pending list loading runs, and returns the list.
     */
    private static RecyclerView open(RCLogListActivity[] out) {
        out[0] = Robolectric.buildActivity(RCLogListActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return out[0].findViewById(R.id.content_pv);
    }

    @Test
    public void quickTapsOnTheHelpPageListTheDayLogThatLogManagerWrote() {
        // One line goes through LogRecordUtils and one through LogManager; the list below must
        // show them as a single file.
        LogRecordUtils.addLog("take off");
        LogManager.getInstance().addDisplayLog("land");
        AppProblemsActivity help = Robolectric.buildActivity(AppProblemsActivity.class).setup().get();
        // Five clicks on content_vp in a row start the log list; the started intent is read from
        // the shadow and used to build the activity.
        for (int i = 0; i < 5; i++) {
            help.findViewById(com.valdelix.macrochip.sj.gps.pro.R.id.content_vp).performClick();
        }
        Intent intent = shadowOf(help).getNextStartedActivity();
        RCLogListActivity activity = Robolectric.buildActivity(RCLogListActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.content_pv);
        // both lines went into one file for today
        assertEquals(1, list.getChildCount());
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString();
        assertEquals(LogManager.getInstance().getFiles()[0].getName(), name);
        // The file name ends with today's date as yyyy-MM-dd followed by .txt.
        assertTrue(name, name.endsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".txt"));

        // a tap shares the file through the app's FileProvider
        list.getChildAt(0).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT; the scheme and authority of
        // its stream URI show which provider serves the file.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.valdelix.macrochip.xmrc.fileProvider", uri.getScheme() + "://" + uri.getAuthority());
    }

    @Test
    public void longPressOpensTheTextOnlyWithTodaysPassword() throws Exception {
        LogRecordUtils.addLog("take off");
        ConfigureInfo.LOG_SHOW_PASSWORD = true;
        RCLogListActivity[] activity = new RCLogListActivity[1];
        RecyclerView list = open(activity);
        // With LOG_SHOW_PASSWORD on, a long press asks for a password before opening the file.
        list.getChildAt(0).performLongClick();

        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_et)).setText("9999");
        dialog.findViewById(R.id.password_ok_btn).performClick();
        // MMdd gives at most 1231, so 9999 never matches and nothing is started.
        assertNull(shadowOf(activity[0]).getNextStartedActivity());

        list.getChildAt(0).performLongClick();
        dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_et)).setText(new SimpleDateFormat("MMdd", Locale.ENGLISH).format(new Date()));
        dialog.findViewById(R.id.password_ok_btn).performClick();
        Intent intent = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(LookTextActivity.class.getName(), intent.getComponent().getClassName());

        LookTextActivity look = Robolectric.buildActivity(LookTextActivity.class, intent).setup().get();
        TextView content = look.findViewById(R.id.content_tv);
        // The text loads off the main thread, so the loop sleeps and idles up to 100 times, about
        // 2 s, until the view has text.
        for (int i = 0; i < 100 && content.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The file's last line ends with the logged message after whatever prefix addLog writes.
        assertTrue(content.getText().toString(), content.getText().toString().endsWith(" take off\n"));
    }

    @Test
    public void deleteAllShowsByFlagAndEmptiesTheList() {
        LogRecordUtils.addLog("take off");
        RecyclerView list = open(new RCLogListActivity[1]);
        // The delete button sits in the list's parent layout, not in a row.
        View deleteBtn = ((View) list.getParent()).findViewById(R.id.delete_btn);
        assertEquals(View.VISIBLE, deleteBtn.getVisibility());
        deleteBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting empties both the adapter and LogManager's file list.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, LogManager.getInstance().getFiles().length);

        // The flag is read when the screen opens, so only a newly built activity hides the button.
        ConfigureInfo.LOG_SHOW_DELETE_ALL = false;
        list = open(new RCLogListActivity[1]);
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.delete_btn).getVisibility());
    }
}
