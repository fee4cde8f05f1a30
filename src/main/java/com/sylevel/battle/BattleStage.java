/*
 * Builds a battle screen's zone navigation and a pool of short-lived floating text labels over six
 * unit tracks, and holds static text tables of map, monster, equipment and slot data. initStage
 * must run before anything else here. It mounts the map screen, runs each zone manager's setup,
 * fills three top and three bottom track lists, and creates ten hidden labels per track. It also
 * wires the zone buttons so that each one hides all five zone panels through resetChapterFlags and
 * then shows its own. placeTopUnit and placeBottomUnit reuse those labels: each call shows the
 * first hidden label with an animation whose end listener hides it again, and resetAllSlots hides
 * them all at once. Every method maps track index 1 to the Mid list, 2 to the Right list and
 * anything else to the Left list, so the order in which tracks are added decides which slot list
 * serves which track.
 */
package com.sylevel.battle;

import android.graphics.Color;
import android.view.animation.Animation;

import java.util.ArrayList;

import org.json.JSONObject;

import app.ui.widget.AnimationFactory;
import app.ui.widget.AnimationUtil;
import app.ui.widget.BaseView;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.RandomUtil;
import app.ui.widget.TextWidget;

import app.util.ObjectLists;

import app.text.StringUtils;

public class BattleStage {

	/**
	 * Static list of 48 map name strings, built once at class load and shared by every instance.
	 * It holds the same number of entries as monsterTable has rows.
	 */
	public static ArrayList<Object> mapNames = ObjectLists.asList(new String[] { "\u74e2\u866b\u6751",
			"\u8424\u706b\u68ee\u6797", "\u9ed1\u8671\u5cad", "\u8757\u866b\u90e8\u843d", "\u9f99\u8671\u9547",
			"\u87b3\u8782\u8c37", "\u5730\u706b\u9547", "\u8718\u86db\u68ee\u6797", "\u566c\u8840\u6cbc\u6cfd",
			"\u873b\u8713\u6d6e\u5c9b", "\u5251\u8757\u9547", "\u9ed1\u8702\u539f",
			"\u6697\u6d77\u6c99\u6f20\u5916\u56f4", "\u6697\u6d77\u6c99\u6f20\u4e2d\u90e8",
			"\u6697\u6d77\u6c99\u6f20\u6df1\u6e0a", "\u6697\u6d77\u54e8\u7ad9", "\u53e4\u6811\u5cad",
			"\u9ed1\u6c34\u9547", "\u866b\u9aa8\u9057\u5740", "\u94c1\u77f3\u5c71\u8109", "\u9634\u973e\u5c71\u6d1e",
			"\u708e\u87f9\u5e73\u539f", "\u5929\u5883\u706b\u5c71", "\u5357\u6853\u5c71\u8109",
			"\u5357\u4e2d\u9ad8\u539f", "\u4e07\u5cf0\u754c", "\u53cc\u5b50\u5ce1\u8c37", "\u8ff7\u6797\u53e4\u9547",
			"\u72ee\u864e\u57ce", "\u4e91\u5c9b\u7011\u5e03", "\u4e71\u77f3\u5cf0", "\u5343\u91cc\u8ff7\u6797",
			"\u866b\u9e23\u5c71", "\u5f02\u517d\u5cad", "\u5fa1\u517d\u5c71\u8109", "\u9752\u4e91\u5e73\u539f",
			"\u5317\u5883\u5c0f\u9547", "\u6c64\u5deb\u53e4\u57ce", "\u8ff7\u96fe\u6cbc\u6cfd",
			"\u7ea2\u77f3\u6cb3\u8c37", "\u4e91\u843d\u57ce", "\u6c89\u661f\u68ee\u6797", "\u82e6\u6d77\u6697\u9053",
			"\u82e6\u6d77\u7981\u5730", "\u8352\u829c\u4e4b\u5730", "\u9b54\u866b\u6c99\u6f20\u5916\u56f4",
			"\u9b54\u866b\u6c99\u6f20\u4e2d\u90e8", "\u9b54\u866b\u6c99\u6f20\u6df1\u6e0a" });

