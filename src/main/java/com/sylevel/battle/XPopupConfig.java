/*
 * Sets XPopup's global shadow color and animation duration, which apply across popups rather than
 * to a single builder.
 */
package com.sylevel.battle;

import android.graphics.Color;

import com.lxj.xpopup.XPopup;

public class XPopupConfig {

    public static final void setShadowColor(String color) {
        XPopup.setShadowBgColor(Color.parseColor(color));
    }

    public static final void setAnimationDuration(int duration) {
        XPopup.setAnimationDuration(duration);
    }

}
