package com.sylevel.battle;

import static com.sylevel.battle.GameFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.widget.BaseView;
import app.ui.widget.PopupPanel;
import app.ui.widget.TimeUtil;
import app.util.PeriodicTimer;
import ui.list.ItemAdapter;
import ui.list.ProgressComponent;

/** Maps and battles (jobs 22-29): chapters, main-line maps, towers, dungeons, abyss, bosses, battle HUD, screen lock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class MapsBattleJobsTest {
    private BattleContext game;

    /** Tips, tap times and the battle's static state (its ticker, which a lock stops for good) of earlier tests. */
    @Before
    public void clearStatics() throws Exception {
        // These statics outlive each test's activity, so every test must start from the default
        // battle state.
        clearTipsAndTaps();
        PopupPanel.initialized = false;
        BattleState.ticker = new PeriodicTimer();
        BattleState.timerStarted = false;
        BattleState.battleActive = false;
        BattleState.battleStopped = false;
        BattleState.autoChallenge = false;
        BattleState.autoRetry = false;
        BattleState.autoSkip = false;
    }

    /** Each chapter button shows its panel; chaos needs main map 47; 返回战斗 needs a running battle. */
    @Test
    public void chapterButtonsShowTheirPanels() throws Exception {
        enterMap(save -> { });
        tap(game.mapScreen.chaosZoneButton);
        assertTip("通关主线地图开启");
        BaseView[] buttons = {game.mapScreen.dragonZoneButton, game.mapScreen.darkZoneButton, game.mapScreen.tribulationZoneButton, game.mapScreen.mainZoneButton};
        BaseView[] panels = {game.challengePanel.getRootView(), game.sweepPanel.getRootView(), game.battleView.getRootView(), game.mapPage.getRootView()};
        String[] titles = {"龙族圣墟", "暗黑深渊", "天劫之战", "主线地图"};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            assertEquals(titles[i], text(game.mapScreen.titleText));
            for (int j = 0; j < panels.length; j++) {
                assertEquals(titles[i] + " " + j, i == j, panels[j].isVisible());
            }
        }
        assertEquals("副本次数：1", text(game.challengePanel.challengeCountText));
        // Forced visible so it can be tapped with no battle running, which must answer 战斗已结束.
        game.mapScreen.backButton.setVisible(true);
        tap(game.mapScreen.backButton);
        assertTip("战斗已结束");
        tap(this.<MapLockedPage>row(game.mapPage.progressBar, 0).mapPanel);
        // Once map 0's battle has started, this hides the button bar; the back button brings it
        // back.
        tap(game.buttons.btnStart7);
        assertFalse(game.buttons.getLayout().isVisible());
        tap(game.mapScreen.backButton);
        assertTrue(game.buttons.getLayout().isVisible());
    }

    /** A main-line map is fought until won; rewards and progress reach the save; a boss win opens the next map. */
    @Test
    public void mainLineMapBattleGivesRewardsAndProgress() throws Exception {
        enterMap(MapsBattleJobsTest::strong);
        // Row 1 stays locked until map 0's boss is beaten.
        tap(this.<MapLockedPage>row(game.mapPage.progressBar, 1).mapPanel);
        assertTip("通关上一个地图首领后解锁");
        tap(this.<MapLockedPage>row(game.mapPage.progressBar, 0).mapPanel);
        assertTrue(game.buttons.getLayout().isVisible());
        // Twenty seconds against a strong role give at least one win, so the drop log and progress
        // have something to show.
        play(20);
        // the newest win heads the drop log, under the gear line when that win dropped gear
        assertTrue(screen(), screen().matches("(?s).*最近掉落\\(点击清理\\):\n(获得 [^\n]*\n)?获得 760经验 12银币.*"));
        // Progress is shown as a count out of 100 and must have left 0.
        assertTrue(text(game.buttons.lblName), text(game.buttons.lblName).matches("瓢虫村 \\([1-9]\\d*/100\\)"));
        tap(this.<MapLockedPage>row(game.mapPage.progressBar, 0).mapPanel);
        assertTip("正在其它战场战斗中，请先停止");
        JSONObject save = saved();
        assertTrue(Integer.parseInt(plain(JsonObjects.getObject(save, "主线地图"), "进度")) > 0);
        assertTrue(Long.parseLong(plain(save, "银币")) > 0);

        tap(game.buttons.btnStart);
        assertTip("地图进度达到100可挑战首领");
        set(JsonObjects.getObject(game.saveData, "主线地图"), "进度", "100");
        tap(game.buttons.btnStart);
        assertTip("即将挑战首领，请勿退出战斗");
        // A boss win moves the main-line map index from 0 to 1.
        playUntil("boss beaten", () -> plain(JsonObjects.getObject(game.saveData, "主线地图"), "地图").equals("1"));
        assertTip("新地图已开启");
        assertTrue(screen(), screen().contains("新地图已开启！"));
        assertFalse(this.<MapLockedPage>row(game.mapPage.progressBar, 1).lockedText.isVisible());
        assertEquals("1", plain(JsonObjects.getObject(saved(), "主线地图"), "地图"));
    }

    /** Wins on a late main-line map drop its gear into the bag, at that map's quality tiers. */
    @Test
    public void lateMapWinsDropGear() throws Exception {
        // Stats far above those of strong(), because map index 46 is the last main-line map.
        enterMap(save -> {
            JSONObject attributes = JsonObjects.getObject(save, "属性");
            set(attributes, "生命", "10000000");
            set(attributes, "攻击", "4000000");
            set(attributes, "防御", "100000");
            set(JsonObjects.getObject(save, "主线地图"), "地图", "46");
        });
        tap(this.<MapLockedPage>row(game.mapPage.progressBar, 46).mapPanel);
        // Three drops, so the tier check covers more than one piece of gear.
        playUntil("three drops", () -> bag().length() >= 3);
        for (int i = 0; i < bag().length(); i++) {
            int quality = Integer.parseInt(plain(bag().getJSONObject(i), "品质"));
            assertTrue("quality " + quality, quality >= 5 && quality <= 7);
        }
    }

    /** Endless floors are chosen and fought; 朱雀大陆 needs attempts, which VIPs claim and gold buys. */
    @Test
    public void endlessAndZhuqueTowers() throws Exception {
        enterMap(save -> {
            strong(save);
            set(JsonObjects.getObject(save, "主线地图"), "地图", "47");
            set(JsonObjects.getObject(save, "无尽模式"), "最高层数", "5");
            set(JsonObjects.getObject(save, "朱雀大陆"), "挑战次数", "0");
            set(save, "金币", "50000");
        });
        tap(game.mapScreen.chaosZoneButton);
        assertTrue(game.towerMenu.getLayout().isVisible());
        // Floor 0 is refused. Floor 9 lies above the highest floor reached (5), so the game takes
        // the player to floor 5 instead.
        game.towerMenu.levelInput.getView().setText("0");
        tap(game.towerMenu.teleportButton);
        assertTip("最低层数不得低于1层");
        game.towerMenu.levelInput.getView().setText("9");
        tap(game.towerMenu.teleportButton);
        assertEquals("第5层", text(game.towerMenu.stageLevel));
        assertEquals("5", plain(JsonObjects.getObject(saved(), "无尽模式"), "当前层数"));
        tap(game.towerMenu.startButton);
        playUntil("endless fight over", () -> screen().contains("战斗失败:无法获得奖励！"));
        assertEquals("无尽虫潮-5", text(game.buttons.lblName));
        // Stops the endless battle so the 朱雀大陆 attempts can be tested from a stopped state.
        tap(game.buttons.btnStart8);

        tap(game.towerMenu.secondStartButton);
        assertTip("挑战次数不足，每日00点刷新");
        tap(game.towerMenu.claimButton);
        assertTip("非会员无法领取");
        tap(game.towerMenu.challengeIcon);
        assertEquals("购买副本次数", text(game.noticeDialog.contentText));
        // 50000 gold buys 10 attempts: gold falls to 0 and attempts rise from 0 to 10. The next
        // buy is refused by the daily limit, not for lack of gold.
        tap(game.noticeDialog.confirmButton);
        assertTip("购买成功：挑战次数+10");
        assertEquals("挑战次数：10/20", text(game.towerMenu.challengeCountText));
        JSONObject save = saved();
        assertEquals("0", plain(save, "金币"));
        assertEquals("10", plain(JsonObjects.getObject(save, "朱雀大陆"), "挑战次数"));
        tap(game.towerMenu.challengeIcon);
        assertTip("今日购买次数已用尽，每日00点刷新");
        tap(game.towerMenu.secondStartButton);
        playUntil("朱雀 fight over", () -> BattleState.battleStopped);
        assertEquals("朱雀大陆-1", text(game.buttons.lblName));
        assertTrue(screen(), screen().contains("战斗失败！\n无法获得奖励，已停止战斗！"));
    }

    /** A 龙族圣墟 dungeon needs its level and an attempt; a win spends the attempt and stops. */
    @Test
    public void dragonDungeon() throws Exception {
        enterMap(save -> {
            strong(save);
            set(save, "等级", "50");
        });
        tap(game.mapScreen.dragonZoneButton);
        // At level 50, row 1 (level 150) stays closed and only row 0 can be fought.
        tap(this.<DragonItemView>row(game.challengePanel.progressBar, 1).itemRoot);
        assertTip("150级开启副本");
        tap(this.<DragonItemView>row(game.challengePanel.progressBar, 0).itemRoot);
        playUntil("dungeon won", () -> BattleState.battleStopped);
        // The win spends the only attempt (1 to 0), and the battle stops instead of going again.
        assertTrue(screen(), screen().contains("挑战次数不足，已停止战斗..."));
        assertEquals("副本次数：0", text(game.challengePanel.challengeCountText));
        assertEquals("0", plain(saved(), "龙族圣墟次数"));
        tap(this.<DragonItemView>row(game.challengePanel.progressBar, 0).itemRoot);
        assertTip("副本次数不足");
    }

    /** The current abyss floor is fought and the next opens; sweeping needs floor 20, then gold after the free one. */
    @Test
    public void abyssFloorAndSweep() throws Exception {
        enterMap(MapsBattleJobsTest::strong);
        tap(game.mapScreen.darkZoneButton);
        assertEquals("当前层数：第1层", text(game.sweepPanel.floorText));
        tap(this.<MapLockedPage>row(game.sweepPanel.floorList, 8).mapPanel);
        playUntil("floor 1 won", () -> BattleState.battleStopped);
        assertTrue(screen(), screen().contains("暗黑深渊·第2层已开启！"));
        assertEquals("当前层数：第2层", text(game.sweepPanel.floorText));
        assertEquals("2", plain(JsonObjects.getObject(saved(), "暗黑深渊"), "最高层数"));

        tap(game.sweepPanel.sweepButton);
        tap(game.noticeDialog.confirmButton);
        assertTip("通关第20层开启扫荡");
        set(JsonObjects.getObject(game.saveData, "暗黑深渊"), "最高层数", "20");
        tap(game.sweepPanel.sweepButton);
        tap(game.noticeDialog.confirmButton);
        assertTrue(tips().toString(), tips().toString().contains("扫荡成功"));
        assertEquals("1", plain(JsonObjects.getObject(saved(), "暗黑深渊"), "扫荡次数"));
        tap(game.sweepPanel.sweepButton);
        tap(game.noticeDialog.confirmButton);
        assertTip("金币不足");
    }

    /** The 天劫之战 bosses show their icons; a boss needs its level and a free attempt; a win uses one attempt. */
    @Test
    public void tribulationBoss() throws Exception {
        enterMap(save -> {
            strong(save);
            set(save, "等级", "100");
            set(save, "天劫之战次数", "0");
        });
        tap(game.mapScreen.tribulationZoneButton);
        assertEquals("挑战次数：0/10", text(game.battleView.challengeCountText));
        // Row 7's icon holds a bitmap, so icons load far down the list, not only in the first
        // rows.
        assertNotNull(((BitmapDrawable) this.<UnknownMapCard>row(game.battleView.progressBar, 7).icon.getView().getDrawable()).getBitmap());
        tap(this.<UnknownMapCard>row(game.battleView.progressBar, 1).root);
        assertTip("200级开启");
        tap(this.<UnknownMapCard>row(game.battleView.progressBar, 0).root);
        playUntil("boss won", () -> BattleState.battleStopped);
        assertTrue(screen(), screen().contains("战斗胜利！"));
        assertEquals("1", plain(saved(), "天劫之战次数"));
        set(game.saveData, "天劫之战次数", "10");
        tap(this.<UnknownMapCard>row(game.battleView.progressBar, 0).root);
        assertTip("副本次数不足");
    }

    /** With 伤害数值 on, a hit floats over the card of the unit that took it, a heal over the healer's. */
    @Test
    public void floatingNumbersLandOnTheirUnit() throws Exception {
        enterMap(save -> {
            strong(save);
            set(save, "等级", "50"); // no level-up in the fight, so the role's heal stays one number
            JsonObjects.setValue(save, "伤害特效", 1);
        });
        tap(this.<MapLockedPage>row(game.mapPage.progressBar, 0).mapPanel);
        // The heal is computed from the same battle attributes the game builds, then wrapped in
        // newlines so only a whole label can match.
        String heal = "\n+" + SecureStrings.decryptAndDecode(JsonObjects.getString(JsonObjects.getObject(JsonObjects.parseObject(
                BattleState.buildAttributes(JsonObjects.toJsonString(game.saveData, 0), true)), "战斗属性"), "生命回复"), "") + "\n";
        StringBuilder mine = new StringBuilder(), enemy = new StringBuilder();
        // 200 steps of 50 ms each make 10 s.
        for (int i = 0; i < 200; i++) { // ten seconds of battle, the cards' labels read every 50 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            mine.append(labels(game.buttons.myBattleCard.getView())).append('\n');
            enemy.append(labels(game.buttons.enemyBattleCard.getView())).append('\n');
        }
        // the role's hits (in 万) float over the enemy's card, its heal over its own
        assertTrue(enemy.toString(), enemy.toString().matches("(?s).*\\n-[^\\n]*万.*") && !enemy.toString().contains(heal));
        assertTrue(mine.toString(), mine.toString().contains(heal) && !mine.toString().matches("(?s).*\\n-[^\\n]*万.*"));
    }

    /** The battle HUD's speed, auto, skip, log and unit controls; retreat stops the battle. */
    @Test
    public void battleHudControls() throws Exception {
        enterMap(MapsBattleJobsTest::strong);
        tap(this.<MapLockedPage>row(game.mapPage.progressBar, 0).mapPanel);
        play(3);
        tap(game.buttons.btnStart10);
        assertTip("150级开启加速");
        tap(game.buttons.btnStart3);
        assertEquals("自动挑战:开", text(game.buttons.btnStart3));
        tap(game.buttons.btnStart5);
        assertTip("流光灵宝不足");
        tap(game.buttons.myBattleCard);
        assertEquals("测试者·属性详情", text(game.noticeDialog.contentText));
        // the role's life in its fight, built before or after the first win's level-up (+201)
        assertTrue(text(game.noticeDialog.emptyText), text(game.noticeDialog.emptyText).matches("(?s).*生命：100\\.0\\d万.*"));
        tap(game.noticeDialog.confirmButton);
        playUntil("two wins in the drop log", () -> text(game.buttons.textLabel).matches("(?s).*经验.*经验.*"));
        tap(game.buttons.recordEntryBtn);
        assertTip("已清理掉落日志");
        // the tap's clock step may log one new win, never the two that were there
        assertFalse(text(game.buttons.textLabel), text(game.buttons.textLabel).matches("(?s).*经验.*经验.*"));
        tap(game.buttons.btnStart8);
        assertTrue(BattleState.battleStopped);
        String progress = plain(JsonObjects.getObject(game.saveData, "主线地图"), "进度");
        // After the retreat, 20 more seconds must leave the map progress unchanged.
        play(20);
        assertEquals(progress, plain(JsonObjects.getObject(game.saveData, "主线地图"), "进度"));
    }

    /** 黑屏挂机 locks the screen; only a slide to the end unlocks it. */
    @Test
    public void screenLockSlideToUnlock() throws Exception {
        enterMap(save -> { });
        tap(this.<MapLockedPage>row(game.mapPage.progressBar, 0).mapPanel);
        tap(game.buttons.btnStart4);
        assertTrue(game.ui.unlockPanel.isVisible());
        assertFalse(game.ui.cardContainer.isVisible());
        // 20 px leaves the thumb short of the end; 5000 px passes the end of any track.
        slide(20);
        assertTrue(game.ui.unlockPanel.isVisible());
        slide(5000);
        assertFalse(game.ui.unlockPanel.isVisible());
        assertTrue(game.ui.cardContainer.isVisible());
    }

    // ---- helpers ----

    /** Enters the game with the day's reset done, closes the notice and opens the map tab. */
    private void enterMap(Consumer<JSONObject> edit) throws Exception {
        game = inGame(save -> {
            // Marks today's reset as done, so no daily-reset tip or counter change runs during the
            // map tests.
            JsonObjects.setValue(save, "全局刷新时间", SecureStrings.encryptString(TimeUtil.format("yyyy/MM/dd"), ""));
            edit.accept(save);
        });
        closeNotice(game);
        tap(game.ui.attrTabMap);
    }

    /** A role that wins every fight: base life, attack and defence far above any monster's. */
    private static void strong(JSONObject save) {
        JSONObject attributes = JsonObjects.getObject(save, "属性");
        // Base values are written encrypted, as the save stores them.
        JsonObjects.setValue(attributes, "生命", SecureStrings.encryptString("1000000", ""));
        JsonObjects.setValue(attributes, "攻击", SecureStrings.encryptString("100000", ""));
        JsonObjects.setValue(attributes, "防御", SecureStrings.encryptString("10000", ""));
    }

    /** Sets an encrypted value of the save. */
    private static void set(JSONObject node, String key, String value) {
        JsonObjects.setValue(node, key, SecureStrings.encryptString(value, ""));
    }

    /** A finger drags the lock's thumb by dx pixels and lets go. */
    private void slide(float dx) {
        View thumb = game.ui.sliderThumb.getView();
        long now = SystemClock.uptimeMillis();
        // Down, move and up, 50 ms apart, form one drag; idle() then applies the unlock's posted
        // view changes.
        thumb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets seconds of the battle's time pass. */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the battle's time pass, in steps of 50 ms, until cond holds (at most five minutes). */
    private void playUntil(String what, java.util.function.BooleanSupplier cond) {
        // 6000 steps of 50 ms each give 300 s. A timeout message lists the tips and the screen, to
        // show where the battle stalled.
        for (int i = 0; !cond.getAsBoolean(); i++) {
            assertTrue("timed out waiting for: " + what + "; tips " + tips() + "; screen " + screen(), i < 6000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private JSONArray bag() {
        return JsonObjects.getArray(JsonObjects.getObject(game.saveData, "背包"), "装备");
    }

    /** The texts of a card's views, shown or not (a floating number keeps its text once it has floated), one a line. */
    private static String labels(View view) {
        if (view instanceof TextView) {
            return "\n" + ((TextView) view).getText();
        }
        StringBuilder out = new StringBuilder();
        // Walks the views recursively; a view that is neither text nor a group adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(labels(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private String screen() {
        return String.join("\n", StartRun.texts(game));
    }

    /** The holder a list shows at position. */
    @SuppressWarnings("unchecked")
    private <T> T row(ProgressComponent list, int position) {
        // Scrolls and lays out first, because RecyclerView returns no holder for a position that
        // is not laid out. A wrong T fails at the caller's use with a ClassCastException.
        list.getView().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) ((ItemAdapter.VH) list.getView().findViewHolderForAdapterPosition(position)).rq;
    }
}
