/*
 * Thin colour helpers: the four parse names all call Color.parseColor, which throws
 * IllegalArgumentException on text it cannot read, and the five hex names all call toHex.
 */
package app.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Colour ints to and from "#AARRGGBB" text. */
public class ColorUtil {

    public static int parseColor(String text) {
        return Color.parseColor(text);
    }

    public static int getColor(String text) {
        return Color.parseColor(text);
    }

    public static int toColor(String text) {
        return Color.parseColor(text);
    }

    public static int textColorFor(String text) {
        return Color.parseColor(text);
    }

    /** Upper-case hex of color; alpha keeps the AA digits, hash puts '#' in front. */
    public static String toHex(int color, boolean alpha, boolean hash) {
        // %08X prints a negative int as unsigned hex, so the alpha byte is kept; without alpha the
        // mask drops it. E.g. 0x80FF0000 gives 80FF0000, or FF0000 without alpha.
        String hex = alpha ? String.format("%08X", color) : String.format("%06X", color & 0xFFFFFF);
        return hash ? "#" + hex : hex;
    }

    public static String toHexString(int color, boolean alpha, boolean hash) {
        return toHex(color, alpha, hash);
    }

    public static String toColorHex(int color, boolean alpha, boolean hash) {
        return toHex(color, alpha, hash);
    }

    public static String colorOf(int color, boolean alpha, boolean hash) {
        return toHex(color, alpha, hash);
    }

    public static String withOpacity(int color, boolean alpha, boolean hash) {
        return toHex(color, alpha, hash);
    }

    /** A new plain background of color. */
    public static Drawable createBackground(int color, boolean alpha, boolean hash) {
        return new ColorDrawable(color);
    }
}
