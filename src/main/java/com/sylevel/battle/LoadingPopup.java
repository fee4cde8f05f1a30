/*
 * Shows XPopup's loading popup with a title and offers alias methods that route to showing it or
 * dismissing it.
 */
package com.sylevel.battle;

import android.content.Context;

import com.lxj.xpopup.impl.LoadingPopupView;

public class LoadingPopup extends PopupBase {

    public LoadingPopup(Context context) {
        super(context);
    }

    public final void setLoadingTitle(String title) {
        if (popupView != null) {
            ((LoadingPopupView) popupView).setTitle(title);
        }
    }

    public final void showLoading(String title) {
        // Each call builds and shows a new loading popup and keeps only that one for dismiss and
        // setLoadingTitle.
        popupView = builder.asLoading(title).show();
    }

    // The game code calls these under other names.
    public final void show(String title) { showLoading(title); }
    public final void showMessage(String title) { showLoading(title); }
    public final void setMessage(String title) { showLoading(title); }
    public final void dismiss() { dismissPopup(); }
    public final void close() { dismissPopup(); }

}
