/*
 * Exposes the XPopup library's popup animation enum values as static final fields with lower-camel
 * names, grouped into scale with alpha, translate with alpha, plain translate, scroll with alpha,
 * and no animation. The class holds no state and no logic. Each field is only an alias of one
 * library constant, picked by its field name.
 */
package com.sylevel.battle;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Each field refers to the library's own enum constant, so comparing it with == to the matching
 * PopupAnimation value gives true.
 */
public class PopupAnimations {
    public static final PopupAnimation scaleAlphaFromCenter = PopupAnimation.ScaleAlphaFromCenter;  //scale出现 + alpha 渐变
    /**
     * The other scale-alpha fields differ from the centered one only in the corner their names
     * give as the starting point.
     */
    public static final PopupAnimation scaleAlphaFromLeftTop = PopupAnimation.ScaleAlphaFromLeftTop;
    public static final PopupAnimation scaleAlphaFromRightTop = PopupAnimation.ScaleAlphaFromRightTop;
    public static final PopupAnimation scaleAlphaFromLeftBottom = PopupAnimation.ScaleAlphaFromLeftBottom;
    public static final PopupAnimation scaleAlphaFromRightBottom = PopupAnimation.ScaleAlphaFromRightBottom;

    public static final PopupAnimation translateAlphaFromLeft = PopupAnimation.TranslateAlphaFromLeft; //左侧向中间平移移动进入 + 透明度渐变
    public static final PopupAnimation translateAlphaFromRight = PopupAnimation.TranslateAlphaFromRight;
    public static final PopupAnimation translateAlphaFromTop = PopupAnimation.TranslateAlphaFromTop;
    public static final PopupAnimation translateAlphaFromBottom = PopupAnimation.TranslateAlphaFromBottom;

    public static final PopupAnimation translateFromLeft = PopupAnimation.TranslateFromLeft;  // 左侧向中间移动进入 (完整进入)
    public static final PopupAnimation translateFromRight = PopupAnimation.TranslateFromRight;
    public static final PopupAnimation translateFromTop = PopupAnimation.TranslateFromTop;
    public static final PopupAnimation translateFromBottom = PopupAnimation.TranslateFromBottom;



    public static final PopupAnimation scrollAlphaFromLeft = PopupAnimation.ScrollAlphaFromLeft;        //从左边开始, 透明度渐变 + ScrollScale过程处理
    //从左上方, 垂直对角线方向生长展开效果, 透明度渐变 + ScrollScale过程处理
    public static final PopupAnimation scrollAlphaFromLeftTop = PopupAnimation.ScrollAlphaFromLeftTop;
    /**
     * The remaining scroll-alpha fields cover the other edges and corners, making eight directions
     * in all.
     */
    public static final PopupAnimation scrollAlphaFromTop = PopupAnimation.ScrollAlphaFromTop;
    public static final PopupAnimation scrollAlphaFromRightTop = PopupAnimation.ScrollAlphaFromRightTop;
    public static final PopupAnimation scrollAlphaFromRight = PopupAnimation.ScrollAlphaFromRight;
    public static final PopupAnimation scrollAlphaFromRightBottom = PopupAnimation.ScrollAlphaFromRightBottom;
    public static final PopupAnimation scrollAlphaFromBottom = PopupAnimation.ScrollAlphaFromBottom;
    public static final PopupAnimation scrollAlphaFromLeftBottom = PopupAnimation.ScrollAlphaFromLeftBottom;

    public static final PopupAnimation noAnimation = PopupAnimation.NoAnimation;           //无动画
}
