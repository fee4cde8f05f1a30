package app.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** A short toast, shown from the main thread whichever thread calls. */
    public static void show(final String text) {
        // Posting to the main looper lets any thread call this. The toast appears only after the
        // main thread's current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityHelper.appContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
