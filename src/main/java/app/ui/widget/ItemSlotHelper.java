package app.ui.widget;

import android.content.Context;

public class ItemSlotHelper {

    /** dp in pixels with the display's density. */
    public static double getDimension(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** A gap of dp, in whole pixels, as list spacing. */
    public static int create(Context context, int dp) {
        // The cast truncates: 3 dp at density 2.75 is 8.25, so 8 pixels.
        return (int) getDimension(context, dp);
    }
}
