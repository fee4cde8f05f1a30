/*
 * Supplies a FlexboxLayoutManager to the list and forwards direction, wrap, justify and align
 * settings to it. The manager is an anonymous subclass that converts incoming layout params into
 * flexbox params, so item views carrying other param types can still be laid out.
 */
package ui.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

public class FlexboxLayoutHolder extends LayoutHolder {

    public FlexboxLayoutHolder(Context context) {
        super(context);
        // Replaces the null manager of LayoutHolder; the second argument is the flex direction the
        // manager starts with.
        布局管理器 = new FlexboxLayoutManager(context, 1) {
            @Override
            public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
                if (lp instanceof RecyclerView.LayoutParams) {
                    return new FlexboxLayoutManager.LayoutParams((RecyclerView.LayoutParams) lp);
                } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                    return new FlexboxLayoutManager.LayoutParams((ViewGroup.MarginLayoutParams) lp);
                } else {
                    return new FlexboxLayoutManager.LayoutParams(lp);
                }
            }
        };
    }

    @Override
    public FlexboxLayoutManager getLM() {
        // The cast holds because the constructor always stores a FlexboxLayoutManager here.
        return (FlexboxLayoutManager) 布局管理器;
    }

    public final void setFlexDirection2(int flexDirection) {
        getLM().setFlexDirection(flexDirection);
    }

    public final void setFlexWrap2(boolean flexWrap) {
        // The library takes wrap as an int, so true is passed as 1 and false as 0.
        getLM().setFlexWrap(flexWrap ? 1 : 0);
    }

    public final void setJustifyContent2(int justifyContent) {
        getLM().setJustifyContent(justifyContent);
    }

    public final void setAlignItems2(int alignItems) {
        getLM().setAlignItems(alignItems);
    }


}
