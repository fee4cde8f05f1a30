package com.sylevel.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ui.widget.BaseView;
import app.ui.widget.ClickImageView;
import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.FileUtil;
import app.ui.widget.PopupPanel;
import app.util.PeriodicTimer;
import app.ui.widget.TextPopupContent;
import app.ui.widget.StorageUtil;
import app.ui.widget.TimeUtil;

/**
 * Test fixture: the StandInServer (started once; {@code battle.server} points the client at it) and
 * the device state that a successful login leaves (LoginActivity's type=login reply handler).
 */
public final class GameFixture {
    public static final String USER = "tester01";
    public static final String PASS = "pass1234";
    public static final String ZONE = StandInServer.ZONES[0];
    public static final StandInServer server;

    static {
        try {
            // Port 0 lets the system pick a free port, so test runs do not collide.
            server = StandInServer.start(0);
        } catch (Exception e) {
            // A static initialiser cannot throw checked exceptions; after this error the class
            // cannot be used.
            throw new ExceptionInInitializerError(e);
        }
        // This must be set before any client code reads battle.server, which is why it sits in the
        // static block.
        System.setProperty("battle.server", server.baseUrl());
    }

    private GameFixture() {
    }

    /** GET on the stand-in server, as the client sends it; returns the reply text. */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream();
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /** The account registered at the server with a bound TapTap id; returns the type=login reply. */
    public static JSONObject registerAccount() throws Exception {
        // NO_WRAP keeps the encoded id on one line, with no line break inside the query.
        String tapid = Base64.encodeToString("openid-tester01".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        get("login/user?type=alogin&user=" + USER + "&pass=" + PASS);
        get("login/user?type=bindtap&user=" + USER + "&tapid=" + tapid);
        return new JSONObject(get("login/user?type=login&user=" + USER + "&pass=" + PASS));
    }

    /**
     * Leaves what a successful login leaves: the encrypted account file, the chosen zone file, and
     * the save with 登录时间戳 and 游戏加载次数=0. ItemUtil's paths and login fields are then set.
     */
    public static void loggedIn() throws Exception {
        JSONObject reply = registerAccount();
        String base = StorageUtil.getBaseDirectory(RuntimeEnvironment.getApplication()) + "/base/";
        JSONObject account = new JSONObject().put("user", USER).put("pass", PASS)
                .put("ip", reply.get("ip").toString()).put("key", reply.get("key").toString())
                .put("time", reply.get("time").toString()).put("tapid", reply.get("tapid").toString());
        FileUtil.writeText(base + "yunbase/login.tsdb", SecureStrings.encryptString(JsonObjects.toJsonString(account, 0), ""));
        FileUtil.writeText(base + "server/login.tsdb", SecureStrings.encryptString(ZONE, ""));

        // Earlier writes must finish first, or they could land after this load and overwrite it.
        awaitSaves();
        ItemUtil.initGamePaths(Robolectric.buildActivity(LoginActivity.class).get());
        ItemUtil.loadSaveData();
        JSONObject save = JsonObjects.parseObject(ItemUtil.resultJson);
        JsonObjects.setValue(save, "登录时间戳", TimeUtil.now());
        JsonObjects.setValue(save, "游戏加载次数", 0);
        ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(save, 0));
        // The edited save must be on disk before anything reads the file.
        awaitSaves();
    }

