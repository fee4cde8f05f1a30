package com.sylevel.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.ui.widget.BaseView;
import app.ui.widget.PopupPanel;
import app.ui.widget.TimeUtil;

/** The main game's shell (jobs 11-21): start-up, tabs, daily reset, avatar, bonuses, lock, config, overlay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class MainShellTest {
    private BattleContext game;

    @Before
    public void clearTips() {
        PopupPanel.items.clear();
        PopupPanel.labels.clear();
    }

    @Test
    public void mainScreenShowsPlayerAndTabs() throws Exception {
        enter(save -> { });
        StartRun.screenshot(game, new File("/tmp/m/main.png"));
        for (String t : StartRun.texts(game)) System.out.println("T: " + t);
    }

    // ---- helpers ----

    /** Logs in, creates the role, lets edit change the save, then starts the game as the program does. */
    private void enter(Consumer<JSONObject> edit) throws Exception {
        GameFixture.loggedIn();
        Intent intent = GameFixture.createRole("测试者");
        JSONObject save = saved();
        edit.accept(save);
        ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(save, 0));
        Thread.sleep(300);
        game = Robolectric.buildActivity(BattleContext.class, intent).setup().get();
        activity = game;
        until("start-up requests answered", () -> !StartRun.texts(game).contains("正在连接服务器"));
    }

    /** The save as the file holds it, once the pending background writes are done. */
    private static JSONObject saved() throws Exception {
        Thread.sleep(300);
        ItemUtil.loadSaveData();
        return JsonObjects.parseObject(ItemUtil.resultJson);
    }

    private static String plain(JSONObject save, String key) {
        return SecureStrings.decryptString(JsonObjects.getString(save, key), "");
    }

    /** Lets time pass, on the main looper's clock as for the server and the game's threads, until cond holds. */
    private static android.app.Activity activity;

    private static void until(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                android.view.ViewGroup c = activity.findViewById(android.R.id.content);
                for (int i = 0; i < c.getChildCount(); i++) System.out.println("CHILD " + c.getChildAt(i) + " " + c.getChildAt(i).getVisibility());
                throw new AssertionError("timed out waiting for: " + what + "; tips " + GameFixture.tips()
                        + "; screen " + StartRun.texts(activity));
            }
            Thread.sleep(20);
        }
    }

    private static void tap(BaseView widget) throws InterruptedException {
        Thread.sleep(250); // the widgets take one tap per 240 ms
        assertTrue(widget.getView().performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(BaseView widget) {
        return ((TextView) widget.getView()).getText().toString();
    }

    private static boolean shown(BaseView widget) {
        return widget.getView().isShown();
    }
}
