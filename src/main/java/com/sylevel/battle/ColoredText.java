package com.sylevel.battle;

import app.ui.widget.ColorUtil;

import app.text.StringUtils;

/**
 * 颜色文本处理工具类：用于给文本添加HTML颜色标签
 */
public class ColoredText {

    /**
     * 给文本添加指定颜色的HTML标签
     * @param colorValue 目标颜色值（int 形式的 ARGB 颜色）
     * @param text 需要着色的文本内容
     * @return 带HTML颜色标签的文本
     */
    public static final String colorText(int colorValue, String text) {
        // 将颜色值转为十六进制字符串，并把 "#FF" 替换为 "#" 去掉不透明的透明度前缀
        String hexColor = StringUtils.replaceAll(ColorUtil.toHex(colorValue, true, true), "#FF", "#");
        // 拼接HTML颜色标签并返回
        return "<font color='" + hexColor + "'>" + text + "</font>";
    }

    /**
     * 同 colorText
     */
    public static final String colorize(int colorValue, String text) {
        return colorText(colorValue, text);
    }
}
