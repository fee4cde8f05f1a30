package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.ObjectLists;
import app.text.StringUtils;

public class AttributeRefiner {

	public static final boolean addItem(BattleContext _app, String _itemJson) {
		JSONObject item = JsonUtil.parseObject(_itemJson);
		JSONArray items = (JSONArray) JsonUtil.navigate((JSONObject) JsonUtil.navigate(_app.saveData, "背包"), "物品");
		boolean found = false;
		for (int i = 0; i < JsonArrayUtil.size(items); i++) {
			JSONObject existingItem = JsonArrayUtil.getObject(items, i);
			if (StringUtils.isEqual(JsonUtil.getString(existingItem, "名称"), JsonUtil.getString(item, "名称"))) {
				// Only the incoming count is decrypted; the stored count goes to addBigTo as its
				// raw string.
				JsonUtil.put(existingItem, "数量", _app.addBigTo(JsonUtil.getString(existingItem, "数量"), CryptoUtil.decrypt(JsonUtil.getString(item, "数量"), "")));
				found = true;
				break;
			}
		}
		// A new name is appended with its count string as given.
		if (!found) {
			JsonArrayUtil.add(items, item);
		}
		return true;
	}

	public static final boolean consumeItem(BattleContext _app, String _itemName, BigInteger _quantity) {
		JSONArray items = (JSONArray) JsonUtil.navigate((JSONObject) JsonUtil.navigate(_app.saveData, "背包"), "物品");
		boolean consumed = false;
		for (int i = 0; i < JsonArrayUtil.size(items); i++) {
			JSONObject existingItem = JsonArrayUtil.getObject(items, i);
			// An entry is matched only if its decrypted count covers the request; a short entry is
			// passed over and the scan goes on to later ones.
			if (StringUtils.isEqual(JsonUtil.getString(existingItem, "名称"), _itemName)
					&& BigIntegerUtil.greaterThanOrEqual(CryptoUtil.decrypt(JsonUtil.getString(existingItem, "数量"), ""), _quantity)) {
				JsonUtil.put(existingItem, "数量", _app.subtractBigFrom(JsonUtil.getString(existingItem, "数量"), _quantity));
				consumed = true;
				break;
			}
		}
		// False means no entry had both the name and enough quantity; nothing is changed then.
		return consumed;
	}

	public static final BigInteger getItemCount(BattleContext _app, String _itemName) {
		JSONArray items = (JSONArray) JsonUtil.navigate((JSONObject) JsonUtil.navigate(_app.saveData, "背包"), "物品");
		BigInteger totalCount = new BigInteger("0");
		for (int i = 0; i < JsonArrayUtil.size(items); i++) {
			JSONObject existingItem = JsonArrayUtil.getObject(items, i);
			if (StringUtils.isEqual(JsonUtil.getString(existingItem, "名称"), _itemName)) {
				// Takes only the first entry with the name, not a sum; an absent name gives zero.
				totalCount = CryptoUtil.decrypt(JsonUtil.getString(existingItem, "数量"), "");
				break;
			}
		}
		return totalCount;
	}

	// Removes one entry below the threshold, then starts over on the shortened array
	public final void removeEmptyItems(JSONArray _items) {
		for (int i = 0; i < JsonArrayUtil.size(_items); i++) {
			if (BigIntegerUtil.lessThan(CryptoUtil.decrypt(JsonUtil.getString((JSONObject) JsonArrayUtil.get(_items, i), "数量"), ""), GameConfig.autoSkipCost)) {
				JsonArrayUtil.remove(_items, i);
				removeEmptyItems(_items);
				break;
			}
		}
	}

	public static final ArrayList<Object> createIndexList(JSONArray _array) {
		ArrayList<Object> indexList = new ArrayList<Object>();
		for (int i = 0; i < JsonArrayUtil.size(_array); i++) {
			ObjectLists.add(indexList, i);
		}
		return indexList;
	}
}
