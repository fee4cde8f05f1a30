/*
 * Wraps a ReboundScrollView in a BoxComponent and turns its scrolling into calls on five optional
 * listeners, each held in one field and replaced by its setter. The scroll-change listener set in
 * the constructor reports the offset on every change. It then reports the top when scrollY is
 * zero, or the bottom when the viewport reaches the end of the first child. The notify methods are
 * public, so outside code can fire them as well, and each does nothing while its listener is null.
 */
package com.sylevel.battle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ReboundScrollView.ljw.ReboundScrollView;

import app.ui.widget.BoxComponent;

public class ReboundScrollPresenter extends BoxComponent {

    public ReboundScrollPresenter(Context context) {
        super(context);
        getView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Content height comes from the first child, so the view must hold a child by the
                // time it scrolls. The bottom test matches isAtBottom.
                int contentHeight = getView().getChildAt(0).getHeight();
                int scrollViewHeight = getView().getHeight();
                notifyOffsetChange(scrollY);
                // Top and bottom are exclusive branches, so at scrollY 0 only the top fires, even
                // when the content is shorter than the view. Example: a view of 800 px, content of
                // 2000 px and scrollY 1200 gives 1200+800 >= 2000, so the bottom fires.
                if (scrollY == 0) {
                    notifyTopReached(scrollY);
                } else if (scrollY + scrollViewHeight >= contentHeight) {
                    notifyBottomReached(scrollY);
                }
            }
        });
    }
    @Override
    public ReboundScrollView onCreateView(Context context) {
        return new ReboundScrollView(context);
    }

    @Override
    public ReboundScrollView getView() {
        return (ReboundScrollView) view;
    }

    /** The box grows to the height of its content. */
    public final void expand() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns true when the visible bottom edge reaches or passes the content end. Example:
     * scrollY 0, a height of 500 and content of 400 gives true.
     */
    public final boolean isAtBottom() {
        int scrollY = getView().getScrollY(); // For ScrollView
        int contentHeight = getView().getChildAt(0).getHeight();
        int scrollViewHeight = getView().getHeight();
        return scrollY + scrollViewHeight >= contentHeight;
    }

    /**
     * Adapts the rebound view's own listener interface to notifyScrollEvent and
     * notifyPositionChange, passing type, distance and progress through unchanged.
     */
    private class MyScrollListener implements ReboundScrollView.ReboundScrollListener {
        @Override
        public void onReboundScrollEvent(int type, float distance){
            notifyScrollEvent(type, distance);
        }
        @Override
        public void onReboundScrollPositionChange(float progress){
            notifyPositionChange(progress);
        }
    }
    /**
     * Runs fullScroll later from the view's message queue instead of at once.
     */
    public final void scrollToBottom() {
        getView().post(new Runnable() {
            @Override
            public void run() {
                getView().fullScroll(View.FOCUS_DOWN);
            }
        });
    }
    /**
     * Each slot holds at most one callback. A second setter call replaces the first, and setting
     * null turns that event off.
     */
    private TopListener topListener;
    private BottomListener bottomListener;
    private ScrollEventListener scrollEventListener;
    private PositionListener positionListener;

    private OffsetListener offsetListener;
    public interface TopListener{
        void dispatch(float top);
    }

    public final void setTopListener(TopListener listener) {
        this.topListener = listener;
    }

    /**
     * Called from the scroll callback with scrollY, which is always 0 on that path.
     */
    public final void notifyTopReached(float top) {
        if (this.topListener != null) {
            topListener.dispatch(top);
        }
    }

    public interface BottomListener{
        void dispatch(float bottom);
    }

    public final void setBottomListener(BottomListener listener) {
        this.bottomListener = listener;
    }

    /**
     * Receives the current scrollY, not the content height.
     */
    public final void notifyBottomReached(float bottom) {
        if (this.bottomListener != null) {
            bottomListener.dispatch(bottom);
        }
    }

    public interface ScrollEventListener {
        void dispatch(int type, float distance);
    }

    public final void setScrollEventListener(ScrollEventListener listener) {
        this.scrollEventListener = listener;
    }

    public final void notifyScrollEvent(int type, float distance) {
        if (this.scrollEventListener != null) {
            scrollEventListener.dispatch(type, distance);
        }
    }

    public interface PositionListener{
        void dispatch(float progress);
    }

    public final void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    public final void notifyPositionChange(float progress) {
        if (this.positionListener != null) {
            positionListener.dispatch(progress);
        }
    }

    public interface OffsetListener {
        void dispatch(float offset);
    }
    public final void setOffsetListener(OffsetListener listener) {
        this.offsetListener = listener;
    }
    /**
     * Runs on every scroll change, before the top and bottom checks, so offset listeners see each
     * position first.
     */
    public final void notifyOffsetChange(float offset) {
        if (this.offsetListener != null) {
           offsetListener.dispatch(offset);
        }
    }
}
