/*
 * Shows and edits a player's equipped gear, talent attributes, per-slot mastery levels and set
 * bonus, all kept in the JSON save object ctx.saveData. bindControls must run first: it builds the
 * two HTML stat templates, fills the slot-indexed widget lists and wires the panel's tab, mastery,
 * quick-equip and talent buttons. Every action handler reads ctx.saveData when it fires, changes
 * it in place, redraws through refreshPanel or showEquipDetail, and writes it with
 * ItemUtil.saveSaveDataAsync. showEquipDetail rebinds all of its dialog handlers on each call, and
 * those handlers close over that call's item objects, so each action that changes an item calls it
 * again. Static fields hold state shared by every instance: the talent step, the pending wash
 * names, the wash payment mode and a recast guard.
 */
package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.widget.BaseView;
import app.ui.widget.ClickImageView;
import app.ui.widget.ClickTextView;
import app.ui.widget.ColorUtil;
import app.ui.widget.EditTextWidget;
import app.ui.widget.RandomUtil;
import app.ui.widget.StringFormatter;
import app.ui.widget.TextWidget;
import app.ui.widget.ViewAnimator;
import app.ui.widget.BoolUtil;

import app.util.JsonListUtils;
import app.util.ArrayListUtil;

import app.text.ObjectStrings;
import app.text.StringUtils;
import app.text.CharSequenceUtils;
import app.text.IntFormatter;
import app.text.FloatFormatter;

public class EquipmentScreen {

