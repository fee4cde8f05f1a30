/*
 * Manages a player's local game save and login state on device storage, all held in static fields.
 * initGamePaths must run first: it builds the storage paths, reads the chosen server zone and
 * loads the login record. loadSaveData then derives per-user, per-zone save paths, creates missing
 * save files from a default JSON template, reads the primary file or falls back to the backup,
 * adds any missing sections with starting values, and leaves the JSON text in resultJson.
 * saveSaveDataAsync writes new save text to both files on one background thread, using the paths
 * loadSaveData set.
 */
package com.sylevel.battle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.widget.AppContext;
import app.ui.widget.FileUtil;
import app.ui.widget.StorageUtil;
import app.ui.widget.BoolUtil;

import app.text.ObjectStrings;
import app.text.StringUtils;

public class ItemUtil {
	/**
	 * Storage paths stay empty until initGamePaths runs; db1Path and db1BackupPath stay empty
	 * until loadSaveData passes its zone and login checks.
	 */
	public static String basePath = "";
	public static String yunbaseLoginPath = "";
	public static String serverLoginPath = "";
	public static String db1Path = "";
	public static String db1BackupPath = "";
	public static String cloudTempDir = "";

	/**
	 * The value "temp" marks an unset field; loadSaveData refuses to load while serverZone or
	 * userName still equals it.
	 */
	public static String serverZone = "temp";
	public static String userName = "temp";
	public static String password = "temp";
	public static String loginIp = "获取失败";
	public static String lastResult = "";
	/**
	 * Holds the JSON text produced by loadSaveData, or an error object when loading stops early or
	 * fails.
	 */
	public static String resultJson = "";
	public static String tapId = "获取失败";

	/**
	 * A single worker thread runs queued save tasks one at a time, in the order they were
	 * submitted, so two saves never write the files at once.
	 */
	private static final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Default save written to new save and backup files; it includes the "装备容量" key, which
	 * loadSaveData uses to tell a readable save from a damaged one.
	 */
	private static String defaultSaveTemplate = " \n\t" + "{\n\t" + "\"错误\":\"空\",\n\t" + "\"主题风格\":\"0\",\n\t"
			+ "\"登录时间戳\":0,\n\t" + "\"跳过次数\":0,\n\t" + "\"登录欢迎时间\":0,\n\t" + "\"游戏加载次数\":0,\n\t"
			+ "\"登录编码\":1228,\n\t" + "\"公告版本\":\"无\",\n\t" + "\"伤害特效\":0,\n\t" + "\"自动出售等级\":\"1\",\n\t"
			+ "\"自动出售品质\":\"-1\",\n\t" + "\"自动同步\":\"关闭\",\n\t" + "\"自动同步首次时间\":\"0000\",\n\t"
			+ "\"自动同步间隔时间\":0,\n\t" + "\"邮箱领取表\":[],\n\t" + "\"排行榜领取表\":[],\n\t" + "\"活动任务领取表\":[],\n\t"
			+ "\"每日任务领取表\":[],\n\t" + "\"主线任务领取表\":[],\n\t" + "\"装备图鉴拾取表\":[],\n\t" + "\"装备图鉴领取表\":[],\n\t"
			+ "\"装备图鉴品质表\":{},\n\t" + "\"存档版本\":\"1.0\",\"资源版本\":\"1.0\",\"程序版本\":\"1.0\",\n\t" + "\"服区\":\"空\",\"账号\":\"temp\",\"登录码\":\"空\",\"登录码刷新\":\"19991228\",\n\t"
			+ "\"注册时间\":\"19991228\",\n\t" + "\"注册\":0,\"剧情\":0,\n\t" + "\"金币\":\"0\",\"银币\":\"0\",\n\t" + "\"头像\":\"0\",\n\t"
			+ "\"名称\":\"空\",\n\t" + "\"等级\":\"0\",\n\t" + "\"经验\":\"0\",\n\t" + "\"性别\":\"0\",\n\t" + "\"形象\":\"0\",\n\t"
			+ "\"职业\":\"0\",\n\t" + "\"天赋点\":\"0\",\n\t" + "\"称号\":\"无\",\n\t" + "\"属性\":{\n\t" + "\"生命\":\"0\",\n\t"
			+ "\"防御\":\"0\",\n\t" + "\"攻击\":\"0\",\n\t" + "\"速度\":\"0\",\n\t" + "\"穿透\":\"0\",\n\t" + "\"精力\":\"0\",\n\t"
			+ "\"体力\":\"0\",\n\t" + "\"体质\":\"0\",\n\t" + "\"力量\":\"0\",\n\t" + "\"韧性\":\"0\",\n\t" + "\"智力\":\"0\",\n\t"
			+ "\"抗暴\":\"0\",\n\t" + "\"闪避率\":\"0\",\n\t" + "\"命中率\":\"0\",\n\t" + "\"连击率\":\"0\",\n\t" + "\"暴击率\":\"5\",\n\t"
			+ "\"暴伤倍率\":\"2\",\n\t" + "\"狂暴伤害\":\"1.2\",\n\t" + "\"当前体力\":\"0\",\n\t" + "\"生命回复\":\"0\"\n\t" + "},\n\t" + "\n\t"
			+ "\"装备\":{\n\t" + "\"头冠\":{},\n\t" + "\"护甲\":{},\n\t" + "\"武器\":{},\n\t" + "\"戒指\":{},\n\t" + "\"项链\":{},\n\t"
			+ "\"鞋子\":{}\n\t" + "},\n\t" + "\n\t" + "\n\t" + "\"背包\":{\n\t" + "\"装备容量\":\"50\",\n\t" + "\"装备\":[],\n\t"
			+ "\"物品\":[]\n\t" + "}\n\t" + "}\n\t";