	/**
	 * JSON array text with 48 rows of three monster name strings each; blank lines inside only
	 * group the rows visually. It is kept as text, so a reader must parse it (for example with
	 * org.json) before indexing, and row order matters to any code that indexes it by row.
	 */
	public static String monsterTable = "\n"
			+ "\t[\n"
			+ "\t[\"\u8d64\u661f\u74e2\u866b\", \"\u5e7d\u51a5\u74e2\u866b\", \"\u7384\u7532\u866b\u7687\"],\n"
			+ "\t[\"\u7eff\u8424\u706b\u866b\", \"\u84dd\u8424\u706b\u866b\", \"\u7ea2\u8424\u706b\u866b\"],\n"
			+ "\t[\"\u6728\u85e4\u8671\", \"\u91d1\u7532\u8671\", \"\u706b\u5ca9\u8671\"],\n"
			+ "\t[\"\u7eff\u7532\u8757\u866b\", \"\u91d1\u7532\u8757\u866b\", \"\u6c99\u6f20\u8757\u866b\"],\n"
			+ "\t[\"\u5f02\u722a\u9f99\u8671\", \"\u9ed1\u5203\u9f99\u8671\", \"\u708e\u66b4\u9f99\u8671\"],\n"
			+ "\t[\"\u767d\u5203\u87b3\u8782\", \"\u5170\u82b1\u87b3\u8782\", \"\u9b54\u82b1\u87b3\u8782\"],\n"
			+ "\t[\"\u9ed1\u7fc5\u8695\u86fe\", \"\u5e7b\u5f71\u5929\u8695\u86fe\", \"\u7ea2\u7c89\u5e1d\u738b\u86fe\"],\n"
			+ "\t[\"\u8747\u864e\u8718\u86db\", \"\u8d64\u9996\u5de8\u87f9\u86db\", \"\u5e7d\u7075\u8718\u86db\"],\n"
			+ "\t[\"\u5de8\u578b\u9ed1\u868a\", \"\u4e09\u76ee\u7ea2\u868a\", \"\u566c\u8840\u868a\u738b\"],\n"
			+ "\t[\"\u6bd2\u523a\u873b\u8713\", \"\u6bd2\u7259\u873b\u8713\", \"\u9b54\u773c\u873b\u8713\"],\n"
			+ "\t\n"
			+ "\t[\"\u6bd2\u5203\u5251\u89d2\u8757\", \"\u9ed1\u7532\u5251\u89d2\u8757\", \"\u7d2b\u708e\u5251\u89d2\u8757\"],\n"
			+ "\t[\"\u72c2\u66b4\u718a\u8702\", \"\u5e7b\u5f71\u9ed1\u8702\", \"\u5e7d\u51a5\u9ed1\u8702\u738b\"],\n"
			+ "\t[\"\u9ed1\u7532\u6bd2\u874e\", \"\u5251\u5c3e\u9ed1\u874e\", \"\u9b54\u773c\u7ea2\u874e\"],\n"
			+ "\t[\"\u6c99\u6f20\u9ed1\u8757\", \"\u6c99\u6f20\u7ea2\u8757\", \"\u6c99\u6f20\u91d1\u8757\"],\n"
			+ "\t[\"\u5f02\u53d8\u8757\u874e\u517d\", \"\u5e7d\u51a5\u53e9\u7532\u866b\", \"\u6df1\u6e0a\u5251\u9f7f\u8815\u866b\"],\n"
			+ "\t[\"\u7d2b\u708e\u74e2\u866b\", \"\u6697\u9ed1\u74e2\u866b\", \"\u5e7d\u51a5\u7532\u866b\"],\n"
			+ "\t[\"\u51b0\u9b44\u7532\u866b\", \"\u7d2b\u6676\u7532\u866b\", \"\u72c2\u66b4\u91d1\u7532\u866b\"],\n"
			+ "\t[\"\u5e7d\u5f71\u8424\u706b\u866b\", \"\u91d1\u8292\u8424\u706b\u866b\", \"\u767d\u7389\u8424\u706b\u866b\"],\n"
			+ "\t[\"\u51b0\u85e4\u8671\", \"\u8d64\u7532\u8671\", \"\u96f7\u708e\u85e4\u8671\"],\n"
			+ "\t[\"\u84dd\u7532\u8757\u866b\", \"\u8d64\u7130\u8757\u866b\", \"\u5e7d\u51a5\u8757\u866b\"],\n"
			+ "\t\n"
			+ "\t[\"\u971c\u5203\u9f99\u8671\", \"\u7d2b\u6676\u87b3\u8782\", \"\u566c\u9b42\u868a\u738b\"],\n"
			+ "\t[\"\u767d\u51e4\u9f99\u8671\", \"\u6697\u9ed1\u87b3\u8782\", \"\u7d2b\u7ffc\u8695\u86fe\"],\n"
			+ "\t[\"\u51b0\u8695\u86fe\", \"\u9ed1\u91d1\u8718\u86db\", \"\u6bd2\u5203\u8718\u86db\"],\n"
			+ "\t[\"\u5e7d\u7075\u873b\u8713\", \"\u4e5d\u708e\u6bd2\u874e\", \"\u84dd\u708e\u5251\u89d2\u8757\"],\n"
			+ "\t[\"\u5e7d\u68a6\u53f6\u7532\u866b\", \"\u9752\u9cde\u91d1\u9f9f\u866b\", \"\u6bd2\u9488\u9690\u7fc5\u866b\"],\n"
			+ "\t[\"\u78a7\u5f71\u6c34\u9efe\", \"\u6697\u9ed1\u8681\u86c9\", \"\u7075\u98ce\u98df\u866b\u867b\"],\n"
			+ "\t[\"\u9752\u7ffc\u8349\u86c9\", \"\u566c\u9b42\u53f6\u8749\", \"\u51b0\u7532\u5409\u4e01\u866b\"],\n"
			+ "\t[\"\u9ed1\u708e\u8c61\u7532\u866b\", \"\u9752\u9cde\u53f6\u7532\u866b\", \"\u7eff\u7532\u7af9\u8282\u866b\"],\n"
			+ "\t[\"\u6bd2\u9488\u80e1\u8702\", \"\u9752\u7532\u5c3a\u8816\", \"\u708e\u7532\u86b0\u8712\"],\n"
			+ "\t[\"\u8d64\u661f\u5929\u725b\", \"\u6697\u9ed1\u67af\u53f6\u86fe\", \"\u51b0\u7532\u9690\u7fc5\u86fe\"],\n"
			+ "\t\n"
			+ "\t[\"\u9752\u9cde\u879f\u86fe\", \"\u7075\u98ce\u7070\u8776\", \"\u7075\u5e7b\u9e7f\u89d2\u866b\"],\n"
			+ "\t[\"\u96f7\u877d\u8c61\", \"\u9ed1\u708e\u76f2\u877d\", \"\u70bd\u7130\u72ec\u89d2\u4ed9\"],\n"
			+ "\t[\"\u9752\u9cde\u8681\", \"\u8d64\u7532\u8682\u8681\", \"\u5f02\u53d8\u8681\u738b\"],\n"
			+ "\t[\"\u7384\u7532\u6bd2\u874e\", \"\u5e7b\u5f71\u864e\u868a\", \"\u9752\u971c\u53f6\u7532\u866b\"],\n"
			+ "\t[\"\u9ed1\u6676\u8681\", \"\u6bd2\u9488\u8681\", \"\u6bd2\u6db2\u98de\u8681\"],\n"
			+ "\t[\"\u5e7d\u51a5\u65cc\u86c9\", \"\u5251\u5c3e\u65cc\u86c9\", \"\u9b54\u773c\u65cc\u86c9\"],\n"
			+ "\t[\"\u6bd2\u5203\u53f6\u45db\", \"\u8d64\u7532\u53f6\u45db\", \"\u9b54\u773c\u53f6\u45db\"],\n"
			+ "\t[\"\u9b54\u5200\u87b3\u86c9\", \"\u523a\u7532\u87b3\u86c9\", \"\u6bd2\u6db2\u87b3\u86c9\"],\n"
			+ "\t[\"\u75be\u884c\u8681\u7532\", \"\u66b4\u523a\u5929\u725b\", \"\u66b4\u523a\u9ed1\u7532\u5929\u725b\"],\n"
			+ "\t[\"\u706b\u7ed2\u8681\", \"\u957f\u77db\u53f6\u7532\", \"\u5f02\u53d8\u4f18\u8349\u87bd\"],\n"
			+ "\t\n"
			+ "\t[\"\u6bd2\u7c89\u86fe\u5e7c\u866b\", \"\u6bd2\u7c89\u86fe\u866b\", \"\u6bd2\u7c89\u8695\u86fe\"],\n"
			+ "\t[\"\u6bd2\u523a\u866b\", \"\u9ab7\u9ac5\u866b\", \"\u5343\u5203\u9b54\u86db\"],\n"
			+ "\t[\"\u53cc\u5203\u8c61\u7532\", \"\u5251\u523a\u82b1\u87b3\u8782\", \"\u5e7b\u5f71\u8718\u86db\"],\n"
			+ "\t[\"\u5de8\u7532\u76fe\u866b\", \"\u53cc\u5200\u76fe\u866b\", \"\u706b\u7ed2\u5e1d\u7687\u86fe\"],\n"
			+ "\t[\"\u66b4\u7532\u68d8\u86db\", \"\u5de8\u5251\u68d8\u86db\", \"\u51b0\u9b44\u68d8\u86db\u7687\"],\n"
			+ "\t[\"\u5deb\u523a\u86fe\u5e7c\u866b\", \"\u5deb\u523a\u86fe\u53d8\u866b\", \"\u9b54\u7c89\u5deb\u523a\u86fe\"],\n"
			+ "\t[\"\u53cc\u5203\u6bd2\u874e\", \"\u7384\u51a5\u6bd2\u874e\", \"\u9b54\u773c\u4e09\u5c3e\u6bd2\u874e\"],\n"
			+ "\t[\"\u8d64\u7532\u874e\u8747\", \"\u5fa1\u6c99\u8681\u86c9\", \"\u9b54\u5203\u6bd2\u874e\u738b\"]\n"
			+ "\t]\n" + "\t";

