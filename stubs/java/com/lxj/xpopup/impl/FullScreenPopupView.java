// Stand-in for XPopup's FullScreenPopupView (com.lxj.xpopup.impl), which is not on Maven
// Central: a popup whose container fills the activity's content; subclasses put their view into
// fullPopupContainer in addInnerContent().
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {
    protected View contentView;
    protected FrameLayout fullPopupContainer;

    public FullScreenPopupView(Context context) {
        super(context);
        fullPopupContainer = new FrameLayout(context);
        addView(fullPopupContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected View getPopupContentView() {
        return fullPopupContainer;
    }
}
