package com.sylevel.battle;

import android.graphics.Paint;
import android.widget.TextView;

import app.ui.widget.TextWidget;

/** Measures the room a text widget's text line takes when drawn. */
public class TextMeasure {

    /**
     * The drawn size of the widget's text line (its font's line height), in dp, the unit setWidthDp
     * takes: the main screen sizes the square avatar from the three text rows beside it.
     */
    public static int measureWidth(TextWidget widget) {
        TextView view = widget.getView();
        Paint.FontMetrics metrics = view.getPaint().getFontMetrics();
        // Pixels to dp, for example ascent -30 and descent 8 at density 2 give round(38 / 2) = 19.
        return Math.round((metrics.descent - metrics.ascent) / view.getResources().getDisplayMetrics().density);
    }
}