	/**
	 * JSON array text with 48 rows, and each row holds two arrays of three equipment name strings,
	 * six names per row. equipmentRows flattens this same text into one list of 288 names, so any
	 * edit to this table also changes that list's order and length.
	 */
	public static String equipmentTable = "\n"
			+ "\t[\n"
			+ "\t[ [\"\u521d\u5fc3\u4e4b\u51a0\", \"\u9ed1\u94c1\u5934\u76d4\", \"\u9ec4\u5c18\u5934\u5dfe\"], [\"\u521d\u5fc3\u4e4b\u7532\", \"\u9ed1\u94c1\u62a4\u7532\", \"\u9ec4\u5c18\u62a4\u7532\"] ],\n"
			+ "\t[ [\"\u521d\u5fc3\u4e4b\u5203\", \"\u9ed1\u94c1\u5251\", \"\u9ec4\u5c18\u5200\"], [\"\u521d\u5fc3\u4e4b\u6212\", \"\u9ed1\u94c1\u6212\u6307\", \"\u9ec4\u5c18\u6212\u6307\"] ],\n"
			+ "\t[ [\"\u521d\u5fc3\u4e4b\u94fe\", \"\u9ed1\u94c1\u9879\u94fe\", \"\u9ec4\u5c18\u9879\u94fe\"], [\"\u521d\u5fc3\u4e4b\u9774\", \"\u9ed1\u94c1\u77ed\u9774\", \"\u9ec4\u5c18\u957f\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u9aa8\u523a\u5934\u9970\", \"\u51dd\u8840\u5934\u76d4\", \"\u8d64\u6708\u4e4b\u51a0\"], [\"\u9aa8\u523a\u62a4\u7532\", \"\u51dd\u8840\u62a4\u7532\", \"\u8d64\u6708\u4e4b\u7532\"] ],\n"
			+ "\t[ [\"\u9aa8\u523a\u5315\u9996\", \"\u51dd\u8840\u5251\", \"\u8d64\u6708\u4e4b\u7259\"], [\"\u9aa8\u523a\u6212\u6307\", \"\u51dd\u8840\u6212\u6307\", \"\u8d64\u6708\u4e4b\u6212\"] ],\n"
			+ "\t[ [\"\u9aa8\u523a\u9879\u94fe\", \"\u51dd\u8840\u9879\u94fe\", \"\u8d64\u6708\u4e4b\u94fe\"], [\"\u9aa8\u523a\u77ed\u9774\", \"\u51dd\u8840\u77ed\u9774\", \"\u8d64\u6708\u4e4b\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u9752\u7389\u5934\u51a0\", \"\u7075\u4e91\u7fbd\u51a0\", \"\u9f99\u86c7\u5934\u51a0\"], [\"\u9752\u7389\u62a4\u7532\", \"\u7075\u4e91\u62a4\u7532\", \"\u9f99\u86c7\u62a4\u7532\"] ],\n"
			+ "\t[ [\"\u9752\u7389\u5251\", \"\u7075\u4e91\u5251\", \"\u9f99\u86c7\u5251\"], [\"\u9752\u7389\u6212\u6307\", \"\u7075\u4e91\u6212\u6307\", \"\u9f99\u86c7\u6212\u6307\"] ],\n"
			+ "\t[ [\"\u9752\u7389\u9879\u94fe\", \"\u7075\u4e91\u9879\u94fe\", \"\u9f99\u86c7\u9879\u94fe\"], [\"\u9752\u7389\u77ed\u9774\", \"\u7075\u4e91\u77ed\u9774\", \"\u9f99\u86c7\u957f\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u9f99\u9cde\u5934\u51a0\", \"\u767d\u94f6\u5934\u51a0\", \"\u9752\u96c0\u5934\u51a0\"], [\"\u9f99\u9cde\u62a4\u7532\", \"\u767d\u94f6\u62a4\u7532\", \"\u9752\u96c0\u62a4\u7532\"] ],\n"
			+ "\t[ [\"\u9f99\u9cde\u5200\", \"\u767d\u94f6\u5251\", \"\u9752\u96c0\u53cc\u5203\"], [\"\u9f99\u9cde\u6212\u6307\", \"\u767d\u94f6\u6212\u6307\", \"\u9752\u96c0\u6212\u6307\"] ],\n"
			+ "\t[ [\"\u9f99\u9cde\u9879\u94fe\", \"\u767d\u94f6\u9879\u94fe\", \"\u9752\u96c0\u9879\u94fe\"], [\"\u9f99\u9cde\u77ed\u9774\", \"\u767d\u94f6\u77ed\u9774\", \"\u9752\u96c0\u7075\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u7d2b\u7130\u6218\u76d4\", \"\u9ec4\u91d1\u5934\u51a0\", \"\u706b\u72ee\u5934\u51a0\"], [\"\u7d2b\u7130\u6218\u7532\", \"\u9ec4\u91d1\u62a4\u7532\", \"\u706b\u72ee\u62a4\u7532\"] ],\n"
			+ "\t[ [\"\u7d2b\u7130\u5200\", \"\u9ec4\u91d1\u5251\", \"\u706b\u72ee\u53cc\u5200\"], [\"\u7d2b\u7130\u6218\u6212\", \"\u9ec4\u91d1\u6212\u6307\", \"\u706b\u72ee\u6212\u6307\"] ],\n"
			+ "\t[ [\"\u7d2b\u7130\u9879\u94fe\", \"\u9ec4\u91d1\u9879\u94fe\", \"\u706b\u72ee\u9879\u94fe\"], [\"\u7d2b\u7130\u6218\u9774\", \"\u9ec4\u91d1\u77ed\u9774\", \"\u706b\u72ee\u6218\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u84dd\u7130\u5934\u51a0\", \"\u94bb\u77f3\u5934\u51a0\", \"\u9e92\u9e9f\u5934\u51a0\"], [\"\u84dd\u7130\u62a4\u7532\", \"\u94bb\u77f3\u62a4\u7532\", \"\u9e92\u9e9f\u62a4\u7532\"] ],\n"
			+ "\t[ [\"\u84dd\u7130\u5200\", \"\u94bb\u77f3\u5251\", \"\u9e92\u9e9f\u5200\"], [\"\u84dd\u7130\u6212\u6307\", \"\u94bb\u77f3\u6212\u6307\", \"\u9e92\u9e9f\u6212\u6307\"] ],\n"
			+ "\t[ [\"\u84dd\u7130\u9879\u94fe\", \"\u94bb\u77f3\u9879\u94fe\", \"\u9e92\u9e9f\u9879\u94fe\"], [\"\u84dd\u7130\u77ed\u9774\", \"\u94bb\u77f3\u77ed\u9774\", \"\u9e92\u9e9f\u6218\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u708e\u66b4\u5934\u51a0\", \"\u8363\u8000\u6218\u76d4\", \"\u5bd2\u51b0\u5934\u51a0\"], [\"\u708e\u66b4\u62a4\u7532\", \"\u8363\u8000\u6218\u7532\", \"\u5bd2\u51b0\u62a4\u7532\"] ],\n"
			+ "\t[ [\"\u708e\u66b4\u4e4b\u5f29\", \"\u8363\u8000\u4e4b\u5203\", \"\u5bd2\u51b0\u4e4b\u5251\"], [\"\u708e\u66b4\u6212\u6307\", \"\u8363\u8000\u6218\u6212\", \"\u5bd2\u51b0\u6212\u6307\"] ],\n"
			+ "\t[ [\"\u708e\u66b4\u9879\u94fe\", \"\u8363\u8000\u9879\u94fe\", \"\u5bd2\u51b0\u9879\u94fe\"], [\"\u708e\u66b4\u6218\u9774\", \"\u8363\u8000\u6218\u9774\", \"\u5bd2\u51b0\u6218\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u51b0\u9b44\u5934\u51a0\", \"\u738b\u8005\u6218\u76d4\", \"\u9b54\u874e\u5934\u51a0\"], [\"\u51b0\u9b44\u6218\u7532\", \"\u738b\u8005\u6218\u7532\", \"\u9b54\u874e\u6218\u7532\"] ],\n"
			+ "\t[ [\"\u51b0\u9b44\u5de8\u65a7\", \"\u738b\u8005\u4e4b\u5203\", \"\u9b54\u874e\u4e4b\u523a\"], [\"\u51b0\u9b44\u6218\u6212\", \"\u738b\u8005\u6218\u6212\", \"\u9b54\u874e\u6218\u6212\"] ],\n"
			+ "\t[ [\"\u51b0\u9b44\u9879\u94fe\", \"\u738b\u8005\u9879\u94fe\", \"\u9b54\u874e\u9879\u94fe\"], [\"\u51b0\u9b44\u6218\u9774\", \"\u738b\u8005\u6218\u9774\", \"\u9b54\u874e\u6218\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u91d1\u4e4c\u5934\u51a0\", \"\u82f1\u9b42\u6218\u76d4\", \"\u5723\u75d5\u5934\u51a0\"], [\"\u91d1\u4e4c\u6218\u7532\", \"\u82f1\u9b42\u6218\u7532\", \"\u5723\u75d5\u6218\u7532\"] ],\n"
			+ "\t[ [\"\u91d1\u4e4c\u4e4b\u5f29\", \"\u82f1\u9b42\u4e4b\u5203\", \"\u5723\u75d5\u4e4b\u523a\"], [\"\u91d1\u4e4c\u6218\u6212\", \"\u82f1\u9b42\u6218\u6212\", \"\u5723\u75d5\u6218\u6212\"] ],\n"
			+ "\t[ [\"\u91d1\u4e4c\u9879\u94fe\", \"\u82f1\u9b42\u9879\u94fe\", \"\u5723\u75d5\u9879\u94fe\"], [\"\u91d1\u4e4c\u6218\u9774\", \"\u82f1\u9b42\u6218\u9774\", \"\u5723\u75d5\u6218\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u5730\u72f1\u6218\u76d4\", \"\u7834\u519b\u6218\u76d4\", \"\u795e\u5723\u5934\u51a0\"], [\"\u5730\u72f1\u6218\u7532\", \"\u7834\u519b\u6218\u7532\", \"\u795e\u5723\u6218\u7532\"] ],\n"
			+ "\t[ [\"\u5730\u72f1\u4e4b\u5203\", \"\u7834\u519b\u4e4b\u5251\", \"\u795e\u5723\u4e4b\u5251\"], [\"\u5730\u72f1\u6218\u6212\", \"\u7834\u519b\u6218\u6212\", \"\u795e\u5723\u6218\u6212\"] ],\n"
			+ "\t[ [\"\u5730\u72f1\u9879\u94fe\", \"\u7834\u519b\u9879\u94fe\", \"\u795e\u5723\u9879\u94fe\"], [\"\u5730\u72f1\u6218\u9774\", \"\u7834\u519b\u6218\u9774\", \"\u795e\u5723\u6218\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u6bd2\u6db2\u6218\u76d4\", \"\u9f99\u6e0a\u6218\u76d4\", \"\u5996\u795e\u5934\u51a0\"], [\"\u6bd2\u6db2\u6218\u7532\", \"\u9f99\u6e0a\u6218\u7532\", \"\u5996\u795e\u6218\u7532\"] ],\n"
			+ "\t[ [\"\u6bd2\u6db2\u4e4b\u5203\", \"\u9f99\u6e0a\u4e4b\u5251\", \"\u5996\u795e\u4e4b\u5251\"], [\"\u6bd2\u6db2\u6218\u6212\", \"\u9f99\u6e0a\u6218\u6212\", \"\u5996\u795e\u6218\u6212\"] ],\n"
			+ "\t[ [\"\u6bd2\u6db2\u9879\u94fe\", \"\u9f99\u6e0a\u9879\u94fe\", \"\u5996\u795e\u9879\u94fe\"], [\"\u6bd2\u6db2\u6218\u9774\", \"\u9f99\u6e0a\u6218\u9774\", \"\u5996\u795e\u6218\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u53f8\u547d\u9b54\u51a0\", \"\u8840\u7687\u6218\u76d4\", \"\u7eff\u9b54\u5934\u51a0\"], [\"\u53f8\u547d\u9b54\u7532\", \"\u8840\u7687\u6218\u7532\", \"\u7eff\u9b54\u6218\u7532\"] ],\n"
			+ "\t[ [\"\u53f8\u547d\u9b54\u5200\", \"\u8840\u7687\u4e4b\u5203\", \"\u7eff\u9b54\u6bd2\u9488\"], [\"\u53f8\u547d\u9b54\u6212\", \"\u8840\u7687\u6218\u6212\", \"\u7eff\u9b54\u6218\u6212\"] ],\n"
			+ "\t[ [\"\u53f8\u547d\u9879\u94fe\", \"\u8840\u7687\u9879\u94fe\", \"\u7eff\u9b54\u9879\u94fe\"], [\"\u53f8\u547d\u9b54\u9774\", \"\u8840\u7687\u6218\u9774\", \"\u7eff\u9b54\u6218\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u5e7d\u51a5\u9b54\u51a0\", \"\u9b54\u795e\u6218\u76d4\", \"\u5929\u9b54\u5934\u51a0\"], [\"\u5e7d\u51a5\u9b54\u7532\", \"\u9b54\u795e\u6218\u7532\", \"\u5929\u9b54\u6218\u7532\"] ],\n"
			+ "\t[ [\"\u5e7d\u51a5\u9b54\u5251\", \"\u9b54\u795e\u4e4b\u5251\", \"\u5929\u9b54\u4e4b\u5251\"], [\"\u5e7d\u51a5\u9b54\u6212\", \"\u9b54\u795e\u6218\u6212\", \"\u5929\u9b54\u6218\u6212\"] ],\n"
			+ "\t[ [\"\u5e7d\u51a5\u9879\u94fe\", \"\u9b54\u795e\u9879\u94fe\", \"\u5929\u9b54\u9879\u94fe\"], [\"\u5e7d\u51a5\u9b54\u9774\", \"\u9b54\u795e\u6218\u9774\", \"\u5929\u9b54\u6218\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u6df7\u6c8c\u795e\u51a0\", \"\u76d8\u53e4\u795e\u51a0\", \"\u795e\u77f3\u6218\u51a0\"], [\"\u6df7\u6c8c\u795e\u7532\", \"\u76d8\u53e4\u795e\u7532\", \"\u795e\u77f3\u6218\u7532\"] ],\n"
			+ "\t[ [\"\u6df7\u6c8c\u795e\u5251\", \"\u76d8\u53e4\u795e\u5251\", \"\u795e\u77f3\u4e4b\u5251\"], [\"\u6df7\u6c8c\u795e\u6212\", \"\u76d8\u53e4\u795e\u6212\", \"\u795e\u77f3\u6218\u6212\"] ],\n"
			+ "\t[ [\"\u6df7\u6c8c\u9879\u94fe\", \"\u76d8\u53e4\u9879\u94fe\", \"\u795e\u77f3\u9879\u94fe\"], [\"\u6df7\u6c8c\u795e\u9774\", \"\u76d8\u53e4\u795e\u9774\", \"\u795e\u77f3\u6218\u9774\"] ],\n"
			+ "\t[ [\"\u661f\u8fb0\u6d41\u91d1\u51a0\", \"\u6697\u5f71\u9f99\u7259\u51a0\", \"\u5e7d\u51a5\u51b0\u9b44\u51a0\"], [\"\u661f\u8fb0\u6d41\u91d1\u7532\", \"\u6697\u5f71\u9f99\u7259\u7532\", \"\u5e7d\u51a5\u51b0\u9b44\u7532\"] ],\n"
			+ "\t[ [\"\u661f\u8fb0\u6d41\u91d1\u5251\", \"\u6697\u5f71\u9f99\u7259\u5251\", \"\u5e7d\u51a5\u51b0\u9b44\u5251\"], [\"\u661f\u8fb0\u6d41\u91d1\u6212\", \"\u6697\u5f71\u9f99\u7259\u6212\", \"\u5e7d\u51a5\u51b0\u9b44\u6212\"] ],\n"
			+ "\t[ [\"\u661f\u8fb0\u6d41\u91d1\u94fe\", \"\u6697\u5f71\u9f99\u7259\u94fe\", \"\u5e7d\u51a5\u51b0\u9b44\u94fe\"], [\"\u661f\u8fb0\u6d41\u91d1\u9774\", \"\u6697\u5f71\u9f99\u7259\u9774\", \"\u5e7d\u51a5\u51b0\u9b44\u9774\"] ],\n"
			+ "\t\n"
			+ "\t[ [\"\u7d2b\u708e\u9f99\u6e0a\u51a0\", \"\u4e5d\u5e7d\u51b0\u7687\u51a0\", \"\u4e5d\u708e\u795e\u706b\u51a0\"], [\"\u7d2b\u708e\u9f99\u6e0a\u7532\", \"\u4e5d\u5e7d\u51b0\u7687\u7532\", \"\u4e5d\u708e\u795e\u706b\u7532\"] ],\n"
			+ "\t[ [\"\u7d2b\u708e\u9f99\u6e0a\u5251\", \"\u4e5d\u5e7d\u51b0\u7687\u5251\", \"\u4e5d\u708e\u795e\u706b\u5251\"], [\"\u7d2b\u708e\u9f99\u6e0a\u6212\", \"\u4e5d\u5e7d\u51b0\u7687\u6212\", \"\u4e5d\u708e\u795e\u706b\u6212\"] ],\n"
			+ "\t[ [\"\u7d2b\u708e\u9f99\u6e0a\u94fe\", \"\u4e5d\u5e7d\u51b0\u7687\u94fe\", \"\u4e5d\u708e\u795e\u706b\u94fe\"], [\"\u7d2b\u708e\u9f99\u6e0a\u9774\", \"\u4e5d\u5e7d\u51b0\u7687\u9774\", \"\u4e5d\u708e\u795e\u706b\u9774\"] ]\n"
			+ "\t]\n" + "\t";

