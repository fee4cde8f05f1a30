/*
 * RecyclerView adapter that holds no item logic of its own and routes each step to callbacks set
 * from outside: view type, holder creation, binding, rebinding, click and long click.
 * onCreateViewHolder asks the ViewCreator for an ItemHolder and wraps it in VH; onBindViewHolder
 * takes the type from the ViewTypeDispatcher, calls the rebinder when a holder returns at a new
 * position, then the binder, then installs click handlers if enabled. The count comes from the
 * items list unless fixedCount overrides it. Unset callbacks are skipped, except the creator,
 * whose absence makes holder creation throw.
 */
package ui.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.widget.BaseView;
import app.ui.widget.ItemHolder;

public class ItemAdapter extends RecyclerView.Adapter {
   private ProgressComponent adapterHolder;
   /**
    * -1 means the count follows the list size; any other value is returned as the count, even when
    * items is null.
    */
   private int fixedCount = -1;
   // 点击
   boolean isClick;
   boolean isLongClick;
   /**
    * Set to the layout of the item most recently clicked or long-pressed.
    */
   public BaseView currentLayout = null;
   /**
    * Position of the most recent bind.
    */
   int pr;

   public ItemAdapter() {
   }

   public ItemAdapter(ArrayList items) {
      this.items = items;
   }

