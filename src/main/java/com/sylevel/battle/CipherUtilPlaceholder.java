/*
 * AesUtil under yet another name, beside CipherUtil, with no members added.
 */
package com.sylevel.battle;

public class CipherUtilPlaceholder extends AesUtil {}