	// All equipment names as one flat list: every bracket is stripped, then the whole is wrapped once.
	public static String equipmentRows = "["
			+ StringUtils.replaceAll(
					StringUtils.replaceAll(equipmentTable, "[", ""), "]", "")
			+ "]";

	/**
	 * JSON array text of 48 pairs that repeat [0,1],[2,3],[4,5] in turn, so pair n is [2*(n%3),
	 * 2*(n%3)+1]. For example, pair 4 is [2,3] and pair 47 is [4,5].
	 */
	public static String slotPairTable = "\n" + "\t[\n"
			+ "\t[0,1],[2,3],[4,5],\n" + "\t[0,1],[2,3],[4,5],\n"
			+ "\t[0,1],[2,3],[4,5],\n" + "\t[0,1],[2,3],[4,5],\n"
			+ "\t[0,1],[2,3],[4,5],\n" + "\t[0,1],[2,3],[4,5],\n"
			+ "\t[0,1],[2,3],[4,5],\n" + "\t[0,1],[2,3],[4,5],\n"
			+ "\t[0,1],[2,3],[4,5],\n" + "\t[0,1],[2,3],[4,5],\n"
			+ "\t\n"
			+ "\t[0,1],[2,3],[4,5],\n" + "\t[0,1],[2,3],[4,5],\n"
			+ "\t[0,1],[2,3],[4,5],\n" + "\t[0,1],[2,3],[4,5],\n"
			+ "\t[0,1],[2,3],[4,5],\n" + "\t[0,1],[2,3],[4,5]\n" + "\t]\n"
			+ "\t";

