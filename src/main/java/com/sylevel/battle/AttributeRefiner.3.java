package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ListAdapter;

import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.ItemHolder;
import app.ui.widget.RandomUtil;
import app.ui.widget.TimeUtil;
import app.ui.widget.ViewAnimator;

import app.util.ObjectLists;
import app.util.StringLists;

import app.text.IntFormatter;
import app.text.ObjectStrings;
import app.text.StringUtils;
import app.text.TimeFormatUtil;

public class AttributeRefiner {

    public JsonArraySorter itemSorter = new JsonArraySorter();
    public ArrayList<String> indexList = new ArrayList<>();

    public final void openBlindBox(final BattleContext activity, final BigInteger amount, final int tier) {

        activity.loadingDialog.setMessage("正在开启盲盒");

        new Thread(new Runnable() {
            @Override
        public void run() {
            try {
                // The box rolls start only after this pause on the worker thread. Everything after
                // it runs on the UI thread, because it touches dialogs and views.
                Thread.sleep(400);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(new Runnable() {
                    @Override
        public void run() {
            JSONObject saveData = activity.saveData;
            JSONArray equipmentTable = JsonArrays.parseArray(BattleStage.equipmentTable);
            JSONArray pairTable = JsonArrays.parseArray(BattleStage.slotPairTable);
            int playerLevel = SecureStrings.decryptInt(JsonObjects.getString(saveData, "等级"), "");
            JSONObject bag = (JSONObject) JsonObjects.get(saveData, "背包");
            JSONArray bagItems = (JSONArray) JsonObjects.get(bag, "装备");
            int bagCapacity = JsonObjects.getInt(bag, "装备容量", 0);
            JSONArray collectedEquipNames = (JSONArray) JsonObjects.get(saveData, "装备图鉴拾取表");
            JSONObject collectedEquipQuality = (JSONObject) JsonObjects.get(saveData, "装备图鉴品质表");
            BigInteger discardedCount = new BigInteger("0");
            BigInteger collectedCount = new BigInteger("0");
            BigInteger totalCoins = new BigInteger("0");
            // The loop is a do-while, so one box is always opened, even when amount is below
            // BattleState.autoSkipCost. Each pass then takes autoSkipCost off this copy, and the
            // loop stops once less than autoSkipCost is left.
            BigInteger remaining = new BigInteger(BigIntegerMath.toText(amount));
                // one random piece of equipment per opened box
                do {
                    JSONObject item = JsonObjects.parseObject(CurrencyFormatter.equipmentTemplate);
                    int categoryIndex = RandomUtil.nextInt(0, 47);
                    JSONArray slotIndexList = JsonArrays.getArray(pairTable, categoryIndex);
                    int roll = RandomUtil.nextInt(1, 100);
                    int slot;
                    // A roll at or below 50 picks slot 1, and anything higher picks slot 0. This
                    // slot chooses both the name list and the type index from the pair table.
                    if (roll <= 50) {
                        slot = 1;
                    } else {
                        slot = 0;
                    }
                    JSONArray equipNames = (JSONArray) JsonArrays.get((JSONArray) JsonArrays.get(equipmentTable, categoryIndex), slot);
                    int typeIndex = JsonArrays.getInt(slotIndexList, slot);
                    int nameRoll = RandomUtil.nextInt(0, JsonArrays.size(equipNames) - 1);
                    String equipName = JsonArrays.getString(equipNames, nameRoll);
                    // Equipment level is set by the player level in steps of five. For example,
                    // player level 23 gives levelBase 4, so the roll is between 5 and 14.
                    int levelBase = playerLevel / 5;
                    int equipLevel = RandomUtil.nextInt(levelBase + 1, levelBase + 10);
                    // Quality is clamped to 0..7 whatever tier is passed. For example, tier 9
                    // gives 7 and tier -1 gives 0. The box title below still uses the raw tier +
                    // 1.
                    int quality = NumberUtils.minInt(NumberUtils.maxInt(tier, 0), 7);
                    JSONArray attrNames = (JSONArray) JsonArrays.get(JsonArrays.parseArray(CurrencyFormatter.attributeTable), typeIndex);
                    JSONArray attrValues = (JSONArray) JsonArrays.get(JsonArrays.parseArray(CurrencyFormatter.attributeValueTable), typeIndex);
                    JSONArray itemAttrNames = (JSONArray) JsonObjects.get(item, "属性名");
                    JSONArray itemAttrValues = (JSONArray) JsonObjects.get(item, "属性值");
                    // The same bonus, nameRoll × equipLevel, is added to every attribute. For
                    // example, nameRoll 2 at level 12 adds 24 to each base value. The first name
                    // in a list (nameRoll 0) always gets no bonus.
                    BigInteger levelBonus = BigIntegerMath.multiply(BigIntegerMath.fromInt(nameRoll), BigIntegerMath.fromInt(equipLevel));
                    JsonArrays.add(itemAttrNames, ObjectStrings.toStringOf(JsonArrays.get(attrNames, 0)));
                    JsonArrays.add(itemAttrValues, SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attrValues, 0))), levelBonus), ""));
                    // Quality decides how many attributes the item has: one below 3, two from 3,
                    // and three from 6. Each attribute name and its value are added in the same
                    // order, so the two arrays stay index-aligned.
                    if (quality >= 3) {
                        JsonArrays.add(itemAttrNames, ObjectStrings.toStringOf(JsonArrays.get(attrNames, 1)));
                        JsonArrays.add(itemAttrValues, SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attrValues, 1))), levelBonus), ""));
                    }
                    if (quality >= 6) {
                        JsonArrays.add(itemAttrNames, ObjectStrings.toStringOf(JsonArrays.get(attrNames, 2)));
                        JsonArrays.add(itemAttrValues, SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attrValues, 2))), levelBonus), ""));
                    }
                    JsonObjects.setValue(item, "编号", "MEQ" + TimeFormatUtil.format(TimeUtil.now()) + IntFormatter.format(RandomUtil.nextInt(1000, 9999)));
                    JsonObjects.setValue(item, "名称", ObjectStrings.toStringOf(equipName));
                    JsonObjects.setValue(item, "类型", SecureStrings.encryptInt(typeIndex, ""));
                    // The level starts at "1" and is raised by equipLevel - 1 enhancement steps
                    // below, so an item at level 1 is never passed to enhancement.
                    JsonObjects.setValue(item, "等级", SecureStrings.encryptString("1", ""));
                    JsonObjects.setValue(item, "初始等级", SecureStrings.encryptInt(equipLevel, ""));
                    JsonObjects.setValue(item, "品质", SecureStrings.encryptInt(quality, ""));
                    JsonObjects.setValue(item, "神赐", BattleState.ZERO_VALUE);
                    JsonObjects.setValue(item, "定制", BattleState.ZERO_VALUE);
                    JsonObjects.setValue(item, "时间", TimeFormatUtil.format(TimeUtil.now()));
                    if (equipLevel > 1) {
                        item = JsonObjects.parseObject(CurrencyFormatter.enhanceEquipment(JsonObjects.toJsonString(item, 0), equipLevel - 1));
                    }
                    // The name is read again after enhancement, because enhancement replaces item
                    // with a newly parsed object.
                    String enhancedEquipName = JsonObjects.getString(item, "名称");
                    if (!JsonArrayMatcher.containsString(collectedEquipNames, enhancedEquipName)) {
                        JsonArrays.add(collectedEquipNames, enhancedEquipName);
                    }
                    // The collection table keeps the highest quality ever seen for each name. A
                    // lower-quality copy never lowers the stored value.
                    if (!JsonObjects.has(collectedEquipQuality, enhancedEquipName)) {
                        JsonObjects.setValue(collectedEquipQuality, enhancedEquipName, quality);
                    } else if (JsonObjects.getInt(collectedEquipQuality, enhancedEquipName, 0) < quality) {
                        JsonObjects.setValue(collectedEquipQuality, enhancedEquipName, quality);
                    }
                    BigInteger equipLevelBig = BigIntegerMath.fromInt(equipLevel);
                    if (CurrencyFormatter.canAddToBag(saveData, item)) {
                        // sold right away for silver coins
                        quality += 12;
                        totalCoins = BigIntegerMath.add(totalCoins, BigIntegerMath.multiply(equipLevelBig, BigIntegerMath.fromInt(quality)));
                        // Both counters grow by BattleState.autoSkipCost per pass, not by one. The
                        // shown totals therefore use the same step that is taken off remaining.
                        discardedCount = BigIntegerMath.add(discardedCount, BattleState.autoSkipCost);
                    } else {
                        JsonArrays.add(bagItems, item);
                        collectedCount = BigIntegerMath.add(collectedCount, BattleState.autoSkipCost);
                    }
                    remaining = BigIntegerMath.subtract(remaining, BattleState.autoSkipCost);
                } while (!BigIntegerMath.lessThan(remaining, BattleState.autoSkipCost));
            JsonObjects.setValue(saveData, "银币", activity.addBigTo(JsonObjects.getString(saveData, "银币"), totalCoins));
            String bagWarning;
            // This check runs after the new items were added. A bag filled by this batch therefore
            // shows the warning too.
            if (JsonArrays.size(bagItems) >= bagCapacity) {
                bagWarning = "<br><font color='#ff0000'>当前背包容量已满，将导致自动出售开出的装备！</font><br>";
            } else {
                bagWarning = "";
            }
            String boxName = IntFormatter.format(tier + 1) + "阶装备盲盒";
            activity.dialog.titleText.setHtmlText(CurrencyFormatter.getColoredItemName(boxName, ""));
            activity.dialog.messageText.setGravity2(3);
            activity.dialog.messageText.setHtmlText("开启" + CurrencyFormatter.getColoredItemName(boxName, "x" + ChineseNumber.formatBigInteger(amount)) + "<br><small>获得以下收益：</small><br><br>拾取装备数量：<font color='#00ff00'>" + ChineseNumber.formatBigInteger(collectedCount) + "</font><br>出售装备数量：<font color='#ff0000'>" + ChineseNumber.formatBigInteger(discardedCount) + "</font><br>出售获得银币：" + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(totalCoins), "银币") + "<br>" + bagWarning + "<br><small>开启装备盲盒受背包自动出售影响，开启获得的装备不满足背包自动拾取的要求或背包容量已满时将自动出售装备！</small>");
            activity.dialog.cancelButton.setText2("取消");
            activity.dialog.confirmButton.setText2("确定");
            activity.popup.show();
            activity.dialog.confirmButton.setClickEnabled(true);
            activity.dialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
            public void dispatch() {
                activity.popup.dismiss();
            }
            });
            activity.dialog.cancelButton.setClickEnabled(true);
            activity.dialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
            public void dispatch() {
                activity.popup.dismiss();
            }
            });
            activity.loadingDialog.dismiss();
        }
            });
        }
        }).start();
    }

    public final void showBoxItemInfo(final BattleContext activity, final String itemName) {
        final BigInteger itemCount = getItemCount(activity, itemName);
        int itemQuality = CurrencyFormatter.getItemIntField(itemName, "品质");
        // The unit price is (quality + 1) × 5. For example, quality 2 sells for 15 silver coins.
        String detailText = "<big>" + CurrencyFormatter.colorText(itemName, itemQuality) + "</big><br>单价：" + CurrencyFormatter.highlightBlue(IntFormatter.format((itemQuality + 1) * 5), "银币") + "<br>数量：<font color='#00BB22'><b>" + ChineseNumber.formatBigInteger(itemCount) + "</font> </b><font color='#AAAAAA'><small>(点击填入全部数量)</small></font><br>描述：" + CurrencyFormatter.getItemField(itemName, "描述");
        activity.itemDialog.infoText.setHtmlText(detailText);
        if (StringUtils.isEqual(JsonObjects.getString(activity.saveData, "物品数量默认最大值"), "1")) {
            // When the "default to maximum" option is on, the count field is capped at 99999999 to
            // keep it short. Tapping the info text still fills in the full count without a cap.
            if (BigIntegerMath.greaterThan(BigIntegerMath.parse(BigIntegerMath.toText(itemCount)), BigIntegerMath.parse("99999999"))) {
                activity.itemDialog.countField.setText2("99999999");
            } else {
                activity.itemDialog.countField.setText2(BigIntegerMath.toText(itemCount));
            }
        } else {
            activity.itemDialog.countField.setText2("1");
        }
        activity.itemDialog.infoText.setClickEnabled(true);
        activity.itemDialog.infoText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                activity.itemDialog.countField.setText2(BigIntegerMath.toText(itemCount));
            }
        });
    }

    public final void showBagItems(final BattleContext activity, final String itemGroupName, final int scrollPosition) {
        JSONObject saveData = activity.saveData;
        JSONObject bag = (JSONObject) JsonObjects.get(saveData, "背包");
        JSONArray bagItems = (JSONArray) JsonObjects.get(bag, "物品");
        ArrayList<Object> itemList = new ArrayList<>();
        // indexList is shared with the item binder. It is cleared and rebuilt on every call, so
        // positions always match the list that was passed to setItems.
        StringLists.clear(indexList);
        if (StringUtils.isEqual(itemGroupName, "镶嵌宝石")) {
            String[] gemNameList = GemConfig.gemNames;
            for (int i = 0; i < JsonArrays.size(bagItems); i++) {
                String itemName = JsonObjects.getString(JsonArrays.getObject(bagItems, i), "名称");
                int itemIndex = 0;
                // An index is recorded at most once per bag entry. The loop stops at the first gem
                // name that matches, and bag entries with no match are left out.
                while (itemIndex < gemNameList.length) {
                    if (!StringUtils.isEqual(gemNameList[itemIndex], itemName)) {
                        itemIndex++;
                    } else {
                        StringLists.add(indexList, IntFormatter.format(i));
                        ObjectLists.add(itemList, i);
                        break;
                    }
                }
            }
        } else {
                for (int i = 0; i < JsonArrays.size(bagItems); i++) {
                    StringLists.add(indexList, IntFormatter.format(i));
                    ObjectLists.add(itemList, i);
                }
        }
        // higher quality first, equal quality ordered by higher level
        itemSorter.setPredicate(new JsonArraySorter.PairPredicate() {
            @Override
            public boolean dispatch(JSONObject leftItem, JSONObject rightItem) {
                if (SecureStrings.decryptInt(JsonObjects.getString(rightItem, "品质"), "") == SecureStrings.decryptInt(JsonObjects.getString(leftItem, "品质"), "")) {
                    return BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(rightItem, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(leftItem, "等级"), ""));
                }
                return SecureStrings.decryptInt(JsonObjects.getString(rightItem, "品质"), "") > SecureStrings.decryptInt(JsonObjects.getString(leftItem, "品质"), "");
            }
        });
        // The sorted array is written back into the save data. The binder reads that stored array,
        // so it sees the sorted order rather than the one before sorting.
        JsonObjects.setValue(bag, "物品", itemSorter.sort(bagItems));
        final JSONArray sortedItems = (JSONArray) JsonObjects.get(bag, "物品");
        activity.listAdapter.setItemBinder(new ListAdapter.ItemBinder() {
            @Override
            public void dispatch(int i, ItemHolder holder, int position) {
                // The index text was written with IntFormatter, so it is read back in base 10.
                int listIndex = StringUtils.parseIntRadix(StringLists.get(indexList, position), 10);
                BagItemHolder bagHolder = (BagItemHolder) holder;
                JSONObject bagItem = (JSONObject) JsonArrays.get(sortedItems, listIndex);
                int[] gemThresholds = GemConfig.gemThresholds;
                int itemQuality = SecureStrings.decryptInt(JsonObjects.getString(bagItem, "品质"), "");
                BigInteger itemCount = SecureStrings.decryptBigInteger(JsonObjects.getString(bagItem, "数量"), "");
                String itemDisplayName = CurrencyFormatter.colorText(JsonObjects.getString(bagItem, "名称"), itemQuality);
                int displayQuality = itemQuality + 1;
                ViewAnimator.setBorder(bagHolder.background, 0, 3, ThemeColors.borderGray, 5.0);
                bagHolder.nameText.setTextColor2(ThemeColors.dividerLight);
                bagHolder.detailText.setTextColor2(ThemeColors.dimText);
                if (StringUtils.isEqual(itemGroupName, "镶嵌宝石")) {
                    bagHolder.nameText.setHtmlText(itemDisplayName + "x" + ChineseNumber.formatBigInteger(itemCount));
                    // gemThresholds is looked up by the raw quality, so a quality outside that
                    // array's range fails here. The health and attack bonus percentages use
                    // quality + 1.
                    bagHolder.detailText.setHtmlText("<b><font color='#757575'>装备全属性</font><font color='#ff6600'>+" + IntFormatter.format(gemThresholds[itemQuality]) + "%</font><br>总生命+<font color='#ff6600'>" + IntFormatter.format(displayQuality) + "%</font><br>总攻击+<font color='#ff6600'>" + IntFormatter.format(displayQuality) + "%</font></b>");
                } else {
                    bagHolder.nameText.setHtmlText(itemDisplayName);
                    bagHolder.detailText.setHtmlText("数量:" + ChineseNumber.formatBigInteger(itemCount));
                }
                bagHolder.clickLayout.setClickEnabled(true);
                bagHolder.clickLayout.setDispatchListener(new ClickLinearLayout.DispatchListener() {
                    @Override
                    public void dispatch() {
                        // The click hands over the array index together with the item name, so the
                        // command handler works on the entry at that index.
                        activity.dispatchCommand(listIndex, JsonObjects.getString(bagItem, "名称"));
                    }
                });
            }
        });
        activity.listView.scrollToPosition(scrollPosition);
        activity.listAdapter.setItems(itemList);
    }

}
