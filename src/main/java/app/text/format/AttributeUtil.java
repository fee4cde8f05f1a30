package app.text.format;

public class AttributeUtil {

    /** A number, or its text, as a float. */
    public static float toFloat(Object value) {
        // Text of null is "null", which throws NumberFormatException; surrounding whitespace is
        // accepted.
        return Float.parseFloat(String.valueOf(value));
    }
}
