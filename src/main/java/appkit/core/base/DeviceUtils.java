package appkit.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import app.ui.widget.AppExitUtils;

public class DeviceUtils {

    /** The device's Android ID. */
    public static String deviceId(Context context) {
        // Since Android 8 the value is scoped to the app signing key and user, and a factory reset
        // changes it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The hardware serial as apps see it (Android 8 on gives "unknown"). */
    public static String serialNumber() {
        return Build.SERIAL;
    }

    /** A large or extra-large screen (tablets). */
    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits. Large (3) and xlarge (4) pass, and small and normal
        // fail.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void exitProcess() {
        AppExitUtils.exitProcess();
    }
}
