/*
 * Forwards both calls to ActivityHelper and passes the arguments through unchanged.
 */
package app.ui.widget;

import android.app.Activity;

public class DialogHelper {

    public static void openUrl(Activity activity, String url) {
        ActivityHelper.openUrl(activity, url);
    }

    public static void showAlert(Activity activity, String text, boolean longDuration) {
        ActivityHelper.showMessage(activity, text, longDuration);
    }
}
