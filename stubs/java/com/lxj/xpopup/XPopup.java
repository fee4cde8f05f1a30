// Stand-in for XPopup's entry class (com.lxj.xpopup.XPopup), which is not on Maven Central: the
// app-wide shadow colour and animation time, and the Builder that hands its settings (a
// PopupInfo) to the popup it makes.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;

public class XPopup {
    private static int shadowBgColor = new PopupInfo().shadowBgColor;
    private static int animationDuration = new PopupInfo().animationDuration;

    /** Shadow colour for popups built afterwards. */
    public static void setShadowBgColor(int color) {
        shadowBgColor = color;
    }

    /** Animation time in milliseconds for popups built afterwards. */
    public static void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public static class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
            info.shadowBgColor = shadowBgColor;
            info.animationDuration = animationDuration;
        }

        /** The popups here are always views in the activity's content, so this changes nothing. */
        public Builder isViewMode(boolean viewMode) {
            return this;
        }

        /** The popups here lie in the activity's content, below the status bar, so this changes nothing. */
        public Builder hasStatusBar(boolean hasStatusBar) {
            return this;
        }

        public Builder shadowBgColor(int color) {
            info.shadowBgColor = color;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            info.dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            info.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder isClickThrough(boolean clickThrough) {
            info.isClickThrough = clickThrough;
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            info.popupAnimation = animation;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            info.isDestroyOnDismiss = destroy;
            return this;
        }

        /** Gives the popup a copy of the settings made so far. */
        public BasePopupView asCustom(BasePopupView popup) {
            popup.popupInfo = copy();
            return popup;
        }

        public LoadingPopupView asLoading(CharSequence title) {
            LoadingPopupView popup = new LoadingPopupView(context);
            popup.setTitle(title);
            popup.popupInfo = copy();
            return popup;
        }

        private PopupInfo copy() {
            PopupInfo p = new PopupInfo();
            p.shadowBgColor = info.shadowBgColor;
            p.animationDuration = info.animationDuration;
            p.dismissOnBackPressed = info.dismissOnBackPressed;
            p.dismissOnTouchOutside = info.dismissOnTouchOutside;
            p.isClickThrough = info.isClickThrough;
            p.popupAnimation = info.popupAnimation;
            p.isDestroyOnDismiss = info.isDestroyOnDismiss;
            return p;
        }
    }
}
