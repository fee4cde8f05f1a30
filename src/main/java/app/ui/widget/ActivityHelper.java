/*
 * Thin static wrappers over Activity, Window and decor-view calls for starting activities,
 * transitions, full screen, status bar look, keeping the screen on, orientation, permissions,
 * links and toasts. No state is kept between calls. Many methods are second names that pass
 * straight to another method here, so changing the target changes all its aliases. Only appContext
 * and goHome work without an activity, and AppHelper.restartApp also relies on appContext.
 */
package app.ui.widget;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Window, status bar, navigation and transition helpers for the activities; the activity comes
 * first. The code also calls this class ActivityUtils, ActivityNav, AppNavigator and Navigator.
 */
public class ActivityHelper {

    /** The application, for the few calls made without an activity. */
    static Context appContext() {
        // Reads the process's Application through ActivityThread, so callers without an activity
        // still get a Context for startActivity.
        return ActivityThread.currentApplication();
    }

    public static void newActivity2(Activity activity, Class<?> cls, Intent intent) {
        // setClass replaces any component already in the intent, so its extras and flags are kept
        // but the target is always cls.
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    /** Animation of the last activity switch: 1 slides, 2 fades, anything else none. */
    public static void setTransition(Activity activity, int type) {
        // overridePendingTransition acts on the switch just started or finished, so this belongs
        // right after startActivity or finish.
        if (type == 1) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else if (type == 2) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            // Zero resource ids mean no animation for either side.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * setTransitionStyle and setExitCode are further names for setTransition with the same type
     * values.
     */
    public static void setTransitionStyle(Activity activity, int type) {
        setTransition(activity, type);
    }

    public static void setExitCode(Activity activity, int type) {
        setTransition(activity, type);
    }

    public static Intent intentOf(Activity activity) {
        return activity.getIntent();
    }

    public static void hideTitleBar(Activity activity) {
        // getActionBar gives null when the theme has no action bar, so the check keeps such themes
        // from failing.
        ActionBar bar = activity.getActionBar();
        if (bar != null) bar.hide();
    }

    public static void hideActionBar(Activity activity) {
        hideTitleBar(activity);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideStatusBar(Activity activity) {
        setFullScreen(activity, true);
    }

    /**
     * visible is inverted because true in setFullScreen means the status bar is hidden.
     */
    public static void setStatusBarVisible(Activity activity, boolean visible) {
        setFullScreen(activity, !visible);
    }

    /** A transparent status bar drawn over the content, or the theme's bar again. */
    public static void setStatusBarTransparent(Activity activity, boolean transparent) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (transparent) {
            // The window must draw the system bar backgrounds for setStatusBarColor to take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets the content reach under the bar and LAYOUT_STABLE keeps
            // insets steady; OR-ing keeps the flags already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // Clears only these two layout flags and leaves the other system UI flags as they
            // were.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        }
    }

    public static void initStatusBar(Activity activity) {
        setStatusBarTransparent(activity, true);
    }

    /** Lets the window reach into a display cutout, as a full-screen game does. */
    public static void initWindow(Activity activity) {
        // layoutInDisplayCutoutMode exists from API 28 on; older versions skip the change.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes makes the window apply the changed cutout mode.
            activity.getWindow().setAttributes(lp);
        }
    }

    /** Status bar icons: mode 1 dark icons on a light bar, otherwise light icons. */
    public static void setStatusMode(Activity activity, int mode) {
        View decor = activity.getWindow().getDecorView();
        if (mode == 1) {
            // LIGHT_STATUS_BAR asks for dark icons; any mode other than 1, such as 0 or 2, clears
            // it and gives light icons.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setKeepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void keepScreenOn(Activity activity) {
        setKeepScreenOn(activity, true);
    }

    /** Orientation as ActivityInfo's SCREEN_ORIENTATION_* values (1 is portrait). */
    public static void setOrientation(Activity activity, int orientation) {
        // The value goes straight to setRequestedOrientation; for example 0 asks for landscape.
        activity.setRequestedOrientation(orientation);
    }

    public static void setScreenOrientation(Activity activity, int orientation) {
        setOrientation(activity, orientation);
    }

    public static void setScreenMode(Activity activity, int orientation) {
        setOrientation(activity, orientation);
    }

    /** Asks for storage access; the answer comes to onRequestPermissionsResult. */
    public static void requestPermission(Activity activity, int requestCode) {
        // The answer arrives with the same requestCode, which an AppContext screen passes on to
        // onPermissionsResult.
        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    public static void openUrl(Activity activity, String url) {
        // No exception is caught here, so a link no app can open throws ActivityNotFoundException
        // to the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens QQ's join-group page for the group key; a message when QQ is not installed. */
    public static void joinQqGroup(Activity activity, String key) {
        Intent intent = new Intent();
        // The key is appended as given to the end of the fixed deep link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            showMessage(activity, "未安装手机QQ或安装的版本不支持", false);
        }
    }

    public static void joinGroup(Activity activity, String key) {
        joinQqGroup(activity, key);
    }

    /** A toast; longDuration picks the long one. */
    public static void showMessage(Activity activity, String text, boolean longDuration) {
        Toast.makeText(activity, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Activity activity, String text, boolean longDuration) {
        showMessage(activity, text, longDuration);
    }

    /** Shows the phone's home screen. */
    public static void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because the application context is not an activity and has no task to
        // start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext().startActivity(intent);
    }
}
