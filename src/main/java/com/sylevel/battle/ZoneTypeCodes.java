/*
 * Integer zone-type codes; typeDefault is returned when a key is in no lookup list.
 */
package com.sylevel.battle;

public class ZoneTypeCodes {
	/** default */
	public static final int typeDefault = 1001;
	public static final int typeFirst = 1002;
	public static final int typeSecond = 1003;
	public static final int typeThird = 1004;
}
