/*
 * Configures a grid manager for the list, with a column count that can be set under several names
 * and a per-item span from an optional SpanSizeProvider. The span lookup reads each position's
 * view type through the attached list's adapter, passes type and position to the provider, and
 * clamps results below 1 to 1. It extends the linear holder but swaps that manager for a
 * GridLayoutManager in its constructor.
 */
package ui.list;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class GridLayoutHolder extends LinearLayoutHolder {
    private SpanSizeProvider spanSizeProvider;

    public GridLayoutHolder(Context context) {
        super(context);
        // Overwrites the LinearLayoutManager that the parent constructor made; the grid starts
        // with 2 spans.
        布局管理器 = new GridLayoutManager(context, 2);
        getLM().setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // viewTypeAt reaches the adapter through rv, so setRv must be called before the
                // grid lays out items, or this throws. With no provider spanSizeAt returns 0,
                // which becomes a span of 1.
                Integer size = spanSizeAt(viewTypeAt(position), position);
                return size > 0 ? size : 1;
            }
        });
    }

    @Override
    public GridLayoutManager getLM() {
        return (GridLayoutManager) 布局管理器;
    }
    
    /**
     * All the span-count aliases below funnel into this one call.
     */
    public final void setSpanCount2(int spanCount) {
        getLM().setSpanCount(spanCount);
    }

    public final void setSpanCount(int spanCount) {
        setSpanCount2(spanCount);
    }

    // The screens' other names for the span count.

    public final void setValue(int spanCount) {
        setSpanCount2(spanCount);
    }

    public final void setColumns(int spanCount) {
        setSpanCount2(spanCount);
    }

    public final void setRows(int spanCount) {
        setSpanCount2(spanCount);
    }

    public final void setSpan(int spanCount) {
        setSpanCount2(spanCount);
    }

    public final void setWeight(int spanCount) {
        setSpanCount2(spanCount);
    }

    public final void setMaxLines(int spanCount) {
        setSpanCount2(spanCount);
    }

    public final void setAlign(int spanCount) {
        setSpanCount2(spanCount);
    }

    public final void setSpanSizeProvider(SpanSizeProvider spanSizeProvider) {
        this.spanSizeProvider = spanSizeProvider;
    }

    /**
     * Returns 0 when no provider is set; the lookup treats that as one span.
     */
    public final int spanSizeAt(int viewType, int position) {
        return spanSizeProvider != null ? spanSizeProvider.dispatch(viewType, position) : 0;
    }

    /**
     * Returns the span for an item of the given type and position; values of 0 or less are raised
     * to 1.
     */
    public interface SpanSizeProvider {
        int dispatch(int viewType, int position);
    }

}
