/*
 * Static string helpers that mostly delegate straight to String, Integer, Long and Float methods.
 * Most of them throw on a null text argument. substringBetween builds on substringRange, which
 * takes an inclusive end index.
 */
package app.text;

import java.util.ArrayList;

public class StringUtils {
    /**
     * Treats two nulls as equal, so isEqual(null, null) is true and isEqual(null, "") is false.
     */
    public static boolean isEqual(String a, String b) {
        if (a == null) return b == null;
        return a.equals(b);
    }

    public static boolean isNotEqual(String a, String b) {
        if (a == null) return b != null;
        return !a.equals(b);
    }

    public static boolean contains(String text, String substring) {
        return text.contains(substring);
    }

    /**
     * Returns "" when times is zero or negative, because the loop body never runs.
     */
    public static String repeat(String str, int times) {
        String result = "";
        for (int i = 0; i < times; i++) {
            result += str;
        }
        return result;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Replaces literal occurrences through String.replace, with no regex, and behaves exactly like
     * replace below.
     */
    public static String replaceAll(String text, String from, String to) {
        return text.replace(from, to);
    }

    public static String replace(String text, String from, String to) {
        return text.replace(from, to);
    }

    /**
     * Finds the first startTag, then the first endTag after it. For "a[bc]d" with "[" and "]",
     * startIndex is 1 and endIndex is 4, so the result is "bc", or "[bc]" with includeTag. If
     * either tag is missing, the result is "".
     */
    public static String substringBetween(String text, String startTag, String endTag, boolean includeTag) {
        int startIndex = text.indexOf(startTag);
        if (startIndex == -1) return "";

        int endIndex = text.indexOf(endTag, startIndex + startTag.length());
        if (endIndex == -1) return "";

        if (includeTag) {
            return substringRange(text, startIndex, endIndex + endTag.length() - 1);
        } else {
            return substringRange(text, startIndex + startTag.length(), endIndex - 1);
        }
    }

    public static String toLower(String text) {
        return text.toLowerCase();
    }

    /**
     * An empty text, or a count of zero or less, gives ""; a count past the end gives the whole
     * text.
     */
    public static String left(String text, int count) {
        if ("".equals(text) || count <= 0) return "";
        if (count > text.length()) return text;
        return text.substring(0, count);
    }

    /**
     * end is inclusive, so substringRange("hello", 1, 3) is "ell", and end = start - 1 gives "".
     */
    public static String substringRange(String text, int start, int end) {
        return text.substring(start, end + 1);
    }

    /**
     * The separator is read as a regular expression, and String.split drops trailing empty
     * strings.
     */
    public static String[] split(String text, String separator) {
        return text.split(separator);
    }

    public static int parseIntRadix(String text, int radix) {
        return Integer.parseInt(text, radix);
    }

    public static long parseLongRadix(String text, int radix) {
        return Long.parseLong(text, radix);
    }

    public static long parseLong(String text, int radix) {
        return Long.parseLong(text, radix);
    }

    public static float parseFloat(String text) {
        return Float.parseFloat(text);
    }

    public static float toFloat(String text) {
        return Float.parseFloat(text);
    }

    /**
     * Any exception, such as an unknown charset name, is rethrown as a RuntimeException whose
     * message names the encoding.
     */
    public static byte[] toBytes(String text, String encoding) {
        try {
            return text.getBytes(encoding);
        } catch (Exception e) {
            throw new RuntimeException("文本到字节集编码错误：" + encoding);
        }
    }

    public static String joinArray(String[] items, String separator) {
        return String.join(separator, items);
    }

    /**
     * Each item becomes text through String.valueOf, so a null item joins in as "null".
     */
    public static String joinList(ArrayList<?> items, String separator) {
        ArrayList<String> texts = new ArrayList<>();
        for (Object item : items) texts.add(String.valueOf(item));
        return String.join(separator, texts);
    }

    public static String format(String pattern, Object... args) {
        return String.format(pattern, args);
    }

}
