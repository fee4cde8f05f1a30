package app.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Decodes a bitmap from a stream and closes it; a null stream gives null. */
public class BitmapUtil {

    public static Bitmap decode(InputStream in) {
        if (in == null) return null;
        // decodeStream gives null for data it cannot decode. The stream is closed in both cases,
        // and a failed close is only logged.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeBitmap(InputStream in) {
        return decode(in);
    }

    public static Bitmap decodeStream(InputStream in) {
        return decode(in);
    }
}
