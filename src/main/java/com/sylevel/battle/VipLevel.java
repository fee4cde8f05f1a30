/*
 * Exposes LevelConfig under this name and adds no members of its own.
 */
package com.sylevel.battle;

public class VipLevel extends LevelConfig {}
