/*
 * Base for list layout settings: holds the list component and its layout manager, which subclasses
 * create and expose with a narrower type, and looks up view types through the list's adapter.
 */
package ui.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.widget.PopupBase;

public class LayoutHolder extends PopupBase {
    public ProgressComponent rv;
    /**
     * Stays null here; each subclass constructor assigns its own manager.
     */
    public RecyclerView.LayoutManager 布局管理器;
    
    public LayoutHolder(Context context) {
        super(context);
    }

    public RecyclerView.LayoutManager getLM() {
        return 布局管理器;
    }

    public void setRv(ProgressComponent rv) {
        this.rv = rv;
    }

    public final int viewTypeAt(int index) {
        // Needs rv set through setRv first; otherwise getAdapterHolder returns null and this
        // throws.
        return getAdapterHolder().getAdapter().getViewType(index);
    }

    public final ProgressComponent getAdapterHolder() {
        return rv;
    }
}
