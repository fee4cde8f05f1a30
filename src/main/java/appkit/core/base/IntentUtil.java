/*
 * Reads an int extra, falling back to defaultValue when the extra is absent.
 */
package appkit.core.base;

import android.content.Intent;

public class IntentUtil {

    public static int getInt(Intent intent, String name, int defaultValue) {
        return intent.getIntExtra(name, defaultValue);
    }
}
