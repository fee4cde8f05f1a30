/*
 * Base64 encoder that takes the output alphabet as an argument, so one 3-byte-to-4-char loop
 * serves any 64-letter table.
 */
package app.ui.widget;

import java.nio.charset.Charset;

public class Base64Utils {

    /** Base64 of text's bytes in charset, written with the given 64-letter alphabet and '=' padding. */
    public static String encodeWithAlphabet(String text, String charset, String alphabet) {
        byte[] data = text.getBytes(Charset.forName(charset));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < data.length; i += 3) {
            // Each group of up to three bytes fills a 24-bit n; & 0xFF stops negative bytes from
            // sign-extending. E.g. "Ma" gives 0x4D6100, indices 19, 22, 4, then '='.
            int n = (data[i] & 0xFF) << 16;
            if (i + 1 < data.length) n |= (data[i + 1] & 0xFF) << 8;
            if (i + 2 < data.length) n |= data[i + 2] & 0xFF;
            out.append(alphabet.charAt((n >> 18) & 63));
            out.append(alphabet.charAt((n >> 12) & 63));
            out.append(i + 1 < data.length ? alphabet.charAt((n >> 6) & 63) : '=');
            out.append(i + 2 < data.length ? alphabet.charAt(n & 63) : '=');
        }
        return out.toString();
    }
}