	/**
	 * JSON array text of 48 triples of consecutive integers whose start rises from 0 to 5 as the
	 * index grows. Entry 0 is [0,1,2], entries 3 to 8 are [1,2,3] and entry 47 is [5,6,7]; each
	 * start value covers a run of entries of its own length.
	 */
	public static String slotTripleTable = "\n" + "\t[\n"
			+ "\t[0,1,2],[0,1,2],[0,1,2],\n" + "\t[1,2,3],[1,2,3],[1,2,3],\n"
			+ "\t[1,2,3],[1,2,3],[1,2,3],\n" + "\t[2,3,4],[2,3,4],[2,3,4],\n"
			+ "\t[2,3,4],[2,3,4],[2,3,4],\n" + "\t[2,3,4],[2,3,4],[2,3,4],\n"
			+ "\t[3,4,5],[3,4,5],[3,4,5],\n" + "\t[3,4,5],[3,4,5],[3,4,5],\n"
			+ "\t[3,4,5],[3,4,5],[3,4,5],\n" + "\t[3,4,5],[3,4,5],[3,4,5],\n"
			+ "\t\n"
			+ "\t[4,5,6],[4,5,6],[4,5,6],\n" + "\t[4,5,6],[4,5,6],[4,5,6],\n"
			+ "\t[4,5,6],[4,5,6],[4,5,6],\n" + "\t[4,5,6],[4,5,6],[4,5,6],\n"
			+ "\t[5,6,7],[5,6,7],[5,6,7],\n" + "\t[5,6,7],[5,6,7],[5,6,7]\n"
			+ "\t]\n" + "\t";