    /**
     * Creates the role through CreateRoleActivity (types the name, taps create) and returns the
     * intent that it starts BattleContext with.
     */
    public static Intent createRole(String name) throws Exception {
        CreateRoleActivity activity = Robolectric.buildActivity(CreateRoleActivity.class,
                new Intent().putExtra("指令", 1002)).setup().get();
        activity.ui.nameInput.getView().setText(name);
        activity.ui.restartButton.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> tips = tips();
        Intent next = StartRun.awaitNext(activity, 5000);
        assertNotNull("create refused: " + tips, next);
        assertEquals(BattleContext.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The main game as the program reaches it: logged in, role created, edit applied to the save,
     * then BattleContext started with the intent that role creation sends, its start-up answered.
     */
    public static BattleContext inGame(Consumer<JSONObject> edit) throws Exception {
        // A new start of the program: no tips left from earlier tests, and the battle ticker that a
        // lock (lockAccount) stopped for good runs again.
        PopupPanel.items.clear();
        PopupPanel.labels.clear();
        // A lock stops the ticker for good, so each game start needs a fresh one.
        BattleState.ticker = new PeriodicTimer();
        loggedIn();
        Thread.sleep(300); // the click throttle's window
        Intent intent = createRole("测试者");
        JSONObject save = saved();
        // What the first start's town set-up adds (ImmortalMapView.init) and the start-up's daily reset
        // reads: the program sets it up on a thread that races the reset's reply, so it is here first.
        JsonObjects.setValue(save, "仙古存档", new JSONObject().put("探索", new JSONObject()).put("奖励", false));
        // The town set-up's thread also adds 特权礼包 and the atlas's quality entries while startGame
        // serialises the save (ConcurrentModificationException): the first start leaves them too.
        JsonObjects.setValue(save, "特权礼包", SecureStrings.encryptString("可领取", ""));
        JSONObject atlas = JsonObjects.getObject(save, "装备图鉴品质表");
        JSONArray catalog = new JSONArray(BattleStage.equipmentRows);
        for (int i = 0; i < catalog.length(); i++) {
            // Every catalog row gets an entry: existing values are kept, and missing rows get 0
            // from optInt.
            atlas.put(catalog.getString(i), atlas.optInt(catalog.getString(i)));
        }
        // The edit runs after these defaults, so a test can override any of them.
        edit.accept(save);
        ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(save, 0));
        awaitSaves();
        BattleContext game = Robolectric.buildActivity(BattleContext.class, intent).setup().get();
        // The connecting text stays on screen until the start-up reply is handled.
        until(game, "start-up answered", () -> !StartRun.texts(game).contains("正在连接服务器"));
        return game;
    }

    /** The save as the file holds it, once the pending background writes are done. */
    public static JSONObject saved() throws Exception {
        // Gives work already in flight time to queue its save before the queue is drained.
        Thread.sleep(300);
        awaitSaves();
        ItemUtil.loadSaveData();
        return JsonObjects.parseObject(ItemUtil.resultJson);
    }

    /** Waits until the save writes queued so far are done: ItemUtil writes them one after another. */
    public static void awaitSaves() throws Exception {
        // The executor is private, so reflection is needed to reach it.
        Field queue = ItemUtil.class.getDeclaredField("saveExecutor");
        queue.setAccessible(true);
        ((ExecutorService) queue.get(null)).submit(() -> { }).get();
    }

    /** A value of the save that the game keeps encrypted (CodecUtil), in plain text. */
    public static String plain(JSONObject save, String key) {
        return SecureStrings.decryptString(JsonObjects.getString(save, key), "");
    }

    /** Lets time pass on the main looper (and in real time, for the server and the game's threads) until cond holds. */
    public static void until(android.app.Activity on, String what, BooleanSupplier cond) throws InterruptedException {
        // An 8-second deadline; on failure the message lists the tips and the screen text to show
        // what was reached.
        long end = System.currentTimeMillis() + 8000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what + "; tips " + tips() + "; screen " + StartRun.texts(on));
            }
            // Advances the looper's clock by 20 ms, and the sleep lets real threads and the server
            // move on as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Closes the server's notice (公告), which the periodic config check may show after start-up. */
    public static void closeNotice(BattleContext game) throws InterruptedException {
        until(game, "notice shown", () -> StartRun.texts(game).contains("虫族公告"));
        tap(game.noticeDialog.cancelButton);
    }

    /** A test's start: no tips of earlier tests, and no earlier tap that the click throttle would hold against the first. */
    public static void clearTipsAndTaps() throws Exception {
        PopupPanel.items.clear();
        PopupPanel.labels.clear();
        for (Class<?> type : new Class<?>[]{ClickTextView.class, ClickRelativeLayout.class, ClickImageView.class, ClickLinearLayout.class}) {
            Field last = type.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // lastClickTime is static, so a tap from an earlier test could otherwise block this
            // test's first tap.
            last.setLong(null, 0);
        }
    }

    /** A user's tap: the widgets take one tap per 240 ms. */
    public static void tap(BaseView widget) throws InterruptedException {
        // 250 ms is just past the 240 ms throttle window.
        Thread.sleep(250);
        assertTrue(widget.getView().performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(BaseView widget) {
        return ((TextView) widget.getView()).getText().toString();
    }

    public static void assertTip(String tip) {
        assertTrue(tip + " not in " + tips(), tips().contains(tip));
    }

    /** The tips (PopupPanel) showing now, oldest first. */
    public static List<String> tips() {
        List<String> out = new ArrayList<>();
        for (Object tip : PopupPanel.items) {
            // Every tip is assumed to be a TextPopupContent; any other item throws
            // ClassCastException.
            out.add(((TextPopupContent) tip).messageView.getView().getText().toString());
        }
        return out;
    }
}
