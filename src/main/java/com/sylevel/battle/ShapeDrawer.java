/*
 * Applies look and input behaviour to the app's widget wrappers by working on each wrapper's
 * Android view. The background helpers build two rounded GradientDrawables and stack them in a
 * LayerDrawable. The uniform-radius variants collapse their arguments into the four-corner form.
 * The input helpers install InputFilter arrays on an EditText. Each call replaces any filters set
 * before, so a length limit and a pattern must be set together through the combined methods. Regex
 * patterns come from callers, such as the strings in RegexPatterns.
 */
package com.sylevel.battle;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.ScrollView;

import app.ui.widget.BoxComponent;
import app.ui.widget.BaseView;
import app.ui.widget.EditTextWidget;
import app.ui.widget.TextWidget;

public class ShapeDrawer {

	/**
	 * 设置是否可选中TextView文本
	 */
	public static final void enableTextSelection(TextWidget v){
		v.getView().setTextIsSelectable(true);
	}

	/**
	 * 设置圆角
	 */
	public static final void applyRoundedBackground(BaseView v, int normalColor, int normalStrokeWidth,
                                                    int normalStrokeColor, double normalTLR, double normalTRR, double normalBRR,
                                                    double normalBLR, int pressedColor, int pressedStrokeWidth,
                                                    int pressedStrokeColor, double pressedTLR, double pressedTRR,
                                                    double pressedBRR, double pressedBLR, int l, int t, int r, int b) {
		final float[] normalRadii = new float[8];
		// setCornerRadii takes x and y radius pairs in the order top-left, top-right,
		// bottom-right, bottom-left. Writing each corner value twice gives circular corners.
		normalRadii[0] = (float) normalTLR;
		normalRadii[1] = (float) normalTLR;
	
		normalRadii[2] = (float) normalTRR;
		normalRadii[3] = (float) normalTRR;
	
		normalRadii[4] = (float) normalBRR;
		normalRadii[5] = (float) normalBRR;
	
		normalRadii[6] = (float) normalBLR;
		normalRadii[7] = (float) normalBLR;

		GradientDrawable mGradientDrawableNormal = new GradientDrawable();
		mGradientDrawableNormal.setCornerRadii(normalRadii);

		mGradientDrawableNormal.setStroke(normalStrokeWidth,normalStrokeColor);

		mGradientDrawableNormal.setColor(normalColor);

		final float[] pressedRadii = new float[8];
		pressedRadii[0] = (float) pressedTLR;
		pressedRadii[1] = (float) pressedTLR;

		pressedRadii[2] = (float) pressedTRR;
		pressedRadii[3] = (float) pressedTRR;

		pressedRadii[4] = (float) pressedBRR;
		pressedRadii[5] = (float) pressedBRR;

		pressedRadii[6] = (float) pressedBLR;
		pressedRadii[7] = (float)pressedBLR;

		GradientDrawable gradientDrawablePressed = new GradientDrawable();
		gradientDrawablePressed.setCornerRadii(pressedRadii);
		gradientDrawablePressed.setStroke(pressedStrokeWidth,pressedStrokeColor);
		gradientDrawablePressed.setColor(pressedColor);

		// 底层为 pressed 形状并按内边距缩进，上层为 normal 形状
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawablePressed,mGradientDrawableNormal});
		// Only layer 0, the pressed shape, is inset by l, t, r, b. The normal shape on top fills
		// the whole bounds, so the pressed shape shows only where the normal one is transparent.
		// Both layers are drawn at all times, with no switch on press state.
		layerDrawable.setLayerInset(0, l, t, r, b);
		
		v.getView().setBackground(layerDrawable);

    }


	/** 设置圆角（四角相同） **/
	public static final void applyUniformRoundedBackground(BaseView v, int normalColor, int normalStrokeWidth, 
												int normalStrokeColor, double normalRadius, int pressedColor, 
												int pressedStrokeWidth, int pressedStrokeColor, double pressedRadius, int b) {

		// One radius fills all four corners and b becomes every inset. Radius 8 and b 2 give
		// corners of 8 and a pressed layer 2 pixels in from each edge.
		applyRoundedBackground(v, normalColor, normalStrokeWidth, 
			normalStrokeColor, normalRadius, normalRadius, normalRadius, normalRadius, pressedColor, 
			pressedStrokeWidth, pressedStrokeColor, pressedRadius, pressedRadius, pressedRadius, 
			pressedRadius, b, b, b, b);

	}

	/** 同 applyUniformRoundedBackground **/
	public static final void applyRoundedStates(BaseView v, int normalColor, int normalStrokeWidth,
												int normalStrokeColor, double normalRadius, int pressedColor,
												int pressedStrokeWidth, int pressedStrokeColor, double pressedRadius, int b) {
		applyUniformRoundedBackground(v, normalColor, normalStrokeWidth, normalStrokeColor, normalRadius,
			pressedColor, pressedStrokeWidth, pressedStrokeColor, pressedRadius, b);
	}

	/**
	 * 设置是否可点击
	 */
	public static final void setClickable2(BaseView v1, boolean v2) {
		v1.getView().setClickable(v2);
	}

	/**
	 * ScrollView 滚动到底部
	 */
	public static final void scrollToBottom(BoxComponent v){
		// post defers the scroll until the view's queued work, including pending layout, has run.
		// Content just added is therefore measured before scrolling to its end.
		v.getView().post(new Runnable() {
			@Override	
			public void run() { v.getView().fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	public static final void setMaxLength(EditTextWidget widget, int maxLength) {
        InputFilter[] filterArray = new InputFilter[1];
        // This one-element array replaces every earlier filter, including a regex filter set
        // before.
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
		widget.getView().setFilters(filterArray);
    }

    /**
     * 对editText设置正则过滤
     */
    public static final void setRegexFilter (final EditTextWidget widget, String regex) {
        // The filter sees only the text being inserted, not the field's full content, so each
        // typed or pasted chunk must match the pattern on its own. With digitsPattern, typing 5 is
        // accepted, while pasting 4a2 is rejected whole.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //要用逆向否定！
                if (source != null && !source.toString().matches(regex)) {
                        //不为null且不符合格式时返回""不输入
                    return "";
                }
                // Returning null keeps the insertion as typed, while the empty text above drops it
                // entirely.
                return null;
            }
        };
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = inputFilter;
		// Like setMaxLength, this replaces any filters already on the view, including a length
		// limit.
		widget.getView().setFilters(filterArray);
    }
	
	/**
	 * 同时设置最大长度与正则过滤（setFilters 会覆盖先前的过滤器）
	 */
	public static final void setMaxLengthAndRegex(final EditTextWidget widget, int maxLength, final String regex) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //要用逆向否定！
                if (source != null && !source.toString().matches(regex)) {
                    //不为null且不符合格式时返回""不输入
                    return "";
                }
                return null;
            }
        };
        InputFilter[] filterArray = new InputFilter[2];
        // Filters run in array order, so the length filter may trim an insertion before the
        // pattern filter tests what remains.
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        filterArray[1] = inputFilter;
		widget.getView().setFilters(filterArray);
    }

	/**
	 * 限制editText只允许输入汉字
	 */
    public static final void setChineseOnlyFilter(final EditTextWidget widget, int maxLength) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null) {
                    // Every inserted character from start to end is checked, and one character
                    // outside the range rejects the whole insertion. Pasting 你好a keeps none of it.
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (!isChineseCharacter(c)) {
                            return ""; // 只允许汉字输入
                        }
                    }
                }
                return null;
            }

            private boolean isChineseCharacter(char c) {
                // Characters outside this single block fail, including the surrogate halves of
                // supplementary ideographs.
                return c >= '\u4E00' && c <= '\u9FFF';
            }
        };

        // As in setMaxLengthAndRegex, the length filter comes first, and the whole array replaces
        // earlier filters.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        filterArray[1] = inputFilter;
        widget.getView().setFilters(filterArray);
    }
	
}