	/**
	 * Must be called before loadSaveData, because every save path is built from basePath.
	 */
	public static final void initGamePaths(AppContext context) {
		basePath = StorageUtil.getBaseDirectory(context) + "/base/";
		yunbaseLoginPath = basePath + "yunbase/login.tsdb";
		serverLoginPath = basePath + "server/login.tsdb";
		cloudTempDir = basePath + "cloud/temp/";
		// The server login file holds the zone name as plain text; when it is absent, serverZone
		// stays "temp" and loading reports that no zone was chosen.
		if (FileUtil.exists(serverLoginPath)) {// 判断服务器文件是否存在
			serverZone = FileUtil.readFile(serverLoginPath, "UTF-8");
		}
		// Sets the key AesUtil uses, so it has to come before any save file is encrypted or
		// decrypted.
		AesUtil.key = "REPLACE_ME_KEY16";
		// On first run, writes an encrypted login record whose user is "temp", which loadSaveData
		// treats as not logged in.
		if (!FileUtil.exists(yunbaseLoginPath)) {
			FileUtil.createFile(yunbaseLoginPath);
			FileUtil.writeFile(yunbaseLoginPath, SecureStrings.encryptString(
					"{\"user\":\"temp\", \"pass\":\"temp\", \"ip\":\"temp\", \"key\":\"temp\", \"time\":\"0\" }", ""));
		}
		JSONObject initialRoot = JsonObjects
				.parseObject(SecureStrings.decryptString(FileUtil.readFile(yunbaseLoginPath, "UTF-8"), ""));
		// userName is kept as plain text because it becomes part of the save path, while the pass,
		// ip and tapid values below are stored re-encrypted.
		userName = ObjectStrings.toStringOf(JsonObjects.get(initialRoot, "user"));
		password = SecureStrings
				.encryptString(ObjectStrings.toStringOf(JsonObjects.get(initialRoot, "pass")), "");
		loginIp = SecureStrings
				.encryptString(ObjectStrings.toStringOf(JsonObjects.get(initialRoot, "ip")), "");
		tapId = SecureStrings
				.encryptString(ObjectStrings.toStringOf(JsonObjects.get(initialRoot, "tapid")), "");
	}

