package ui.list;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.widget.BaseView;

/**
 * The list widget: a RecyclerView served by an ItemAdapter and laid out by a LayoutHolder. Until
 * one is set, it lays its items out as a vertical grid of one column.
 */
public class ProgressComponent extends BaseView {

    public ProgressComponent(Context context) {
        super(context);
    }

    @Override
    public RecyclerView onCreateView(Context context) {
        RecyclerView rv = new RecyclerView(context);
        // A grid rather than a plain LinearLayoutManager, so setSpanCount can cast it. One span
        // lays the items out as a plain vertical list.
        rv.setLayoutManager(new GridLayoutManager(context, 1));
        return rv;
    }

    @Override
    public RecyclerView getView() {
        return (RecyclerView) view;
    }

    public void setAdapter(ItemAdapter adapter) {
        // setl runs first, so the adapter already holds this list when the RecyclerView takes it.
        adapter.setl(this);
        getView().setAdapter(adapter);
    }

    public ItemAdapter getAdapter() {
        return (ItemAdapter) getView().getAdapter();
    }

    public void setLayoutManager(LayoutHolder holder) {
        // The holder gets the list before its manager is installed.
        holder.setRv(this);
        getView().setLayoutManager(holder.getLM());
    }

    public void addItemDecoration(DecorationHolder decoration) {
        getView().addItemDecoration(decoration.getIDN());
    }

    /** Columns of the list's own grid (before a LayoutHolder replaces it). */
    public void setSpanCount(int count) {
        ((GridLayoutManager) getView().getLayoutManager()).setSpanCount(count);
    }

    /**
     * Rows kept off screen for reuse without rebinding. Every list's set-up ends with this call;
     * the screens name it in many ways (setCacheSize ... setRadiusDp below).
     */
    public void setCacheSize(int rows) {
        // The count is of item views, not pixels, whatever alias the caller used.
        getView().setItemViewCacheSize(rows);
    }

    // The screens' other names for setLayoutManager, addItemDecoration and setCacheSize.

    public void addHeader(LayoutHolder holder) {
        setLayoutManager(holder);
    }

    public void addHeaderView(LayoutHolder holder) {
        setLayoutManager(holder);
    }

    public void setHeaderView(LayoutHolder holder) {
        setLayoutManager(holder);
    }

    /**
     * Despite its name, this replaces the layout manager and sets no progress.
     */
    public void setProgressValue(LayoutHolder holder) {
        setLayoutManager(holder);
    }

    public void setHeader(LayoutHolder holder) {
        setLayoutManager(holder);
    }

    public void addFooter(DecorationHolder decoration) {
        addItemDecoration(decoration);
    }

    public void addFooterView(DecorationHolder decoration) {
        addItemDecoration(decoration);
    }

    public void setFooterView(DecorationHolder decoration) {
        addItemDecoration(decoration);
    }

    /**
     * Adds, never replaces: a second call leaves both decorations on the list.
     */
    public void setItemDecoration(DecorationHolder decoration) {
        addItemDecoration(decoration);
    }

    public void setProgressMax(DecorationHolder decoration) {
        addItemDecoration(decoration);
    }

    public void setFooter(DecorationHolder decoration) {
        addItemDecoration(decoration);
    }

    public void addDecoration(DecorationHolder decoration) {
        addItemDecoration(decoration);
    }

    public void setList(ItemAdapter adapter) {
        setAdapter(adapter);
    }

    public void setPreloadCount(int rows) {
        setCacheSize(rows);
    }

    public void setPageSize(int rows) {
        setCacheSize(rows);
    }

    public void setListPadding(int rows) {
        setCacheSize(rows);
    }

    public void setDividerHeight(int rows) {
        setCacheSize(rows);
    }

    public void setItemSpacing(int rows) {
        setCacheSize(rows);
    }

    public void setBottomSpace(int rows) {
        setCacheSize(rows);
    }

    public void setItemHeight(int rows) {
        setCacheSize(rows);
    }

    /**
     * Takes a count of cached views, not a radius.
     */
    public void setRadiusDp(int rows) {
        setCacheSize(rows);
    }

    public void setSpacing(int rows) {
        setCacheSize(rows);
    }

    /**
     * Scrolls so that the item at position shows, offset dp from the top; smooth animates the
     * scroll. The last flag is not used (every caller passes false).
     */
    public void scrollTo(int position, double offset, boolean smooth, boolean unused) {
        RecyclerView rv = getView();
        // A smooth scroll ignores offset. The default grid manager is a LinearLayoutManager, so a
        // non-smooth scroll normally takes the offset branch.
        if (smooth) {
            rv.smoothScrollToPosition(position);
        } else if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position,
                    dp((int) offset));
        } else {
            // Reached only with a LayoutHolder's manager outside that family, and then the offset
            // is dropped.
            rv.scrollToPosition(position);
        }
    }

    public void scrollToPosition(int position, double offset, boolean smooth, boolean unused) {
        scrollTo(position, offset, smooth, unused);
    }

    public void scrollToPositionWithOffset(int position, double offset, boolean smooth,
            boolean unused) {
        scrollTo(position, offset, smooth, unused);
    }

}
