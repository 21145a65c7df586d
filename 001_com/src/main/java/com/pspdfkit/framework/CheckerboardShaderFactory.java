package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

/**
 * Creates "checkerboard pattern" shaders that are used to represent alpha color in background fills.
 */
final class CheckerboardShaderFactory {

    /**
     * Annotations narrower than this threshold use the small checkerboard squares, wider ones use the large squares.
     */
    private final int sizeThreshold;

    /**
     * Size of squares of checkerboard pattern for small annotations.
     */
    private final int smallSize;

    /**
     * Size of squares of checkerboard pattern for larger annotations.
     */
    private final int largeSize;

    /**
     * Creates checkerboard pattern shader factory.
     */
    public CheckerboardShaderFactory(@NonNull final Context context) {
        // Sizes are converted from dp once here, so the threshold and both square sizes scale with
        // screen density and stay fixed for the factory's lifetime.
        sizeThreshold = ViewUtils.dpToPx(context, 36);
        smallSize = ViewUtils.dpToPx(context, 3);
        largeSize = ViewUtils.dpToPx(context, 8);
    }

    /**
     * Creates checkerboard pattern for given size.
     * @param annotationWidth Width of annotation we are creating pattern for. Used to determine pattern cell size.
     * @param patternColor Color that will be used as pattern highlight.
     * @return Shader that can be used to draw the pattern.
     */
    @NonNull
    public final BitmapShader createPattern(@IntRange(from = 0) final int annotationWidth, @ColorInt final int patternColor) {
        // Determine which square size is best for given annotation.
        final int squareSize = annotationWidth < sizeThreshold ? smallSize : largeSize;

        // Let's create checkerboard pattern in bitmap.
        final Bitmap squareBitmap = Bitmap.createBitmap(squareSize * 2, squareSize * 2, Bitmap.Config.ARGB_8888);
        // The two dark squares are drawn first and the pattern color is drawn over the whole tile
        // afterwards, so a translucent pattern color lets the checkerboard show through.
        final Paint squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        squarePaint.setStyle(Paint.Style.FILL);
        squarePaint.setColor(0x22000000);

        final Canvas squareCanvas = new Canvas(squareBitmap);
        final Rect squareRect = new Rect(0, 0, squareSize, squareSize);
        squareCanvas.drawRect(squareRect, squarePaint);
        // Moving the rect by one square on both axes places the second dark square diagonally,
        // giving the 2x2 checker tile, e.g. squareSize 3 covers (3,3)-(6,6) in a 6x6 bitmap.
        squareRect.offset(squareSize, squareSize);
        squareCanvas.drawRect(squareRect, squarePaint);
        squareRect.set(0, 0, squareSize * 2, squareSize * 2);
        squarePaint.setColor(patternColor);
        squareCanvas.drawRect(squareRect, squarePaint);

        // REPEAT on both axes tiles the 2x2 cell across any filled shape, so one small bitmap
        // serves any fill size.
        return new BitmapShader(squareBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
