/*
 * Reads a throwable's message and cause, either of which may be null.
 */
package app.text;

public class ThrowableUtils {
    public static String messageOf(Throwable value) {
        return value.getMessage();
    }

    public static Throwable causeOf(Throwable value) {
        return value.getCause();
    }

}
