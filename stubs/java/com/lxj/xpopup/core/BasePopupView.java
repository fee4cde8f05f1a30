// Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core), which is not on Maven Central: a
// popup laid over the activity's content (android.R.id.content) on a shadow. show() adds it and
// plays its PopupAnimation, dismiss() plays it back and removes it; the hooks beforeShow, onShow,
// beforeDismiss and onDismiss run around those steps. Back and touches outside the content
// dismiss it as its PopupInfo says.
package com.lxj.xpopup.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean contentAdded;
    private boolean dismissing;
    private ValueAnimator animator;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    /** The view the animation moves; subclasses return their content. */
    protected View getPopupContentView() {
        return getChildAt(0);
    }

    protected void addInnerContent() {
    }

    protected void beforeShow() {
    }

    protected void onShow() {
    }

    protected void beforeDismiss() {
    }

    protected void onDismiss() {
    }

    /** May be called from any thread: like XPopup, the popup is attached on the main thread. */
    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return this;
        }
        if (getParent() != null && !dismissing) {
            return this;
        }
        if (getParent() != null) {
            finishDismiss();
        }
        if (!contentAdded) {
            addInnerContent();
            contentAdded = true;
        }
        beforeShow();
        ViewGroup root = ((Activity) getContext()).findViewById(android.R.id.content);
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        getPopupContentView().setVisibility(INVISIBLE);
        // Posted so the content has its size when the animation starts; a dismiss that came first wins.
        post(new Runnable() {
            @Override
            public void run() {
                if (dismissing || getParent() == null) {
                    return;
                }
                getPopupContentView().setVisibility(VISIBLE);
                animateTo(1f, new Runnable() {
                    @Override
                    public void run() {
                        onShow();
                    }
                });
            }
        });
        return this;
    }

    public void dismiss() {
        if (getParent() == null || dismissing) {
            return;
        }
        dismissing = true;
        beforeDismiss();
        animateTo(0f, new Runnable() {
            @Override
            public void run() {
                finishDismiss();
            }
        });
    }

    public void delayDismiss(long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }

    private void finishDismiss() {
        stopAnimator();
        dismissing = false;
        ((ViewGroup) getParent()).removeView(this);
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            contentAdded = false;
        }
        onDismiss();
    }

    /** Plays from the current state to shown (1) or hidden (0), then runs end. */
    private void animateTo(float target, final Runnable end) {
        stopAnimator();
        if (popupInfo.popupAnimation == PopupAnimation.NoAnimation) {
            apply(target);
            end.run();
            return;
        }
        float from = target == 1f ? 0f : 1f;
        animator = ValueAnimator.ofFloat(from, target);
        animator.setDuration(popupInfo.animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                end.run();
            }
        });
        animator.start();
    }

    /** Stops a running animation without running what was to follow it. */
    private void stopAnimator() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /** Sets the shadow and the content for progress p: 0 hidden, 1 shown. */
    private void apply(float p) {
        int shadow = popupInfo.shadowBgColor;
        setBackgroundColor(Color.argb(Math.round(Color.alpha(shadow) * p),
                Color.red(shadow), Color.green(shadow), Color.blue(shadow)));
        View v = getPopupContentView();
        PopupAnimation a = popupInfo.popupAnimation;
        float w = v.getWidth();
        float h = v.getHeight();
        float q = 1f - p;
        v.setPivotX(w * (a.dx + 1) / 2f);
        v.setPivotY(h * (a.dy + 1) / 2f);
        v.setAlpha(a.kind == PopupAnimation.TRANSLATE ? 1f : p);
        switch (a.kind) {
            case PopupAnimation.SCALE_ALPHA:
                v.setScaleX(1f - 0.2f * q);
                v.setScaleY(1f - 0.2f * q);
                break;
            case PopupAnimation.TRANSLATE_ALPHA:
                v.setTranslationX(a.dx * q * w / 4f);
                v.setTranslationY(a.dy * q * h / 4f);
                break;
            case PopupAnimation.TRANSLATE:
                v.setTranslationX(a.dx * q * w);
                v.setTranslationY(a.dy * q * h);
                break;
            case PopupAnimation.SCROLL_ALPHA:
                v.setScaleX(a.dx != 0 ? p : 1f);
                v.setScaleY(a.dy != 0 ? p : 1f);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupInfo.dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /** Touches the content leaves unhandled arrive here. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View v = getPopupContentView();
        boolean outside = event.getX() < v.getLeft() || event.getX() > v.getRight()
                || event.getY() < v.getTop() || event.getY() > v.getBottom();
        if (outside && popupInfo.isClickThrough) {
            return false;
        }
        if (outside && event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            dismiss();
        }
        return true;
    }
}
