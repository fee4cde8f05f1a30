package app.ui.widget;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();

    /** A random int from min to max, both included. */
    public static int nextInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static int randomInt(int min, int max) {
        return nextInt(min, max);
    }
}
