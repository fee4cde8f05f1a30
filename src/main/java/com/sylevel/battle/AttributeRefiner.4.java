package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import app.ui.widget.ClickTextView;
import app.ui.widget.ViewAnimator;
import app.ui.widget.BaseView;
import app.ui.widget.TextWidget;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ColorUtil;
import app.ui.widget.RandomUtil;
import app.ui.widget.BoolUtil;
import app.util.ArrayListUtil;

import app.text.ObjectStrings;
import app.text.StringUtils;
import app.text.CharSequenceUtils;
import app.text.IntFormatter;

/**
 * Builds and wires the detail screen for one bag equipment item, side by side with whatever is
 * worn in the same slot. Every action handler ends by calling render again with the same index, so
 * each open screen reflects the save data after the change. The three attribute names and
 * equipText are instance state that outlives a single render. pageIndex and batchSize are static,
 * so they are shared by every instance and keep their value between screens.
 */
public class AttributeRefiner {
    public String attributeName1 = "";
    public String attributeName2 = "";
    public String attributeName3 = "";
    public String equipText = "";
    /**
     * Ids shown on the current backpack page, kept as decimal strings; the next button looks up
     * pageIndex among them by string comparison, so each entry must match IntFormatter.format of
     * an index exactly.
     */
    public ArrayList<String> equipIds = new ArrayList();
    private static int pageIndex;
    /**
     * Lower bound used by the show dialog's refund loops. At zero, a blessing level or level
     * difference of zero still passes the entry check.
     */
    public static BigInteger seed = new BigInteger("0");
    /**
     * Number of levels one press of the enhance button buys, and the number of steps in every
     * displayed upgrade cost. It is set to 1, 10 or 100 by the batch buttons, or to any positive
     * number typed into levelInput.
     */
    public static int batchSize = 1;

