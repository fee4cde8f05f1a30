/*
 * Returns a KeyEvent's action code, for comparison with KeyActions.ACTION_PRESS.
 */
package appkit.core.base;

import android.view.KeyEvent;

public class KeyEventUtils {

    public static int actionOf(KeyEvent event) {
        return event.getAction();
    }
}
