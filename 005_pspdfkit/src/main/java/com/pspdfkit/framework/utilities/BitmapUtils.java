package com.pspdfkit.framework.utilities;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class BitmapUtils {

    /**
     * Obtains a bitmap of the given width and height.
     * <p/>
     * If the given {@code bitmap} is not {@code null} and has the requested dimensions, it will be reused.
     * If not, it will be reconfigured and reused (if possible), or a totally new bitmap will be created.
     *
     * @param bitmap the bitmap to reuse
     * @param width the requested width
     * @param height the requested height
     * @return the bitmap with the requested dimensions
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @NonNull
    public static Bitmap obtainBitmap(@Nullable Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            // The bitmap has the same dimensions, we can reuse it as is.
            return bitmap;
        }

        // Reconfiguring is allowed only when both dimensions fit inside the existing bitmap, so
        // the new pixel data never needs more memory than is already allocated. Before KitKat this
        // branch is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && width <= bitmap.getWidth() && height <= bitmap.getHeight()) {
            // The bitmap is at least as large as requested, so it can be reconfigured in place.
            bitmap.reconfigure(width, height, Bitmap.Config.ARGB_8888);
            return bitmap;
        }

        // Either this is pre-KitKat, or the bitmap is too small, create a new one.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Inverts the colors in a bitmap.
     *
     * @param bitmap Bitmap that should be inverted. Must be mutable.
     */
    public static void invertColors(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // One int per pixel, so a 1000x1000 bitmap needs a 4 MB array on top of the bitmap itself.
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            // XOR with 0x00FFFFFF flips the RGB channels and leaves alpha untouched, e.g.
            // 0xFF102030 becomes 0xFFEFDFCF.
            pixels[i] = pixels[i] ^ 0x00FFFFFF;
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Desaturates a bitmap.
     *
     * @param bitmap Bitmap that shall be desaturated. Must be mutable.
     */
    public static void desaturate(final Bitmap bitmap) {
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();

        final ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);

        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The bitmap is drawn onto itself through the saturation-0 filter, so the grayscale result
        // replaces the original pixels in place.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }
}