   public void setl(ProgressComponent adapterHolder) {
      this.adapterHolder = adapterHolder;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      ItemHolder holder = createHolder(viewType);
      // createHolder returns null when no ViewCreator is set or it returns null, and RecyclerView
      // cannot accept a missing holder, so this fails early.
      if (holder == null) throw new RuntimeException("关联视图错误，请检查适配器“关联视图”事件是否正确以及容器是否不为空");
      VH vh = new VH(holder);
      return vh;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      pr = position;
      final int viewType = getItemViewType(position);
      final VH vh = (VH) holder;
      // vh.p is the position this holder was last bound to, or -1 if fresh. Example: a holder
      // bound at 3 and reused for 10 gets rebindItem(type, holder, 10, 3) and then bindItem at 10;
      // a fresh holder skips the rebind.
      if (vh.p != position && vh.p != -1) rebindItem(viewType, vh.rq, position, vh.p);
      bindItem(viewType, vh.rq, position);
      // 点击事件
      if (isClick) {
         // A new listener replaces the previous one on every bind, so the captured position is
         // always the one just bound.
         vh.rq.getLayout().getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dispatchClick(vh.rq, position);
               currentLayout = vh.rq.getLayout();
               // The outside handler runs first; currentLayout is updated only afterwards, before
               // the layout's own click fires.
               currentLayout.fireClick();
            }
         });
      }
      if (isLongClick) {
         vh.rq.getLayout().getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               dispatchLongClick(vh.rq, position);
               currentLayout = vh.rq.getLayout();
               currentLayout.fireLongClick();
               // Returning true consumes the long press, so no plain click follows it.
               return true;
            }
         });
      }
      // Recorded last so the rebind check above compares against the previous bind.
      vh.p = position;
   }
   
   @Override
   public void onViewRecycled(final RecyclerView.ViewHolder holder) {
      super.onViewRecycled(holder);
   }

   @Override
   public long getItemId(int position) {
      return super.getItemId(position);
   }

   @Override
   public int getItemCount() {
      // Examples: 5 items with fixedCount -1 give 5; fixedCount 3 gives 3 whatever the list size;
      // a null list with -1 gives 0.
      int size = 0;
     if (items != null) {
         if (fixedCount == -1) {
            size = items.size();
         } else {
            size = fixedCount;
         }
      } else {
        if (fixedCount != -1) {
           size = fixedCount;
        }
      }
      return size;
   }

   @Override
   public int getItemViewType(int position) {
      return dispatchViewType(position);
   }

   public final void resetFixedCount() {
      fixedCount = -1;
      // Refreshes the whole list, since the count may have changed.
      notifyDataSetChanged();
   }

   // 获取视图类型
   public final int getViewType(int position) {
      return getItemViewType(position);
   }

   // 数据
   private ArrayList<Object> items;

   public final ArrayList<Object> getItems() {
      return items;
   }

   public final void setItems(ArrayList<Object> items) {
      // The list is held by reference, so later changes to it need a notify call to show.
      this.items = items;
      resetFixedCount();
   }

   // 点击
   public final void setClickEnabled(boolean clickEnabled) {
      isClick = clickEnabled;
   }

   public final void setLongClickEnabled(boolean longClickEnabled) {
      isLongClick = longClickEnabled;
   }

   public interface ViewTypeDispatcher {
      int dispatch(int position);
   }

   // 视图类型路由器
   private ViewTypeDispatcher viewTypeDispatcher;

   public final void setViewTypeDispatcher(ViewTypeDispatcher viewTypeDispatcher) {
      this.viewTypeDispatcher = viewTypeDispatcher;
   }

   public final int dispatchViewType(int position) {
      // Without a dispatcher every position has type 0.
      int viewType = 0;
      if (viewTypeDispatcher != null) {
         viewType = viewTypeDispatcher.dispatch(position);
      }
      return viewType;
   }

   // 关联视图
   public interface ViewCreator {
      ItemHolder dispatch(int viewType);
   }

   private ViewCreator viewCreator;

   public final void setViewCreator(ViewCreator viewCreator) {
      this.viewCreator = viewCreator;
   }

   public final ItemHolder createHolder(int viewType) {
      ItemHolder vh = null;
      if (viewCreator != null) {
         vh = viewCreator.dispatch(viewType);
      }
      return vh;
   }

   // 绑定数据
   public interface ItemBinder {
      void dispatch(int viewType, ItemHolder holder, int position);
   }

   private ItemBinder itemBinder;

   public final void setItemBinder(ItemBinder itemBinder) {
      this.itemBinder = itemBinder;
   }

   /**
    * Does nothing when no binder is set, leaving the view unchanged.
    */
   public final void bindItem(int viewType, ItemHolder holder, int position) {
      if (itemBinder != null) {
         itemBinder.dispatch(viewType, holder, position);
      }
   }

   // 重绑定
   public interface ItemRebinder {
      void dispatch(int viewType, ItemHolder holder, int position, int lastPosition);
   }

   private ItemRebinder itemRebinder;

   public final void setItemRebinder(ItemRebinder itemRebinder) {
      this.itemRebinder = itemRebinder;
   }

   /**
    * Only reached from onBindViewHolder when a holder moves to a new position.
    */
   public final void rebindItem(int viewType, ItemHolder holder, int position, int lastPosition) {
      if (itemRebinder != null) {
         itemRebinder.dispatch(viewType, holder, position, lastPosition);
      }
   }

   // 点击
   public interface ClickDispatcher {
      void dispatch(ItemHolder holder, int position);
   }

   private ClickDispatcher clickListener;

   public final void setClickListener(ClickDispatcher clickListener) {
      this.clickListener = clickListener;
   }

   public final void dispatchClick(ItemHolder holder, int position) {
      if (clickListener != null) {
         clickListener.dispatch(holder, position);
      }
   }

   // 长按
   public interface LongClickDispatcher {
      void dispatch(ItemHolder holder, int position);
   }

   private LongClickDispatcher longClickListener;

   public final void setLongClickListener(LongClickDispatcher longClickListener) {
      this.longClickListener = longClickListener;
   }

   public final void dispatchLongClick(ItemHolder holder, int position) {
      if (longClickListener != null) {
         longClickListener.dispatch(holder, position);
      }
   }

   // 子控件定义
   public class VH extends RecyclerView.ViewHolder {
      public VH(ItemHolder rq) {
         super(rq.getLayout().getView());
         this.rq = rq;
         // A root without a size of its own takes the first child's width and height, so the item
         // keeps that size inside the list. Margins of the child are not copied.
         if (this.rq.getLayout().getView().getLayoutParams() == null && this.rq.getLayout().getView().getChildCount() >= 1) {
            this.rq.getLayout().getView().setLayoutParams(new ViewGroup.LayoutParams(this.rq.getLayout().getView().getChildAt(0).getLayoutParams()));
         }
      }

      public ItemHolder rq;
      /**
       * -1 until the first bind, so the first bind never triggers a rebind.
       */
      public int p = -1;
   }

}
