/*
 * Turns an int into its decimal text through String.valueOf, so -42 becomes "-42".
 */
package app.text;

public class IntFormatter {
    public static String format(int value) {
        return String.valueOf(value);
    }

}
