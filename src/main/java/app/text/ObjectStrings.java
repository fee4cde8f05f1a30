/*
 * Offers two identical wrappers over String.valueOf, where a null argument gives the text "null".
 */
package app.text;

public class ObjectStrings {
    public static String toStringOf(Object value) {
        return String.valueOf(value);
    }

    public static String valueOf(Object value) {
        return String.valueOf(value);
    }

}
