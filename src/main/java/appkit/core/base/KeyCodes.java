package appkit.core.base;

import android.view.KeyEvent;

/**
 * Only KEYCODE_ENTER is used; the numeric keypad's enter key has a different code.
 */
public class KeyCodes {
    /** The keyboard's enter / confirm key. */
    public static final int KEY_CONFIRM = KeyEvent.KEYCODE_ENTER;
}
