// Stand-in for zzhoujay's Markdown (com.zzhoujay.markdown), which is not on Maven Central: turns
// Markdown into styled text by handing it to commonmark-java (org.commonmark) for HTML and then to
// Android's Html with the caller's image getter.
package com.zzhoujay.markdown;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

public class MarkDown {
    /** The text view is where the result will be shown; the text here does not depend on it. */
    public static Spanned fromMarkdown(String source, Html.ImageGetter imageGetter, TextView textView) {
        String html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(source));
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
    }
}
