/*
 * Gives a File's absolute path, resolving relative paths against the current working directory.
 */
package app.util;

import java.io.File;

public class FileUtils {
    public static String pathOf(File file) {
        return file.getAbsolutePath();
    }

}
