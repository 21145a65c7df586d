package com.pspdfkit.framework.utilities;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Various utility methods to help with bitmap operations and other drawing things.
 */
public final class BitmapUtils {

    /**
     * Fits the given rectangle into the bounds, cropping only if the dimensions are too large and preserving the ratio.
     *
     * @param bounds bounds to fit the rectangle into.
     * @param rectangle rectangle to fit.
     * @return cropped rectangle.
     */
    @NonNull
    public static Rect fitRect(@NonNull Rect bounds, @NonNull Rect rectangle) {

        // Only a rectangle strictly smaller in both dimensions is returned unchanged as a copy. An
        // equal width or height falls through to scaling.
        if (rectangle.width() < bounds.width() && rectangle.height() < bounds.height()) {
            return new Rect(rectangle);
        }

        float scale;

        // Determine if we should crop vertically or horizontally.
        if ((float)(rectangle.width()) / rectangle.height() >= (float)bounds.width() / bounds.height()) {
            // Crop horizontally.
            scale = (float)bounds.width() / rectangle.width();
        } else {
            // Crop vertically.
            scale = (float)bounds.height() / rectangle.height();
        }

        int newWidth = (int)((float)rectangle.width() * scale);
        int newHeight = (int)((float)rectangle.height() * scale);

        // Centers the scaled rectangle inside bounds, truncating to whole pixels.
        int x = (int)(bounds.left + (bounds.width() - newWidth) / 2.0f);
        int y = (int)(bounds.top + (bounds.height() - newHeight) / 2.0f);

        return new Rect(x, y, x + newWidth, y + newHeight);
    }

    /**
     * Draws a given string in the center of a canvas.
     *
     * @param canvas canvas to draw into, width and height must be > 0!
     * @param paint paint to draw the text with.
     * @param text text to draw.
     */
    public static void drawCenteredText(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Integer division; x is the canvas center minus half the measured text width.
        canvas.drawText(text, canvas.getWidth() / 2 - bounds.width() / 2, canvas.getHeight() / 2 - bounds.height() / 2, paint);
    }

    /**
     * Checks if a given cached bitmap can be reused. If it has exactly the requested dimensions, returns the
     * cached bitmap, otherwise creates a new ARGB_8888 bitmap with the dimensions specified.
     * <p/>
     * Newly created bitmaps are recommended to be recycled once they are no longer needed.
     *
     * @param cache            cached bitmap to be reused.
     * @param dstWidth         destination width.
     * @param dstHeight        destination height.
     * @return the cached bitmap or a newly created one.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @NonNull
    public static Bitmap obtainBitmap(@Nullable Bitmap cache, @IntRange(from = 1) int dstWidth, @IntRange(from = 1) int dstHeight) {
        // A cached bitmap is reused only when both dimensions match exactly. Otherwise it is left
        // untouched and a new bitmap is returned.
        if (cache != null && cache.getWidth() == dstWidth && cache.getHeight() == dstHeight) {
            return cache;
        }
        return Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
    }

    public static void invertBitmap(@NonNull Bitmap dstBitmap) {
        final int dstWidth = dstBitmap.getWidth();
        final int dstHeight = dstBitmap.getHeight();
        // Holds the whole bitmap at once: width * height ints, for example 4 MB for 1000x1000.
        int[] pixels = new int[dstWidth * dstHeight];

        // Get pixel array from source
        dstBitmap.getPixels(pixels, 0, dstWidth, 0, 0, dstWidth, dstHeight);

        // Iterate through the pixels and invert them. 
        for (int y = 0; y < pixels.length; y++) {

            // Alpha is kept; XOR with 0xFF gives 255 - c for each channel, so 0x20 becomes 0xDF.
            int alpha = Color.alpha(pixels[y]);
            int red = 0xFF ^ Color.red(pixels[y]);
            int green = 0xFF ^ Color.green(pixels[y]);
            int blue = 0xFF ^ Color.blue(pixels[y]);
            pixels[y] = Color.argb(alpha, red, green, blue);
        }
        dstBitmap.setPixels(pixels, 0, dstWidth, 0, 0, dstWidth, dstHeight);
    }

    public static int invertColor(int color)
    {
        int alpha = Color.alpha(color);
        int red = 0xFF ^ Color.red(color);
        int green = 0xFF ^ Color.green(color);
        int blue = 0xFF ^ Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    public static void toGrayscale(@NonNull Bitmap dstBitmap) {

        final Canvas dstCanvas = new Canvas(dstBitmap);
        final Paint paint = new Paint();
        final ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps every pixel to its luminance. The bitmap is drawn onto itself, so it
        // must be mutable for Canvas to accept it.
        colorMatrix.setSaturation(0);

        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        dstCanvas.drawBitmap(dstBitmap, 0, 0, paint);
    }

    /**
     * Shared scratch buffer for mapPoint. Access is synchronized on it so concurrent callers don't
     * overwrite each other's values.
     */
    private static final float[] tmpPoints = new float[2];
  
	public static void mapPoint(Matrix m, PointF p) {
      
        synchronized (tmpPoints) 
        {
          tmpPoints[0] = p.x;
          tmpPoints[1] = p.y;
          m.mapPoints(tmpPoints);
          p.x = tmpPoints[0];
          p.y = tmpPoints[1];
        }
    }
}
