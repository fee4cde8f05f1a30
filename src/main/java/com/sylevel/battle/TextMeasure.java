package com.sylevel.battle;

import android.widget.TextView;

import app.ui.widget.TextWidget;

/** Measures how wide a text widget's text is when drawn. */
public class TextMeasure {

    /** The drawn width of the widget's text, in dp (the unit setWidthDp takes). */
    public static int measureWidth(TextWidget widget) {
        TextView view = widget.getView();
        float width = view.getPaint().measureText(view.getText().toString());
        return Math.round(width / view.getResources().getDisplayMetrics().density);
    }
}
