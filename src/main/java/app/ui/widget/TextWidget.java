package app.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** A TextView widget: text, colour, size in sp, bold, gravity, lines and spans. */
public class TextWidget extends BaseView {

	public TextWidget(Context context) {
		super(context);
	}

	@Override
	public TextView onCreateView(Context context) {
		return new TextView(context);
	}

	@Override
	public TextView getView() {
		return (TextView) view;
	}

	public void setText(String text) {
		getView().setText(text);
	}

	public void setText2(String text) {
		setText(text);
	}

	public void setBoxText(String text) {
		setText(text);
	}

	public String getText2() {
		// Plain text only, so spans and HTML styling are dropped.
		return getView().getText().toString();
	}

	/** Shows the text as HTML (font colours, line breaks, bold …). */
	public void setHtmlText(String html) {
		// FROM_HTML_MODE_LEGACY separates block elements with two line breaks.
		getView().setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
	}

	/** Colours every occurrence of each word in the shown text. */
	public void highlightMatches(String[] words, int color) {
		String text = getText2();
		// Copies the existing spans, such as HTML styling, so the colour spans go on top of them.
		SpannableString spannable = new SpannableString(getView().getText());
		for (String word : words) {
			// An empty word matches at every index without advancing, so it is skipped.
			if (word == null || word.length() == 0)
				continue;
			int start = text.indexOf(word);
			while (start >= 0) {
				spannable.setSpan(new ForegroundColorSpan(color), start, start + word.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Searching from the end of a match gives non-overlapping matches: "aa" in "aaa"
				// colours indices 0 to 2 only.
				start = text.indexOf(word, start + word.length());
			}
		}
		getView().setText(spannable);
	}

	public void setTextColor(int color) {
		getView().setTextColor(color);
	}

	public void setTextColor2(int color) {
		setTextColor(color);
	}

	/** Size in sp. */
	public void setTextSize(int size) {
		// setTextSize(float) takes sp.
		getView().setTextSize(size);
	}

	public void setTextSize2(int size) {
		setTextSize(size);
	}

	public void setBold(boolean bold) {
		// Replaces the whole typeface with the default, so a custom font is lost.
		getView().setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	public void setGravity(int gravity) {
		getView().setGravity(gravity);
	}

	public void setGravity2(int gravity) {
		setGravity(gravity);
	}

	public void setSingleLine2(boolean singleLine) {
		getView().setSingleLine(singleLine);
	}

	/** 0 start, 1 middle, 2 end, 3 marquee (TextUtils.TruncateAt in order). */
	public void setEllipsizeMode(int mode) {
		// mode indexes TruncateAt.values(), so a negative mode throws.
		getView().setEllipsize(TextUtils.TruncateAt.values()[mode]);
	}

	/** A single line that scrolls when it is wider than the view. */
	public void setMarquee(boolean marquee) {
		TextView tv = getView();
		if (marquee) {
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// -1 repeats the marquee without end.
			tv.setMarqueeRepeatLimit(-1);
			// A marquee scrolls only while the view is selected or focused.
			tv.setSelected(true);
		} else {
			// Turning the marquee off keeps single-line mode.
			tv.setEllipsize(null);
			tv.setSelected(false);
		}
	}

	public void setOpacity(double opacity) {
		setAlpha(opacity);
	}

	public void setClickable2(boolean clickable) {
		getView().setClickable(clickable);
	}

	public void setEnabled(boolean enabled) {
		getView().setEnabled(enabled);
	}

	/** Rounds the corners (dp) of a shape background; other backgrounds are left as they are. */
	public void setCornerRadius(int radius) {
		Drawable background = getView().getBackground();
		// Only a GradientDrawable background can take a radius.
		if (background instanceof GradientDrawable)
			((GradientDrawable) background).setCornerRadius(dp(radius));
	}

	public void clearForegroundDrawable() {
		getView().setForeground(null);
	}

	// 文本變化通知接口
	public static interface TextChangeListener {
		void dispatch();
	}

}
