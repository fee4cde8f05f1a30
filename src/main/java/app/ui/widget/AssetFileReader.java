package app.ui.widget;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/** Opens files packaged in the app's assets; a missing file gives null. */
public class AssetFileReader {

    public static InputStream open(AssetManager assets, String path) {
        try {
            return assets.open(path);
        } catch (IOException e) {
            // A missing or unreadable file gives null, so every caller must check before reading;
            // an opened stream is the caller's to close.
            return null;
        }
    }

    public static InputStream openStream(AssetManager assets, String path) {
        return open(assets, path);
    }

    public static InputStream read(AssetManager assets, String path) {
        return open(assets, path);
    }

    /** Opens path under the base directory given by StorageUtil.getBaseDir. */
    public static InputStream openFile(AssetManager baseDir, String path) {
        return open(baseDir, path);
    }
}
