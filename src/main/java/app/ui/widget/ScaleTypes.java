/*
 * Gives each ImageView.ScaleType a constant with a SCALE_ prefix. The values are the platform enum
 * constants themselves, so they compare equal with == against ImageView.ScaleType values.
 */
package app.ui.widget;

import android.widget.ImageView;

public class ScaleTypes {
    public static final ImageView.ScaleType SCALE_MATRIX = ImageView.ScaleType.MATRIX;
    public static final ImageView.ScaleType SCALE_FIT_XY = ImageView.ScaleType.FIT_XY;
    public static final ImageView.ScaleType SCALE_FIT_START = ImageView.ScaleType.FIT_START;
    public static final ImageView.ScaleType SCALE_FIT_CENTER = ImageView.ScaleType.FIT_CENTER;
    public static final ImageView.ScaleType SCALE_FIT_END = ImageView.ScaleType.FIT_END;
    public static final ImageView.ScaleType SCALE_CENTER = ImageView.ScaleType.CENTER;
    /**
     * CENTER_CROP fills the view and crops the overflow, while CENTER_INSIDE only scales the image
     * down so it fits.
     */
    public static final ImageView.ScaleType SCALE_CENTER_CROP = ImageView.ScaleType.CENTER_CROP;
    public static final ImageView.ScaleType SCALE_CENTER_INSIDE = ImageView.ScaleType.CENTER_INSIDE;
}