    /**
     * equipIndex indexes the bag's equipment array at the moment of the call. Handlers built here
     * capture it, together with equipItem, gemArray, gemCount and the other finals. An action that
     * removes or moves an array element therefore leaves these handlers pointing at stale data
     * until render or showBackpack replaces them.
     */
    public final void render(final BattleContext context, final int equipIndex) {
        final JSONObject saveData = context.saveData;
        final JSONObject bag = (JSONObject) JsonObjects.get(saveData, "背包");
        final JSONArray equipArray = (JSONArray) JsonObjects.get(bag, "装备");
        String[] colorTable = CurrencyFormatter.colorTable;
        final String[] slotNames = CurrencyFormatter.slotNames;
        final JSONObject equipItem = (JSONObject) JsonArrays.get(equipArray, equipIndex);
        final int quality = SecureStrings.decryptInt(JsonObjects.getString(equipItem, "品质"), "");
        final int type = SecureStrings.decryptInt(JsonObjects.getString(equipItem, "类型"), "");
        // quality is used directly as an index into colorTable, and type as an index into
        // slotNames. A stored value outside those tables throws here, before any part of the UI is
        // touched.
        String qualityColor = colorTable[quality];
        final String coloredName = "<font color='" + qualityColor + "'>" + JsonObjects.getString(equipItem, "名称") + "</font>";
        TextWidget detailText = context.ui9.detailText;
        // The worn item panel and the transfer button start hidden, and are shown again only when
        // the slot actually holds an item or that item has an enchant. Without this reset, a
        // previous render's panel would stay on screen.
        detailText.setVisible(false);
        context.ui9.transferButton.setVisible(false);
        EditTextWidget levelInput = context.ui9.levelInput;
        // Limits levelInput to numeric text of at most 6 characters, so the typed batch stays
        // below one million and fits in an int.
        InputFilters.apply(levelInput, 6, InputPatterns.NUMERIC);
        ViewAnimator.setBorder(context.ui9.levelInput, 0, 2, ColorConsts.accentGrayText, 10.0);
        ViewAnimator.setBorder(context.ui9.enhanceButton, 0, 2, ColorConsts.borderGray, 10.0);
        ViewAnimator.setBorder(context.ui9.enhanceAllButton, 0, 2, ColorConsts.borderGray, 10.0);
        // Highlights the button for the active batch size. Any other value, such as one typed into
        // levelInput, leaves all three batch buttons with their previous border.
        int currentBatch = AttributeRefiner.batchSize;
        if (currentBatch == 10) {
            ViewAnimator.setBorder(context.ui9.batch10Button, ColorConsts.selectionOverlay, 2, ColorConsts.successGreen, 10.0);
            ViewAnimator.setBorder(context.ui9.batch1Button, 0, 2, ColorConsts.textMuted, 10.0);
            ViewAnimator.setBorder(context.ui9.batch100Button, 0, 2, ColorConsts.textMuted, 10.0);
        } else if (currentBatch == 100) {
            ViewAnimator.setBorder(context.ui9.batch100Button, ColorConsts.selectionOverlay, 2, ColorConsts.successGreen, 10.0);
            ViewAnimator.setBorder(context.ui9.batch10Button, 0, 2, ColorConsts.textMuted, 10.0);
            ViewAnimator.setBorder(context.ui9.batch1Button, 0, 2, ColorConsts.textMuted, 10.0);
        } else if (currentBatch == 1) {
            AttributeRefiner.batchSize = 1;
            ViewAnimator.setBorder(context.ui9.batch1Button, ColorConsts.selectionOverlay, 2, ColorConsts.successGreen, 10.0);
            ViewAnimator.setBorder(context.ui9.batch10Button, 0, 2, ColorConsts.textMuted, 10.0);
            ViewAnimator.setBorder(context.ui9.batch100Button, 0, 2, ColorConsts.textMuted, 10.0);
        }
        // Clamps negative values to zero. A batch of zero makes the cost loops run no times, so
        // the displayed upgrade cost reads 0.
        AttributeRefiner.batchSize = MathUtil.maxInt(0, AttributeRefiner.batchSize);
        context.ui9.levelInput.setTextChangeListenerEnabled(true);
        context.ui9.levelInput.setTextChangeListener(new TextWidget.TextChangeListener() {
            @Override
            public void dispatch() {
                String input = context.ui9.levelInput.getText2();
                if (CharSequenceUtils.length(input) > 0) {
                    // Only positive values replace batchSize; zero or an empty field leaves the
                    // last batch size in place. Every accepted keystroke re-renders the whole
                    // screen.
                    int value = (Integer) ConditionalUtils.select(StringUtils.isEqual(input, ""), 0, StringUtils.parseIntRadix(input, 10));
                    if (value > 0) {
                        AttributeRefiner.batchSize = value;
                        AttributeRefiner.this.render(context, equipIndex);
                    }
                }
            }
        });
        context.ui9.batch1Button.setClickEnabled(true);
        context.ui9.batch1Button.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                AttributeRefiner.batchSize = 1;
                AttributeRefiner.this.render(context, equipIndex);
            }
        });
        context.ui9.batch10Button.setClickEnabled(true);
        context.ui9.batch10Button.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                AttributeRefiner.batchSize = 10;
                AttributeRefiner.this.render(context, equipIndex);
            }
        });
        context.ui9.batch100Button.setClickEnabled(true);
        context.ui9.batch100Button.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                AttributeRefiner.batchSize = 100;
                AttributeRefiner.this.render(context, equipIndex);
            }
        });
        // Reads the worn item from the slot named by this item's type, so the comparison and the
        // transfer both apply to the same slot. hasEquippedItem treats an item as present only
        // when it has a 名称 key.
        final JSONObject equippedItem = (JSONObject) JsonObjects.get((JSONObject) JsonObjects.get(saveData, "装备"), slotNames[type]);
        final boolean hasEquippedItem = JsonObjects.has(equippedItem, "名称");
        if (hasEquippedItem) {
            int equippedQuality = SecureStrings.decryptInt(JsonObjects.getString(equippedItem, "品质"), "");
            int equippedType = SecureStrings.decryptInt(JsonObjects.getString(equippedItem, "类型"), "");
            final String equippedName = "<font color='" + colorTable[equippedQuality] + "'>" + JsonObjects.getString(equippedItem, "名称") + "</font>";
            ArrayList attrLines = new ArrayList();
            JSONArray equippedAttrNameArray = (JSONArray) JsonObjects.get(equippedItem, "属性名");
            JSONArray equippedAttrValueArray = (JSONArray) JsonObjects.get(equippedItem, "属性值");
            JSONArray equippedGemArray = JsonObjects.getArray(equippedItem, "镶嵌");
            int equippedGemCount = JsonArrays.size(equippedGemArray);
            // gemThresholds is indexed by GemConfig.findGemIndex of the decrypted gem name. The
            // percentage shown as 装备全属性 comes from that table, and the life and attack percentages
            // are that index plus one.
            int[] gemLevels = GemConfig.gemThresholds;
            String equippedGemInfo = "";
            if (equippedGemCount > 0) {
                equippedGemInfo = "<br>";
                for (int gemIdx = 0; gemIdx < equippedGemCount; gemIdx++) {
                    int gemIndex = GemConfig.findGemIndex(SecureStrings.decryptString(JsonArrays.getString(equippedGemArray, gemIdx), ""));
                    int gemPurity = gemIndex + 1;
                    equippedGemInfo = equippedGemInfo + CurrencyFormatter.colorText(SecureStrings.decryptString(JsonArrays.getString(equippedGemArray, gemIdx), ""), gemIndex) + "<br><small>装备全属性<font color='#ff6600'>+" + IntFormatter.format(gemLevels[gemIndex]) + "%</font><br>总生命+<font color='#ff6600'>" + IntFormatter.format(gemPurity) + "%</font><br>总攻击+<font color='#ff6600'>" + IntFormatter.format(gemPurity) + "%</font></small><br>";
                }
            }
            // The blessing level is kept as text so it can be compared with "0" further down; only
            // a non-zero level is drawn highlighted.
            String equippedGodLevel = BigIntegerMath.toText(SecureStrings.decryptBigInteger(JsonObjects.getString(equippedItem, "神赐"), ""));
            final JSONObject equippedEnchant = JsonObjects.getObject(equippedItem, "附魔");
            String equippedEnchantInfo;
            // The enchant name "无" marks an empty enchant. Only a worn item carrying a real
            // enchant shows the transfer button.
            if (StringUtils.isNotEqual(JsonObjects.getString(equippedEnchant, "名称"), "无")) {
                final int enchantQuality = SecureStrings.decryptInt(JsonObjects.getString(equippedEnchant, "品质"), "");
                equippedEnchantInfo = CurrencyFormatter.colorText("T" + IntFormatter.format(enchantQuality + 1) + " " + JsonObjects.getString(equippedEnchant, "名称") + "+" + SecureStrings.decryptString(JsonObjects.getString(equippedEnchant, "数据"), "") + "%", enchantQuality);
                context.ui9.transferButton.setVisible(true);
                context.ui9.transferButton.setClickEnabled(true);
                ClickTextView transferButton = context.ui9.transferButton;
                transferButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        // The label is rebuilt from equippedEnchant on every click instead of
                        // reusing equippedEnchantInfo, so the dialog shows that object's current
                        // fields.
                        String enchantLabel = CurrencyFormatter.colorText("T" + IntFormatter.format(enchantQuality + 1) + " " + JsonObjects.getString(equippedEnchant, "名称") + "+" + SecureStrings.decryptString(JsonObjects.getString(equippedEnchant, "数据"), "") + "%", enchantQuality);
                        // If the bag item already carries an enchant, the dialog warns that the
                        // transfer will overwrite it.
                        String transferNote = StringUtils.isNotEqual(JsonObjects.getString((JSONObject) JsonObjects.get(equipItem, "附魔"), "名称"), "无")
                                ? coloredName + " <font color='#ff0000'>已存在附魔数据，继续转移将覆盖此附魔数据!</font><br><br>"
                                : "";
                        context.dialog.titleText.setText2("转移附魔");
                        context.dialog.messageText.setHtmlText("是否消耗 " + CurrencyFormatter.highlightOrange("50000", "金币") + " 将 " + equippedName + "的附魔属性(" + enchantLabel + ")转移至背包中的" + coloredName + "，转移附魔后，原附魔装备将清空附魔数据，" + transferNote + "是否转移附魔？");
                        context.dialog.cancelButton.setText2("取消");
                        context.dialog.confirmButton.setText2("转移");
                        context.dialogPopup.show();
                        context.dialog.cancelButton.setClickEnabled(true);
                        context.dialog.cancelButton.setDispatchListener(new ClickTextView.Dispatcher() {
                            @Override
                            public void dispatch() {
                                context.dialogPopup.dismiss();
                            }
                        });
                        context.dialog.confirmButton.setClickEnabled(true);
                        context.dialog.confirmButton.setDispatchListener(new ClickTextView.Dispatcher() {
                            @Override
                            public void dispatch() {
                                // Checks the enchant again at confirm time, because this handler
                                // can still fire after the enchant was moved but before the screen
                                // was redrawn.
                                if (StringUtils.isNotEqual(JsonObjects.getString(equippedEnchant, "名称"), "无")) {
                                    // The transfer costs a flat 50000 gold, and it is checked
                                    // before any data changes, so a refusal leaves both items
                                    // untouched.
                                    if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "金币"), ""), BigIntegerMath.parse("50000"))) {
                                        context.toast.show(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                                        return;
                                    }
                                    JSONObject emptyEnchant = JsonObjects.parseObject(" {\"名称\":\"无\", \"数据\":\"0\"} ");
                                    // The bag item takes the worn item's enchant object itself,
                                    // and the worn item gets a new empty enchant. From then on the
                                    // two items no longer share the object.
                                    JsonObjects.setValue(equipItem, "附魔", equippedEnchant);
                                    JsonObjects.setValue(equippedItem, "附魔", emptyEnchant);
                                    // Writes equipItem back into its slot in the array. The object
                                    // was read from this same position, so the array still refers
                                    // to the updated item.
                                    JsonArrays.set(equipArray, equipIndex, equipItem);
                                    JsonObjects.setValue(saveData, "金币", context.subtractStr(JsonObjects.getString(saveData, "金币"), "50000"));
                                    context.refreshPlayerInfo();
                                    AttributeRefiner.this.render(context, equipIndex);
                                    // The save is written only after the screen has been redrawn.
                                    // It receives a JSON string snapshot of saveData taken at call
                                    // time.
                                    ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                                    context.dialogPopup.dismiss();
                                    context.toast.show("转移附魔成功：" + equippedName + " -> " + coloredName, "", 0, 0);
                                } else {
                                    context.toast.show("此件装备无法转移附魔", "", 0, 0);
                                }
                            }
                        });
                    }
                });
            } else {
                equippedEnchantInfo = "无";
            }
            // A blessing level of "0" is shown plainly; any other level is drawn highlighted with
            // the 级 suffix.
            String equippedGodLevelText = StringUtils.isNotEqual(equippedGodLevel, "0") ? "<font color='#ff6600'><b>" + equippedGodLevel + "级</b></font>" : "0级";
            for (int j = 0; j < JsonArrays.size(equippedAttrNameArray); j++) {
                // Attribute values are encrypted strings within the 属性值 array, paired by position
                // with the names in 属性名.
                BigInteger equippedAttrValue = SecureStrings.decryptBigInteger(ObjectStrings.toStringOf(JsonArrays.get(equippedAttrValueArray, j)), "");
                BigInteger equippedGemBonus = new BigInteger("0");
                String gemSuffix;
                if (equippedGemCount > 0) {
                    for (int equippedGemIdx = 0; equippedGemIdx < equippedGemCount; equippedGemIdx++) {
                        BigInteger equippedGemValue = BigIntegerMath.fromInt(gemLevels[GemConfig.findGemIndex(SecureStrings.decryptString(JsonArrays.getString(equippedGemArray, equippedGemIdx), ""))]);
                        // Each gem adds value / 100 * pct, with the division done first in
                        // integers. Value 250 with gems of 5 and 10 gives 2*5 + 2*10 = 30. Values
                        // below 100 gain nothing.
                        equippedGemBonus = BigIntegerMath.add(equippedGemBonus, BigIntegerMath.multiply(BigIntegerMath.divide(equippedAttrValue, BigIntegerMath.parse("100")), equippedGemValue));
                    }
                    gemSuffix = " <font color='#ff8800'>(+" + ChineseNumber.formatBigInteger(equippedGemBonus) + ")</font>";
                } else {
                    gemSuffix = "";
                }
                ArrayListUtil.add(attrLines, ObjectStrings.toStringOf(JsonArrays.get(equippedAttrNameArray, j)) + "<font color='#00B22A'>+" + ChineseNumber.formatBigInteger(equippedAttrValue) + "</font>" + gemSuffix);
            }
            String equippedLockText = JsonObjects.getBoolean(equippedItem, "锁定", false) ? "<font color='#ff6600'>已锁</font>" : "<font color='#9c9c9c'>未锁</font>";
            // The worn item's upgrade cost is summed over the current batchSize, the same way the
            // bag item's cost is, so both panels quote the same number of levels.
            BigInteger currentTarget = new BigInteger("0");
            BigInteger baseTarget = SecureStrings.decryptBigInteger(JsonObjects.getString(equippedItem, "等级"), "");
            BigInteger qualityBonusTarget = BigIntegerMath.fromInt(equippedQuality);
            BigInteger minBatchCost = new BigInteger("500");
            // each level costs level * 450 + quality * 150 + 500
            for (int k = 0; k < AttributeRefiner.batchSize; k++) {
                // The cost of one step is level*450 + quality*150 + 500. Starting at level 3,
                // quality 2, a batch of 2 costs (1350+300+500) + (1800+300+500) = 4750.
                currentTarget = BigIntegerMath.add(currentTarget, BigIntegerMath.add(BigIntegerMath.multiply(baseTarget, BigIntegerMath.parse("450")), BigIntegerMath.add(BigIntegerMath.multiply(qualityBonusTarget, BigIntegerMath.parse("150")), minBatchCost)));
                baseTarget = BigIntegerMath.add(baseTarget, BigIntegerMath.parse("1"));
            }
            // The sale value is level * (quality + 12). Level 10, quality 2 gives 140.
            BigInteger refundBase = BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(equippedItem, "等级"), ""), BigIntegerMath.fromInt(equippedQuality + 12));
            // Gem slots hold quality / 2 gems, with integer division, so quality 0 or 1 leaves an
            // item with no slots.
            String rawHtml = "<b><big>" + equippedName + "</b></big><br>等级：" + SecureStrings.decryptAndDecode(JsonObjects.getString(equippedItem, "等级"), "") + "级<br>类型：" + slotNames[equippedType] + "<br>锁定：" + equippedLockText + "<br>品质：" + IntFormatter.format(equippedQuality + 1) + "<br><br><font color='" + ColorUtil.colorOf(ColorConsts.accentGrayText, true, true) + "'><small>装备属性</small></font><br>" + StringUtils.joinList(attrLines, "<br>") + "<br><br><small>镶嵌孔位：" + IntFormatter.format(equippedGemCount) + "/" + IntFormatter.format(equippedQuality / 2) + "</small>" + equippedGemInfo + "<br><small>附魔属性：" + equippedEnchantInfo + "</small><br><small>神赐等级：" + equippedGodLevelText + "<br>状态：<font color='#00BB22'>已装备</font><br>升级消耗 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(currentTarget), "银币") + "<br>出售获得 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(refundBase), "银币") + "</small>";
            context.ui9.detailText.setHtmlText(rawHtml);
            context.ui9.detailText.setVisible(true);
        }
        // gemArray is the live array inside equipItem; the inlay handler appends to it directly.
        final JSONArray gemArray = JsonObjects.getArray(equipItem, "镶嵌");
        final int gemCount = JsonArrays.size(gemArray);
        int[] gems = GemConfig.gemThresholds;
        String gemSummary;
        if (gemCount > 0) {
            gemSummary = "<br>";
            for (int g = 0; g < gemCount; g++) {
                int gemIndex2 = GemConfig.findGemIndex(SecureStrings.decryptString(JsonArrays.getString(gemArray, g), ""));
                int gemPurity2 = gemIndex2 + 1;
                gemSummary = gemSummary + CurrencyFormatter.colorText(SecureStrings.decryptString(JsonArrays.getString(gemArray, g), ""), gemIndex2) + "<br><small>装备全属性<font color='#ff6600'>+" + IntFormatter.format(gems[gemIndex2]) + "%</font><br>总生命+<font color='#ff6600'>" + IntFormatter.format(gemPurity2) + "%</font><br>总攻击+<font color='#ff6600'>" + IntFormatter.format(gemPurity2) + "%</font></small><br>";
            }
        } else {
            gemSummary = "";
        }
        final String godLevel = BigIntegerMath.toText(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "神赐"), ""));
        final JSONObject enchantData = JsonObjects.getObject(equipItem, "附魔");
        String enchantInfo;
        if (StringUtils.isNotEqual(JsonObjects.getString(enchantData, "名称"), "无")) {
            int enchantQuality = SecureStrings.decryptInt(JsonObjects.getString(enchantData, "品质"), "");
            enchantInfo = CurrencyFormatter.colorText("T" + IntFormatter.format(enchantQuality + 1) + " " + JsonObjects.getString(enchantData, "名称") + "+" + SecureStrings.decryptString(JsonObjects.getString(enchantData, "数据"), "") + "%", enchantQuality);
        } else {
            enchantInfo = "无";
        }
        String godLevelText = StringUtils.isNotEqual(godLevel, "0") ? "<font color='#ff6600'><b>" + godLevel + "级</b></font>" : "0级";
        ArrayList attributeLines = new ArrayList();
        JSONArray attrNames = (JSONArray) JsonObjects.get(equipItem, "属性名");
        JSONArray attrValues = (JSONArray) JsonObjects.get(equipItem, "属性值");
        for (int i = 0; i < JsonArrays.size(attrNames); i++) {
            BigInteger attrValue = SecureStrings.decryptBigInteger(ObjectStrings.toStringOf(JsonArrays.get(attrValues, i)), "");
            BigInteger bonusSum = new BigInteger("0");
            String gemSuffix;
            if (gemCount > 0) {
                for (int g = 0; g < gemCount; g++) {
                    BigInteger gemValue = BigIntegerMath.fromInt(gems[GemConfig.findGemIndex(SecureStrings.decryptString(JsonArrays.getString(gemArray, g), ""))]);
                    // This uses the same integer gem formula as the worn panel, so the arrows
                    // compare like with like.
                    bonusSum = BigIntegerMath.add(bonusSum, BigIntegerMath.multiply(BigIntegerMath.divide(attrValue, BigIntegerMath.parse("100")), gemValue));
                }
                gemSuffix = " <font color='#ff8800'>(+" + ChineseNumber.formatBigInteger(bonusSum) + ")</font>";
            } else {
                gemSuffix = "";
            }
            JSONArray wornNames = (JSONArray) JsonObjects.get(equippedItem, "属性名");
            JSONArray wornValues = (JSONArray) JsonObjects.get(equippedItem, "属性值");
            String trend;
            // Compares attribute i only against the worn item's attribute at the same position. A
            // missing worn value at that position counts as an improvement. No worn item at all
            // means no arrow.
            if (hasEquippedItem && JsonArrays.get(wornValues, i) != null) {
                BigInteger wornValue = SecureStrings.decryptBigInteger(ObjectStrings.toStringOf(JsonArrays.get(wornValues, i)), "");
                JSONArray wornGems = JsonObjects.getArray(equippedItem, "镶嵌");
                int wornGemCount = JsonArrays.size(wornGems);
                BigInteger wornBonus = new BigInteger("0");
                if (wornGemCount > 0) {
                    for (int g = 0; g < wornGemCount; g++) {
                        BigInteger wornGemValue = BigIntegerMath.fromInt(gems[GemConfig.findGemIndex(SecureStrings.decryptString(JsonArrays.getString(wornGems, g), ""))]);
                        wornBonus = BigIntegerMath.add(wornBonus, BigIntegerMath.multiply(BigIntegerMath.divide(wornValue, BigIntegerMath.parse("100")), wornGemValue));
                    }
                }
                // The arrow is shown only when both attributes at this position have the same
                // name; a mismatch shows nothing. The comparison uses the totals including gem
                // bonus.
                if (i < JsonArrays.size(wornNames) && StringUtils.isEqual(ObjectStrings.toStringOf(JsonArrays.get(wornNames, i)), ObjectStrings.toStringOf(JsonArrays.get(attrNames, i)))) {
                    if (BigIntegerMath.greaterThan(BigIntegerMath.add(attrValue, bonusSum), BigIntegerMath.add(wornValue, wornBonus))) {
                        trend = " <font color='#FFAA00'>↑</font>";
                    } else if (BigIntegerMath.lessThan(BigIntegerMath.add(attrValue, bonusSum), BigIntegerMath.add(wornValue, wornBonus))) {
                        trend = " <font color='#ff0000'>↓</font>";
                    } else {
                        trend = "";
                    }
                } else {
                    trend = "";
                }
            } else if (hasEquippedItem && JsonArrays.get(wornValues, i) == null) {
                trend = " <font color='#FFAA00'>↑</font>";
            } else {
                trend = "";
            }
            ArrayListUtil.add(attributeLines, ObjectStrings.toStringOf(JsonArrays.get(attrNames, i)) + "<font color='#00B22A'>+" + ChineseNumber.formatBigInteger(attrValue) + "</font>" + gemSuffix + trend);
        }
        String lockText;
        if (JsonObjects.getBoolean(equipItem, "锁定", false)) {
            context.ui9.lockLabel.setText2("解锁");
            lockText = "<font color='#ff6600'>已锁</font>";
        } else {
            context.ui9.lockLabel.setText2("锁定");
            lockText = "<font color='#9c9c9c'>未锁</font>";
        }
        BigInteger upgradeCost = new BigInteger("0");
        BigInteger levelValue = SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), "");
        BigInteger qualityValue = BigIntegerMath.fromInt(quality);
        BigInteger baseCost = new BigInteger("500");
        // The same step formula as above. levelValue ends at level + batchSize, which is the level
        // the item would reach.
        for (int k = 0; k < AttributeRefiner.batchSize; k++) {
            upgradeCost = BigIntegerMath.add(upgradeCost, BigIntegerMath.add(BigIntegerMath.multiply(levelValue, BigIntegerMath.parse("450")), BigIntegerMath.add(BigIntegerMath.multiply(qualityValue, BigIntegerMath.parse("150")), baseCost)));
            levelValue = BigIntegerMath.add(levelValue, BigIntegerMath.parse("1"));
        }
        BigInteger sellPrice = BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), ""), BigIntegerMath.fromInt(quality + 12));
        final String detailHtml = "<b><big>" + coloredName + "</b></big><br>等级：" + SecureStrings.decryptAndDecode(JsonObjects.getString(equipItem, "等级"), "") + "级<br>类型：" + slotNames[type] + "<br>锁定：" + lockText + "<br>品质：" + IntFormatter.format(quality + 1) + "<br><br><font color='" + ColorUtil.colorOf(ColorConsts.accentGrayText, true, true) + "'><small>装备属性</small></font><br>" + StringUtils.joinList(attributeLines, "<br>") + "<br><br><small>镶嵌孔位：" + IntFormatter.format(gemCount) + "/" + IntFormatter.format(quality / 2) + "</small>" + gemSummary + "<br><small>附魔属性：" + enchantInfo + "</small><br><small>神赐等级：" + godLevelText + "<br>状态：<font color='#ff0000'>未装备</font><br>升级消耗 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(upgradeCost), "银币") + "<br>出售获得 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(sellPrice), "银币") + "</small>";
        context.ui9.detailText2.setHtmlText(detailHtml);
        context.ui9.actionPanel.setVisible(true);
        context.ui9.hintPanel.setVisible(false);
        context.ui9.infoPanel.setVisible(true);
        context.ui9.enhanceButton.setClickEnabled(true);
        context.ui9.enhanceButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                JSONObject data = context.saveData;
                JSONArray backpackEquip = (JSONArray) JsonObjects.get((JSONObject) JsonObjects.get(data, "背包"), "装备");
                BigInteger cost = new BigInteger("0");
                BigInteger level = SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), "");
                BigInteger qualityNumber = BigIntegerMath.fromInt(quality);
                BigInteger minCost = new BigInteger("500");
                // The cost is recomputed at click time from equipItem, using the current
                // batchSize.
                for (int i = 0; i < AttributeRefiner.batchSize; i++) {
                    cost = BigIntegerMath.add(cost, BigIntegerMath.add(BigIntegerMath.multiply(level, BigIntegerMath.parse("450")), BigIntegerMath.add(BigIntegerMath.multiply(qualityNumber, BigIntegerMath.parse("150")), minCost)));
                    level = BigIntegerMath.add(level, BigIntegerMath.parse("1"));
                }
                // Not enough silver for the whole batch buys nothing; a partial batch is never
                // applied.
                if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "银币"), ""), cost)) {
                    context.toast.show("银币不足", "", 0, 0);
                    return;
                }
                // The equipment item is round-tripped through a JSON string to enhanceEquipment.
                // The result replaces the slot with a new object, while equipItem captured here
                // keeps the old data until the re-render.
                JSONObject upgraded = JsonObjects.parseObject(CurrencyFormatter.enhanceEquipment(JsonObjects.toJsonString(equipItem, 0), AttributeRefiner.batchSize));
                JsonArrays.set(backpackEquip, equipIndex, upgraded);
                JsonObjects.setValue(data, "银币", context.subtractBigFrom(JsonObjects.getString(data, "银币"), cost));
                AttributeRefiner.this.render(context, equipIndex);
                // level now holds the starting level plus batchSize, which is the level reached.
                context.toast.show(coloredName + " 等级已提升至 " + CurrencyFormatter.highlightGreen(BigIntegerMath.toText(level), "级"), "", 0, 0);
                AttributeRefiner.this.showBackpack(context);
                ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                context.refreshPlayerInfo();
            }
        });
        context.ui9.enhanceAllButton.setClickEnabled(true);
        context.ui9.enhanceAllButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                JSONObject data = context.saveData;
                JSONArray backpackEquip = (JSONArray) JsonObjects.get((JSONObject) JsonObjects.get(data, "背包"), "装备");
                BigInteger cost = new BigInteger("0");
                BigInteger level = SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), "");
                BigInteger qualityNumber = BigIntegerMath.fromInt(quality);
                BigInteger minCost = new BigInteger("500");
                BigInteger silver = SecureStrings.decryptBigInteger(JsonObjects.getString(data, "银币"), "");
                int levels = 0;
                // upgrade as many levels as the silver covers
                while (true) {
                    BigInteger stepCost = BigIntegerMath.add(BigIntegerMath.multiply(level, BigIntegerMath.parse("450")), BigIntegerMath.add(BigIntegerMath.multiply(qualityNumber, BigIntegerMath.parse("150")), minCost));
                    if (!BigIntegerMath.greaterThanOrEqual(silver, BigIntegerMath.add(cost, stepCost))) {
                        break;
                    }
                    cost = BigIntegerMath.add(cost, stepCost);
                    level = BigIntegerMath.add(level, BigIntegerMath.parse("1"));
                    levels++;
                }
                // The total cost never exceeds silver here, so the second test always holds;
                // levels >= 1 alone decides the branch.
                if (levels >= 1 && !BigIntegerMath.lessThan(silver, cost)) {
                    JSONObject upgraded = JsonObjects.parseObject(CurrencyFormatter.enhanceEquipment(JsonObjects.toJsonString(equipItem, 0), levels));
                    JsonArrays.set(backpackEquip, equipIndex, upgraded);
                    JsonObjects.setValue(data, "银币", context.subtractBigFrom(JsonObjects.getString(data, "银币"), cost));
                    AttributeRefiner.this.render(context, equipIndex);
                    context.toast.show(coloredName + " 等级已提升至 " + CurrencyFormatter.highlightGreen(BigIntegerMath.toText(level), "级"), "", 0, 0);
                    AttributeRefiner.this.showBackpack(context);
                    ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                    context.refreshPlayerInfo();
                    return;
                }
                context.toast.show("银币不足", "", 0, 0);
            }
        });
        context.ui9.inlayButton.setClickEnabled(true);
        context.ui9.inlayButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                int slotQuality = quality;
                // Items of quality 0 or 1 have no gem slots.
                if (slotQuality / 2 < 1) {
                    context.toast.show("没有孔位，无法镶嵌", "", 0, 0);
                    return;
                }
                // gemCount was captured at render time. Each successful inlay re-renders, so the
                // next click sees the updated count.
                if (gemCount >= slotQuality / 2) {
                    context.toast.show("镶嵌孔位已满", "", 0, 0);
                    return;
                }
                context.bagPopup.show();
                context.labels.titleText.setText2("选择镶嵌宝石");
                AttributeRefiner.this.showBagItems(context, "镶嵌宝石", 1);
                context.setCommandListener(new BattleContext.CommandListener() {
                    @Override
                    public void dispatch(int itemIndex, String selectedName) {
                        JSONObject item = JsonArrays.getObject((JSONArray) JsonObjects.get(bag, "物品"), itemIndex);
                        String itemName = JsonObjects.getString(item, "名称");
                        String[] gemNames = GemConfig.gemNames;
                        boolean isGem = false;
                        for (int k = 0; k < gemNames.length; k++) {
                            if (StringUtils.isEqual(gemNames[k], itemName)) {
                                isGem = true;
                                break;
                            }
                        }
                        // Proceeds only when the picked item's name matches the name the picker
                        // reported and appears in GemConfig.gemNames.
                        if (!StringUtils.isNotEqual(itemName, selectedName) && isGem) {
                            int gemQuality = SecureStrings.decryptInt(JsonObjects.getString(item, "品质"), "");
                            if (AttributeRefiner.consumeItem(context, itemName, BigIntegerMath.parse("1"))) {
                                // The gem is stored as an encrypted name, appended to the live 镶嵌
                                // array of equipItem.
                                JsonArrays.add(gemArray, SecureStrings.encryptString(itemName, ""));
                                context.toast.show(CurrencyFormatter.colorText(itemName, gemQuality) + " 镶嵌成功", "", 0, 0);
                                context.bagPopup.dismiss();
                                AttributeRefiner.this.render(context, equipIndex);
                                ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                            } else {
                                context.toast.show("晶石不足", "", 0, 0);
                            }
                            return;
                        }
                        context.toast.show("请重新选择镶嵌宝石", "", 0, 0);
                        context.bagPopup.dismiss();
                    }
                });
            }
        });
        context.ui9.enchantButton.setClickEnabled(true);
        context.ui9.enchantButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                context.dialog.titleText.setText2("装备附魔");
                context.dialog.messageText.setHtmlText("是否消耗 " + CurrencyFormatter.getColoredItemName("附魔石", "x1") + " 对 " + coloredName + " 附魔，随机附魔属性:" + CurrencyFormatter.colorText(StringUtils.joinArray(GemConfig.attributeNames, "、"), 1) + "，附魔属性直接提升人物战斗总属性，按品质<font color='#ff6600'>T1~T8</font>随机分配百分比加成：<br>" + CurrencyFormatter.colorText("T1：1% - 7%<br>", 0) + CurrencyFormatter.colorText("T2：8% - 14%<br>", 1) + CurrencyFormatter.colorText("T3：15% - 23%<br>", 2) + CurrencyFormatter.colorText("T4：24% - 33%<br>", 3) + CurrencyFormatter.colorText("T5：34% - 44%<br>", 4) + CurrencyFormatter.colorText("T6：45% - 57%<br>", 5) + CurrencyFormatter.colorText("T7：58% - 75%<br>", 6) + CurrencyFormatter.colorText("T8：76% - 96%<br>", 7) + "人物等级越高附魔词条品质越高<br>是否开始附魔？");
                context.dialog.cancelButton.setText2("取消");
                context.dialog.confirmButton.setText2("附魔");
                context.dialogPopup.show();
                context.dialog.cancelButton.setClickEnabled(true);
                context.dialog.cancelButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        context.dialogPopup.dismiss();
                    }
                });
                context.dialog.confirmButton.setClickEnabled(true);
                context.dialog.confirmButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        JSONObject data = context.saveData;
                        // Checks the count first and then consumes the stone. A failed consume
                        // after a passed check shows 附魔失败 instead of the not-enough message.
                        if (BigIntegerMath.lessThan(AttributeRefiner.getItemCount(context, "附魔石"), BigIntegerMath.parse("1"))) {
                            context.toast.show(CurrencyFormatter.getColoredItemName("附魔石", "") + "不足", "", 0, 0);
                            return;
                        }
                        if (AttributeRefiner.consumeItem(context, "附魔石", BigIntegerMath.parse("1"))) {
                            context.dialogPopup.dismiss();
                            BigInteger playerLevel = SecureStrings.decryptBigInteger(JsonObjects.getString(data, "等级"), "");
                            JSONArray tierRanges = JsonArrays.parseArray(GemConfig.levelRangeTable);
                            String[] attributeNames = GemConfig.attributeNames;
                            int[] costTiers = GemConfig.costTiers;
                            int maxTier = 0;
                            // maxTier ends as the last index whose level threshold the player
                            // meets. This assumes costTiers is sorted in ascending order.
                            for (int t = 0; t < costTiers.length; t++) {
                                if (BigIntegerMath.greaterThanOrEqual(playerLevel, BigIntegerMath.fromInt(costTiers[t]))) {
                                    maxTier = t;
                                }
                            }
                            // roll lies between 1 and 100. tier becomes the last t below maxTier
                            // with roll < tierRolls[t]. With maxTier 3 and a roll of 15, t=1 and
                            // t=2 match, giving tier 2; a roll of 4 also gives 2.
                            int roll = RandomUtil.randomInt(1, 100);
                            int[] tierRolls = {5, 20, 30, 40, 50, 60, 70, 80, 90};
                            int tier;
                            if (maxTier > 0) {
                                tier = 0;
                                for (int t = 0; t < maxTier; t++) {
                                    if (roll < tierRolls[t]) {
                                        tier = t;
                                    }
                                }
                            } else {
                                tier = 0;
                            }
                            // Caps the tier at 7, so it stays within the eight T1 to T8 ranges
                            // shown in the dialog.
                            if (tier > 7) {
                                tier = 7;
                            }
                            String attributeName = attributeNames[RandomUtil.randomInt(0, attributeNames.length - 1)];
                            JSONArray range = JsonArrays.getArray(tierRanges, tier);
                            // Rolls the percent uniformly between the bounds for the chosen tier
                            // in levelRangeTable.
                            int percent = RandomUtil.randomInt(JsonArrays.getInt(range, 0), JsonArrays.getInt(range, 1));
                            String enchantText = attributeName + "+" + percent + "%";
                            // Overwrites the enchant object that lives inside equipItem, so any
                            // earlier enchant is replaced.
                            JsonObjects.setValue(enchantData, "名称", attributeName);
                            JsonObjects.setValue(enchantData, "数据", SecureStrings.encryptInt(percent, ""));
                            JsonObjects.setValue(enchantData, "品质", SecureStrings.encryptInt(tier, ""));
                            // 次数 counts enchant attempts and is later refunded as enchant stones
                            // by a recast. The raw "0" comes from the empty template, while later
                            // values are kept encrypted.
                            if (StringUtils.isEqual(JsonObjects.getString(enchantData, "次数"), "0")) {
                                JsonObjects.setValue(enchantData, "次数", SecureStrings.encryptString("1", ""));
                            } else {
                                JsonObjects.setValue(enchantData, "次数", context.addBig(JsonObjects.getString(enchantData, "次数"), BigIntegerMath.parse("1")));
                            }
                            context.toast.show("附魔成功：" + CurrencyFormatter.colorText(enchantText, tier), "", 0, 0);
                            AttributeRefiner.this.render(context, equipIndex);
                            ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                        } else {
                            context.toast.show("附魔失败", "", 0, 0);
                        }
                    }
                });
            }
        });
        context.ui9.godButton.setClickEnabled(true);
        context.ui9.godButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                BigInteger blessLevel = SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "神赐"), "");
                // level^2 / 5 + level * 5 + 10
                final BigInteger crystalCost = BigIntegerMath.add(BigIntegerMath.divide(BigIntegerMath.raise(blessLevel, 2), BigIntegerMath.parse("5")), BigIntegerMath.add(BigIntegerMath.multiply(blessLevel, BigIntegerMath.parse("5")), BigIntegerMath.parse("10")));
                context.dialog.titleText.setText2("装备神赐");
                context.dialog.messageText.setHtmlText("是否消耗 " + CurrencyFormatter.getColoredItemName("神髓晶魄", "x" + ChineseNumber.formatBigInteger(crystalCost)) + " 升级 " + coloredName + " 神赐等级，提升神赐等级可大幅提升装备属性，是否升级神赐等级？");
                context.dialog.cancelButton.setText2("取消");
                context.dialog.confirmButton.setText2("神赐");
                context.dialogPopup.show();
                context.dialog.cancelButton.setClickEnabled(true);
                context.dialog.cancelButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        context.dialogPopup.dismiss();
                    }
                });
                context.dialog.confirmButton.setClickEnabled(true);
                context.dialog.confirmButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        // crystalCost was fixed when the dialog opened, so the price shown is the
                        // price charged.
                        if (BigIntegerMath.lessThan(AttributeRefiner.getItemCount(context, "神髓晶魄"), crystalCost)) {
                            context.toast.show(CurrencyFormatter.getColoredItemName("神髓晶魄", "") + "不足", "", 0, 0);
                            return;
                        }
                        if (AttributeRefiner.consumeItem(context, "神髓晶魄", crystalCost)) {
                            JSONObject blessed = JsonObjects.parseObject(CurrencyFormatter.upgradeBlessing(JsonObjects.toJsonString(equipItem, 0), 1));
                            context.dialogPopup.dismiss();
                            context.toast.show("<font color='#00bb22'>神赐成功</font>", "", 0, 0);
                            JsonArrays.set(equipArray, equipIndex, blessed);
                            AttributeRefiner.this.render(context, equipIndex);
                            ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        } else {
                            context.toast.show("神赐失败", "", 0, 0);
                        }
                    }
                });
            }
        });
        context.ui9.refineButton.setClickEnabled(true);
        context.ui9.refineButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                JSONArray names = (JSONArray) JsonObjects.get(equipItem, "属性名");
                int nameCount = JsonArrays.size(names);
                AttributeRefiner.this.attributeName1 = (String) ConditionalUtils.select(nameCount >= 1, JsonArrays.getString(names, 0), "");
                AttributeRefiner.this.attributeName2 = (String) ConditionalUtils.select(nameCount >= 2, JsonArrays.getString(names, 1), "");
                AttributeRefiner.this.attributeName3 = (String) ConditionalUtils.select(nameCount >= 3, JsonArrays.getString(names, 2), "");
                context.refinePopup.show();
                AttributeRefiner.this.showRefineDialog(context, equipItem, equipIndex);
            }
        });
        context.ui9.showButton.setClickEnabled(true);
        context.ui9.showButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                final String enchantCount = ObjectStrings.toStringOf(StringUtils.isNotEqual(JsonObjects.getString(enchantData, "名称"), "无") ? SecureStrings.decryptString(JsonObjects.getString(enchantData, "次数"), "") : "0");
                // Refunds the crystals for every blessing step after the first. At level b, this
                // sums cost(k) for k from b-1 down to 1, plus 10 for level 0. b=3 gives
                // cost(2)+cost(1)+10 = 20+15+10 = 45.
                BigInteger blessLevel = BigIntegerMath.subtract(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "神赐"), ""), BigConstants.ONE);
                BigInteger crystalRefund = new BigInteger("0");
                if (BigIntegerMath.greaterThanOrEqual(blessLevel, BigConstants.ONE)) {
                    crystalRefund = BigIntegerMath.add(crystalRefund, BigIntegerMath.parse("10"));
                }
                // With seed 0, the do-while also adds cost(0)=10 when blessLevel reaches 0, and
                // stops once it is at or below seed.
                if (BigIntegerMath.greaterThanOrEqual(blessLevel, AttributeRefiner.seed)) {
                    do {
                        crystalRefund = BigIntegerMath.add(crystalRefund, BigIntegerMath.add(BigIntegerMath.divide(BigIntegerMath.raise(blessLevel, 2), BigIntegerMath.parse("5")), BigIntegerMath.add(BigIntegerMath.multiply(blessLevel, BigIntegerMath.parse("5")), BigIntegerMath.parse("10"))));
                        blessLevel = BigIntegerMath.subtract(blessLevel, BigConstants.ONE);
                    } while (!BigIntegerMath.lessThanOrEqual(blessLevel, AttributeRefiner.seed));
                }
                final String crystalCount = BigIntegerMath.toText(crystalRefund);
                // Refunds silver for each level from level-1 down to 初始等级, using the upgrade step
                // formula.
                BigInteger level = BigIntegerMath.subtract(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), ""), BigConstants.ONE);
                BigInteger qualityNumber = BigIntegerMath.fromInt(quality);
                BigInteger minCost = new BigInteger("500");
                BigInteger initialLevel = SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "初始等级"), "");
                BigInteger silverRefund = new BigInteger("0");
                BigInteger levelFactor = new BigInteger("450");
                BigInteger qualityFactor = new BigInteger("150");
                // Entry requires level-1 - initial >= seed. With seed 0, an item exactly at its
                // starting level skips the loop and the refund stays 0.
                if (BigIntegerMath.greaterThanOrEqual(BigIntegerMath.subtract(level, initialLevel), AttributeRefiner.seed)) {
                    do {
                        silverRefund = BigIntegerMath.add(silverRefund, BigIntegerMath.add(BigIntegerMath.multiply(level, levelFactor), BigIntegerMath.add(BigIntegerMath.multiply(qualityNumber, qualityFactor), minCost)));
                        level = BigIntegerMath.subtract(level, BigConstants.ONE);
                    } while (!BigIntegerMath.lessThan(level, initialLevel));
                }
                final String silverCount = BigIntegerMath.toText(silverRefund);
                context.dialog.extraButton.setVisible(true);
                context.dialog.messageText.setHeight(48);
                context.dialog.titleText.setText2("装备重铸");
                context.dialog.messageText.setHtmlText("<small>" + ColoredText.colorText(ColorConsts.textDarkGray, "选择重铸类型：") + "</small><br><br><b>" + ColoredText.colorText(ColorConsts.dividerLight, "取下宝石") + "</b><br><small>取下 " + coloredName + " 所有已镶嵌的晶石放入物品背包(不消耗任何资源)</small><br><br><b>" + ColoredText.colorText(ColorConsts.dividerLight, "重铸装备") + "</b><br><small>消耗 " + CurrencyFormatter.highlightOrange("500", "金币") + " 对 " + coloredName + " 进行还原重铸并返还耗材，将重置装备的" + CurrencyFormatter.highlightGreen("等级", "") + "、" + CurrencyFormatter.highlightGreen("附魔", "") + "、" + CurrencyFormatter.highlightGreen("神赐", "") + "，返还升级消耗的：<br>" + CurrencyFormatter.highlightBlue("银币", "：" + ChineseNumber.formatDecimalString(silverCount)) + "<br>" + CurrencyFormatter.getColoredItemName("附魔石", "：" + ChineseNumber.formatDecimalString(enchantCount)) + "<br>" + CurrencyFormatter.getColoredItemName("神髓晶魄", "：" + ChineseNumber.formatDecimalString(crystalCount)) + "</small><br><br>请选择重铸类型？");
                context.dialog.cancelButton.setText2("取消");
                context.dialog.extraButton.setText2("取宝");
                context.dialog.confirmButton.setText2("重炼");
                context.dialogPopup.show();
                context.dialog.cancelButton.setClickEnabled(true);
                context.dialog.cancelButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        context.dialogPopup.dismiss();
                    }
                });
                context.dialog.extraButton.setClickEnabled(true);
                context.dialog.extraButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        // gemCount is the value from this render. The long click removes the gems;
                        // a plain click only shows a hint.
                        if (gemCount <= 0) {
                            context.toast.show("未镶嵌任何物品", "", 0, 0);
                            return;
                        }
                        context.toast.show("长按取下晶石", "", 0, 0);
                    }
                });
                context.dialog.extraButton.setLongClickable(true);
                context.dialog.extraButton.setLongClickListener(new BaseView.LongClickListener() {
                    @Override
                    public void dispatch() {
                        if (gemCount > 0) {
                            for (int i = 0; i < gemCount; i++) {
                                AttributeRefiner.addItem(context, CurrencyFormatter.buildItem(SecureStrings.decryptString(JsonArrays.getString(gemArray, i), ""), "1"));
                            }
                            context.dialogPopup.dismiss();
                            // The gems are returned to the bag before the array is cleared.
                            // Reversing the order would lose them.
                            JsonObjects.setValue(equipItem, "镶嵌", new JSONArray());
                            context.toast.show(CurrencyFormatter.highlightGreen("已卸下所有宝石", ""), "", 0, 0);
                            AttributeRefiner.this.render(context, equipIndex);
                            ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        } else {
                            context.toast.show("未镶嵌任何物品", "", 0, 0);
                        }
                    }
                });
                context.dialog.confirmButton.setClickEnabled(true);
                context.dialog.confirmButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        // equipText holds the 编号 of the last recast item, and blocks a second
                        // recast on the same item until a different item is recast.
                        if (StringUtils.isEqual(AttributeRefiner.this.equipText, JsonObjects.getString(equipItem, "编号"))) {
                            context.toast.show("请勿重复操作", "", 0, 0);
                            context.dialogQuickPopup.dismiss();
                            context.dialogPopup.dismiss();
                            return;
                        }
                        // The refund amounts are compared as decimal strings. An item with no
                        // upgrades, enchant or blessing is refused before any gold is taken.
                        if (StringUtils.isEqual(silverCount, "0") && StringUtils.isEqual(enchantCount, "0") && StringUtils.isEqual(crystalCount, "0")) {
                            context.toast.show("重铸失败：装备未进行" + CurrencyFormatter.highlightGreen("升级 附魔 神赐", "") + "操作", "", 0, 0);
                            return;
                        }
                        if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "金币"), ""), BigIntegerMath.parse("500"))) {
                            context.toast.show(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                        AttributeRefiner.this.equipText = JsonObjects.getString(equipItem, "编号");
                        BigInteger levelGain = BigIntegerMath.subtract(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "初始等级"), ""));
                        // Lowers the level by the levels gained since 初始等级, then lowers the
                        // blessing by godLevel, from the time of render. Both go through JSON
                        // string round-trips.
                        JSONObject recast = JsonObjects.parseObject(CurrencyFormatter.degradeBlessing(JsonObjects.toJsonString(JsonObjects.parseObject(CurrencyFormatter.degradeEquipment(JsonObjects.toJsonString(equipItem, 0), StringUtils.parseIntRadix(BigIntegerMath.toText(levelGain), 10))), 0), StringUtils.parseIntRadix(ObjectStrings.toStringOf(godLevel), 10)));
                        // Resets the enchant to the template, so 次数 starts over for the next
                        // enchant.
                        JsonObjects.setValue(recast, "附魔", JsonObjects.parseObject(CurrencyFormatter.enchantTemplate));
                        JsonObjects.setValue(saveData, "金币", context.subtractStr(JsonObjects.getString(saveData, "金币"), "500"));
                        JsonObjects.setValue(saveData, "银币", context.addStr(JsonObjects.getString(saveData, "银币"), silverCount));
                        AttributeRefiner.addItem(context, CurrencyFormatter.buildItem("附魔石", enchantCount));
                        AttributeRefiner.addItem(context, CurrencyFormatter.buildItem("神髓晶魄", crystalCount));
                        context.dialogPopup.dismiss();
                        context.toast.show("<font color='#00bb22'>重铸成功</font><br>" + CurrencyFormatter.highlightBlue("银币x" + ChineseNumber.formatDecimalString(silverCount), "") + "<br>" + CurrencyFormatter.getColoredItemName("附魔石", "x" + ChineseNumber.formatDecimalString(enchantCount)) + "<br>" + CurrencyFormatter.getColoredItemName("神髓晶魄", "x" + ChineseNumber.formatDecimalString(crystalCount)), "", 0, 0);
                        // The recast item is stored only after the currencies and items are
                        // refunded. The screen is then redrawn from this array slot.
                        JsonArrays.set(equipArray, equipIndex, recast);
                        context.refreshPlayerInfo();
                        AttributeRefiner.this.render(context, equipIndex);
                        ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                    }
                });
            }
        });
        context.ui9.displayButton.setClickEnabled(true);
        context.ui9.displayButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                // The up and down arrows are removed and double breaks collapsed, so the shared
                // text does not compare against the sharer's own worn item.
                context.chat.shareEquipment(context, StringUtils.replace(StringUtils.replace(StringUtils.replace(detailHtml, "↑", ""), "↓", ""), "<br><br>", "<br>"));
                context.toast.show("展示成功", "", 0, 0);
            }
        });
        context.ui9.equipButton.setClickEnabled(true);
        context.ui9.equipButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                JSONObject equipped = (JSONObject) JsonObjects.get(saveData, "装备");
                JSONObject current = (JSONObject) JsonObjects.get(equipped, slotNames[type]);
                // Equips a deep copy through JSON text, so the worn item does not share nested
                // objects with the bag entry.
                JSONObject newItem = JsonObjects.parseObject(JsonObjects.toJsonString(equipItem, 0));
                if (JsonObjects.has(current, "名称")) {
                    JSONObject oldItem = JsonObjects.parseObject(JsonObjects.toJsonString(current, 0));
                    JSONArray oldGems = JsonObjects.getArray(oldItem, "镶嵌");
                    int oldGemCount = JsonArrays.size(oldGems);
                    JSONArray newGems = JsonObjects.getArray(newItem, "镶嵌");
                    // Slots on the new item are quality / 2. The old item's gems fill the free
                    // slots in order, and the rest return to the bag as items.
                    int slotLimit = SecureStrings.decryptInt(JsonObjects.getString(newItem, "品质"), "") / 2;
                    // gems move to the new item while it has free slots, the rest go back to the bag
                    if (oldGemCount > 0) {
                        for (int k = 0; k < oldGemCount; k++) {
                            if (slotLimit > 0 && JsonArrays.size(newGems) < slotLimit) {
                                JsonArrays.add(newGems, JsonArrays.getString(oldGems, k));
                            } else {
                                AttributeRefiner.addItem(context, CurrencyFormatter.buildItem(SecureStrings.decryptString(JsonArrays.getString(oldGems, k), ""), "1"));
                            }
                        }
                        JsonObjects.setValue(oldItem, "镶嵌", new JSONArray());
                    }
                    // Swaps by putting the old worn item into this bag position; an empty slot
                    // instead removes the bag entry. Either way, equipIndex is stale afterwards,
                    // so showBackpack redraws the list.
                    JsonArrays.set(equipArray, equipIndex, oldItem);
                    JsonObjects.setValue(equipped, slotNames[type], newItem);
                } else {
                    JsonObjects.setValue(equipped, slotNames[type], newItem);
                    JsonArrays.remove(equipArray, equipIndex);
                }
                context.toast.show(coloredName + " <font color='#00BB22'>装备成功</font>", "", 0, 0);
                context.dialogQuickPopup.dismiss();
                AttributeRefiner.this.showBackpack(context);
                ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
            }
        });
        context.ui9.lockLabel.setClickEnabled(true);
        context.ui9.lockLabel.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                if (JsonObjects.getBoolean(equipItem, "锁定", false)) {
                    context.toast.show(coloredName + " 已解锁", "", 0, 0);
                } else {
                    context.toast.show(coloredName + " 已锁定", "", 0, 0);
                }
                // The toast reads the state before the toggle, so it states the state after it.
                JsonObjects.setValue(equipItem, "锁定", BoolUtil.negate(JsonObjects.getBoolean(equipItem, "锁定", false)));
                AttributeRefiner.this.render(context, equipIndex);
                AttributeRefiner.this.showBackpack(context);
                ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
            }
        });
        context.ui9.sellButton.setLongClickable(true);
        // Clears any long-click sale left over from a previous item's render.
        context.ui9.sellButton.setLongClickListener(new BaseView.LongClickListener() {
            @Override
            public void dispatch() {}
        });
        context.ui9.sellButton.setClickEnabled(true);
        context.ui9.sellButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                if (JsonObjects.getBoolean(equipItem, "锁定", false)) {
                    context.toast.show(coloredName + " 已被锁定，请解锁后出售", "", 0, 0);
                    return;
                }
                // Items carrying gems cannot be sold, so gems are never lost on sale.
                if (gemCount > 0) {
                    context.toast.show(coloredName + " 已镶嵌，请取下宝石后出售", "", 0, 0);
                    return;
                }
                int blessLevel = SecureStrings.decryptInt(JsonObjects.getString(equipItem, "神赐"), "");
                // A plain item with no enchant and a blessing level of 1 or less sells on a normal
                // click. Any other item needs a long press, which this click arms.
                if (!StringUtils.isNotEqual(JsonObjects.getString(JsonObjects.getObject(equipItem, "附魔"), "名称"), "无") && blessLevel <= 1) {
                    JSONObject dailyTasks = (JSONObject) JsonObjects.get(saveData, "每日任务");
                    JsonObjects.setValue(dailyTasks, "装备出售次数", context.addInt(JsonObjects.getString(dailyTasks, "装备出售次数"), 1));
                    BigInteger sellValue = BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), ""), BigIntegerMath.fromInt(quality + 12));
                    // The sale adds level * (quality + 12) silver and counts one sale toward the
                    // daily task.
                    JsonObjects.setValue(saveData, "银币", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "银币"), ""), sellValue), ""));
                    JsonArrays.remove(equipArray, equipIndex);
                    context.toast.show("出售 " + coloredName + " 获得 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(sellValue), "银币"), "", 0, 0);
                    context.dialogQuickPopup.dismiss();
                    AttributeRefiner.this.showBackpack(context);
                    ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                    context.refreshPlayerInfo();
                    return;
                }
                context.toast.show(coloredName + " 已附魔或神赐，需长按出售", "", 0, 0);
                context.ui9.sellButton.setLongClickable(true);
                context.ui9.sellButton.setLongClickListener(new BaseView.LongClickListener() {
                    @Override
                    public void dispatch() {
                        JSONObject dailyTasks = (JSONObject) JsonObjects.get(saveData, "每日任务");
                        JsonObjects.setValue(dailyTasks, "装备出售次数", context.addInt(JsonObjects.getString(dailyTasks, "装备出售次数"), 1));
                        BigInteger sellValue = BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), ""), BigIntegerMath.fromInt(quality + 12));
                        JsonObjects.setValue(saveData, "银币", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "银币"), ""), sellValue), ""));
                        JsonArrays.remove(equipArray, equipIndex);
                        context.toast.show("出售 " + coloredName + " 获得 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(sellValue), "银币"), "", 0, 0);
                        context.dialogQuickPopup.dismiss();
                        AttributeRefiner.this.showBackpack(context);
                        ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        context.refreshPlayerInfo();
                    }
                });
            }
        });
        context.ui9.nextButton.setClickEnabled(true);
        context.ui9.nextButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                int position = 0;
                // Finds the last position whose id equals pageIndex. If none matches, position
                // stays 0 and the list moves to the second entry.
                for (int k = 0; k < ArrayListUtil.size(AttributeRefiner.this.equipIds); k++) {
                    if (StringUtils.isEqual(ObjectStrings.toStringOf(ArrayListUtil.get(AttributeRefiner.this.equipIds, k)), IntFormatter.format(AttributeRefiner.pageIndex))) {
                        position = k;
                    }
                }
                if (position >= ArrayListUtil.size(AttributeRefiner.this.equipIds) - 1) {
                    context.toast.show("已是最后一个", "", 0, 0);
                    return;
                }
                ArrayList<String> ids = AttributeRefiner.this.equipIds;
                position++;
                // pageIndex is static, so the next button keeps its place across instances. It is
                // set only here, which means a screen opened elsewhere leaves the previous value.
                AttributeRefiner.pageIndex = StringUtils.parseIntRadix(ArrayListUtil.get(ids, position), 10);
                AttributeRefiner.this.render(context, AttributeRefiner.pageIndex);
            }
        });
    }
}
