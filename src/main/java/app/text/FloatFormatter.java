/*
 * Turns a float into its decimal text through String.valueOf, so 1.5f becomes "1.5".
 */
package app.text;

public class FloatFormatter {

    public static String format(float value) {
        return String.valueOf(value);
    }

}
