package app.ui.widget;

import android.content.Context;

public class ItemSlotHelper {

    /** dp in pixels with the display's density. */
    public static double getDimension(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** An empty view heightDp high, as a gap in a list. */
    public static BaseView create(Context context, int heightDp) {
        BaseView view = new BaseView(context);
        view.setHeightDp(heightDp);
        return view;
    }
}
