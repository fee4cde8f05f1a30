/*
 * Drives the cultivation tab of a running game under Robolectric. Each test builds a game through
 * enter, which edits a fresh save, closes the notice and opens the training tab. It then taps
 * views of BattleContext and checks tips, shown text and the saved JSON. Numbers in the save are
 * stored encrypted under the empty key, so tests write them with SecureStrings and read them with
 * plain or plainAt. The static tips and taps are cleared before each test.
 */
package com.sylevel.battle;

import static com.sylevel.battle.GameFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import androidx.recyclerview.widget.RecyclerView;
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

import app.ui.widget.ItemHolder;
import ui.list.ItemAdapter;
import ui.list.ProgressComponent;

/** The cultivation tab (jobs 43-49): earnings, 心法 and meridians, wings, 法宝, 道侣, titles, pets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class CultivationJobsTest {
    /**
     * Set by enter at the start of each test. give and the other game-bound steps read it, so
     * enter must run first.
     */
    private BattleContext game;

    @Before
    public void clearStatics() throws Exception {
        GameFixture.clearTipsAndTaps();
    }

    /** The earnings of the hours since 修炼时间 are claimed once 5 minutes have passed; the realm then rises. */
    @Test
    public void collectEarnings() throws Exception {
        // Epoch seconds, the unit 修炼时间 is stored in. Sixty seconds back is under the 5-minute
        // minimum, so the first settle must be refused.
        long now = System.currentTimeMillis() / 1000;
        enter(save -> JsonObjects.setValue(cult(save), "修炼时间", SecureStrings.encryptLong(now - 60, "")));
        tap(game.views.settleButton);
        until(game, "settle dialog", () -> text(game.avatarDialog.emptyText).contains("修炼时长"));
        tap(game.avatarDialog.confirmButton);
        assertTip("满5分钟(0.10小时)方可结算");

        long hourAgo = System.currentTimeMillis() / 1000 - 3600;
        // Moving the start back 3600 seconds on the live save makes the dialog show exactly
        // 1.00小时. The claim for that hour gives 2.16万, that is 21,600 修为.
        JsonObjects.setValue(cult(game.saveData), "修炼时间", SecureStrings.encryptLong(hourAgo, ""));
        tap(game.views.settleButton);
        until(game, "settle dialog", () -> text(game.avatarDialog.emptyText).contains("修炼时长：1.00小时"));
        tap(game.avatarDialog.confirmButton);
        assertTrue(tips().toString(), tips().stream().anyMatch(t -> t.startsWith("获得 2.16万修为")));
        assertTrue(tips().toString(), tips().stream().anyMatch(t -> t.startsWith("境界已提升至 炼气")));
        JSONObject c = cult(saved());
        // After the claim the start time is moved up to the claim time, at least hourAgo + 3600.
        assertTrue(Long.parseLong(plain(c, "修炼时间")) >= hourAgo + 3600);
        assertTrue(Integer.parseInt(plain(c, "境界")) > 1);
        // The claim is counted once in the daily tasks.
        assertEquals("1", plain(JsonObjects.getObject(saved(), "每日任务"), "修炼收益次数"));
    }

    /** 心法 costs 龙髓晶; a meridian takes one 修炼点 per level, 全升 spreads them, 重置 returns them for 金币. */
    @Test
    public void upgradeTechniqueAndMeridians() throws Exception {
        enter(save -> {
            // Seeds 12 修炼点 and 2000 金币, encrypted. The meridian checks below account for all 12
            // points.
            JsonObjects.setValue(cult(save), "修炼点", SecureStrings.encryptString("12", ""));
            JsonObjects.setValue(save, "金币", SecureStrings.encryptString("2000", ""));
        });
        give("龙髓晶", "600");
        tap(game.views.upgradeTechniqueButton);
        tap(game.avatarDialog.confirmButton);
        assertTip("心法已提升至2级");
        // 600 龙髓晶 were given and 68 are left, so raising 心法 from level 1 to 2 used 532.
        assertEquals("68", String.valueOf(AttributeRefiner.getItemCount(game, "龙髓晶")));

        tap(game.views.trueEssenceButton);
        tap(game.avatarDialog.confirmButton);
        assertTip("升级成功：真元+1阶");
        // After the single 真元 level 11 points remain. The smart upgrade spends all 11, and the
        // save shows they went to 神识.
        tap(game.views.smartUpgradeButton);
        assertTip("已升级 11次");
        JSONObject c = cult(saved());
        assertEquals("1", plain(JsonObjects.getObject(c, "修炼属性"), "真元"));
        assertEquals("11", plain(JsonObjects.getObject(c, "修炼属性"), "神识"));
        assertEquals("0", plain(c, "修炼点"));

        tap(game.views.divineSenseButton);
        tap(game.avatarDialog.dismissButton);
        // Here the reset runs through the dialog's dismiss button. It returns all 11 神识 points,
        // and gold reads 945 of the 2000 seeded.
        assertTip("重置成功：修炼点+11");
        c = cult(saved());
        assertEquals("11", plain(c, "修炼点"));
        assertEquals("0", plain(JsonObjects.getObject(c, "修炼属性"), "神识"));
        assertEquals("945", plain(saved(), "金币"));
        // The returned points can be spent again, and the one-key upgrade uses all 11.
        tap(game.views.oneKeyUpgradeButton);
        assertTip("已升级 11次");
    }

    /** The wing opens at 元婴 and then rises for 银币, never above the realm. */
    @Test
    public void activateAndUpgradeWings() throws Exception {
        // Realm 299 is just short of the wing's requirement. Setting 301 on the live save below
        // opens it.
        enter(save -> JsonObjects.setValue(cult(save), "境界", SecureStrings.encryptString("299", "")));
        tap(game.views.wingsButton);
        assertTip("境界达到 元婴 激活羽翼");

        JsonObjects.setValue(cult(game.saveData), "境界", SecureStrings.encryptString("301", ""));
        // 5000 银币 go in. After opening and one level, 1902 are left. A request for 2 levels is
        // refused for lack of silver.
        JsonObjects.setValue(game.saveData, "银币", SecureStrings.encryptString("5000", ""));
        tap(game.views.wingsButton);
        tap(game.avatarDialog.confirmButton);
        assertTip("羽翼开启成功");
        tap(game.views.wingsButton);
        // The amount dialog's count field sets how many levels one confirm buys.
        game.amountDialog.countInput.getView().setText("2");
        tap(game.amountDialog.confirmButton);
        assertTip("银币不足");
        game.amountDialog.countInput.getView().setText("1");
        tap(game.amountDialog.confirmButton);
        assertTip("羽翼升级成功(等级+1)");
        JSONObject save = saved();
        assertEquals("2", plain(JsonObjects.getObject(cult(save), "羽翼"), "等级"));
        assertEquals("1902", plain(save, "银币"));
    }

    /** A 法宝 is combined from 50 碎片 and then raised with 精华; rows above the player's level stay locked. */
    @Test
    public void composeAndUpgradeFabao() throws Exception {
        // Player level 100 opens row 0 and keeps row 1, which needs level 200, locked.
        enter(save -> JsonObjects.setValue(save, "等级", SecureStrings.encryptString("100", "")));
        give("法宝碎片", "50");
        give("法宝精华", "200");
        tap(game.views.treasureTab);
        tap(((ComposePanel) row(game.views.treasureList, 1)).composeButton);
        assertTip("200级解锁");
        tap(((ComposePanel) row(game.views.treasureList, 0)).composeButton);
        assertTip("已合成法宝:血煞剑");
        // Once the 法宝 is composed, the same button raises it with 精华 instead of composing again.
        tap(((ComposePanel) row(game.views.treasureList, 0)).composeButton);
        assertTip("升级成功:血煞剑 等级提升至 2级");
        // 法宝 levels are kept in an array indexed by row, each entry encrypted. plainAt decodes
        // entry 0.
        assertEquals("2", plainAt(JsonObjects.getObject(cult(saved()), "法宝").getJSONArray("等级"), 0));
    }

    /** Gifts give 好感度; with enough the 道侣 bonds. */
    @Test
    public void bondDaoLv() throws Exception {
        enter(save -> JsonObjects.setValue(save, "等级", SecureStrings.encryptString("100", "")));
        give("花锦玉盒", "10");
        tap(game.views.companionTab);
        // Bonding with no 好感度 is refused. Ten 花锦玉盒 give +100, which is enough, and bonding sets
        // level 1 and resets 好感度 to 0.
        tap(((MapUnlockPanel) row(game.views.companionList, 0)).upgradeButton);
        assertTip("好感度不足");
        tap(((MapUnlockPanel) row(game.views.companionList, 0)).giftButton);
        game.amountDialog.countInput.getView().setText("10");
        tap(game.amountDialog.confirmButton);
        assertTip("赠送成功:好感度+100");
        tap(((MapUnlockPanel) row(game.views.companionList, 0)).upgradeButton);
        assertTip("结缘成功：叶紫云");
        JSONObject dao = JsonObjects.getObject(cult(saved()), "道侣");
        assertEquals("1", plainAt(dao.getJSONArray("等级"), 0));
        assertEquals("0", plainAt(dao.getJSONArray("好感度"), 0));
    }

    /** An unlocked title is equipped and taken off. */
    @Test
    public void equipAndRemoveTitle() throws Exception {
        // Realm 300 unlocks the title in row 3 but not those in rows 0 or 9.
        enter(save -> JsonObjects.setValue(cult(save), "境界", SecureStrings.encryptString("300", "")));
        tap(game.views.titleTab);
        ComposePanel locked = (ComposePanel) row(game.views.titleList, 0);
        assertEquals("未获得", text(locked.composeButton));
        tap(((ComposePanel) row(game.views.titleList, 3)).composeButton);
        assertTip("已装配:元婴修士");
        assertEquals("元婴修士", plain(saved(), "称号"));
        assertEquals("解除", text(((ComposePanel) row(game.views.titleList, 3)).composeButton));
        tap(((ComposePanel) row(game.views.titleList, 3)).composeButton);
        assertTip("已取消装配:元婴修士");
        // A worn title is stored encrypted and read with plain. Taking it off stores the plain
        // text 无, read here with getString.
        assertEquals("无", JsonObjects.getString(saved(), "称号"));
        // Row 9 starts off screen. Scrolling lays it out so row can find its holder.
        game.views.titleList.getView().scrollToPosition(9);
        assertEquals("未获得", text(((ComposePanel) row(game.views.titleList, 9)).composeButton));
    }

    /** Pets open at level 300; a pet rises with 经验丹, fights or rests, and a long press resets it. */
    @Test
    public void petUpgradeFightAndReset() throws Exception {
        // Level 299 keeps the pet tab locked and 300 opens it, while the second pet icon still
        // needs 500.
        enter(save -> JsonObjects.setValue(save, "等级", SecureStrings.encryptString("299", "")));
        tap(game.views.petTab);
        assertTip("等级达到300级解锁");
        JsonObjects.setValue(game.saveData, "等级", SecureStrings.encryptString("300", ""));
        give("宠物经验丹", "120");
        tap(game.views.petTab);
        tap(game.views.petIconSmall2);
        assertTip("等级达到500级解锁");
        tap(game.views.petUpgradeButton);
        assertTip("升级成功");
        assertTrue(text(game.views.petTitleText).endsWith(" 2级"));
        tap(game.views.battleButton);
        assertTip("宠物已参战");
        // 参战宠物 holds the index of the fighting pet, 0 for the first.
        assertEquals(0, JsonObjects.getInt(saved(), "参战宠物", -1));
        tap(game.views.battleButton);
        assertTip("宠物已休息");

        // a cancelled reset leaves no long press on the next dialog's button
        tap(game.views.resetButton);
        // The reset dialog is cancelled, and the settle dialog then opens on the same
        // avatarDialog.
        tap(game.avatarDialog.cancelButton);
        tap(game.views.settleButton);
        until(game, "settle dialog", () -> text(game.avatarDialog.emptyText).contains("修炼时长"));
        View confirm = game.avatarDialog.confirmButton.getView();
        long now = SystemClock.uptimeMillis();
        // Holds the confirm button down 200 ms past the long-press timeout, advancing the looper
        // in fake time, then cancels the touch. A long press left bound from the reset dialog
        // would fire here and drop the pet to level 1.
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 5, 5, 0));
        tap(game.avatarDialog.cancelButton);
        assertTrue(text(game.views.petTitleText).endsWith(" 2级"));

        tap(game.views.resetButton);
        tap(game.avatarDialog.confirmButton);
        // A plain tap on confirm only asks for a long press. performLongClick runs the reset, and
        // the looper is idled so queued main-thread work runs before the checks.
        assertTip("长按重置");
        assertTrue(game.avatarDialog.confirmButton.getView().performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTip("重置成功：获得宠物经验丹*120");
        assertEquals("1", plain(JsonObjects.getArray(saved(), "宠物").getJSONObject(0), "等级"));
        // The reset gives back all 120 经验丹 and the pet returns to level 1.
        assertEquals("120", String.valueOf(AttributeRefiner.getItemCount(game, "宠物经验丹")));
    }

    // ---- helpers ----

    private void enter(Consumer<JSONObject> edit) throws Exception {
        game = inGame(edit);
        closeNotice(game);
        tap(game.ui.attrTabTrain);
    }

    private static JSONObject cult(JSONObject save) {
        // 修炼 is the sub-object of the save that holds the cultivation fields read by these tests.
        return JsonObjects.getObject(save, "修炼");
    }

    private static String plainAt(JSONArray array, int i) throws Exception {
        // Array entries are encrypted like single fields, under the empty key.
        return SecureStrings.decryptString(array.getString(i), "");
    }

    private void give(String item, String count) {
        // Fails the test if the bag does not take the item.
        assertTrue(AttributeRefiner.addItem(game, CurrencyFormatter.buildItem(item, count)));
    }

    /** The row that the list shows for position i, as the user sees it now. */
    private static ItemHolder row(ProgressComponent list, int i) {
        // Idling first lets pending layout run. findViewHolderForAdapterPosition gives null for a
        // row that is not laid out, and the assert then names the row.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder vh = list.getView().findViewHolderForAdapterPosition(i);
        assertNotNull("row " + i + " not shown", vh);
        return ((ItemAdapter.VH) vh).rq;
    }
}
