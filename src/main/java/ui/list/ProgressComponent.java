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
        rv.setLayoutManager(new GridLayoutManager(context, 1));
        return rv;
    }

    @Override
    public RecyclerView getView() {
        return (RecyclerView) view;
    }

    public void setAdapter(ItemAdapter adapter) {
        adapter.setl(this);
        getView().setAdapter(adapter);
    }

    public ItemAdapter getAdapter() {
        return (ItemAdapter) getView().getAdapter();
    }

    public void setLayoutManager(LayoutHolder holder) {
        holder.setRv(this);
        getView().setLayoutManager(holder.getLM());
    }

    /** setLayoutManager under the name one screen uses. */
    public void setProgressValue(LayoutHolder holder) {
        setLayoutManager(holder);
    }

    public void addItemDecoration(DecorationHolder decoration) {
        getView().addItemDecoration(decoration.getIDN());
    }

    /** addItemDecoration under the name one screen uses. */
    public void setProgressMax(DecorationHolder decoration) {
        addItemDecoration(decoration);
    }

    /** Columns of the list's own grid (before a LayoutHolder replaces it). */
    public void setSpanCount(int count) {
        ((GridLayoutManager) getView().getLayoutManager()).setSpanCount(count);
    }

    /**
     * Empty space in dp below the last item; the items scroll through it. The screens call this
     * last step of a list's set-up also setItemHeight and setRadiusDp.
     */
    public void setBottomSpace(int space) {
        RecyclerView rv = getView();
        rv.setPadding(rv.getPaddingLeft(), rv.getPaddingTop(), rv.getPaddingRight(), dp(space));
        rv.setClipToPadding(false);
    }

    public void setItemHeight(int space) {
        setBottomSpace(space);
    }

    public void setRadiusDp(int space) {
        setBottomSpace(space);
    }

    /**
     * Scrolls so that the item at position shows, offset dp from the top; smooth animates the
     * scroll. The last flag is not used (every caller passes false).
     */
    public void scrollTo(int position, double offset, boolean smooth, boolean unused) {
        RecyclerView rv = getView();
        if (smooth) {
            rv.smoothScrollToPosition(position);
        } else if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(position,
                    dp((int) offset));
        } else {
            rv.scrollToPosition(position);
        }
    }

}
