/*
 * Tests the bag tab of the game screen: it lists, filters, sorts and tidies equipment, buys
 * capacity, sells in batches and automatically, works the equipment detail panel, and uses,
 * crafts, opens, sells and renames with items. enterBag lets each test edit the save JSON before
 * GameFixture.inGame enters the game, then opens the bag. Tests tap widgets, read the screen
 * through StartRun.texts, and check the save through saved() and the helpers at the end. Counts
 * and money in the save are stored encrypted with SecureStrings, so checks decrypt them with plain
 * or decryptString before comparing. The class runs with native graphics on a 360 by 780 dp
 * screen.
 */
package com.sylevel.battle;

import static com.sylevel.battle.GameFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

/** The bag tab (jobs 36-42). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class BagJobsTest {
    /**
     * The game screen of the current test, set by enterBag.
     */
    private BattleContext game;

    @Before
    public void clearStatics() throws Exception {
        // Clears GameFixture's tips and taps so that nothing from an earlier test is seen.
        GameFixture.clearTipsAndTaps();
    }

    /** The bag lists the equipment, filters it by type, sorts it and tidies it; the item tab lists the items. */
    @Test
    public void browseFilterSortTidy() throws Exception {
        enterBag(save -> {
            addEquip(save, "青锋剑", 2, 1, 5, "1000");
            addEquip(save, "铁盔", 0, 3, 9, "2000");
            addEquip(save, "皮甲", 1, 2, 7, "3000");
            addItem(save, "修为丹", "5");
        });
        List<String> screen = StartRun.texts(game);
        // Three pieces against the default 50 places; the item stack does not count toward the
        // capacity.
        assertTrue(screen.toString(), screen.contains("背包容量：3/50"));
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("青锋剑", "铁盔", "皮甲", "武器 5级", "头冠 9级")));
        tap(game.bagUi.filterWeaponButton);
        screen = StartRun.texts(game);
        // The weapon filter keeps only 青锋剑, type 2, and the bracket gives how many pieces are
        // listed.
        assertTrue(screen.toString(), screen.contains("背包容量：3/50 (1)") && screen.contains("青锋剑") && !screen.contains("铁盔"));
        tap(game.bagUi.filterAllButton);
        // Ascending quality, 1, 2, 3, gives 青锋剑, 皮甲, 铁盔. The order is read from the saved bag, so
        // sorting reorders the save itself.
        tap(game.bagUi.sortByQualityButton);
        assertEquals("按品质升序", text(game.bagUi.sortByQualityButton));
        assertEquals(Arrays.asList("青锋剑", "皮甲", "铁盔"), equipNames(saved()));
        // A second tap followed by tidy leaves the pieces in descending level, 9, 7, 5: 铁盔, 皮甲,
        // 青锋剑.
        tap(game.bagUi.sortByQualityButton);
        tap(game.bagUi.sortButton);
        assertTip("背包整理完毕");
        assertEquals("按等级降序", text(game.bagUi.sortByQualityButton));
        assertEquals(Arrays.asList("铁盔", "皮甲", "青锋剑"), equipNames(saved()));
        tap(game.bagUi.itemTabButton);
        screen = StartRun.texts(game);
        assertTrue(screen.toString(), screen.contains("物品数量：1") && screen.contains("修为丹") && screen.contains("数量:5"));
    }

    /** Ten more bag places for gold; too little gold is refused. */
    @Test
    public void buyCapacityWithGold() throws Exception {
        // 4500 gold, enough for one purchase at 4000.
        enterBag(save -> JsonObjects.setValue(save, "金币", SecureStrings.encryptString("4500", "")));
        tap(game.bagUi.capacityIcon);
        assertEquals("增加容量", text(game.avatarDialog.contentText));
        assertTrue(text(game.avatarDialog.emptyText), text(game.avatarDialog.emptyText).startsWith("是否消耗4000金币购买背包容量+10？"));
        // The purchase leaves 4500 - 4000 = 500 gold and raises capacity from 50 to 60, both
        // decrypted from the save.
        tap(game.avatarDialog.confirmButton);
        assertTip("购买成功：背包容量+10");
        assertTrue(StartRun.texts(game).contains("背包容量：0/60"));
        JSONObject save = saved();
        assertEquals("500", plain(save, "金币"));
        assertEquals("60", SecureStrings.decryptString(JsonObjects.getString(JsonObjects.getObject(save, "背包"), "装备容量"), ""));
        // A second purchase needs 4000 but only 500 is left, so it is refused, and the live
        // saveData still shows 500.
        tap(game.bagUi.capacityIcon);
        tap(game.avatarDialog.confirmButton);
        assertTip("金币不足");
        assertEquals("500", plain(game.saveData, "金币"));
    }

    /**
     * Batch sale of the unlocked plain equipment up to the chosen quality and below the level
     * limit, of the shown type or (全部已有装备) of every type.
     */
    @Test
    public void batchSellEquipment() throws Exception {
        // Five pieces. The fifth, 旧靴, is locked, so no sale may take it.
        enterBag(save -> {
            addEquip(save, "木剑", 2, 0, 5, "1");
            addEquip(save, "布衣", 1, 2, 5, "2");
            addEquip(save, "铜盔", 0, 0, 15, "3");
            addEquip(save, "银戒", 3, 3, 3, "4");
            addEquip(save, "旧靴", 5, 0, 3, "5");
            JsonObjects.setValue(JsonArrays.getObject(JsonObjects.getArray(JsonObjects.getObject(save, "背包"), "装备"), 4), "锁定", true);
        });
        // With the weapon filter on, the sale covers weapons only, and the level limit starts at
        // 10. A quality limit of 2 sells 木剑, quality 0 at level 5, for 60.
        tap(game.bagUi.filterWeaponButton);
        tap(game.bagUi.sellAllButton);
        assertEquals("10", text(game.sellUi.minLevelInput));
        tap(game.sellUi.quality2Label);
        tap(game.sellUi.confirmButton);
        assertTip("出售 1件 装备获得 60银币");
        // Switching to every type sells 布衣, quality 2 at level 5, for 70. 铜盔 is at level 15, not
        // below 10; 银戒 is quality 3; 旧靴 is locked. That gives 60 + 70 = 130 silver and two sales
        // counted in the daily task.
        tap(game.bagUi.sellAllButton);
        tap(game.sellUi.allDeviceText);
        tap(game.sellUi.confirmButton);
        assertTip("出售 1件 装备获得 70银币");
        JSONObject save = saved();
        assertEquals(Arrays.asList("铜盔", "银戒", "旧靴"), equipNames(save));
        assertEquals("130", plain(save, "银币"));
        assertEquals("2", SecureStrings.decryptString(JsonObjects.getString(JsonObjects.getObject(save, "每日任务"), "装备出售次数"), ""));
        // The weapon filter is still on, so the bracket shows 0 listed. A third sale finds nothing
        // to sell.
        assertTrue(StartRun.texts(game).contains("背包容量：3/50 (0)"));
        tap(game.bagUi.sellAllButton);
        tap(game.sellUi.confirmButton);
        assertTip("没有可出售的装备");
    }

    /** The pickup settings switch a quality's auto-sale and keep its lowest level. */
    @Test
    public void autoSellSettingsAreSaved() throws Exception {
        enterBag(save -> { });
        tap(game.bagUi.autoSellButton);
        assertEquals("1", text(game.autoSellPanel.qualityMinInput2));
        // qualityName1 turns on auto-sale under key 0 of the saved rules, and qualityMinInput2
        // sets the minimum level under key 1 to 20.
        tap(game.autoSellPanel.qualityName1);
        game.autoSellPanel.qualityMinInput2.getView().setText("20");
        tap(game.autoSellPanel.saveButton);
        JSONObject rules = JsonObjects.getObject(saved(), "自动出售控制");
        assertTrue(JsonObjects.getBoolean(JsonObjects.getObject(rules, "0"), "自动出售", false));
        assertEquals("20", JsonObjects.getString(JsonObjects.getObject(rules, "1"), "最低等级"));
        // A quality-1 piece from the template is auto-sold at level 19 but not at 20, so only
        // pieces below the saved minimum are sold.
        JSONObject low = JsonObjects.parseObject(CurrencyFormatter.equipmentTemplate);
        JsonObjects.setValue(low, "品质", SecureStrings.encryptInt(1, ""));
        JsonObjects.setValue(low, "等级", SecureStrings.encryptInt(19, ""));
        assertTrue(CurrencyFormatter.shouldAutoSell(game.saveData, low));
        JsonObjects.setValue(low, "等级", SecureStrings.encryptInt(20, ""));
        assertFalse(CurrencyFormatter.shouldAutoSell(game.saveData, low));
    }

    /** A bag row opens the item's detail: upgrade, lock, next, inlay, equip and sell. */
    @Test
    public void bagEquipmentDetail() throws Exception {
        enterBag(save -> {
            addEquip(save, "青锋剑", 2, 1, 5, "1");
            addEquip(save, "铁盔", 0, 3, 9, "2");
            addItem(save, "黑晶石", "1");
            addItem(save, "修为丹", "1");
            JsonObjects.setValue(save, "银币", SecureStrings.encryptString("10000", ""));
        });
        // Upgrading 青锋剑 from level 5 to 6 costs 10000 - 7100 = 2900 silver.
        tapRow(game.bagUi.equipPanel, "青锋剑");
        assertEquals("装备信息", text(game.ui9.titleText));
        assertTrue(text(game.ui9.errorTextB), text(game.ui9.errorTextB).startsWith("青锋剑\n等级：5级\n类型：武器"));
        tap(game.ui9.upgradeActionButton);
        assertTip("青锋剑 等级已提升至 6级");
        assertEquals("7100", plain(saved(), "银币"));
        // While locked the piece cannot be sold; the second lock tap unlocks it again.
        tap(game.ui9.lockButton1);
        assertTip("青锋剑 已锁定");
        assertEquals("解锁", text(game.ui9.lockButton1));
        tap(game.ui9.sellButton);
        assertTip("青锋剑 已被锁定，请解锁后出售");
        tap(game.ui9.lockButton1);
        // downButton steps to the next bag piece, 铁盔, and tips when no piece follows.
        tap(game.ui9.downButton);
        assertTrue(text(game.ui9.errorTextB).startsWith("铁盔"));
        tap(game.ui9.downButton);
        assertTip("已是最后一个");
        // The gem goes into 铁盔, and a second inlay finds no free hole.
        tap(game.ui9.inlayButton);
        assertEquals("选择镶嵌宝石", text(game.itemPickDialog.titleLabel));
        tapRow(game.itemPickDialog.itemList, "黑晶石x1");
        assertTip("黑晶石 镶嵌成功");
        tap(game.ui9.inlayButton);
        assertTip("镶嵌孔位已满");
        // Equipping moves 铁盔, with its gem, out of the bag into the 头冠 slot of 装备. Selling 青锋剑
        // then empties the bag and adds 78 silver: 7100 + 78 = 7178.
        tap(game.ui9.equipButton);
        assertTip("铁盔 装备成功");
        tapRow(game.bagUi.equipPanel, "青锋剑");
        tap(game.ui9.sellButton);
        assertTip("出售 青锋剑 获得 78银币");
        JSONObject save = saved();
        assertEquals(Arrays.asList(), equipNames(save));
        JSONObject helmet = JsonObjects.getObject(JsonObjects.getObject(save, "装备"), "头冠");
        assertEquals("铁盔", JsonObjects.getString(helmet, "名称"));
        assertEquals("黑晶石", SecureStrings.decryptString(JsonArrays.getString(JsonObjects.getArray(helmet, "镶嵌"), 0), ""));
        assertEquals("7178", plain(save, "银币"));
    }

    /** The item tab crafts shards, takes pills, opens blind boxes, refuses other uses and sells on a long press. */
    @Test
    public void useCraftOpenAndSellItems() throws Exception {
        enterBag(save -> {
            addItem(save, "晶石碎片", "250");
            addItem(save, "修为丹", "3");
            addItem(save, "1阶装备盲盒", "2");
            addItem(save, "灵源石", "4");
        });
        tap(game.bagUi.itemTabButton);
        // Crafting turns 250 shards into 2 黑晶石 for 200 shards, leaving 50.
        useItem("晶石碎片", "合成", "250");
        assertTip("合成成功：消耗晶石碎片x200，合成黑晶石x2");
        // Two pills give 50 cultivation each, 100 in all, and leave 1.
        useItem("修为丹", "服用", "2");
        assertTip("服用修为丹x2，获得修为x100");
        // The opening is waited for. The result dialog reports 2 pieces picked up and no full-bag
        // warning, and the emptied box stack leaves the bag, so count returns null.
        useItem("1阶装备盲盒", "开启", "2");
        until(game, "boxes opened", () -> StartRun.texts(game).contains("1阶装备盲盒"));
        assertTrue(text(game.avatarDialog.emptyText), text(game.avatarDialog.emptyText).contains("拾取装备数量：2"));
        assertFalse(text(game.avatarDialog.emptyText).contains("当前背包容量已满"));
        assertEquals(2, equipNames(saved()).size());
        // 灵源石 has no direct use. With the quantity at 3, a long press on sellButton sells them for
        // 15 silver each, 45 in all, leaving 1.
        useItem("灵源石", "使用", "1");
        assertTip("无法直接使用");
        game.actionMenu.quantityInput.getView().setText("3");
        assertTrue(game.actionMenu.sellButton.getView().performLongClick());
        assertTip("出售成功，获得45银币");
        JSONObject save = saved();
        assertEquals("50", count(save, "晶石碎片"));
        assertEquals("2", count(save, "黑晶石"));
        assertEquals("1", count(save, "修为丹"));
        assertEquals("100", SecureStrings.decryptString(JsonObjects.getString(JsonObjects.getObject(save, "修炼"), "修为"), ""));
        assertEquals(null, count(save, "1阶装备盲盒"));
        assertEquals(2, equipNames(save).size());
        assertEquals("1", count(save, "灵源石"));
        assertEquals("45", plain(save, "银币"));
    }

    /** A 易名印 renames the role to 2-6 Chinese characters free of the sensitive words. */
    @Test
    public void renameWithSeal() throws Exception {
        enterBag(save -> addItem(save, "易名印", "1"));
        // The sensitive word list becomes the single word 坏.
        game.secureEntries = new String[]{"坏"};
        tap(game.bagUi.itemTabButton);
        useItem("易名印", "改名", "1");
        assertEquals("更改名称", text(game.quickDialog.infoLabel));
        // An empty name, a Latin one and one holding the sensitive word are refused in turn. The
        // last refusal also takes the word out of the input, leaving 大蛋.
        tap(game.quickDialog.confirmButton);
        assertTip("名称不能为空");
        game.quickDialog.countInput.getView().setText("ab");
        tap(game.quickDialog.confirmButton);
        assertTip("只能输入纯中文");
        game.quickDialog.countInput.getView().setText("大坏蛋");
        tap(game.quickDialog.confirmButton);
        assertTip("不能含有敏感内容");
        assertEquals("大蛋", text(game.quickDialog.countInput));
        // A valid name shows on screen and in the save. The seal's stack stays in the bag with a
        // count of 0 rather than being removed.
        game.quickDialog.countInput.getView().setText("新名字");
        tap(game.quickDialog.confirmButton);
        assertTip("改名成功，新名称：新名字");
        assertTrue(StartRun.texts(game).contains("新名字"));
        JSONObject save = saved();
        assertEquals("新名字", JsonObjects.getString(save, "名称"));
        assertEquals("0", count(save, "易名印"));
    }

    // ---- helpers ----

    /** Enters the game with the save edited, closes the notice and opens the bag tab. */
    private void enterBag(Consumer<JSONObject> edit) throws Exception {
        game = inGame(edit);
        closeNotice(game);
        tap(game.ui.attrTabBag);
    }

    /** A user's tap on the list row that shows name. */
    private void tapRow(BaseView list, String name) throws InterruptedException {
        // Finds the shown TextView with the name, then climbs to the nearest ancestor with a click
        // listener, which is the row.
        View row = find(list.getView(), name);
        assertNotNull(name + " not in " + StartRun.texts(game), row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // Waits 250 ms so a tap just before cannot leave this one inside the click throttle's
        // window. The looper is then idled so the row's work runs.
        Thread.sleep(250);
        assertTrue(row.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Only shown views match, so a name in a hidden tab or panel is passed over.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item's row, checks the action the panel offers, types the count and taps the action. */
    private void useItem(String name, String action, String amount) throws InterruptedException {
        tapRow(game.bagUi.consumablePanel, name);
        // The primary button's label names the action the item allows.
        assertEquals(action, text(game.actionMenu.primaryButton));
        game.actionMenu.quantityInput.getView().setText(amount);
        tap(game.actionMenu.primaryButton);
    }

    /** The count of a bag item in plain text, null when the bag holds none. */
    static String count(JSONObject save, String name) {
        // Returns the decrypted count of the first bag item with the name. A stack left at 0 gives
        // "0"; a stack that was removed gives null.
        JSONArray items = JsonObjects.getArray(JsonObjects.getObject(save, "背包"), "物品");
        for (int i = 0; i < JsonArrays.size(items); i++) {
            JSONObject item = JsonArrays.getObject(items, i);
            if (name.equals(JsonObjects.getString(item, "名称"))) {
                return SecureStrings.decryptString(JsonObjects.getString(item, "数量"), "");
            }
        }
        return null;
    }

    /** A piece of equipment as a blind box makes it (AttributeRefiner.openBlindBox), into the bag. */
    static void addEquip(JSONObject save, String name, int type, int quality, int level, String time) {
        // Starts from the equipment template. The piece gets the first attribute name of its
        // type's row in attributeTable, with value 100, and an id joining MEQ, time and name.
        JSONObject item = JsonObjects.parseObject(CurrencyFormatter.equipmentTemplate);
        JSONArray names = JsonArrays.getArray(JsonArrays.parseArray(CurrencyFormatter.attributeTable), type);
        JsonArrays.add(JsonObjects.getArray(item, "属性名"), JsonArrays.getString(names, 0));
        JsonArrays.add(JsonObjects.getArray(item, "属性值"), SecureStrings.encryptInt(100, ""));
        JsonObjects.setValue(item, "编号", "MEQ" + time + name);
        JsonObjects.setValue(item, "名称", name);
        JsonObjects.setValue(item, "类型", SecureStrings.encryptInt(type, ""));
        JsonObjects.setValue(item, "等级", SecureStrings.encryptInt(level, ""));
        JsonObjects.setValue(item, "初始等级", SecureStrings.encryptInt(level, ""));
        JsonObjects.setValue(item, "品质", SecureStrings.encryptInt(quality, ""));
        JsonObjects.setValue(item, "神赐", BattleState.ZERO_VALUE);
        JsonObjects.setValue(item, "定制", BattleState.ZERO_VALUE);
        JsonObjects.setValue(item, "时间", time);
        JsonArrays.add(JsonObjects.getArray(JsonObjects.getObject(save, "背包"), "装备"), item);
    }

    /** A stack of a catalogue item as the game adds it (CurrencyFormatter.buildItem). */
    static void addItem(JSONObject save, String name, String amount) {
        // buildItem returns the stack as JSON text, which is parsed and appended to the bag's item
        // list.
        JsonArrays.add(JsonObjects.getArray(JsonObjects.getObject(save, "背包"), "物品"), JsonObjects.parseObject(CurrencyFormatter.buildItem(name, amount)));
    }

    /**
     * Names of the bag's equipment in saved order, compared by the tests to check sorting and
     * removals.
     */
    static List<String> equipNames(JSONObject save) {
        JSONArray equips = JsonObjects.getArray(JsonObjects.getObject(save, "背包"), "装备");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < JsonArrays.size(equips); i++) {
            out.add(JsonObjects.getString(JsonArrays.getObject(equips, i), "名称"));
        }
        return out;
    }
}
