/*
 * Provides static helpers for a game's item and equipment data: HTML font-colour wrappers, lookups
 * in an encoded item table, and stat changes on equipment JSON. The item lookups each decode and
 * parse itemTable afresh, scan it for the first entry whose "名称" equals the given name, and return
 * an empty string or 0 when nothing matches. The four equipment transforms share one three-pass
 * shape: decode the stat values from "属性值", add or subtract a per-level step chosen by "品质", then
 * floor the known stats at ZERO and encode everything back. shouldAutoSell reads the save's
 * per-quality rules, creating them with defaults and saving asynchronously when absent.
 */
package com.sylevel.battle;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.widget.BoolUtil;

import app.text.ObjectStrings;
import app.text.StringUtils;

/**
 * Holds only static members and no instance state, so any method can be called in any order
 * without setup.
 */
public class CurrencyFormatter{
	/**
	 * Six slot labels in a fixed order; the same count as the rows in attributeTable and
	 * attributeValueTable.
	 */
	public static String[] slotNames = {"头冠","护甲","武器","戒指","项链","鞋子"};
	/**
	 * Indexed by quality in colorText. Lookups pass the "品质" value of an item entry, so each
	 * quality used in the item table must be a valid index into this array, or colorText throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] colorTable=ColorConsts.qualityColors;
	public static int[] qualityColors={-9605779,-16729312,-16727379,-16740624,-6544129,-2152805,-30720,-65536};
	/**
	 * Shared floor that the equipment transforms clamp their computed stats against; it is
	 * compared with lessThan and assigned, never modified.
	 */
	public static BigInteger ZERO=new BigInteger("0");
	/**
	 * JSON array text of six rows of three stat names. Row i lines up position by position with
	 * row i of attributeValueTable.
	 */
	public static String attributeTable="\n\t[\n\t[\"生命\", \"抗暴\", \"生命回复\"],\n\t[\"防御\", \"生命\", \"生命回复\"],\n\t[\"攻击\", \"穿透\", \"抗暴\"],\n\t[\"穿透\", \"攻击\", \"防御\"],\n\t[\"生命回复\", \"抗暴\", \"生命\"],\n\t[\"速度\", \"生命\", \"防御\"]\n\t]\n\t";
	/**
	 * JSON array text of six rows of three numbers, stored as strings, paired by position with the
	 * names in attributeTable.
	 */
	public static String attributeValueTable="\n\t[\n\t[\"200\", \"10\", \"20\"],\n\t[\"40\", \"100\", \"30\"],\n\t[\"80\", \"20\", \"30\"],\n\t[\"30\", \"40\", \"20\"],\n\t[\"50\", \"20\", \"100\"],\n\t[\"40\", \"120\", \"30\"]\n\t]\n\t";
	/**
	 * JSON object text giving the default shape of a piece of equipment. "属性名" and "属性值" start
	 * empty here; the transforms below treat them as parallel arrays of the same length.
	 */
	public static String equipmentTemplate="\n\t{\n\t\"编号\":\"空\",\n\t\"名称\":\"空\",\n\t\"描述\":\"空\",\n\t\"锁定\":false,\n\t\"装备\":false,\n\t\"类型\":\"0\",\n\t\"等级\":\"1\",\n\t\"初始等级\":\"1\",\n\t\"品质\":\"0\",\n\t\"神赐\":\"0\",\n\t\"定制\":\"0\",\n\t\"时间\":\"0\",\n\t\"附魔\":{\n\t\"名称\":\"无\",\n\t\"数据\":\"0\",\n\t\"品质\":\"0\",\n\t\"次数\":\"0\"\n\t},\n\t\"数据\":[],\n\t\"镶嵌\":[],\n\t\"属性名\":[],\n\t\"属性值\":[],\n\t\"附加属性\":[],\n\t\"特殊效果\":[]\n\t}\n\t";
	/**
	 * Template that buildItem parses and fills for each new stack, so changing its keys changes
	 * every object that buildItem returns.
	 */
	public static String itemTemplate="\n\t{\n\t\"名称\":\"空\",\n\t\"品质\":\"0\",\n\t\"等级\":\"0\",\n\t\"数量\":\"0\"\n\t}\n\t";
	public static String enchantTemplate="\n\t{\n\t\"名称\":\"无\",\n\t\"数据\":\"0\",\n\t\"品质\":\"0\",\n\t\"次数\":\"0\"\n\t}\n\t";
	/**
	 * Refers to the same string as enchantTemplate, so the two always hold the same text.
	 */
	public static String defaultEnchant=enchantTemplate;
	/**
	 * Built once at class load by passing JSON array text through CodecUtil.encryptString. Every
	 * lookup below calls decryptString on it and parses the result. Any text edited here must stay
	 * valid JSON, or the parse in each lookup fails.
	 */
	public static String itemTable=CodecUtil.encryptString("\n\t[\n\t{\"\u540d\u79f0\":\"8\u9636\u88c5\u5907\u76f2\u76d2\", \"\u54c1\u8d28\":\"7\", \"\u7b49\u7ea7\":\"120\", \"\u63cf\u8ff0\":\"\u5f00\u542f\u968f\u673a\u83b7\u5f978\u9636\u88c5\u5907\uff0c\u5f00\u542f\u6b21\u6570\u8d8a\u591a\uff0c\u88c5\u5907\u7b49\u7ea7\u8d8a\u9ad8\uff01\"},\n\t{\"\u540d\u79f0\":\"\u7ea2\u6676\u77f3\", \"\u54c1\u8d28\":\"7\", \"\u7b49\u7ea7\":\"110\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u9576\u5d4c\u88c5\u5907\uff0c\u63d0\u5347\u88c5\u590745%\u5c5e\u6027\uff01\"},\n\t{\"\u540d\u79f0\":\"\u6d17\u70bc\u77f3\", \"\u54c1\u8d28\":\"7\", \"\u7b49\u7ea7\":\"100\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u6d17\u70bc\u88c5\u5907\u8bcd\u6761\uff01\"},\n\t{\"\u540d\u79f0\":\"7\u9636\u88c5\u5907\u76f2\u76d2\", \"\u54c1\u8d28\":\"6\", \"\u7b49\u7ea7\":\"100\", \"\u63cf\u8ff0\":\"\u5f00\u542f\u968f\u673a\u83b7\u5f977\u9636\u88c5\u5907\uff0c\u5f00\u542f\u6b21\u6570\u8d8a\u591a\uff0c\u88c5\u5907\u7b49\u7ea7\u8d8a\u9ad8\uff01\"},\n\t{\"\u540d\u79f0\":\"\u9ec4\u6676\u77f3\", \"\u54c1\u8d28\":\"6\", \"\u7b49\u7ea7\":\"90\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u9576\u5d4c\u88c5\u5907\uff0c\u63d0\u5347\u88c5\u590740%\u5c5e\u6027\uff01\"},\n\t{\"\u540d\u79f0\":\"\u6613\u540d\u5370\", \"\u54c1\u8d28\":\"6\", \"\u7b49\u7ea7\":\"80\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u4eba\u7269\u6539\u540d\uff01\"},\n\t{\"\u540d\u79f0\":\"\u795e\u9ad3\u6676\u9b44\", \"\u54c1\u8d28\":\"6\", \"\u7b49\u7ea7\":\"20\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u88c5\u5907\u795e\u8d50\uff0c\u5927\u5e45\u63d0\u5347\u88c5\u5907\u57fa\u7840\u5c5e\u6027\uff01\"},\n\t{\"\u540d\u79f0\":\"6\u9636\u88c5\u5907\u76f2\u76d2\", \"\u54c1\u8d28\":\"5\", \"\u7b49\u7ea7\":\"90\", \"\u63cf\u8ff0\":\"\u5f00\u542f\u968f\u673a\u83b7\u5f976\u9636\u88c5\u5907\uff0c\u5f00\u542f\u6b21\u6570\u8d8a\u591a\uff0c\u88c5\u5907\u7b49\u7ea7\u8d8a\u9ad8\uff01\"},\n\t{\"\u540d\u79f0\":\"\u7c89\u6676\u77f3\", \"\u54c1\u8d28\":\"5\", \"\u7b49\u7ea7\":\"80\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u9576\u5d4c\u88c5\u5907\uff0c\u63d0\u5347\u88c5\u590735%\u5c5e\u6027\uff01\"},\n\t{\"\u540d\u79f0\":\"\u9644\u9b54\u77f3\", \"\u54c1\u8d28\":\"5\", \"\u7b49\u7ea7\":\"10\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u88c5\u5907\u9644\u9b54\uff0c\u968f\u673a\u63d0\u5347\u4eba\u7269\u603b\u5c5e\u6027\uff01\"},\n\t{\"\u540d\u79f0\":\"\u9f99\u9ad3\u6676\", \"\u54c1\u8d28\":\"4\", \"\u7b49\u7ea7\":\"90\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u5347\u7ea7\u4fee\u70bc\u5fc3\u6cd5\uff01\"},\n\t{\"\u540d\u79f0\":\"5\u9636\u88c5\u5907\u76f2\u76d2\", \"\u54c1\u8d28\":\"4\", \"\u7b49\u7ea7\":\"80\", \"\u63cf\u8ff0\":\"\u5f00\u542f\u968f\u673a\u83b7\u5f975\u9636\u88c5\u5907\uff0c\u5f00\u542f\u6b21\u6570\u8d8a\u591a\uff0c\u88c5\u5907\u7b49\u7ea7\u8d8a\u9ad8\uff01\"},\n\t{\"\u540d\u79f0\":\"\u7d2b\u6676\u77f3\", \"\u54c1\u8d28\":\"4\", \"\u7b49\u7ea7\":\"70\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u9576\u5d4c\u88c5\u5907\uff0c\u63d0\u5347\u88c5\u590730%\u5c5e\u6027\uff01\"},\n\t{\"\u540d\u79f0\":\"\u6cd5\u5b9d\u788e\u7247\", \"\u54c1\u8d28\":\"4\", \"\u7b49\u7ea7\":\"60\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u5408\u6210\u6cd5\u5b9d\u6216\u5206\u89e3\u6210\u6cd5\u5b9d\u7cbe\u534e(1\u788e\u7247=10\u7cbe\u534e)\uff01\"},\n\t{\"\u540d\u79f0\":\"\u516b\u73cd\u4e38\", \"\u54c1\u8d28\":\"4\", \"\u7b49\u7ea7\":\"53\", \"\u63cf\u8ff0\":\"\u670d\u7528\u540e\u63d0\u534710\u653b\u51fb\uff01\"},\n\t{\"\u540d\u79f0\":\"\u6dec\u9aa8\u4e39\", \"\u54c1\u8d28\":\"4\", \"\u7b49\u7ea7\":\"52\", \"\u63cf\u8ff0\":\"\u670d\u7528\u540e\u63d0\u534710\u7a7f\u900f\uff01\"},\n\t{\"\u540d\u79f0\":\"\u767e\u8349\u6db2\", \"\u54c1\u8d28\":\"4\", \"\u7b49\u7ea7\":\"51\", \"\u63cf\u8ff0\":\"\u670d\u7528\u540e\u63d0\u534710\u9632\u5fa1\uff01\"},\n\t{\"\u540d\u79f0\":\"\u6d17\u70bc\u77f3\u788e\u7247\", \"\u54c1\u8d28\":\"4\", \"\u7b49\u7ea7\":\"49\", \"\u63cf\u8ff0\":\"\u53ef\u5408\u6210\u7528\u4e8e\u6d17\u70bc\u88c5\u5907\u7684\u6d17\u7ec3\u77f3\uff0c100\u6d17\u70bc\u77f3\u788e\u7247=1\u6d17\u70bc\u77f3\uff01\"},\n\t{\"\u540d\u79f0\":\"\u96ea\u83b2\u679c\", \"\u54c1\u8d28\":\"4\", \"\u7b49\u7ea7\":\"50\", \"\u63cf\u8ff0\":\"\u670d\u7528\u540e\u63d0\u534730\u751f\u547d\uff01\"},\n\t{\"\u540d\u79f0\":\"\u5ba0\u7269\u7ecf\u9a8c\u4e39\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"101\", \"\u63cf\u8ff0\":\"\u4e3b\u7ebf\u9996\u9886/\u65e0\u5c3d\u9996\u9886/\u5929\u52ab\u4e4b\u6218/\u866b\u8c37\u79d8\u5b9d\u4e2d\u53ef\u83b7\u53d6\uff0c\u5ba0\u7269\u5347\u7ea7\u6d88\u8017\u54c1\uff01\"},\n\t{\"\u540d\u79f0\":\"4\u9636\u88c5\u5907\u76f2\u76d2\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"100\", \"\u63cf\u8ff0\":\"\u5f00\u542f\u968f\u673a\u83b7\u5f974\u9636\u88c5\u5907\uff0c\u5f00\u542f\u6b21\u6570\u8d8a\u591a\uff0c\u88c5\u5907\u7b49\u7ea7\u8d8a\u9ad8\uff01\"},\n\t{\"\u540d\u79f0\":\"\u9f99\u9ad3\u6b8b\u7247\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"90\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u5408\u6210\u9f99\u9ad3\u6676\uff0c100\u9f99\u9ad3\u6b8b\u7247=1\u9f99\u9ad3\u6676\uff01\"},\n\t{\"\u540d\u79f0\":\"\u6d41\u5149\u7075\u5b9d\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"80\", \"\u63cf\u8ff0\":\"\u6218\u6597\u65f6\u4f7f\u7528\u53ef\u8df3\u8fc7\u6218\u6597\u8fc7\u7a0b\uff01\"},\n\t{\"\u540d\u79f0\":\"\u6cd5\u5b9d\u7cbe\u534e\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"70\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u5347\u7ea7\u6cd5\u5b9d\uff0c\u901a\u8fc7\u5206\u89e3\u6cd5\u5b9d\u788e\u7247\u6216\u6697\u9ed1\u6df1\u6e0a\u83b7\u53d6\uff01\"},\n\t{\"\u540d\u79f0\":\"\u84dd\u6676\u77f3\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"60\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u9576\u5d4c\u88c5\u5907\uff0c\u63d0\u5347\u88c5\u590725%\u5c5e\u6027\uff01\"},\n\t{\"\u540d\u79f0\":\"\u5b9a\u9b42\u4e39\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"52\", \"\u63cf\u8ff0\":\"\u670d\u7528\u540e\u63d0\u534730\u6297\u66b4\uff01\"},\n\t{\"\u540d\u79f0\":\"\u98ce\u7075\u679c\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"51\", \"\u63cf\u8ff0\":\"\u670d\u7528\u540e\u63d0\u534710\u901f\u5ea6\uff01\"},\n\t{\"\u540d\u79f0\":\"\u82b1\u9526\u7389\u76d2\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"50\", \"\u63cf\u8ff0\":\"\u7ed9\u9053\u4fa3\u9001\u793c\uff0c\u589e\u52a010\u597d\u611f\u5ea6\uff01\"},\n\t{\"\u540d\u79f0\":\"\u4fee\u4e3a\u4e39\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"40\", \"\u63cf\u8ff0\":\"\u670d\u7528\u540e\u63d0\u534750\u4fee\u4e3a\uff01\"},\n\t{\"\u540d\u79f0\":\"\u7ecf\u9a8c\u4e39\", \"\u54c1\u8d28\":\"3\", \"\u7b49\u7ea7\":\"30\", \"\u63cf\u8ff0\":\"\u670d\u7528\u540e\u83b7\u5f97(100+\u4eba\u7269\u7b49\u7ea7*5)\u7ecf\u9a8c\uff01\"},\n\t{\"\u540d\u79f0\":\"3\u9636\u88c5\u5907\u76f2\u76d2\", \"\u54c1\u8d28\":\"2\", \"\u7b49\u7ea7\":\"60\", \"\u63cf\u8ff0\":\"\u5f00\u542f\u968f\u673a\u83b7\u5f973\u9636\u88c5\u5907\uff0c\u5f00\u542f\u6b21\u6570\u8d8a\u591a\uff0c\u88c5\u5907\u7b49\u7ea7\u8d8a\u9ad8\uff01\"},\n\t{\"\u540d\u79f0\":\"\u9752\u6676\u77f3\", \"\u54c1\u8d28\":\"2\", \"\u7b49\u7ea7\":\"50\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u9576\u5d4c\u88c5\u5907\uff0c\u63d0\u5347\u88c5\u590720%\u5c5e\u6027\uff01\"},\n\t{\"\u540d\u79f0\":\"\u7075\u6e90\u77f3\", \"\u54c1\u8d28\":\"2\", \"\u7b49\u7ea7\":\"40\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u63a2\u7d22\u866b\u8c37\u79d8\u5b9d\uff01\"},\n\t{\"\u540d\u79f0\":\"2\u9636\u88c5\u5907\u76f2\u76d2\", \"\u54c1\u8d28\":\"1\", \"\u7b49\u7ea7\":\"60\", \"\u63cf\u8ff0\":\"\u5f00\u542f\u968f\u673a\u83b7\u5f972\u9636\u88c5\u5907\uff0c\u5f00\u542f\u6b21\u6570\u8d8a\u591a\uff0c\u88c5\u5907\u7b49\u7ea7\u8d8a\u9ad8\uff01\"},\n\t{\"\u540d\u79f0\":\"\u9644\u9b54\u788e\u7247\", \"\u54c1\u8d28\":\"1\", \"\u7b49\u7ea7\":\"50\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u5408\u6210\u9644\u9b54\u77f3\uff0c\u901a\u8fc7\u8352\u91ce\u6e38\u5546\u3001\u866b\u76df\u83b7\u53d6\uff01\"},\n\t{\"\u540d\u79f0\":\"\u7eff\u6676\u77f3\", \"\u54c1\u8d28\":\"1\", \"\u7b49\u7ea7\":\"40\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u9576\u5d4c\u88c5\u5907\uff0c\u63d0\u5347\u88c5\u590715%\u5c5e\u6027\uff01\"},\n\t{\"\u540d\u79f0\":\"1\u9636\u88c5\u5907\u76f2\u76d2\", \"\u54c1\u8d28\":\"0\", \"\u7b49\u7ea7\":\"30\", \"\u63cf\u8ff0\":\"\u5f00\u542f\u968f\u673a\u83b7\u5f971\u9636\u88c5\u5907\uff0c\u5f00\u542f\u6b21\u6570\u8d8a\u591a\uff0c\u88c5\u5907\u7b49\u7ea7\u8d8a\u9ad8\uff01\"},\n\t{\"\u540d\u79f0\":\"\u9ed1\u6676\u77f3\", \"\u54c1\u8d28\":\"0\", \"\u7b49\u7ea7\":\"20\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u9576\u5d4c\u88c5\u5907\uff0c\u63d0\u5347\u88c5\u590710%\u5c5e\u6027\uff01\"},\n\t{\"\u540d\u79f0\":\"\u6676\u77f3\u788e\u7247\", \"\u54c1\u8d28\":\"0\", \"\u7b49\u7ea7\":\"10\", \"\u63cf\u8ff0\":\"\u7528\u4e8e\u5408\u6210\u9ed1\u6676\u77f3\uff0c100\u6676\u77f3\u788e\u7247=1\u9ed1\u6676\u77f3\uff01\"}\n\t]\n\t","");
	/**
	 * Wraps text in a font tag whose colour is colorTable[colorIndex]. The text is inserted as
	 * given, so any markup in it stays live.
	 */
	public static final String colorText(final String text,final int colorIndex){
		return("<font color='"+colorTable[colorIndex]+"'>"+text+"</font>");
	}
	/**
	 * Each highlight helper joins text and after inside one font tag with a fixed colour. For
	 * example, highlightRed("5","x") gives a red "5x".
	 */
	public static final String highlightCyan(final String text,final String after){
		return("<font color='#00D9FF'>"+text+after+"</font>");
	}
	public static final String highlightOrange(final String text,final String after){
		return("<font color='#ff8800'>"+text+after+"</font>");
	}
	public static final String highlightBlue(final String text,final String after){
		return("<font color='#2f99ff'>"+text+after+"</font>");
	}
	public static final String highlightGreen(final String text,final String after){
		return("<font color='#00BB22'>"+text+after+"</font>");
	}
	public static final String highlightSkyBlue(final String text,final String after){
		return("<font color='#00aaff'>"+text+after+"</font>");
	}
	public static final String highlightYellow(final String text,final String after){
		return("<font color='#ffbb00'>"+text+after+"</font>");
	}
	public static final String highlightRed(final String text,final String after){
		return("<font color='#ff0000'>"+text+after+"</font>");
	}
	/**
	 * Experience is shown in cyan, so this is highlightCyan.
	 */
	public static final String highlightValue(final String text,final String after){
		return highlightCyan(text,after);
	}
	/**
	 * Returns the named field of the first table entry whose "名称" equals name, or "" when no entry
	 * matches.
	 */
	public static final String getItemField(final String name,final String field){
			String item= "";
		 
			// The table is decoded and parsed again on every call, so calling this often in a loop
			// repeats that work each time.
			JSONArray array=JsonArrayUtil.parseArray(CodecUtil.decryptString(CurrencyFormatter.itemTable,""));
			for(int j=0;j<JsonArrayUtil.size(array);j++){
				
				JSONObject object= JsonArrayUtil.getObject(array, j);
				// This is an exact string comparison, so a name that differs in any character
				// finds no entry.
				if(!StringUtils.isEqual(JsonUtil.getString(object,"名称"),name)){
					continue;
				}
				else{
				 // The break keeps the first match; a later entry with the same name is never
				 // read.
				 item= JsonUtil.getString(object,field);
				 break;
				}
			}
		// Stays "" when nothing matches, and callers cannot tell that apart from a field whose
		// value is empty.
		return item;
	}
	/**
	 * Same scan as getItemField, but the field is read as an int. Both a missing item and a
	 * missing field lead to 0.
	 */
	public static final int getItemIntField(final String name,final String field){
		
		JSONArray array=JsonArrayUtil.parseArray(CodecUtil.decryptString(CurrencyFormatter.itemTable,""));
		int item=0;
		for(int j=0;j<JsonArrayUtil.size(array);j++){
			
			JSONObject object= JsonArrayUtil.getObject(array, j);
			if(!StringUtils.isEqual(JsonUtil.getString(object,"名称"),name)){
				continue;
			}
			else{
				// 0 is passed to getInt as the fallback for this entry's field.
				item= JsonUtil.getInt(object,field,0);
				break;
			}
		}
		return item;
	}
	/**
	 * Returns itemName followed by field, coloured by the matched entry's "品质", or "" when the
	 * name is not in the table.
	 */
	public static final String getColoredItemName(final String itemName,final String field){
			String text= "";
		 
			JSONArray array=JsonArrayUtil.parseArray(CodecUtil.decryptString(CurrencyFormatter.itemTable,""));
			for(int j=0;j<JsonArrayUtil.size(array);j++){
				
				JSONObject object= JsonArrayUtil.getObject(array, j);
				if(!StringUtils.isEqual(JsonUtil.getString(object,"名称"),itemName)){
					continue;
				}
				else{
					// Here field is text appended to the name, not a key to look up.
					String name= itemName+field;
					// A missing "品质" falls back to 0, so the text gets colorTable[0].
					int color=JsonUtil.getInt(object,"品质",0);
					text= colorText(name,color);
					break;
				}
			}

		return text;
	}
	/**
	 * Like getColoredItemName, but before is put in front of the name. For example, ("x","A","y")
	 * gives "xAy" in A's quality colour.
	 */
	public static final String getColoredNameWithSuffix(final String before,final String itemName,final String field){
			String text= "";
		 
			JSONArray array=JsonArrayUtil.parseArray(CodecUtil.decryptString(CurrencyFormatter.itemTable,""));
			for(int j=0;j<JsonArrayUtil.size(array);j++){
				
				JSONObject object= JsonArrayUtil.getObject(array, j);
				if(!StringUtils.isEqual(JsonUtil.getString(object,"名称"),itemName)){
					continue;
				}
				else{

					// The colour comes from the table entry; before and field do not affect it.
					text= colorText(before+itemName+field,JsonUtil.getInt(object,"品质",0));

					break;
				}
			}

		return text;
	}
	/**
	 * Colours any text by the quality of a named item. An unknown item gives "" rather than
	 * uncoloured text.
	 */
	public static final String colorByItemQuality(final String itemName,final String text){
			String t= "";
		 
			JSONArray array=JsonArrayUtil.parseArray(CodecUtil.decryptString(CurrencyFormatter.itemTable,""));
			for(int j=0;j<JsonArrayUtil.size(array);j++){
				
				JSONObject object= JsonArrayUtil.getObject(array, j);
				if(!StringUtils.isEqual(JsonUtil.getString(object,"名称"),itemName)){
					continue;
				}
				else{

					// Only the colour comes from the item; text itself is never looked up.
					t= colorText(text,JsonUtil.getInt(object,"品质",0));

					break;
				}
			}

		return t;
	}
	/**
	 * Builds one item stack as JSON text from the table entry for itemName, with the given amount.
	 * Returns "" when the name is unknown.
	 */
	public static final String buildItem(final String itemName,final String amount){
			String item= "";
		 
			JSONArray array=JsonArrayUtil.parseArray(CodecUtil.decryptString(CurrencyFormatter.itemTable,""));
			for(int j=0;j<JsonArrayUtil.size(array);j++){
				
				JSONObject object= JsonArrayUtil.getObject(array, j);
				if(!StringUtils.isEqual(JsonUtil.getString(object,"名称"),itemName)){
					continue;
				}
				else{
					// A fresh object is parsed from the template on each call, so stacks built by
					// separate calls never share state.
					JSONObject newObject=JsonUtil.parseObject(CurrencyFormatter.itemTemplate);
					JsonUtil.setValue(newObject,"名称",itemName);
					// "名称" stays plain text, while "品质", "等级" and "数量" are passed through
					// encryptString. Readers must decrypt those three fields.
					JsonUtil.setValue(newObject,"品质", CodecUtil.encryptString(JsonUtil.getString(object,"品质"),""));
					JsonUtil.setValue(newObject,"等级", CodecUtil.encryptString(JsonUtil.getString(object,"等级"),""));
					// amount is encrypted as given, with no check that it is a number.
					JsonUtil.setValue(newObject,"数量", CodecUtil.encryptString(amount,""));
					// The result is serialized text; the JSONObject is not kept.
					item=JsonUtil.toJsonString(newObject,0);
					break;
				}
			}

		return item;
	}
	/**
	 * Raises equipment by level steps. It adds level to the encoded "等级", then grows each stat in
	 * "属性名"/"属性值" by a step that depends on quality. The input must carry both arrays, encrypted
	 * "品质" and "等级" values, and matching lengths.
	 */
	public static final String enhanceEquipment(final String equipment,final int level){
		JSONObject object=JsonUtil.parseObject(equipment);
		// k0 and v0 are parallel arrays: the name at index i describes the value at index i. v0 is
		// edited in place and the method then serializes object, so the changes reach the output
		// through the array held inside object.
		JSONArray k0=(JSONArray)JsonUtil.get(object,"属性名");
		JSONArray v0=(JSONArray)JsonUtil.get(object,"属性值");
		// Quality sets the size of every per-level step below.
		int quality= CodecUtil.decryptInt(JsonUtil.getString(object,"品质"),"");
		// The level counter is decoded, added to and re-encoded as a BigInteger, so it does not
		// overflow int. A negative level lowers it.
		JsonUtil.setValue(object,"等级", CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(object,"等级"),""), BigIntegerUtil.fromInt(level)),""));
		BigInteger attack=(new BigInteger("0"));
		BigInteger health=(new BigInteger("0"));
		BigInteger defense=(new BigInteger("0"));
		BigInteger penetration=(new BigInteger("0"));
		BigInteger speed=(new BigInteger("0"));
		BigInteger heal=(new BigInteger("0"));
		// First pass. The six known stats are decoded into locals, and any other entry is decoded
		// in place to plain text. If a stat name appears twice, the later value wins, and in the
		// last pass both slots get that same value.
		for(int ii=0;ii<JsonArrayUtil.size(k0);ii++){
			switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,ii))){
				case "攻击":{
					attack=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				case "生命":{
					health= CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				case "防御":{
					defense= CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				case "穿透":{
					penetration=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				case "生命回复":{
					heal=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				case "速度":{
					speed=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				// Unknown names are kept in v0 as plain text so the middle pass can parse them as
				// numbers.
				default:{
					JsonArrayUtil.set(v0,ii,CodecUtil.decryptString(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),""));
					break;
				}
			}
		}
		// Steps are base plus quality times a factor. For example, with quality 3: 生命 +220, 攻击
		// +110, 防御 +60, 穿透 +25 and 速度 +19 per level.
		BigInteger healthIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("100"),BigIntegerUtil.fromInt(quality*40));
		BigInteger attackIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("50"),BigIntegerUtil.fromInt(quality*20));
		BigInteger defenseIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("30"),BigIntegerUtil.fromInt(quality*10));
		BigInteger penetrationIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("10"),BigIntegerUtil.fromInt(quality*5));
		BigInteger speedIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("10"),BigIntegerUtil.fromInt(quality*3));
		// Flat step for entries whose name is not one of the six known stats, the same for every
		// quality.
		BigInteger increase=new BigInteger("5");
		// Runs level times. A level of 0 or less adds nothing to the stats, but "等级" has already
		// been changed by level.
		for(int l=0;l<level;l++){
			for(int i=0;i<JsonArrayUtil.size(k0);i++){
				switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,i))){
					case "攻击":{
						attack=BigIntegerUtil.add(attack, attackIncrease);
						break;
					}
					case "生命":{
						health=BigIntegerUtil.add(health, healthIncrease);
						break;
					}
					case "防御":{
						defense=BigIntegerUtil.add(defense, defenseIncrease);
						break;
					}
					case "穿透":{
						penetration=BigIntegerUtil.add(penetration, penetrationIncrease);
						break;
					}
					case "生命回复":{
						// 生命回复 grows by defenseIncrease, the same step as 防御. With quality 3 that
						// is +60 per level.
						heal=BigIntegerUtil.add(heal, defenseIncrease);
						break;
					}
					case "速度":{
						speed=BigIntegerUtil.add(speed, speedIncrease);
						break;
					}
					// Extra entries are parsed from plain text and raised by 5 per level. With
					// level 2, "12" becomes "22".
					default:{
						JsonArrayUtil.set(v0,i,BigIntegerUtil.toText(BigIntegerUtil.add(BigIntegerUtil.parse(JsonArrayUtil.getString(v0,i)),increase)));
						break;
					}
				}
			}
		}
		// Last pass. It floors each known stat at ZERO and encrypts every entry, so all of v0
		// leaves encoded again, as it came in.
		for(int i=0;i<JsonArrayUtil.size(k0);i++){
			switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,i))){
				case "攻击":{
					
					// Only a value that was already negative can be floored here, since this
					// method only adds the steps.
					if(BigIntegerUtil.lessThan(attack, CurrencyFormatter.ZERO)){
						attack=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(attack),""));
					break;
				}
				case "生命":{
					
					if(BigIntegerUtil.lessThan(health, CurrencyFormatter.ZERO)){
						health=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(health),""));
					break;
				}
				case "穿透":{
					
					if(BigIntegerUtil.lessThan(penetration, CurrencyFormatter.ZERO)){
						penetration=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(penetration),""));
					break;
				}
				case "防御":{
					
					if(BigIntegerUtil.lessThan(defense, CurrencyFormatter.ZERO)){
						defense=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(defense),""));
					break;
				}
				case "速度":{
					
					if(BigIntegerUtil.lessThan(speed, CurrencyFormatter.ZERO)){
						speed=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(speed),""));
					break;
				}
				case "生命回复":{
					
					if(BigIntegerUtil.lessThan(heal, CurrencyFormatter.ZERO)){
						heal=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(heal),""));
					break;
				}
				default:{
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(JsonArrayUtil.getString(v0,i),""));
					break;
				}
			}
		}
		// Returns new JSON text; the caller's equipment string is not changed.
		return(JsonUtil.toJsonString(object,0));
	}
	/**
	 * Mirror of enhanceEquipment. It subtracts level from "等级" and removes the same quality-based
	 * steps per level.
	 */
	public static final String degradeEquipment(final String equipment,final int level){
		JSONObject object=JsonUtil.parseObject(equipment);
		JSONArray k0=(JSONArray)JsonUtil.get(object,"属性名");
		JSONArray v0=(JSONArray)JsonUtil.get(object,"属性值");
		int quality= CodecUtil.decryptInt(JsonUtil.getString(object,"品质"),"");
		// Only the stats are floored at zero later; "等级" can drop below zero or below 1.
		JsonUtil.setValue(object,"等级", CodecUtil.encryptBigInteger(BigIntegerUtil.subtract(CodecUtil.decryptBigInteger(JsonUtil.getString(object,"等级"),""), BigIntegerUtil.fromInt(level)),""));
		BigInteger attack=(new BigInteger("0"));
		BigInteger health=(new BigInteger("0"));
		BigInteger defense=(new BigInteger("0"));
		BigInteger penetration=(new BigInteger("0"));
		BigInteger speed=(new BigInteger("0"));
		BigInteger heal=(new BigInteger("0"));
		for(int ii=0;ii<JsonArrayUtil.size(k0);ii++){
			switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,ii))){
				case "攻击":{
					attack=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				case "生命":{
					health= CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				case "防御":{
					defense= CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				case "穿透":{
					penetration=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				case "生命回复":{
					heal=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				case "速度":{
					speed=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),"");
					break;
				}
				default:{
					JsonArrayUtil.set(v0,ii,CodecUtil.decryptString(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,ii)),""));
					break;
				}
			}
		}
		BigInteger healthIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("100"),BigIntegerUtil.fromInt(quality*40));
		BigInteger attackIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("50"),BigIntegerUtil.fromInt(quality*20));
		BigInteger defenseIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("30"),BigIntegerUtil.fromInt(quality*10));
		BigInteger penetrationIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("10"),BigIntegerUtil.fromInt(quality*5));
		BigInteger speedIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("10"),BigIntegerUtil.fromInt(quality*3));
		BigInteger increase=new BigInteger("5");
		// For example, quality 0, level 3 and 攻击 100: 100 - 3*50 = -50, which the last pass floors
		// to 0.
		for(int l=0;l<level;l++){
			for(int i=0;i<JsonArrayUtil.size(k0);i++){
				switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,i))){
					case "攻击":{
						attack=BigIntegerUtil.subtract(attack, attackIncrease);
						break;
					}
					case "生命":{
						health=BigIntegerUtil.subtract(health, healthIncrease);
						break;
					}
					case "防御":{
						defense=BigIntegerUtil.subtract(defense, defenseIncrease);
						break;
					}
					case "穿透":{
						penetration=BigIntegerUtil.subtract(penetration, penetrationIncrease);
						break;
					}
					case "生命回复":{
						// Subtracts defenseIncrease, matching the step enhanceEquipment adds, so
						// the two calls cancel for 生命回复 as long as no floor was hit.
						heal=BigIntegerUtil.subtract(heal, defenseIncrease);
						break;
					}
					case "速度":{
						speed=BigIntegerUtil.subtract(speed, speedIncrease);
						break;
					}
					default:{
						// Extra entries drop by 5 per level and are not floored, so "8" with level
						// 2 becomes "-2".
						JsonArrayUtil.set(v0,i,BigIntegerUtil.toText(BigIntegerUtil.subtract(BigIntegerUtil.parse(JsonArrayUtil.getString(v0,i)),increase)));
						break;
					}
				}
			}
		}
		// Flooring makes this method lossy. Enhancing again by the same level does not restore a
		// stat that was clamped.
		for(int i=0;i<JsonArrayUtil.size(k0);i++){
			switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,i))){
				case "攻击":{
					
					// This is where a stat pushed negative by the subtraction is held at zero.
					if(BigIntegerUtil.lessThan(attack, CurrencyFormatter.ZERO)){
						attack=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(attack),""));
					break;
				}
				case "生命":{
					
					if(BigIntegerUtil.lessThan(health, CurrencyFormatter.ZERO)){
						health=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(health),""));
					break;
				}
				case "穿透":{
					
					if(BigIntegerUtil.lessThan(penetration, CurrencyFormatter.ZERO)){
						penetration=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(penetration),""));
					break;
				}
				case "防御":{
					
					if(BigIntegerUtil.lessThan(defense, CurrencyFormatter.ZERO)){
						defense=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(defense),""));
					break;
				}
				case "速度":{
					
					if(BigIntegerUtil.lessThan(speed, CurrencyFormatter.ZERO)){
						speed=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(speed),""));
					break;
				}
				case "生命回复":{
					
					if(BigIntegerUtil.lessThan(heal, CurrencyFormatter.ZERO)){
						heal=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(heal),""));
					break;
				}
				default:{
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(JsonArrayUtil.getString(v0,i),""));
					break;
				}
			}
		}
		return(JsonUtil.toJsonString(object,0));
	}
	/**
	 * Same three-pass shape as enhanceEquipment, but it counts levels in "神赐" and uses steps five
	 * times larger at base and three times larger per quality.
	 */
	public static final String blessEquipment(final String equipment,final int level){

		JSONObject object =JsonUtil.parseObject(equipment);
		JSONArray k0=(JSONArray)JsonUtil.get(object,"属性名");
		JSONArray v0=(JSONArray)JsonUtil.get(object,"属性值");
		int quality= CodecUtil.decryptInt(JsonUtil.getString(object,"品质"),"");
		// "神赐" is decoded, added to and re-encoded as a BigInteger. "等级" is left alone.
		JsonUtil.setValue(object,"神赐", CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(object,"神赐"),""), BigIntegerUtil.fromInt(level)),""));
		BigInteger attack=(new BigInteger("0"));
		BigInteger health=(new BigInteger("0"));
		BigInteger defense=(new BigInteger("0"));
		BigInteger penetration=(new BigInteger("0"));
		BigInteger speed=(new BigInteger("0"));
		BigInteger heal=(new BigInteger("0"));
		for(int i=0;i<JsonArrayUtil.size(k0);i++){
			switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,i))){
				case "攻击":{
					attack=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				case "生命":{
					health= CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				case "防御":{
					defense= CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				case "穿透":{
					penetration=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				case "生命回复":{
					heal=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				case "速度":{
					speed=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				default:{
					JsonArrayUtil.set(v0,i,CodecUtil.decryptString(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),""));
					break;
				}
			}
		}
		// For example, with quality 2: 生命 +740, 攻击 +370, 防御 +210, 穿透 +80 and 速度 +68 per level.
		BigInteger healthIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("500"),BigIntegerUtil.fromInt(quality*120));
		BigInteger attackIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("250"),BigIntegerUtil.fromInt(quality*60));
		BigInteger defenseIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("150"),BigIntegerUtil.fromInt(quality*30));
		BigInteger penetrationIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("50"),BigIntegerUtil.fromInt(quality*15));
		BigInteger speedIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("50"),BigIntegerUtil.fromInt(quality*9));
		// Extra entries gain 25 per level here, against 5 in enhanceEquipment.
		BigInteger increase=new BigInteger("25");
		for(int l=0;l<level;l++){
			for(int i=0;i<JsonArrayUtil.size(k0);i++){
				switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,i))){
					case "攻击":{
						attack=BigIntegerUtil.add(attack, attackIncrease);
						break;
					}
					case "生命":{
						health=BigIntegerUtil.add(health, healthIncrease);
						break;
					}
					case "防御":{
						defense=BigIntegerUtil.add(defense, defenseIncrease);
						break;
					}
					case "穿透":{
						penetration=BigIntegerUtil.add(penetration, penetrationIncrease);
						break;
					}
					case "生命回复":{
						// As in enhanceEquipment, 生命回复 uses the 防御 step, which is 210 per level at
						// quality 2.
						heal=BigIntegerUtil.add(heal, defenseIncrease);
						break;
					}
					case "速度":{
						speed=BigIntegerUtil.add(speed, speedIncrease);
						break;
					}
					default:{
						// Works only once the first pass has left these entries as plain numeric
						// text.
						JsonArrayUtil.set(v0,i,BigIntegerUtil.toText(BigIntegerUtil.add(BigIntegerUtil.parse(JsonArrayUtil.getString(v0,i)),increase)));
						break;
					}
				}
			}
		}
		// Re-encodes every entry, and floors any known stat that was negative on input.
		for(int i=0;i<JsonArrayUtil.size(k0);i++){
			switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,i))){
				case "攻击":{
					
					if(BigIntegerUtil.lessThan(attack, CurrencyFormatter.ZERO)){
						attack=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(attack),""));
					break;
				}
				case "生命":{

					if(BigIntegerUtil.lessThan(health, CurrencyFormatter.ZERO)){health=CurrencyFormatter.ZERO;}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(health),""));
					break;
				}
				case "穿透":{
					
					if(BigIntegerUtil.lessThan(penetration, CurrencyFormatter.ZERO)){
						penetration=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(penetration),""));
					break;
				}
				case "防御":{
					
					if(BigIntegerUtil.lessThan(defense, CurrencyFormatter.ZERO)){
						defense=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(defense),""));
					break;
				}
				case "速度":{
					
					if(BigIntegerUtil.lessThan(speed, CurrencyFormatter.ZERO)){
						speed=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(speed),""));
					break;
				}
				case "生命回复":{
					
					if(BigIntegerUtil.lessThan(heal, CurrencyFormatter.ZERO)){
						heal=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(heal),""));
					break;
				}
				default:{
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(JsonArrayUtil.getString(v0,i),""));
					break;
				}
			}
		}
		return(JsonUtil.toJsonString(object,0));
	}
	/**
	 * Inverse of blessEquipment. It subtracts level from "神赐" and removes the blessing steps,
	 * flooring the known stats at zero.
	 */
	public static final String degradeBlessing(final String equipment,final int level){
		JSONObject object=JsonUtil.parseObject(equipment);
		JSONArray k0=(JSONArray)JsonUtil.get(object,"属性名");
		JSONArray v0=(JSONArray)JsonUtil.get(object,"属性值");
		int quality= CodecUtil.decryptInt(JsonUtil.getString(object,"品质"),"");
		// Not floored, so "神赐" can go negative if level is larger than the stored count.
		JsonUtil.setValue(object,"神赐", CodecUtil.encryptBigInteger(BigIntegerUtil.subtract(CodecUtil.decryptBigInteger(JsonUtil.getString(object,"神赐"),""), BigIntegerUtil.fromInt(level)),""));
		BigInteger attack=(new BigInteger("0"));
		BigInteger health=(new BigInteger("0"));
		BigInteger defense=(new BigInteger("0"));
		BigInteger penetration=(new BigInteger("0"));
		BigInteger speed=(new BigInteger("0"));
		BigInteger heal=(new BigInteger("0"));
		for(int i=0;i<JsonArrayUtil.size(k0);i++){
			switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,i))){
				case "攻击":{
					attack=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				case "生命":{
					health= CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				case "防御":{
					defense= CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				case "穿透":{
					penetration=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				case "生命回复":{
					heal=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				case "速度":{
					speed=CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),"");
					break;
				}
				default:{
					JsonArrayUtil.set(v0,i,CodecUtil.decryptString(ObjectStrings.toStringOf(JsonArrayUtil.get(v0,i)),""));
					break;
				}
			}
		}
		// Must stay equal to the steps in blessEquipment, or a bless followed by degradeBlessing
		// would not return the stats to where they were.
		BigInteger healthIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("500"),BigIntegerUtil.fromInt(quality*120));
		BigInteger attackIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("250"),BigIntegerUtil.fromInt(quality*60));
		BigInteger defenseIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("150"),BigIntegerUtil.fromInt(quality*30));
		BigInteger penetrationIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("50"),BigIntegerUtil.fromInt(quality*15));
		BigInteger speedIncrease=BigIntegerUtil.add(BigIntegerUtil.parse("50"),BigIntegerUtil.fromInt(quality*9));
		BigInteger increase=new BigInteger("25");
		for(int l=0;l<level;l++){
			for(int i=0;i<JsonArrayUtil.size(k0);i++){
				switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,i))){
					case "攻击":{
						attack=BigIntegerUtil.subtract(attack, attackIncrease);
						break;
					}
					case "生命":{
						health=BigIntegerUtil.subtract(health, healthIncrease);
						break;
					}
					case "防御":{
						defense=BigIntegerUtil.subtract(defense, defenseIncrease);
						break;
					}
					case "穿透":{
						penetration=BigIntegerUtil.subtract(penetration, penetrationIncrease);
						break;
					}
					case "生命回复":{
						// Subtracts the 防御 step, matching blessEquipment.
						heal=BigIntegerUtil.subtract(heal, defenseIncrease);
						break;
					}
					case "速度":{
						speed=BigIntegerUtil.subtract(speed, speedIncrease);
						break;
					}
					default:{
						JsonArrayUtil.set(v0,i,BigIntegerUtil.toText(BigIntegerUtil.subtract(BigIntegerUtil.parse(JsonArrayUtil.getString(v0,i)),increase)));
						break;
					}
				}
			}
		}
		for(int i=0;i<JsonArrayUtil.size(k0);i++){
			switch(ObjectStrings.toStringOf(JsonArrayUtil.get(k0,i))){
				case "攻击":{
					
					if(BigIntegerUtil.lessThan(attack, CurrencyFormatter.ZERO)){
						attack=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(attack),""));
					break;
				}
				case "生命":{
					
					if(BigIntegerUtil.lessThan(health, CurrencyFormatter.ZERO)){
						health=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(health),""));
					break;
				}
				case "穿透":{
					
					if(BigIntegerUtil.lessThan(penetration, CurrencyFormatter.ZERO)){
						penetration=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(penetration),""));
					break;
				}
				case "防御":{
					
					if(BigIntegerUtil.lessThan(defense, CurrencyFormatter.ZERO)){
						defense=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(defense),""));
					break;
				}
				case "速度":{
					
					if(BigIntegerUtil.lessThan(speed, CurrencyFormatter.ZERO)){
						speed=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(speed),""));
					break;
				}
				case "生命回复":{
					
					if(BigIntegerUtil.lessThan(heal, CurrencyFormatter.ZERO)){
						heal=CurrencyFormatter.ZERO;
					}
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(BigIntegerUtil.toText(heal),""));
					break;
				}
				default:{
					JsonArrayUtil.set(v0,i,CodecUtil.encryptString(JsonArrayUtil.getString(v0,i),""));
					break;
				}
			}
		}
		return(JsonUtil.toJsonString(object,0));
	}
	/**
	 * Decides whether a newly gained item is sold. It returns false, meaning keep, only when the
	 * rule for the item's quality has auto-sell off, the item's level is at least the rule's
	 * minimum, and the bag's equipment count is below its capacity.
	 */
	public static final boolean shouldAutoSell(final JSONObject save, final JSONObject item){
		//检查自动出售配置
		boolean sell=true;
		// Set when this call adds missing config to save, so the save is written at most once per
		// call.
		boolean update=false;
		// The save object passed in is changed in place, so the caller's copy holds the added
		// defaults afterwards.
		if(!JsonUtil.has(save,"自动出售控制")){
			JsonUtil.setValue(save,"自动出售控制",new JSONObject());
			update=true;
		}
		JSONObject 自动出售控制=JsonUtil.getObject(save,"自动出售控制");
		JSONObject bag=(JSONObject) JsonUtil.get(save,"背包");
		JSONArray 装备=(JSONArray) JsonUtil.get(bag,"装备");
		String item品质=CodecUtil.decryptString(JsonUtil.getString(item,"品质"),"");
		int item等级=CodecUtil.decryptInt(JsonUtil.getString(item,"等级"),"");
		int 背包容量=CodecUtil.decryptInt(JsonUtil.getString(bag,"装备容量"),"");
		// Rules are keyed by the decrypted quality string, so each quality gets its own entry the
		// first time an item of that quality is checked.
		if(BoolUtil.isFalse(JsonUtil.has(自动出售控制,item品质))){
			// The default rule has auto-sell off and minimum level 1, so by default an item is
			// kept while the bag has room.
			JsonUtil.setValue(自动出售控制,item品质,JsonUtil.parseObject(" {\"自动出售\":false, \"最低等级\":\"1\"} "));
			update=true;
		}
		JSONObject rule =JsonUtil.getObject(自动出售控制,item品质);
		// The minimum level is stored as plain decimal text, not encrypted like the item fields.
		int 最低等级= StringUtils.parseIntRadix(JsonUtil.getString(rule,"最低等级"),10);
		// The save is written before the decision is made, and only when a default was just added.
		if(update){
			ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(save,0));
		}
		boolean 是否出售=JsonUtil.getBoolean(rule,"自动出售",false);
		// For example, with auto-sell off, minimum 1, item level 5 and a bag of 10 out of 50, the
		// result is false (keep). With the bag at 50 out of 50, the result is true.
		if(!是否出售&&item等级>=最低等级&&JsonArrayUtil.size(装备)<背包容量){
			sell=false;
		}
		// Any other case, including auto-sell switched on, gives true.
		return sell;
	}
	/**
	 * Another name for degradeEquipment with the same arguments and result.
	 */
	public static final String downgradeEquipment(final String equipment,final int level){
		return degradeEquipment(equipment,level);
	}
	/**
	 * Another name for degradeBlessing with the same arguments and result.
	 */
	public static final String removeBlessing(final String equipment,final int level){
		return degradeBlessing(equipment,level);
	}
}
