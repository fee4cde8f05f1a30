/*
 * Static gem tables read by index. gemNames and gemThresholds run in parallel over eight gems,
 * while costTiers has one entry for each of the nine level ranges written inside levelRangeTable.
 */
package com.sylevel.battle;

import app.text.StringUtils;

public class GemConfig {
	
	public static String[] gemNames = {"黑晶石","绿晶石","青晶石","蓝晶石","紫晶石","粉晶石","黄晶石","红晶石"};
	
	public static int[] gemThresholds = {10,15,20,25,30,35,40,45};
	
	public static String levelRangeTable = "\n\t[\n\t[1,7], [8,14], [15,23], [24,33], [34,44], [45,57], [58,75], [76,96], [97,110]\n\t]\n\t";
	
	public static int[] costTiers = {100,150,200,250,300,350,400,500,1000};
	
	public static String[] attributeNames = {"生命","防御","攻击","速度","穿透","生命回复","抗暴","生命"};
	
	/**
	 * Scans every name and keeps the last match, so an unmatched name also returns 0, the index of
	 * 黑晶石.
	 */
	public static final int findGemIndex(String name) {
	        int result=0;
	        for (int i=0; i < gemNames.length; i++) {
	            if (StringUtils.isEqual(gemNames[i], name)) {
	                result=i;
	            }
	        }
	        return result;
	    }
}
