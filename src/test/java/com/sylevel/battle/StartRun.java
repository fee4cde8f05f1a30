package com.sylevel.battle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.widget.FileUtil;
import app.ui.widget.StorageUtil;

/**
 * The start: {@code mvn test -Dtest=StartRun}. Runs the launcher, follows each activity switch until
 * a screen waits for the user (or the next activity is not in the build yet), and for every screen
 * prints its texts and saves a screenshot to {@code <build dir>/start/}. With {@code -Dstart.agreed=true}
 * it starts as after an earlier run in which the user agreed (the agreement's marker file exists).
 * The screen is a phone's (360x780 dp). The game's server is the in-process StandInServer (GameFixture starts it and points the client at it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartRun {

    @Test
    public void start() throws Exception {
        System.out.println("== stand-in server at " + GameFixture.server.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (Boolean.getBoolean("start.agreed")) {
            // Made before the first activity starts, so the launcher already sees the agreement.
            FileUtil.createFile(StorageUtil.getRootPath(app) + "/base/agreement.tsdb");
        }
        // The properties file sits in the test classes directory; its grandparent is the build
        // directory.
        File dir = new File(new File(StartRun.class.getResource("/robolectric.properties").toURI())
                .getParentFile().getParentFile(), "start");
        for (int n = 1; ; n++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity to resumed and visible, so the decor view is laid out
            // with a size before the screenshot.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the tasks the activity posted while starting, so the shot and the texts include
            // them.
            shadowOf(Looper.getMainLooper()).idle();
            File shot = new File(dir, n + "-" + type.getSimpleName() + ".png");
            screenshot(activity, shot);
            System.out.println("== " + type.getSimpleName() + "  (screenshot " + shot + ")");
            for (String text : texts(activity)) {
                System.out.println("   " + text.replace("\n", "\n   "));
            }
            // A wall-clock wait: replies from background threads need real time to reach the main
            // looper.
            Intent next = awaitNext(activity, 2000);
            if (next == null) {
                System.out.println("== " + type.getSimpleName() + " waits for the user");
                return;
            }
            String name = next.getComponent().getClassName();
            System.out.println("-> " + name);
            try {
                // Stops here rather than failing in buildActivity on a class that cannot be found.
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                System.out.println("== " + name + " is not in the build yet");
                return;
            }
            intent = next;
        }
    }

    /** Idles the main looper until the activity starts another one, or returns null after ms. */
    static Intent awaitNext(Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The deadline is checked after a last idle and lookup, so a start posted just before
            // it is still seen.
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            Thread.sleep(20);
        }
    }

    /** The texts that the screen shows, top to bottom as the views are laid in. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void screenshot(Activity activity, File out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must have a non-zero size here; createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
