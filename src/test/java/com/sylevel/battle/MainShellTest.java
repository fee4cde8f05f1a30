package com.sylevel.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.sylevel.battle.GameFixture.assertTip;
import static com.sylevel.battle.GameFixture.closeNotice;
import static com.sylevel.battle.GameFixture.inGame;
import static com.sylevel.battle.GameFixture.plain;
import static com.sylevel.battle.GameFixture.saved;
import static com.sylevel.battle.GameFixture.tap;
import static com.sylevel.battle.GameFixture.text;
import static com.sylevel.battle.GameFixture.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.ui.widget.BaseView;
import app.ui.widget.TimeUtil;

/** The main game's shell (jobs 11-21): start-up, tabs, daily reset, avatar, bonuses, lock, config, overlay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class MainShellTest {
    private BattleContext game;

    /** The main screen after role creation: the player's card and the five tabs. */
    @Test
    public void mainScreenShowsPlayerAndTabs() throws Exception {
        game = inGame(save -> { });
        List<String> texts = StartRun.texts(game);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("测试者", "1级", GameFixture.ZONE + " [v1.0]",
                "0 金币", "0 银币", "属性", "修炼", "地图", "背包", "城镇")));
        // A screen that is destroyed (as on a configuration change) frees its music player.
        ReflectionHelpers.callInstanceMethod(game, "performDestroy");
        MediaPlayer bgm = ReflectionHelpers.getField(game.bgmPlayer, "player");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());
    }

    /** The offline run's earnings are settled one second after start. */
    @Test
    public void offlineEarningsAreSettledAtStart() throws Exception {
        settleOffline(10, "0", "0");
        assertEquals("0", JsonObjects.getString(saved(), "离线时间"));
    }

    /** An endless-mode offline run is settled too; its gear is drawn from every map's tables. */
    @Test
    public void endlessOfflineEarningsAreSettled() throws Exception {
        settleOffline(60, "5", "1");
    }

    /** Starts the game after minutes of offline run on the map (mode 0) or endless floor (mode 1); the settlement pays silver. */
    private void settleOffline(int minutes, String mapIndex, String mode) throws Exception {
        long start = System.currentTimeMillis() / 1000 - minutes * 60;
        game = inGame(save -> {
            JsonObjects.setValue(save, "离线时间", SecureStrings.encryptString("" + start, ""));
            JsonObjects.setValue(save, "地图索引", SecureStrings.encryptString(mapIndex, ""));
            JsonObjects.setValue(save, "战斗模式", SecureStrings.encryptString(mode, ""));
        });
        until(game, "settle dialog", () -> StartRun.texts(game).contains("离线结算"));
        assertTrue(text(game.settleDialog.emptyText), text(game.settleDialog.emptyText).contains("离线时长：" + minutes + "分钟/1440分钟"));
        assertTrue(Long.parseLong(plain(game.saveData, "银币")) > 0);
        assertTrue(Long.parseLong(plain(saved(), "银币")) > 0);
    }

    /** Going offline stores the start and leaves the game. */
    @Test
    public void goOfflineStoresStartAndLeaves() throws Exception {
        game = inGame(save -> { });
        closeNotice(game); // the server's notice shares this dialog
        // the start's own settlement (a thread, 1 s after the start) runs first, as a user's tap comes after it
        until(game, "start-up settlement", () -> !game.started);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        tap(game.buttons.btnStart9);
        assertTrue(StartRun.texts(game).contains("离线挂机"));
        tap(game.noticeDialog.confirmButton);
        until(game, "game left", () -> game.isFinishing());
        long start = Long.parseLong(plain(saved(), "离线时间"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - start) < 60);
        Intent home = shadowOf(game.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /** Each bottom tab shows its panel alone. */
    @Test
    public void bottomTabsSwitchPanels() throws Exception {
        game = inGame(save -> { });
        BaseView[] tabs = {game.ui.attrTabAttribute, game.ui.attrTabTrain, game.ui.attrTabMap, game.ui.attrTabBag, game.ui.attrTabTown};
        BaseView[] panels = {game.panel.getRootView(), game.views.getRootView(), game.mapScreen.getRootView(), game.bagUi.getRootView(), game.hud.getRootView()};
        for (int i = 0; i < tabs.length; i++) {
            tap(tabs[i]);
            for (int j = 0; j < panels.length; j++) {
                assertEquals("tab " + i + ", panel " + j, i == j, panels[j].isVisible());
            }
        }
    }

    /** The first start of a day resets the daily counters. */
    @Test
    public void dailyResetAtFirstStartOfDay() throws Exception {
        game = inGame(save -> JsonObjects.setValue(save, "龙族圣墟次数", SecureStrings.encryptString("3", "")));
        assertTip("每日刷新已完成");
        JSONObject save = saved();
        assertEquals(TimeUtil.format("yyyy/MM/dd"), plain(save, "全局刷新时间"));
        assertEquals("13", plain(save, "龙族圣墟次数"));
        assertEquals("可领取", plain(save, "特权礼包"));
    }

    /** A new random avatar costs 200 gold. */
    @Test
    public void changeAvatarCosts200Gold() throws Exception {
        game = inGame(save -> JsonObjects.setValue(save, "金币", SecureStrings.encryptString("300", "")));
        tap(game.ui.avatarView);
        assertEquals("更换头像", text(game.avatarDialog.contentText));
        tap(game.avatarDialog.confirmButton);
        assertTip("更换成功");
        assertEquals("100 金币", text(game.ui.goldText));
        JSONObject save = saved();
        assertEquals("100", plain(save, "金币"));
        assertNotEquals("0", JsonObjects.getString(save, "头像"));
    }

    /** The attribute tab lists every bonus in a panel that a tap closes. */
    @Test
    public void allBonusesPanelOpensAndCloses() throws Exception {
        game = inGame(save -> { });
        tap(game.ui.attrTabAttribute);
        tap(game.panel.viewAllBonusButton);
        assertTrue(shown(game.ui.closePanel));
        assertTrue(text(game.ui.closeIcon).startsWith("全部加成详情("));
        tap(game.ui.closePanel);
        assertFalse(shown(game.ui.closePanel));
    }

    /** A flagged save locks the game; only the code of the hour unlocks it. */
    @Test
    public void lockedAccountUnfreezesWithCode() throws Exception {
        game = inGame(save -> JsonObjects.setValue(save, "数据异常", true));
        // the start's own check says E001; the player refresh that follows the daily reset says E002
        assertTrue(StartRun.texts(game).toString(), StartRun.texts(game).contains("账号已被冻结-E002"));
        game.ui.unfreezeCodeInput.getView().setText("123456");
        tap(game.ui.confirmButton);
        assertTip("口令错误");
        game.ui.unfreezeCodeInput.getView().setText(SecureStrings.encryptString(GameFixture.USER + TimeUtil.format("yyyy-MM-dd/H"), ""));
        tap(game.ui.confirmButton);
        assertTip("解封成功：请重启游戏");
        assertFalse(JsonObjects.getBoolean(saved(), "数据异常", true));
        until(game, "game closed", () -> game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The server's config names VIPs, shows the notice, and bans on a later check. */
    @Test
    public void serverConfigGivesVipNoticeAndBan() throws Exception {
        serverList("v3", "add");
        try {
            game = inGame(save -> { });
            until(game, "notice shown", () -> StartRun.texts(game).contains("虫族公告")); // the config check's reply
            assertEquals("V3", text(game.ui.vipText));
            serverList("封号", "add");
            game.marketChatPanel.lastRefreshTime -= 20000; // 20 s later: the town timer's next tick checks again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            until(game, "banned at the next check", () -> StartRun.texts(game).contains("账号已被冻结-E006"));
        } finally {
            serverList("v3", "del");
            serverList("封号", "del");
            LevelConfig.vipCodeKey = "0";
        }
    }

    /** From the fourth answered check on, the 离线 tag shows after the level; the lock screen stays down. */
    @Test
    public void laterConfigChecksShowOfflineTag() throws Exception {
        game = inGame(save -> { });
        for (int i = 0; i < 5 && !game.ui.onlineStatusText.isVisible(); i++) {
            int done = game.versionCheckCount;
            game.marketChatPanel.lastRefreshTime -= 20000; // 20 s later: the town timer's next tick checks again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            until(game, "check answered", () -> game.versionCheckCount > done);
        }
        until(game, "offline tag", () -> game.ui.onlineStatusText.isVisible());
        assertFalse(game.ui.unlockPanel.isVisible());
    }

    /** Adds the test account to, or removes it from, one of the server's VIP and ban lists (as the GM tool does). */
    private static void serverList(String list, String op) throws Exception {
        String user = AesUtil.encrypt(GameFixture.USER);
        GameFixture.get("vipban/plist.php?mode=set&list=" + URLEncoder.encode(list, "UTF-8") + "&op=" + op + "&user=" + user + "&uu=" + user);
    }

    /** The player's stats reach the server's monitor list. */
    @Test
    public void statsAreUploaded() throws Exception {
        game = inGame(save -> { });
        until(game, "upload answered", () -> game.statsUploaded);
        String list = AesUtil.decrypt(GameFixture.get("monitor/plist.php?mode=get"));
        assertTrue(list.contains("\"账号\":\"" + GameFixture.USER + "\""));
        assertTrue(list.contains("\"名称\":\"测试者\""));
    }

    /** The settings switch shows the floating ball; a tap opens the window, its badge folds it back. */
    @Test
    public void floatingBallAndWindow() throws Exception {
        game = inGame(save -> { });
        View ball = game.splashLogo.getRootView().getView();
        View window = game.idleRewardPanel.getRootView().getView();
        tap(game.controls.overlayButton);
        assertEquals("请授予悬浮窗权限！", ShadowToast.getTextOfLatestToast());
        assertTrue(ball.isShown());
        assertFalse(window.isShown());
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(window.isShown());
        assertFalse(ball.isShown());
        tap(game.idleRewardPanel.badgeImage);
        assertTrue(ball.isShown());
        assertFalse(window.isShown());
    }

    /** The version screen asks for a manual restart and closes the game. */
    @Test
    public void versionScreenAsksForRestart() throws Exception {
        game = inGame(save -> { });
        tap(game.ui.versionContent);
        assertEquals("请手动重启游戏！", ShadowToast.getTextOfLatestToast());
        until(game, "game closed", () -> game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    private static boolean shown(BaseView widget) {
        return widget.getView().isShown();
    }
}
