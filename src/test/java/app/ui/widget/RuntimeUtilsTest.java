package app.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The value cipher behind every saved number, and the save files. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeUtilsTest {

    @Test
    public void cipherRoundTripsAnyTextAndDependsOnTheKey() {
        String[] texts = {"", "0", "-12345678901234567890", "3.1415", "null", "剑修 Lv.99 ✦ 😀",
                "{\"a\":[1,2,{\"b\":\"ç\"}]}", "line1\nline2\t\u0000end"};
        for (String text : texts) {
            String cipher = CipherUtil.encrypt(text, "k-1", "UTF-8");
            assertTrue(cipher.matches("[0-9a-f]*"));
            assertEquals(text, CipherUtil.decrypt(cipher, "k-1", "UTF-8"));
            if (text.length() > 0) {
                assertNotEquals(text, cipher);
                assertNotEquals(text, CipherUtil.decrypt(cipher, "k-2", "UTF-8"));
            }
        }
        assertEquals(CipherUtil.encrypt("abc", "k-1", "UTF-8"), CipherUtil.encrypt("abc", "k-1", "UTF-8"));
        // Text that is no cipher text (e.g. the "null" written for an empty value) stays as it is.
        assertEquals("null", CipherUtil.decrypt("null", "k-1", "UTF-8"));
    }

    @Test
    public void filesAreWrittenWithTheirFoldersReadBackAndDeletedWithContents() {
        Context context = RuntimeEnvironment.getApplication();
        String zone = StorageUtil.getBaseDirectory(context) + "/base/data/u/z";
        assertEquals("", FileUtil.readFile(zone + "/db1.tsdb", "UTF-8"));
        FileUtil.writeFile(zone + "/db1.tsdb", "存档 1");
        FileUtil.writeText(zone + "/db1.tsdbak", "存档 2");
        assertEquals("存档 1", FileUtil.readText(zone + "/db1.tsdb", "UTF-8"));
        assertEquals("存档 2", FileUtil.readFile(zone + "/db1.tsdbak", "UTF-8"));
        assertTrue(FileUtil.delete(zone));
        assertFalse(FileUtil.exists(zone + "/db1.tsdb"));
        assertFalse(FileUtil.exists(zone));
    }
}
