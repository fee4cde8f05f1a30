package app.ui.widget;

public class StringFormatter {

    /** String.format with the texts as arguments. */
    public static String format(String pattern, String[] args) {
        // A pattern with more placeholders than args throws; extra args are ignored.
        return String.format(pattern, (Object[]) args);
    }
}
