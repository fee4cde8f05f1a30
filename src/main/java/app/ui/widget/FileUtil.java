/*
 * Reads, writes, creates and deletes files by path, and copies an asset out to a path. Reading
 * turns any IOException into an empty string. Writing, creating and copying print the stack trace
 * and return normally, so callers cannot tell a failed write from a successful one. Every method
 * that creates a file first makes its parent folders, and all byte transfers go through the shared
 * copy loop.
 */
package app.ui.widget;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** Text files by path. Reading a missing or unreadable file gives "". */
public class FileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** Creates the file, and its folders, when it does not exist yet. */
    public static void createFile(String path) {
        File file = new File(path);
        // mkdirs returns false without failing when the folders already exist, and createNewFile
        // leaves an existing file untouched.
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles gives null for a plain file, which ends the recursion there. Children are
        // deleted first because File.delete fails on a non-empty folder. The returned value
        // reports only whether the top path itself was removed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }

    public static String readFile(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            // The whole file is buffered before decoding, so multi-byte characters split across
            // reads still decode correctly. An unknown charset name throws an unchecked exception
            // that this catch does not handle.
            return new String(bytes.toByteArray(), Charset.forName(charset));
        } catch (IOException e) {
            return "";
        }
    }

    public static String readText(String path, String charset) {
        return readFile(path, charset);
    }

    /** Writes text as UTF-8, replacing the file and creating its folders. */
    public static void writeFile(String path, String text) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, so the new text replaces it rather than
        // being appended.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeText(String path, String text) {
        writeFile(path, text);
    }

    /** Copies the asset to path, creating its folders. */
    public static void copyAssetToPath(Context context, String asset, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // The copy moves 8 KB chunks until read returns -1 at end of stream, and writes only the n
        // bytes actually read each time.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    }
}
