/*
 * Holds an XPopup builder and the popup built from it, for use by subclasses. The setters record
 * options on the builder, which subclasses use when they build popupView. The dismiss methods act
 * on whichever popup was stored last.
 */
package com.sylevel.battle;

import android.content.Context;
import android.graphics.Color;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

import app.ui.widget.BaseComponent;

public class PopupBase extends BaseComponent {

    public PopupBase(Context context) {
        super(context);
        builder = new XPopup.Builder(context);
    }

    XPopup.Builder builder;
    BasePopupView popupView;

    /**
     * Does nothing until a subclass has built and stored a popup.
     */
    public final void dismissPopup() {
        if (popupView != null) {
            popupView.dismiss();
        }
    }

    public final void dismissPopupDelayed(int delay) {
        if (popupView != null) {
            popupView.delayDismiss(delay);
        }
    }

    public final void setViewMode(boolean borderRadius) {
        builder.isViewMode(borderRadius);
    }

    public final void setShadowColor(String shadowBgColor) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot parse.
        builder.shadowBgColor(Color.parseColor(shadowBgColor));
    }

    public final void setDismissOnBackPressed(boolean isDismissOnBackPressed) {
        builder.dismissOnBackPressed(isDismissOnBackPressed);
    }

    public final void setDismissOnTouchOutside(boolean isDismissOnTouchOutside) {
        builder.dismissOnTouchOutside(isDismissOnTouchOutside);
    }

    public final void setClickThrough(boolean isClickThrough) {
        builder.isClickThrough(isClickThrough);
    }

    public final void setPopupAnimation(PopupAnimation popupAnimation) {
        builder.popupAnimation(popupAnimation);
    }

    public final void setHasStatusBar(boolean hasStatusBar) {
        builder.hasStatusBar(hasStatusBar);
    }

}
