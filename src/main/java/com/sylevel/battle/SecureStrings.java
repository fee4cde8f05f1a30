/*
 * Exposes CodecUtil under this name and declares no members.
 */
package com.sylevel.battle;

public class SecureStrings extends CodecUtil {}
