/*
 * Runs the cultivation screen of a game. Button listeners read and change the shared save tree
 * `activity.saveData`, whose values are mostly strings encrypted with SecureStrings. Handlers that
 * change the tree then pass the whole serialized tree to `GameSaveManager.saveSaveDataAsync` and
 * re-render the affected panel. `bindMainMenu` has to run first: it wires the three lists and
 * every listener, then calls `refreshCultivation`. Static fields carry state between handlers:
 * `batchCount` for treasure batch upgrades, `currentPetIndex` for the selected pet, and two reset
 * counters. Cost helpers feed both the dialog text and the deductions, and the `formatRealm`
 * family turns a realm number (rank × 100 + tier) into coloured HTML.
 */
package com.sylevel.battle;

import android.graphics.Bitmap;

import com.tosen.drawable.CustomForegroundDrawable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ListAdapter;

import app.ui.widget.TimeUtil;
import app.ui.widget.ClickTextView;
import app.ui.widget.ClickImageView;
import app.ui.widget.BitmapUtil;
import app.ui.widget.ViewAnimator;
import app.ui.widget.BaseView;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.StorageUtil;
import app.ui.widget.AssetFileReader;
import app.ui.widget.ColorUtil;

import app.util.ObjectLists;
import app.util.StringLists;

import app.text.ObjectStrings;
import app.text.StringUtils;
import app.text.IntFormatter;
import app.text.FloatFormatter;

//------------------------------------------------------------------------------
// Cultivation  -  修仙系统
//------------------------------------------------------------------------------

public  class Cultivation
{
	//常量兼变量定义
	public static  int       batchCount=1;
	//境界名称表
	public static  String    realmNames[]=
			{ "炼气","筑基","结丹","元婴","化神","渡劫","炼虚","仙君",
					"仙尊","仙王","仙皇","仙帝","天尊","天帝","神尊","神帝",
					"天道圣祖","万界仙祖","三生道祖","虚空神祖" },
			//修炼属性名称
			talentNames[]={ "真元","灵魂","灵窍","神识","心脉","拳脚","根骨","气血" };
	/**
	 * `statNames` lists the six stats that `refreshCultivation` raises by 5 per realm gained and
	 * then displays. `daoLvStats` holds one bonus stat per companion. It has fourteen entries, in
	 * step with the fourteen `daoLvNames`. Its length bounds the loop in `showDaoLvPanel` that
	 * pads the level and affinity arrays.
	 */
	public static  String    statNames[]={ "生命","攻击","速度","防御","穿透","抗暴" }
	//道侣加成属性表
			,daoLvStats[]= { "生命","防御","攻击","穿透","抗暴","穿透","攻击","防御","生命","防御","攻击","生命","穿透","攻击" };
	//道侣名称表
	public static  ArrayList<Object> daoLvNames=ObjectLists.asList(
			new String[]{"叶紫云","肖疑儿","\u5b81\u73e7","青漪","桃夭夭","陌彩环","尘巧倩","凌银屏",
					"\u82ab\u7476","柳云曦","南宫碗儿","紫凌仙子","梅疑","陆雪琪" }
	)
			//法宝名称表
			,fabaoNames=ObjectLists.asList(
			new String[]{ "血煞剑","仙古卷轴","天逆珠","掌天瓶","封仙印","天机石罐","修罗锁链",
					"太乙帝剑","祖龙神塔","九幽魔鼎","墟神鼎","天命神符" }
	);
	//法宝加成属性表
	public static  String    fabaoStats[]={ "攻击","防御","生命","速度","穿透","抗暴","生命","攻击","防御","抗暴","防御","生命" }
	;


	/**
	 * `detailStats` gives the order of the pet attribute lines built in `showPetPanel`. Names
	 * containing "率", and "狂暴伤害", get a percent sign after the value.
	 */
	private static String detailStats[]={ "生命","防御","攻击","速度","穿透","抗暴","精力","命中率","闪避率","连击率",
			"暴击率","暴伤倍率","狂暴伤害","生命回复" }
	;

	/**
	 * `currentPetIndex` picks which of the three pets (0 to 2) the pet page shows and acts on;
	 * `showPetPanel` clamps it. `resetCount` counts presses of the pet reset button and wraps to 0
	 * once it passes 100000. `resetLimit` stores the count at the last confirmed reset, so each
	 * opening of the reset dialog allows one long-press reset. The starting value 2000000 is above
	 * anything `resetCount` can reach.
	 */
	private static int currentPetIndex=0,resetCount=0,resetLimit=2000000;

	/**
	 * `talentConfig` maps each of the eight talents to the two "加成属性" stats it raises.
	 * `upgradeAttribute`, `allocateCultivationPoints` and `spendPointsOn` read entries 0 and 1 as
	 * key1 and key2, so every talent name needs exactly this two-element array.
	 */
	private static JSONObject talentConfig=JsonObjects.parseObject(
			" {\n\"真元\":[\"生命\", \"攻击\"], \"灵魂\":[\"攻击\", \"防御\"], \"灵窍\":[\"速度\", \"防御\"], \"神识\":[\"穿透\", \"攻击\"], \n\"心脉\":[\"生命\", \"防御\"], \"拳脚\":[\"攻击\", \"速度\"], \"根骨\":[\"防御\", \"抗暴\"], \"气血\":[\"抗暴\", \"穿透\"]\n} "						);

	//--------------------------------------------------------------------------
	// bindMainMenu - 绑定主菜单
	//--------------------------------------------------------------------------

	public final void bindMainMenu(final BattleContext activity)
	{
		// The cultivation root view is attached to the menu holder and starts hidden, sized with
		// -1 in both directions.
		activity.ui.menuIconHolder.addView(activity.views.getRootView());
		activity.views.getRootView().setWidth(-1);
		activity.views.getRootView().setHeight(-1);
		activity.views.getRootView().setVisible(false);

		// The companion, treasure and title lists are set up the same way: a one-line label goes
		// to `setLayoutManager`, a size-15 button goes to `addItemDecoration`, the adapter is
		// attached, and 20 of bottom space is added.
		activity.daoLvLabel.setMaxLines(1);
		activity.daoLvButton.setTextSize(15);
		activity.views.companionList.setLayoutManager(activity.daoLvLabel);
		activity.views.companionList.setAdapter(activity.daoLvList);
		activity.views.companionList.addItemDecoration(activity.daoLvButton);
		activity.views.companionList.setBottomSpace(20);

		activity.fabaoLabel.setMaxLines(1);
		activity.fabaoButton.setTextSize(15);
		activity.views.treasureList.setLayoutManager(activity.fabaoLabel);
		activity.views.treasureList.setAdapter(activity.fabaoList);
		activity.views.treasureList.addItemDecoration(activity.fabaoButton);
		activity.views.treasureList.setBottomSpace(20);

		activity.titleLabel.setMaxLines(1);
		activity.titleButton.setTextSize(15);
		activity.views.titleList.setLayoutManager(activity.titleLabel);
		activity.views.titleList.setAdapter(activity.titleList);
		activity.views.titleList.addItemDecoration(activity.titleButton);
		activity.views.titleList.setBottomSpace(20);

		// This runs before the adapters get their items, so a pending realm breakthrough is
		// applied and saved as soon as the menu is bound.
		refreshCultivation(activity);

		// Position i in each list is the index the binders use for costs, stat tables and the
		// asset image. The item lists and their parallel arrays must therefore keep the same
		// order.
		activity.daoLvList.setItems(daoLvNames);
		activity.fabaoList.setItems(fabaoNames);
		activity.titleList.setItems(TitleTable.titleList);

		// Companions get `MapUnlockPanel` holders, and treasures and titles share `ComposePanel`.
		// The binders cast holders to these types, so creator and binder must change together.
		activity.daoLvList.setViewCreator(new ListAdapter.ViewCreator()
		{
			@Override
			public ItemHolder dispatch(int count)
			{
				return activity.createMapUnlockPanel();
			}
		});
		activity.fabaoList.setViewCreator(new ListAdapter.ViewCreator()
		{
			@Override
			public ItemHolder dispatch(int count)
			{
				return activity.createComposePanel();
			}
		});
		activity.titleList.setViewCreator(new ListAdapter.ViewCreator()
		{
			@Override
			public ItemHolder dispatch(int count)
			{
				return activity.createComposePanel();
			}
		});

		//结算修炼收益
		activity.views.settleButton.setClickEnabled(true);
		// Settling income measures elapsed time against the server's "time" field rather than the
		// device clock. A loading message covers the request, with a 6000 timeout.
		activity.views.settleButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				activity.loadingDialog.showMessage("正在连接服务器");
				activity.timeRequester.fetchText(ServerUrls.timeUrl,null,6000,CharsetUtil.utf8());
				activity.timeRequester.setResponseListener(new HttpRequester.ResponseListener()
				{
					@Override
					public void dispatch(String json,byte[] bytes,String msg)
					{
						// `str` holds the optional gold bonus-percent HTML and stays empty when
						// there is no tier bonus.
						String str="";
						activity.loadingDialog.dismiss();
						try
						{
							// The response body is decrypted before it is parsed. Any exception in
							// this block lands in the catch below, which only prints the trace.
							// The loading dialog has already been dismissed by then, so the user
							// just sees no popup.
							json=AesUtil.decrypt(json);
							JSONObject map=JsonObjects.parseObject(json);
							final long ltime=JsonObjects.getLong(map,"time",0);
							final JSONObject d=activity.saveData;
							final JSONObject cult=(JSONObject)JsonObjects.get(d,"修炼");
							// Elapsed seconds are server time minus the stored "修炼时间", capped at
							// 86400 (24 hours). For example, stored 1000 and server 4600 give 3600
							// seconds, shown as 1.00 hours.
							BigDecimal time=DecimalMath.subtract(DecimalMath.fromLong(ltime),
									SecureStrings.decryptDecimal(JsonObjects.getString(cult,"修炼时间"),""));
							BigDecimal secMax=new BigDecimal("86400");
							if(DecimalMath.greaterThan(time,secMax)) time=secMax;
							BigDecimal hours=DecimalMath.divide(time,DecimalMath.parse("3600"));
							// The per-second rate is the "心法" level plus 5, via `heartMethodRate`.
							// At level 10 that is 15 per second.
							BigInteger cultivate=heartMethodRate(SecureStrings.decryptBigInteger(JsonObjects.getString(cult,"心法"),""));

							// Gain is elapsed seconds times the rate. For example, 3600 seconds at
							// rate 15 gives 54000 修为.
							BigInteger baseTime=BigIntegerMath.parse(DecimalMath.toText(time));
							BigInteger addCount=BigIntegerMath.multiply(baseTime,cultivate);

							// When `LevelConfig.getTier()` is above 0, gain grows by (gain / 100)
							// × `levelBigThresholds[tier]`, with the integer division done first.
							// For example, 54000 with a threshold of 20 becomes 54000 + 540 × 20 =
							// 64800.
							int i=LevelConfig.getTier();
							BigInteger bonus[]=LevelConfig.levelBigThresholds;
							if(i > 0) {
								str="<font color='#ffbb00'><b>+"+BigIntegerMath.toText(bonus[i])+"%</b></font>";
								addCount=BigIntegerMath.add(addCount,
										BigIntegerMath.multiply(BigIntegerMath.divide(addCount,
												AttributeCalculator.HUNDRED),bonus[i]));
							}
							// `gain`, `ltime`, `d` and `cult` are captured for the confirm
							// listener. The amount claimed is the one computed when the response
							// arrived, not recomputed on click.
							final BigInteger gain=addCount;
							activity.avatarDialog.contentText.setText2("结算收益");
							activity.avatarDialog.emptyText.setGravity2(3);
							activity.avatarDialog.emptyText.setHtmlText("修炼时长："+
									CurrencyFormatter.colorText(DecimalMath.toText(DecimalMath.setScale(hours,2)),3)
									+"小时<small>(最高24小时)</small><br>获得修为："+
									CurrencyFormatter.colorText(ChineseNumber.formatBigInteger(gain),3)
									+str+"<br>基础收益："+CurrencyFormatter.colorText(ChineseNumber.formatBigInteger(cultivate),2)
									+"/秒<br><br>修炼支持离线(最高"+CurrencyFormatter.colorText("24小时",1)+")，每"+
									CurrencyFormatter.colorText("5分钟",1)+"(0.10小时)可结算领取一次修为，是否开始结算领取？");
							// The shared avatar dialog is reused: cancel is relabelled "取消" and
							// confirm "领取". Both listeners are replaced below, so earlier handlers
							// from other dialogs no longer fire.
							activity.avatarDialog.cancelButton.setText2("取消");
							activity.avatarDialog.confirmButton.setText2("领取");
							activity.avatarPopup.show();
							// The income line on the main page is refreshed with the server-based
							// hours too, not only the popup.
							activity.views.incomeText.setHtmlText("修炼时长："+
									DecimalMath.toText(DecimalMath.setScale(hours,2))+" 小时 ("+
									ChineseNumber.formatBigInteger(cultivate)+"/秒)");
							//left
							activity.avatarDialog.cancelButton.setClickEnabled(true);
							activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener()
							{
								@Override
								public void dispatch()
								{
									activity.avatarPopup.dismissPopup();
								}
							});
							//right
							activity.avatarDialog.confirmButton.setClickEnabled(true);
							// The confirm handler checks `settleTime` against 300 seconds when
							// clicked. Below that it only shows a toast and leaves the popup open.
							final BigDecimal settleTime=time;
							activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener()
							{
								@Override
								public void dispatch()
								{
									if(DecimalMath.lessThan(settleTime,DecimalMath.parse("300")))
									{
										activity.toast.show("满5分钟(0.10小时)方可结算","",0,0);
										return;
									}
									// Claiming adds 1 to the daily-task counter, sets "修炼时间" to
									// the server time, adds the gain to "修为" and saves. Resetting
									// the start time this way drops any time beyond the 24-hour
									// cap. The refresh that follows may trigger a realm
									// breakthrough.
									activity.avatarPopup.dismissPopup();
									JSONObject tasks = (JSONObject)JsonObjects.get(d, "每日任务");
									JsonObjects.setValue(tasks, "修炼收益次数",
											activity.addInt(JsonObjects.getString(tasks, "修炼收益次数"), 1));  //领取次数+1
									JsonObjects.setValue(cult,"修炼时间",SecureStrings.encryptLong(ltime,""));
									JsonObjects.setValue(cult,"修为",activity.addBigTo(JsonObjects.getString(cult,"修为"),gain));
									GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(d,0));
									activity.toast.show("获得 "+CurrencyFormatter.highlightCyan(ChineseNumber.formatBigInteger(gain),"修为"),"",0,0);
									refreshCultivation(activity);
								}
							});
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		});

