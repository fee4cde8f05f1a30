/*
 * Returns the character count of any CharSequence through its own length method.
 */
package app.text;

public class CharSequenceUtils {
    public static int length(CharSequence value) {
        return value.length();
    }

}
