package app.ui.widget;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The cipher behind CodecUtil's values: the text's bytes in charset are XORed with an RC4
 * keystream keyed by the SHA-256 of the key, and written as lower-case hex. Text that is not
 * such hex is not cipher text and decrypts to itself.
 */
public class CipherUtil {

    public static String encrypt(String text, String key, String charset) {
        byte[] data = crypt(text.getBytes(Charset.forName(charset)), key, charset);
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Two lower-case digits per byte, high nibble first: byte 0xAB (-85) becomes "ab".
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return hex.toString();
    }

    public static String decrypt(String text, String key, String charset) {
        // Only even-length lower-case hex counts as cipher text; upper-case hex or an odd length
        // comes back unchanged.
        if (!text.matches("([0-9a-f]{2})*")) return text;
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(crypt(data, key, charset), Charset.forName(charset));
    }

    private static byte[] crypt(byte[] data, String key, String charset) {
        byte[] k;
        try {
            // SHA-256 always gives 32 bytes, so the key schedule below repeats them as k[i % 32]
            // over its 256 steps.
            k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(Charset.forName(charset)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xFF)) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            // XOR with the same keystream undoes itself, so encrypt and decrypt share this method.
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}
