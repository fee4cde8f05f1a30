/*
 * Drives the 属性 tab of a running game under Robolectric. Each test edits a fresh save through
 * enter, taps panel, detail and dialog views of BattleContext, and checks tips, shown text and the
 * save JSON. Gear is built by equip in the stored form, with numbers encrypted under the empty key
 * and read back through plain or SecureStrings. The static tips and taps are cleared before each
 * test, and the shared upgrade batch size is set back to 1 after it. Helpers find and click list
 * rows by their text and read the chat from the server.
 */
package com.sylevel.battle;

import static com.sylevel.battle.GameFixture.assertTip;
import static com.sylevel.battle.GameFixture.plain;
import static com.sylevel.battle.GameFixture.saved;
import static com.sylevel.battle.GameFixture.tap;
import static com.sylevel.battle.GameFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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


/** The equipment tab (jobs 30-35): best gear, talent points, slot mastery, item actions, wash, tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class EquipmentJobsTest {
    /**
     * Set by enter at the start of each test. slot and the other game-bound steps read it, so
     * enter must run first.
     */
    private BattleContext game;

    @Before
    public void clearStatics() throws Exception {
        GameFixture.clearTipsAndTaps();
    }

    /** The upgrade batch size is a static that the bag's item detail shares: leave it as the game starts it. */
    @After
    public void resetBatchSize() {
        // JUnit runs this after failing tests as well, so a changed batch size never reaches the
        // next test.
        ItemGrantUtils.batchSize = 1;
    }

    /** The best bag item of each slot is put on; the one it replaces, less its gems, goes back to the bag. */
    @Test
    public void equipBestGear() throws Exception {
        // The worn 铁剑 carries one gem. The bag holds a stronger 神剑 for the weapon slot and a 布帽
        // for the empty 头冠 slot, so two replacements are expected.
        enter(save -> {
            JSONObject worn = equip("铁剑", 2, 1, 10, "攻击", 100);
            JsonObjects.getArray(worn, "镶嵌").put(SecureStrings.encryptString("黑晶石", ""));
            JsonObjects.setValue(JsonObjects.getObject(save, "装备"), "武器", worn);
            JSONArray bag = JsonObjects.getArray(JsonObjects.getObject(save, "背包"), "装备");
            bag.put(equip("神剑", 2, 3, 20, "攻击", 900));
            bag.put(equip("布帽", 0, 0, 5, "生命", 50));
        });
        tap(game.panel.quickEquipButton);
        assertTip("已替换 2 件装备");
        assertTrue(text(game.panel.slotLabelC), text(game.panel.slotLabelC).contains("[20]神剑"));
        assertEquals("布帽", JsonObjects.getString(slot("头冠"), "名称"));
        // The weapon slot still holds one gem, and the 铁剑 goes back to the bag with none.
        assertEquals(1, JsonObjects.getArray(slot("武器"), "镶嵌").length());
        JSONArray bag = JsonObjects.getArray(JsonObjects.getObject(game.saveData, "背包"), "装备");
        assertEquals(1, bag.length());
        assertEquals("铁剑", JsonObjects.getString(bag.getJSONObject(0), "名称"));
        assertEquals(0, JsonObjects.getArray(bag.getJSONObject(0), "镶嵌").length());
        // A second run finds nothing better and reports that nothing was replaced.
        tap(game.panel.quickEquipButton);
        assertTip("没有可替换的装备");
    }

    /** Points go to an attribute by the chosen tier; a reset for 400 gold gives them all back. */
    @Test
    public void spendAndResetTalentPoints() throws Exception {
        enter(save -> JsonObjects.setValue(save, "天赋点", SecureStrings.encryptString("25", "")));
        // The x10 tier spends ten points per tap: two taps take 体质 from 10 to 30 and leave 5
        // points. The third tap, with fewer than ten left, leaves the points at 5.
        tap(game.panel.talentX10Button);
        tap(game.panel.constitutionIcon);
        tap(game.panel.constitutionIcon);
        assertEquals("体质：30", text(game.panel.constitutionText));
        tap(game.panel.constitutionIcon);
        assertEquals("天赋点：5", text(game.panel.talentPointText));
        // The all tier spends whatever is left: 5 points take 力量 from 10 to 15 and leave 0.
        tap(game.panel.talentAllButton);
        tap(game.panel.strengthIcon);
        assertEquals("力量：15", text(game.panel.strengthText));
        assertEquals("天赋点：0", text(game.panel.talentPointText));
        assertEquals("0", plain(saved(), "天赋点"));
        tap(game.panel.resetTalentButton);
        tap(game.avatarDialog.confirmButton);
        // With no gold the reset is refused but the dialog stays open, so after 500 gold is set a
        // second confirm goes through.
        assertTip("金币不足");
        JsonObjects.setValue(game.saveData, "金币", SecureStrings.encryptString("500", ""));
        tap(game.avatarDialog.confirmButton);
        // The reset costs 400 of the 500 gold and returns 65 points, with 体质 and 力量 back to 0.
        assertEquals("天赋点：65", text(game.panel.talentPointText));
        assertEquals("体质：0", text(game.panel.constitutionText));
        JSONObject save = saved();
        assertEquals("100", plain(save, "金币"));
        assertEquals("0", plain(JsonObjects.getObject(save, "属性"), "力量"));
    }

    /** Slot mastery rises by 1 or 10 for gold, up to the role's level; a long press resets it for silver. */
    @Test
    public void slotMasteryUpgradeAndReset() throws Exception {
        enter(save -> {
            // Role level 12 caps the mastery. The gold pays for the levels, and the reset below
            // takes all 20000 silver.
            JsonObjects.setValue(save, "等级", SecureStrings.encryptString("12", ""));
            JsonObjects.setValue(save, "金币", SecureStrings.encryptString("30000", ""));
            JsonObjects.setValue(save, "银币", SecureStrings.encryptString("20000", ""));
        });
        tap(game.panel.setTabText);
        // In the mastery dialog, dismiss raises one level and confirm raises ten (升10级).
        tap(game.panel.helmetLevelText);
        assertTrue(StartRun.texts(game).contains("升10级"));
        tap(game.avatarDialog.dismissButton);
        assertEquals("头冠1级", text(game.panel.helmetLevelText));
        tap(game.avatarDialog.confirmButton);
        assertEquals("头冠11级", text(game.panel.helmetLevelText));
        // Level 0 to 1 cost 2000 and level 1 to 11 cost 20770, leaving 7230 gold.
        assertEquals(String.valueOf(30000 - 2000 - 20770), plain(saved(), "金币"));
        tap(game.avatarDialog.dismissButton);
        assertEquals("头冠12级", text(game.panel.helmetLevelText));
        // At level 12, equal to the role's level, one more level is refused.
        tap(game.avatarDialog.dismissButton);
        assertTrue(GameFixture.tips().toString(), last().contains("专精等级不得高于人物等级"));
        // A tap on cancel only asks for a long press. The long press resets the mastery to 0,
        // gives back every coin of gold spent so gold reads 30000 again, and leaves silver at 0.
        tap(game.avatarDialog.cancelButton);
        assertTip("重置请长按");
        assertTrue(game.avatarDialog.cancelButton.getView().performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("头冠0级", text(game.panel.helmetLevelText));
        JSONObject save = saved();
        assertEquals("30000", plain(save, "金币"));
        assertEquals("0", plain(save, "银币"));
        assertEquals("0", plain(JsonObjects.getObject(save, "装备专精"), "头冠"));
    }

    /** The worn item's detail: upgrade (n levels, all affordable), enchant, inlay, show in chat, lock, bless, reforge back, take off. */
    @Test
    public void equippedItemActions() throws Exception {
        enter(save -> {
            // Wears a level-1, quality-3 神剑 and seeds 20000 silver, 1000 gold, and 10 神髓晶魄, 2 黑晶石
            // and 1 附魔石 in the bag.
            JsonObjects.setValue(JsonObjects.getObject(save, "装备"), "武器", equip("神剑", 2, 3, 1, "攻击", 900));
            JsonObjects.setValue(save, "银币", SecureStrings.encryptString("20000", ""));
            JsonObjects.setValue(save, "金币", SecureStrings.encryptString("1000", ""));
            JsonObjects.getArray(JsonObjects.getObject(save, "背包"), "物品")
                    .put(JsonObjects.parseObject(CurrencyFormatter.buildItem("神髓晶魄", "10")))
                    .put(JsonObjects.parseObject(CurrencyFormatter.buildItem("黑晶石", "2")))
                    .put(JsonObjects.parseObject(CurrencyFormatter.buildItem("附魔石", "1")));
        });
        tap(game.panel.slotLabelC);
        assertTrue(text(game.ui9.errorTextB), text(game.ui9.errorTextB).contains("状态：已装备"));
        // The count field sets how many levels upgradeActionButton buys. The looper is idled so
        // any text-change work runs before the tap.
        game.ui9.upgradeCountText.getView().setText("3");
        shadowOf(Looper.getMainLooper()).idle();
        tap(game.ui9.upgradeActionButton); // 3 levels at quality 3: 1400 + 1850 + 2300
        assertTrue(text(game.ui9.errorTextB).contains("等级：4级"));
        // 20000 less 5550 leaves 14450 silver.
        assertEquals(String.valueOf(20000 - 5550), plain(game.saveData, "银币"));
        tap(game.ui9.oneKeyUpgradeButton); // levels 4-7 cost 2750 + 3200 + 3650 + 4100; level 8 would need 4550 more
        assertTrue(text(game.ui9.errorTextB).contains("等级：8级"));
        // 14450 less 13700 for levels 4 to 7 leaves 750.
        assertEquals("750", plain(game.saveData, "银币"));
        tap(game.ui9.enchantButton);
        tap(game.avatarDialog.confirmButton); // below level 100 every roll is a T1 enchant
        assertTrue(last().startsWith("附魔成功："));
        assertTrue(text(game.ui9.errorTextB).contains("附魔属性：T1 "));
        // Inlay opens the item picker and 黑晶石 is chosen from its list. One of the two stones is
        // used and the weapon's only socket fills, so the second inlay is refused.
        tap(game.ui9.inlayButton);
        tapRow(game.itemPickDialog.itemList.getView(), "黑晶石");
        assertTip("黑晶石 镶嵌成功");
        assertTrue(text(game.ui9.errorTextB).contains("镶嵌孔位：1/1"));
        assertEquals("1", ItemGrantUtils.getItemCount(game, "黑晶石").toString());
        tap(game.ui9.inlayButton);
        assertTip("镶嵌孔位已满");
        tap(game.ui9.showButton);
        assertTip("展示成功");
        // Showing posts the item to chat, and until polls the server's chat until the line
        // appears.
        GameFixture.until(game, "shown in chat", () -> chat().contains("展示了1件装备"));
        tap(game.ui9.lockButton2);
        assertEquals("解锁", text(game.ui9.lockButton2));
        // Locking flips the button to 解锁 and sets 锁定 true on the worn item.
        assertTrue(JsonObjects.getBoolean(slot("武器"), "锁定", false));
        tap(game.ui9.blessButton);
        tap(game.avatarDialog.confirmButton);
        assertTip("神赐成功");
        assertTrue(text(game.ui9.errorTextB).contains("神赐等级：1级"));
        tap(game.ui9.recastButton);
        tap(game.avatarDialog.confirmButton);
        // After the reforge the weapon is at level 1 with 神赐 0 and its first value 900. Silver is
        // back to 20000, gold reads 500, and one 附魔石 is in the bag.
        assertTrue(last().contains("重铸成功"));
        assertEquals("1", ItemGrantUtils.getItemCount(game, "附魔石").toString());
        JSONObject weapon = slot("武器");
        assertEquals("1", plain(weapon, "等级"));
        assertEquals("0", plain(weapon, "神赐"));
        assertEquals("900", SecureStrings.decryptString(JsonObjects.getArray(weapon, "属性值").optString(0), ""));
        assertEquals("20000", plain(game.saveData, "银币"));
        assertEquals("500", plain(game.saveData, "金币"));
        tap(game.ui9.unequipButton);
        // Taking the weapon off empties the slot label and puts the 神剑 first in the bag's
        // equipment.
        assertEquals("未装备", text(game.panel.slotLabelC));
        JSONObject save = saved();
        assertEquals("神剑", JsonObjects.getString(JsonObjects.getArray(JsonObjects.getObject(save, "背包"), "装备").getJSONObject(0), "名称"));
    }

    /** A wash row steps its name for gold; applying costs a wash stone and keeps the new name. */
    @Test
    public void washAttributes() throws Exception {
        enter(save -> {
            JsonObjects.setValue(JsonObjects.getObject(save, "装备"), "武器", equip("神剑", 2, 3, 1, "攻击", 900));
            // Seeds 10000 gold and a single 洗炼石. After one name step the gold no longer covers a
            // second, and it reads 0 at the end.
            JsonObjects.setValue(save, "金币", SecureStrings.encryptString("10000", ""));
            JsonObjects.getArray(JsonObjects.getObject(save, "背包"), "物品")
                    .put(JsonObjects.parseObject(CurrencyFormatter.buildItem("洗炼石", "1")));
        });
        tap(game.panel.slotLabelC);
        tap(game.ui9.refineButton);
        // Applying before any row has changed is refused because no name differs.
        tap(game.refinePanel.refineButton);
        assertTip("属性名未改变不用洗炼");
        tap(game.refinePanel.row1Button);
        assertTrue(text(game.refinePanel.row1Life), text(game.refinePanel.row1Life).contains("现属性:穿透"));
        tap(game.refinePanel.row1Button);
        assertTip("金币不足");
        tap(game.refinePanel.costText); // pay with stones instead: a refresh needs two
        tap(game.refinePanel.row1Button);
        assertTrue(GameFixture.tips().toString(), last().contains("需拥有2颗洗练石以上才可刷新"));
        // Cancelling with a changed but unapplied name asks to force close. Cancel on that dialog
        // keeps the panel, so the change can still be applied.
        tap(game.refinePanel.cancelButton);
        assertEquals("强制关闭", text(game.avatarDialog.confirmButton));
        tap(game.avatarDialog.cancelButton);
        tap(game.refinePanel.refineButton);
        // Applying uses the one stone and stores the new name 穿透 as plain text in 属性名.
        assertTip("洗炼成功");
        JSONObject save = saved();
        assertEquals("穿透", JsonObjects.getArray(JsonObjects.getObject(JsonObjects.getObject(save, "装备"), "武器"), "属性名").getString(0));
        assertEquals("0", plain(save, "金币"));
    }

    /** 属性 opens on the stats and the worn gear; the three tabs show the stats, the slot masteries and the set bonus. */
    @Test
    public void masteryAndSetTabs() throws Exception {
        enter(save -> JsonObjects.setValue(JsonObjects.getObject(save, "装备"), "武器", equip("铁剑", 2, 1, 10, "攻击", 100)));
        // On entry the stats pane is shown and the mastery and set panes are hidden.
        assertTrue(game.panel.scrollPane.getView().isShown());
        assertFalse(game.panel.setPanel.getView().isShown());
        assertFalse(game.panel.suitPanel.getView().isShown());
        assertTrue(text(game.panel.slotLabelC), text(game.panel.slotLabelC).contains("[10]铁剑"));
        tap(game.panel.setTabText);
        assertTrue(game.panel.setPanel.getView().isShown());
        assertTrue(text(game.panel.setTotalsText), text(game.panel.setTotalsText).contains("头冠属性"));
        tap(game.panel.suitTabText);
        assertTrue(game.panel.suitPanel.getView().isShown());
        assertEquals("套装属性未激活！", text(game.panel.suitInactiveText));
        tap(game.panel.equipTabText);
        assertTrue(game.panel.scrollPane.getView().isShown());
        assertTrue(text(game.panel.talentPointText).startsWith("天赋点："));
    }

    // ---- helpers ----

    /** Enters the game with the save edited, on the 属性 tab. */
    private void enter(Consumer<JSONObject> edit) throws Exception {
        game = GameFixture.inGame(edit);
        tap(game.ui.attrTabAttribute);
    }

    /** The newest tip. */
    private static String last() {
        return GameFixture.tips().get(GameFixture.tips().size() - 1);
    }

    /** Taps the list row that shows text (a RecyclerView row's clickable container). */
    private static void tapRow(View list, String text) throws InterruptedException {
        // Idles first so the list has laid out its rows. The loop then climbs from the matching
        // text to its nearest clickable ancestor.
        shadowOf(Looper.getMainLooper()).idle();
        View row = find(list, text);
        assertTrue("no row " + text, row != null);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        // Waits 250 ms of wall time before clicking, unlike the looper idles, which run in fake
        // time.
        Thread.sleep(250);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Searches depth-first in child order, so the first match wins. A TextView matches when
        // its text contains the string, not only when it equals it.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The chat as the server holds it, the messages in plain text. */
    private static String chat() {
        try {
            // Reads the chat through the fixture's request helper. Each message's item field is
            // decrypted under the empty key, and any failure becomes an AssertionError carrying
            // the cause.
            JSONArray list = new JSONObject(GameFixture.get("chat/t/chat.php?do=get")).getJSONArray("list");
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < list.length(); i++) {
                out.append(SecureStrings.decryptString(list.getJSONObject(i).getString("item"), "")).append('\n');
            }
            return out.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private JSONObject slot(String name) {
        // Reads game.saveData, the save held by the running game, rather than saved().
        return JsonObjects.getObject(JsonObjects.getObject(game.saveData, "装备"), name);
    }

    /** An equipment item as the game makes it (BattleState.createEquipment): template, encrypted numbers. */
    static JSONObject equip(String name, int type, int quality, int level, String attr, int value) {
        // Starts from the game's equipment template. 编号 is MEQ followed by the name and level. The
        // name and 属性名 stay plain, while 类型, 等级, 初始等级, 品质 and each 属性值 are encrypted under the
        // empty key.
        JSONObject e = JsonObjects.parseObject(CurrencyFormatter.equipmentTemplate);
        JsonObjects.setValue(e, "编号", "MEQ" + name + level);
        JsonObjects.setValue(e, "名称", name);
        JsonObjects.setValue(e, "类型", SecureStrings.encryptInt(type, ""));
        JsonObjects.setValue(e, "等级", SecureStrings.encryptInt(level, ""));
        JsonObjects.setValue(e, "初始等级", SecureStrings.encryptInt(level, ""));
        JsonObjects.setValue(e, "品质", SecureStrings.encryptInt(quality, ""));
        JsonObjects.getArray(e, "属性名").put(attr);
        JsonObjects.getArray(e, "属性值").put(SecureStrings.encryptInt(value, ""));
        return e;
    }
}
