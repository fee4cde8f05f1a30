/*
 * Ends the process by delegating to AppExitUtils.exitProcess; nothing else happens here.
 */
package app.ui.widget;

public class ProcessUtils {

    public static void killProcess() {
        AppExitUtils.exitProcess();
    }
}
