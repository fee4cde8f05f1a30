/*
 * isTrue and check return the value unchanged; resolve, isFalse, negate and toggle all return its
 * negation.
 */
package app.ui.widget;

public class BoolUtil {

    public static boolean isTrue(boolean value) {
        return value;
    }

    public static boolean check(boolean value) {
        return value;
    }

    public static boolean resolve(boolean value) {
        return !value;
    }

    public static boolean isFalse(boolean value) {
        return !value;
    }

    public static boolean negate(boolean value) {
        return !value;
    }

    public static boolean toggle(boolean value) {
        return !value;
    }
}
