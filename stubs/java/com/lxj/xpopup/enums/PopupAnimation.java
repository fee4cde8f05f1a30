// Stand-in for XPopup's PopupAnimation (com.lxj.xpopup.enums), which is not on Maven Central:
// the ways a popup's content can enter and leave. Each constant carries its kind and the side it
// comes from (dx, dy: -1 left/top, 0 centre, 1 right/bottom), which BasePopupView plays.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter(PopupAnimation.SCALE_ALPHA, 0, 0),
    ScaleAlphaFromLeftTop(PopupAnimation.SCALE_ALPHA, -1, -1),
    ScaleAlphaFromRightTop(PopupAnimation.SCALE_ALPHA, 1, -1),
    ScaleAlphaFromLeftBottom(PopupAnimation.SCALE_ALPHA, -1, 1),
    ScaleAlphaFromRightBottom(PopupAnimation.SCALE_ALPHA, 1, 1),

    TranslateAlphaFromLeft(PopupAnimation.TRANSLATE_ALPHA, -1, 0),
    TranslateAlphaFromRight(PopupAnimation.TRANSLATE_ALPHA, 1, 0),
    TranslateAlphaFromTop(PopupAnimation.TRANSLATE_ALPHA, 0, -1),
    TranslateAlphaFromBottom(PopupAnimation.TRANSLATE_ALPHA, 0, 1),

    TranslateFromLeft(PopupAnimation.TRANSLATE, -1, 0),
    TranslateFromRight(PopupAnimation.TRANSLATE, 1, 0),
    TranslateFromTop(PopupAnimation.TRANSLATE, 0, -1),
    TranslateFromBottom(PopupAnimation.TRANSLATE, 0, 1),

    ScrollAlphaFromLeft(PopupAnimation.SCROLL_ALPHA, -1, 0),
    ScrollAlphaFromLeftTop(PopupAnimation.SCROLL_ALPHA, -1, -1),
    ScrollAlphaFromTop(PopupAnimation.SCROLL_ALPHA, 0, -1),
    ScrollAlphaFromRightTop(PopupAnimation.SCROLL_ALPHA, 1, -1),
    ScrollAlphaFromRight(PopupAnimation.SCROLL_ALPHA, 1, 0),
    ScrollAlphaFromRightBottom(PopupAnimation.SCROLL_ALPHA, 1, 1),
    ScrollAlphaFromBottom(PopupAnimation.SCROLL_ALPHA, 0, 1),
    ScrollAlphaFromLeftBottom(PopupAnimation.SCROLL_ALPHA, -1, 1),

    NoAnimation(PopupAnimation.NONE, 0, 0);

    /** Grows from the side's point while fading in. */
    public static final int SCALE_ALPHA = 0;
    /** Slides a quarter of its size from the side while fading in. */
    public static final int TRANSLATE_ALPHA = 1;
    /** Slides in whole from beyond the side. */
    public static final int TRANSLATE = 2;
    /** Unrolls from the side (scale from zero along the side's axes) while fading in. */
    public static final int SCROLL_ALPHA = 3;
    public static final int NONE = 4;

    public final int kind;
    public final int dx;
    public final int dy;

    PopupAnimation(int kind, int dx, int dy) {
        this.kind = kind;
        this.dx = dx;
        this.dy = dy;
    }
}