		// 心法
		activity.views.upgradeTechniqueButton.setClickEnabled(true);
		activity.views.upgradeTechniqueButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				// The technique dialog shows costs for 1 and 10 levels from `calcCultivateCost` at
				// the current "心法" level. For example, from level 0, one level costs 500 and ten
				// cost 9320 龙髓晶.
				final JSONObject cultivate=(JSONObject)JsonObjects.get(activity.saveData,"修炼");
				activity.avatarDialog.contentText.setText2("升级心法");
				activity.avatarDialog.emptyText.setHtmlText("升1级消耗:"+
						CurrencyFormatter.colorText("龙髓晶*"+ChineseNumber.formatBigInteger
								(calcCultivateCost(SecureStrings.decryptBigInteger(JsonObjects
										.getString(cultivate,"心法"),""),1)),4)+"<br>升10级消耗:"+
						CurrencyFormatter.colorText("龙髓晶*"+
								ChineseNumber.formatBigInteger(calcCultivateCost(
										SecureStrings.decryptBigInteger(JsonObjects.getString(
												cultivate,"心法"),""),10)),4)+"<br>当前拥有:"+
						CurrencyFormatter.getColoredItemName("龙髓晶","*"+
								ChineseNumber.formatBigInteger((AttributeRefiner.getItemCount(activity,"龙髓晶"))))+"<br>是否升级心法？");
				// Here cancel is "升10级" and confirm is "升1级". Neither closes the dialog without
				// acting; the dialog is dismissed only after a successful stock check.
				activity.avatarDialog.cancelButton.setText2("升10级");
				activity.avatarDialog.confirmButton.setText2("升1级");
				activity.avatarPopup.show();
				activity.avatarDialog.cancelButton.setClickEnabled(true);
				//升10级
				activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener()
				{
					@Override
					public void dispatch()
					{
						// The cost is recomputed from the save at click time, and the item stock
						// is compared first. `consumeItem` does the actual deduction, and when it
						// returns false the level stays unchanged and "升级失败" is shown.
						BigInteger cost10,data=AttributeRefiner.getItemCount(activity,"龙髓晶");
						cost10 = calcCultivateCost(SecureStrings.decryptBigInteger(
								JsonObjects.getString(cultivate,"心法"),""),10);
						if (BigIntegerMath.lessThan(data,cost10)) {
							activity.toast.show(
									CurrencyFormatter.getColoredItemName("龙髓晶","")+"不足","",0,0);
							return;
						}
						activity.avatarPopup.dismissPopup();
						if (AttributeRefiner.consumeItem(activity,"龙髓晶",cost10))
						{
							final JSONObject d=activity.saveData,c=(JSONObject)
									JsonObjects.get(d,"修炼");
							// `addInt` adds 10 to the stored level, and the toast decodes the new
							// value back from the save.
							JsonObjects.setValue(c,"心法",
									activity.addInt(JsonObjects.getString(c,"心法"),10));
							activity.toast.show("心法已提升至"+
									SecureStrings.decryptAndDecode(JsonObjects.getString(
											c,"心法"),"")+"级","",0,0);
							GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(d,0));
							refreshCultivation(activity);
						}
						else activity.toast.show("升级失败","",0,0);
					}
				});
				//升1级
				activity.avatarDialog.confirmButton.setClickEnabled(true);
				activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener()
				{
					@Override
					public void dispatch()
					{
						// Same flow as the ten-level branch, with a count of 1. The cost is 12x² +
						// 20x + 500 for current level x, so level 5 costs 300 + 100 + 500 = 900.
						BigInteger cost1,data=AttributeRefiner.getItemCount(activity,"龙髓晶");
						cost1 = calcCultivateCost(SecureStrings.decryptBigInteger(
								JsonObjects.getString(cultivate,"心法"),""),1);
						if(BigIntegerMath.lessThan(data,cost1))
						{
							activity.toast.show(
									CurrencyFormatter.getColoredItemName("龙髓晶","")+"不足","",0,0);
							return;
						}
						activity.avatarPopup.dismissPopup();
						if(AttributeRefiner.consumeItem(activity,"龙髓晶",cost1))
						{
							final JSONObject d = activity.saveData,c;
							c = (JSONObject)JsonObjects.get(d, "修炼");
							JsonObjects.setValue(c,"心法",
									activity.addInt(JsonObjects.getString(c,"心法"),1));
							activity.toast.show("心法已提升至"+
									SecureStrings.decryptAndDecode(
											JsonObjects.getString(c,"心法"),"")+"级","",0,0);
							GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(d,0));
							refreshCultivation(activity);  //刷新
						}
						else activity.toast.show("升级失败","",0,0);
					}
				});
			}
		});

		// 真元
		activity.views.trueEssenceButton.setClickEnabled(true);
		activity.views.trueEssenceButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				// Each of the eight talent buttons opens `upgradeAttribute` with its talent name.
				// The name must be a key of both `talentConfig` and "修炼属性".
				upgradeAttribute(activity,"真元");
			}
		});

		// 灵魂
		activity.views.soulButton.setClickEnabled(true);
		activity.views.soulButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				upgradeAttribute(activity,"灵魂");
			}
		});
		// 灵窍
		activity.views.spiritAcupointButton.setClickEnabled(true);
		activity.views.spiritAcupointButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				upgradeAttribute(activity,"灵窍");
			}
		});
		// 神识
		activity.views.divineSenseButton.setClickEnabled(true);
		activity.views.divineSenseButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				upgradeAttribute(activity,"神识");
			}
		});
		// 心脉
		activity.views.heartMeridianButton.setClickEnabled(true);
		activity.views.heartMeridianButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				upgradeAttribute(activity,"心脉");
			}
		});
		// 拳脚
		activity.views.fistFootButton.setClickEnabled(true);
		activity.views.fistFootButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				upgradeAttribute(activity,"拳脚");
			}
		});
		// 根骨
		activity.views.boneButton.setClickEnabled(true);
		activity.views.boneButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				upgradeAttribute(activity,"根骨");
			}
		});
		// 气血
		activity.views.qiBloodButton.setClickEnabled(true);
		activity.views.qiBloodButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				upgradeAttribute(activity,"气血");
			}
		});
		// 全升
		activity.views.oneKeyUpgradeButton.setClickEnabled(true);
		activity.views.oneKeyUpgradeButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				// Spreads every available cultivation point round-robin over all eight talents.
				allocateCultivationPoints(activity);
			}
		});
		// 修炼点全部投入神识
		activity.views.smartUpgradeButton.setClickEnabled(true);
		activity.views.smartUpgradeButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				// Puts every available cultivation point into "神识".
				spendPointsOn(activity,"神识");
			}
		});
		// 翅膀
		activity.views.wingsButton.setClickEnabled(true);
		activity.views.wingsButton.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				// `jingjie` is the decoded realm number (rank × 100 + tier) and `weight` is the
				// wing level. Both are read once, when the wings button is pressed, and the nested
				// listeners reuse them.
				final JSONObject d = activity.saveData,w=(JSONObject)JsonObjects.get(d,"修炼");
				final JSONObject wing = (JSONObject)JsonObjects.get(w,"羽翼");
				final int jingjie=SecureStrings.decryptInt(JsonObjects.getString(w,"境界"),"");
				final int weight=SecureStrings.decryptInt(JsonObjects.getString(wing,"等级"),"");

				// Wings need realm rank 3 (元婴) or higher, that is a realm number of at least 300.
				if(jingjie/100<3)
				{
					activity.toast.show("境界达到 "+Cultivation
							.realmNames[3]+" 激活羽翼","",0,0);
					return;
				}

				// At level 0 or below, the dialog offers activation. Activating sets the level to
				// 1 at no cost, saves, plays the glow animation and broadcasts a system message.
				if(weight<=0)
				{
					//羽翼未激活
					activity.avatarDialog.contentText.setText2("激活羽翼");
					activity.avatarDialog.emptyText.setHtmlText(
							"开启羽翼可获得翅膀外观以及百分比攻击属性加成，每级提升" +
									"0.2%总攻击、1%修炼属性！");
					activity.avatarDialog.cancelButton.setText2("取消");
					activity.avatarDialog.confirmButton.setText2("激活");
					activity.avatarPopup.show();
					//left
					activity.avatarDialog.cancelButton.setClickEnabled(true);
					activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener()
					{
						@Override
						public void dispatch()
						{
							activity.avatarPopup.dismissPopup();
						}
					});
					//right
					activity.avatarDialog.confirmButton.setClickEnabled(true);
					activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener()
					{
						@Override
						public void dispatch()
						{
							JsonObjects.setValue(wing, "等级",
									SecureStrings.encryptString("1", ""));
							GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(d,0));
							refreshCultivation(activity);
							activity.toast.show("羽翼开启成功","",0,0);
							activity.avatarPopup.dismissPopup();
							activity.views.meridianGlow.startAnimation(
									activity.scaleBounce);
							activity.marketChatPanel.sendSystemMessage(activity,
									"恭喜<font color='#5898ED'>" + JsonObjects.getString(
											d, "名称") + "</font>境界突破至<font color='#ffbb00'>元婴</font>，蜕凡结婴，获得<font color='#00ffdd'>元婴之翼</font>。");
						}
					});
				}
				else
				{
					// The next level costs `calcSpiritCost(weight, 1)` = 18w² + 80w + 3000 silver,
					// for example 3098 at level 1. The shown bonuses are weight/5 + 5 percent
					// total attack and weight + 5 percent cultivation stats. The remaining
					// upgrades are `jingjie - weight`, because the wing level may not exceed the
					// realm number.
					final BigInteger cost = calcSpiritCost(
							BigIntegerMath.fromInt(weight), 1);
					activity.amountDialog.infoLabel.setText2("升级羽翼");
					activity.amountDialog.errorLabel.setHtmlText("羽翼等级："
							+ CurrencyFormatter.highlightOrange(IntFormatter.format(weight), "级")
							+ "<br>羽翼加成：" + CurrencyFormatter.highlightOrange("人物总攻击+" + IntFormatter.format(weight / 5 + 5), "%")
							+ "、" + CurrencyFormatter.highlightOrange("修炼属性+" + IntFormatter.format(weight + 5), "%")
							+ "<br>可升级：" + IntFormatter.format(jingjie - weight) + "次"
							+ "<br>升1级消耗：" + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(cost), "银币")
							+ "<br><br>开启羽翼可获得翅膀外观以及百分比人物攻击加成，每级提升0.2%总攻击、1%修炼属性"
							+ "<br>是否升级羽翼？");
					activity.amountDialog.hintLabel.setText2("输入升级次数：");
					activity.amountDialog.cancelButton.setText2("取消");
					activity.amountDialog.confirmButton.setText2("确定");
					activity.amountPopup.show();
					activity.amountDialog.countInput.setTextChangeListenerEnabled(true);
					// As the count changes, the text is re-rendered with the cost of that many
					// levels. An empty or non-positive count leaves the previous text in place.
					activity.amountDialog.countInput.setTextChangeListener(new TextWidget.TextChangeListener()
					{
						@Override
						public void dispatch()
						{
							String str = activity.amountDialog.countInput.getText2();
							int temp = 0;
							if (StringUtils.isNotEqual(str, "")) {
								temp = StringUtils.parseIntRadix(str, 10);
							}
							final int tempUp = temp;
							if (tempUp > 0) {
								activity.amountDialog.errorLabel.setHtmlText("羽翼等级："
										+ CurrencyFormatter.highlightOrange(IntFormatter.format(weight), "级")
										+ "<br>羽翼加成：" + CurrencyFormatter.highlightOrange("人物总攻击+" + IntFormatter.format(weight / 5 + 5), "%") + "、"
										+ CurrencyFormatter.highlightOrange("修炼属性+" + IntFormatter.format(weight + 5), "%")
										+ "<br>可升级：" + IntFormatter.format(jingjie - weight) + "次"
										+ "<br>升1级消耗：" + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(cost), "银币")
										+ "<br>升" + IntFormatter.format(tempUp) + "级消耗：" + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(calcSpiritCost(BigIntegerMath.fromInt(weight), tempUp)), "银币")
										+ "<br><br>开启羽翼可获得翅膀外观以及百分比人物攻击加成，每级提升0.2%总攻击、1%修炼属性"
										+ "<br>是否升级羽翼？");
							}
						}
					});
					// The count field starts at "1". The confirm handler re-reads and re-validates
					// it, so the preview text is only informative.
					activity.amountDialog.countInput.setText2("1");
					activity.amountDialog.confirmButton.setClickEnabled(true);
					activity.amountDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener()
					{
						@Override
						public void dispatch()
						{
							String str = activity.amountDialog.countInput.getText2();
							int step = 0;
							if (StringUtils.isNotEqual(str, "")) {
								step = StringUtils.parseIntRadix(str, 10);
							}
							if (step < 1) {
								activity.toast.show("数量不得低于1","",0,0);
								return;
							}
							// The step must be at least 1, and `weight + step` must stay within
							// `jingjie`. Cost for step levels is summed level by level: from level
							// 1, two steps cost 3098 + 3232 = 6330 silver, checked against "银币".
							if (weight + step > jingjie) {
								activity.toast.show("羽翼等级不能高于境界","",0,0);
								return;
							}
							final BigInteger cost = calcSpiritCost(
									BigIntegerMath.fromInt(weight), step);
							BigInteger xianjin = SecureStrings.decryptBigInteger(
									JsonObjects.getString(d, "银币"), "");
							if (BigIntegerMath.greaterThan(cost, xianjin)) {
								activity.toast.show("银币不足","",0,0);
								return;
							}
							// The wing level and silver are written together before one save.
							// `refreshPlayerInfo` runs too, so the attack bonus shows on the
							// player.
							JsonObjects.setValue(wing, "等级",
									SecureStrings.encryptInt(weight + step, ""));
							JsonObjects.setValue(d, "银币",
									activity.subtractBigFrom(JsonObjects.getString(d, "银币"), cost));
							GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(d, 0));
							refreshCultivation(activity);
							activity.refreshPlayerInfo();
							activity.toast.show("羽翼升级成功(等级+" + IntFormatter.format(step) + ")","",0,0);
							activity.amountPopup.dismissPopup();
						}
					});
				}
			}
		});

		////////////////////////////////////////

		activity.views.realBodyTab.setClickEnabled(true);
		// The five tabs are exclusive pages. Each tab returns early if its page is already
		// visible, hides the other four, sets the header text and renders its page.
		activity.views.realBodyTab.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				if(activity.views.bodyScroll.isVisible()) return;
				activity.views.bodyScroll.setVisible(true);
				activity.views.treasurePage.setVisible(false);
				activity.views.companionPage.setVisible(false);
				activity.views.titlePage.setVisible(false);
				activity.views.petPage.setVisible(false);
				activity.views.realmTitle.setText2("修炼境界");
				refreshCultivation(activity);
				// The figure fades in on every switch to this tab. The glow bounces only when
				// `refreshCultivation` left it visible, that is, when the wings are active.
				activity.views.meridianFigure.startAnimation(activity.fadeIn);
				if(activity.views.meridianGlow.isVisible())
					activity.views.meridianGlow.startAnimation(activity.scaleBounce);
			}
		});

		activity.views.treasureTab.setClickEnabled(true);
		activity.views.treasureTab.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				if(activity.views.treasurePage.isVisible()) return;
				activity.views.bodyScroll.setVisible(false);
				activity.views.treasurePage.setVisible(true);
				activity.views.companionPage.setVisible(false);
				activity.views.titlePage.setVisible(false);
				activity.views.petPage.setVisible(false);
				activity.views.realmTitle.setText2("法宝道器");
				// Treasure costs depend on `batchCount`, so the panel is rebuilt each time the tab
				// opens.
				showFabaoPanel(activity);
			}
		});

		activity.views.companionTab.setClickEnabled(true);
		activity.views.companionTab.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				if(activity.views.companionPage.isVisible()) return;
				activity.views.bodyScroll.setVisible(false);
				activity.views.treasurePage.setVisible(false);
				activity.views.companionPage.setVisible(true);
				activity.views.titlePage.setVisible(false);
				activity.views.petPage.setVisible(false);
				activity.views.realmTitle.setText2("游仙道侣");
				showDaoLvPanel(activity);
			}
		});

		activity.views.titleTab.setClickEnabled(true);
		activity.views.titleTab.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				if(activity.views.titlePage.isVisible()) return;
				activity.views.bodyScroll.setVisible(false);
				activity.views.treasurePage.setVisible(false);
				activity.views.companionPage.setVisible(false);
				activity.views.titlePage.setVisible(true);
				activity.views.petPage.setVisible(false);
				activity.views.realmTitle.setText2("仙道称号");
				showEquipPanel(activity);
			}
		});

		activity.views.petTab.setClickEnabled(true);
		activity.views.petTab.setDispatchListener(new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				// The pet tab needs player level 300. The check runs before the visibility
				// early-return, so a low-level player gets the toast even on a second tap.
				int level=SecureStrings.decryptInt(JsonObjects.getString(activity.saveData,"等级"),"");
				if(level<300) {
					activity.toast.show("等级达到300级解锁","",0,0);
					return;
				}
				if(activity.views.petPage.isVisible()) return;
				activity.views.bodyScroll.setVisible(false);
				activity.views.treasurePage.setVisible(false);
				activity.views.companionPage.setVisible(false);
				activity.views.titlePage.setVisible(false);
				activity.views.petPage.setVisible(true);
				activity.views.realmTitle.setText2("宠物");
				showPetPanel(activity);
			}
		});

		//法宝每次升级的批量次数
		activity.views.multiplier1Button.setClickEnabled(true);
		activity.views.multiplier1Button.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				// `batchCount` is static and shared by every treasure row. Re-rendering highlights
				// the chosen button and recomputes each row's batch cost.
				batchCount = 1;
				showFabaoPanel(activity);
			}
		});
		activity.views.multiplier10Button.setClickEnabled(true);
		activity.views.multiplier10Button.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				batchCount = 10;
				showFabaoPanel(activity);
			}
		});
		activity.views.multiplier100Button.setClickEnabled(true);
		activity.views.multiplier100Button.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				batchCount = 100;
				showFabaoPanel(activity);
			}
		});

		activity.views.petIconSmall.setClickEnabled(true);
		activity.views.petIconSmall.setDispatchListener(new ClickImageView.DispatchListener() {
			@Override
			public void dispatch() {
				// The first pet needs no level check. The second and third need player level 500
				// and 1000, and the upgrade, reset and battle handlers repeat these gates against
				// `currentPetIndex`.
				currentPetIndex = 0;
				showPetPanel(activity);
			}
		});
		activity.views.petIconSmall2.setClickEnabled(true);
		activity.views.petIconSmall2.setDispatchListener(new ClickImageView.DispatchListener() {
			@Override
			public void dispatch() {
				int level=SecureStrings.decryptInt(JsonObjects.getString(activity.saveData,"等级"),"");
				if(level<500) {
					activity.toast.show("等级达到500级解锁","",0,0);
					return;
				}
				currentPetIndex = 1;
				showPetPanel(activity);
			}
		});
		activity.views.petIconSmall3.setClickEnabled(true);
		activity.views.petIconSmall3.setDispatchListener(new ClickImageView.DispatchListener() {
			@Override
			public void dispatch() {
				int level=SecureStrings.decryptInt(JsonObjects.getString(activity.saveData,"等级"),"");
				if(level<1000) {
					activity.toast.show("等级达到1000级解锁","",0,0);
					return;
				}
				currentPetIndex = 2;
				showPetPanel(activity);
			}
		});

		activity.views.petUpgradeButton.setClickEnabled(true);
		activity.views.petUpgradeButton.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				final JSONObject data = activity.saveData;
				final JSONArray pets = JsonObjects.getArray(data, "宠物");
				int playerLevel = SecureStrings.decryptInt(JsonObjects.getString(data, "等级"), "");

				// The unlock gates are checked again here, so an upgrade is refused for a locked
				// pet whatever index is selected.
				if (currentPetIndex == 1 && playerLevel < 500) {
					activity.toast.show("等级未达到解锁等级","",0,0);
					return;
				}
				if (currentPetIndex == 2 && playerLevel < 1000) {
					activity.toast.show("等级未达到解锁等级","",0,0);
					return;
				}
				BigInteger books = AttributeRefiner.getItemCount(activity,"宠物经验丹");
				JSONObject pet = JsonArrays.getObject(pets, currentPetIndex);
				int quality = SecureStrings.decryptInt(JsonObjects.getString(pet, "品质"), ""); //品质

				int petLevel = SecureStrings.decryptInt(JsonObjects.getString(pet, "等级"), "");  //原始等级
				// Experience pills needed for the next level are 20L² + 100, where L is the
				// current pet level. For example, level 5 needs 600.
				BigInteger exp = BigIntegerMath.add(
						BigIntegerMath.multiply(BigIntegerMath.raise(
								BigIntegerMath.parse(IntFormatter.format(petLevel)),2),
								BigIntegerMath.parse("20")),BigIntegerMath.parse("100"));

				if(BigIntegerMath.lessThan(books,exp)) {
					activity.toast.show(CurrencyFormatter.getColoredItemName("宠物经验丹","")+"不足","",0,0);
					return;
				}

				// The level goes up by 1 through `addStr`. Stat gains use the level before the
				// upgrade plus quality. For level 10 and quality 2: 生命 +234, 攻击 +64, 防御 +42, 速度
				// +26, 精力 +15, plus flat 22 体力, 22 当前体力 and 30 生命回复.
				JsonObjects.setValue(pet,"等级",
						activity.addStr(JsonObjects.getString(pet,"等级"),"1"));  //等级+1
				JSONObject trAttr=JsonObjects.getObject(pet,"战斗属性");
				JsonObjects.setValue(trAttr,"生命",
						activity.addInt( JsonObjects.getString(trAttr, "生命"),
								204+(petLevel+quality*10)));  //血量增加
				JsonObjects.setValue(trAttr,"攻击",
						activity.addInt( JsonObjects.getString(trAttr, "攻击"),
								52+(petLevel/4+quality*5)));  //攻击增加
				JsonObjects.setValue(trAttr,"防御",
						activity.addInt(JsonObjects.getString(trAttr,"防御"),
								35+(petLevel/6+quality*3)));
				JsonObjects.setValue(trAttr,"速度",
						activity.addInt(JsonObjects.getString(trAttr,"速度"),
								22+(petLevel/6+quality*2)));
				JsonObjects.setValue(trAttr,"精力",
						activity.addInt(JsonObjects.getString(trAttr,"精力"),
								12+(petLevel/6+quality)));
				JsonObjects.setValue(trAttr,"体力",
						activity.addInt(JsonObjects.getString(trAttr,"体力"),
								22));
				JsonObjects.setValue(trAttr,"当前体力",
						activity.addInt(JsonObjects.getString(trAttr,"当前体力"),
								22));
				JsonObjects.setValue(trAttr,"生命回复",activity
						.addInt(JsonObjects.getString(trAttr,"生命回复"),30));
				// Current HP is reset to the new maximum after the stat gains.
				JsonObjects.setValue(trAttr,"当前生命",JsonObjects.getString(trAttr,"生命"));
				JsonArrays.set(pets, currentPetIndex, pet);
				// The pills are deducted after the pet tree has been edited and before the save,
				// so both changes are written in one save.
				AttributeRefiner.consumeItem(activity,"宠物经验丹",exp);
				GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
				showPetPanel(activity);
				activity.toast.show("升级成功","",0,0);
				activity.refreshPlayerInfo();
			}
		});

		activity.views.petOneKeyButton.setClickEnabled(true);
		activity.views.petOneKeyButton.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				final JSONObject data = activity.saveData;
				final JSONArray pets = JsonObjects.getArray(data, "宠物");
				int playerLevel = SecureStrings.decryptInt(JsonObjects.getString(data, "等级"), "");

				if (currentPetIndex == 1 && playerLevel < 500) {
					activity.toast.show("等级未达到解锁等级","",0,0);
					return;
				}
				if (currentPetIndex == 2 && playerLevel < 1000) {
					activity.toast.show("等级未达到解锁等级","",0,0);
					return;
				}
				BigInteger books = AttributeRefiner.getItemCount(activity,"宠物经验丹");
				JSONObject pet = JsonArrays.getObject(pets, currentPetIndex);
				int quality = SecureStrings.decryptInt(JsonObjects.getString(pet, "品质"), ""); //品质
				int petLevel = SecureStrings.decryptInt(JsonObjects.getString(pet, "等级"), "");  //原始等级
				BigInteger exp = BigIntegerMath.add(
						BigIntegerMath.multiply(BigIntegerMath.raise(
								BigIntegerMath.parse(IntFormatter.format(petLevel)),2),
								BigIntegerMath.parse("20")),BigIntegerMath.parse("100"));

				if(BigIntegerMath.lessThan(books,exp)) {
					activity.toast.show(CurrencyFormatter.getColoredItemName("宠物经验丹","")+"不足","",0,0);
					return;
				}

				// Batch levelling repeats the single-level step while the remaining pills cover
				// the next cost. The check above guarantees at least one level is gained.
				JSONObject trAttr=JsonObjects.getObject(pet,"战斗属性");
				BigInteger remain = books;

				while(true) {
					BigInteger exp2 = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.raise(
							BigIntegerMath.parse(IntFormatter.format(petLevel)),2),
							BigIntegerMath.parse("20")),BigIntegerMath.parse("100"));

					// The loop exits here on the first unaffordable level. It writes the final
					// level, refills HP, and consumes books minus remain in one call. For example,
					// 1000 pills from level 1 pay 120 + 180 + 280 + 420 = 1000, ending at level 5
					// with none left.
					if(BigIntegerMath.lessThan(remain, exp2)) {
						JsonObjects.setValue(trAttr,"当前生命",
								JsonObjects.getString(trAttr,"生命"));
						JsonObjects.setValue(pet, "等级", SecureStrings.encryptInt(petLevel,""));
						JsonArrays.set(pets, currentPetIndex, pet);
						AttributeRefiner.consumeItem(activity, "宠物经验丹", BigIntegerMath.subtract(books, remain));
						GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
						showPetPanel(activity);
						activity.toast.show("等级已提升至" + IntFormatter.format(petLevel) + "级","",0,0);
						activity.refreshPlayerInfo();
						return;
					}

					JsonObjects.setValue(trAttr,"生命",
							activity.addInt( JsonObjects.getString(trAttr, "生命"),
									204+(petLevel+quality*10)));  //血量增加
					JsonObjects.setValue(trAttr,"攻击",
							activity.addInt( JsonObjects.getString(trAttr, "攻击"),
									52+(petLevel/4+quality*5)));  //攻击增加
					JsonObjects.setValue(trAttr,"防御",
							activity.addInt(JsonObjects.getString(trAttr,"防御"),
									35+(petLevel/6+quality*3)));
					JsonObjects.setValue(trAttr,"速度",
							activity.addInt(JsonObjects.getString(trAttr,"速度"),
									22+(petLevel/6+quality*2)));
					JsonObjects.setValue(trAttr,"精力",
							activity.addInt(JsonObjects.getString(trAttr,"精力"),
									12+(petLevel/6+quality)));
					JsonObjects.setValue(trAttr,"体力",
							activity.addInt(JsonObjects.getString(trAttr,"体力"),
									22));
					JsonObjects.setValue(trAttr,"当前体力",
							activity.addInt(JsonObjects.getString(trAttr,"当前体力"),
									22));
					JsonObjects.setValue(trAttr,"生命回复",
							activity.addInt(JsonObjects.getString(trAttr,"生命回复"),30));
					// The level and the remaining pills advance only after the stat gains, so each
					// gain uses the level being left, as in the single upgrade.
					petLevel++;
					remain = BigIntegerMath.subtract(remain, exp2);
				}
			}
		});

		activity.views.resetButton.setClickEnabled(true);
		activity.views.resetButton.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {

				// The press counter wraps so it stays well below the starting `resetLimit`.
				if (resetCount > 100000) {
					resetCount = 0;
				}
				resetCount++;

				final JSONObject data = activity.saveData;
				final JSONArray pets = JsonObjects.getArray(data, "宠物");
				int playerLevel = SecureStrings.decryptInt(JsonObjects.getString(data, "等级"), "");

				if (currentPetIndex == 1 && playerLevel < 500) {
					activity.toast.show("等级未达到解锁等级","",0,0);
					return;
				}
				if (currentPetIndex == 2 && playerLevel < 1000) {
					activity.toast.show("等级未达到解锁等级","",0,0);
					return;
				}

				JSONObject pet = JsonArrays.getObject(pets, currentPetIndex);
				int level = SecureStrings.decryptInt(JsonObjects.getString(pet, "等级"), "");

				// A level-1 pet has spent nothing, so there is nothing to refund.
				if (level < 2) {
					activity.toast.show("宠物未升级，无需重置","",0,0);
					return;
				}
				// The refund sums the cost 20i² + 100 for each level i from 1 up to the current
				// level − 1, the same pills paid to reach it. For example, level 4 refunds 120 +
				// 180 + 280 = 580.
				BigInteger totalExp = new BigInteger("0");
				for (int i = 1; i < level; i++) {
					BigInteger levelExp = BigIntegerMath.add(
							BigIntegerMath.multiply(BigIntegerMath.raise(
									BigIntegerMath.parse(IntFormatter.format(i)), 2),
									BigIntegerMath.parse("20")),BigIntegerMath.parse("100"));
					totalExp = BigIntegerMath.add(totalExp, levelExp);
				}
				activity.avatarDialog.contentText.setText2("宠物重置");
				activity.avatarDialog.emptyText.setHtmlText("重置宠物等级返还全部宠物经验丹：<br>" +
						CurrencyFormatter.getColoredItemName("宠物经验丹", "*" + ChineseNumber.formatBigInteger(totalExp)) +
						"<br>是否重置宠物等级？");
				activity.avatarDialog.cancelButton.setText2("取消");
				activity.avatarDialog.confirmButton.setText2("重置");
				activity.avatarPopup.show();
				activity.avatarDialog.cancelButton.setClickEnabled(true);
				activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						activity.avatarPopup.dismissPopup();
					}
				});
				activity.avatarDialog.confirmButton.setClickEnabled(true);
				activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						activity.toast.show("长按重置","",0,0);
					}
				});
				// A short click on confirm only shows a hint. The reset itself runs on long press.
				activity.avatarDialog.confirmButton.setLongClickable(true);
				final BigInteger refund = totalExp;
				activity.avatarDialog.confirmButton.setLongClickListener(new BaseView.LongClickListener() {
					@Override
					public void dispatch() {

						// The press count is compared with the count stored at the last reset. A
						// second long press in the same dialog matches it and is refused until the
						// reset button is pressed again.
						if (resetCount == resetLimit) {
							activity.avatarPopup.dismissPopup();
							activity.toast.show("请勿重复操作","",0,0);
							return;
						}
						resetLimit = resetCount;

						// The pet is replaced by a fresh template from `MonsterFactory` for that
						// slot. The refund is added back as "宠物经验丹" before saving.
						JsonArrays.set(pets, currentPetIndex,
								MonsterFactory.buildMonsterTemplate(currentPetIndex));
						AttributeRefiner.addItem(activity,CurrencyFormatter
								.buildItem("宠物经验丹",BigIntegerMath.toText(refund)));
						GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
						showPetPanel(activity);
						activity.avatarPopup.dismissPopup();
						activity.toast.show("重置成功：获得" + CurrencyFormatter.getColoredItemName("宠物经验丹",
										"*" + ChineseNumber.formatBigInteger(refund)),"",0,0);
						activity.refreshPlayerInfo();
					}
				});
			}
		});

		activity.views.battleButton.setClickEnabled(true);
		activity.views.battleButton.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				JSONObject data = activity.saveData;
				// "参战宠物" is stored as a plain int, not encrypted, and defaults to 0. -1 means no
				// pet fights. Pressing on the active pet rests it; any other index becomes active.
				int activeIndex = JsonObjects.getInt(data, "参战宠物", 0);
				int playerLevel = SecureStrings.decryptInt(JsonObjects.getString(data, "等级"), "");
				if (currentPetIndex == 1 && playerLevel < 500) {
					activity.toast.show("等级未达到解锁等级","",0,0);
					return;
				}
				if (currentPetIndex == 2 && playerLevel < 1000) {
					activity.toast.show("等级未达到解锁等级","",0,0);
					return;
				}
				if (activeIndex == currentPetIndex) {
					JsonObjects.setValue(data, "参战宠物", -1);
					activity.toast.show("宠物已休息","",0,0);
				} else {
					JsonObjects.setValue(data, "参战宠物", currentPetIndex);
					activity.toast.show("宠物已参战","",0,0);
				}
				GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
				showPetPanel(activity);
				activity.refreshPlayerInfo();
			}
		});
	}

	//--------------------------------------------------------------------------
	// showDaoLvPanel - 显示道侣面板
	//--------------------------------------------------------------------------

	public final void showDaoLvPanel(final BattleContext activity)
	{
		// Opening the companion panel first repairs the save tree. A missing "重置次数" and any
		// missing level or affinity slot up to the fourteen companions are set to zero, and the
		// tree is saved only if something was added.
		final JSONObject data=activity.saveData;
		final JSONObject c=(JSONObject)JsonObjects.get(data,"修炼");
		JSONObject daoTag=(JSONObject)JsonObjects.get(c,"道侣");
		final JSONArray levels=(JSONArray)JsonObjects.get(daoTag,"等级"),
				affinity=(JSONArray)JsonObjects.get(daoTag,"好感度");
		final int level=SecureStrings.decryptInt(JsonObjects.getString(data,"等级"),"");
		int flag=0;
		if(!JsonObjects.has(c,"重置次数")) {
			JsonObjects.setValue(c,"重置次数", AttributeCalculator.ZERO_VALUE);
			flag=1;
		}
		for(int i=0;i<daoLvStats.length;i++) {
			// 补齐道侣数据
			if(JsonArrays.get(levels, i) == null) {
				JsonArrays.set(levels, i, AttributeCalculator.ZERO_VALUE);
				flag=1;
			}
			if(JsonArrays.get(affinity,i)==null) {
				JsonArrays.set(affinity,i, AttributeCalculator.ZERO_VALUE);
				flag=1;
			}
		}

		if(flag==1) GameSaveManager.saveSaveDataAsync(JsonObjects
				.toJsonString(data, 0));
		// `refreshPlayerInfo` runs before binding, so player stats reflect the stored companion
		// levels whenever this panel is rebuilt after a change.
		activity.refreshPlayerInfo();

		activity.daoLvList.setItemBinder(
				new ListAdapter.ItemBinder()
				{
					public void dispatch(int arg0,ItemHolder holder,int i)
					{
						MapUnlockPanel panel=(MapUnlockPanel)holder;
						// The unlock level is 100 + 50i, so companion 3 opens at player level 250.
						final int requiredLv=i*50+100;
						final int index=i;
						final int dLevel;
						dLevel = SecureStrings.decryptInt(JsonArrays.getString(levels, index), "");
						final BigInteger dAffinity = SecureStrings
								.decryptBigInteger(JsonArrays.getString(affinity, index),"");
						// Reaching the next level costs dLevel² + 100 affinity. The flat stat
						// bonus is `calcTalentCost(dLevel)`. For level 3 that is a cost of 109 and
						// a bonus of 120.
						final BigInteger
								cost = BigIntegerMath.add(BigIntegerMath.raise(BigIntegerMath
												.fromInt(dLevel), 2),
										AttributeCalculator.HUNDRED),
								addNumber = calcTalentCost(dLevel);
						String str;
						panel.iconB.setColorFilter2(ThemeColors.textBlack);
						// Quality colours go by pairs (i / 2), so the fourteen companions use
						// colour indices 0 to 6.
						panel.mapNameText.setTextColor2(ColorUtil.parseColor(
								ThemeColors.qualityColors[i / 2]));
						panel.mapDescText.setTextColor2(ThemeColors.dimText);
						panel.upgradeButton.setTextColor2(ThemeColors.dimText);
						panel.giftButton.setTextColor2(ThemeColors.dimText);
						panel.mapNameText.setText2((String)ObjectLists.getItem(daoLvNames, i));
						// A locked row is dimmed to 0.4 alpha with a red unlock hint. An unlocked
						// row shows affinity against the next-level cost.
						if(level<requiredLv) {
							panel.lockedText.setTextColor2(0xFFFF0000);
							panel.lockedText.setText2(requiredLv+"级解锁");
							panel.rootLayout.setAlpha(0.4f);
						}
						else {
							panel.rootLayout.setAlpha(1.0f);
							panel.lockedText.setTextColor2(ThemeColors.textDarkGray);
							str="好感度:"+ChineseNumber.formatBigInteger(dAffinity)+"/"+
									ChineseNumber.formatBigInteger(cost);
							panel.lockedText.setText2(str);
						}
						if(dLevel<=0) {
							panel.upgradeButton.setText2("结缘");
							panel.mapDescText.setTextColor2(ThemeColors.accentGrayText);
							panel.mapDescText.setHtmlText("道侣等级：未结缘"
									+"<br>加成属性："+daoLvStats[i]
									+"+"+ChineseNumber.formatBigInteger(addNumber)+
									"、"+ CurrencyFormatter.highlightOrange
									("总"+daoLvStats[i]+"+"+IntFormatter.format(5+
											index*5),"%"));
						}
						else
						{
							// Every 100 levels adds 1 percent to the total-stat bonus of 5 + 5 ×
							// index percent. For example, index 2 at level 250 shows 5 + 10 + 2 =
							// 17%.
							int j=dLevel/100;
							panel.upgradeButton.setText2("升级");
							panel.mapDescText.setHtmlText("道侣等级：Lv."+dLevel+"级"
									+"<br>加成属性："+daoLvStats[i]
									+"+"+ChineseNumber.formatBigInteger(addNumber)+
									"、"+ CurrencyFormatter.highlightOrange
									("总"+daoLvStats[i]+"+"+IntFormatter.format(5+
											index*5+j),"%")+" (+"+IntFormatter.format(j)+"%)");
						}
						// The portrait is decoded from asset "daolv/<i>.jpg" each time the row is
						// bound.
						Bitmap img=BitmapUtil.decode(AssetFileReader.read(
								StorageUtil.getAssets(activity), "daolv/"+i+".jpg"));
						panel.iconA.setBitmap(img);
						ViewAnimator.setBorder(panel.rootLayout,0,3,ThemeColors.borderGray,6);
						ViewAnimator.setBorder(panel.upgradeButton,0,3,ThemeColors.borderGray,8);
						ViewAnimator.setBorder(panel.giftButton,0,3,ThemeColors.borderGray,8);
						//绑定按钮事件
						//结缘/升级
						panel.upgradeButton.setClickEnabled(true);
						panel.upgradeButton.setDispatchListener(new ClickTextView.
								DispatchListener()
						{
							@Override
							public void dispatch()
							{
								// The unlock level is re-read from the save at click time, not
								// taken from the level captured when the panel was built.
								if(SecureStrings.decryptInt(JsonObjects.getString(
										data, "等级"),"")<requiredLv)
								{
									activity.toast.show("素未谋面，人物等级达到"+
											requiredLv+"级开启","",0,0);
									return;
								}
								// `dAffinity` and `cost` are the values captured when the row was
								// bound, and the panel is rebuilt after every change, so they
								// match the save.
								if(BigIntegerMath.lessThan(dAffinity,cost))
								{
									activity.toast.show("好感度不足","",0,0);
									return;
								}
								// Levelling spends affinity in a loop and can gain several levels
								// per click. For example, level 1 with 250 affinity pays 101 and
								// then 104, reaching level 3 with 45 left, because 109 is not
								// affordable.
								int dl=dLevel;
								if(dl>0)
								{
									// The loop works on a copy made from the affinity's text form,
									// not on the captured value.
									BigInteger da=new BigInteger(BigIntegerMath.toText
											(dAffinity));
									while(BigIntegerMath.greaterThanOrEqual(da,
											BigIntegerMath.add(BigIntegerMath.raise(
													BigIntegerMath.fromInt(dl),2),
													AttributeCalculator.HUNDRED)))
									{
										da=BigIntegerMath.subtract
												(da,BigIntegerMath.add(BigIntegerMath.
														raise(BigIntegerMath.fromInt(dl),
																2),AttributeCalculator.HUNDRED));
										dl++;
									}
									JsonArrays.set(levels,index, SecureStrings
											.encryptInt(dl,""));
									JsonArrays.set(affinity,index, SecureStrings
											.encryptBigInteger(da,""));
									GameSaveManager.saveSaveDataAsync(JsonObjects
											.toJsonString(data, 0));
									showDaoLvPanel(activity);
									activity.toast.show(
											"升级成功:<font color='"+
													ThemeColors.qualityColors[index / 2]+
													"'>"+ObjectLists.getItem(daoLvNames,
													index)+"</font> 等级提升至 "+dl+"级","",0,0);
								}
								else
								{
									// Bonding from level 0 costs 0² + 100 = 100 affinity and sets
									// the level to 1.
									JsonArrays.set(levels,index, SecureStrings
											.encryptString("1",""));
									JsonArrays.set(affinity,index,
											SecureStrings.encryptBigInteger
													(BigIntegerMath.subtract(dAffinity,
															cost),""));
									GameSaveManager.saveSaveDataAsync
											(JsonObjects.toJsonString(data,
													0));
									showDaoLvPanel(activity);
									activity.toast.show("结缘成功："+
											"<font color='"+ThemeColors.qualityColors
											[index / 2]+"'>"+ObjectLists.getItem
											(daoLvNames,index)+"</font>","",0,0);
								}
							}
						});
						//送礼
						panel.giftButton.setClickEnabled(true);
						panel.giftButton.setDispatchListener(new ClickTextView
								.DispatchListener()
						{
							@Override
							public void dispatch()
							{
								if(SecureStrings.decryptInt(JsonObjects.getString(
										data, "等级"),"")<requiredLv)
								{
									activity.toast.show("素未谋面，人物等级达到"+
											requiredLv+"级开启","",0,0);
									return;
								}
								// The owned box count is read when the gift dialog opens and used
								// by the confirm checks below.
								final BigInteger sg;
								sg=AttributeRefiner.getItemCount(activity,"花锦玉盒");
								activity.amountDialog.infoLabel.setText2("道侣送礼");
								activity.amountDialog.errorLabel.setHtmlText
										("赠送物品："+
												CurrencyFormatter.getColoredItemName
														("花锦玉盒","")+"<br>当前拥有："+
												CurrencyFormatter.getColoredItemName
														("花锦玉盒","x"+ChineseNumber
																.formatBigInteger(sg))+
												"<br>使用效果：赠送"+CurrencyFormatter
												.getColoredItemName("花锦玉盒","x1")+
												"增加10点好感度！");
								activity.amountDialog.hintLabel.setText2("输入赠送数量：");
								activity.amountDialog.countInput.setText2("1");
								activity.amountPopup.show();
								activity.amountDialog.confirmButton.setClickEnabled(true);
								activity.amountDialog.confirmButton.setDispatchListener(
										new ClickTextView.DispatchListener()
										{
											@Override
											public void dispatch() {
												// An empty field parses as 0 and is rejected, like
												// any count at or below zero. A count above the
												// captured stock is also refused.
												String str = activity.amountDialog.countInput
														.getText2();
												BigInteger temp = new BigInteger("0");
												if (StringUtils.isNotEqual(str, "")) {
													temp = BigIntegerMath.parse(str);
												}
												final BigInteger tempUp = temp;
												if (BigIntegerMath.lessThanOrEqual(tempUp,
														AttributeCalculator.ZERO)) {
													activity.toast.show("数量不得低于1","",0,0);
													return;
												}
												if (BigIntegerMath.greaterThan(
														tempUp, sg)) {
													activity.toast.show(
															"花锦玉盒不足，当前拥有:" +
																	ChineseNumber.formatBigInteger(
																			sg),"",0,0);
													return;
												}
												//扣除道具
												if (AttributeRefiner.consumeItem(
														activity, "花锦玉盒", tempUp)) {
													// Each box adds 10 affinity to the value captured at
													// bind time. `consumeItem` deducts the boxes first,
													// and a false result shows "赠送失败:01" with no change
													// to affinity.
													BigInteger addAffinity =
															BigIntegerMath.multiply(
																	tempUp,
																	BigIntegerMath.parse("10"));
													JsonArrays.set(affinity, index,
															SecureStrings.encryptBigInteger(
																	BigIntegerMath.add(dAffinity,
																			addAffinity), ""));
													GameSaveManager.saveSaveDataAsync(
															JsonObjects.toJsonString(data,
																	0));
													showDaoLvPanel(activity);
													activity.amountPopup.dismissPopup();
													activity.toast.show(
															"赠送成功:好感度+" +
																	ChineseNumber.formatBigInteger(
																			addAffinity),"",0,0);
												}
												else
												{
													activity.toast.show("赠送失败:01","",0,0);
												}
											}
										});
							}
						});
					}
				});

		activity.daoLvList.setItems(daoLvNames);
	}

	//--------------------------------------------------------------------------
	// showFabaoPanel - 显示法宝面板
	//--------------------------------------------------------------------------

	public final void showFabaoPanel(final BattleContext activity)
	{
		// Treasure levels live at "修炼" → "法宝" → "等级". Essence upgrades existing treasures and
		// fragments compose new ones; `b` and `d` are the text colours of those two items'
		// quality.
		final JSONObject data=activity.saveData;
		final JSONArray levels= (JSONArray)JsonObjects.get((JSONObject)
				JsonObjects.get((JSONObject)JsonObjects.get(data, "修炼"), "法宝"), "等级");
		final int level=SecureStrings.decryptInt(JsonObjects.getString(data,"等级"),"");
		final BigInteger foxjing = AttributeRefiner.getItemCount(activity,"法宝精华");
		final BigInteger smallEssence= AttributeRefiner.getItemCount(activity,"法宝碎片"),tempf;
		final BigInteger food;
		int a=StringUtils.parseIntRadix(
				CurrencyFormatter.getItemField("法宝精华","品质"),10);
		final int b=ColorUtil.parseColor(ThemeColors.qualityColors[a]);
		int c=StringUtils.parseIntRadix(CurrencyFormatter.
				getItemField("法宝碎片","品质"),10);
		final int d=ColorUtil.parseColor(ThemeColors.qualityColors[c]);
		// Composing any treasure costs a flat 50 fragments.
		food=new BigInteger("50");
		tempf=smallEssence;
		activity.refreshPlayerInfo();
		// The selected batch button gets dark text and a dark border; the other two are dimmed.
		if(batchCount==100) {
			activity.views.multiplier100Button.setTextColor2(ThemeColors.textDarkGray);
			activity.views.multiplier10Button.setTextColor2(ThemeColors.dimText);
			activity.views.multiplier1Button.setTextColor2(ThemeColors.dimText);
			ViewAnimator.setBorder(activity.views.multiplier100Button,0,3,
					ThemeColors.textDarkGray,10);
			ViewAnimator.setBorder(activity.views.multiplier10Button,0,3,
					ThemeColors.borderGray,10);
			ViewAnimator.setBorder(activity.views.multiplier1Button,0,3,
					ThemeColors.borderGray,10);
		}
		else if(batchCount==10) {
			activity.views.multiplier10Button.setTextColor2(ThemeColors.textDarkGray);
			activity.views.multiplier1Button.setTextColor2(ThemeColors.dimText);
			activity.views.multiplier100Button.setTextColor2(ThemeColors.dimText);
			ViewAnimator.setBorder(activity.views.multiplier10Button,0,3,
					ThemeColors.textDarkGray,10);
			ViewAnimator.setBorder(activity.views.multiplier1Button,0,3,
					ThemeColors.borderGray,10);
			ViewAnimator.setBorder(activity.views.multiplier100Button,0,3,
					ThemeColors.borderGray,10);
		}
		else {
			activity.views.multiplier1Button.setTextColor2(ThemeColors.textDarkGray);
			activity.views.multiplier10Button.setTextColor2(ThemeColors.dimText);
			activity.views.multiplier100Button.setTextColor2(ThemeColors.dimText);
			ViewAnimator.setBorder(activity.views.multiplier1Button,0,3,
					ThemeColors.textDarkGray,10);
			ViewAnimator.setBorder(activity.views.multiplier10Button,0,3,
					ThemeColors.borderGray,10);
			ViewAnimator.setBorder(activity.views.multiplier100Button,0,3,
					ThemeColors.borderGray,10);
		}
		activity.views.treasureFragmentText.setHtmlText(CurrencyFormatter.getColoredItemName
				("法宝碎片",":"+ChineseNumber.formatBigInteger(tempf)));
		activity.views.treasureEssenceText.setHtmlText(CurrencyFormatter.getColoredItemName
				("法宝精华",":"+ChineseNumber.formatBigInteger(foxjing)));

		activity.fabaoList.setItemBinder( new ListAdapter.ItemBinder()
		{
			@Override
			public void dispatch(int arg0,ItemHolder holder,final int i)
			{
				ComposePanel panel = null;
				panel = (ComposePanel)holder;
				// A treasure unlocks at player level 100 + 100i. Its bonus percent is (i + 2) +
				// 0.1 × level, so treasure 3 at level 20 shows 7.0%.
				final int requiredLv=i*100+100;
				final int x2=SecureStrings.decryptInt(JsonArrays.getString(levels,i),"");
				final BigInteger
						requireCost=BigIntegerMath.add(BigIntegerMath.multiply
										(BigIntegerMath.raise(BigIntegerMath.fromInt(x2),2),
												BigIntegerMath.parse("25")),AttributeCalculator.HUNDRED);
				final float temp=(float)(i+2)+(float)(x2)*0.1f;
				BigInteger food0=new BigInteger(BigIntegerMath.toText(foxjing)),
						actualNeed=new BigInteger("0");
				// 按批量次数累计升级所需法宝精华
				int nextLv=x2,steps=0;
				// The label cost sums `batchCount` steps of 25n² + 100 from the current level,
				// whatever essence is held. For example, level 2 with batch 10 shows 13625.
				while(true) {
					BigInteger stepCost=BigIntegerMath.add(BigIntegerMath.multiply
									(BigIntegerMath.raise(BigIntegerMath.fromInt(nextLv),2),
											BigIntegerMath.parse("25")),AttributeCalculator.HUNDRED);
					if(steps>=batchCount) break;
					actualNeed=BigIntegerMath.add(actualNeed,stepCost);
					food0=BigIntegerMath.subtract(food0,stepCost);
					nextLv++;
					steps++;
				}
				panel.iconB.setColorFilter2(ThemeColors.textBlack);
				// The name uses quality colour i / 2 + 1, while the upgrade and compose toasts use
				// i / 2.
				panel.mapNameText.setTextColor2(ColorUtil.parseColor(
						ThemeColors.qualityColors[i/2+1]));
				panel.mapDescText.setTextColor2(ThemeColors.dimText);
				panel.composeButton.setTextColor2(ThemeColors.dimText);
				panel.mapNameText.setText2((String)ObjectLists.getItem(fabaoNames,i));
				// Below the unlock level the button is disabled and faded. The description still
				// shows the bonus the treasure would give.
				if(level<requiredLv) {
					panel.lockedText.setTextColor2(ThemeColors.accentGrayText);
					panel.lockedText.setText2(requiredLv+"级解锁");
					panel.composeButton.setText2("未解锁");
					panel.composeButton.setEnabled(false);
					panel.composeButton.setAlpha(0.6f);
					if(x2<=0) panel.mapDescText.setHtmlText("法宝等级：未解锁"
							+"<br>法宝加成："+
							CurrencyFormatter.highlightOrange(fabaoStats[i]+
									"+"+FloatFormatter.format(temp),"%"));
					else panel.mapDescText.setHtmlText("法宝等级：Lv."+x2+"级"
							+"<br>加成属性："+
							CurrencyFormatter.highlightOrange(fabaoStats[i]+
									"+"+FloatFormatter.format(temp),"%"));
				}
				else {
					panel.composeButton.setAlpha(1.0f);
					panel.composeButton.setEnabled(true);
					// An uncomposed treasure offers "合成" for 50 fragments. A composed one offers
					// "升级", with the batch essence cost in the essence colour.
					if(x2<=0) {
						panel.composeButton.setText2("合成");
						panel.lockedText.setText2("50法宝碎片");
						panel.lockedText.setTextColor2(d);
						panel.mapDescText.setHtmlText("法宝等级：未合成"+
								"<br>法宝加成："+
								CurrencyFormatter.highlightOrange(fabaoStats[i]+
										"+"+FloatFormatter.format(temp),"%"));
					}
					else {
						panel.lockedText.setTextColor2(b);
						panel.composeButton.setText2("升级");
						panel.lockedText.setText2(ChineseNumber.formatBigInteger
								(actualNeed)+"法宝精华");
						panel.mapDescText.setHtmlText("法宝等级：Lv."+x2+"级"+
								"<br>加成属性："+
								CurrencyFormatter.highlightOrange(
										fabaoStats[i]+"+"+FloatFormatter.format(temp),"%"));
					}
				}
				// The treasure image is read from asset "fabao/<i>.jpg" on every bind.
				Bitmap img=BitmapUtil.decode(AssetFileReader.read(
						StorageUtil.getAssets(activity), "fabao/"+i+".jpg"));
				panel.iconA.setBitmap(img);
				ViewAnimator.setBorder(panel.rootLayout,0,3,ThemeColors.borderGray,6);
				ViewAnimator.setBorder(panel.composeButton,0,3,ThemeColors.borderGray,8);
				//绑定按钮事件
				panel.composeButton.setClickEnabled(true);
				panel.composeButton.setDispatchListener(new ClickTextView.DispatchListener()
				{
					@Override
					public void dispatch()
					{
						if(SecureStrings.decryptInt(JsonObjects.getString(data,"等级"),"")
								<requiredLv) {
							activity.toast.show(requiredLv+"级解锁","",0,0);
							return;
						}
						int lvl=x2;
						// Level 1000 is the cap. The batch loop below also stops there.
						if(lvl>=1000) {
							activity.toast.show("法宝已满级","",0,0);
							return;
						}
						if(lvl>0) {
							// The first step's cost is required up front, so any accepted click
							// gains at least one level.
							if(BigIntegerMath.lessThan(foxjing,requireCost)) {
								activity.toast.show(
										CurrencyFormatter.getColoredItemName
												("法宝精华","")+"不足","",0,0);
								return;
							}
							// The loop buys levels while essence covers the next one, up to
							// `batchCount` levels and the 1000 cap, and then consumes the total
							// once. For example, 1000 essence from level 2 pays 200 and 325,
							// reaching level 4, since 500 is too much.
							int j2=x2;
							BigInteger jj=new BigInteger(BigIntegerMath
									.toText(foxjing)),
									acn=new BigInteger("0");
							int j=0;
							while(true) {
								BigInteger t=BigIntegerMath.add(BigIntegerMath
										.multiply(
												BigIntegerMath.raise
														(BigIntegerMath
																.fromInt(j2),2),
												BigIntegerMath.parse
														("25")),
										AttributeCalculator.HUNDRED);
								if(!BigIntegerMath.greaterThanOrEqual(jj,t)||j>=batchCount||
										j2>=1000) break;
								acn=BigIntegerMath.add(acn,t);
								jj=BigIntegerMath.subtract(jj,t);
								j2++;
								j++;
							}
							if(AttributeRefiner
									.consumeItem(activity,"法宝精华",acn)) {
								JsonArrays.set(levels,i,
										SecureStrings.encryptInt(j2,""));
								GameSaveManager.saveSaveDataAsync(JsonObjects
										.toJsonString(data, 0));
								showFabaoPanel(activity);
								activity.toast.show(
										"升级成功:<font color='"+
												ThemeColors.qualityColors[i/2]+
												"'>"+
												ObjectLists.getItem(
														fabaoNames,i)+
												"</font> 等级提升至 "+
												j2+"级","",0,0);
							}
						}
						else {
							// Composing checks the captured fragment count against 50, then sets
							// level 1, saves and broadcasts the new treasure.
							if(BigIntegerMath.lessThan(tempf,food)) {
								activity.toast.show(
										CurrencyFormatter
												.getColoredItemName("法宝碎片","")+"不足","",0,0);
								return;
							}
							if(AttributeRefiner.consumeItem(activity,"法宝碎片",food) )
							{
								JsonArrays.set(levels,i,SecureStrings.encryptString("1",""));
								GameSaveManager.saveSaveDataAsync(JsonObjects
										.toJsonString(data, 0));
								showFabaoPanel(activity);
								activity.toast.show(
										"已合成法宝:<font color='"+
												ThemeColors.qualityColors[i/2]+"'>"+
												ObjectLists.getItem(
														fabaoNames,i)+"</font>","",0,0);
								activity.marketChatPanel.sendSystemMessage(activity,
										"恭喜<font color='#5898ED'>"+JsonObjects.getString
												(data,"名称")+"</font>，获得法宝"
												+"<font color='"+ThemeColors.
												qualityColors[i/2+1]+
												"'>"+ObjectLists.getItem
												(fabaoNames,i)+
												"</font>");
							}
						}
					}
				});
			}
		});
		activity.fabaoList.setItems(fabaoNames);
	}

	//--------------------------------------------------------------------------
	// showEquipPanel - 显示称号面板
	//--------------------------------------------------------------------------

	public final void showEquipPanel(final BattleContext activity)
	{
		// Title data is parsed afresh from `TitleTable.titleJson` on each render. `name` is the
		// stored title, which is either the encrypted title text or "无".
		final JSONObject data=activity.saveData;
		final String name=JsonObjects.getString(data,"称号");
		final JSONObject titleData= JsonObjects.parseObject(TitleTable.titleJson);
		final ArrayList<Object> titles=TitleTable.titleList;
		// The darker text colour is turned to hex with its "#FF" prefix replaced by "#", for use
		// in the HTML font tag of each row.
		final String color=StringUtils.replaceAll(
				ColorUtil.toHexString(ThemeColors.textDarkGray,true,true),"#FF","#");
		activity.refreshPlayerInfo();
		activity.titleList.setItemBinder(new ListAdapter.ItemBinder()
		{
			@Override
			public void dispatch(int arg0,ItemHolder holder,int i)
			{
				ComposePanel panel= (ComposePanel)holder;
				final String pZhuangbei= (String)ObjectLists.getItem(titles,i);
				JSONObject currentT= (JSONObject)JsonObjects.get(titleData,pZhuangbei);
				// `ComposePanel` is reused with both icons collapsed to zero height and the lock
				// text hidden, so a title row shows only name, description and button.
				panel.iconB.setVisible(false);
				panel.lockedText.setVisible(false);
				panel.iconA.setHeightDp(0);
				panel.iconB.setHeightDp(0);
				panel.rootLayout.setPaddingDp(6);
				panel.rootLayout.alignTo(panel.mapInfoRow,2);
				String pExtra="";
				int zbColor=JsonObjects.getInt(currentT,"品质",0);
				panel.mapNameText.setTextColor2(ColorUtil.parseColor(
						ThemeColors.qualityColors[zbColor]));
				panel.mapDescText.setTextColor2(ThemeColors.dimText);
				panel.mapNameText.setText2(pZhuangbei);
				boolean has=TitleTable.isUnlocked(activity,pZhuangbei);
				if(has) {
					//已解锁
					String str=SecureStrings.encryptString(pZhuangbei,"");
					// Equipped is detected by comparing the stored value with the freshly
					// encrypted title. This matches only while `encryptString` gives the same text
					// for the same input.
					if(StringUtils.isEqual(name,str)) {
						//已经装配称号
						str=CurrencyFormatter.colorText(
								pZhuangbei,JsonObjects.getInt(currentT,"品质",0));
						str+=" <small><font color='#00BB22'>(已装配)</font></small>";
						panel.mapNameText.setHtmlText(str);
						panel.composeButton.setEnabled(true);
						panel.composeButton.setText2("解除");
						panel.composeButton.setTextColor2(ThemeColors.textDarkGray);
						panel.composeButton.setClickEnabled(true);
						panel.composeButton.setDispatchListener(
								new ClickTextView.DispatchListener()
						{
							@Override
							public void dispatch()
							{
								// Unequipping stores the plain string "无", which never equals an
								// encrypted title, so no row shows as equipped.
								JsonObjects.setValue(data,"称号","无");
								//解除称号
								GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString
										(data,0));
								showEquipPanel(activity);
								activity.toast.show("已取消装配:"+pZhuangbei,"",0,0);
							}
						});
					}
					else {
						//未装备但已获得
						panel.composeButton.setEnabled(true);
						panel.composeButton.setText2("装配");
						panel.composeButton.setTextColor2(ThemeColors.dividerLight);
						panel.composeButton.setClickEnabled(true);
						panel.composeButton.setDispatchListener(
								new ClickTextView.DispatchListener()
						{
							@Override
							public void dispatch()
							{
								// Equipping stores the encrypted title and rebuilds the list, so
								// the previously equipped row switches back to "装配".
								JsonObjects.setValue(data,"称号",
										SecureStrings.encryptString(pZhuangbei,""));
								GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString
										(data,0));
								showEquipPanel(activity);
								activity.toast.show("已装配:"+pZhuangbei,"",0,0);
							}
						});
					}
					pExtra=" [<font color='#ffbb00'>已激活</font>]";
				}
				else {
					// Titles the player has not unlocked get a disabled button. They still show
					// the bonus and how to obtain them, without the "已激活" tag.
					panel.composeButton.setEnabled(false);
					panel.composeButton.setText2("未获得");
					panel.composeButton.setTextColor2(ThemeColors.accentGrayText);
				}
				panel.mapDescText.setHtmlText("专属加成：<font color='"+color+"'>"+
						JsonObjects.getString(currentT,"加成")+"</font>"+
						pExtra+"<br>获取途径："+
						JsonObjects.getString(currentT, "途径"));
				ViewAnimator.setBorder(panel.composeButton,0,3,ThemeColors.borderGray,8);
				ViewAnimator.setBorder(panel.rootLayout,0,3,ThemeColors.borderGray,16);
			}
		});
		activity.titleList.setItems(TitleTable.titleList);
	}

	//----------------------------------宠物---------------------------------------------------
	public final void showPetPanel(final BattleContext activity) {
		// The active pet index defaults to 0. All three pet slots are read directly, so the "宠物"
		// array needs at least three entries.
		final JSONObject data = activity.saveData;
		final int activePetIndex = JsonObjects.getInt(data, "参战宠物", 0);
		final JSONArray pets = JsonObjects.getArray(data, "宠物");
		final int level = SecureStrings.decryptInt(JsonObjects.getString(data, "等级"), "");

		// An out-of-range selection falls back to the first pet before anything is read.
		if (currentPetIndex >= JsonArrays.size(pets) || currentPetIndex < 0) {
			currentPetIndex = 0;
		}

		JSONObject pet = JsonArrays.getObject(pets, currentPetIndex);
		JSONObject pet0 = JsonArrays.getObject(pets, 0);
		JSONObject pet1 = JsonArrays.getObject(pets, 1);
		JSONObject pet2 = JsonArrays.getObject(pets, 2);
		JSONObject trAttr = JsonObjects.getObject(pet,"战斗属性");

		int petQuality = SecureStrings.decryptInt(JsonObjects.getString(pet, "品质"), "");
		int pet0Quality = SecureStrings.decryptInt(JsonObjects.getString(pet0, "品质"), "");
		int pet1Quality = SecureStrings.decryptInt(JsonObjects.getString(pet1, "品质"), "");
		int pet2Quality = SecureStrings.decryptInt(JsonObjects.getString(pet2, "品质"), "");

		// The big icons follow the selected pet and the frames follow the active one, so both can
		// point to different pets.
		activity.views.petIconBig.setVisible(currentPetIndex == 0);
		activity.views.petIconBig2.setVisible(currentPetIndex == 1);
		activity.views.petIconBig3.setVisible(currentPetIndex == 2);
		activity.views.petIconFrame.setVisible(activePetIndex == 0);
		activity.views.petIconFrame2.setVisible(activePetIndex == 1);
		activity.views.petIconFrame3.setVisible(activePetIndex == 2);

		activity.views.petNameText.setHtmlText("<font color='#aaaaaa'>" +
				SecureStrings.decryptString(JsonObjects.getString(pet0, "等级"), "") + "级</font> " +
				CurrencyFormatter.colorText(JsonObjects.getString(pet0, "名称"), pet0Quality));
		// The second and third names show the level and name only once the player reaches 500 or
		// 1000; otherwise a red unlock hint appears. Java evaluates both `select` arguments before
		// the call.
		activity.views.petNameText2.setHtmlText(
				ObjectStrings.toStringOf(ConditionalUtils.select(level >= 500,
								"<font color='#aaaaaa'>" + SecureStrings.decryptString(JsonObjects.getString(pet1, "等级"), "") +
			"级</font> " + CurrencyFormatter.colorText(JsonObjects.getString(pet1, "名称"), pet1Quality),
								"<font color=red>500级解锁</font>")));
		activity.views.petNameText3.setHtmlText(ObjectStrings.toStringOf(
				ConditionalUtils.select(level >= 1000,
						"<font color='#aaaaaa'>" + SecureStrings
								.decryptString(JsonObjects.getString(pet2, "等级"), "") +
								"级</font> " + CurrencyFormatter.colorText(
								JsonObjects.getString(pet2, "名称"), pet2Quality),
								"<font color=red>1000级解锁</font>")));

		// The battle button reads "休息" when the selected pet is the active one, and "参战"
		// otherwise.
		activity.views.battleButton.setText2((String)ConditionalUtils.select(
				activePetIndex == currentPetIndex, "休息", "参战"));

		// Each line is the stat name plus the decoded stored value, in `detailStats` order.
		JSONArray effectLines = new JSONArray();
		for (String stat : detailStats) {
			JsonArrays.add(effectLines,stat + "：<font color='#ffbb00'>" +
							SecureStrings.decryptAndDecode(
									JsonObjects.getString(trAttr, stat), "") +
													((String)ConditionalUtils.select(
					StringUtils.contains(stat, "率")||StringUtils.isEqual(stat, "狂暴伤害"), "%", "")) + "</font>");
		}

		int pLevel = SecureStrings.decryptInt(JsonObjects.getString(pet, "等级"), "");
		BigInteger books = AttributeRefiner.getItemCount(activity,"宠物经验丹");
		// Pills needed use the same 20L² + 100 formula as the upgrade handlers. Progress is owned
		// pills divided by needed, to 4 places.
		BigInteger exp = BigIntegerMath.add(
				BigIntegerMath.multiply(BigIntegerMath.raise(
						BigIntegerMath.parse(IntFormatter.format(pLevel)),2),
						BigIntegerMath.parse("20")),BigIntegerMath.parse("100"));

		BigDecimal percent = DecimalMath.quotient(
				DecimalMath.parse(BigIntegerMath.toText(books)),
				DecimalMath.parse(BigIntegerMath.toText(exp)),4);

		BigDecimal percentText = DecimalMath.setScale(DecimalMath.multiply(percent,
				DecimalMath.parse("100")),2);
		// The bar width is 140 dp times that fraction. For example, 300 of 600 pills gives 0.5 and
		// a 70 dp fill.
		int width = (int) (140*
				StringUtils.parseFloat(DecimalMath.toText(percent)));

		activity.views.petExpFill.setWidthDp(width);
		activity.views.petHpText.setHtmlText(JsonArrays.join(effectLines,"<br>"));
		activity.views.petExpText.setHtmlText("<font color='#FFFFFF'>" +
				ChineseNumber.formatBigInteger(books) + "/" + ChineseNumber.formatBigInteger(exp) + "</font> <font color='#00FF00'>(" +
				DecimalMath.toText(percentText) + "%)</font>");

		activity.views.petTitleText.setHtmlText(
				CurrencyFormatter.colorText(JsonObjects.getString(pet, "名称"), petQuality)
						+ " " + pLevel + "级");
	}

	//--------------------------------------------------------------------------
	// refreshCultivation - 刷新修炼信息
	//--------------------------------------------------------------------------

	public final void refreshCultivation(BattleContext activity)
	{
		// Three red badge drawables are built per call: one for the allocate buttons, one for the
		// settle button and one for the wings button.
		CustomForegroundDrawable
			hgb = ForegroundDrawableFactory.create(10,0xFFFF0000,4,4),
			hgb2 = ForegroundDrawableFactory.create(10,0xFFFF0000,4,4),
            hgb3 = ForegroundDrawableFactory.create(10,0xFFFF0000,4,4);
		ArrayList<Object> attrList=new ArrayList<>();
		final JSONObject data=activity.saveData;
		final JSONObject cultivate=(JSONObject)JsonObjects.get(data,"修炼"),
				wing=(JSONObject)JsonObjects.get(cultivate,"羽翼"),
				tempCult=(JSONObject)JsonObjects.get(cultivate,"修炼属性"),
				tempAdd=(JSONObject)JsonObjects.get(cultivate,"加成属性");
		BigInteger xiuwei,shenglv;
		int b=0,jingji;
		activity.refreshPlayerInfo();
		//先检测升级
		if(BigIntegerMath.greaterThanOrEqual(xiuwei=SecureStrings
				.decryptBigInteger(JsonObjects.getString(cultivate,"修为"),""),
				realmCost(shenglv=SecureStrings.decryptBigInteger(
						JsonObjects.getString(cultivate,"境界"),"")))) {
			b=0;
			while(BigIntegerMath.greaterThanOrEqual(xiuwei,
					realmCost(shenglv))) {
				xiuwei=BigIntegerMath.subtract(xiuwei,realmCost(shenglv));
				shenglv=BigIntegerMath.add(shenglv,BigIntegerMath.parse("1"));
				b++;
			}
		}
		// Each realm gained adds one cultivation point and 5 to each of the six `statNames` stats.
		// After saving, the method calls itself; the second pass finds 修为 below the cost and
		// renders the page.
		if(b>0) {
			//成功升级
			JsonObjects.setValue(cultivate,"境界",SecureStrings.encryptBigInteger(shenglv,""));
			JsonObjects.setValue(cultivate,"修为",SecureStrings.encryptBigInteger(xiuwei,""));
			JsonObjects.setValue(cultivate,"修炼点",
					activity.addInt(JsonObjects.getString(cultivate,"修炼点"),b));
			for(int i=0;i<statNames.length;i++)
				JsonObjects.setValue(tempAdd,statNames[i],activity
						.addInt(JsonObjects.getString(tempAdd,statNames[i]),b*5));
			GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data,0));
			activity.toast.show("境界已提升至 "+formatRealm(BigIntegerMath.toText(shenglv)),"",0,0);
			refreshCultivation(activity);
		}
		else {
			// `jingji` here holds the wing level. At 0 or below, the glow is hidden and the figure
			// stays opaque. Otherwise the glow shows and the text lists the wing bonuses.
			if((jingji=SecureStrings.decryptInt(JsonObjects.getString(wing,"等级"), ""))<=0)
			{
				activity.views.wingsLockedText.setText2("未激活羽翼");
				activity.views.wingsLockedText.setTextColor2(ThemeColors.accentGrayText);
				activity.views.meridianGlow.setVisible(false);
				activity.views.meridianFigure.setAlpha(1);
			}
			else {
				activity.views.wingsLockedText.setTextColor2(ThemeColors.textDarkGray);
				activity.views.meridianGlow.setVisible(true);
				activity.views.meridianFigure.setAlpha(0.5f);
				activity.views.wingsLockedText.setHtmlText("人物总攻击 "+
						CurrencyFormatter.highlightOrange("+"+
								IntFormatter.format(jingji/5+5),"%")+
						"<br>修炼属性 "+CurrencyFormatter.highlightOrange
						("+"+IntFormatter.format(jingji+5),"%")+"<br>羽翼·"+
						CurrencyFormatter.highlightBlue(
								IntFormatter.format(jingji),"级"));
			}
			activity.views.wingsButton.clearForeground();
			// The wings button gets a badge while the wings are inactive but the realm number is
			// at least 300, that is, when activation is available.
			if(jingji<=0&&SecureStrings
					.decryptInt(JsonObjects.getString(cultivate,"境界"),"")/100>=3)
				activity.views.wingsButton.setForegroundDrawable(hgb3);
			activity.views.realmLevelText.setHtmlText("境界："+
					formatRealm(SecureStrings.decryptString(
							JsonObjects.getString(cultivate,"境界"),"")));
			// Each talent line shows its decoded level from "修炼属性", followed by "阶".
			for(int i=0;i<talentNames.length;i++)
			{
				String k=talentNames[i];
				StringLists.add(attrList, "<font color='#ff6600'>\u25aa</font>" + k +
						ColoredText.colorText(ThemeColors.textDarkGray, SecureStrings
								.decryptAndDecode(JsonObjects.getString(tempCult,
										talentNames[i]), "")) + "阶");
			}
			// The wing multiplier is (wingLevel + 5) / 100, passed through text. Each shown stat
			// is base + base × multiplier. For example, 攻击 1000 with wing level 5 shows 1100.
			BigDecimal jingjiBust = DecimalMath.parse(FloatFormatter
					.format((jingji + 5) / 100f));
			BigDecimal shengmingBust = DecimalMath.multiply(jingjiBust,
					SecureStrings.decryptDecimal(JsonObjects.getString(tempAdd, "生命"), ""));
			BigDecimal gongjiBust = DecimalMath.multiply(jingjiBust, SecureStrings
					.decryptDecimal(JsonObjects.getString(tempAdd, "攻击"), ""));
			BigDecimal fangyuBust = DecimalMath.multiply(jingjiBust, SecureStrings
					.decryptDecimal(JsonObjects.getString(tempAdd, "防御"), ""));
			BigDecimal chuantouBust = DecimalMath.multiply(jingjiBust, SecureStrings
					.decryptDecimal(JsonObjects.getString(tempAdd, "穿透"), ""));
			BigDecimal sudBust = DecimalMath.multiply(jingjiBust, SecureStrings
					.decryptDecimal(JsonObjects.getString(tempAdd, "速度"), ""));
			BigDecimal kangbaoBust = DecimalMath.multiply(jingjiBust, SecureStrings
					.decryptDecimal(JsonObjects.getString(tempAdd, "抗暴"), ""));
			BigDecimal sdjc = DecimalMath.add(SecureStrings.decryptDecimal(
					JsonObjects.getString(tempAdd, "生命"), ""), shengmingBust);
			BigDecimal shenghj = DecimalMath.add(SecureStrings.decryptDecimal(
					JsonObjects.getString(tempAdd, "攻击"), ""), gongjiBust);
			BigDecimal nbdkc = DecimalMath.add(SecureStrings.decryptDecimal(
					JsonObjects.getString(tempAdd, "防御"), ""), fangyuBust);
			BigDecimal dncxc = DecimalMath.add(SecureStrings.decryptDecimal(
					JsonObjects.getString(tempAdd, "穿透"), ""), chuantouBust);
			BigDecimal tysdjc = DecimalMath.add(SecureStrings.decryptDecimal(
					JsonObjects.getString(tempAdd, "速度"), ""), sudBust);
			BigDecimal bjsh = DecimalMath.add(SecureStrings.decryptDecimal(
					JsonObjects.getString(tempAdd, "抗暴"), ""), kangbaoBust);

			activity.views.partLevelsLabel.setHtmlText(StringUtils.joinList(attrList, "<br>"));

			// Values are rounded to whole numbers before the Chinese-unit formatting.
			activity.views.hpValueText.setText2(
					ChineseNumber.formatBigDecimal(DecimalMath.setScale(sdjc, 0)));
			activity.views.attackValueText.setText2(
					ChineseNumber.formatBigDecimal(DecimalMath.setScale(shenghj, 0)));
			activity.views.defenseValueText.setText2(
					ChineseNumber.formatBigDecimal(DecimalMath.setScale(nbdkc, 0)));
			activity.views.penetrationValueText.setText2(
					ChineseNumber.formatBigDecimal(DecimalMath.setScale(dncxc, 0)));
			activity.views.speedValueText.setText2(
					ChineseNumber.formatBigDecimal(DecimalMath.setScale(tysdjc, 0)));
			activity.views.critResistValueText.setText2(
					ChineseNumber.formatBigDecimal(DecimalMath.setScale(bjsh, 0)));
			activity.views.cultivationPointsText.setText2("修炼点："+
					SecureStrings.decryptAndDecode(JsonObjects.getString
							(cultivate,"修炼点"),""));
			activity.views.techniqueText.setHtmlText("心法："+
					ColoredText.colorText(ThemeColors.dividerLight,SecureStrings
							.decryptAndDecode(JsonObjects.getString(cultivate,
									"心法"),""))+"级");
			// 修为 is shown against the cost of the next realm.
			activity.views.cultivationText.setHtmlText("修为："+
					ColoredText.colorText(ThemeColors.dividerLight,
							SecureStrings.decryptAndDecode(JsonObjects.getString
									(cultivate,"修为"),"") +
									"/"+ChineseNumber.formatBigInteger(realmCost(SecureStrings
									.decryptBigInteger(JsonObjects.getString(cultivate,"境界"),"")))));
			// Both allocation buttons are badged whenever unspent cultivation points remain.
			activity.views.oneKeyUpgradeButton.clearForeground();
			activity.views.smartUpgradeButton.clearForeground();
			if(SecureStrings.decryptInt(JsonObjects.getString(cultivate,
					"修炼点"),"") > 0) {
				activity.views.oneKeyUpgradeButton.setForegroundDrawable(hgb);
				activity.views.smartUpgradeButton.setForegroundDrawable(hgb);
			}
			// This repeats the settle computation with the device clock instead of server time,
			// capped at 24 hours. The settle button is badged once the hours reach
			// `AttributeCalculator.FULL_HOURS`.
			BigDecimal diffTime, maxTime;
			diffTime = DecimalMath.subtract(DecimalMath.fromLong(
					TimeUtil.currentMillis() / 1000), SecureStrings.decryptDecimal(
					JsonObjects.getString(cultivate, "修炼时间"), ""));
			maxTime = new BigDecimal("86400");
			if(DecimalMath.greaterThan(diffTime, maxTime))
				diffTime = maxTime;
			diffTime = DecimalMath.divide(diffTime, DecimalMath.parse("3600"));
			BigInteger rate = heartMethodRate(SecureStrings
					.decryptBigInteger(JsonObjects.getString(cultivate, "心法"), ""));
			activity.views.incomeText.setHtmlText("修炼时长："+
					DecimalMath.toText(DecimalMath.setScale(diffTime, 2)) +
					" 小时 (" + ChineseNumber.formatBigInteger(rate) + "/秒)");
			activity.views.settleButton.clearForeground();
			if(DecimalMath.greaterThanOrEqual(diffTime, AttributeCalculator.FULL_HOURS)) {
				activity.views.settleButton.setForegroundDrawable(hgb2);
			}
		}
	}

	/**
	 * 修为 needed to leave realm x is 24x² + 2000. Realm 10 needs 4400.
	 */
	public final BigInteger realmCost(BigInteger x) {
		return BigIntegerMath.add(BigIntegerMath.multiply(
				BigIntegerMath.raise(x,2),BigIntegerMath.parse("24")),
				BigIntegerMath.parse("2000"));
	}

	/**
	 * Per-second income is the technique level plus 5, so level 0 still earns 5.
	 */
	public final BigInteger heartMethodRate(BigInteger x) {
		return BigIntegerMath.add(x, BigIntegerMath.parse("5"));
	}

	/**
	 * The input is parsed as a decimal int: rank = n / 100 and tier = n % 100. Colour index rank /
	 * 2 is used up to the second-to-last colour, with the last colour as the fallback. For
	 * example, "1250" gives 天尊 50阶 (中期). A rank past the last realm shows 虚空神祖 巅峰+ (n − 2000).
	 */
	public final String formatRealm(String lvstr) {
		String tColor = ThemeColors.qualityColors[
				ThemeColors.qualityColors.length - 1];
		String temp = "";
		String suffix;
		int rank = StringUtils.parseIntRadix(lvstr, 10) / 100,
			tier = StringUtils.parseIntRadix(lvstr, 10) % 100, a = 0;
		a = rank / 2;
		if(a <= ThemeColors.qualityColors.length - 2) {
			tColor = ThemeColors.qualityColors[a];
		}
		if(rank > realmNames.length - 1) {
			temp = realmNames[realmNames.length - 1];
			suffix = CurrencyFormatter.colorText(" 巅峰+"+
					BigIntegerMath.subtract(BigIntegerMath.parse
							(lvstr),BigIntegerMath.fromInt(realmNames.length*
							100)),3);
		}
		else {
			temp = realmNames[rank];
			String str = "";
			// Tiers 0 to 29 are 初期, 30 to 59 are 中期, and 60 and above are 后期.
			if(tier < 30) str = "初期";
			else if(tier < 60) str = "中期";
			else str = "后期";
			suffix = " "+IntFormatter.format(tier)+"阶 "+
					ColoredText.colorText(ThemeColors.textDarkGray,"("+str+")");
		}
		temp = "<font color='"+tColor+"'>"+temp+"</font>"+suffix;
		return temp;
	}

	/**
	 * Same output as `formatRealm`, but static so it can be called without an instance.
	 */
	public static final String formatRealmPlain(String lvstr) {
		String tColor = ThemeColors.qualityColors[
				ThemeColors.qualityColors.length - 1];
		String temp = "";
		String suffix;
		int rank = StringUtils.parseIntRadix(lvstr, 10) / 100,
			tier = StringUtils.parseIntRadix(lvstr, 10) % 100, a = 0;
		a = rank / 2;
		if(a <= ThemeColors.qualityColors.length - 2) {
			tColor = ThemeColors.qualityColors[a];
		}
		if(rank > realmNames.length - 1) {
			temp = realmNames[realmNames.length - 1];
			suffix = CurrencyFormatter
					.colorText(" 巅峰+"+BigIntegerMath.subtract(BigIntegerMath.parse
							(lvstr),BigIntegerMath.fromInt(realmNames.length*
							100)),3);
		}
		else {
			temp = realmNames[rank];
			String str = "";
			if(tier < 30) str = "初期";
			else if(tier < 60) str = "中期";
			else str = "后期";
			suffix = " "+IntFormatter.format(tier)+"阶 "+
					ColoredText.colorText(ThemeColors.textDarkGray,
							"(" + str + ")");
		}
		temp = "<font color='"+tColor+"'>"+temp+"</font>"+suffix;
		return temp;
	}

	//仅境界·阶级 无阶段
	public static final String formatRealmDot(String lvstr) {
		// Drops the 初期/中期/后期 part and joins realm and tier with "·". For example, "305" gives
		// 元婴·5阶.
		String tColor = ThemeColors.qualityColors[
				ThemeColors.qualityColors.length - 1];
		String temp = "";
		String suffix;
		int rank = StringUtils.parseIntRadix(lvstr, 10) / 100,
			tier = StringUtils.parseIntRadix(lvstr, 10) % 100, a = 0;
		a = rank / 2;
		if(a <= ThemeColors.qualityColors.length - 2) {
			tColor = ThemeColors.qualityColors[a];
		}
		if(rank > realmNames.length - 1) {
			temp = realmNames[realmNames.length - 1];
			suffix = CurrencyFormatter
					.colorText("·巅峰+"+
					BigIntegerMath.subtract(BigIntegerMath.parse(lvstr),
							BigIntegerMath.fromInt(realmNames.length*100)),3);
		}
		else {
			temp = realmNames[rank];
			suffix = "·"+IntFormatter.format(tier)+"阶";
		}
		temp = "<font color='"+tColor+"'>"+temp+"</font>"+suffix;
		return temp;
	}

	/**
	 * Like the dot form with no separator. For example, "305" gives 元婴5阶, and the peak form is 巅峰+
	 * (n − 2000).
	 */
	public static final String formatRealmShort(String lvstr) {
		String tColor = ThemeColors.qualityColors[
				ThemeColors.qualityColors.length - 1];
		String temp = "";
		String suffix;
		int rank = StringUtils.parseIntRadix(lvstr, 10) / 100,
			tier = StringUtils.parseIntRadix(lvstr, 10) % 100, a = 0;
		a = rank / 2;
		if(a <= ThemeColors.qualityColors.length - 2) {
			tColor = ThemeColors.qualityColors[a];
		}
		if(rank > realmNames.length - 1) {
			temp = realmNames[realmNames.length - 1];
			suffix = CurrencyFormatter.colorText("巅峰+"+
					BigIntegerMath.subtract(BigIntegerMath.parse(lvstr),
									BigIntegerMath.fromInt(realmNames.length*100)),3);
		}
		else {
			temp = realmNames[rank];
			suffix = IntFormatter.format(tier)+"阶";
		}
		temp = "<font color='"+tColor+"'>"+temp+"</font>"+suffix;
		return temp;
	}

	/**
	 * Sums 12x² + 20x + 500 for count levels starting at x. For example, x = 0 with count 2 gives
	 * 500 + 532 = 1032. A count of 0 gives 0.
	 */
	public final BigInteger calcCultivateCost(BigInteger x,int count) {
		BigInteger total = new BigInteger("0"),one = new BigInteger("1");
		for(int i=0;i<count;i++) {
			total=BigIntegerMath.add(total,BigIntegerMath.add(
					BigIntegerMath.multiply(BigIntegerMath.raise(x,2),
							BigIntegerMath.parse("12")),
					BigIntegerMath.add(BigIntegerMath.multiply(
							BigIntegerMath.parse("20"),x),
							BigIntegerMath.parse("500"))));
			x=BigIntegerMath.add(x,one);
		}
		return total;
	}

	/**
	 * Sums 18x² + 80x + 3000 for count levels starting at x. For example, x = 1 with count 2 gives
	 * 3098 + 3232 = 6330.
	 */
	public final BigInteger calcSpiritCost(BigInteger x,int count) {
		BigInteger total = new BigInteger("0"),one = new BigInteger("1");
		for(int i=0;i<count;i++) {
			total=BigIntegerMath.add(total,BigIntegerMath.add(
					BigIntegerMath.multiply(BigIntegerMath.raise(x,2),
							BigIntegerMath.parse("18")),
					BigIntegerMath.add(BigIntegerMath.multiply(
							BigIntegerMath.parse("80"),x),
							BigIntegerMath.parse("3000"))));
			x=BigIntegerMath.add(x,one);
		}
		return total;
	}

	/**
	 * Adds i / 10 + 60, with integer division, for i from 1 to x − 1. For example, x = 12 gives 11
	 * × 60 + 2 = 662. An x of 1 or less gives 0.
	 */
	public final BigInteger calcTalentCost(int x) {
		BigInteger total=new BigInteger("0"),ten=new BigInteger("10");
		for(int i=1;i<x;i++)
			total=BigIntegerMath.add(total,
					BigIntegerMath.add(BigIntegerMath.divide(
							new BigInteger(IntFormatter.format(i)),ten),
							BigIntegerMath.parse("60")));
		return total;
	}

	/**
	 * Static copy of `calcTalentCost`, with the same result for the same x.
	 */
	public static final BigInteger calcTalentCostPlain(int x)
	{
		BigInteger curAffection=new BigInteger("0"),ten=new BigInteger("10");
		for(int i=1;i<x;i++) {
			curAffection = BigIntegerMath.add(curAffection,
							BigIntegerMath.add(BigIntegerMath.divide(
							new BigInteger(IntFormatter.format(i)), ten),
							BigIntegerMath.parse("60")));
		}
		return curAffection;
	}

	/**
	 * Sums i / 5 + 10 for i below times, which is the total bonus a talent gained per stat while
	 * levelling from 0. For example, 7 levels give 5 × 10 + 2 × 11 = 72.
	 */
	public final BigInteger calcResetCost(int times) {
		BigInteger total = new BigInteger("0");
		for(int i=0;i<times;i++) {
			total=BigIntegerMath.add(total,BigIntegerMath.fromInt(i/5+10));
		}
		return total;
	}

	/**
	 * `temp` is the talent's current level and `xiuwei` the free cultivation points. Both are read
	 * when the dialog opens, and all three buttons use these captured values.
	 */
	public final void upgradeAttribute(final BattleContext activity,final String key)
	{
		final JSONObject data=activity.saveData;
		final JSONObject c=(JSONObject)JsonObjects.get(data,"修炼"),
				tc=(JSONObject)JsonObjects.get(c,"修炼属性"),
				ta=(JSONObject)JsonObjects.get(c,"加成属性");
		final BigInteger temp=SecureStrings.decryptBigInteger(JsonObjects
						.getString(tc,key),""),xiuwei=SecureStrings.
				decryptBigInteger(JsonObjects.getString(c,"修炼点"),""),
				one=new BigInteger("1");
		JSONArray tcal=(JSONArray)JsonObjects.get(talentConfig,key);
		final String key1 = JsonArrays.getString(tcal,0),
				key2 = JsonArrays.getString(tcal,1);
		// The next level adds level / 5 + 10 to each linked stat. A reset costs level × 5 + 1000
		// gold. For example, level 12 gives +12 per stat and a 1060 gold reset.
		final int rate=StringUtils.parseIntRadix(BigIntegerMath
						.toText(temp),10)/5+10,
				req=(StringUtils.parseIntRadix(BigIntegerMath.toText(temp),10))
						*5+1000;

		activity.avatarDialog.contentText.setHtmlText("升级"+key+"(<font color='#00aaff'>Lv."+
				BigIntegerMath.toText(temp)+"</font>)");
		activity.avatarDialog.emptyText.setHtmlText("升级1次消耗："+
				CurrencyFormatter.colorText("修炼点*1",1)+"<br>全部升级消耗："+
				CurrencyFormatter.colorText("修炼点*"+BigIntegerMath.toText
						(xiuwei),1)+
				"<br>升级"+CurrencyFormatter.colorText(key,3)+"可提升人物属性<br>"+
				"<font color='#ffbb00'>"+key1+"+"+IntFormatter
						.format(rate)+"</font>、<font color='#ffbb00'>"+
				key2+"+"+IntFormatter.format(rate)+
				"</font><br><small>(每升10阶额外增加2点基础数值)<br>重置修炼进度消耗"+
				CurrencyFormatter.highlightOrange(
						IntFormatter.format(req),"金币")+"，人物每升级一次可重置"+
				"一次属性，重置返还全部修炼点！<br>重置次数：<font color='#eeeeee'>"+
				SecureStrings.decryptString(JsonObjects.getString(c, "重置次数"),"")+
				"/"+SecureStrings.decryptString(
						JsonObjects.getString(data,"等级"),"")+"</font></small>");
		activity.avatarDialog.cancelButton.setText2("全升");
		activity.avatarDialog.dismissButton.setText2("重置");
		activity.avatarDialog.confirmButton.setText2("升1级");
		// The middle button is made visible here for reset, so this dialog shows three buttons.
		activity.avatarDialog.dismissButton.setVisible(true);
		activity.avatarPopup.show();
		//left
		activity.avatarDialog.cancelButton.setClickEnabled(true);
		activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.
				DispatchListener()
		{
			@Override
			public void dispatch()
			{
				// "全升" puts all free points into this talent through `spendPointsOn`, then closes
				// the dialog.
				spendPointsOn(activity,key);
				activity.avatarPopup.dismissPopup();
			}
		});
		//mid
		activity.avatarDialog.dismissButton.setClickEnabled(true);
		activity.avatarDialog.dismissButton.setDispatchListener(
				new ClickTextView.DispatchListener()
		{
			@Override
			public void dispatch()
			{
				// A reset needs talent level 10 or more, a reset count below the player level, and
				// enough gold.
				if(BigIntegerMath.lessThan(temp,
						BigIntegerMath.parse("10")))
				{
					activity.toast.show("修炼等级10级以上才可以重置","",0,0);
					return;
				}
				if(SecureStrings.decryptInt(JsonObjects.getString(c,"重置次数"),
						"") >= SecureStrings.decryptInt(JsonObjects.getString(data,
						"等级"),""))
				{
					activity.toast.show("重置次数不可超出人物等级","",0,0);
					return;
				}
				if(BigIntegerMath.lessThan(SecureStrings.decryptBigInteger
						(JsonObjects.getString(data,"金币"),""),
						BigIntegerMath.fromInt(req)))
				{
					activity.toast.show(CurrencyFormatter.highlightOrange("","金币不足"),"",0,0);
					return;
				}
				// The removed bonus equals `calcResetCost(level)` on each linked stat, clamped at
				// zero afterwards. The talent level goes back to zero and all its levels return as
				// points.
				BigInteger jia=calcResetCost(StringUtils.parseIntRadix(
						BigIntegerMath.toText(temp),10));
				JsonObjects.setValue(tc,key,AttributeCalculator.ZERO_VALUE);
				JsonObjects.setValue(ta,key1,
						activity.subtractBigFrom(JsonObjects.getString(ta,key1),
								jia));
				JsonObjects.setValue(ta,key2,
						activity.subtractBigFrom(JsonObjects.getString(ta,key2),
								jia));
				if(BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(
						JsonObjects.getString(ta,key1),""),AttributeCalculator.ZERO))
					JsonObjects.setValue(ta,key1,AttributeCalculator.ZERO_VALUE);
				if(BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(
						JsonObjects.getString(ta,key2),""),AttributeCalculator.ZERO))
					JsonObjects.setValue(ta,key2,AttributeCalculator.ZERO_VALUE);

				JsonObjects.setValue(c,"重置次数",activity.addInt(JsonObjects
						.getString(c,"重置次数"),1));
				JsonObjects.setValue(c,"修炼点",SecureStrings.
						encryptBigInteger(BigIntegerMath.add(xiuwei,temp),""));
				JsonObjects.setValue(data,"金币",activity.subtractInt(
						JsonObjects.getString(data,"金币"),req));
				activity.avatarPopup.dismissPopup();
				activity.toast.show("重置成功：<font color='#00ff00'>修炼点+"+
						BigIntegerMath.toText(temp)+"</font>","",0,0);
				GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data,0));
				activity.refreshPlayerInfo();
				refreshCultivation(activity);
			}
		});
		//right
		activity.avatarDialog.confirmButton.setClickEnabled(true);
		activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.
				DispatchListener()
		{
			@Override
			public void dispatch()
			{
				// One level needs one free point. It raises the talent by 1 and adds `rate` to
				// both linked stats.
				if(BigIntegerMath.greaterThanOrEqual(xiuwei,one))
				{
					JsonObjects.setValue(tc,key,
							SecureStrings.encryptBigInteger(
									BigIntegerMath.add(temp,BigIntegerMath.parse("1")),""));
					JsonObjects.setValue(ta,key1,activity
							.addInt(JsonObjects.getString(ta,key1),rate));
					JsonObjects.setValue(ta,key2,activity
							.addInt(JsonObjects.getString(ta,key2),rate));
					JsonObjects.setValue(c,"修炼点",SecureStrings
							.encryptBigInteger(BigIntegerMath.subtract(xiuwei,one),""));
					activity.avatarPopup.dismissPopup();
					activity.toast.show("升级成功："+key+"+1阶","",0,0);
					GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data,0));
					refreshCultivation(activity);
				}
				else
				{
					activity.toast.show("修炼点不足","",0,0);
				}
			}
		});
	}

	public final void allocateCultivationPoints(BattleContext activity) {
		JSONObject data = activity.saveData;
		JSONObject c = (JSONObject)JsonObjects.get(data, "修炼");
		JSONObject tc = (JSONObject)JsonObjects.get(c, "修炼属性");
		JSONObject ta = (JSONObject)JsonObjects.get(c, "加成属性");
		int xiuwei = SecureStrings.decryptInt(JsonObjects.getString(c, "修炼点"), "");
		if(xiuwei <= 0) {
			activity.toast.show("修炼点不足","",0,0);
			return;
		}
		int a,b;
		// Points go one at a time to talents 0 through 7 and wrap. The loop ends only through the
		// break once points run out. For example, 19 points give 3,3,3,2,2,2,2,2.
		int[] temp = {0,0,0,0,0,0,0,0};
		// 修炼点轮流平均分配到8项修炼属性
		for(a=0,b=0;b<8;) {
			temp[b]++;
			b++;
			xiuwei--;
			if(b > 7) b = 0;
			if(xiuwei <= 0) break;
		}
		String key = "";
		JSONArray tcal;
		String key1="",key2="";
		int rate = 0;
		for(int i=0;i<temp.length;i++) {
			key = talentNames[i];
			tcal = (JSONArray)JsonObjects.get(talentConfig, key);
			// The rate comes from each talent's level before this batch and is applied to every
			// added level. For example, level 4 gaining 3 levels adds 3 × 10 to each linked stat.
			rate = SecureStrings.decryptInt(
					JsonObjects.getString(tc, key), "") / 5+10;
			if(temp[i] > 0) {
				key1 = JsonArrays.getString(tcal,0);
				key2 = JsonArrays.getString(tcal,1);
				JsonObjects.setValue(tc, key, activity.addInt(
						JsonObjects.getString(tc, key), temp[i]));
				JsonObjects.setValue(ta, key1,activity.addInt(
						JsonObjects.getString(ta, key1), temp[i]*rate));
				JsonObjects.setValue(ta, key2,activity.addInt(
						JsonObjects.getString(ta, key2), temp[i]*rate));
				// `a` totals the levels handed out, which equals the starting point count, and
				// that total is subtracted from "修炼点".
				a += temp[i];
			}
		}
		activity.toast.show("已升级 "+a+"次","",0,0);
		JsonObjects.setValue(c, "修炼点", activity.subtractInt(
				JsonObjects.getString(c, "修炼点"), a));
		GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data,0));
		refreshCultivation(activity);
	}

	public final void spendPointsOn(BattleContext activity,String key) {
		JSONObject data = activity.saveData;
		JSONObject c = (JSONObject)JsonObjects.get(data, "修炼");
		JSONObject tc = (JSONObject)JsonObjects.get(c, "修炼属性");
		JSONObject ta = (JSONObject)JsonObjects.get(c, "加成属性");
		int xiuwei = SecureStrings.decryptInt(JsonObjects.getString(c, "修炼点"), "");
		if(xiuwei <= 0) {
			activity.toast.show("修炼点不足","",0,0);
			return;
		}
		int a;
		BigInteger addNumber = new BigInteger("0");
		// The bonus is summed per level, from the current level up to current + points − 1, as
		// level / 5 + 10. For example, level 8 with 4 points gives 11 + 11 + 12 + 12 = 46.
		for(a = SecureStrings.decryptInt(
				JsonObjects.getString(tc, key), "");a < SecureStrings.decryptInt(
				JsonObjects.getString(tc, key), "")+xiuwei;a++) {
			addNumber=BigIntegerMath.add(addNumber,BigIntegerMath
					.fromInt(a/5+10));
		}
		JSONArray tcal=(JSONArray)JsonObjects.get(talentConfig,key);
		String key1=JsonArrays.getString(tcal,0),key2=JsonArrays.getString(tcal,1);
		// The talent level, both linked stats and the point balance are written before one save.
		// The refresh then re-renders the page.
		JsonObjects.setValue(tc, key, activity.addInt(
				JsonObjects.getString(tc, key), xiuwei));
		JsonObjects.setValue(ta, key1, activity.addBigTo(
				JsonObjects.getString(ta, key1), addNumber));
		JsonObjects.setValue(ta, key2,activity.addBigTo(
				JsonObjects.getString(ta, key2), addNumber));
		activity.toast.show("已升级 "+xiuwei+"次","",0,0);
		JsonObjects.setValue(c, "修炼点", activity.subtractInt(
				JsonObjects.getString(c, "修炼点"), xiuwei));
		GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data,0));
		refreshCultivation(activity);
	}

}
