package app.ui.widget;

import android.os.Process;

public class AppExitUtils {

    /** Ends the app's process. */
    public static void exitProcess() {
        // Ends the process at once; no later lifecycle callbacks run.
        Process.killProcess(Process.myPid());
    }
}
