/*
 * Integer mode codes from MODE_NONE at 0 up to MODE_CUSTOM at 6, each value used exactly once.
 */
package com.sylevel.battle;

public class StateCodes {
    public static final int MODE_CUSTOM = 6;
    public static final int MODE_GUILD = 5;
    public static final int MODE_TEAM = 4;
    public static final int MODE_DUEL = 3;
    public static final int MODE_WAR = 2;
    public static final int MODE_PEACE = 1;
    public static final int MODE_NONE = 0;
}
