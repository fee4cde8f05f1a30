/*
 * Clipboard copy and app restart; restartApp takes the application context from ActivityHelper
 * since it has no activity.
 */
package app.ui.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

public class AppHelper {

    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /** Starts the app again from its launcher activity in a new task and ends this process. */
    public static void restartApp() {
        Context context = ActivityHelper.appContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Comes after startActivity so the launch is handed off before the process is killed.
        AppExitUtils.exitProcess();
    }
}
