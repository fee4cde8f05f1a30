/*
 * Drives the game's town services under Robolectric: each test edits a fresh save through enter,
 * opens a town facility or the settings, taps real views, and checks both the tips shown and the
 * save written back. Server data comes through HTTP helpers that post encrypted JSON, either as GM
 * uploads of mail and codes or as other players' map and rank records, which the game then shows.
 * The shared game field is set only by enter, so every test calls it before touching views, and
 * the @After step deletes the uploaded mail and codes.
 */
package com.sylevel.battle;

import static com.sylevel.battle.GameFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import androidx.recyclerview.widget.RecyclerView;
import java.net.URLEncoder;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import app.ui.widget.ItemHolder;
import ui.list.ItemAdapter;
import ui.list.ProgressComponent;

/** The town's server services (jobs 56-61): shared map, ranking, mail, gift codes, settings, GM tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class TownServicesJobsTest {
    /**
     * Null until enter runs; openTown, the row lookups and every until condition read it, so a
     * test must call enter first.
     */
    private BattleContext game;

    @Before
    public void clearStatics() throws Exception {
        GameFixture.clearTipsAndTaps();
    }

    /** The mail and codes put on the stand-in here are taken off again: other classes share it. */
    @After
    public void removeMailAndCodes() throws Exception {
        // JUnit runs this even when a test fails, so both mails are removed either way, including
        // M58b, which no test claims.
        for (String code : new String[]{"M58", "M58b"}) gmMove("mail/mlist.php", code);
        gmMove("mail/cdk.php", "C59");
    }

    /** The mailbox lists the player's mail; claiming adds its gold once. */
    @Test
    public void mailIsListedAndClaimed() throws Exception {
        // The account field wraps USER in the same mark on both sides; M58b below names another
        // account, so the mailbox is expected to count one mail, not two.
        gmUp("mail/mlist.php", mail("M58", "全部", "＿" + USER + "＿", "属性", "金币", "500"));
        gmUp("mail/mlist.php", mail("M58b", "全部", "＿someone＿", "属性", "金币", "500"));
        enter(save -> { });
        openTown(9);
        until(game, "mail listed", () -> text(game.mailCountPanel.countText).equals("邮件数量：1"));
        TaskStatusView mail = row(game.mailCountPanel.iconView, 0);
        assertEquals("领取", text(mail.statusButton));
        tap(mail.statusButton);
        assertTip("领取成功：M58奖励");
        // The 数据 value 500 from the mail is the gold found in the save after the claim.
        assertEquals("500", plain(saved(), "金币"));
        // The row is fetched again rather than reusing mail, so the check reads whichever holder
        // shows position 0 after the claim; the type witness is needed because the result is only
        // dereferenced, leaving no target for inference.
        assertEquals("已领取", text(TownServicesJobsTest.<TaskStatusView>row(game.mailCountPanel.iconView, 0).statusButton));
    }

    /** Gift codes are redeemed once each; unknown codes are named. */
    @Test
    public void giftCodesAreRedeemedOnce() throws Exception {
        // put replaces the empty 范围 that mail() set, so this code carries 全部 in both 服区 and 范围,
        // and it names no account.
        gmUp("mail/cdk.php", mail("C59", "全部", "", "属性", "银币", "800").put("范围", "全部"));
        enter(save -> { });
        tap(game.ui.attrTabTown);
        tap(game.hud.redeemButton);
        until(game, "redeem dialog", () -> StartRun.texts(game).contains("兑换礼包"));
        // Confirming with nothing typed must give the empty-code tip before any input is set.
        tap(game.quickDialog.confirmButton);
        assertTip("兑换码不能为空！");
        // Full-width commas separate three codes: C59 is paid, NOPE is unknown, and the second C59
        // counts as already used, which gives the three-line tip below.
        game.quickDialog.countInput.setText2("C59，NOPE，C59");
        tap(game.quickDialog.confirmButton);
        assertTip("领取成功：C59奖励\n无效兑换码：NOPE\n已使用：C59");
        JSONObject save = saved();
        assertEquals("800", plain(save, "银币"));
        // The used-code list holds C59 once although it was entered twice, and silver rose by 800
        // only once.
        assertEquals("[\"C59\"]", save.get("兑换码领取表").toString());
    }

    /** The zone and cross-server rankings show the player's place; each daily reward is paid once. */
    @Test
    public void rankShowsPlaceAndPaysDailyReward() throws Exception {
        // A rival at level 300 is posted to the zone's rank board before entry, so the player, set
        // to level 200 below, is expected at place 2.
        JSONObject rival = new JSONObject().put("账号", "rival01").put("名称", "对手").put("等级", "300").put("战力", "1");
        get("rank/plist.php?mode=up&server=" + URLEncoder.encode(ZONE, "UTF-8") + "&data=" + AesUtil.encrypt(rival.toString()));
        enter(save -> {
            // Level goes into the save in its encrypted string form, like the other numeric save
            // values edited in these tests.
            JsonObjects.setValue(save, "等级", SecureStrings.encryptString("200", ""));
            JsonObjects.setValue(save, "注册时间", System.currentTimeMillis() / 1000 - 4 * 3600);
        });
        openTown(8);
        // Waits until the rank text leaves its initial 第999名 value, which it shows before the
        // board has loaded.
        until(game, "ranking", () -> !text(game.rankingPanel.myRankText).equals("我的排名：第999名"));
        assertEquals("我的排名：第2名 200级", text(game.rankingPanel.myRankText));
        // Place 2 pays 492, 49 and 1480; first place on the cross-server board pays 500, 50 and
        // 1500 below.
        assertEquals("奖励:晶石碎片x492 灵源石x49 金币x1480", text(game.rankingPanel.rewardText));
        tap(game.rankingPanel.claimButton);
        assertTip("领取成功\n晶石碎片x492\n灵源石x49\n金币x1480");
        // A second claim on the same board is refused with a tip and pays nothing.
        tap(game.rankingPanel.claimButton);
        assertTip("今日排行奖励已领取");
        tap(game.rankingPanel.crossServerHeader);
        // The cross-server board has its own claim, so its first-place reward is paid although the
        // zone reward was already taken.
        until(game, "cross ranking", () -> text(game.rankingPanel.myRankText).startsWith("我的排名：第1名"));
        tap(game.rankingPanel.claimButton);
        assertTip("领取成功\n晶石碎片x500\n灵源石x50\n金币x1500");
        JSONObject save = saved();
        // Gold is 1480 + 1500 = 2980, and the claim list holds one key per board paid.
        assertEquals("2980", plain(save, "金币"));
        assertEquals("[\"等级\",\"跨服战力\"]", save.get("排行榜领取表").toString());
    }

    /** The shared map lists who stands on the player's cell; a move and a challenge reach the server. */
    @Test
    public void immortalMapMoveAndChallenge() throws Exception {
        // The player's own record goes up before entry, at [20,40] with state 0.
        placeOnMap(new JSONObject().put("账号", USER).put("名称", "测试者"), 20, 40, "0");
        // The rival is placed inside the edit because its attributes are built from this save by
        // buildAttributes; a Consumer cannot throw checked exceptions, so failures are rethrown as
        // AssertionError. The rival is built before the level is set to 100, from the save as it
        // was.
        enter(save -> {
            try {
                // another player, one cell north of the square, ready to fight
                placeOnMap(new JSONObject(AttributeCalculator.buildAttributes(save.toString(), true)).put("账号", "rival02")
                        .put("名称", "仙敌").put("头像", "1"), 20, 39, "1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            JsonObjects.setValue(save, "等级", SecureStrings.encryptString("100", ""));
            JsonObjects.setValue(save, "注册时间", System.currentTimeMillis() / 1000 - 4 * 3600);
        });
        openTown(5);
        // Only the player stands on [20,40], so the list count is 1.
        until(game, "players listed", () -> text(game.mapLayout.playerListLabel).equals("[20,40] 仙古广场 玩家列表(1)"));
        // tileTwo moves the player one cell north, onto the rival's cell [20,39], where the list
        // shows both.
        tap(game.mapLayout.tileTwo);
        until(game, "moved north", () -> text(game.mapLayout.playerListLabel).equals("[20,39] 修炼大道 玩家列表(2)"));
        PlayerPanel me = row(game.mapLayout.bannerImage, 0);
        PlayerPanel rival = row(game.mapLayout.bannerImage, 1);
        // The order of the two rows is not fixed, so they are swapped when the first one is the
        // rival's.
        if (text(me.nameLabel).startsWith("仙敌")) {
            PlayerPanel other = me;
            me = rival;
            rival = other;
        }
        tap(me.rootLayout);
        // The fifth line of the info text holds the challenge count, still 10 of 10 as placeOnMap
        // set it.
        assertEquals("挑战次数：10/10", text(game.playerInfoPanel.spacer).split("\n")[4]);
        // The state switch is sent to the map server; the until below waits for the record's 状态 to
        // read 1.
        tap(game.playerInfoPanel.warButton);
        assertTip("状态切换为：应战");
        until(game, "state sent", () -> mapRecord(USER).optInt("状态") == 1);
        tap(rival.rootLayout);
        tap(game.playerInfoPanel.challengeButton);
        assertTrue(StartRun.texts(game).contains("仙古之地·对决"));
        // A challenge takes one of the ten, so the server record drops to 9; win or loss is not
        // fixed, only that exactly one result was counted.
        until(game, "fight sent", () -> mapRecord(USER).optInt("挑战次数") == 9);
        JSONObject mine = mapRecord(USER);
        assertEquals(1, mine.optInt("胜场") + mine.optInt("败场"));
        assertTrue(mine.getJSONArray("挑战记录").getString(0).startsWith("测试者 挑战 仙敌 "));
        // The local save holds 1 in the same field where the server record holds 9.
        assertEquals("1", plain(saved().getJSONObject("仙古存档"), "挑战次数"));
    }

    /** Ten minutes of exploring a resource map pay experience; the win-rate reward pays its 1% floor; a teleport costs 1 gold. */
    @Test
    public void immortalMapExploreRewardAndTeleport() throws Exception {
        // The player starts alone on [21,33]; the exploring record below uses the matching cell
        // key x21y33.
        placeOnMap(new JSONObject().put("账号", USER).put("名称", "测试者"), 21, 33, "0");
        // An exploring start time 600 seconds back, encrypted like other save strings; ten minutes
        // there is expected to pay 10000 experience, shown in the tip as 1.00万.
        String tenMinutesAgo = SecureStrings.encryptString("" + (System.currentTimeMillis() / 1000 - 600), "");
        enter(save -> {
            JsonObjects.setValue(save, "等级", SecureStrings.encryptString("100", ""));
            // Gold starts at 10: the map reward adds 5 and the teleport takes 1, giving the 14
            // checked at the end.
            JsonObjects.setValue(save, "金币", SecureStrings.encryptString("10", ""));
            JsonObjects.setValue(save, "注册时间", System.currentTimeMillis() / 1000 - 4 * 3600);
            // 奖励 false marks the map reward as unclaimed; after the claim the save holds true.
            JsonObjects.setValue(save, "仙古存档", JsonObjects.parseObject("{\"奖励\":false,\"探索\":{\"x21y33\":\"" + tenMinutesAgo + "\"}}"));
        });
        openTown(5);
        until(game, "players listed", () -> text(game.mapLayout.playerListLabel).equals("[21,33] 石神遗迹 玩家列表(1)"));
        tap(game.hud.exploreButton);
        until(game, "explore dialog", () -> StartRun.texts(game).contains("探索地图"));
        tap(game.avatarDialog.confirmButton);
        assertTip("探索收益\n1.00万经验");
        assertEquals("10000", plain(saved(), "经验"));
        tap(game.hud.rewardButton);
        tap(game.avatarDialog.confirmButton);
        assertTip("仙古奖励\n5金币\n200银币");
        tap(game.hud.mapButton);
        // The map grid lists cells in ImmortalMapView.mapCells order, so the index of x20y37 is
        // that cell's row position; the type witness is needed because only root is read from the
        // result.
        tap(TownServicesJobsTest.<RankRowView>row(game.mapLayout.closeMapIcon, ImmortalMapView.mapCells.indexOf("x20y37")).root);
        tap(game.avatarDialog.confirmButton);
        // The teleport is confirmed in a dialog, after which the server record's y reads 37.
        until(game, "teleported", () -> text(game.mapLayout.playerListLabel).equals("[20,37] 石荒城 玩家列表(1)"));
        JSONObject save = saved();
        assertEquals("14", plain(save, "金币"));
        assertEquals("200", plain(save, "银币"));
        assertTrue(save.getJSONObject("仙古存档").getBoolean("奖励"));
        assertEquals(37, mapRecord(USER).getInt("y"));
    }

    /** The settings copy the account, switch damage numbers and auto sync, upload the save, and change the theme by restarting. */
    @Test
    public void settingsAreSavedAndThemeRestarts() throws Exception {
        enter(save -> { });
        tap(game.ui.attrTabTown);
        tap(game.hud.settingsButton);
        tap(game.controls.copyAccountButton);
        assertTip("复制成功：" + USER);
        // The copied account is checked on the system clipboard as well as through the tip.
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(USER, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Each toggle is written to the save at once: 伤害特效 becomes 1 and 自动同步 becomes 首次.
        tap(game.controls.damageEffectButton);
        assertEquals("伤害数值:开", text(game.controls.damageEffectButton));
        tap(game.controls.autoSyncButton);
        assertEquals("自动同步:首次", text(game.controls.autoSyncButton));
        JSONObject save = saved();
        assertEquals(1, save.getInt("伤害特效"));
        assertEquals("首次", save.getString("自动同步"));
        tap(game.controls.cloudSyncButton);
        until(game, "cloud dialog", () -> StartRun.texts(game).contains("我的云存档"));
        // Closing the cloud dialog is followed by an upload, awaited through the tips.
        tap(game.avatarDialog.dismissButton);
        until(game, "uploaded", () -> tips().contains("存档上传成功"));
        // Picking the theme already in use is refused; the light theme needs a confirm, then shows
        // the theme-change title and kills the process, which ShadowProcess records without ending
        // the test run.
        tap(game.controls.darkThemeButton);
        assertTip("不能更换同一个主题");
        tap(game.controls.lightThemeButton);
        tap(game.avatarDialog.confirmButton);
        assertEquals("正在更换主题", text(game.ui.updateTitleText));
        until(game, "restarted", () -> ShadowProcess.wasKilled(Process.myPid()));
        // The new theme is saved as 1 by the time the process is killed.
        assertEquals("1", saved().getString("主题风格"));
    }

    /** The GM tools are for the GM account alone; a player's account (which can never be that name) has no GM tab. */
    @Test
    public void gmToolsHiddenFromPlayers() throws Exception {
        enter(save -> { });
        tap(game.ui.attrTabTown);
        tap(game.hud.settingsButton);
        // Both the GM tab and its panel stay hidden for USER.
        assertFalse(game.controls.settingsTab.isVisible());
        assertFalse(game.controls.settingsPanel.isVisible());
    }

    // ---- helpers ----

    private void enter(Consumer<JSONObject> edit) throws Exception {
        // inGame builds the game from a save changed by edit; the notice shown on entry is closed
        // before any test taps.
        game = inGame(edit);
        closeNotice(game);
    }

    /** The town tab, then the facility at index i of its menu. */
    private void openTown(int i) throws Exception {
        // Index i counts rows of the facility list under hud.portrait; the tests use 9 for mail, 8
        // for ranking and 5 for the shared map.
        tap(game.ui.attrTabTown);
        MerchantPanel item = row(game.hud.portrait, i);
        tap(item.rootLayout);
    }

    /** A mail or gift code as the GM tool writes it. */
    private static JSONObject mail(String code, String zone, String account, String type, String content, String data) throws Exception {
        // 指令 is always 增加 and 范围 stays empty unless a caller puts another value over it; the title
        // is the code followed by 奖励, which the claim tips quote.
        return new JSONObject().put("编码", code).put("服区", zone).put("账号", account).put("范围", "").put("标题", code + "奖励")
                .put("类型", type).put("指令", "增加").put("内容", content).put("数据", data).put("备注", "测试");
    }

    /** Puts a mail or code on the stand-in through its GM endpoint, as the GM tool sends it. */
    private static void gmUp(String endpoint, JSONObject item) throws Exception {
        get(endpoint + "?mode=gmup&key=YOUR_GM_KEY&data=" + AesUtil.encrypt(item.toString()) + "&uu=" + AesUtil.encrypt("sample_admin"));
    }

    /**
     * Deletes a mail or code by its 编码 alone through the gmmove mode, with the same key and
     * encrypted uu as gmUp; whether the code existed is not checked.
     */
    private static void gmMove(String endpoint, String code) throws Exception {
        get(endpoint + "?mode=gmmove&key=YOUR_GM_KEY&data=" + AesUtil.encrypt(new JSONObject().put("编码", code).toString()) + "&uu=" + AesUtil.encrypt("sample_admin"));
    }

    /** Puts a player on the stand-in's shared map with a fresh record, as that player's client would. */
    private static void placeOnMap(JSONObject player, int x, int y, String state) throws Exception {
        // Mutates the given object into a fresh record: the given state, no wins or losses, an
        // empty challenge log and 10 challenges; it is sent as a one-element array through
        // mode=move.
        player.put("x", x).put("y", y).put("状态", state).put("单挑", "无").put("胜场", 0).put("败场", 0)
                .put("挑战记录", new JSONArray()).put("挑战次数", 10);
        get("xiangu/plist.php?mode=move&server=" + URLEncoder.encode(ZONE, "UTF-8") + "&data=" + AesUtil.encrypt(new JSONArray().put(player).toString()));
    }

    /** The account's record on the stand-in's shared map. */
    private static JSONObject mapRecord(String user) {
        // Checked exceptions become AssertionError so the method can be called inside until
        // conditions without a throws clause.
        try {
            // The reply is decrypted, then data.plist is read; each entry is itself an array whose
            // first element is a player record.
            JSONArray players = new JSONObject(AesUtil.decrypt(get("xiangu/plist.php?server=" + URLEncoder.encode(ZONE, "UTF-8"))))
                    .getJSONObject("data").getJSONArray("plist");
            for (int i = 0; i < players.length(); i++) {
                JSONObject player = players.getJSONArray(i).getJSONObject(0);
                if (user.equals(player.optString("账号"))) return player;
            }
            // An account not on the map yields an empty object, so optInt reads 0 and an until
            // condition keeps polling.
            return new JSONObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The holder that the list shows at position, scrolled into view. */
    @SuppressWarnings("unchecked")
    static <T extends ItemHolder> T row(ProgressComponent list, int position) {
        RecyclerView rv = list.getView();
        // Scrolling first lays out the row at position, since findViewHolderForAdapterPosition
        // finds only laid-out holders; idling the main looper lets that layout run.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        // The failure message names the item count, to tell a too-short list from a row that was
        // not laid out.
        assertNotNull("row " + position + " of " + rv.getAdapter().getItemCount(), vh);
        // The cast to T is unchecked: a caller asking for the wrong holder type fails with
        // ClassCastException where it uses the result.
        return (T) ((ItemAdapter.VH) vh).rq;
    }
}