	/**
	 * One-time setup of the stage that must run before the place and reset methods. It fills the
	 * track and slot lists those methods read, and calling it twice would append a second set of
	 * tracks and labels to the same lists.
	 */
	public final void initStage(final BattleContext activity) {
		// The map screen's view is attached here and kept hidden until the back button flow or
		// other code shows it.
		activity.ui.menuIconHolder.addChild(activity.mapScreen.getView());
		activity.mapScreen.getView().setWidth(-1);
		activity.mapScreen.getView().setHeight(-1);
		activity.mapScreen.getView().setVisible(false);
		// Each zone manager builds its own panel before any zone button listener below can show
		// that panel and call its refresh method.
		activity.mapRefresher.setupListView(activity);
		activity.chaosManager.bindListeners(activity);
		activity.dragonManager.setupDragonPanel(activity);
		activity.darkManager.setupSweepButton(activity);
		activity.heavenManager.setupBattleView(activity);
		activity.battleMenuBinder.bindMenuListeners(activity);

		// The battle buttons layout is made clickable before its track children are collected from
		// it.
		ViewStyler.setClickable2(activity.buttons.getLayout(), true);

		// Track order sets the index: 0, 1 and 2 here must match the Left, Mid and Right mapping
		// used for slot lists in this method and in placeTopUnit.
		ObjectLists.add(topTracks, activity.buttons.myBattleCard);
		ObjectLists.add(topTracks, activity.buttons.myPlayer);
		ObjectLists.add(topTracks, activity.buttons.myPlayer3);
		ObjectLists.add(bottomTracks, activity.buttons.enemyBattleCard);
		ObjectLists.add(bottomTracks, activity.buttons.otherPlayer);
		ObjectLists.add(bottomTracks, activity.buttons.otherPlayer3);

		// For each of the three top tracks, ten label widgets are created and appended to that
		// track's slot list, so every slot list ends up with exactly ten entries after one run.
		for (int i = 0; i < ObjectLists.size(topTracks); i++) {
			ClickRelativeLayout track = ((ClickRelativeLayout) ObjectLists
					.getItem(topTracks, i));
			ArrayList<TextWidget> unitList = new ArrayList<TextWidget>();

			// Index 1 picks the Mid list, 2 the Right list and 0 the Left list. placeTopUnit uses
			// the same rule, so its trackIndex addresses the same labels.
			ArrayList<Object> slotList = i == 1 ? topSlotsMid
					: i == 2 ? topSlotsRight : topSlotsLeft;

			for (int j = 0; j < 10; j++) {
				TextWidget unit = activity.createTextView();
				ObjectLists.add(slotList, unit);
				track.addChild(unit);
				// Labels start hidden, and visibility marks whether a slot is free: placeTopUnit
				// and placeBottomUnit only take a label that is not visible.
				unit.setVisible(false);
				unit.setBold(true);
				unit.setTextSize2(11);
				unit.setTextColor2(Color.RED);
				track.setAlignParentRight(unit, true);
				track.setCenterInParent(unit, true);
				// The initial top margin comes from RandomUtil.nextInt(1, 40). placeTopUnit
				// overwrites it with a fixed margin based on the slot index once the label is
				// used.
				track.setTopMargin(unit, RandomUtil.nextInt(0 + 1, 40));
			}

		}

		// Same construction for the three bottom tracks, feeding the bottom Left, Mid and Right
		// slot lists with ten labels each.
		for (int i = 0; i < ObjectLists.size(bottomTracks); i++) {
			ClickRelativeLayout track = ((ClickRelativeLayout) ObjectLists
					.getItem(bottomTracks, i));
			ArrayList<TextWidget> unitList = new ArrayList<TextWidget>();

			ArrayList<Object> slotList = i == 1 ? bottomSlotsMid
					: i == 2 ? bottomSlotsRight : bottomSlotsLeft;

			for (int j = 0; j < 10; j++) {
				TextWidget unit = activity.createTextView();
				ObjectLists.add(slotList, unit);
				track.addChild(unit);
				unit.setVisible(false);
				unit.setBold(true);
				unit.setTextSize2(11);
				unit.setTextColor2(Color.RED);
				track.setCenterInParent(unit, true);
				// Bottom labels align to the parent's left edge, while the top labels above align
				// to the right.
				track.setAlignParentLeft(unit, true);
				track.setTopMargin(unit, RandomUtil.nextInt(0 + 1, 40));
			}

		}

		// All zone panels are hidden first and only the main map page is shown and refreshed, so
		// the stage opens on the main map.
		resetChapterFlags(activity);
		activity.mapPage.getRootView().setVisible(true);
		activity.mapRefresher.show(activity);
		activity.mapScreen.mainZoneButton.setClickEnabled(true);
		// Each zone button listener below follows one pattern: if its panel is already visible
		// nothing happens, and otherwise all five panels are hidden, the title text is set, the
		// panel is shown and its manager refreshes it. The visibility check keeps a repeated tap
		// from refreshing twice.
		activity.mapScreen.mainZoneButton
				.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						// The main map page shown at the end of setup makes this guard skip the
						// first tap, so the title is set only when the player comes back from
						// another zone.
						if (!activity.mapPage.getRootView().isVisible()) {
							resetChapterFlags(activity);
							activity.mapScreen.titleText.setText2("主线地图");
							activity.mapPage.getRootView().setVisible(true);
							activity.mapRefresher.show(activity);
						}
					}
				});
		activity.mapScreen.chaosZoneButton.setClickEnabled(true);
		activity.mapScreen.chaosZoneButton
				.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						// The chaos chapter opens only after main map 47 is reached.
						JSONObject mainMapData = (JSONObject) JsonObjects.get(
								activity.saveData, "主线地图");
						String mapKey = JsonObjects.getString(mainMapData,
								"地图");
						// The map entry is read from the save object as a string and turned into a
						// number by CodecUtil.decryptInt before the comparison.
						int mapNumber = CodecUtil.decryptInt(mapKey, "");
						// Below the threshold a toast is shown and the listener returns before any
						// panel changes, so the current zone stays open.
						if (mapNumber < 47) {
							activity.toast.show("通关主线地图开启", "", 0, 0);
							return;
						}
						// This button alone checks the save data before its panel visibility; the
						// other zone buttons open without a condition.
						if (!activity.towerMenu.getLayout().isVisible()) {
							resetChapterFlags(activity);
							activity.mapScreen.titleText.setText2("混沌虚空");
							activity.towerMenu.getLayout().setVisible(true);
							activity.chaosManager.refreshStatus(activity);
						}
					}
				});
		activity.mapScreen.dragonZoneButton.setClickEnabled(true);
		activity.mapScreen.dragonZoneButton
				.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						// The dragon zone refreshes only its copy count text on opening, using the
						// same hide-all-then-show order as the other zones.
						if (!activity.challengePanel.getRootView().isVisible()) {
							resetChapterFlags(activity);
							activity.mapScreen.titleText.setText2("龙族圣墟");
							activity.challengePanel.getRootView().setVisible(true);
							activity.dragonManager.updateCopyCountText(activity);
						}
					}
				});
		activity.mapScreen.darkZoneButton.setClickEnabled(true);
		activity.mapScreen.darkZoneButton
				.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						// The dark zone reloads its floor list each time it is opened from another
						// zone.
						if (!activity.sweepPanel.getRootView().isVisible()) {
							resetChapterFlags(activity);
							activity.mapScreen.titleText.setText2("暗黑深渊");
							activity.sweepPanel.getRootView().setVisible(true);
							activity.darkManager.refreshFloorList(activity);
						}
					}
				});
		activity.mapScreen.tribulationZoneButton.setClickEnabled(true);
		activity.mapScreen.tribulationZoneButton
				.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						// The tribulation zone loads its boss list on opening, and it is the fifth
						// panel that resetChapterFlags hides.
						if (!activity.battleView.getRootView().isVisible()) {
							resetChapterFlags(activity);
							activity.mapScreen.titleText.setText2("天劫之战");
							activity.battleView.getRootView().setVisible(true);
							activity.heavenManager.loadBossList(activity);
						}
					}
				});
		// The back button hides itself on every tap, whichever branch follows.
		activity.mapScreen.backButton.setClickEnabled(true);
		activity.mapScreen.backButton
				.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						activity.mapScreen.backButton.setVisible(false);
						// If either battle flag shows no ongoing battle, only a toast appears and
						// the battle buttons stay hidden; otherwise the battle buttons layout is
						// shown again.
						if (AttributeCalculator.battleStopped
								|| !AttributeCalculator.battleActive) {
							activity.toast.show("战斗已结束", "", 0, 0);
						} else {
							activity.buttons.getLayout().setVisible(true);
						}
					}
				});

	}

	/**
	 * Hides all five zone panels. Every zone switch calls this before showing its own panel, so a
	 * new zone panel must also be hidden here, or two panels could stay visible together.
	 */
	private final void resetChapterFlags(final BattleContext activity) {
		activity.mapPage.getRootView().setVisible(false);
		activity.towerMenu.getLayout().setVisible(false);
		activity.challengePanel.getRootView().setVisible(false);
		activity.sweepPanel.getRootView().setVisible(false);
		activity.battleView.getRootView().setVisible(false);
	}

	/**
	 * Shows unitName as a floating label on top track trackIndex, which should be 0, 1 or 2
	 * because topTracks holds three tracks. Only labels 0 to 8 are candidates, since the loop
	 * stops one short of the list size. If all of them are visible, the call shows nothing and the
	 * name is dropped.
	 */
	public final void placeTopUnit(final int trackIndex, String unitName) {
		// Same index-to-list rule as initStage, so the label chosen belongs to the track fetched
		// below.
		ArrayList<Object> slotList = trackIndex == 1 ? topSlotsMid
				: trackIndex == 2 ? topSlotsRight : topSlotsLeft;
		// Before initStage has run, the slot list is empty, the bound is -1 and the loop body
		// never runs.
		for (int i = 0; i < ObjectLists.size(slotList) - 1; i++) {
			ClickRelativeLayout track = ((ClickRelativeLayout) ObjectLists
					.getItem(topTracks, trackIndex));
			final TextWidget unit = (TextWidget) ObjectLists.getItem(slotList,
					i);
			// A visible label is still playing its animation, so the search moves on to the next
			// slot.
			if (unit.isVisible()) {
				continue;
			}
			unit.setVisible(true);
			// Label text size is picked by RandomUtil.nextInt(9, 12), so labels shown in a row
			// differ in size.
			unit.setTextSize2(RandomUtil.nextInt(9, 12));
			// Placement grows with the slot index: slot 2 gets a left margin of 40 and a top
			// margin of 6 + 40 = 46. Overlapping labels therefore step diagonally rather than
			// stacking.
			track.setLeftMargin(unit, i * 20);
			track.setTopMargin(unit, 6 + i * 20);
			unit.setHtmlText(unitName);
			// The move animation comes from AnimationFactory.createMove(0, 0, 0, -45), and its
			// duration is picked by RandomUtil.nextInt(380, 520).
			final Animation animation = AnimationFactory.createMove(0.0, 0.0, 0.0, -45.0);
			AnimationUtil.setDuration(animation, RandomUtil.nextInt(380, 520));
			unit.startAnimation(animation);
			// When the animation ends, the label is hidden again, which frees its slot for the
			// next call, and the animation is stopped through AnimationUtil.
			unit.setAnimationEndListener(new BaseView.AnimationEndListener() {
				@Override
				public void dispatch() {
					unit.setVisible(false);
					AnimationUtil.stop(animation);
				}
			});
			// Only one label is used per call: the break ends the search after the first free
			// slot.
			break;
		}
	}

	/**
	 * Bottom-track counterpart of placeTopUnit with the same slot rules, range of labels 0 to 8,
	 * random size and duration, and hide-on-end behaviour.
	 */
	public final void placeBottomUnit(final int trackIndex, String unitName) {
		ArrayList<Object> slotList = trackIndex == 1 ? bottomSlotsMid
				: trackIndex == 2 ? bottomSlotsRight : bottomSlotsLeft;
		for (int i = 0; i < ObjectLists.size(slotList) - 1; i++) {
			ClickRelativeLayout track = ((ClickRelativeLayout) ObjectLists
					.getItem(bottomTracks, trackIndex));
			final TextWidget unit = (TextWidget) ObjectLists.getItem(slotList,
					i);
			if (unit.isVisible()) {
				continue;
			}
			unit.setVisible(true);
			unit.setTextSize2(RandomUtil.nextInt(9, 12));
			track.setLeftMargin(unit, i * 20);
			// Bottom labels get a bottom margin of 6 + i * 20 here, where top labels get a top
			// margin. The left margin of i * 20 is the same for both.
			track.setBottomMargin(unit, 6 + i * 20);
			unit.setHtmlText(unitName);
			final Animation animation = AnimationFactory.createMove(0.0, 0.0, 0.0, -45.0);
			AnimationUtil.setDuration(animation, RandomUtil.nextInt(380, 520));
			unit.startAnimation(animation);
			unit.setAnimationEndListener(new BaseView.AnimationEndListener() {
				@Override
				public void dispatch() {
					unit.setVisible(false);
					AnimationUtil.stop(animation);
				}
			});
			break;
		}
	}

	/**
	 * Hides labels 0 to 8 on all six slot lists in one pass, the same range the place methods use.
	 * The loop bound comes from bottomSlotsLeft alone, so it relies on all six lists having the
	 * same length, which initStage gives them with ten entries each.
	 */
	public final void resetAllSlots() {
		for (int i = 0; i < ObjectLists.size(bottomSlotsLeft) - 1; i++) {
			TextWidget unit0 = (TextWidget) ObjectLists.getItem(
					bottomSlotsLeft, i);
			TextWidget unit1 = (TextWidget) ObjectLists.getItem(bottomSlotsMid,
					i);
			TextWidget unit2 = (TextWidget) ObjectLists.getItem(
					bottomSlotsRight, i);
			TextWidget unit3 = (TextWidget) ObjectLists.getItem(topSlotsLeft, i);
			TextWidget unit4 = (TextWidget) ObjectLists.getItem(topSlotsMid, i);
			TextWidget unit5 = (TextWidget) ObjectLists.getItem(topSlotsRight,
					i);
			unit0.setVisible(false);
			unit1.setVisible(false);
			unit2.setVisible(false);
			unit3.setVisible(false);
			unit4.setVisible(false);
			unit5.setVisible(false);
		}
	}

	/**
	 * Top-row state filled by initStage: three track layouts in index order 0 to 2, and for each
	 * track a list of ten label widgets. These lists are read by placeTopUnit and resetAllSlots.
	 */
	public ArrayList<Object> topTracks = new ArrayList<Object>();
	public ArrayList<Object> topSlotsLeft = new ArrayList<Object>();
	public ArrayList<Object> topSlotsMid = new ArrayList<Object>();
	public ArrayList<Object> topSlotsRight = new ArrayList<Object>();

	/**
	 * Bottom-row counterpart of the top lists, filled by initStage in the same order and read by
	 * placeBottomUnit and resetAllSlots.
	 */
	public ArrayList<Object> bottomTracks = new ArrayList<Object>();
	public ArrayList<Object> bottomSlotsLeft = new ArrayList<Object>();
	public ArrayList<Object> bottomSlotsMid = new ArrayList<Object>();
	public ArrayList<Object> bottomSlotsRight = new ArrayList<Object>();

}
