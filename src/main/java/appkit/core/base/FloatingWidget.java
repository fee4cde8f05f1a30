package appkit.core.base;

import android.app.Activity;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.widget.ItemViewHolder;

/**
 * A holder's root floating over the whole Activity (added to its decor view) at a position that
 * the user may drag. A sticky widget snaps to the nearer side edge when let go; a tap without a
 * drag goes to the TouchListener.
 */
public class FloatingWidget {

    private final View view;
    private boolean draggable;
    private boolean sticky;
    private TouchListener touchListener;

    /**
     * Every event is consumed, so the view's own click listeners never fire.
     */
    private FloatingWidget(View view, String name) {
        this.view = view;
        view.setContentDescription(name);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates keep the finger offset steady while the view moves
                    // under it.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = v.getX();
                    startY = v.getY();
                    dragging = false;
                    // Returning true on DOWN is what makes the MOVE and UP of the gesture arrive
                    // here.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // A wobble within the touch slop stays a tap. Once past it, dragging stays on
                    // until the next DOWN.
                    if (Math.abs(dx) > slop || Math.abs(dy) > slop)
                        dragging = true;
                    // On a widget that is not draggable, a move past the slop still cancels the
                    // tap.
                    if (dragging && draggable) {
                        v.setX(startX + dx);
                        v.setY(startY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        if (touchListener != null)
                            touchListener.dispatch(event);
                    } else if (draggable && sticky) {
                        snapToEdge();
                    }
                    return true;
                default:
                    // CANCEL lands here, so the widget does not snap and no tap is dispatched.
                    return true;
                }
            }
        });
    }

    /** Puts the holder's root over the holder's Activity at the top left, hidden until start; name labels it. */
    public static FloatingWidget create(ItemViewHolder holder, String name) {
        View view = holder.getRootView().getView();
        view.setVisibility(View.GONE);
        // The holder's context must be an Activity, or the cast throws ClassCastException.
        ViewGroup decor = (ViewGroup) ((Activity) holder.context).getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FloatingWidget(view, name);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public int posX() {
        // The float position is truncated, so 12.9 reads as 12.
        return (int) view.getX();
    }

    public int posY() {
        return (int) view.getY();
    }

    public void setPosX(int x) {
        view.setX(x);
    }

    public void setPosY(int y) {
        view.setY(y);
    }

    /** Shows the widget and moves it to the nearer of the left and right edges. */
    public void snapToEdge() {
        view.setVisibility(View.VISIBLE);
        View parent = (View) view.getParent();
        float right = parent.getWidth() - view.getWidth();
        // The side is chosen by the view's centre. For example, with a parent 1080 wide and a view
        // 200 wide at x=500, the centre 600 is past 540, so x becomes 880.
        view.setX(view.getX() + view.getWidth() / 2f < parent.getWidth() / 2f ? 0 : right);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    /** Whether the app may draw over other apps (the system's overlay permission). */
    public boolean hasPermission() {
        return Settings.canDrawOverlays(view.getContext());
    }

    public boolean isRunning() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void start() {
        view.setVisibility(View.VISIBLE);
        refresh();
    }

    public void stop() {
        hide();
    }

    /** Brings the widget back above the screen and the other floating widgets. */
    public void refresh() {
        // This reorders the view among the decor view's children, so call it again after other
        // views are added there.
        view.bringToFront();
    }

    public static interface TouchListener {
        void dispatch(MotionEvent event);
    }

}
