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
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

public final class DimensionUtils {

    /**
     * Returns a rect that rounds the float rect out with 10 dp of padding in all directions.
     */
    @NonNull
    public static Rect roundOutWithPadding(@NonNull Context context, @NonNull RectF rectF) {
        // Padding scales with density; for example, 10 dp is 20 px at density 2.0.
        final int padding = dpToPx(context, 10);
        Rect rect = new Rect();
        // roundOut floors left/top and ceils right/bottom, so the integer rect always contains the
        // float rect. For example, (1.2, 3.7, 5.1, 8.0) becomes (1, 3, 6, 8) before padding.
        rectF.roundOut(rect);
        rect.left -= padding;
        rect.right += padding;
        rect.top -= padding;
        rect.bottom += padding;
        return rect;
    }

    /**
     * Converts DP (density-independent pixels) to pixels.
     */
    public static int dpToPx(@NonNull Context context, int dp) {
        // The cast truncates toward zero. For example, 10 dp at density 1.5 is 15 px, and 1 dp at
        // density 0.75 becomes 0.
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()
        );
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setLayoutDirectionLtr(@NonNull View view) {
        // Below API 17 the view has no layout direction, so the call is skipped and the view keeps
        // its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeGlobalLayoutListener(
            @NonNull ViewTreeObserver viewTreeObserver,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from API 16 on; older versions need the
        // deprecated name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewTreeObserver.removeOnGlobalLayoutListener(listener);
        } else {
            // noinspection deprecation
            viewTreeObserver.removeGlobalOnLayoutListener(listener);
        }
    }

    @NonNull
    public static GradientDrawable createShadowGradient(GradientDrawable.Orientation orientation) {
        return new GradientDrawable(
                orientation,
                new int[] { Color.argb(70, 80, 80, 80), Color.TRANSPARENT });
    }

    public static void mapRectThroughMatrices(@NonNull Matrix matrixA, @NonNull Matrix matrixB, @NonNull RectF rectSource, @NonNull RectF rectOutput) {
        // Maps the source rect through matrix A into the output rect, then maps the output through matrix B.
        matrixA.mapRect(rectOutput, rectSource);
        // Order matters because matrixB applies after matrixA. mapRect stores the bounding box, so
        // a rotation enlarges the result.
        matrixB.mapRect(rectOutput);
    }

    /**
     * Reverses the screen mapping in place: drawMatrix is undone first, then pageToScreenMatrix. A
     * singular matrix, such as one with zero scale, throws AssertionError.
     */
    public static void invertAndMapRect(@NonNull Matrix pageToScreenMatrix, @NonNull Matrix drawMatrix, @NonNull RectF rect) {
        final Matrix currentMatrix = new Matrix();

        // Initial rectangle is in screen coordinates.
        rect.set(rect);
        // Everything needs to be inverted.
        if (!drawMatrix.invert(currentMatrix)) {
            throw new AssertionError("Draw matrix must be invertible.");
        }
        // Rectangle is now in view coordinates.
        currentMatrix.mapRect(rect);

        if (!pageToScreenMatrix.invert(currentMatrix)) {
            throw new AssertionError("Page to screen matrix must be invertible");
        }
        // Rectangle is now in page coordinates.
        currentMatrix.mapRect(rect);
    }

    public static void postInvalidateCompat(@NonNull View view) {
        // From API 16 on, the redraw waits for the next animation frame; older versions post a
        // plain invalidate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompat.postInvalidateOnAnimation(view);
        } else {
            view.postInvalidate();
        }
    }


    /** The same as {@link #removeGlobalLayoutListener(ViewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener)}. */
    public static void removeOnGlobalLayoutListener(@NonNull ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeGlobalLayoutListener(viewTreeObserver, listener);
    }

    /** The same as {@link #createShadowGradient(GradientDrawable.Orientation)}. */
    @NonNull
    public static GradientDrawable createShadowDrawable(GradientDrawable.Orientation orientation) {
        return createShadowGradient(orientation);
    }

    /** The same as {@link #mapRectThroughMatrices(Matrix, Matrix, RectF, RectF)}. */
    public static void transformRect(@NonNull Matrix matrixA, @NonNull Matrix matrixB, @NonNull RectF rectSource, @NonNull RectF rectOutput) {
        mapRectThroughMatrices(matrixA, matrixB, rectSource, rectOutput);
    }

    /** Maps a page rect to the screen: the same as {@link #mapRectThroughMatrices(Matrix, Matrix, RectF, RectF)}. */
    public static void pageRectToScreenRect(@NonNull Matrix pageToScreenMatrix, @NonNull Matrix drawMatrix, @NonNull RectF pageRect, @NonNull RectF screenRect) {
        mapRectThroughMatrices(pageToScreenMatrix, drawMatrix, pageRect, screenRect);
    }

    /** Maps a screen rect back to the page in place: the same as {@link #invertAndMapRect(Matrix, Matrix, RectF)}. */
    public static void mapRectToPdf(@NonNull Matrix pageToScreenMatrix, @NonNull Matrix drawMatrix, @NonNull RectF rect) {
        invertAndMapRect(pageToScreenMatrix, drawMatrix, rect);
    }

    /** The same as {@link #postInvalidateCompat(View)}. */
    public static void postInvalidateOnAnimation(@NonNull View view) {
        postInvalidateCompat(view);
    }

    /** Readies a new page view: the same as {@link #setLayoutDirectionLtr(View)}. */
    public static void prepareView(@NonNull View view) {
        setLayoutDirectionLtr(view);
    }
}
