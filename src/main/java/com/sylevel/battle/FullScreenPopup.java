/*
 * Shows a caller-supplied view as a full-screen XPopup and reports the popup's lifecycle to
 * optional listeners. setContent takes the root view of an ItemHolder's layout. show builds the
 * popup once from the builder inherited from PopupBase. The inner CustomFullScreenPopup puts that
 * view into its container and, after each library lifecycle step, calls the matching notify
 * method. Because the popup is kept after dismiss, later show calls reuse the same popupView, so
 * setContent must come before the first show.
 */
package com.sylevel.battle;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.FullScreenPopupView;

import app.ui.widget.BaseView;
import app.ui.widget.ItemHolder;

public class FullScreenPopup extends PopupBase {
    public FullScreenPopup(Context context) {
        super(context);
    }

    View content;
    /**
     * The stored view is read only when the popup adds its inner content, so it must be set before
     * show builds the popup.
     */
    public final void setContent(ItemHolder itemHolder) {
        content = itemHolder.getLayout().getView();
    }

    public final void show() {
        try {
            // Reuse the popup already built; the builder is not consulted again on this path.
            if (popupView != null) {
                popupView.show();
                return;
            }

            // Both the builder and the popup's own info are told not to destroy on dismiss, so the
            // view tree survives for the early-return reuse above.
            builder.isDestroyOnDismiss(false);
            popupView = builder.asCustom(new CustomFullScreenPopup(getContext()));
            popupView.popupInfo.isDestroyOnDismiss = false;
            popupView.show();
        } catch (Exception e) {
            Log.i("TP弹窗","窗口不存在");
        }
    }

    public final void setClickable3(BaseView baseView, boolean clickable) {
        baseView.getView().setClickable(clickable);
    }

    public class CustomFullScreenPopup extends FullScreenPopupView {
    
        public CustomFullScreenPopup(Context context) {
            super(context);
            this.popupInfo = new PopupInfo();
        }
    
        @Override
        protected void addInnerContent() {
            // contentView is pointed at the same view so the library treats it as this popup's
            // content.
            contentView = content;
            fullPopupContainer.addView(content);
        }

        @Override
        protected void onDismiss() {
            super.onDismiss();
            notifyDismiss();
        }

        @Override
        protected void beforeDismiss() {
            super.beforeDismiss();
            notifyBeforeDismiss();
        }

        @Override
        protected void beforeShow() {
            super.beforeShow();
            notifyBeforeShow();            
        }

        @Override
        protected void onShow() {
            super.onShow();
            notifyShow();            
        }
    
    }

    /**
     * Each listener slot holds one listener: setting it again replaces the old one, and notify
     * does nothing while the slot is null.
     */
    public interface BeforeShowListener { public void dispatch(); }
    private BeforeShowListener beforeShowListener;
    public final void setBeforeShowListener(BeforeShowListener listener) { beforeShowListener = listener; }
    public final void notifyBeforeShow() { if (beforeShowListener != null) beforeShowListener.dispatch(); }

    public interface ShowListener { public void dispatch(); }
    private ShowListener showListener;
    public final void setShowListener(ShowListener listener) { showListener = listener; }
    public final void notifyShow() { if (showListener != null) showListener.dispatch(); }

    public interface BeforeDismissListener { public void dispatch(); }
    private BeforeDismissListener beforeDismissListener;
    public final void setBeforeDismissListener(BeforeDismissListener listener) { beforeDismissListener = listener; }
    public final void notifyBeforeDismiss() { if (beforeDismissListener != null) beforeDismissListener.dispatch(); }
    
    public interface DismissListener { public void dispatch(); }
    private DismissListener dismissListener;
    public final void setDismissListener(DismissListener listener) { dismissListener = listener; }
    public final void notifyDismiss() { if (dismissListener != null) dismissListener.dispatch(); }

}
