/*
 * Renders text into the TextView of a TextWidget with clickable rich spans. These cover bracketed
 * emoji names drawn from PNG assets, URLs, img tags loaded through Glide, backtick code runs and,
 * in the HTML path, marks between ﹝ and ﹞. renderText, setRichHtml and replacemd each build a
 * SpannableStringBuilder, let the replace methods add spans at the offsets of regex matches, and
 * set the result back on the view. The offsets come from a plain string, so the text passed to a
 * replace method must equal the builder's content. Clicks reach one optional listener per kind.
 */
package com.sylevel.battle;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zzhoujay.markdown.MarkDown;
import com.zzhoujay.markdown.style.CodeSpan;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ui.list.ImageDrawableLoader;

import app.ui.widget.TextWidget;

public class RichTextPresenter extends TextWidget {

     /**
      * One optional callback per kind of click, each replaced by its setter. Null means clicks of
      * that kind are ignored.
      */
     private UrlListener urlListener;
     private ImageListener imageListener;
     private CodeListener codeListener;
     private MarkListener markListener;
     private EmojiListener emojiListener;
    /**
     * The asset folder prefix is joined directly with the emoji name, so it needs its trailing
     * separator. It is static and mutable, so changing it affects later renders of every instance.
     */
    public static String emojiFolder = "emoji/";
    public interface UrlListener {
       void dispatch(String url);
    }
    public interface ImageListener {
        void dispatch(String img);
    }
    public interface  CodeListener{
        void dispatch(String img);
    }
    public interface  MarkListener{
        void dispatch(String img);
    }
    public interface EmojiListener{
        void dispatch(String emoji);
    }

    public RichTextPresenter(Context context) {
        super(context);
        this.context = context;
    }
    /** Glide and the image loader take it. */
    private final Context context;


