/*
 * BigIntegerUtil under a second name, with nothing added or overridden.
 */
package com.sylevel.battle;

public class BigIntegerMath extends BigIntegerUtil {}
