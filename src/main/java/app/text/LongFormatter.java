/*
 * Turns a long into its decimal text through String.valueOf, so 7L becomes "7".
 */
package app.text;

public class LongFormatter {
    public static String format(long value) {
        return String.valueOf(value);
    }

}