	/**
	 * 载入客户端存储数据<br>
	 * 函数内会自动判断客户端是否处于合法的登录状态，如果登录状态不合法，则无法操作存档
	 */
	public static final String loadSaveData() {
		// Preset error result; it is overwritten only at the end of a full load, so any early
		// return or exception leaves an error object in resultJson.
		resultJson = "{\"错误\":\"未登录或服区错误\"}";
		try {

			if (StringUtils.isEqual(serverZone, "temp")) {
				resultJson = "{\"错误\":\"未选择服区\"}";
				return "未选择服区";
			}
			if (StringUtils.isEqual(userName, "temp")) {
				resultJson = "{\"错误\":\"未登录\"}";
				return "未登录";
			}
			// For example, userName "abc" and serverZone "s1" give basePath +
			// "data/abc/s1/db1.tsdb" and a ".tsdbak" backup beside it.
			db1Path = basePath + "data/" + userName + "/" + serverZone + "/db1.tsdb";
			db1BackupPath = basePath + "data/" + userName + "/" + serverZone + "/db1.tsdbak";
			// Each missing file is created from the default template, so a new user and zone
			// starts with a valid save in both files.
			if (!BoolUtil.isTrue(FileUtil.exists(db1Path))) {
				FileUtil.createFile(db1Path);
				FileUtil.writeFile(db1Path, AesUtil.encrypt(defaultSaveTemplate));
			}
			// 判断存档是否存在，若不存在则创建
			if (!BoolUtil.isTrue(FileUtil.exists(db1BackupPath))) {
				FileUtil.createFile(db1BackupPath);
				FileUtil.writeFile(db1BackupPath, AesUtil.encrypt(defaultSaveTemplate));
			}
			String jsonString = AesUtil.decrypt(FileUtil.readFile(db1Path, "UTF-8")); // 读取原存档

			// A save without the marker key is treated as damaged, and the backup is tried
			// instead; because saving writes the primary file before the backup, a failed primary
			// write leaves the earlier backup to load.
			if (!StringUtils.contains(jsonString, "装备容量")) {
				jsonString = AesUtil.decrypt(FileUtil.readFile(db1BackupPath, "UTF-8")); // 读取原备档
				if (!StringUtils.contains(jsonString, "装备容量")) {
					// Returns without touching resultJson, so it still holds the preset error
					// object.
					return "存档异常：疑似上次保存存档失败！";
				}
			}

			// Encrypted constants are computed once and reused as starting values in the new
			// sections below.
			String zeroString = SecureStrings.encryptString("0", "");
			String oneString = SecureStrings.encryptString("1", "");
			String twentyString = SecureStrings.encryptString("20", "");

			JSONObject root = JsonObjects.parseObject(jsonString); // 反序列化存档
			/********************/
			if (!JsonObjects.has(root, "主线地图")) { // 新增数据
				JSONObject tempJsonObject = new JSONObject();
				JsonObjects.putValue(tempJsonObject, "地图", zeroString);
				JsonObjects.putValue(tempJsonObject, "进度", zeroString);
				JsonObjects.setValue(root, "主线地图", tempJsonObject);
			}
			/********************/
			if (!JsonObjects.has(root, "修炼")) { // 新增数据
				JSONObject tempJsonObject = new JSONObject();
				JSONObject trainAttr = new JSONObject();
				JsonObjects.putValue(trainAttr, "真元", zeroString);
				JsonObjects.putValue(trainAttr, "灵魂", zeroString);
				JsonObjects.putValue(trainAttr, "灵窍", zeroString);
				JsonObjects.putValue(trainAttr, "神识", zeroString);
				JsonObjects.putValue(trainAttr, "心脉", zeroString);
				JsonObjects.putValue(trainAttr, "拳脚", zeroString);
				JsonObjects.putValue(trainAttr, "根骨", zeroString);
				JsonObjects.putValue(trainAttr, "气血", zeroString);
				JSONObject bonusAttr = new JSONObject();
				JsonObjects.putValue(bonusAttr, "生命", zeroString);
				JsonObjects.putValue(bonusAttr, "攻击", zeroString);
				JsonObjects.putValue(bonusAttr, "防御", zeroString);
				JsonObjects.putValue(bonusAttr, "穿透", zeroString);
				JsonObjects.putValue(bonusAttr, "抗暴", zeroString);
				JsonObjects.putValue(bonusAttr, "速度", zeroString);
				JsonObjects.putValue(tempJsonObject, "境界", SecureStrings.encryptString("1", ""));
				JsonObjects.putValue(tempJsonObject, "心法", SecureStrings.encryptString("1", ""));
				JsonObjects.putValue(tempJsonObject, "修为", zeroString);
				JsonObjects.putValue(tempJsonObject, "修炼点", zeroString);
				JsonObjects.putValue(tempJsonObject, "修炼时间", zeroString);
				JsonObjects.putValue(tempJsonObject, "修炼属性", trainAttr);
				JsonObjects.putValue(tempJsonObject, "加成属性", bonusAttr);
				JsonObjects.setValue(root, "修炼", tempJsonObject);
			}
			/********************/
			if (!JsonObjects.has(root, "无尽模式")) { // 新增数据
				JSONObject tempJsonObject = new JSONObject();
				JSONArray sub = new JSONArray();
				JsonObjects.putValue(tempJsonObject, "最高层数", oneString);
				JsonObjects.putValue(tempJsonObject, "当前层数", oneString);
				JsonObjects.putValue(tempJsonObject, "地图进度", zeroString);
				JsonObjects.putValue(tempJsonObject, "特权效果", sub);
				JsonObjects.setValue(root, "无尽模式", tempJsonObject);
			}
			/********************/
			if (!JsonObjects.has(root, "朱雀大陆")) { // 新增数据
				JSONObject tempJsonObject = new JSONObject();
				JSONArray sub = new JSONArray();
				JsonObjects.putValue(tempJsonObject, "最高层数", oneString);
				JsonObjects.putValue(tempJsonObject, "当前层数", oneString);
				// This flag is stored as a plain boolean, not an encrypted string like the values
				// beside it.
				JsonObjects.putValue(tempJsonObject, "领取会员次数", false);
				JsonObjects.putValue(tempJsonObject, "挑战次数", twentyString);
				JsonObjects.putValue(tempJsonObject, "特权效果", sub);
				JsonObjects.setValue(root, "朱雀大陆", tempJsonObject);
			}
			/********************/
			if (!JsonObjects.has(root, "龙族圣墟次数")) { // 新增数据
				JsonObjects.setValue(root, "龙族圣墟次数", oneString);
			}
			/********************/
			if (!JsonObjects.has(root, "暗黑深渊")) { // 新增数据
				JSONObject tempJsonObject = new JSONObject();
				JsonObjects.putValue(tempJsonObject, "最高层数", oneString);
				JsonObjects.putValue(tempJsonObject, "当前层数", oneString);
				JsonObjects.putValue(tempJsonObject, "重置次数", oneString);
				JsonObjects.putValue(tempJsonObject, "扫荡次数", zeroString);
				JsonObjects.setValue(root, "暗黑深渊", tempJsonObject);
			}
			/********************/
			if (!JsonObjects.has(root, "天劫之战次数")) { // 新增数据
				JsonObjects.setValue(root, "天劫之战次数", oneString);
			}
			/********************/
			if (!JsonObjects.has(root, "魔戒时间")) { // 新增数据
				JsonObjects.setValue(root, "魔戒时间", zeroString);
			}
			/********************/
			if (!JsonObjects.has(root, "全局刷新时间")) { // 新增数据
				JsonObjects.setValue(root, "全局刷新时间", zeroString);
			}
			/********************/
			JSONObject cultivateObj = (JSONObject) JsonObjects.get(root, "修炼");
			if (!JsonObjects.has(cultivateObj, "羽翼")) { // 新增数据
				JSONObject tempJsonObject = new JSONObject();
				JsonObjects.putValue(tempJsonObject, "等级", zeroString);
				JsonObjects.setValue(cultivateObj, "羽翼", tempJsonObject);
			}
			/********************/
			if (!JsonObjects.has(cultivateObj, "道侣")) { // 新增数据
				JSONObject tempJsonObject = new JSONObject();
				JSONArray tempJsonArray1 = new JSONArray();
				JSONArray tempJsonArray2 = new JSONArray();
				// Fills 12 slots in each array, one starting value per entry.
				for (int i = 0; i < 12; i++) {
					JsonArrays.add(tempJsonArray1, zeroString);
					JsonArrays.add(tempJsonArray2, zeroString);
				}
				JsonObjects.setValue(tempJsonObject, "等级", tempJsonArray1);
				JsonObjects.setValue(tempJsonObject, "好感度", tempJsonArray2);
				JsonObjects.setValue(cultivateObj, "道侣", tempJsonObject);
			}
			/********************/
			if (!JsonObjects.has(cultivateObj, "法宝")) { // 新增数据
				JSONObject tempJsonObject = new JSONObject();
				JSONArray tempJsonArray = new JSONArray();
				for (int i = 0; i < 12; i++) {
					JsonArrays.add(tempJsonArray, zeroString);
				}
				JsonObjects.setValue(tempJsonObject, "等级", tempJsonArray);
				JsonObjects.setValue(cultivateObj, "法宝", tempJsonObject);
			}
			/********************/
			if (!JsonObjects.has(root, "荒野游商礼包")) { // 新增数据
				JsonObjects.setValue(root, "荒野游商礼包", SecureStrings.encryptString("可领取", ""));
			}
			/********************/
			if (!JsonObjects.has(root, "每日任务")) { // 新增数据
				JSONObject tempJsonObject = new JSONObject();
				JsonObjects.setValue(tempJsonObject, "任务等级", SecureStrings.encryptString("1", ""));
				JsonObjects.setValue(tempJsonObject, "每日登录", zeroString);
				JsonObjects.setValue(tempJsonObject, "击败次数", zeroString);
				JsonObjects.setValue(tempJsonObject, "魔戒次数", zeroString);
				JsonObjects.setValue(tempJsonObject, "修炼收益次数", zeroString);
				JsonObjects.setValue(tempJsonObject, "装备出售次数", zeroString);
				JsonObjects.setValue(tempJsonObject, "暗黑深渊次数", zeroString);
				JsonObjects.setValue(tempJsonObject, "龙族圣墟次数", zeroString);
				JsonObjects.setValue(tempJsonObject, "天劫之战次数", zeroString);
				JsonObjects.setValue(tempJsonObject, "虫谷秘宝次数", zeroString);
				JsonObjects.setValue(tempJsonObject, "仙古之地次数", zeroString);
				JsonObjects.setValue(root, "每日任务", tempJsonObject);
			}
			/********************/
			if (!JsonObjects.has(root, "虫谷秘宝")) { // 新增数据
				JSONObject tempJsonObject = new JSONObject();
				JsonObjects.putValue(tempJsonObject, "最高层数", oneString);
				JsonObjects.putValue(tempJsonObject, "当前层数", oneString);
				JsonObjects.putValue(tempJsonObject, "重置次数", oneString);
				JsonObjects.putValue(tempJsonObject, "扫荡次数", zeroString);
				JsonObjects.setValue(root, "虫谷秘宝", tempJsonObject);
			}
			/********************/
			if (!JsonObjects.has(root, "虫盟")) { // 新增数据
				JSONObject guildObj = new JSONObject();
				JSONObject tempObj = new JSONObject();
				JsonObjects.setValue(tempObj, "任务等级", SecureStrings.encryptString("1", ""));
				JsonObjects.setValue(tempObj, "每日登录", zeroString);
				JsonObjects.setValue(tempObj, "击败次数", zeroString);
				JsonObjects.setValue(tempObj, "荒野游商", zeroString);
				JsonObjects.setValue(tempObj, "主线任务", zeroString);
				JsonObjects.setValue(tempObj, "活动任务", zeroString);
				JsonObjects.setValue(tempObj, "每日任务", zeroString);
				JsonObjects.setValue(tempObj, "暗黑深渊次数", zeroString);
				JsonObjects.setValue(tempObj, "龙族圣墟次数", zeroString);
				JsonObjects.setValue(tempObj, "天劫之战次数", zeroString);
				JsonObjects.setValue(guildObj, "任务领取表", new JSONArray());
				JsonObjects.setValue(guildObj, "任务", tempObj);
				JsonObjects.setValue(guildObj, "职位", BattleState.ONE_VALUE);
				JsonObjects.setValue(guildObj, "贡献", BattleState.ZERO_VALUE);
				JsonObjects.setValue(guildObj, "点券", BattleState.ZERO_VALUE);
				JsonObjects.setValue(root, "虫盟", guildObj);
			}
			JSONObject tempJson;
			/********************/
			if (!JsonObjects.has(root, "活动任务")) { // 新增数据
				tempJson = new JSONObject();
				JsonObjects.setValue(tempJson, "任务等级", BattleState.ONE_VALUE);
				JsonObjects.setValue(tempJson, "在线时长", zeroString);
				JsonObjects.setValue(root, "活动任务", tempJson);
			}
			/********************/
			if (!JsonObjects.has(root, "装备专精")) { // 新增数据
				tempJson = new JSONObject();
				JsonObjects.setValue(tempJson, "头冠", zeroString);
				JsonObjects.setValue(tempJson, "护甲", zeroString);
				JsonObjects.setValue(tempJson, "武器", zeroString);
				JsonObjects.setValue(tempJson, "戒指", zeroString);
				JsonObjects.setValue(tempJson, "项链", zeroString);
				JsonObjects.setValue(tempJson, "鞋子", zeroString);
				JsonObjects.setValue(root, "装备专精", tempJson);
			}
			//////////////////////////////////////////
			if (!JsonObjects.has(root, "宠物")) { // 新增数据
				JSONArray tempJsonArray = new JSONArray();
				// Starts the pet list with three template monsters built for indices 0, 1 and 2.
				JsonArrays.add(tempJsonArray, MonsterFactory.buildMonsterTemplate(0));
				JsonArrays.add(tempJsonArray, MonsterFactory.buildMonsterTemplate(1));
				JsonArrays.add(tempJsonArray, MonsterFactory.buildMonsterTemplate(2));
				JsonObjects.setValue(root, "宠物", tempJsonArray);
			}
			/********************/
			if (!JsonObjects.has(root, "参战宠物")) { // 新增数据
				// "-1" is stored as plain text, not encrypted.
				JsonObjects.setValue(root, "参战宠物", "-1");
			}
			/********************/
			if (!JsonObjects.has(root, "主线任务基数")) { // 新增数据
				JsonObjects.setValue(root, "主线任务基数", new JSONObject());
			}
			/********************/
			/********************/
			resultJson = JsonObjects.toJsonString(root, 0);
		} catch (Exception e) {
			// Covers decryption, parsing and casting failures; the status string is returned, and
			// the data stays in resultJson.
			return "读取失败";
		}
		return "读取成功";
	}

	/**
	 * 在后台线程中保存客户端存储数据，先覆盖存档，再覆盖备档
	 * 
	 * @return 始终返回 true<br>
	 *         存档路径为basePath+"data/"+userName+"/"+serverZone+"/db1.tsdb"<br>
	 */
	public static final boolean saveSaveDataAsync(String value) {
		// The save text is captured for the task, but db1Path and db1BackupPath are read only when
		// the task runs, so a loadSaveData call in between redirects the queued writes to the new
		// paths.
		final String saveData = value;

		// Both writes run on a single background thread in request order, so the method returns
		// before either file is written and the true result says nothing about whether saving worked.
		saveExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// 覆盖存档
				FileUtil.writeFile(db1Path, AesUtil.encrypt(saveData));
				try {
					// Pauses between the two writes; if the sleep is interrupted, the trace is
					// printed and the backup is still written.
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 覆盖备档
				FileUtil.writeFile(db1BackupPath, AesUtil.encrypt(saveData));
			}
		});

		return true;
	}

}
