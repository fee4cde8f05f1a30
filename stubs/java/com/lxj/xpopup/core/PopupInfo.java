// Stand-in for XPopup's PopupInfo (com.lxj.xpopup.core), which is not on Maven Central: the
// settings one popup is shown with, filled in by XPopup.Builder.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public int shadowBgColor = 0x7F000000;
    public int animationDuration = 300;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    /** Touches outside the content reach the views under the popup. */
    public boolean isClickThrough = false;
    public PopupAnimation popupAnimation = PopupAnimation.ScaleAlphaFromCenter;
    /** Dismiss drops the inner content; a later show builds it again. */
    public boolean isDestroyOnDismiss = false;
}