    /**
     * Filled by bindControls with seven %s slots in the order 生命, 防御, 攻击, 速度, 穿透, 抗暴, 精力.
     * refreshPanel passes its values in the same order, so the two lists must change together.
     * Until bindControls runs the template is empty and has no placeholders.
     */
    public static String attrTemplate = "";
    /**
     * Built the same way as attrTemplate for the seven rate lines. The first six placeholders are
     * written as %s%%, so each value is followed by a literal percent sign. The last one, 生命回复, is
     * followed by a per-round suffix instead.
     */
    public static String rateTemplate = "";
    /**
     * Talent points moved per attribute click. The values 1, 10 and 100 are literal step sizes;
     * spendPointOn treats 200 as "spend the whole balance". The field is static, so the chosen
     * step is shared by all instances and survives reopening the panel.
     */
    private static int talentTier = 200;
    /**
     * Mastery level buttons, filled in bindControls. refreshEnhanceLabels takes index i as the
     * button for slotNames[i].
     */
    private ArrayList<Object> enhanceButtons = new ArrayList<Object>();
    /**
     * 编号 of the item last recast from the detail view. The recast confirm handler refuses a second
     * recast with the same code. Opening a slot's detail from refreshPanel resets it to "", so
     * each new opening allows one recast.
     */
    private static String lastEquipCode = "";
    /**
     * Set-bonus name widgets. refreshSetBonus reads them by the same index it uses for slotNames.
     */
    private ArrayList<Object> equipNameButtons = new ArrayList<Object>();
    /**
     * Set-bonus frame widgets, paired by index with slotNames in refreshSetBonus. That method
     * draws each frame's border in the item's quality colour.
     */
    private ArrayList<Object> equipQualityBars = new ArrayList<Object>();
    /**
     * Pending attribute names for the first three entries of the item being washed. The refine
     * button seeds them from the item's 属性名, and the row buttons advance them through
     * attrCycleMap. Only the wash confirm writes them back into the item.
     */
    private static String washAttr1 = "";
    private static String washAttr2 = "";
    private static String washAttr3 = "";
    // Each attribute name maps to the one a wash refresh turns it into
    private static JSONObject attrCycleMap = JsonUtil.parseObject(" {\n\t\"生命\":\"防御\",\n\t\"防御\":\"攻击\",\n\t\"攻击\":\"穿透\",\n\t\"穿透\":\"生命回复\",\n\t\"生命回复\":\"速度\",\n\t\"速度\":\"抗暴\",\n\t\"抗暴\":\"生命\"\n\t} ");
    /**
     * Payment mode for wash refreshes: true charges 10000 金币 and false consumes 洗炼石. Tapping the
     * cost text in refreshWashOptions toggles it, and the static value is kept between dialogs.
     */
    private static boolean washUseKai = true;
    /**
     * Equipped-slot buttons, which refreshPanel takes at the same index as slotNames.
     */
    private ArrayList<Object> equipSlotButtons = new ArrayList<Object>();
    /**
     * Wires the panel's static controls and builds the two HTML templates. It must run before
     * refreshPanel, which needs those templates and the widget lists filled here. Each handler
     * captures ctx and reads ctx.saveData only when it fires, so it sees the save as it is at
     * click time.
     */
    public final void bindControls(final BattleContext ctx) {
        // Each replaceAll swaps "#FF" for "#", which drops an opaque alpha pair from the start of
        // the colour string when toHexString includes one. This leaves a six-digit colour for the
        // font tag. The same treatment is applied to every colour in rateTemplate.
        attrTemplate = ("\n生命：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n防御：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n攻击：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n速度：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n穿透：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n抗暴：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n精力：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.dividerLight, true, true), "#FF", "#") + "'>%s</font>\n");
        rateTemplate = ("\n命中率：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.highlightPink, true, true), "#FF", "#") + "'>%s%%</font><br>\n闪避率：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.highlightPink, true, true), "#FF", "#") + "'>%s%%</font><br>\n连击率：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.highlightPink, true, true), "#FF", "#") + "'>%s%%</font><br>\n暴击率：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.highlightPink, true, true), "#FF", "#") + "'>%s%%</font><br>\n暴伤倍率：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.highlightPink, true, true), "#FF", "#") + "'>%s%%</font><br>\n狂暴伤害：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.highlightPink, true, true), "#FF", "#") + "'>%s%%</font><br>\n生命回复：<font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.textDarkGray, true, true), "#FF", "#") + "'>%s</font> <small><font color='" + StringUtils.replaceAll(ColorUtil.toHexString(ColorConsts.disabledText, true, true), "#FF", "#") + "'>/回合</font></small>\n");
        // The panel root is attached to the menu holder hidden, with -1 passed for both width and
        // height. The tab handlers below decide which parts are shown.
        ctx.ui.menuIconHolder.addView(ctx.panel.getRootView());
        ctx.panel.getRootView().setWidth(-1);
        ctx.panel.getRootView().setHeight(-1);
        ctx.panel.getRootView().setVisible(false);
        // Add order matters here. refreshPanel, refreshEnhanceLabels and refreshSetBonus each take
        // index i of their list as the widget for slotNames[i], so these adds must follow the
        // order of CurrencyFormatter.slotNames.
        ArrayListUtil.add(equipSlotButtons, ctx.panel.slotLabelA);
        ArrayListUtil.add(equipSlotButtons, ctx.panel.slotLabelB);
        ArrayListUtil.add(equipSlotButtons, ctx.panel.slotLabelC);
        ArrayListUtil.add(equipSlotButtons, ctx.panel.slotLabelD);
        ArrayListUtil.add(equipSlotButtons, ctx.panel.slotLabelE);
        ArrayListUtil.add(equipSlotButtons, ctx.panel.slotLabelF);
        ArrayListUtil.add(enhanceButtons, ctx.panel.helmetLevelText);
        ArrayListUtil.add(enhanceButtons, ctx.panel.armorLevelText);
        ArrayListUtil.add(enhanceButtons, ctx.panel.weaponLevelText);
        ArrayListUtil.add(enhanceButtons, ctx.panel.ringLevelText);
        ArrayListUtil.add(enhanceButtons, ctx.panel.necklaceLevelText);
        ArrayListUtil.add(enhanceButtons, ctx.panel.bootsLevelText);
        // This list alternates SlotText and RowText widgets, so in refreshSetBonus index 1 is
        // suitRowTextA, not the second SlotText. Each index still receives the name for slotNames
        // at that index.
        ArrayListUtil.add(equipNameButtons, ctx.panel.suitSlotTextA);
        ArrayListUtil.add(equipNameButtons, ctx.panel.suitRowTextA);
        ArrayListUtil.add(equipNameButtons, ctx.panel.suitSlotTextB);
        ArrayListUtil.add(equipNameButtons, ctx.panel.suitRowTextB);
        ArrayListUtil.add(equipNameButtons, ctx.panel.suitSlotTextC);
        ArrayListUtil.add(equipNameButtons, ctx.panel.suitRowTextC);
        ArrayListUtil.add(equipQualityBars, ctx.panel.suitSlotIconA);
        ArrayListUtil.add(equipQualityBars, ctx.panel.suitSlotIconB);
        ArrayListUtil.add(equipQualityBars, ctx.panel.suitSlotIconC);
        ArrayListUtil.add(equipQualityBars, ctx.panel.suitSlotIconD);
        ArrayListUtil.add(equipQualityBars, ctx.panel.suitSlotIconE);
        ArrayListUtil.add(equipQualityBars, ctx.panel.suitSlotIconF);
        ShapeDrawer.setClickable2(ctx.panel.setPanel, true);
        ShapeDrawer.setClickable2(ctx.panel.suitPanel, true);
        ctx.panel.helmetLevelText.setClickEnabled(true);
        // Each level text opens the mastery dialog with a fixed key, which is read from and
        // written to 装备专精. refreshEnhanceLabels reads 装备专精 with slotNames entries, so these six
        // strings must equal the slotNames values or the labels won't show the levels the dialog
        // changes.
        ctx.panel.helmetLevelText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                EquipmentScreen.this.showTalentDialog(ctx, "头冠");
            }
        });
        ctx.panel.armorLevelText.setClickEnabled(true);
        ctx.panel.armorLevelText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                EquipmentScreen.this.showTalentDialog(ctx, "护甲");
            }
        });
        ctx.panel.weaponLevelText.setClickEnabled(true);
        ctx.panel.weaponLevelText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                EquipmentScreen.this.showTalentDialog(ctx, "武器");
            }
        });
        ctx.panel.ringLevelText.setClickEnabled(true);
        ctx.panel.ringLevelText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                EquipmentScreen.this.showTalentDialog(ctx, "戒指");
            }
        });
        ctx.panel.necklaceLevelText.setClickEnabled(true);
        ctx.panel.necklaceLevelText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                EquipmentScreen.this.showTalentDialog(ctx, "项链");
            }
        });
        ctx.panel.bootsLevelText.setClickEnabled(true);
        ctx.panel.bootsLevelText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                EquipmentScreen.this.showTalentDialog(ctx, "鞋子");
            }
        });
        ctx.panel.equipTabText.setClickEnabled(true);
        // Equipment tab: shows the scroll pane, hides both sub-panels, and rebuilds the totals and
        // slot list through refreshPanel.
        ctx.panel.equipTabText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                ctx.panel.scrollPane.setVisible(true);
                ctx.panel.setPanel.setVisible(false);
                ctx.panel.suitPanel.setVisible(false);
                EquipmentScreen.this.refreshPanel(ctx);
            }
        });
        ctx.panel.setTabText.setClickEnabled(true);
        // Mastery tab: shows setPanel, hides suitPanel and refreshes only the mastery labels. The
        // scroll pane's visibility is left unchanged.
        ctx.panel.setTabText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                ctx.panel.setPanel.setVisible(true);
                ctx.panel.suitPanel.setVisible(false);
                EquipmentScreen.this.refreshEnhanceLabels(ctx);
            }
        });
        ctx.panel.suitTabText.setClickEnabled(true);
        // Set tab: the reverse of the mastery tab. It recomputes the set bonus each time it opens.
        ctx.panel.suitTabText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                ctx.panel.setPanel.setVisible(false);
                ctx.panel.suitPanel.setVisible(true);
                EquipmentScreen.this.refreshSetBonus(ctx);
            }
        });
        ctx.panel.quickEquipButton.setClickEnabled(true);
        // Quick equip first sorts the bag's equipment list, then works through each slot in
        // slotNames. An empty slot is filled with the first bag item of its type. An occupied slot
        // is swapped for the first item of its type whose calcEquipPower is higher than the
        // equipped one. Each slot changes at most once per click, and the bag list is changed
        // while it is walked.
        ctx.panel.quickEquipButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONObject saveData = ctx.saveData;
                JSONObject equipped = (JSONObject)JsonUtil.get(saveData, "装备");
                JSONObject bag = (JSONObject)JsonUtil.get(saveData, "背包");
                JSONArray bagEquips = (JSONArray)JsonUtil.get(bag, "装备");
                // Ranking rule for the sort: true when b's power is higher than a's; on equal
                // power the higher 品質 wins, then the higher 等级. The slot loop takes the first
                // acceptable item, so this order decides which item is picked.
                ctx.attributeRefiner.itemSorter.setPredicate(new ItemSorter.PairPredicate() {
                    @Override
                    public boolean dispatch(JSONObject a, JSONObject b) {
                        EquipmentScreen self = EquipmentScreen.this;
                        boolean flag = false;
                        // Each item is serialised and re-parsed inside calcEquipPower, so the
                        // comparison works on copies and leaves the bag items unchanged.
                        if (BigIntegerUtil.isEqual(self.calcEquipPower(JsonUtil.toJsonString(b, 0)), EquipmentScreen.this.calcEquipPower(JsonUtil.toJsonString(a, 0)))) {
                            if (CodecUtil.decryptInt(JsonUtil.getString(b, "品质"), "") == CodecUtil.decryptInt(JsonUtil.getString(a, "品质"), "")) {
                                return BigIntegerUtil.greaterThan(CodecUtil.decryptBigInteger(JsonUtil.getString(b, "等级"), ""), CodecUtil.decryptBigInteger(JsonUtil.getString(a, "等级"), ""));
                            }
                            // With equal power, a higher 品质 returns true; anything else returns
                            // flag, which is still false.
                            return CodecUtil.decryptInt(JsonUtil.getString(b, "品质"), "") > CodecUtil.decryptInt(JsonUtil.getString(a, "品质"), "") ? true : flag;
                        }
                        return BigIntegerUtil.greaterThan(EquipmentScreen.this.calcEquipPower(JsonUtil.toJsonString(b, 0)), EquipmentScreen.this.calcEquipPower(JsonUtil.toJsonString(a, 0)));
                    }
                });
                String[] slotNames = CurrencyFormatter.slotNames;
                // The sorted result is stored back under 背包.装备 and read again, so the loop below
                // and the saved bag both use the sorted array.
                JsonUtil.setValue(bag, "装备", ctx.attributeRefiner.itemSorter.sort(bagEquips));
                JSONArray sortedBag = (JSONArray)JsonUtil.get(bag, "装备");
                int changed = 0;
                for(int slotIdx = 0; slotIdx < slotNames.length; slotIdx++) {
                    final String slot = slotNames[slotIdx];
                    JSONObject equipSlot = (JSONObject)JsonUtil.get(equipped, slot);
                    // The size is re-read on every pass. Both the removal at k (empty slot) and
                    // the replacement at k (swap) are followed by break, so the index never goes
                    // stale within a slot.
                    for(int k = 0; k < JsonArrayUtil.size(sortedBag); k++) {
                        JSONObject bagItem = (JSONObject)JsonArrayUtil.get(sortedBag, k);
                        // The item's decrypted 类型 indexes slotNames, and the item matches when
                        // that name equals the current slot's name. A 类型 outside slotNames' range
                        // throws an index exception here.
                        if(StringUtils.isEqual(slotNames[CodecUtil.decryptInt(JsonUtil.getString(bagItem, "类型"), "")], slotNames[slotIdx])) {
                            // A slot object without 名称 counts as empty. The bag item moves into it
                            // and is removed from the bag, so the bag shrinks by one.
                            if(!(JsonUtil.has(equipSlot, "名称"))) {
                                JsonUtil.setValue(equipped, slot, bagItem);
                                JsonArrayUtil.removeAt(sortedBag, k);
                                changed++;
                                break;
                            } else {
                                // For an occupied slot a swap happens only on strictly higher
                                // power. On a tie the equipped item stays and the search moves on
                                // to the next bag item of this type.
                                if(BigIntegerUtil.greaterThan(EquipmentScreen.this.calcEquipPower(JsonUtil.toJsonString(bagItem, 0)), EquipmentScreen.this.calcEquipPower(JsonUtil.toJsonString(equipSlot, 0)))) {
                                    // Deep copy of the outgoing item through JSON, so clearing its
                                    // gems below doesn't touch the object still stored in 装备
                                    // before it is replaced.
                                    JSONObject oldEquip = JsonUtil.parseObject(JsonUtil.toJsonString(equipSlot, 0));
                                    JSONArray oldGems = JsonUtil.getArray(oldEquip, "镶嵌");
                                    int oldGemCount = JsonArrayUtil.size(oldGems);
                                    JSONArray bagGems = JsonUtil.getArray(bagItem, "镶嵌");
                                    // Gem capacity of the incoming item is 品质 / 2 with integer
                                    // division: 品质 5 gives 2 sockets and 品质 1 gives none.
                                    int slotHalf = CodecUtil.decryptInt(JsonUtil.getString(bagItem, "品质"), "") / 2;
                                    if(oldGemCount > 0) {
                                        for(int g = 0; g < oldGemCount; g++) {
                                            // Old gems fill the incoming item's free sockets in
                                            // order. Once it is full, or when it has no sockets,
                                            // each remaining gem goes back to the inventory as a
                                            // single item. Example: capacity 2, new item holding 1
                                            // gem, old item holding 3 gems. The first old gem is
                                            // socketed and the other two go to the inventory.
                                            if(slotHalf > 0 && JsonArrayUtil.size(bagGems) < slotHalf) {
                                                JsonArrayUtil.add(bagGems, JsonArrayUtil.getString(oldGems, g));
                                            } else {
                                                ItemGrantUtils.addItem(ctx, CurrencyFormatter.buildItem(CodecUtil.decryptString(JsonArrayUtil.getString(oldGems, g), ""), "1"));
                                            }
                                        }
                                        // The outgoing copy goes back to the bag with an empty 镶嵌,
                                        // because each of its gems has been moved or returned.
                                        JsonUtil.setValue(oldEquip, "镶嵌", new JSONArray());
                                    }
                                    // The swap keeps the bag's length: the new item takes the
                                    // slot, and the old copy takes its place at bag position k.
                                    JsonUtil.setValue(equipped, slot, bagItem);
                                    JsonArrayUtil.set(sortedBag, k, oldEquip);
                                    changed++;
                                    break;
                                }
                            }
                        }
                    }
                }
                // changed counts the slots that received an item, at most one per slot. The panel
                // is redrawn only when it is above zero.
                if(changed > 0) {
                    ctx.toast.showMessage("已替换 " + IntFormatter.format(changed) + " 件装备", "", 0, 0);
                    EquipmentScreen.this.refreshPanel(ctx);
                } else {
                    ctx.toast.showMessage("没有可替换的装备", "", 0, 0);
                }
            }
        });
        ctx.panel.talentX1Button.setClickEnabled(true);
        // The four step buttons act as a radio group. Clicking the current step does nothing;
        // otherwise the new step is stored and all four borders are redrawn, green on the chosen
        // button and muted on the rest.
        ctx.panel.talentX1Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if(EquipmentScreen.talentTier == 1) {
                    return;
                }
                EquipmentScreen.talentTier = 1;
                ViewAnimator.setRoundedBorder(ctx.panel.talentX1Button, ColorConsts.selectionOverlay, 3, ColorConsts.successGreen, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentX10Button, 0, 3, ColorConsts.textMuted, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentX100Button, 0, 3, ColorConsts.textMuted, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentAllButton, 0, 3, ColorConsts.textMuted, 6.0);
            }
        });
        ctx.panel.talentX10Button.setClickEnabled(true);
        ctx.panel.talentX10Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if(EquipmentScreen.talentTier == 10) {
                    return;
                }
                EquipmentScreen.talentTier = 10;
                ViewAnimator.setRoundedBorder(ctx.panel.talentX10Button, ColorConsts.selectionOverlay, 3, ColorConsts.successGreen, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentX1Button, 0, 3, ColorConsts.textMuted, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentX100Button, 0, 3, ColorConsts.textMuted, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentAllButton, 0, 3, ColorConsts.textMuted, 6.0);
            }
        });
        ctx.panel.talentX100Button.setClickEnabled(true);
        ctx.panel.talentX100Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if(EquipmentScreen.talentTier == 100) {
                    return;
                }
                EquipmentScreen.talentTier = 100;
                ViewAnimator.setRoundedBorder(ctx.panel.talentX100Button, ColorConsts.selectionOverlay, 3, ColorConsts.successGreen, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentX10Button, 0, 3, ColorConsts.textMuted, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentX1Button, 0, 3, ColorConsts.textMuted, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentAllButton, 0, 3, ColorConsts.textMuted, 6.0);
            }
        });
        ctx.panel.talentAllButton.setClickEnabled(true);
        ctx.panel.talentAllButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if(EquipmentScreen.talentTier == 200) {
                    return;
                }
                EquipmentScreen.talentTier = 200;
                ViewAnimator.setRoundedBorder(ctx.panel.talentAllButton, ColorConsts.selectionOverlay, 3, ColorConsts.successGreen, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentX10Button, 0, 3, ColorConsts.textMuted, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentX1Button, 0, 3, ColorConsts.textMuted, 6.0);
                ViewAnimator.setRoundedBorder(ctx.panel.talentX100Button, 0, 3, ColorConsts.textMuted, 6.0);
            }
        });
        ctx.panel.constitutionIcon.setClickEnabled(true);
        // Each attribute icon spends talentTier points on its attribute through spendPointOn.
        ctx.panel.constitutionIcon.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                EquipmentScreen.this.spendPointOn(ctx, "体质");
            }
        });
        ctx.panel.strengthIcon.setClickEnabled(true);
        ctx.panel.strengthIcon.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                EquipmentScreen.this.spendPointOn(ctx, "力量");
            }
        });
        ctx.panel.toughnessIcon.setClickEnabled(true);
        ctx.panel.toughnessIcon.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                EquipmentScreen.this.spendPointOn(ctx, "韧性");
            }
        });
        ctx.panel.intelligenceIcon.setClickEnabled(true);
        ctx.panel.intelligenceIcon.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                EquipmentScreen.this.spendPointOn(ctx, "智力");
            }
        });
        ctx.panel.resetTalentButton.setClickEnabled(true);
        // Talent reset asks for confirmation in the shared avatar dialog. The same dialog buttons
        // are reused by other actions in this class, so fresh cancel and confirm handlers are
        // bound every time it opens.
        ctx.panel.resetTalentButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                ctx.avatarDialog.contentText.setText2("重置天赋");
                ctx.avatarDialog.emptyText.setHtmlText("是否消耗<font color='#ff8800'>400金币</font>重置所有天赋点？<br><small>此操作无法还原，请慎重操作！</small>");
                ctx.avatarDialog.cancelButton.setText2("取消");
                ctx.avatarDialog.confirmButton.setText2("重置");
                ctx.avatarPopup.show();
                ctx.avatarDialog.cancelButton.setClickEnabled(true);
                ctx.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        ctx.avatarPopup.dismissPopup();
                    }
                });
                ctx.avatarDialog.confirmButton.setClickEnabled(true);
                ctx.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        JSONObject saveData = ctx.saveData;
                        // The 金币 check runs before the popup closes, so on a shortfall the dialog
                        // stays open behind the toast.
                        if(BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "金币"), ""), BigIntegerUtil.fromInt(400))) {
                            ctx.toast.showMessage("金币不足", "", 0, 0);
                            return;
                        }
                        ctx.avatarPopup.dismissPopup();
                        JSONObject attrs = (JSONObject)JsonUtil.get(saveData, "属性");
                        // The refund is the sum of the four attribute values, returned to 天赋点 as
                        // one BigInteger. Example: 体质 10, 力量 5, 韧性 0 and 智力 3 add 18 points.
                        BigInteger refunded = BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(attrs, "体质"), ""), BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(attrs, "力量"), ""), BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(attrs, "韧性"), ""), CodecUtil.decryptBigInteger(JsonUtil.getString(attrs, "智力"), ""))));
                        // Gold is charged and points are refunded before the four attributes are
                        // zeroed. All these changes are in the in-memory save and are written
                        // together just below.
                        JsonUtil.setValue(saveData, "金币", ctx.subtractInt(JsonUtil.getString(saveData, "金币"), 400));
                        JsonUtil.setValue(saveData, "天赋点", ctx.addBigTo(JsonUtil.getString(saveData, "天赋点"), refunded));
                        JsonUtil.setValue(attrs, "体质", CodecUtil.encryptString("0", ""));
                        JsonUtil.setValue(attrs, "韧性", CodecUtil.encryptString("0", ""));
                        JsonUtil.setValue(attrs, "力量", CodecUtil.encryptString("0", ""));
                        JsonUtil.setValue(attrs, "智力", CodecUtil.encryptString("0", ""));
                        ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                        ctx.refreshPlayerInfo();
                        EquipmentScreen.this.refreshPanel(ctx);
                    }
                });
            }
        });
    }
    /**
     * Sets the mastery dialog text for one slot at a given level; it binds no buttons, which is
     * left to showTalentDialog. The cost from level n to n+1 is 2n² + 2000 金币, the same formula
     * the upgrade and reset handlers use.
     */
    private final void showEnhanceDialog(BattleContext ctx, String tierName, int level) {
        int cur = level * 1;
        // Cost of the next single level. Example: level 3 gives 2·9 + 2000 = 2018.
        BigInteger costNext = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.pow(BigIntegerUtil.fromInt(level), 2), BigIntegerUtil.parse("2")), BigIntegerUtil.parse("2000"));
        String bonusText = "0";
        int k;
        BigInteger cost10 = new BigInteger("0");
        k = 0;
        // The ten-level cost sums that formula over levels level to level+9. Example from level 0:
        // 2·(0+1+4+…+81) = 2·285 = 570, plus 10·2000, gives 20570.
        for(int step = 0; step < 10; step++) {
            cost10 = BigIntegerUtil.add(cost10, BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.pow(BigIntegerUtil.fromInt(cur), 2), BigIntegerUtil.parse("2")), BigIntegerUtil.parse("2000")));
            cur++;
        }
        BigInteger refund = new BigInteger("0");
        String refundNote;
        // At level 0 the bonus stays "0" and no refund line is added.
        if(level > 0) {
            // The bonus is 0.5% per level, shown with two decimals: level 3 gives 1.50.
            bonusText = BigDecimalOps.toText(BigDecimalOps.setScale(BigDecimalOps.parse(FloatFormatter.format(level / 2.0f)), 2));
            // The refund is the cost of every level paid so far, levels 0 to level−1. Example:
            // level 2 refunds 2000 + 2002 = 4002. This must match what the long-press reset in
            // showTalentDialog grants.
            for(; k < level; k++) {
                refund = BigIntegerUtil.add(refund, BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.pow(BigIntegerUtil.fromInt(k), 2), BigIntegerUtil.parse("2")), BigIntegerUtil.parse("2000")));
            }
            refundNote = "<br><br>重置专精消耗" + CurrencyFormatter.highlightBlue("20000", "银币") + "全部返还升级所消耗的" + CurrencyFormatter.highlightOrange(BigIntegerFormatUtil.formatBigInteger(refund), "金币");
        } else {
            refundNote = "";
        }
        ctx.avatarDialog.contentText.setHtmlText(tierName + "专精\u00b7" + CurrencyFormatter.highlightGreen(IntFormatter.format(level) + "级", ""));
        // The cost lines describe the next upgrade. The 20000 银币 reset fee and the refund amount
        // appear only through refundNote.
        ctx.avatarDialog.emptyText.setHtmlText("专精效果：" + CurrencyFormatter.highlightGreen(tierName, "") + "属性" + CurrencyFormatter.highlightYellow("+" + bonusText + "%", "") + "<br>升级专精等级部位属性" + CurrencyFormatter.highlightYellow("+0.5%", "") + "/级<br>升级1次消耗" + CurrencyFormatter.highlightOrange(BigIntegerFormatUtil.formatBigInteger(costNext), "金币") + "<br>升级10次消耗" + CurrencyFormatter.highlightOrange(BigIntegerFormatUtil.formatBigInteger(cost10), "金币") + "<br><font color='#4C93B7'>专精加成优先级位于宝石加成之后(先计算宝石加成，专精加成在宝石加成后的总属性之上额外叠加属性)，所有加成叠加生效！</font><br>是否升级专精等级？" + refundNote);
    }
    /**
     * Opens the mastery dialog for one slot key and binds three buttons: cancel becomes reset (by
     * long press), dismiss upgrades once and confirm upgrades ten times. Each handler re-reads the
     * level from 装备专精 when it fires, so after an upgrade only the text needs redrawing through
     * showEnhanceDialog.
     */
    public final void showTalentDialog(final BattleContext ctx, final String key) {
        final JSONObject saveData = ctx.saveData;
        final JSONObject mastery = (JSONObject)JsonUtil.get(saveData, "装备专精");
        int curLevel = CodecUtil.decryptInt(JsonUtil.getString(mastery, key), "");
        // The character level is read once when the dialog opens. Both upgrade handlers use it as
        // the cap.
        final int charLevel = CodecUtil.decryptInt(JsonUtil.getString(saveData, "等级"), "");
        showEnhanceDialog(ctx, key, curLevel);
        ctx.avatarDialog.cancelButton.setText2("重置");
        ctx.avatarDialog.dismissButton.setText2("升1级");
        ctx.avatarDialog.confirmButton.setText2("升10级");
        ctx.avatarDialog.dismissButton.setVisible(true);
        // Gravity 3 is set for the body text. The recast dialog sets 48 on the same widget, so
        // each caller sets its own value.
        ctx.avatarDialog.emptyText.setGravity2(3);
        ctx.avatarPopup.show();
        ctx.avatarDialog.cancelButton.setClickEnabled(true);
        // A short tap only checks the level and silver, then asks for a long press; it changes
        // nothing. It still computes the same refund total as the long-press handler.
        ctx.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                int lv = CodecUtil.decryptInt(JsonUtil.getString(mastery, key), "");
                // Only levels of 1 or more can be reset.
                if(lv < 1) {
                    ctx.toast.showMessage("专精等级需大于1", "", 0, 0);
                    return;
                }
                BigInteger total = new BigInteger("0");
                for(int i = 0; i < lv; i++) {
                    total = BigIntegerUtil.add(total, BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.pow(BigIntegerUtil.fromInt(i), 2), BigIntegerUtil.parse("2")), BigIntegerUtil.parse("2000")));
                }
                if(BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "银币"), ""), BigIntegerUtil.parse("20000"))) {
                    ctx.toast.showMessage(CurrencyFormatter.highlightBlue("", "银币") + "不足", "", 0, 0);
                    return;
                }
                ctx.toast.showMessage("重置请长按", "", 0, 0);
            }
        });
        ctx.avatarDialog.cancelButton.setLongClickable(true);
        // A long press performs the reset. It needs 20000 银币, refunds the sum of 2i² + 2000 for i
        // from 0 to level−1 in 金币 (the figure showEnhanceDialog displays), and sets the level to
        // 0. Example: level 3 refunds 2000 + 2002 + 2008 = 6010.
        ctx.avatarDialog.cancelButton.setLongClickListener(new BaseView.LongClickListener() {
            @Override
            public void dispatch() {
                int lv = CodecUtil.decryptInt(JsonUtil.getString(mastery, key), "");
                if(lv < 1) {
                    ctx.toast.showMessage("专精等级需大于1", "", 0, 0);
                    return;
                }
                BigInteger total = new BigInteger("0");
                for(int i = 0; i < lv; i++) {
                    total = BigIntegerUtil.add(total, BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.pow(BigIntegerUtil.fromInt(i), 2), BigIntegerUtil.parse("2")), BigIntegerUtil.parse("2000")));
                }
                if(BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "银币"), ""), BigIntegerUtil.parse("20000"))) {
                    ctx.toast.showMessage(CurrencyFormatter.highlightBlue("", "银币") + "不足", "", 0, 0);
                    return;
                }
                JSONObject obj = saveData;
                // The refund is added before the fee is taken. Both changes apply to the same
                // in-memory save, so the order doesn't change the totals.
                JsonUtil.setValue(obj, "金币", ctx.addBigTo(JsonUtil.getString(obj, "金币"), total));
                obj = saveData;
                JsonUtil.setValue(obj, "银币", ctx.subtractStr(JsonUtil.getString(obj, "银币"), "20000"));
                JsonUtil.setValue(mastery, key, CodecUtil.encryptString("0", ""));
                ctx.toast.showMessage(CurrencyFormatter.highlightGreen(key, "") + "专精等级已重置，获得" + CurrencyFormatter.highlightOrange(BigIntegerFormatUtil.formatBigInteger(total), "金币"), "", 0, 0);
                ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                // The labels are refreshed before the popup closes. The dialog text is not redrawn
                // because the popup is dismissed.
                EquipmentScreen.this.refreshEnhanceLabels(ctx);
                ctx.avatarPopup.dismissPopup();
                ctx.refreshPlayerInfo();
            }
        });
        ctx.avatarDialog.dismissButton.setClickEnabled(true);
        // Single upgrade, refused once the level reaches the character level. With charLevel 50,
        // level 49 passes and becomes 50, and the next tap is refused.
        ctx.avatarDialog.dismissButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                int lv = CodecUtil.decryptInt(JsonUtil.getString(mastery, key), "");
                if(lv >= charLevel) {
                    ctx.toast.showMessage(CurrencyFormatter.highlightYellow("专精等级不得高于人物等级", ""), "", 0, 0);
                    return;
                }
                // Cost of the step from lv to lv+1. lv is increased only after the 金币 check
                // passes.
                BigInteger cost = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.pow(BigIntegerUtil.fromInt(lv), 2), BigIntegerUtil.parse("2")), BigIntegerUtil.parse("2000"));
                if(BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "金币"), ""), cost)) {
                    ctx.toast.showMessage(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                    return;
                }
                lv++;
                JSONObject obj = saveData;
                JsonUtil.setValue(obj, "金币", ctx.subtractBigFrom(JsonUtil.getString(obj, "金币"), cost));
                JsonUtil.setValue(mastery, key, CodecUtil.encryptInt(lv, ""));
                ctx.toast.showMessage(CurrencyFormatter.highlightGreen(key, "") + "专精等级提升至" + CurrencyFormatter.highlightYellow(IntFormatter.format(lv) + "级", ""), "", 0, 0);
                ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                EquipmentScreen.this.refreshEnhanceLabels(ctx);
                // Redrawing the text through showEnhanceDialog updates the shown level and costs.
                // The button handlers stay bound and read the new level on the next tap.
                EquipmentScreen.this.showEnhanceDialog(ctx, key, lv);
                ctx.refreshPlayerInfo();
            }
        });
        ctx.avatarDialog.confirmButton.setClickEnabled(true);
        // Ten-level upgrade, refused when lv + 10 >= charLevel. With charLevel 50 it works from
        // level 39 at most and ends at 49; the single upgrade can then reach 50.
        ctx.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                int lv = CodecUtil.decryptInt(JsonUtil.getString(mastery, key), "");
                if(lv + 10 >= charLevel) {
                    ctx.toast.showMessage(CurrencyFormatter.highlightYellow("专精等级不得高于人物等级", ""), "", 0, 0);
                    return;
                }
                BigInteger total = new BigInteger("0");
                // The loop both sums the ten step costs and moves lv to the final level, so lv is
                // the new level written below. On a shortfall the handler returns before anything
                // is stored.
                for(int i = 0; i < 10; i++) {
                    total = BigIntegerUtil.add(total, BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.pow(BigIntegerUtil.fromInt(lv), 2), BigIntegerUtil.parse("2")), BigIntegerUtil.parse("2000")));
                    lv++;
                }
                if(BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "金币"), ""), total)) {
                    ctx.toast.showMessage(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                    return;
                }
                JSONObject obj = saveData;
                JsonUtil.setValue(obj, "金币", ctx.subtractBigFrom(JsonUtil.getString(obj, "金币"), total));
                JsonUtil.setValue(mastery, key, CodecUtil.encryptInt(lv, ""));
                ctx.toast.showMessage(CurrencyFormatter.highlightGreen(key, "") + "专精等级提升至" + CurrencyFormatter.highlightYellow(IntFormatter.format(lv) + "级", ""), "", 0, 0);
                ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                EquipmentScreen.this.refreshEnhanceLabels(ctx);
                EquipmentScreen.this.showEnhanceDialog(ctx, key, lv);
                ctx.refreshPlayerInfo();
            }
        });
    }
    /**
     * Rewrites each mastery button and the totals text from 装备专精. Index i pairs slotNames[i] with
     * enhanceButtons[i].
     */
    public final void refreshEnhanceLabels(BattleContext ctx) {
        JSONObject mastery = (JSONObject)JsonUtil.get(ctx.saveData, "装备专精");
        String[] slotNames = CurrencyFormatter.slotNames;
        JSONArray lines = new JSONArray();
        for(int i = 0; i < slotNames.length; i++) {
            String slot = slotNames[i];
            ClickTextView button = (ClickTextView)ArrayListUtil.get(enhanceButtons, i);
            int level = CodecUtil.decryptInt(JsonUtil.getString(mastery, slot), "");
            // Same 0.5% per level as showEnhanceDialog: level 7 shows 3.50%. Level 0 shows a plain
            // "0".
            String rateStr = level > 0 ? BigDecimalOps.toText(BigDecimalOps.setScale(BigDecimalOps.parse(FloatFormatter.format(level / 2.0f)), 2)) : "0";
            button.setText2(slot + IntFormatter.format(level) + "级");
            JsonArrayUtil.add(lines, slot + "属性<font color='#ffbb00'>+" + rateStr + "%</font>");
        }
        // One line per entry of slotNames, joined with <br>, so every slot is listed, including
        // those at level 0.
        ctx.panel.setTotalsText.setHtmlText(JsonArrayUtil.join(lines, "<br>"));
    }
    /**
     * Shows each equipped item's name and quality frame, then computes the set bonus. It gives 40%
     * when at least six equipped names start with the same two characters as the first one. It
     * adds 20% when at least six items have 品质 7 or more.
     */
    public final void refreshSetBonus(BattleContext ctx) {
        ArrayList<Object> names = new ArrayList<Object>();
        ArrayList<Object> qualities = new ArrayList<Object>();
        JSONObject equipObj = (JSONObject)JsonUtil.get(ctx.saveData, "装备");
        String[] slotNames = CurrencyFormatter.slotNames;
        int[] qualityColors = CurrencyFormatter.qualityColors;
        int count = 0;
        for(int idx = 0; idx < slotNames.length; idx++) {
            final String slot = slotNames[idx];
            ClickTextView nameBtn = (ClickTextView)ArrayListUtil.get(equipNameButtons, idx);
            ClickImageView barView = (ClickImageView)ArrayListUtil.get(equipQualityBars, idx);
            JSONObject slotObj = (JSONObject)JsonUtil.get(equipObj, slot);
            // An empty slot shows 未装备, adds to neither count, and its frame is not redrawn.
            if(JsonUtil.has(slotObj, "名称")) {
                final int quality = CodecUtil.decryptInt(JsonUtil.getString(slotObj, "品质"), "");
                // 品质 indexes qualityColors directly, so it must be within that table's range.
                int color = qualityColors[quality];
                nameBtn.setHtmlText(CurrencyFormatter.colorText(JsonUtil.getString(slotObj, "名称"), quality));
                // Only the first two characters of the name take part in the set check. Two items
                // whose names share that two-character prefix count toward the same set even if
                // the rest of the names differ.
                ArrayListUtil.add(names, StringUtils.left(JsonUtil.getString(slotObj, "名称"), 2));
                ArrayListUtil.add(qualities, quality);
                ViewAnimator.setRoundedBorder(barView, -2013265920, 3, color, 10.0);
            } else {
                nameBtn.setText2("未装备");
            }
        }
        String firstName = "";
        int sameNameCount = 0;
        // firstName is taken from the first collected name. Every name equal to it, including the
        // first itself, is counted.
        for(Object o : names) {
            final String name = ObjectStrings.toStringOf(o);
            if(StringUtils.isEqual(firstName, "")) {
                firstName = name;
            }
            if(StringUtils.isEqual(firstName, name)) {
                sameNameCount++;
            }
        }
        int highQualityCount = 0;
        for(Object o : qualities) {
            // Qualities were stored as ints and are compared by parsing their string form in base
            // 10.
            if(StringUtils.parseIntRadix(ObjectStrings.toStringOf(o), 10) >= 7) {
                highQualityCount++;
            }
        }
        // Example: six items sharing a prefix, four of them with 品质 7 or more, gives 40%. If all
        // six have 品质 7 or more, the result is 60%.
        if(sameNameCount >= 6) {
            count = 40;
        }
        if(highQualityCount >= 6) {
            count += 20;
        }
        // Only the combined case and the name-only case show a value, in red and in sky blue. Six
        // high-quality items with mixed names still show the inactive text, although count is 20.
        if(sameNameCount >= 6 && highQualityCount >= 6) {
            ctx.panel.suitInactiveText.setHtmlText(CurrencyFormatter.highlightRed("装备总属性", "") + CurrencyFormatter.highlightYellow("+" + count + "%", ""));
        } else if(sameNameCount >= 6) {
            ctx.panel.suitInactiveText.setHtmlText(CurrencyFormatter.highlightSkyBlue("装备总属性", "") + CurrencyFormatter.highlightYellow("+" + count + "%", ""));
        } else {
            ctx.panel.suitInactiveText.setText2("套装属性未激活！");
        }
    }
    /**
     * Moves talent points from 天赋点 into one of the 属性 entries. With zero or fewer points it
     * returns without changing anything.
     */
    private final void spendPointOn(BattleContext ctx, String attr) {
        JSONObject saveData = ctx.saveData;
        JSONObject attrs = (JSONObject)JsonUtil.get(saveData, "属性");
        BigInteger points = CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "天赋点"), "");
        if(BigIntegerUtil.lessThanOrEqual(points, BattleState.ZERO)) {
            return;
        }
        int tier = EquipmentScreen.talentTier;
        // Step 200 moves the whole balance: 37 points become +37 on the attribute, and 天赋点 is set
        // to BattleState.ZERO_VALUE.
        if(tier == 200) {
            JsonUtil.setValue(saveData, "天赋点", BattleState.ZERO_VALUE);
            JsonUtil.setValue(attrs, attr, ctx.addBigTo(JsonUtil.getString(attrs, attr), points));
        } else {
            // A fixed step needs a full step of points. With 7 points and step 10 nothing happens;
            // the 7 points are not spent.
            if(BigIntegerUtil.lessThan(points, BigIntegerUtil.fromInt(tier))) {
                return;
            }
            // The static step is read again here. Within this call it equals tier.
            JsonUtil.setValue(saveData, "天赋点", ctx.subtractInt(JsonUtil.getString(saveData, "天赋点"), EquipmentScreen.talentTier));
            JsonUtil.setValue(attrs, attr, ctx.addInt(JsonUtil.getString(attrs, attr), EquipmentScreen.talentTier));
        }
        // The save and redraw happen only after a change; the early returns skip both.
        ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
        refreshPanel(ctx);
    }
    /**
     * Scores one item from its JSON text; quick equip uses the score to rank and compare items. An
     * object without 名称 scores 0. For each attribute value v it adds v + (v / 100) × bonus, where
     * bonus is the sum of gemThresholds entries for the socketed gems and the division is integer.
     * Example: v 250 with bonus 30 gives 250 + 2 × 30 = 310, and v 99 gets no gem bonus.
     */
    public final BigInteger calcEquipPower(String json) {
        BigInteger power = new BigInteger("0");
        int[] thresholds = BoxTables.gemThresholds;
        JSONObject equip = JsonUtil.parseObject(json);
        if(JsonUtil.has(equip, "名称")) {
            JSONArray gems = JsonUtil.getArray(equip, "镶嵌");
            int gemCount = JsonArrayUtil.size(gems);
            int bonusPercent;
            // With no gems the bonus is 0, and power is the plain sum of the attribute values.
            if(gemCount > 0) {
                bonusPercent = 0;
                for(int k = 0; k < gemCount; k++) {
                    bonusPercent += thresholds[BoxTables.findGemIndex(CodecUtil.decryptString(JsonArrayUtil.getString(gems, k), ""))];
                }
            } else {
                bonusPercent = 0;
            }
            // 属性名 is used only for its length, so 属性值 must hold at least as many entries.
            JSONArray attrNames = (JSONArray)JsonUtil.get(equip, "属性名");
            JSONArray attrValues = (JSONArray)JsonUtil.get(equip, "属性值");
            for(int i = 0; i < JsonArrayUtil.size(attrNames); i++) {
                power = BigIntegerUtil.add(power, BigIntegerUtil.add(CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(attrValues, i)), ""), BigIntegerUtil.multiply(BigIntegerUtil.divide(CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(attrValues, i)), ""), BigIntegerUtil.fromInt(100)), BigIntegerUtil.fromInt(bonusPercent))));
            }
        }
        return power;
    }
    /**
     * Redraws the equipment tab: battle totals, talent attributes and the slot list, then rebinds
     * each slot button. It depends on the templates built in bindControls.
     */
    public final void refreshPanel(final BattleContext ctx) {
        JSONObject saveData = ctx.saveData;
        JSONObject attrs = (JSONObject)JsonUtil.get(saveData, "属性");
        // The displayed totals come from BattleState.buildAttributes applied to a serialised copy
        // of the save. Only the 战斗属性 object of its result is used.
        JSONObject battleAttrs = (JSONObject)JsonUtil.get(JsonUtil.parseObject(BattleState.buildAttributes(JsonUtil.toJsonString(saveData, 0), true)), "战斗属性");
        // The value array follows attrTemplate's placeholder order exactly, with 速度 before 穿透.
        // Reordering either side mislabels the values.
        ctx.panel.noAttrTextA.setHtmlText(StringFormatter.format(attrTemplate, new String[]{CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "生命"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "防御"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "攻击"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "速度"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "穿透"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "抗暴"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "精力"), "")}));
        ctx.panel.noAttrTextB.setHtmlText(StringFormatter.format(rateTemplate, new String[]{CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "命中率"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "闪避率"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "连击率"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "暴击率"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "暴伤倍率"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "狂暴伤害"), ""), CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "生命回复"), "")}));
        ctx.panel.powerText.setHtmlText("人物战力：<font color='#ff8800'>" + CodecUtil.decryptAndDecode(JsonUtil.getString(battleAttrs, "战力"), "") + "</font>");
        ctx.panel.talentPointText.setText2("天赋点：" + CodecUtil.decryptAndDecode(JsonUtil.getString(saveData, "天赋点"), ""));
        ctx.panel.constitutionText.setText2("体质：" + CodecUtil.decryptAndDecode(JsonUtil.getString(attrs, "体质"), ""));
        ctx.panel.strengthText.setText2("力量：" + CodecUtil.decryptAndDecode(JsonUtil.getString(attrs, "力量"), ""));
        ctx.panel.toughnessText.setText2("韧性：" + CodecUtil.decryptAndDecode(JsonUtil.getString(attrs, "韧性"), ""));
        ctx.panel.intelligenceText.setText2("智力：" + CodecUtil.decryptAndDecode(JsonUtil.getString(attrs, "智力"), ""));
        // refreshPlayerInfo runs after the stat text is written and before the slot list is
        // rebuilt.
        ctx.refreshPlayerInfo();
        JSONObject equipObj = (JSONObject)JsonUtil.get(saveData, "装备");
        String[] slotNames = CurrencyFormatter.slotNames;
        for(int i = 0; i < slotNames.length; i++) {
            final String slot = slotNames[i];
            ClickTextView slotBtn = (ClickTextView)ArrayListUtil.get(equipSlotButtons, i);
            JSONObject equipItem = (JSONObject)JsonUtil.get(equipObj, slot);
            // An occupied slot shows [等级] plus the name coloured by 品质, and a tap opens the detail
            // popup.
            if(JsonUtil.has(equipItem, "名称")) {
                int quality = CodecUtil.decryptInt(JsonUtil.getString(equipItem, "品质"), "");
                slotBtn.setHtmlText(CurrencyFormatter.colorText("[" + CodecUtil.decryptAndDecode(JsonUtil.getString(equipItem, "等级"), "") + "]" + JsonUtil.getString(equipItem, "名称"), quality));
                slotBtn.setClickEnabled(true);
                slotBtn.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        // Clearing lastEquipCode here allows one recast each time a slot's detail
                        // view is opened.
                        EquipmentScreen.lastEquipCode = "";
                        // showEquipDetail runs before the popup shows, so the popup opens with its
                        // text and handlers already in place.
                        EquipmentScreen.this.showEquipDetail(ctx, slot);
                        ctx.ui9.titleText.setText2("装备信息");
                        ctx.upgradePopup.show();
                        ctx.ui9.closeButton2.setClickEnabled(true);
                        ctx.ui9.closeButton2.setDispatchListener(new ClickTextView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                ctx.upgradePopup.dismissPopup();
                            }
                        });
                    }
                });
            } else {
                slotBtn.setText2("未装备");
                slotBtn.setClickEnabled(true);
                // An empty slot gets a handler that does nothing, bound in place of the detail
                // opener a previous refresh may have attached when the slot held an item.
                slotBtn.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                    }
                });
            }
        }
    }
    /**
     * Builds the detail popup for the item in one slot and binds every action button. Most
     * handlers close over this call's equip, enchant and gems objects and over gemCount, so each
     * action that changes the item calls showEquipDetail again to rebind against fresh data.
     * Upgrade, blessing and recast put a new object into 装备 before that redraw.
     */
    public final void showEquipDetail(final BattleContext ctx, final String slotKey) {
        final JSONObject saveData = ctx.saveData;
        final JSONObject equipRoot = (JSONObject)JsonUtil.get(saveData, "装备");
        String[] colorTable = CurrencyFormatter.colorTable;
        String[] slotNames = CurrencyFormatter.slotNames;
        final JSONObject equip = (JSONObject)JsonUtil.get(equipRoot, slotKey);
        final int quality = CodecUtil.decryptInt(JsonUtil.getString(equip, "品质"), "");
        int type = CodecUtil.decryptInt(JsonUtil.getString(equip, "类型"), "");
        // 品质 indexes colorTable for the name colour, so it must be within that table's range.
        final String displayName = "<font color='" + colorTable[quality] + "'>" + JsonUtil.getString(equip, "名称") + "</font>";
        ctx.ui9.errorTextA.setVisible(false);
        EditTextWidget countInputHolder = ctx.ui9.upgradeCountText;
        String digits = RegexPatterns.digitsPattern;
        // The count field is limited to six characters and to RegexPatterns.digitsPattern.
        ShapeDrawer.setMaxLengthAndRegex(countInputHolder, 6, digits);
        ViewAnimator.setRoundedBorder(ctx.ui9.upgradeCountText, 0, 2, ColorConsts.accentGrayText, 10.0);
        ViewAnimator.setRoundedBorder(ctx.ui9.upgradeActionButton, 0, 2, ColorConsts.borderGray, 10.0);
        ViewAnimator.setRoundedBorder(ctx.ui9.oneKeyUpgradeButton, 0, 2, ColorConsts.borderGray, 10.0);
        // Highlights the multiplier button that matches ItemGrantUtils.batchSize. A typed size
        // other than 1, 10 or 100 matches no branch, so the three borders keep their previous
        // look.
        if(ItemGrantUtils.batchSize == 10) {
            ViewAnimator.setRoundedBorder(ctx.ui9.multiplier1bButton, 369146624, 2, ColorConsts.textDarkGray, 10.0);
            ViewAnimator.setRoundedBorder(ctx.ui9.multiplier1Button, 0, 2, ColorConsts.borderGray, 10.0);
            ViewAnimator.setRoundedBorder(ctx.ui9.multiplier100Button, 0, 2, ColorConsts.borderGray, 10.0);
        } else if(ItemGrantUtils.batchSize == 100) {
            ViewAnimator.setRoundedBorder(ctx.ui9.multiplier100Button, 369146624, 2, ColorConsts.textDarkGray, 10.0);
            ViewAnimator.setRoundedBorder(ctx.ui9.multiplier1bButton, 0, 2, ColorConsts.borderGray, 10.0);
            ViewAnimator.setRoundedBorder(ctx.ui9.multiplier1Button, 0, 2, ColorConsts.borderGray, 10.0);
        } else if(ItemGrantUtils.batchSize == 1) {
            ItemGrantUtils.batchSize = 1;
            ViewAnimator.setRoundedBorder(ctx.ui9.multiplier1Button, 369146624, 2, ColorConsts.textDarkGray, 10.0);
            ViewAnimator.setRoundedBorder(ctx.ui9.multiplier1bButton, 0, 2, ColorConsts.borderGray, 10.0);
            ViewAnimator.setRoundedBorder(ctx.ui9.multiplier100Button, 0, 2, ColorConsts.borderGray, 10.0);
        }
        // A negative batch size is clamped to 0. With 0 the cost loops below add nothing.
        ItemGrantUtils.batchSize = NumberUtils.maxInt(0, ItemGrantUtils.batchSize);
        ctx.ui9.upgradeCountText.setTextChangeListenerEnabled(true);
        // Typing a positive number sets the shared batch size and redraws the view, which rebinds
        // this listener as well. Empty input or 0 leaves the batch size unchanged.
        ctx.ui9.upgradeCountText.setTextChangeListener(new TextWidget.TextChangeListener() {
            @Override
            public void dispatch() {
                final String s = ctx.ui9.upgradeCountText.getText2();
                if(CharSequenceUtils.length(s) > 0) {
                    int intValue = (Integer)ConditionalUtils.select(StringUtils.isEqual(s, ""), 0, StringUtils.parseIntRadix(s, 10));
                    if(intValue > 0) {
                        ItemGrantUtils.batchSize = intValue;
                        EquipmentScreen.this.showEquipDetail(ctx, slotKey);
                    }
                }
            }
        });
        // The three multiplier buttons set the batch size to 1, 10 or 100 and redraw, which moves
        // the highlight.
        ctx.ui9.multiplier1Button.setClickEnabled(true);
        ctx.ui9.multiplier1Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                ItemGrantUtils.batchSize = 1;
                EquipmentScreen.this.showEquipDetail(ctx, slotKey);
            }
        });
        ctx.ui9.multiplier1bButton.setClickEnabled(true);
        ctx.ui9.multiplier1bButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                ItemGrantUtils.batchSize = 10;
                EquipmentScreen.this.showEquipDetail(ctx, slotKey);
            }
        });
        ctx.ui9.multiplier100Button.setClickEnabled(true);
        ctx.ui9.multiplier100Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                ItemGrantUtils.batchSize = 100;
                EquipmentScreen.this.showEquipDetail(ctx, slotKey);
            }
        });
        ArrayList list = new ArrayList();
        JSONArray attrNames = (JSONArray)JsonUtil.get(equip, "属性名");
        JSONArray attrValues = (JSONArray)JsonUtil.get(equip, "属性值");
        final JSONArray gems = JsonUtil.getArray(equip, "镶嵌");
        final int gemCount = JsonArrayUtil.size(gems);
        int[] thresholds = BoxTables.gemThresholds;
        String gemText;
        // Each gem line shows the gemThresholds bonus at the gem's index, plus a flat bonus of
        // index + 1 percent to total 生命 and 攻击. A gem at index 2 reads +3%.
        if(gemCount > 0) {
            gemText = "<br>";
            for(int i = 0; i < gemCount; i++) {
                int gemIndex = BoxTables.findGemIndex(CodecUtil.decryptString(JsonArrayUtil.getString(gems, i), ""));
                int gemLevel = gemIndex + 1;
                gemText = gemText + CurrencyFormatter.colorText(CodecUtil.decryptString(JsonArrayUtil.getString(gems, i), ""), gemIndex) + "<br><small>装备全属性<font color='#ff6600'>+" + IntFormatter.format(thresholds[gemIndex]) + "%</font><br>总生命+<font color='#ff6600'>" + IntFormatter.format(gemLevel) + "%</font><br>总攻击+<font color='#ff6600'>" + IntFormatter.format(gemLevel) + "%</font></small><br>";
            }
        } else {
            gemText = "";
        }
        // The 神赐 level is converted to text once. A value of "0" is shown plainly, and anything
        // else in bold orange.
        final String godLevelStr = BigIntegerUtil.toText(CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "神赐"), ""));
        final JSONObject enchant = JsonUtil.getObject(equip, "附魔");
        String enchantName = JsonUtil.getString(enchant, "名称");
        String enchantText = "无";
        // An enchant named 无 is shown as 无. Otherwise its tier is shown as T(品质 + 1), so 品质 0
        // reads T1.
        if(StringUtils.isNotEqual(enchantName, "无")) {
            int enchantQuality = CodecUtil.decryptInt(JsonUtil.getString(enchant, "品质"), "");
            enchantText = CurrencyFormatter.colorText("T" + IntFormatter.format(enchantQuality + 1) + " " + JsonUtil.getString(enchant, "名称") + "+" + CodecUtil.decryptString(JsonUtil.getString(enchant, "数据"), "") + "%", enchantQuality);
        }
        String godLevelText;
        if(StringUtils.isNotEqual(godLevelStr, "0")) {
            godLevelText = "<font color='#ff6600'><b>" + godLevelStr + "级</b></font>";
        } else {
            godLevelText = "0级";
        }
        // Each attribute line shows the stored value and, when gems are socketed, the bonus
        // calcEquipPower also adds. That bonus is (v / 100) × each gem's percentage,
        // integer-divided for each gem.
        for(int i = 0; i < JsonArrayUtil.size(attrNames); i++) {
            BigInteger attrValue = CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(attrValues, i)), "");
            BigInteger gemBonusSum = new BigInteger("0");
            String gemBonusText;
            if(gemCount > 0) {
                for(int j = 0; j < gemCount; j++) {
                    BigInteger gemBonusPct = BigIntegerUtil.fromInt(thresholds[BoxTables.findGemIndex(CodecUtil.decryptString(JsonArrayUtil.getString(gems, j), ""))]);
                    gemBonusSum = BigIntegerUtil.add(gemBonusSum, BigIntegerUtil.multiply(BigIntegerUtil.divide(attrValue, BigIntegerUtil.parse("100")), gemBonusPct));
                }
                gemBonusText = " <font color='#ff8800'>(+" + BigIntegerFormatUtil.formatBigInteger(gemBonusSum) + ")</font>";
            } else {
                gemBonusText = "";
            }
            JsonListUtils.add(list, "  " + ObjectStrings.toStringOf(JsonArrayUtil.get(attrNames, i)) + "<font color='#00B22A'>+" + CodecUtil.decryptAndDecode(ObjectStrings.toStringOf(JsonArrayUtil.get(attrValues, i)), "") + "</font>" + gemBonusText);
        }
        String lockText;
        if(JsonUtil.getBoolean(equip, "锁定", false)) {
            ctx.ui9.lockButton2.setText2("解锁");
            lockText = "<font color='#ff6600'>已锁</font>";
        } else {
            ctx.ui9.lockButton2.setText2("锁定");
            lockText = "<font color='#9c9c9c'>未锁</font>";
        }
        BigInteger upgradeSum = new BigInteger("0");
        BigInteger levelCursor = CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "等级"), "");
        BigInteger qualityBig = BigIntegerUtil.fromInt(quality);
        BigInteger baseCost = new BigInteger("500");
        // Upgrade cost for batchSize levels: level L costs 450·L + 150·品质 + 500. Example: level
        // 10, 品质 3, batch 2 gives 5450 + 5900 = 11350.
        for(int i = 0; i < ItemGrantUtils.batchSize; i++) {
            upgradeSum = BigIntegerUtil.add(upgradeSum, BigIntegerUtil.add(BigIntegerUtil.multiply(levelCursor, BigIntegerUtil.parse("450")), BigIntegerUtil.add(BigIntegerUtil.multiply(qualityBig, BigIntegerUtil.parse("150")), baseCost)));
            levelCursor = BigIntegerUtil.add(levelCursor, BigIntegerUtil.parse("1"));
        }
        // The sell price is 等级 × (品质 + 12); level 10 with 品质 3 gives 150. The price is only
        // displayed; no sell action is bound here.
        BigInteger sellPrice = BigIntegerUtil.multiply(CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "等级"), ""), BigIntegerUtil.fromInt(quality + 12));
        // detailHtml is final because the show button posts this exact text.
        final String detailHtml = "<b><big>" + displayName + "</b></big><br>等级：" + CodecUtil.decryptAndDecode(JsonUtil.getString(equip, "等级"), "") + "级<br>类型：" + slotNames[type] + "<br>锁定：" + lockText + "<br>品质：" + IntFormatter.format(quality + 1) + "<br><br><font color='" + ColorUtil.toHexString(ColorConsts.accentGrayText, true, true) + "'><small>装备属性</small></font><br>" + StringUtils.joinList(list, "<br>") + "<br><br><small>镶嵌孔位：" + IntFormatter.format(gemCount) + "/" + IntFormatter.format(quality / 2) + "</small>" + gemText + "<br><small>附魔属性：" + enchantText + "</small><br><small>神赐等级：" + godLevelText + "<br>状态：<font color='#00BB22'>已装备</font><br>升级消耗 " + CurrencyFormatter.highlightBlue(BigIntegerFormatUtil.formatBigInteger(upgradeSum), "银币") + "<br>出售获得 " + CurrencyFormatter.highlightBlue(BigIntegerFormatUtil.formatBigInteger(sellPrice), "银币") + "</small>";
        ctx.ui9.errorTextB.setHtmlText(detailHtml);
        // Row visibility for an equipped item: the first action row and the transfer button are
        // hidden, while the transfer row and the second action row are shown.
        ctx.ui9.actionRow1.setVisible(false);
        ctx.ui9.transferButton.setVisible(false);
        ctx.ui9.transferRow.setVisible(true);
        ctx.ui9.actionRow2.setVisible(true);
        ctx.ui9.upgradeActionButton.setClickEnabled(true);
        ClickTextView upgradeBatchBtn = ctx.ui9.upgradeActionButton;
        final int qualityForUpgrade = quality;
        // Batch upgrade. The cost is recomputed at click time from the item's 等级 and the batch
        // size, with the same formula as the displayed cost. The slot then gets the item returned
        // by CurrencyFormatter.enhanceEquipment.
        upgradeBatchBtn.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONObject currentSave = ctx.saveData;
                JSONObject currentEquipRoot = (JSONObject)JsonUtil.get(currentSave, "装备");
                BigInteger cost = new BigInteger("0");
                BigInteger levelCur = CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "等级"), "");
                BigInteger qualityCur = BigIntegerUtil.fromInt(qualityForUpgrade);
                BigInteger baseCur = new BigInteger("500");
                for(int i = 0; i < ItemGrantUtils.batchSize; i++) {
                    cost = BigIntegerUtil.add(cost, BigIntegerUtil.add(BigIntegerUtil.multiply(levelCur, BigIntegerUtil.parse("450")), BigIntegerUtil.add(BigIntegerUtil.multiply(qualityCur, BigIntegerUtil.parse("150")), baseCur)));
                    levelCur = BigIntegerUtil.add(levelCur, BigIntegerUtil.parse("1"));
                }
                // On a shortfall nothing changes. The check uses 银币 read at click time.
                if(BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString(currentSave, "银币"), ""), cost)) {
                    ctx.toast.showMessage("银币不足", "", 0, 0);
                    return;
                }
                // The slot is replaced by a new object built from a serialised copy, so the
                // captured equip no longer represents the slot. The redraw below picks up the new
                // object.
                JSONObject newEquip = JsonUtil.parseObject(CurrencyFormatter.enhanceEquipment(JsonUtil.toJsonString(equip, 0), ItemGrantUtils.batchSize));
                JsonUtil.setValue(currentEquipRoot, slotKey, newEquip);
                JsonUtil.setValue(currentSave, "银币", ctx.subtractBigFrom(JsonUtil.getString(currentSave, "银币"), cost));
                EquipmentScreen.this.showEquipDetail(ctx, slotKey);
                // levelCur has moved past each paid level, so it equals the new 等级 shown in the
                // toast.
                ctx.toast.showMessage(displayName + " 等级已提升至 " + CurrencyFormatter.highlightGreen(BigIntegerUtil.toText(levelCur), "级"), "", 0, 0);
                EquipmentScreen.this.refreshPanel(ctx);
                ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(currentSave, 0));
                ctx.refreshPlayerInfo();
            }
        });
        ctx.ui9.oneKeyUpgradeButton.setClickEnabled(true);
        // Upgrades as many levels as the 银币 covers. Example: 12000 银币, level 10, 品质 3. The first
        // level costs 5450, and adding 5900 makes 11350, which still fits. Adding 6350 would go
        // over, so two levels are bought for 11350.
        ctx.ui9.oneKeyUpgradeButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONObject currentSave = ctx.saveData;
                JSONObject currentEquipRoot = (JSONObject)JsonUtil.get(currentSave, "装备");
                BigInteger cost = new BigInteger("0");
                BigInteger levelCur = CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "等级"), "");
                BigInteger qualityCur = BigIntegerUtil.fromInt(qualityForUpgrade);
                BigInteger baseCur = new BigInteger("500");
                BigInteger silver = CodecUtil.decryptBigInteger(JsonUtil.getString(currentSave, "银币"), "");
                int count = 0;
                // Add levels while the silver still covers the running total
                while(true) {
                    BigInteger nextCost = BigIntegerUtil.add(BigIntegerUtil.multiply(levelCur, BigIntegerUtil.parse("450")), BigIntegerUtil.add(BigIntegerUtil.multiply(qualityCur, BigIntegerUtil.parse("150")), baseCur));
                    if(!(BigIntegerUtil.greaterThanOrEqual(silver, BigIntegerUtil.add(cost, nextCost)))) {
                        break;
                    }
                    cost = BigIntegerUtil.add(cost, nextCost);
                    levelCur = BigIntegerUtil.add(levelCur, BigIntegerUtil.parse("1"));
                    count++;
                }
                // count < 1 means not even one level is affordable, and nothing is changed.
                if(count < 1 || BigIntegerUtil.lessThan(silver, cost)) {
                    ctx.toast.showMessage("银币不足", "", 0, 0);
                    return;
                }
                JSONObject newEquip = JsonUtil.parseObject(CurrencyFormatter.enhanceEquipment(JsonUtil.toJsonString(equip, 0), count));
                JsonUtil.setValue(currentEquipRoot, slotKey, newEquip);
                JsonUtil.setValue(currentSave, "银币", ctx.subtractBigFrom(JsonUtil.getString(currentSave, "银币"), cost));
                EquipmentScreen.this.showEquipDetail(ctx, slotKey);
                ctx.toast.showMessage(displayName + " 等级已提升至 " + CurrencyFormatter.highlightGreen(BigIntegerUtil.toText(levelCur), "级"), "", 0, 0);
                EquipmentScreen.this.refreshPanel(ctx);
                ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(currentSave, 0));
                ctx.refreshPlayerInfo();
            }
        });
        ctx.ui9.inlayButton.setClickEnabled(true);
        final int qualityForInlay = quality;
        // Gem socketing. Capacity is 品质 / 2, so 品质 0 or 1 has no socket. gemCount, taken when the
        // view was built, is compared against that capacity.
        ctx.ui9.inlayButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                int slots = qualityForInlay;
                if(slots / 2 < 1) {
                    ctx.toast.showMessage("没有孔位，无法镶嵌", "", 0, 0);
                    return;
                }
                if(gemCount >= slots / 2) {
                    ctx.toast.showMessage("镶嵌孔位已满", "", 0, 0);
                    return;
                }
                // Opens the picker filtered to 镶嵌宝石 and registers a command listener that receives
                // the chosen bag index and name.
                ctx.selectPopup.show();
                ctx.itemPickDialog.titleLabel.setText2("选择镶嵌宝石");
                ctx.attributeRefiner.showBagItems(ctx, "镶嵌宝石", 1);
                ctx.setCommandListener(new BattleContext.CommandListener() {
                    @Override
                    public void dispatch(int idx, final String s) {
                        JSONObject saveData = ctx.saveData;
                        // idx indexes 背包.物品. The entry there must carry the name the picker
                        // reported and be listed in BoxTables.gemNames. Otherwise the picker
                        // closes and asks for a new choice, which catches a bag that changed
                        // between listing and choosing.
                        JSONObject bagItem = JsonArrayUtil.getObject((JSONArray)JsonUtil.get((JSONObject)JsonUtil.get(saveData, "背包"), "物品"), idx);
                        String itemName = JsonUtil.getString(bagItem, "名称");
                        boolean found;
                        String[] gemNames = BoxTables.gemNames;
                        found = false;
                        for(int idx2 = 0; idx2 < gemNames.length; idx2++) {
                            if(StringUtils.isEqual(gemNames[idx2], itemName)) {
                                found = true;
                                break;
                            }
                        }
                        if(StringUtils.isNotEqual(itemName, s) || !found) {
                            ctx.toast.showMessage("请重新选择镶嵌宝石", "", 0, 0);
                            ctx.selectPopup.dismissPopup();
                            return;
                        }
                        final int itemQuality = CodecUtil.decryptInt(JsonUtil.getString(bagItem, "品质"), "");
                        // One gem is consumed before socketing. If consumeItem fails, nothing is
                        // socketed.
                        if(!(ItemGrantUtils.consumeItem(ctx, itemName, BigIntegerUtil.parse("1")))) {
                            ctx.toast.showMessage("晶石不足", "", 0, 0);
                            return;
                        }
                        // The encrypted gem name is appended to the 镶嵌 array read from the item.
                        // The redraw and save follow.
                        JsonArrayUtil.add(gems, CodecUtil.encryptString(itemName, ""));
                        ctx.toast.showMessage(CurrencyFormatter.colorText(itemName, itemQuality) + " 镶嵌成功", "", 0, 0);
                        ctx.selectPopup.dismissPopup();
                        EquipmentScreen.this.showEquipDetail(ctx, slotKey);
                        EquipmentScreen.this.refreshPanel(ctx);
                        ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                    }
                });
            }
        });
        ctx.ui9.enchantButton.setClickEnabled(true);
        // Enchanting shows a confirmation describing the tier ranges. Its confirm handler spends
        // one 附魔石 and rerolls the item's 附魔 entry.
        ctx.ui9.enchantButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                ctx.avatarDialog.contentText.setText2("装备附魔");
                ctx.avatarDialog.emptyText.setHtmlText("是否消耗 " + CurrencyFormatter.getColoredItemName("附魔石", "x1") + " 对 " + displayName + " 附魔，随机附魔属性:" + CurrencyFormatter.colorText(StringUtils.joinArray(BoxTables.attributeNames, "、"), 1) + "，附魔属性直接提升人物战斗总属性，按品质<font color='#ff6600'>T1~T8</font>随机分配百分比加成：<br>" + CurrencyFormatter.colorText("T1：1% - 7%<br>", 0) + CurrencyFormatter.colorText("T2：8% - 14%<br>", 1) + CurrencyFormatter.colorText("T3：15% - 23%<br>", 2) + CurrencyFormatter.colorText("T4：24% - 33%<br>", 3) + CurrencyFormatter.colorText("T5：34% - 44%<br>", 4) + CurrencyFormatter.colorText("T6：45% - 57%<br>", 5) + CurrencyFormatter.colorText("T7：58% - 75%<br>", 6) + CurrencyFormatter.colorText("T8：76% - 96%<br>", 7) + "人物等级越高附魔词条品质越高<br>是否开始附魔？");
                ctx.avatarDialog.cancelButton.setText2("取消");
                ctx.avatarDialog.confirmButton.setText2("附魔");
                ctx.avatarPopup.show();
                ctx.avatarDialog.cancelButton.setClickEnabled(true);
                ctx.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        ctx.avatarPopup.dismissPopup();
                    }
                });
                ctx.avatarDialog.confirmButton.setClickEnabled(true);
                ctx.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        JSONObject saveData = ctx.saveData;
                        // The count is checked first so the shortfall toast can name the item.
                        // consumeItem can still fail, which leaves the dialog open with a failure
                        // toast.
                        if(BigIntegerUtil.lessThan(ItemGrantUtils.getItemCount(ctx, "附魔石"), BigIntegerUtil.parse("1"))) {
                            ctx.toast.showMessage(CurrencyFormatter.getColoredItemName("附魔石", "") + "不足", "", 0, 0);
                            return;
                        }
                        if(ItemGrantUtils.consumeItem(ctx, "附魔石", BigIntegerUtil.parse("1"))) {
                            ctx.avatarPopup.dismissPopup();
                            BigInteger playerLevel = CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "等级"), "");
                            JSONArray rangeTable = JsonArrayUtil.parseArray(BoxTables.levelRangeTable);
                            String[] attrNamesTable = BoxTables.attributeNames;
                            int[] costTiers = BoxTables.costTiers;
                            int tierIdx = 0;
                            // tierIdx becomes the last index of costTiers whose level threshold
                            // the player meets, or 0 if none is met.
                            for(int t = 0; t < costTiers.length; t++) {
                                if(BigIntegerUtil.greaterThanOrEqual(playerLevel, BigIntegerUtil.fromInt(costTiers[t]))) {
                                    tierIdx = t;
                                }
                            }
                            int roll = RandomUtil.randomInt(1, 100);
                            int[] rollThresholds = new int[]{5, 20, 30, 40, 50, 60, 70, 80, 90};
                            int tierPick;
                            if(tierIdx > 0) {
                                tierPick = 0;
                                // For each t below tierIdx, a roll under rollThresholds[t] sets
                                // tierPick to t, and the last such t wins. Because the thresholds
                                // rise, the result is tierIdx − 1 when the roll is under
                                // rollThresholds[tierIdx − 1], and 0 otherwise. Example: tierIdx 3
                                // and roll 25 give tier 2, because 25 < 30; roll 50 gives tier 0.
                                for(int t = 0; t < tierIdx; t++) {
                                    if(roll < rollThresholds[t]) {
                                        tierPick = t;
                                    }
                                }
                            } else {
                                tierPick = 0;
                            }
                            // Capped at 7, so levelRangeTable needs a [min, max] row for each tier
                            // from 0 to 7. The row at tierPick bounds the percentage.
                            if(tierPick > 7) {
                                tierPick = 7;
                            }
                            // RandomUtil.randomInt is called with 0 and the last valid index of
                            // attributeNames to pick the attribute.
                            String pickedAttr = attrNamesTable[RandomUtil.randomInt(0, attrNamesTable.length - 1)];
                            JSONArray range = JsonArrayUtil.getArray(rangeTable, tierPick);
                            int percent = RandomUtil.randomInt(JsonArrayUtil.getInt(range, 0), JsonArrayUtil.getInt(range, 1));
                            String enchantLine = pickedAttr + "+" + percent + "%";
                            JsonUtil.setValue(enchant, "名称", pickedAttr);
                            JsonUtil.setValue(enchant, "数据", CodecUtil.encryptInt(percent, ""));
                            JsonUtil.setValue(enchant, "品质", CodecUtil.encryptInt(tierPick, ""));
                            // 次数 counts enchants for the recast refund. A raw stored value of "0"
                            // is replaced by an encrypted "1"; any other value is increased by one
                            // through addBigTo.
                            if(StringUtils.isEqual(JsonUtil.getString(enchant, "次数"), "0")) {
                                JsonUtil.setValue(enchant, "次数", CodecUtil.encryptString("1", ""));
                            } else {
                                JsonUtil.setValue(enchant, "次数", ctx.addBigTo(JsonUtil.getString(enchant, "次数"), BigIntegerUtil.parse("1")));
                            }
                            ctx.toast.showMessage("附魔成功：" + CurrencyFormatter.colorText(enchantLine, tierPick), "", 0, 0);
                            // A roll of 90% or more is broadcast through the market chat with the
                            // player's 名称.
                            if(percent >= 90) {
                                ctx.marketChatPanel.sendSystemMessage(ctx, "恭喜<font color='#5898ED'>" + JsonUtil.getString(saveData, "名称") + "</font>欧气冲天，爆出神级附魔，" + displayName + "\u00b7" + CurrencyFormatter.colorText(enchantLine, tierPick));
                            }
                            EquipmentScreen.this.showEquipDetail(ctx, slotKey);
                            EquipmentScreen.this.refreshPanel(ctx);
                            ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                        } else {
                            ctx.toast.showMessage("附魔失败", "", 0, 0);
                        }
                    }
                });
            }
        });
        ctx.ui9.blessButton.setClickEnabled(true);
        // Blessing costs 神赐²/5 + 5·神赐 + 10 神髓晶魄, with integer division: level 0 costs 10 and level
        // 4 costs 3 + 20 + 10 = 33. The cost is fixed when the dialog opens.
        ctx.ui9.blessButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                final JSONObject currentSave = ctx.saveData;
                BigInteger godBig = CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "神赐"), "");
                final BigInteger godCost = BigIntegerUtil.add(BigIntegerUtil.divide(BigIntegerUtil.raise(godBig, 2), BigIntegerUtil.parse("5")), BigIntegerUtil.add(BigIntegerUtil.multiply(godBig, BigIntegerUtil.parse("5")), BigIntegerUtil.parse("10")));
                ctx.avatarDialog.contentText.setText2("装备神赐");
                ctx.avatarDialog.emptyText.setHtmlText("是否消耗 " + CurrencyFormatter.getColoredItemName("神髓晶魄", "x" + BigIntegerFormatUtil.formatBigInteger(godCost)) + " 升级 " + displayName + " 神赐等级，提升神赐等级可大幅提升装备属性，是否升级神赐等级？");
                ctx.avatarDialog.cancelButton.setText2("取消");
                ctx.avatarDialog.confirmButton.setText2("神赐");
                ctx.avatarPopup.show();
                ctx.avatarDialog.cancelButton.setClickEnabled(true);
                ctx.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        ctx.avatarPopup.dismissPopup();
                    }
                });
                ctx.avatarDialog.confirmButton.setClickEnabled(true);
                ctx.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        if(BigIntegerUtil.lessThan(ItemGrantUtils.getItemCount(ctx, "神髓晶魄"), godCost)) {
                            ctx.toast.showMessage(CurrencyFormatter.getColoredItemName("神髓晶魄", "") + "不足", "", 0, 0);
                            return;
                        }
                        if(ItemGrantUtils.consumeItem(ctx, "神髓晶魄", godCost)) {
                            // The item returned by CurrencyFormatter.blessEquipment with 1
                            // replaces the slot object. The toast, redraw and save follow.
                            JSONObject object1 = JsonUtil.parseObject(CurrencyFormatter.blessEquipment(JsonUtil.toJsonString(equip, 0), 1));
                            ctx.avatarPopup.dismissPopup();
                            ctx.toast.showMessage("<font color='#00bb22'>神赐成功</font>", "", 0, 0);
                            JsonUtil.setValue(equipRoot, slotKey, object1);
                            EquipmentScreen.this.showEquipDetail(ctx, slotKey);
                            EquipmentScreen.this.refreshPanel(ctx);
                            ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(currentSave, 0));
                        } else {
                            ctx.toast.showMessage("神赐失败", "", 0, 0);
                        }
                    }
                });
            }
        });
        ctx.ui9.refineButton.setClickEnabled(true);
        // Opening the wash dialog seeds the three pending names from the item's 属性名, or "" where
        // the item has fewer entries, and then draws the options.
        ctx.ui9.refineButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONArray attrNamesArr = (JSONArray)JsonUtil.get(equip, "属性名");
                int size = JsonArrayUtil.size(attrNamesArr);
                EquipmentScreen.washAttr1 = (String)ConditionalUtils.select(size >= 1, JsonArrayUtil.getString(attrNamesArr, 0), "");
                EquipmentScreen.washAttr2 = (String)ConditionalUtils.select(size >= 2, JsonArrayUtil.getString(attrNamesArr, 1), "");
                EquipmentScreen.washAttr3 = (String)ConditionalUtils.select(size >= 3, JsonArrayUtil.getString(attrNamesArr, 2), "");
                ctx.refinePopup.show();
                EquipmentScreen.this.refreshWashOptions(ctx, equip, slotKey);
            }
        });
        ctx.ui9.recastButton.setClickEnabled(true);
        // Recast dialog. The refund amounts (enchant count, 神髓晶魄 and 银币) are computed once when it
        // opens, and the confirm handler uses those captured strings.
        ctx.ui9.recastButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // When the enchant is 无 the refund count is "0", whatever 次数 holds.
                final String enchantCount = ObjectStrings.toStringOf(StringUtils.isNotEqual(JsonUtil.getString(enchant, "名称"), "无") ? CodecUtil.decryptString(JsonUtil.getString(enchant, "次数"), "") : "0");
                // Crystal refund: sum of the blessing costs of every level reached
                BigInteger godCursor = BigIntegerUtil.subtract(CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "神赐"), ""), BattleState.autoSkipCost);
                BigInteger godRefund = new BigInteger("0");
                // The cursor starts at 神赐 minus BattleState.autoSkipCost, and a fixed 10 is added
                // when the cursor is still at least autoSkipCost. If the cursor is at least
                // BattleState.ZERO, the loop adds g²/5 + 5g + 10 for cursor value g and steps down
                // by 1, stopping once the cursor is at or below ZERO. The body runs at least once,
                // even when the cursor starts equal to ZERO.
                if(BigIntegerUtil.greaterThanOrEqual(godCursor, BattleState.autoSkipCost)) {
                    godRefund = BigIntegerUtil.add(godRefund, BigIntegerUtil.parse("10"));
                }
                if(BigIntegerUtil.greaterThanOrEqual(godCursor, BattleState.ZERO)) {
                    do {
                        godRefund = BigIntegerUtil.add(godRefund, BigIntegerUtil.add(BigIntegerUtil.divide(BigIntegerUtil.raise(godCursor, 2), BigIntegerUtil.parse("5")), BigIntegerUtil.add(BigIntegerUtil.multiply(godCursor, BigIntegerUtil.parse("5")), BigIntegerUtil.parse("10"))));
                        godCursor = BigIntegerUtil.subtract(godCursor, BigIntegerUtil.parse("1"));
                    } while(!BigIntegerUtil.lessThanOrEqual(godCursor, BattleState.ZERO));
                }
                final String godRefundStr = BigIntegerUtil.toText(godRefund);
                // Silver refund: sum of the upgrade costs from the initial level up to the current one
                BigInteger levelCur = BigIntegerUtil.subtract(CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "等级"), ""), BattleState.autoSkipCost);
                BigInteger qualityCur = BigIntegerUtil.fromInt(qualityForInlay);
                BigInteger baseCur = new BigInteger("500");
                BigInteger initialLevel = CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "初始等级"), "");
                BigInteger silverRefund = new BigInteger("0");
                BigInteger levelFactor = new BigInteger("450");
                BigInteger qualityFactor = new BigInteger("150");
                // The silver refund starts from 等级 minus autoSkipCost. Each pass adds 450·L +
                // 150·品质 + 500 for cursor L and steps down by autoSkipCost, continuing while L is
                // not below 初始等级. The loop runs only when the start is at least 初始等级.
                if(BigIntegerUtil.greaterThanOrEqual(BigIntegerUtil.subtract(levelCur, initialLevel), BattleState.ZERO)) {
                    do {
                        silverRefund = BigIntegerUtil.add(silverRefund, BigIntegerUtil.add(BigIntegerUtil.multiply(levelCur, levelFactor), BigIntegerUtil.add(BigIntegerUtil.multiply(qualityCur, qualityFactor), baseCur)));
                        levelCur = BigIntegerUtil.subtract(levelCur, BattleState.autoSkipCost);
                    } while(!BigIntegerUtil.lessThan(levelCur, initialLevel));
                }
                final String silverRefundStr = BigIntegerUtil.toText(silverRefund);
                ctx.avatarDialog.dismissButton.setVisible(true);
                ctx.avatarDialog.emptyText.setGravity2(48);
                ctx.avatarDialog.contentText.setText2("装备重铸");
                ctx.avatarDialog.emptyText.setHtmlText("<small>" + ColoredText.colorize(ColorConsts.textDarkGray, "选择重铸类型：") + "</small><br><br><b>" + ColoredText.colorize(ColorConsts.dividerLight, "取下宝石") + "</b><br><small>取下 " + displayName + " 所有已镶嵌的晶石放入物品背包(不消耗任何资源)</small><br><br><b>" + ColoredText.colorize(ColorConsts.dividerLight, "重铸装备") + "</b><br><small>消耗 " + CurrencyFormatter.highlightOrange("500", "金币") + " 对 " + displayName + " 进行还原重铸并返还耗材，将重置装备的" + CurrencyFormatter.highlightGreen("等级", "") + "、" + CurrencyFormatter.highlightGreen("附魔", "") + "、" + CurrencyFormatter.highlightGreen("神赐", "") + "，返还升级消耗的：<br>" + CurrencyFormatter.highlightBlue("银币", "：" + BigIntegerFormatUtil.formatNumberString(silverRefundStr)) + "<br>" + CurrencyFormatter.getColoredItemName("附魔石", "：" + BigIntegerFormatUtil.formatNumberString(enchantCount)) + "<br>" + CurrencyFormatter.getColoredItemName("神髓晶魄", "：" + BigIntegerFormatUtil.formatNumberString(godRefundStr)) + "</small><br><br>请选择重铸类型？");
                ctx.avatarDialog.cancelButton.setText2("取消");
                ctx.avatarDialog.dismissButton.setText2("取宝");
                ctx.avatarDialog.confirmButton.setText2("重炼");
                ctx.avatarPopup.show();
                ctx.avatarDialog.cancelButton.setClickEnabled(true);
                ctx.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        ctx.avatarPopup.dismissPopup();
                    }
                });
                ctx.avatarDialog.dismissButton.setClickEnabled(true);
                // A tap on 取宝 only gives a hint; removal happens on a long press. Both use the
                // gemCount captured when the detail view was built.
                ctx.avatarDialog.dismissButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        if(gemCount <= 0) {
                            ctx.toast.showMessage("未镶嵌任何物品", "", 0, 0);
                            return;
                        }
                        ctx.toast.showMessage("长按取下晶石", "", 0, 0);
                    }
                });
                ctx.avatarDialog.dismissButton.setLongClickable(true);
                // Returns each socketed gem to the inventory as one item, then empties 镶嵌 on the
                // captured item and writes the whole save.
                ctx.avatarDialog.dismissButton.setLongClickListener(new BaseView.LongClickListener() {
                    @Override
                    public void dispatch() {
                        if(gemCount > 0) {
                            for(int i = 0; i < gemCount; i++) {
                                ItemGrantUtils.addItem(ctx, CurrencyFormatter.buildItem(CodecUtil.decryptString(JsonArrayUtil.getString(gems, i), ""), "1"));
                            }
                            ctx.avatarPopup.dismissPopup();
                            JsonUtil.setValue(equip, "镶嵌", new JSONArray());
                            ctx.toast.showMessage(CurrencyFormatter.highlightGreen("已卸下所有宝石", ""), "", 0, 0);
                            EquipmentScreen.this.showEquipDetail(ctx, slotKey);
                            EquipmentScreen.this.refreshPanel(ctx);
                            ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                        } else {
                            ctx.toast.showMessage("未镶嵌任何物品", "", 0, 0);
                        }
                    }
                });
                ctx.avatarDialog.confirmButton.setClickEnabled(true);
                // Recast confirm, with guards in this order. If the same 编号 was already recast in
                // this opening, both popups close. If there is nothing to refund, the recast is
                // refused, and it is also refused below 500 金币.
                ctx.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        if(StringUtils.isEqual(EquipmentScreen.lastEquipCode, JsonUtil.getString(equip, "编号"))) {
                            ctx.toast.showMessage("请勿重复操作", "", 0, 0);
                            ctx.upgradePopup.dismissPopup();
                            ctx.avatarPopup.dismissPopup();
                            return;
                        }
                        if(StringUtils.isEqual(silverRefundStr, "0") && StringUtils.isEqual(enchantCount, "0") && StringUtils.isEqual(godRefundStr, "0")) {
                            ctx.toast.showMessage("重铸失败：装备未进行" + CurrencyFormatter.highlightGreen("升级 附魔 神赐", "") + "操作", "", 0, 0);
                            return;
                        }
                        if(BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "金币"), ""), BigIntegerUtil.parse("500"))) {
                            ctx.toast.showMessage(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                        // The guard is armed before any change, so a repeated tap on this item is
                        // stopped by the first check.
                        EquipmentScreen.lastEquipCode = JsonUtil.getString(equip, "编号");
                        // Levels gained since 初始等级 are undone through downgradeEquipment. Then the
                        // 神赐 level read when the detail opened is removed through removeBlessing.
                        // Both take ints parsed from BigInteger text, so those values must fit in
                        // an int.
                        BigInteger gainedLevels = BigIntegerUtil.subtract(CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "等级"), ""), CodecUtil.decryptBigInteger(JsonUtil.getString(equip, "初始等级"), ""));
                        JSONObject forged = JsonUtil.parseObject(CurrencyFormatter.removeBlessing(JsonUtil.toJsonString(JsonUtil.parseObject(CurrencyFormatter.downgradeEquipment(JsonUtil.toJsonString(equip, 0), StringUtils.parseIntRadix(BigIntegerUtil.toText(gainedLevels), 10))), 0), StringUtils.parseIntRadix(ObjectStrings.toStringOf(godLevelStr), 10)));
                        // 附魔 is replaced by a fresh parse of defaultEnchant, so the item shares
                        // that object with no other.
                        JsonUtil.setValue(forged, "附魔", JsonUtil.parseObject(CurrencyFormatter.defaultEnchant));
                        // The fee and refunds go into the save and inventory before the slot is
                        // replaced. The refund figures are the ones shown in the dialog.
                        JsonUtil.setValue(saveData, "金币", ctx.subtractStr(JsonUtil.getString(saveData, "金币"), "500"));
                        JsonUtil.setValue(saveData, "银币", ctx.addStr(JsonUtil.getString(saveData, "银币"), silverRefundStr));
                        ItemGrantUtils.addItem(ctx, CurrencyFormatter.buildItem("附魔石", enchantCount));
                        ItemGrantUtils.addItem(ctx, CurrencyFormatter.buildItem("神髓晶魄", godRefundStr));
                        ctx.avatarPopup.dismissPopup();
                        ctx.toast.showMessage("<font color='#00bb22'>重铸成功</font><br>" + CurrencyFormatter.highlightBlue("银币x" + BigIntegerFormatUtil.formatNumberString(silverRefundStr), "") + "<br>" + CurrencyFormatter.getColoredItemName("附魔石", "x" + BigIntegerFormatUtil.formatNumberString(enchantCount)) + "<br>" + CurrencyFormatter.getColoredItemName("神髓晶魄", "x" + BigIntegerFormatUtil.formatNumberString(godRefundStr)), "", 0, 0);
                        JsonUtil.setValue(equipRoot, slotKey, forged);
                        ctx.refreshPlayerInfo();
                        EquipmentScreen.this.showEquipDetail(ctx, slotKey);
                        EquipmentScreen.this.refreshPanel(ctx);
                        ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                    }
                });
            }
        });
        ctx.ui9.showButton.setClickEnabled(true);
        // Posts the detail text to the market chat with ↑ and ↓ removed and double breaks
        // collapsed to single ones.
        ctx.ui9.showButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                ctx.marketChatPanel.showEquipment(ctx, StringUtils.replaceAll(StringUtils.replaceAll(StringUtils.replaceAll(detailHtml, "↑", ""), "↓", ""), "<br><br>", "<br>"));
                ctx.toast.showMessage("展示成功", "", 0, 0);
            }
        });
        ctx.ui9.unequipButton.setClickEnabled(true);
        // Unequip moves a deep copy of the item into 背包.装备 and leaves an empty object in the slot,
        // provided the bag holds fewer items than 装备容量. The popup closes, the panel redraws and
        // the save is written in both outcomes.
        ctx.ui9.unequipButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONObject equipped = (JSONObject)JsonUtil.get(saveData, "装备");
                JSONObject bag = (JSONObject)JsonUtil.get(saveData, "背包");
                JSONArray bagEquips = (JSONArray)JsonUtil.get(bag, "装备");
                if(JsonArrayUtil.size(bagEquips) < CodecUtil.decryptInt(JsonUtil.getString(bag, "装备容量"), "")) {
                    JSONObject emptySlot = JsonUtil.parseObject("{}");
                    JsonArrayUtil.add(bagEquips, JsonUtil.parseObject(JsonUtil.toJsonString(equip, 0)));
                    JsonUtil.setValue(equipped, slotKey, emptySlot);
                    ctx.toast.showMessage(displayName + " 已卸下", "", 0, 0);
                } else {
                    ctx.toast.showMessage("背包空间不足，无法卸下", "", 0, 0);
                }
                ctx.upgradePopup.dismissPopup();
                EquipmentScreen.this.refreshPanel(ctx);
                ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
            }
        });
        ctx.ui9.lockButton2.setClickEnabled(true);
        // Lock toggle. The toast reflects the state before the toggle (a locked item shows 已解锁).
        // Then 锁定 is negated in place and the view is redrawn, which flips the button label.
        ctx.ui9.lockButton2.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if(JsonUtil.getBoolean(equip, "锁定", false)) {
                    ctx.toast.showMessage(displayName + " 已解锁", "", 0, 0);
                } else {
                    ctx.toast.showMessage(displayName + " 已锁定", "", 0, 0);
                }
                JSONObject target = equip;
                JsonUtil.setValue(target, "锁定", BoolUtil.negate(JsonUtil.getBoolean(target, "锁定", false)));
                EquipmentScreen.this.showEquipDetail(ctx, slotKey);
                EquipmentScreen.this.refreshPanel(ctx);
                ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
            }
        });
    }
    /**
     * Draws up to three wash rows for an item and binds the cost toggle, the row refresh buttons,
     * the two close paths and the confirm. attrsJson is the item object itself, and only the
     * confirm writes to it; refreshing a row changes just the static pending name. Every handler
     * redraws through this method, which rebinds all of them.
     */
    public final void refreshWashOptions(final BattleContext ctx, final JSONObject attrsJson, final String slotKeyArg) {
        JSONArray attrNames = (JSONArray)JsonUtil.get(attrsJson, "属性名");
        JSONArray attrValues = (JSONArray)JsonUtil.get(attrsJson, "属性值");
        final int attrCount = JsonArrayUtil.size(attrNames);
        ctx.refinePanel.row1.setVisible(false);
        ctx.refinePanel.row2.setVisible(false);
        ctx.refinePanel.row3.setVisible(false);
        if(attrCount >= 1) {
            // A row is tagged [新] when its pending name differs from the stored one. The hint
            // shows the stored name, the pending name and the next name attrCycleMap gives. Values
            // stay at their positions, so only names change.
            String s1 = StringUtils.isNotEqual(JsonArrayUtil.getString(attrNames, 0), washAttr1) ? "<font color='#FFBB00'>[新]</font>" : "";
            ctx.refinePanel.row1.setVisible(true);
            ctx.refinePanel.row1Life.setHtmlText(s1 + "<font color='#AAAAAA'>" + washAttr1 + "</font><font color='#00ff00'>+" + CodecUtil.decryptAndDecode(JsonArrayUtil.getString(attrValues, 0), "") + "</font><br><small><font color='#848484'>原属性:" + JsonArrayUtil.getString(attrNames, 0) + " 现属性:" + washAttr1 + " 新属性:" + JsonUtil.getString(attrCycleMap, washAttr1) + "(刷新后获得)</font></small>");
        }
        if(attrCount >= 2) {
            String s1 = StringUtils.isNotEqual(JsonArrayUtil.getString(attrNames, 1), washAttr2) ? "<font color='#FFBB00'>[新]</font>" : "";
            ctx.refinePanel.row2.setVisible(true);
            ctx.refinePanel.row2Life.setHtmlText(s1 + "<font color='#AAAAAA'>" + washAttr2 + "</font><font color='#00ff00'>+" + CodecUtil.decryptAndDecode(JsonArrayUtil.getString(attrValues, 1), "") + "</font><br><small><font color='#848484'>原属性:" + JsonArrayUtil.getString(attrNames, 1) + " 现属性:" + washAttr2 + " 新属性:" + JsonUtil.getString(attrCycleMap, washAttr2) + "(刷新后获得)</font></small>");
        }
        if(attrCount >= 3) {
            String s1 = StringUtils.isNotEqual(JsonArrayUtil.getString(attrNames, 2), washAttr3) ? "<font color='#FFBB00'>[新]</font>" : "";
            ctx.refinePanel.row3.setVisible(true);
            ctx.refinePanel.row3Life.setHtmlText(s1 + "<font color='#AAAAAA'>" + washAttr3 + "</font><font color='#00ff00'>+" + CodecUtil.decryptAndDecode(JsonArrayUtil.getString(attrValues, 2), "") + "</font><br><small><font color='#848484'>原属性:" + JsonArrayUtil.getString(attrNames, 2) + " 现属性:" + washAttr3 + " 新属性:" + JsonUtil.getString(attrCycleMap, washAttr3) + "(刷新后获得)</font></small>");
        }
        // The [kai] and [guan] markers follow washUseKai: [kai] is on the gold line when it is
        // true and on the 洗炼石 line when it is false.
        if(washUseKai) {
            ctx.refinePanel.costText.setRichHtml("[kai] 消耗<font color='#ffbb00'>10000金币</font>刷新/次<br>[guan] 消耗<font color='#ff0000'>洗练石*1</font>刷新/次");
        } else {
            ctx.refinePanel.costText.setRichHtml("[guan] 消耗<font color='#ffbb00'>10000金币</font>刷新/次<br>[kai] 消耗<font color='#ff0000'>洗练石*1</font>刷新/次");
        }
        ctx.refinePanel.costText.setClickable4(true);
        // Tapping the cost text flips the payment mode and redraws.
        ctx.refinePanel.costText.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                washUseKai = BoolUtil.negate(washUseKai);
                EquipmentScreen.this.refreshWashOptions(ctx, attrsJson, slotKeyArg);
            }
        });
        ctx.refinePanel.row1Button.setClickEnabled(true);
        // Row refresh: checks funds for the current mode, charges, then moves washAttr1 one step
        // along attrCycleMap. Nothing is written to the item. Example: 攻击 refreshed twice becomes
        // 穿透 and then 生命回复.
        ctx.refinePanel.row1Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if(attrCount >= 1) {
                    JSONObject saveData = ctx.saveData;
                    // Stone mode needs at least 2 洗炼石 and consumes autoSkipCost. Gold mode needs
                    // autoSkipCost stones on hand without spending them, so the wash confirm,
                    // which consumes that many, can still run.
                    if(!EquipmentScreen.washUseKai) {
                        if(BigIntegerUtil.lessThan(ItemGrantUtils.getItemCount(ctx, "洗炼石"), BigIntegerUtil.parse("2"))) {
                            ctx.toast.showMessage(CurrencyFormatter.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼，需拥有2颗洗练石以上才可刷新", "", 0, 0);
                            return;
                        }
                    } else {
                        if(BigIntegerUtil.lessThan(ItemGrantUtils.getItemCount(ctx, "洗炼石"), BattleState.autoSkipCost)) {
                            ctx.toast.showMessage(CurrencyFormatter.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼", "", 0, 0);
                            return;
                        }
                        if(BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "金币"), ""), BigIntegerUtil.parse("10000"))) {
                            ctx.toast.showMessage(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                    }
                    // A pending name not in attrCycleMap closes the dialog with the timeout
                    // message and charges nothing.
                    if(JsonUtil.has(EquipmentScreen.attrCycleMap, washAttr1)) {
                        if(EquipmentScreen.washUseKai) {
                            JsonUtil.setValue(saveData, "金币", ctx.subtractStr(JsonUtil.getString(saveData, "金币"), "10000"));
                        } else {
                            ItemGrantUtils.consumeItem(ctx, "洗炼石", BattleState.autoSkipCost);
                        }
                        ctx.toast.showMessage("刷新成功：" + CurrencyFormatter.highlightBlue("", washAttr1) + "→" + CurrencyFormatter.highlightBlue("", JsonUtil.getString(EquipmentScreen.attrCycleMap, washAttr1)), "", 0, 0);
                        // The toast shows the old and new names before the static is advanced.
                        washAttr1 = JsonUtil.getString(EquipmentScreen.attrCycleMap, EquipmentScreen.washAttr1);
                        ctx.refreshPlayerInfo();
                        EquipmentScreen.this.refreshWashOptions(ctx, attrsJson, slotKeyArg);
                    } else {
                        ctx.toast.showMessage("装备信息已超时，请重新打开洗练", "", 0, 0);
                        ctx.refinePopup.dismissPopup();
                    }
                }
            }
        });
        ctx.refinePanel.row2Button.setClickEnabled(true);
        // Same as the first row, for the second entry and washAttr2.
        ctx.refinePanel.row2Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if(attrCount >= 2) {
                    JSONObject saveData = ctx.saveData;
                    if(!EquipmentScreen.washUseKai) {
                        if(BigIntegerUtil.lessThan(ItemGrantUtils.getItemCount(ctx, "洗炼石"), BigIntegerUtil.parse("2"))) {
                            ctx.toast.showMessage(CurrencyFormatter.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼，需拥有2颗洗练石以上才可刷新", "", 0, 0);
                            return;
                        }
                    } else {
                        if(BigIntegerUtil.lessThan(ItemGrantUtils.getItemCount(ctx, "洗炼石"), BattleState.autoSkipCost)) {
                            ctx.toast.showMessage(CurrencyFormatter.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼", "", 0, 0);
                            return;
                        }
                        if(BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "金币"), ""), BigIntegerUtil.parse("10000"))) {
                            ctx.toast.showMessage(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                    }
                    if(JsonUtil.has(EquipmentScreen.attrCycleMap, washAttr2)) {
                        if(EquipmentScreen.washUseKai) {
                            JsonUtil.setValue(saveData, "金币", ctx.subtractStr(JsonUtil.getString(saveData, "金币"), "10000"));
                        } else {
                            ItemGrantUtils.consumeItem(ctx, "洗炼石", BattleState.autoSkipCost);
                        }
                        ctx.toast.showMessage("刷新成功：" + CurrencyFormatter.highlightBlue("", washAttr2) + "→" + CurrencyFormatter.highlightBlue("", JsonUtil.getString(EquipmentScreen.attrCycleMap, washAttr2)), "", 0, 0);
                        washAttr2 = JsonUtil.getString(EquipmentScreen.attrCycleMap, EquipmentScreen.washAttr2);
                        ctx.refreshPlayerInfo();
                        EquipmentScreen.this.refreshWashOptions(ctx, attrsJson, slotKeyArg);
                    } else {
                        ctx.toast.showMessage("装备信息已超时，请重新打开洗练", "", 0, 0);
                        ctx.refinePopup.dismissPopup();
                    }
                }
            }
        });
        ctx.refinePanel.row3Button.setClickEnabled(true);
        // Same as the first row, for the third entry and washAttr3.
        ctx.refinePanel.row3Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if(attrCount >= 3) {
                    JSONObject saveData = ctx.saveData;
                    if(!EquipmentScreen.washUseKai) {
                        if(BigIntegerUtil.lessThan(ItemGrantUtils.getItemCount(ctx, "洗炼石"), BigIntegerUtil.parse("2"))) {
                            ctx.toast.showMessage(CurrencyFormatter.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼，需拥有2颗洗练石以上才可刷新", "", 0, 0);
                            return;
                        }
                    } else {
                        if(BigIntegerUtil.lessThan(ItemGrantUtils.getItemCount(ctx, "洗炼石"), BattleState.autoSkipCost)) {
                            ctx.toast.showMessage(CurrencyFormatter.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼", "", 0, 0);
                            return;
                        }
                        if(BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "金币"), ""), BigIntegerUtil.parse("10000"))) {
                            ctx.toast.showMessage(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                    }
                    if(JsonUtil.has(EquipmentScreen.attrCycleMap, washAttr3)) {
                        if(EquipmentScreen.washUseKai) {
                            JsonUtil.setValue(saveData, "金币", ctx.subtractStr(JsonUtil.getString(saveData, "金币"), "10000"));
                        } else {
                            ItemGrantUtils.consumeItem(ctx, "洗炼石", BattleState.autoSkipCost);
                        }
                        ctx.toast.showMessage("刷新成功：" + CurrencyFormatter.highlightBlue("", washAttr3) + "→" + CurrencyFormatter.highlightBlue("", JsonUtil.getString(EquipmentScreen.attrCycleMap, washAttr3)), "", 0, 0);
                        washAttr3 = JsonUtil.getString(EquipmentScreen.attrCycleMap, EquipmentScreen.washAttr3);
                        ctx.refreshPlayerInfo();
                        EquipmentScreen.this.refreshWashOptions(ctx, attrsJson, slotKeyArg);
                    } else {
                        ctx.toast.showMessage("装备信息已超时，请重新打开洗练", "", 0, 0);
                        ctx.refinePopup.dismissPopup();
                    }
                }
            }
        });
        ctx.refinePanel.rootLayout.setClickable4(true);
        // A tap outside counts the rows whose pending name equals the stored one. If all match,
        // the dialog closes. Otherwise a confirm warns that closing discards the refreshed names
        // and that paid refresh costs are not returned.
        ctx.refinePanel.rootLayout.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONArray attrNamesNow = (JSONArray)JsonUtil.get(attrsJson, "属性名");
                int size = JsonArrayUtil.size(attrNamesNow);
                int matches = 0;
                if(size >= 1 && StringUtils.isEqual(EquipmentScreen.washAttr1, JsonArrayUtil.getString(attrNamesNow, 0))) {
                    matches = 1;
                }
                if(size >= 2 && StringUtils.isEqual(EquipmentScreen.washAttr2, JsonArrayUtil.getString(attrNamesNow, 1))) {
                    matches++;
                }
                if(size >= 3 && StringUtils.isEqual(EquipmentScreen.washAttr3, JsonArrayUtil.getString(attrNamesNow, 2))) {
                    matches++;
                }
                // size equals matches only when no pending name differs. An item with no entries
                // gives 0 == 0 and closes at once.
                if(size == matches) {
                    ctx.refinePopup.dismissPopup();
                } else {
                    ctx.avatarPopup.show();
                    ctx.avatarDialog.contentText.setText2("洗炼提示");
                    ctx.avatarDialog.emptyText.setHtmlText("当前属性名已刷新，如果强制关闭洗炼弹窗将<font color='#ff0000'>重置刷新的属性名(不返刷新消耗的金币)</font><br><br>若仍要强制关闭洗炼弹窗，请点击【强制关闭】");
                    ctx.avatarDialog.cancelButton.setText2("取消");
                    ctx.avatarDialog.confirmButton.setText2("强制关闭");
                    ctx.avatarDialog.cancelButton.setClickEnabled(true);
                    ctx.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            ctx.avatarPopup.dismissPopup();
                        }
                    });
                    ctx.avatarDialog.confirmButton.setClickEnabled(true);
                    ctx.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            // A forced close only dismisses both popups. The pending statics keep
                            // their values until the refine button reseeds them the next time it
                            // opens the dialog.
                            ctx.avatarPopup.dismissPopup();
                            ctx.refinePopup.dismissPopup();
                        }
                    });
                }
            }
        });
        ctx.refinePanel.cancelButton.setClickEnabled(true);
        // The cancel button follows the same rule as a tap outside.
        ctx.refinePanel.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONArray attrNamesNow = (JSONArray)JsonUtil.get(attrsJson, "属性名");
                int size = JsonArrayUtil.size(attrNamesNow);
                int matches = 0;
                if(size >= 1 && StringUtils.isEqual(EquipmentScreen.washAttr1, JsonArrayUtil.getString(attrNamesNow, 0))) {
                    matches = 1;
                }
                if(size >= 2 && StringUtils.isEqual(EquipmentScreen.washAttr2, JsonArrayUtil.getString(attrNamesNow, 1))) {
                    matches++;
                }
                if(size >= 3 && StringUtils.isEqual(EquipmentScreen.washAttr3, JsonArrayUtil.getString(attrNamesNow, 2))) {
                    matches++;
                }
                if(size == matches) {
                    ctx.refinePopup.dismissPopup();
                } else {
                    ctx.avatarPopup.show();
                    ctx.avatarDialog.contentText.setText2("洗炼提示");
                    ctx.avatarDialog.emptyText.setHtmlText("当前属性名已刷新，如果强制关闭洗炼弹窗将<font color='#ff0000'>重置刷新的属性名(不返刷新消耗的金币)</font><br><br>若仍要强制关闭洗炼弹窗，请点击【强制关闭】");
                    ctx.avatarDialog.cancelButton.setText2("取消");
                    ctx.avatarDialog.confirmButton.setText2("强制关闭");
                    ctx.avatarDialog.cancelButton.setClickEnabled(true);
                    ctx.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            ctx.avatarPopup.dismissPopup();
                        }
                    });
                    ctx.avatarDialog.confirmButton.setClickEnabled(true);
                    ctx.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            ctx.avatarPopup.dismissPopup();
                            ctx.refinePopup.dismissPopup();
                        }
                    });
                }
            }
        });
        ctx.refinePanel.refineButton.setClickEnabled(true);
        // Wash confirm: needs at least one pending change and autoSkipCost 洗炼石, which it consumes.
        // It then writes each valid pending name into 属性名 by position and stores the item back
        // under its slot before redrawing and saving.
        ctx.refinePanel.refineButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONArray attrNamesNow = (JSONArray)JsonUtil.get(attrsJson, "属性名");
                int size = JsonArrayUtil.size(attrNamesNow);
                int matches = 0;
                if(size >= 1 && StringUtils.isEqual(EquipmentScreen.washAttr1, JsonArrayUtil.getString(attrNamesNow, 0))) {
                    matches = 1;
                }
                if(size >= 2 && StringUtils.isEqual(EquipmentScreen.washAttr2, JsonArrayUtil.getString(attrNamesNow, 1))) {
                    matches++;
                }
                if(size >= 3 && StringUtils.isEqual(EquipmentScreen.washAttr3, JsonArrayUtil.getString(attrNamesNow, 2))) {
                    matches++;
                }
                if(size == matches) {
                    ctx.toast.showMessage("属性名未改变不用洗炼", "", 0, 0);
                } else if(BigIntegerUtil.lessThan(ItemGrantUtils.getItemCount(ctx, "洗炼石"), BattleState.autoSkipCost)) {
                    ctx.toast.showMessage(CurrencyFormatter.getColoredItemName("洗炼石", "") + "不足", "", 0, 0);
                } else if(ItemGrantUtils.consumeItem(ctx, "洗炼石", BattleState.autoSkipCost)) {
                    JSONObject saveData = ctx.saveData;
                    JSONArray attrNamesWrite = (JSONArray)JsonUtil.get(attrsJson, "属性名");
                    JSONObject equipObj = (JSONObject)JsonUtil.get(saveData, "装备");
                    // Only names present in attrCycleMap are written, so a "" pending value never
                    // replaces an entry.
                    if(size >= 1 && JsonUtil.has(EquipmentScreen.attrCycleMap, washAttr1)) {
                        JsonArrayUtil.set(attrNamesWrite, 0, washAttr1);
                    }
                    if(size >= 2 && JsonUtil.has(EquipmentScreen.attrCycleMap, washAttr2)) {
                        JsonArrayUtil.set(attrNamesWrite, 1, washAttr2);
                    }
                    if(size >= 3 && JsonUtil.has(EquipmentScreen.attrCycleMap, washAttr3)) {
                        JsonArrayUtil.set(attrNamesWrite, 2, washAttr3);
                    }
                    // The edited item is stored back under slotKeyArg before showEquipDetail reads
                    // that slot to redraw.
                    JsonUtil.setValue(equipObj, slotKeyArg, attrsJson);
                    EquipmentScreen.this.showEquipDetail(ctx, slotKeyArg);
                    EquipmentScreen.this.refreshPanel(ctx);
                    ctx.refinePopup.dismissPopup();
                    ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                    ctx.toast.showMessage("<font color='#00bb22'>洗炼成功</font>", "", 0, 0);
                } else {
                    ctx.toast.showMessage("洗炼失败", "", 0, 0);
                }
            }
        });
    }
}
