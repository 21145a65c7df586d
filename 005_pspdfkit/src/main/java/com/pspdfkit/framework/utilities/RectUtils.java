package com.pspdfkit.framework.utilities;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Utility methods for transforming {@link RectF} objects.
 */
@SuppressWarnings("unused")
public final class RectUtils {

    /**
     * Returns a rectangle that has the specified rectangle padded with roughly 10 dp.
     * <p>
     * The returned rectangle will have integer-aligned edges and will be larger or equal in size to
     * the specified rectangle.
     */
    @NonNull
    public static Rect getPaddedRect(@NonNull Context context, @NonNull RectF rect) {
        // Adding 10dp padding.
        final int padding = dpToPx(context, 10);

        // Get a rectangle which will not have non-integral dimensions.
        final Rect bounds = new Rect();
        // roundOut floors left/top and ceils right/bottom, so the bounds always contain the rect.
        // For example, (1.2, 3.7, 5.1, 8.0) becomes (1, 3, 6, 8). At density 2, the padding is 20
        // px, giving (-19, -17, 26, 28).
        rect.roundOut(bounds);

        // Add the padding.
        bounds.left -= padding;
        bounds.right += padding;
        bounds.top -= padding;
        bounds.bottom += padding;
        return bounds;
    }

    /**
     * Uses the same logic as Android that converts dp values to px values.
     *
     * @param context The Android {@link Context}.
     * @param dpValue Value in dp units.
     * @return Value in px units.
     */
    public static int dpToPx(@NonNull Context context, int dpValue) {
        // The cast truncates, e.g. 10 dp at density 1.5 gives 15, and 1 dp at density 0.75 gives
        // 0.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                              dpValue,
                                              context.getResources().getDisplayMetrics());
    }

    /**
     * View.setLayoutDirection has been introduced on API 17. In order to keep backwards compatibility we
     * build our own function for checking if we need to apply it or not.
     *
     * @param view View on which the layout direction needs to be changed
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setLayoutDirectionLtr(View view) {
        // Below API 17 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Functions for removing global on layout listeners have deprecated functions for API 16. We need to
     * switch to the newer API if available or fallback to the deprecated one for backwards
     * compatibility.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // API 16 and up uses the non-deprecated method; older versions fall back to the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation) {
        // Alpha 70 of 255 makes the start colour translucent grey, fading to fully transparent
        // along the orientation.
        return new GradientDrawable(orientation, new int[]{Color.argb(70, 80, 80, 80), Color.TRANSPARENT});
    }

    /**
     * Maps {@code rect} in first place with {@code pageToScreenTransform}, then with {@code screenToViewTransform} and stores
     * the result in {@code view}.
     */
    public static void mapRectWithMatrices(@NonNull Matrix pageToScreenTransform,
                                           @NonNull Matrix screenToViewTransform,
                                           @NonNull RectF rect, @NonNull RectF view) {
        // The result is written into view and rect is left unchanged. The order matters, because
        // matrix transforms do not commute. Under rotation, mapRect yields the bounding box of the
        // transformed rect.
        pageToScreenTransform.mapRect(view, rect);
        screenToViewTransform.mapRect(view);
    }

    /**
     * Maps a rect back through the inverted draw matrix and then the inverted page to screen matrix.
     *
     * @param pageToScreenMatrix The page to screen matrix, applied inverted as the second step.
     * @param drawMatrix The matrix that was used to draw the page in the view, applied inverted as the first step.
     * @param rect On input: the rect to convert. On output: the converted rect.
     */
    public static void convertRectBetweenSpaces(@NonNull Matrix pageToScreenMatrix, @NonNull Matrix drawMatrix, @NonNull RectF rect) {
        // This single matrix holds each inverse in turn.
        final Matrix matrix = new Matrix();

        rect.set(rect);
        // A singular matrix, e.g. one with zero scale, cannot be inverted and throws before rect
        // is touched.
        if (!drawMatrix.invert(matrix)) {
            throw new AssertionError("Draw matrix must be invertible.");
        }
        // The draw transform is undone first, because it was applied last when mapping page to
        // view.
        matrix.mapRect(rect);

        // If this throws, rect has already been mapped by the inverted draw matrix.
        if (!pageToScreenMatrix.invert(matrix)) {
            throw new AssertionError("Page to screen matrix must be invertible");
        }
        matrix.mapRect(rect);
    }
}
