/*
 * Reads the wall clock and formats instants; every alias funnels into now and formatMillis, so
 * clock and format behaviour live in those two methods.
 */
package app.ui.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /** Milliseconds since 1970. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentMillis() {
        return now();
    }

    public static long currentTime() {
        return now();
    }

    /** The current time in a SimpleDateFormat pattern. */
    public static String format(String pattern) {
        return formatMillis(now(), pattern);
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        // Builds a new formatter on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
