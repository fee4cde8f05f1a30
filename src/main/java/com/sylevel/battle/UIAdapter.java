/*
 * Scales a view tree designed for a reference screen size to fit the current screen.
 * UIAdaptiveInit stores the reference width and height. UIAdaptive computes one factor from the
 * display metrics and walks the tree, and adaptView multiplies text sizes, explicit layout sizes,
 * margins and padding by that factor. An optional pass after layout shrinks text views whose text
 * overflows. The short-named static methods at the end forward to the longer ones.
 */
package com.sylevel.battle;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.widget.BaseView;

public class UIAdapter {

    public static int DEFAULT_WIDTH = 1440;
    public static int DEFAULT_HEIGHT = 3200;

    /**
     * Both stay 0 until UIAdaptiveInit runs, so it must come before UIAdaptive.
     */
    private static float referenceWidth;
    private static float referenceHeight;
    private static boolean shouldShrinkTextIfLarge = false;
    private static View layoutRootView;

    public static void UIAdaptiveInit(Context context, int defaultWidth, int defaultHeight) {
        referenceWidth = defaultWidth;
        referenceHeight = defaultHeight;
    }

    public static void setShouldShrinkTextIfLarge(boolean shrinkTextIfLarge) {
        shouldShrinkTextIfLarge = shrinkTextIfLarge;
    }

    public static void UIAdaptive(View rootView) {
        if (rootView == null) {
            return;
        }

        layoutRootView = rootView;
        DisplayMetrics displayMetrics = rootView.getContext().getResources().getDisplayMetrics();
        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;

        // The smaller ratio keeps the design inside both dimensions: a 1080 by 1920 screen against
        // a 1440 by 3200 reference gives min(0.75, 0.6) = 0.6. Each call multiplies the current
        // values again, so a tree adapted twice is scaled twice.
        float scaleFactor = Math.min(screenWidth / referenceWidth, screenHeight / referenceHeight);
        
        adaptView(rootView, scaleFactor);
    }

    private static void adaptView(View view, float scaleFactor) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are adapted before their container, depth first.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                adaptView(viewGroup.getChildAt(i), scaleFactor);
            }
            // Container padding is scaled here; the shared step below skips ViewGroups so they
            // get the factor once.
            viewGroup.setPadding((int) (viewGroup.getPaddingLeft() * scaleFactor),
                                 (int) (viewGroup.getPaddingTop() * scaleFactor),
                                 (int) (viewGroup.getPaddingRight() * scaleFactor),
                                 (int) (viewGroup.getPaddingBottom() * scaleFactor));
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize returns pixels, so the unit is set to px to apply the factor exactly; 40
            // px at factor 0.6 becomes 24 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaleFactor);

            if (shouldShrinkTextIfLarge) {
                // Posted to run later on the view's thread, when its width and height may be
                // known; if either is still 0 or less, nothing changes.
                textView.post(() -> {
                    // Multi-line text gets a width of 0 here, so only its height is compared with
                    // the container.
                    float textWidth = textView.getLineCount() > 1 ? 0
                            : textView.getPaint().measureText(textView.getText().toString());
                    float textHeight = textView.getTextSize();
                    float containerWidth = textView.getWidth();
                    float containerHeight = textView.getHeight();
                    if (containerWidth <= 0 || containerHeight <= 0) {
                        return;
                    }

                    // The tighter ratio wins: text 250 px wide in a 200 px view with enough height
                    // gives a scale of 0.8.
                    if (textWidth > containerWidth || textHeight > containerHeight) {
                        float scaleWidth = containerWidth / textWidth;
                        float scaleHeight = containerHeight / textHeight;
                        float finalScale = Math.min(scaleWidth, scaleHeight);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * finalScale);
                    }
                });
            }
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled; 0 and the negative MATCH_PARENT and WRAP_CONTENT
            // constants stay as they are. Sizes are rounded to the nearest pixel, while margins
            // and padding are truncated toward zero.
            if (params.width > 0) {
                params.width = Math.round(params.width * scaleFactor);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * scaleFactor);
            }
            view.setLayoutParams(params);

            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                marginParams.setMargins((int) (marginParams.leftMargin * scaleFactor),
                                        (int) (marginParams.topMargin * scaleFactor),
                                        (int) (marginParams.rightMargin * scaleFactor),
                                        (int) (marginParams.bottomMargin * scaleFactor));
                view.setLayoutParams(marginParams);
            }
        }
        
        // Leaf views get their padding scaled here, once.
        if (!(view instanceof ViewGroup)) {
            view.setPadding((int) (view.getPaddingLeft() * scaleFactor),
                            (int) (view.getPaddingTop() * scaleFactor),
                            (int) (view.getPaddingRight() * scaleFactor),
                            (int) (view.getPaddingBottom() * scaleFactor));
        }
    }

    /**
     * init, adapt and setShrinkTextIfLarge forward to the methods above; adapt passes the
     * BaseView's underlying view.
     */
    public static final void init(Context context, int defaultWidth, int defaultHeight) {
        UIAdaptiveInit(context, defaultWidth, defaultHeight);
    }

    public static final void adapt(BaseView baseView) {
        UIAdaptive(baseView.getView());
    }

    public static final void setShrinkTextIfLarge(boolean shrinkTextIfLarge) {
        setShouldShrinkTextIfLarge(shrinkTextIfLarge);
    }

}
