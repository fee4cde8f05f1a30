/*
 * Sets up a LinearLayoutManager for the list, vertical and not reversed by default, with two
 * setters that change its orientation.
 */
package ui.list;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutHolder extends LayoutHolder {
    public LinearLayoutHolder(Context context) {
        super(context);
        // The subclass GridLayoutHolder replaces this manager after this constructor runs.
        布局管理器 = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public LinearLayoutManager getLM() {
        return (LinearLayoutManager) 布局管理器;
    }

    /** RecyclerView.VERTICAL (1) or HORIZONTAL (0). */
    public final void setOrientation(int orientation) {
        getLM().setOrientation(orientation);
    }

    /**
     * Same effect as setOrientation, under another name.
     */
    public final void setDirection(int orientation) {
        getLM().setOrientation(orientation);
    }
}
