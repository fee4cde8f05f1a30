package com.sylevel.battle;

/**
 * AesUtil under the name the game code calls it by; not the runtime's app.ui.widget.CipherUtil.
 */
public class CipherUtil extends AesUtil {}
