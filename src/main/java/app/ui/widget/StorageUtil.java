/*
 * Resolves paths, assets and version data from a Context. The root path is the app's private files
 * directory, and the alias getters return the same objects as the methods they forward to. Version
 * data comes from the app's own PackageInfo, which is looked up again on every call.
 */
package app.ui.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

/**
 * The app's storage root (its files directory; the game keeps its "base" folder there), its
 * assets, and its version from the manifest.
 */
public class StorageUtil {

    public static String getRootPath(Context context) {
        // getFilesDir is internal app storage, so the path needs no storage permission and is
        // removed along with the app.
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getBaseDirectory(Context context) {
        return getRootPath(context);
    }

    public static String getStoragePath(Context context) {
        return getRootPath(context);
    }

    public static AssetManager getAssets(Context context) {
        return context.getAssets();
    }

    public static AssetManager assetManager(Context context) {
        return context.getAssets();
    }

    /** The packaged files that AssetFileReader.openFile reads from. */
    public static AssetManager getBaseDir(Context context) {
        return context.getAssets();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // The running app's own package is installed, so the checked NameNotFoundException is
            // rewrapped as an unchecked IllegalStateException and callers need not catch it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static int versionCode(Context context) {
        return getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static String versionName(Context context) {
        return getVersionName(context);
    }
}
