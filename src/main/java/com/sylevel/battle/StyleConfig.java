/*
 * Holds one instance field naming the window style resource R.style.GameWindows.
 */
package com.sylevel.battle;

public class StyleConfig {

    // 主题样式
    public int windowStyle = R.style.GameWindows;
}
