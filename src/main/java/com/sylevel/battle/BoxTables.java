/*
 * Exposes GemConfig under this name and declares no members.
 */
package com.sylevel.battle;

public class BoxTables extends GemConfig {}
