package com.valdelix.macrochip.sj.gps.pro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.DroneStandIn;
import standin.WebStandIn;

/**
 * Not a test (no *Test name, so surefire runs it only when named): the app's start from the command
 * line, {@code mvn -q test -Dtest=ShowApp [-Dclicks=id,id...] [-Dstart=Activity] [-Dpng=file]}.
 * It starts the drone and web stand-ins, then MyApplication and the manifest's launcher activity
 * (or the named one) under Robolectric, with the manifest's permissions granted as a user would.
 * It clicks the named views in order, each looked up in the newest window first, so it follows the
 * activities, dialogs and popups that open, prints each screen and saves a PNG of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class ShowApp {

    private static DroneStandIn drone;
    private static WebStandIn web;
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        drone = new DroneStandIn();
        // as in the tests: the app's TCP split (hidden strings) takes every chunk for SJ, which
        // would switch the HACK_FLY control screen to SJ's control thread
        drone.tcpQuiet = true;
        web = new WebStandIn(new File(System.getProperty("web.root", "stubs/web")), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(web.getPort()));
    }

    @AfterClass
    public static void stopStandIns() {
        drone.close();
        web.close();
    }

    @Test
    public void show() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        String start = System.getProperty("start", "");
        for (ActivityInfo activity : info.activities) {
            if (!start.isEmpty() && (activity.name.equals(start) || activity.name.endsWith("." + start))) {
                intent = new Intent().setClassName(app, activity.name);
            }
        }
        open(intent);
        print();
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            // a list's row as list_id@row
            String[] click = id.trim().split("@");
            View view = find(app.getResources().getIdentifier(click[0], "id", app.getPackageName()));
            assertNotNull("no view '" + id + "' shown", view);
            System.out.println("\n>>> click " + id.trim());
            if (click.length > 1) {
                ((AdapterView<?>) view).performItemClick(null, Integer.parseInt(click[1]), 0);
            } else {
                view.performClick();
            }
            settle();
            for (ActivityController<?> controller : activities) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(next);
                } else {
                    System.out.println("(started outside the app: " + next + ")");
                }
            }
            print();
        }
        String png = System.getProperty("png", "target/screen.png");
        System.out.println("\nPNG written: " + writePng(new File(png)).getAbsolutePath());
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activities.add(Robolectric.buildActivity(type, intent).setup().visible());
        settle();
    }

    /**
     * Lets the link, the stand-ins and the main looper run for two seconds.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The windows shown (activities, dialogs, popups), oldest first.
     */
    private static List<View> windows() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View view : views) {
            if (view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE) {
                shown.add(view);
            }
        }
        return shown;
    }

    private static View find(int id) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static void print() {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        System.out.println("=== " + ((WindowManager.LayoutParams) top.getLayoutParams()).getTitle()
                + " (" + top.getWidth() + "x" + top.getHeight() + " px)");
        dump(top, "");
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                // an id made in code
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Draws the windows shown, each at its place on the screen, into a PNG.
     */
    private static File writePng(File file) throws Exception {
        List<View> windows = windows();
        View bottom = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] at = new int[2];
        for (View window : windows) {
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
