/*
 * Runs DefaultItemAdapter inside a real RecyclerView, held by a ProgressComponent in a 300 by 400
 * frame of a Robolectric activity, and logs each view creation and binding in events. setUp
 * installs a creator and a binder that every test shares; each test then adds its own dispatchers,
 * sets items, attaches the adapter and idles the main looper so layout runs before checking. Rows
 * are 100 pixels tall, which fixes how many fit on screen and how far scrolling moves.
 */
package ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.widget.BaseView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemHolder;

/** ItemAdapter serving a real list: creation, binding, rebinding of recycled rows, clicks. */
@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    /** A row whose height is its first child's, as the adapter copies it onto the row. */
    static class Row extends ItemHolder {
        /**
         * The position this row was last bound to, or -1 before any binding; the rebinder reads it
         * to show what the row held before.
         */
        int shown = -1;

        Row(Context context) {
            super(context);
        }

        /**
         * Width -1 spans the row and height 100 gives every row the same height, so four rows fill
         * the 400-pixel list.
         */
        @Override
        public void onInit() {
            ContainerLayout root = new ContainerLayout(context);
            setLayout(root);
            BaseView cell = new BaseView(context);
            root.addComponent(cell);
            cell.setWidth(-1);
            cell.setHeight(100);
        }
    }

    private ProgressComponent list;
    private DefaultItemAdapter adapter;
    /**
     * Log of create and bind calls in call order, filled by the creator and binder from setUp.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        list = new ProgressComponent(activity);
        frame.addView(list.getView(), new FrameLayout.LayoutParams(300, 400));
        final Context context = activity;
        adapter = new DefaultItemAdapter();
        adapter.setViewCreator(new ListAdapter.ViewCreator() {
            @Override
            public ItemHolder dispatch(int viewType) {
                events.add("create " + viewType);
                return new Row(context);
            }
        });
        // The binder stores the position in the row itself, so later checks can compare it with
        // the adapter position.
        adapter.setItemBinder(new ListAdapter.ItemBinder() {
            @Override
            public void dispatch(int viewType, ItemHolder holder, int position) {
                events.add("bind " + position);
                ((Row) holder).shown = position;
            }
        });
    }

    private ArrayList<Object> items(int count) {
        ArrayList<Object> items = new ArrayList<Object>();
        for (int i = 0; i < count; i++)
            items.add("item " + i);
        return items;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsEachVisibleRowInAGridWhoseSpansComeFromTheViewTypes() {
        GridLayoutHolder grid = new GridLayoutHolder(list.getView().getContext());
        grid.setSpanCount(2);
        // Row 0 is a header (view type 1) that takes both columns.
        adapter.setViewTypeDispatcher(new ItemAdapter.ViewTypeDispatcher() {
            @Override
            public int dispatch(int position) {
                return position == 0 ? 1 : 0;
            }
        });
        grid.setSpanSizeProvider(new GridLayoutHolder.SpanSizeProvider() {
            @Override
            public int dispatch(int viewType, int position) {
                // Type-1 rows take both columns; 0 for the others is expected to leave them one
                // column each, as the width of 150 checked below shows.
                return viewType == 1 ? 2 : 0;
            }
        });
        list.setLayoutManager(grid);
        adapter.setItems(items(5));
        list.setAdapter(adapter);
        idle();

        RecyclerView rv = list.getView();
        // The header is 100 tall and items 1 to 4 fill two grid lines of 100, 300 pixels within
        // the list's 400, so all five rows exist and none was recycled: each bind follows its own
        // create.
        assertEquals(5, rv.getChildCount());
        assertEquals("[create 1, bind 0, create 0, bind 1, create 0, bind 2, create 0, bind 3,"
                + " create 0, bind 4]", events.toString());
        assertEquals(300, rv.getChildAt(0).getWidth());
        assertEquals(100, rv.getChildAt(0).getHeight());
        assertEquals(150, rv.getChildAt(1).getWidth());
        // Items 1 and 2 share the same grid line.
        assertEquals(rv.getChildAt(1).getTop(), rv.getChildAt(2).getTop());
        assertSame(adapter, list.getAdapter());
    }

    @Test
    public void aRecycledRowIsReboundWithTheFormerPositionBeforeItIsBound() {
        final List<String> rebinds = new ArrayList<String>();
        adapter.setItemRebinder(new ItemAdapter.ItemRebinder() {
            @Override
            public void dispatch(int viewType, ItemHolder holder, int position, int lastPosition) {
                rebinds.add(position + "<-" + lastPosition + " showing " + ((Row) holder).shown);
            }
        });
        adapter.setItems(items(30));
        list.setAdapter(adapter);
        idle();
        // The first layout binds fresh rows only, so nothing is rebound yet.
        assertEquals(0, rebinds.size());

        RecyclerView rv = list.getView();
        for (int i = 0; i < 20; i++) {
            // Twenty scrolls of 100 pixels move 2000 pixels, 20 rows of 100, so position 20 ends
            // at the top.
            rv.scrollBy(0, 100);
            idle();
        }
        assertEquals(20, rv.getChildAdapterPosition(rv.getChildAt(0)));
        // Rows that scrolled out came back for other positions: each was rebound from the
        // position it showed, then bound to the new one.
        assertTrue(rebinds.size() > 10);
        for (String rebind : rebinds) {
            // Splits a line such as "25<-21 showing 21" into new position, former position and the
            // row's shown value; equal second and third parts show the rebinder ran before the
            // binder overwrote shown.
            String[] parts = rebind.split("<-| showing ");
            assertEquals(parts[1], parts[2]);
            assertNotEquals(parts[0], parts[1]);
        }
        // After the scrolls every attached row's shown equals its adapter position, so the binder
        // ran after each rebind.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            ItemAdapter.VH vh = (ItemAdapter.VH) rv.getChildViewHolder(row);
            assertEquals(rv.getChildAdapterPosition(row), ((Row) vh.rq).shown);
        }
    }

    @Test
    public void clicksAndLongClicksReachTheDispatchersWithTheRowAndItsPosition() {
        final List<String> clicks = new ArrayList<String>();
        adapter.setClickListener(new ItemAdapter.ClickDispatcher() {
            @Override
            public void dispatch(ItemHolder holder, int position) {
                clicks.add("click " + position + " row " + ((Row) holder).shown);
            }
        });
        adapter.setLongClickListener(new ItemAdapter.LongClickDispatcher() {
            @Override
            public void dispatch(ItemHolder holder, int position) {
                clicks.add("long " + position);
            }
        });
        adapter.setItems(items(3));
        list.setAdapter(adapter);
        idle();
        View second = list.getView().getChildAt(1);
        // Without setClickEnabled the rows take no taps.
        second.performClick();
        assertEquals(0, clicks.size());

        adapter.setClickEnabled(true);
        adapter.setLongClickEnabled(true);
        // Enabling clicks is followed by notifyDataSetChanged and an idle, so the rows are bound
        // again before tapping, and the second row is then looked up anew.
        adapter.notifyDataSetChanged();
        idle();
        second = list.getView().getChildAt(1);
        second.performClick();
        second.performLongClick();
        // The click reports position 1 and the row bound to 1, and the long click follows with
        // position 1.
        assertEquals("[click 1 row 1, long 1]", clicks.toString());
        // After the clicks, currentLayout holds the layout of the second row.
        assertSame(second, adapter.currentLayout.getView());
    }

}
