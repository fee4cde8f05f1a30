/*
 * Names KeyEvent.ACTION_DOWN as the press action for key handlers.
 */
package appkit.core.base;

import android.view.KeyEvent;

public class KeyActions {
    public static final int ACTION_PRESS = KeyEvent.ACTION_DOWN;
}