    /**
     * Each [name] match is opened as emojiFolder + name + ".png" from the assets and drawn as an
     * ImageSpan over the bracketed characters. If opening or decoding fails, the exception is
     * printed and the characters stay as plain text.
     */
    public void replaceEmoji(SpannableStringBuilder builder, final String textWithLinks) {
        AssetManager assetManager = getView().getContext().getAssets();
        // One or more non-] characters between brackets. [a[b] matches whole, and the replaceAll
        // then strips every bracket, giving "ab".
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
        Matcher matcher = pattern.matcher(textWithLinks);
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            try {
                InputStream inputStream = assetManager.open(emojiFolder+ matcher.group().replaceAll("\\[|\\]", "") + ".png");
                Drawable drawable = Drawable.createFromStream(inputStream, null);
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                // The bounds ignore the intrinsic size, so any image is drawn as a square one line
                // height wide. The two intrinsic values are read but not used in the bounds.
                drawable.setBounds(0, 0, getView().getLineHeight(), getView().getLineHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER);
                builder.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The click span is added outside the try, so even a match without an asset reports
            // its text, brackets included, to the emoji listener.
            builder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            notifyEmojiClick(textWithLinks.substring(start, end));
                        }
                    }, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
    }


    /**
     * Parses the HTML into styled text first, then matches on its plain string, so offsets count
     * rendered characters, not markup. Emoji here keep their aspect ratio at 80% of the line
     * height. With a line height of 50, newHeight is 40, and a 64x32 image gets bounds of 80x40. A
     * null drawable is skipped, but the click span is still added.
     */
    public SpannableStringBuilder replaceHtmlEmoji(String textWithLinks) {
        Spanned spanned = Html.fromHtml(textWithLinks);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        AssetManager assetManager = getView().getContext().getAssets();
        String HtmlString = spanned.toString();
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
        Matcher matcher = pattern.matcher(HtmlString);
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            try {
                InputStream inputStream = assetManager.open(emojiFolder + matcher.group().replaceAll("\\[|\\]", "") + ".png");
                Drawable drawable = Drawable.createFromStream(inputStream, null);
                if (drawable != null) {
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    int newHeight = (int) (getView().getLineHeight() * 0.8);
                    drawable.setBounds(0, 0, (int) ((float) intrinsicWidth / intrinsicHeight * newHeight), newHeight);
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_CENTER);
                    builder.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            builder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            notifyEmojiClick(HtmlString.substring(start, end));
                        }
                    }, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        // Text between ﹝ and ﹞ becomes a mark with no underline, an opaque green foreground and a
        // mostly transparent green background. The lazy group stops at the first closing bracket,
        // and the reported string keeps both brackets.
        Pattern mpattern = Pattern.compile("﹝(.*?)﹞");
        Matcher mmatcher = mpattern.matcher(HtmlString);
        while (mmatcher.find()) {
            final int start = mmatcher.start();
            final int end = mmatcher.end();
            builder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            notifyMarkClick(HtmlString.substring(start, end));
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            ForegroundColorSpan mark = new ForegroundColorSpan(Color.parseColor("#FF008800"));
            BackgroundColorSpan code = new BackgroundColorSpan(Color.parseColor("#2200BB22"));
            builder.setSpan(code, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(mark, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
    public void replaceurl(SpannableStringBuilder builder,final String textWithLinks) {

        Pattern pattern = Pattern.compile("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        Matcher matcher = pattern.matcher(textWithLinks);
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();

            builder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            notifyUrlClick(textWithLinks.substring(start, end));
                        }
                    }, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
    }
    /**
     * For each <img ...> tag with a double-quoted src, this adds a click span that reports the src
     * and starts a Glide bitmap load. Tags without src, or with a single-quoted src, stay as plain
     * text with no span.
     */
    public void replaceimg(final SpannableStringBuilder spannableStringBuilder, String htmlString) {
        Pattern pattern = Pattern.compile("<img\\s+[^>]*>");
        Matcher matcher = pattern.matcher(htmlString);
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            String imglink = htmlString.substring(start, end);
            String srcAttribute = getSrcAttribute(imglink);
            if (srcAttribute != null) {
                final String finalSrcAttribute = srcAttribute;
                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            notifyImageClick(finalSrcAttribute);
                        }
                    };
                    // Glide delivers the bitmap later, so the caller's builder is changed after
                    // this method returns. The setText inside onResourceReady is what makes the
                    // image show.
                    try {
                        Glide.with(context)
                                .asBitmap()
                                .load(srcAttribute)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        ImageSpan imageSpan = new ImageSpan(resource, DynamicDrawableSpan.ALIGN_CENTER);
                                        SpannableStringBuilder mspannableStringBuilder = SpannableStringBuilder.valueOf("测试图片");
                                        mspannableStringBuilder.setSpan(imageSpan, 0, mspannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableStringBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        getView().setText(spannableStringBuilder);
                                    }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {
                                        }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                spannableStringBuilder.setSpan(clickSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
    }
    /**
     * Returns the first src value that follows a double quote, or null. Spaces around = are
     * allowed, so <img src = "a.png"> yields a.png.
     */
    private String getSrcAttribute(String imgTag) {
        Pattern pattern = Pattern.compile("src\\s*=\\s*\"([^\"]+)");
        Matcher matcher = pattern.matcher(imgTag);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
    /**
     * Each `...` run gets a CodeSpan and a click span. The lazy match pairs backticks from left to
     * right, so `a` b `c` gives two runs. Since . excludes newlines, a run never crosses lines.
     */
    public void replacecode(SpannableStringBuilder builder, final String textWithLinks) {

        Pattern pattern = Pattern.compile("`(.*?)`");
        Matcher matcher = pattern.matcher(textWithLinks);
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            CodeSpan codeSpan = new CodeSpan(Color.BLACK, 0x80FFFFFF);
            builder.setSpan(codeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Passes the match without its enclosing backticks.
                            notifyCodeClick(textWithLinks.substring(start+1, end-1));
                        }
                    }, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
    }
    /**
     * Converts the Markdown inside a posted Runnable, so the work and its setText happen later,
     * not during this call. URL, emoji, img and code spans are then laid over the converted plain
     * text before a single setText. The click spans respond only if the TextView already has a
     * link movement method, which renderText and setRichHtml set.
     */
    public void replacemd(final String textWithLinks) {
        getView().post(new Runnable() {
            @Override
            public void run() {
                Spanned spanned = MarkDown.fromMarkdown(textWithLinks, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable;
                        try {
                            // Images load at their intrinsic size.
                            drawable = ImageDrawableLoader.load(context, source);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        } catch (Exception e) {
                            // On any failure, a light-gray placeholder fills the inner width and
                            // 400 px of height. Example: a width of 1080 with 30 px of padding on
                            // each side gives 1020x400.
                            drawable = new ColorDrawable(Color.LTGRAY); // 默认背景色为浅灰色
                            drawable.setBounds(0, 0, getView().getWidth() - getView().getPaddingLeft() - getView().getPaddingRight(), 400); // 设置边界
                        }
                        return drawable;
                    }
                }, getView());
                // 替换 URL
                SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
                replaceurl(builder, spanned.toString());
                replaceEmoji(builder, spanned.toString());
                replaceimg(builder, spanned.toString());
                replacecode(builder, spanned.toString());
                getView().setText(builder);
            }
        });
    }

    /** A switch's label: its [guan]/[kai] marks are drawn as their emoji. */
    public final void setSwitchText(String content) {
        // Uses the same span pass as renderText, so URLs, img tags and code runs in the label are
        // handled too.
        renderText(content);
    }

    /**
     * Sets the plain text and reads it back, so the spans use the characters the view stores. It
     * then layers URL, emoji, img and code spans on one builder, and overlapping matches keep all
     * their spans. The movement method lets the click spans react to taps.
     */
    public final void renderText(String content){
        getView().setText(content);
        getView().setMovementMethod(LinkMovementMethod.getInstance());// 确保该 TextView 可以接受点击事件
        String originalText = getView().getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(originalText);
        replaceurl(builder, originalText);
        replaceEmoji(builder, originalText);
        replaceimg(builder,originalText);
        replacecode(builder,originalText);
        getView().setText(builder);
    }

    /**
     * Each setter and notify pair passes the string unchanged, and the notify methods are public,
     * so outside code can fire a click too.
     */
    public final void setUrlListener(UrlListener listener) {
        this.urlListener = listener;
    }

    public final void notifyUrlClick(final String url) {
        if (this.urlListener != null) {
            urlListener.dispatch(url);
        }
    }

    public final void setImageListener(ImageListener listener) {
        this.imageListener = listener;
    }

    public final void notifyImageClick(final String url) {
        if (this.imageListener != null) {
            this.imageListener.dispatch(url);
        }
    }

    public final void setCodeListener(CodeListener listener) {
        this.codeListener = listener;
    }

    /**
     * Receives the text between the backticks.
     */
    public final void notifyCodeClick(final String url) {
        if (this.codeListener != null) {
            this.codeListener.dispatch(url);
        }
    }

    public final void setMarkListener(MarkListener listener) {
        this.markListener = listener;
    }

    /**
     * Receives the mark text with ﹝ and ﹞ included.
     */
    public final void notifyMarkClick(final String url) {
        if (this.markListener != null) {
            this.markListener.dispatch(url);
        }
    }

    /**
     * Sets content as plain text, so its tags are still in the string read back. replaceHtmlEmoji
     * then parses that string as HTML, and the view shows the styled result with emoji and marks
     * only, without URL, img or code spans.
     */
    public final void setRichHtml(String content){
        getView().setText(content);
        getView().setMovementMethod(LinkMovementMethod.getInstance());// 确保该 TextView 可以接受点击事件
        String originalText = getView().getText().toString();
        SpannableStringBuilder builder = replaceHtmlEmoji(originalText);
        getView().setText(builder);
    }

    public final void setEmojiListener(EmojiListener listener) {
        this.emojiListener = listener;
    }

    /**
     * Receives the bracketed match, brackets included.
     */
    public final void notifyEmojiClick(final String url) {
        if (this.emojiListener != null) {
            emojiListener.dispatch(url);
        }
    }

}
