/*
 * Drives the town tab of a Robolectric-hosted game by taps, each test starting from a save edited
 * through town() and then checking tips, labels and the saved JSON. town() opens the tab and waits
 * for the chat, and tile() and item() fetch the list row at a position after scrolling it into
 * view. Save values are encrypted, so the tests write them with encryptString and read them back
 * through plain. Tests that need a value only after the game has loaded, such as a level or a task
 * counter, change game.saveData directly after town() rather than in the edit.
 */
package com.sylevel.battle;

import static com.sylevel.battle.GameFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import java.util.function.Consumer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.widget.ItemHolder;
import ui.list.ItemAdapter;
import ui.list.ProgressComponent;

/** The town (jobs 50-55): chat, 魔戒, the facility grid, 荒野游商, task lists, 虫谷秘宝. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class TownJobsTest {
    /**
     * The facility names in grid order; the tests pick tiles by position in this list, such as 0
     * for the merchant, 4 for 虫谷秘宝 and 8 for 排行榜.
     */
    private static final String[] FACILITIES = {"荒野游商", "装备图鉴", "每日任务", "主线任务", "虫谷秘宝", "仙古之地", "虫盟", "活动", "排行榜", "邮箱"};
    /**
     * Replaced by town() at the start of each test.
     */
    private BattleContext game;

    @Before
    public void clearStatics() throws Exception {
        // Drops the tips and taps recorded by earlier tests, so assertTip sees only this test's.
        clearTipsAndTaps();
    }

    /** The chat shows the list; posting needs level 100, then the message appears. */
    @Test
    public void chatReadAndPost() throws Exception {
        town(save -> { });
        tap(game.hud.sendButton);
        assertTip("100级开启发言");
        // The level is raised in the live save after loading, so the second tap passes the level
        // check that the first one failed.
        JsonObjects.setValue(game.saveData, "等级", SecureStrings.encryptString("100", ""));
        tap(game.hud.sendButton);
        tap(game.messageDialog.confirmButton);
        assertTip("消息不能为空");
        game.messageDialog.countInput.getView().setText("大家好");
        tap(game.messageDialog.confirmButton);
        // The posted message comes back later, so the main looper is run until it shows.
        until(game, "message shown", () -> text(game.hud.emptyChatText).contains("测试者：大家好"));
    }

    /** The ring pays experience and silver for the time since its last claim, 24 hours at most. */
    @Test
    public void ringIdleIncome() throws Exception {
        // Two days in seconds, which is more than the 24-hour cap, so the payout is the capped
        // amount.
        long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 86400;
        town(save -> JsonObjects.setValue(save, "魔戒时间", SecureStrings.encryptString("" + twoDaysAgo, "")));
        tap(game.hud.magicButton);
        until(game, "ring dialog", () -> StartRun.texts(game).contains("魔戒收益"));
        tap(game.settleDialog.confirmButton);
        // 8640 ten-second steps at level 1: 100 exp and 2 silver each, plus the level in exp
        assertTip("获得 86.40万经验");
        assertTip("获得 1.73万银币");
        JSONObject save = saved();
        // 8640 steps at 2 silver each give 17280, which the tip shows rounded as 1.73万.
        assertEquals("17280", plain(save, "银币"));
        // The claim moves the ring's time up to the present, at least two days after the edited
        // value.
        assertTrue(Long.parseLong(plain(save, "魔戒时间")) >= twoDaysAgo + 2 * 86400);
    }

    /** Each tile shows its facility and opens its panel; 虫谷秘宝 waits for level 50. */
    @Test
    public void facilityGrid() throws Exception {
        town(save -> { });
        for (int i = 0; i < FACILITIES.length; i++) {
            assertEquals(FACILITIES[i], text(tile(i).nameLabel));
        }
        // A level-1 role is refused at tile 4.
        tap(tile(4).rootLayout);
        assertTip("50级开启");
        tap(tile(1).rootLayout);
        assertEquals("装备图鉴", text(game.hud.cityTitle));
        assertTrue(game.equipmentAlbumPanel.getView().getView().isShown());
        // Back hides the panel and restores the grid's title.
        tap(game.hud.backButton);
        assertEquals("城镇设施", text(game.hud.cityTitle));
        assertFalse(game.equipmentAlbumPanel.getView().getView().isShown());
    }

    /** A refused 仙古之地 or 排行榜 (a new role waits 3 hours for them) leaves the grid showing. */
    @Test
    public void refusedTilesKeepTheGrid() throws Exception {
        // Level 100 clears the level checks, so these refusals can only come from the role's age.
        town(save -> JsonObjects.setValue(save, "等级", SecureStrings.encryptString("100", "")));
        tap(tile(5).rootLayout);
        assertTip("3小时后开启");
        assertTrue(game.hud.leftPanel.getView().isShown());
        tap(tile(8).rootLayout);
        assertTip("3小时后开启排行榜");
        assertTrue(game.hud.leftPanel.getView().isShown());
    }

    /** 荒野游商 sells for silver, gives the daily and privilege gifts once, and exchanges gold. */
    @Test
    public void merchantShopAndGifts() throws Exception {
        town(save -> {
            JsonObjects.setValue(save, "银币", SecureStrings.encryptString("1000", ""));
            JsonObjects.setValue(save, "金币", SecureStrings.encryptString("10", ""));
        });
        tap(tile(0).rootLayout);
        assertTrue(game.giftMenuPanel.getView().getView().isShown());
        // The first row of the merchant's list is the 法宝精华 item that the test buys.
        BagItemHolder essence = (BagItemHolder) item(game.giftMenuPanel.spacerView, 0);
        assertTrue(text(essence.nameText).startsWith("法宝精华"));
        tap(essence.container);
        game.amountDialog.countInput.getView().setText("3");
        tap(game.amountDialog.confirmButton);
        assertTip("已购买3次法宝精华x1");
        tap(game.giftMenuPanel.dailyGiftButton);
        assertTip("领取成功:获得200金币");
        tap(game.giftMenuPanel.dailyGiftButton);
        assertTip("今日已领取");
        tap(game.giftMenuPanel.privilegeButton);
        assertTip("领取成功:获得501金币 3005银币 绿晶石*1");
        tap(game.giftMenuPanel.exchangeButton);
        game.amountDialog.countInput.getView().setText("11");
        tap(game.amountDialog.confirmButton);
        assertTip("兑换成功：获得1100银币");
        JSONObject save = saved();
        assertEquals("700", plain(save, "金币"));
        // Gold: 10 + 200 + 501 = 711, less 11 exchanged, leaves 700. Silver: 1000 − 300 for three
        // items + 3005 + 1100 gives 4805, so each item cost 100.
        assertEquals("4805", plain(save, "银币"));
        assertEquals("3", count(save, "法宝精华"));
        assertEquals("1", count(save, "绿晶石"));

        // a new low-VIP account asking for over a million is warned and pays nothing
        JsonObjects.setValue(game.saveData, "注册时间", "" + System.currentTimeMillis() / 1000);
        // With this much silver, only the quantity limit for a new account can refuse the
        // purchase.
        JsonObjects.setValue(game.saveData, "银币", SecureStrings.encryptString("200000000", ""));
        tap(essence.container);
        game.amountDialog.countInput.getView().setText("1000001");
        tap(game.amountDialog.confirmButton);
        assertTip("数量过多-01");
        assertEquals("200000000", plain(game.saveData, "银币"));

        // a price edited in memory is refused and flags the save
        JsonObjects.setValue(game.weaponManager.shopConfig.getJSONObject("法宝精华"), "售价", 1);
        // The row is fetched again and tapped after its price was changed in shopConfig.
        tap(((BagItemHolder) item(game.giftMenuPanel.spacerView, 0)).container);
        assertTip("商品异常");
        assertTrue(JsonObjects.getBoolean(game.saveData, "数据异常", false));
    }

    /** 装备图鉴, 每日任务 and 主线任务 pay a row on its tap and the rest on claim-all, once. */
    @Test
    public void atlasDailyAndMainTasks() throws Exception {
        // Main map 3 makes the first main-line task claimable three times at once.
        town(save -> JsonObjects.setValue(save.optJSONObject("主线地图"), "地图", SecureStrings.encryptString("3", "")));
        // Two picked-up atlas entries make two rows claimable, each paying 30 gold.
        game.saveData.getJSONArray("装备图鉴拾取表").put(game.armorManager.itemKeys.get(0)).put(game.armorManager.itemKeys.get(1));
        JsonObjects.setValue(game.saveData.getJSONObject("每日任务"), "击败次数", SecureStrings.encryptString("100", ""));

        tap(tile(1).rootLayout);
        tap(((BagItemHolder) item(game.equipmentAlbumPanel.iconView, 0)).container);
        assertTip("领取成功:获得30金币");
        assertEquals("已获得", text(((BagItemHolder) item(game.equipmentAlbumPanel.iconView, 0)).desc));
        clearTipsAndTaps(); // the row's tip may have expired in the taps' clock steps: count claim-all's alone
        tap(game.equipmentAlbumPanel.claimButton);
        // After the first row's own tap, claim-all pays the one row left, so exactly one 30-gold
        // tip appears.
        assertEquals(tips().toString(), 1, tips().stream().filter("领取成功:获得30金币"::equals).count());
        tap(game.equipmentAlbumPanel.claimButton);
        assertTip("没有可领取的奖励");
        tap(game.hud.backButton);

        tap(tile(2).rootLayout);
        TaskStatusView kill50 = (TaskStatusView) item(game.taskPanelB.bottomBar, 1);
        assertEquals("领取奖励", text(kill50.statusButton));
        tap(kill50.statusButton);
        assertTip("领取成功：660经验");
        assertEquals("已领取", text(((TaskStatusView) item(game.taskPanelB.bottomBar, 1)).statusButton));
        tap(game.taskPanelB.claimAllButton);
        // Claim-all pays the daily rows still open; the gold total is now 30 + 30 + 200 = 260.
        assertTip("200金币\n660经验");
        tap(game.hud.backButton);

        tap(tile(3).rootLayout);
        TaskRowHolder mainMap = (TaskRowHolder) item(game.taskPanelC.bottomBar, 0);
        assertEquals("主线关卡通关第1关", text(mainMap.unknownTaskLabel));
        tap(mainMap.incompleteLabel);
        assertTip("领取成功：8500经验，共领取3次");
        // After three claims the row moves on to the fourth stage.
        assertEquals("主线关卡通关第4关", text(((TaskRowHolder) item(game.taskPanelC.bottomBar, 0)).unknownTaskLabel));

        JSONObject save = saved();
        assertEquals("260", plain(save, "金币"));
        // Each claimed row is recorded once: 2 atlas rows, 3 daily rows and 3 main-line rows, and
        // the guild's task counters match.
        assertEquals(2, save.getJSONArray("装备图鉴领取表").length());
        assertEquals(3, save.getJSONArray("每日任务领取表").length());
        assertEquals(3, save.getJSONArray("主线任务领取表").length());
        JSONObject guildTasks = save.getJSONObject("虫盟").getJSONObject("任务");
        assertEquals("3", plain(guildTasks, "每日任务"));
        assertEquals("3", plain(guildTasks, "主线任务"));
    }

    /** 活动 pays online time; 虫盟 tasks pay 贡献 (level 1 to 2 at 220) and 点券, which its shop takes. */
    @Test
    public void onlineAndGuildTasks() throws Exception {
        town(save -> {
            JsonObjects.setValue(save, "等级", SecureStrings.encryptString("50", ""));
            JsonObjects.setValue(save.optJSONObject("虫盟"), "贡献", SecureStrings.encryptString("190", ""));
            JsonObjects.setValue(save.optJSONObject("虫盟"), "点券", SecureStrings.encryptString("200", ""));
        });
        JsonObjects.setValue(game.saveData.getJSONObject("活动任务"), "在线时长", SecureStrings.encryptString("600", ""));

        tap(tile(7).rootLayout);
        tap(((TaskStatusView) item(game.taskPanel.bottomBar, 0)).statusButton);
        assertTip("领取成功：\n500经验\n50花锦玉盒");
        tap(game.taskPanel.claimAllButton);
        assertTrue(tips().toString(), lastTip().startsWith("领取成功：\n"));
        tap(game.hud.backButton);

        tap(tile(6).rootLayout);
        assertTrue(game.sectView.getView().getView().isShown());
        tap(((TaskStatusView) item(game.sectView.rightDivider, 0)).statusButton);
        // 190 + 33 = 223 贡献 passes the 220 threshold, so the guild levels up with 3 left over, as
        // the save shows below.
        assertTip("领取成功：33贡献 20点券");
        assertTip("虫盟等级已提升至 2级");
        tap(game.hud.shopButton);
        tap(((BagItemHolder) item(game.sectView.leftDivider, 0)).container);
        tap(game.amountDialog.confirmButton);
        // 点券 200 + 20 = 220, and this purchase costs 100, leaving the 120 checked below.
        assertTip("已购买1次银币x10000");

        JSONObject save = saved();
        assertEquals(2, save.getJSONArray("活动任务领取表").length());
        // The first row gave 50 and the claim-all brought the total to 100.
        assertEquals("100", count(save, "花锦玉盒"));
        JSONObject guild = save.getJSONObject("虫盟");
        assertEquals("2", plain(guild, "职位"));
        assertEquals("3", plain(guild, "贡献"));
        assertEquals("120", plain(guild, "点券"));
        assertEquals("10000", plain(save, "银币"));
    }

    /** 虫谷秘宝 explores once or until the 灵源石 run out, and shows its reward pool. */
    @Test
    public void caveExploration() throws Exception {
        town(save -> JsonObjects.setValue(save, "等级", SecureStrings.encryptString("50", "")));
        // Five stones cover five explorations, one stone each.
        ItemGrantUtils.addItem(game, CurrencyFormatter.buildItem("灵源石", "5"));
        tap(tile(4).rootLayout);
        assertTrue(game.explorePanel.getView().getView().isShown());
        tap(game.explorePanel.exploreButton);
        assertTrue(tips().toString(), lastTip().startsWith("探索获得"));
        assertEquals("探索进度:1%", text(game.explorePanel.progressText));
        // Auto explore spends the remaining four stones, taking progress from 1% to 5%.
        tap(game.explorePanel.autoExploreButton);
        assertTrue(tips().toString(), lastTip().startsWith("成功探索4次\n探索获得"));
        assertEquals("探索进度:5%", text(game.explorePanel.progressText));
        tap(game.explorePanel.exploreButton);
        assertTip("灵源石不足");
        tap(game.explorePanel.viewPoolButton);
        assertEquals("虫谷秘宝", text(game.avatarDialog.contentText));

        JSONObject save = saved();
        assertEquals("0", count(save, "灵源石"));
        assertEquals("5", plain(save.getJSONObject("每日任务"), "虫谷秘宝次数"));
    }

    // ---- helpers ----

    private static String lastTip() {
        // Fails with an exception when no tip has been recorded.
        return tips().get(tips().size() - 1);
    }

    /** How many of an item the bag holds, in plain text ("0" when none). */
    private static String count(JSONObject save, String name) {
        org.json.JSONArray items = save.optJSONObject("背包").optJSONArray("物品");
        for (int i = 0; i < items.length(); i++) {
            if (name.equals(items.optJSONObject(i).optString("名称"))) {
                // Item counts are stored encrypted like other save values, so they are read
                // through plain.
                return plain(items.optJSONObject(i), "数量");
            }
        }
        return "0";
    }

    /** The game with the town tab open and its chat answered. */
    private void town(Consumer<JSONObject> edit) throws Exception {
        game = inGame(edit);
        closeNotice(game);
        tap(game.ui.attrTabTown);
        // Waits until the chat text is filled in before the test taps anything.
        until(game, "chat answered", () -> !text(game.hud.emptyChatText).isEmpty());
    }

    private MerchantPanel tile(int position) {
        return (MerchantPanel) item(game.hud.portrait, position);
    }

    /** The holder that a list shows at position, scrolled into view. */
    private ItemHolder item(ProgressComponent list, int position) {
        list.getView().scrollToPosition(position);
        // Idling lets the RecyclerView bind the row after the scroll; otherwise
        // findViewHolderForAdapterPosition returns null for that position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder vh = list.getView().findViewHolderForAdapterPosition(position);
        // A missing row fails here with its position instead of failing later with a null pointer.
        assertNotNull("no row " + position, vh);
        return ((ItemAdapter.VH) vh).rq;
    }
}
