package com.sylevel.battle;

import app.text.StringUtils;
import app.ui.widget.BaseView;
import app.ui.widget.BoolUtil;
import app.ui.widget.ClickTextView;
import java.math.BigInteger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refinement dialog controller. The three attributeNameN fields hold the pending names for rows
 * 1–3. A row is treated as refreshed whenever its field differs from the equipment's stored "属性名"
 * entry at the same index. Those stored names are only overwritten when the wash button succeeds.
 */
public class AttributeRefiner {
    // 洗炼弹窗 - 属性名刷新与洗炼
    private static boolean coinMode = true; // true=金币模式，false=洗炼石模式

    /**
     * These start empty, so a caller must seed them with the equipment's current names before
     * render. Otherwise every row shows "[新]" and the close and wash checks see every row as
     * changed.
     */
    public String attributeName1 = "";
    public String attributeName2 = "";
    public String attributeName3 = "";


    /**
     * Rebuilds the whole dialog and rebinds every button listener. Each listener captures
     * equipData, equipIndex and this render's attrCount. Any state change that should show up in
     * the dialog must be followed by another render call.
     */
    public final void render(BattleContext context, JSONObject equipData, int equipIndex) {
        // 每次都从 equipData 获取最新的 JSONArray 引用
        JSONArray attributeNames = (JSONArray) JsonUtil.get(equipData, "属性名");
        // Values are stored encrypted and are only decrypted for display here. The refiner never
        // changes them, only the names.
        JSONArray attributeValues = (JSONArray) JsonUtil.get(equipData, "属性值");
        // Fixed for this render. Rows and refresh buttons beyond this count stay hidden or do
        // nothing. An equipment with 0 names shows no rows at all.
        final int attrCount = JsonArrayUtil.size(attributeNames);

        // 初始化并设置属性行数据
        context.refineView.row1Container.setVisible(false);
        context.refineView.row2Container.setVisible(false);
        context.refineView.row3Container.setVisible(false);

        if (attrCount >= 1) {
            // "[新]" marks a row whose pending name no longer matches the stored name. The "新属性"
            // preview shows what restraintCycle maps the pending name to, which is the name the
            // next refresh would give.
            String fresh = StringUtils.isNotEqual(JsonArrayUtil.getString(attributeNames, 0), this.attributeName1) ? "<font color='#FFBB00'>[新]</font>" : "";
            context.refineView.row1Container.setVisible(true);
            context.refineView.row1Text.setHtmlText(fresh + "<font color='#AAAAAA'>" + this.attributeName1 + "</font><font color='#00ff00'>+" + SecureStrings.decryptAndDecode(JsonArrayUtil.getString(attributeValues, 0), "") + "</font><br><small><font color='#848484'>原属性:" + JsonArrayUtil.getString(attributeNames, 0) + " 现属性:" + this.attributeName1 + " 新属性:" + JsonUtil.getString(restraintCycle, this.attributeName1) + "(刷新后获得)</font></small>");
        }

        if (attrCount >= 2) {
            String fresh = StringUtils.isNotEqual(JsonArrayUtil.getString(attributeNames, 1), this.attributeName2) ? "<font color='#FFBB00'>[新]</font>" : "";
            context.refineView.row2Container.setVisible(true);
            context.refineView.row2Text.setHtmlText(fresh + "<font color='#AAAAAA'>" + this.attributeName2 + "</font><font color='#00ff00'>+" + SecureStrings.decryptAndDecode(JsonArrayUtil.getString(attributeValues, 1), "") + "</font><br><small><font color='#848484'>原属性:" + JsonArrayUtil.getString(attributeNames, 1) + " 现属性:" + this.attributeName2 + " 新属性:" + JsonUtil.getString(restraintCycle, this.attributeName2) + "(刷新后获得)</font></small>");
        }

        if (attrCount >= 3) {
            String fresh = StringUtils.isNotEqual(JsonArrayUtil.getString(attributeNames, 2), this.attributeName3) ? "<font color='#FFBB00'>[新]</font>" : "";
            context.refineView.row3Container.setVisible(true);
            context.refineView.row3Text.setHtmlText(fresh + "<font color='#AAAAAA'>" + this.attributeName3 + "</font><font color='#00ff00'>+" + SecureStrings.decryptAndDecode(JsonArrayUtil.getString(attributeValues, 2), "") + "</font><br><small><font color='#848484'>原属性:" + JsonArrayUtil.getString(attributeNames, 2) + " 现属性:" + this.attributeName3 + " 新属性:" + JsonUtil.getString(restraintCycle, this.attributeName3) + "(刷新后获得)</font></small>");
        }

        // 设置模式提示文本
        if (coinMode) {
            // The [kai]/[guan] markers flag which mode is active. Coin mode puts [kai] on the coin
            // line; the else branch puts it on the stone line.
            context.refineView.modeHint.setText("[kai] 消耗<font color='#ffbb00'>10000金币</font>刷新/次<br>[guan] 消耗<font color='#ff0000'>洗练石*1</font>刷新/次");
        } else {
            context.refineView.modeHint.setText("[guan] 消耗<font color='#ffbb00'>10000金币</font>刷新/次<br>[kai] 消耗<font color='#ff0000'>洗练石*1</font>刷新/次");
        }

        context.refineView.modeHint.setClickable4(true);
        // Tapping the hint flips the static mode and re-renders. That is needed both for the hint
        // text and because the refresh handlers read coinMode when clicked.
        context.refineView.modeHint.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                // 切换洗炼模式
                AttributeRefiner.coinMode = BoolUtil.negate(AttributeRefiner.coinMode);
                // 重新渲染以更新提示文本
                AttributeRefiner.this.render(context, equipData, equipIndex);
            }
        });


        // 属性行1刷新按钮
        context.refineView.refreshButton1.setClickEnabled(true);
        // Rows 2 and 3 repeat this handler and differ only in the index and the name field they
        // advance.
        context.refineView.refreshButton1.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // Guards against a click on a row that does not exist for this equipment, since
                // every button is always enabled.
                if (attrCount >= 1) {
                    JSONObject root = context.saveData;

                    // 检查当前模式的条件
                    if (coinMode) {
                        // 金币模式：刷新后仍需洗炼石才能洗炼，同时检查金币
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        // Coin mode still demands enough stones for the later wash (autoSkipCost),
                        // checked before coins. A refresh that could never be washed therefore
                        // costs nothing.
                        if (BigIntegerMath.lessThan(washStoneCount, AttributeCalculator.autoSkipCost)) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼", "", 0, 0);
                            return;
                        }
                        BigInteger coins = SecureStrings.decryptBigInteger(JsonUtil.getString(root, "金币"), "");
                        // Coins are stored encrypted and decrypted here only for the comparison.
                        // The actual deduction works on the stored string.
                        if (BigIntegerMath.lessThan(coins, BigIntegerMath.parse("10000"))) {
                            context.toast.showMessage(EquipmentUtils.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                    } else {
                        // 洗炼石模式：检查洗炼石是否足够
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        // Stone mode requires at least 2 stones: one is spent by this refresh and
                        // one must remain for the wash. With exactly 1 stone the refresh is
                        // refused.
                        if (BigIntegerMath.lessThan(washStoneCount, BigIntegerMath.parse("2"))) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼，需拥有2颗洗练石以上才可刷新", "", 0, 0);
                            return;
                        }
                    }

                    // restraintCycle maps each name to its successor. If the pending name is not a
                    // key, the dialog's state is treated as stale, and the dialog closes without
                    // charging anything.
                    if (JsonUtil.has(restraintCycle, attributeName1)) {
                        // 消耗金币或洗炼石
                        if (coinMode) {
                            // 消耗10000金币
                            String currentCoins = JsonUtil.getString(root, "金币");
                            // Charged only after every check has passed. For example, a stored
                            // coin value of 25000 becomes 15000 after one refresh.
                            String newCoins = context.subtractStr(currentCoins, "10000");
                            JsonUtil.setValue(root, "金币", newCoins);
                        } else {
                            // 消耗洗炼石
                            consumeItem(context, "洗炼石", AttributeCalculator.autoSkipCost);
                        }

                        context.toast.showMessage("刷新成功：" +
                                EquipmentUtils.highlightBlue("", attributeName1) +
                                "→" + EquipmentUtils.highlightBlue("", JsonUtil.getString(restraintCycle, attributeName1)),
                                "", 0, 0);

                        // Advances the pending name one step along restraintCycle. Repeated
                        // refreshes walk the cycle, and each step is charged.
                        attributeName1 = JsonUtil.getString(restraintCycle, attributeName1);

                        // 刷新玩家信息
                        context.refreshPlayerInfo();
                        // Re-render so this row's "[新]" marker and preview update. The player info
                        // refresh above it covers the changed balance.
                        AttributeRefiner.this.render(context, equipData, equipIndex);
                    } else {
                        context.toast.showMessage("装备信息已超时，请重新打开洗练", "", 0, 0);
                        // 关闭洗炼弹窗
                        context.refinePanel.dismiss();
                    }
                }
            }
        });

        // 属性行2刷新按钮
        context.refineView.refreshButton2.setClickEnabled(true);
        context.refineView.refreshButton2.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if (attrCount >= 2) {
                    JSONObject root = context.saveData;

                    // 检查当前模式的条件
                    if (coinMode) {
                        // 金币模式：刷新后仍需洗炼石才能洗炼，同时检查金币
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        if (BigIntegerMath.lessThan(washStoneCount, AttributeCalculator.autoSkipCost)) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼", "", 0, 0);
                            return;
                        }
                        BigInteger coins = SecureStrings.decryptBigInteger(JsonUtil.getString(root, "金币"), "");
                        if (BigIntegerMath.lessThan(coins, BigIntegerMath.parse("10000"))) {
                            context.toast.showMessage(EquipmentUtils.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                    } else {
                        // 洗炼石模式：检查洗炼石是否足够
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        if (BigIntegerMath.lessThan(washStoneCount, BigIntegerMath.parse("2"))) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼，需拥有2颗洗练石以上才可刷新", "", 0, 0);
                            return;
                        }
                    }

                    if (JsonUtil.has(restraintCycle, attributeName2)) {
                        // 消耗金币或洗炼石
                        if (coinMode) {
                            // 消耗10000金币
                            String currentCoins = JsonUtil.getString(root, "金币");
                            String newCoins = context.subtractStr(currentCoins, "10000");
                            JsonUtil.setValue(root, "金币", newCoins);
                        } else {
                            // 消耗洗炼石
                            consumeItem(context, "洗炼石", AttributeCalculator.autoSkipCost);
                        }

                        context.toast.showMessage("刷新成功：" +
                                EquipmentUtils.highlightBlue("", attributeName2) +
                                "→" + EquipmentUtils.highlightBlue("", JsonUtil.getString(restraintCycle, attributeName2)),
                                "", 0, 0);

                        attributeName2 = JsonUtil.getString(restraintCycle, attributeName2);

                        // 刷新玩家信息
                        context.refreshPlayerInfo();
                        AttributeRefiner.this.render(context, equipData, equipIndex);
                    } else {
                        context.toast.showMessage("装备信息已超时，请重新打开洗练", "", 0, 0);
                        // 关闭洗炼弹窗
                        context.refinePanel.dismiss();
                    }
                }
            }
        });

        // 属性行3刷新按钮
        context.refineView.refreshButton3.setClickEnabled(true);
        context.refineView.refreshButton3.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if (attrCount >= 3) {
                    JSONObject root = context.saveData;

                    // 检查当前模式的条件
                    if (coinMode) {
                        // 金币模式：刷新后仍需洗炼石才能洗炼，同时检查金币
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        if (BigIntegerMath.lessThan(washStoneCount, AttributeCalculator.autoSkipCost)) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼", "", 0, 0);
                            return;
                        }
                        BigInteger coins = SecureStrings.decryptBigInteger(JsonUtil.getString(root, "金币"), "");
                        if (BigIntegerMath.lessThan(coins, BigIntegerMath.parse("10000"))) {
                            context.toast.showMessage(EquipmentUtils.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                    } else {
                        // 洗炼石模式：检查洗炼石是否足够
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        if (BigIntegerMath.lessThan(washStoneCount, BigIntegerMath.parse("2"))) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼，需拥有2颗洗练石以上才可刷新", "", 0, 0);
                            return;
                        }
                    }

                    if (JsonUtil.has(restraintCycle, attributeName3)) {
                        // 消耗金币或洗炼石
                        if (coinMode) {
                            // 消耗10000金币
                            String currentCoins = JsonUtil.getString(root, "金币");
                            String newCoins = context.subtractStr(currentCoins, "10000");
                            JsonUtil.setValue(root, "金币", newCoins);
                        } else {
                            // 消耗洗炼石
                            consumeItem(context, "洗炼石", AttributeCalculator.autoSkipCost);
                        }

                        context.toast.showMessage("刷新成功：" +
                                EquipmentUtils.highlightBlue("", attributeName3) +
                                "→" + EquipmentUtils.highlightBlue("", JsonUtil.getString(restraintCycle, attributeName3)),
                                "", 0, 0);

                        attributeName3 = JsonUtil.getString(restraintCycle, attributeName3);

                        // 刷新玩家信息
                        context.refreshPlayerInfo();
                        AttributeRefiner.this.render(context, equipData, equipIndex);
                    } else {
                        context.toast.showMessage("装备信息已超时，请重新打开洗练", "", 0, 0);
                        // 关闭洗炼弹窗
                        context.refinePanel.dismiss();
                    }
                }
            }
        });

        // 按钮点击事件 - 关闭按钮（使用ConfirmDialog二次确认）
        context.refineView.closeButton.setClickable4(true);
        // The close button and the check button below run the same test. The dialog closes
        // immediately when nothing changed and asks for confirmation otherwise.
        context.refineView.closeButton.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                // 统计与装备当前属性名相同（未刷新）的数量
                JSONArray currentAttributes = (JSONArray) JsonUtil.get(equipData, "属性名");
                int currentAttrCount = JsonArrayUtil.size(currentAttributes);
                // Despite its name, this counts rows whose pending name still equals the stored
                // one, meaning unchanged rows.
                int refreshedCount = 0;
                if (currentAttrCount >= 1 && StringUtils.isEqual(attributeName1, JsonArrayUtil.getString(currentAttributes, 0))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 2 && StringUtils.isEqual(attributeName2, JsonArrayUtil.getString(currentAttributes, 1))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 3 && StringUtils.isEqual(attributeName3, JsonArrayUtil.getString(currentAttributes, 2))) {
                    refreshedCount++;
                }

                // Equal only when every existing row is unchanged, and this includes an equipment
                // with 0 names. Any refreshed row leads to the confirmation, which warns that
                // spent coins are not returned.
                if (refreshedCount == currentAttrCount) {
                    // 未刷新属性名，无需确认，直接关闭
                    context.refinePanel.dismiss();
                } else {
                    // 已刷新属性名，需要使用ConfirmDialog二次确认

                    // 显示确认弹窗
                    context.confirmPopup.show();
                    // The confirmation dialog is shared, so both of its buttons are rebound every
                    // time it is shown. That keeps a handler from an earlier use from lingering.
                    context.confirmDialog.titleText.setText2("洗炼提示");
                    context.confirmDialog.bodyText.setHtmlText("当前属性名已刷新，如果强制关闭洗炼弹窗将<font color='#ff0000'>重置刷新的属性名(不返刷新消耗的金币)</font><br><br>若仍要强制关闭洗炼弹窗，请点击【强制关闭】");
                    context.confirmDialog.cancelButton.setText2("取消");
                    // 设置按钮文字
                    context.confirmDialog.forceCloseButton.setText2("强制关闭");
                    context.confirmDialog.cancelButton.setClickEnabled(true);
                    context.confirmDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            context.confirmPopup.dismiss();
                        }
                    });
                    context.confirmDialog.forceCloseButton.setClickEnabled(true);
                    context.confirmDialog.forceCloseButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            // 关闭确认弹窗
                            context.confirmPopup.dismiss();
                            // 关闭洗练弹窗
                            context.refinePanel.dismiss();
                        }
                    });
                }

            }
        });

        // 另一个关闭入口 - 同样在属性名已刷新时二次确认
        context.refineView.checkButton.setClickEnabled(true);
        // Same logic as the close button. Only the order in which the two dialog buttons are bound
        // differs.
        context.refineView.checkButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // 统计与装备当前属性名相同（未刷新）的数量
                JSONArray currentAttributes = (JSONArray) JsonUtil.get(equipData, "属性名");
                int currentAttrCount = JsonArrayUtil.size(currentAttributes);
                int refreshedCount = 0;
                if (currentAttrCount >= 1 && StringUtils.isEqual(attributeName1, JsonArrayUtil.getString(currentAttributes, 0))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 2 && StringUtils.isEqual(attributeName2, JsonArrayUtil.getString(currentAttributes, 1))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 3 && StringUtils.isEqual(attributeName3, JsonArrayUtil.getString(currentAttributes, 2))) {
                    refreshedCount++;
                }

                if (refreshedCount == currentAttrCount) {
                    // 未刷新属性名，无需确认，直接关闭
                    context.refinePanel.dismiss();
                } else {
                    // 已刷新属性名，需要使用ConfirmDialog二次确认

                    // 显示确认弹窗
                    context.confirmPopup.show();
                    context.confirmDialog.titleText.setText2("洗炼提示");
                    context.confirmDialog.bodyText.setHtmlText("当前属性名已刷新，如果强制关闭洗炼弹窗将<font color='#ff0000'>重置刷新的属性名(不返刷新消耗的金币)</font><br><br>若仍要强制关闭洗炼弹窗，请点击【强制关闭】");
                    context.confirmDialog.cancelButton.setText2("取消");
                    // 设置按钮文字
                    context.confirmDialog.forceCloseButton.setText2("强制关闭");

                    context.confirmDialog.forceCloseButton.setClickEnabled(true);
                    context.confirmDialog.forceCloseButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            // 关闭确认弹窗
                            context.confirmPopup.dismiss();
                            // 关闭洗练弹窗
                            context.refinePanel.dismiss();
                        }
                    });

                    context.confirmDialog.cancelButton.setClickEnabled(true);
                    context.confirmDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            context.confirmPopup.dismiss();
                        }
                    });
                }
            }
        });

        // 洗练按钮 - 洗练确认
        context.refineView.washButton.setClickEnabled(true);
        // Washing commits the pending names to the equipment. It costs autoSkipCost stones, no
        // matter how many rows changed.
        context.refineView.washButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // 统计与装备当前属性名相同（未刷新）的数量
                JSONArray currentAttributes = (JSONArray) JsonUtil.get(equipData, "属性名");
                int currentAttrCount = JsonArrayUtil.size(currentAttributes);
                int refreshedCount = 0;
                if (currentAttrCount >= 1 && StringUtils.isEqual(attributeName1, JsonArrayUtil.getString(currentAttributes, 0))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 2 && StringUtils.isEqual(attributeName2, JsonArrayUtil.getString(currentAttributes, 1))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 3 && StringUtils.isEqual(attributeName3, JsonArrayUtil.getString(currentAttributes, 2))) {
                    refreshedCount++;
                }

                // Refuses to wash when no row differs from the stored names, so no stones are
                // spent for nothing.
                if (refreshedCount == currentAttrCount) {
                    context.toast.showMessage("属性名未改变不用洗炼", "", 0, 0);
                    return;
                }

                // 检查洗炼石数量
                BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                // Checked up front so the shortage message appears before anything is changed.
                // consumeItem's result is still checked below.
                if (BigIntegerMath.lessThan(washStoneCount, AttributeCalculator.autoSkipCost)) {
                    context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足", "", 0, 0);
                    return;
                }

                // 消耗洗炼石
                boolean consumed = AttributeRefiner.consumeItem(context, "洗炼石", AttributeCalculator.autoSkipCost);
                // Names are written only when the stones were actually consumed. A failed
                // consumption leaves the equipment untouched.
                if (consumed) {
                    // 将装备属性名改为刷新后的属性名
                    JSONObject rootData = context.saveData;
                    JSONArray equipmentList = (JSONArray) JsonUtil.get(
                            (JSONObject) JsonUtil.get(rootData, "背包"),
                            "装备"
                    );
                    JSONArray equipAttrNames = (JSONArray) JsonUtil.get(equipData, "属性名");
                    // Each name is copied only when it is still a key in restraintCycle, the same
                    // staleness rule used by refresh. A row failing it keeps its stored name.
                    if (currentAttrCount >= 1 && JsonUtil.has(restraintCycle, attributeName1)) {
                        JsonArrayUtil.set(equipAttrNames, 0, attributeName1);
                    }
                    if (currentAttrCount >= 2 && JsonUtil.has(restraintCycle, attributeName2)) {
                        JsonArrayUtil.set(equipAttrNames, 1, attributeName2);
                    }
                    if (currentAttrCount >= 3 && JsonUtil.has(restraintCycle, attributeName3)) {
                        JsonArrayUtil.set(equipAttrNames, 2, attributeName3);
                    }
                    // Puts equipData back at equipIndex in the bag's "装备" list. This assumes the
                    // index still points at this equipment. The whole saveData is then saved
                    // asynchronously after the dialog closes and the bag refreshes.
                    JsonArrayUtil.set(equipmentList, equipIndex, equipData);

                    // 关闭洗炼弹窗
                    context.refinePanel.dismiss();

                    // 刷新背包
                    AttributeRefiner.this.refreshPanel(context, equipIndex);

                    // 保存
                    GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(rootData, 0));

                    context.toast.showMessage("<font color='#00bb22'>洗炼成功</font>", "", 0, 0);
                } else {
                    context.toast.showMessage("洗炼失败", "", 0, 0);
                }
            }
        });
    }
}
