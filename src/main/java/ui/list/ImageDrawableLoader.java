package ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image for a rich text: "file:///android_asset/..." from the assets, any other source
 * as a URL. Blocking; a failure throws and the caller shows its placeholder.
 */
public class ImageDrawableLoader {

	private static final String ASSET = "file:///android_asset/";

	public static Drawable load(Context context, String source) throws IOException {
		InputStream in = source.startsWith(ASSET)
				? context.getAssets().open(source.substring(ASSET.length()))
				: new URL(source).openStream();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
				throw new IOException("not an image: " + source);
			return new BitmapDrawable(context.getResources(), bitmap);
		} finally {
			// Closed in finally, so the stream is also released when the data is not an image.
			in.close();
		}
	}

}
