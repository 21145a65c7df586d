package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.pspdfkit.annotations.StampAnnotation;

import java.util.Locale;

/**
 * Colors of stamp annotations, which take their color from the kind of stamp.
 */
public final class StampColors {

    @ColorInt private static final int APPROVED_COLOR = Color.rgb(0x2e, 0x7d, 0x32);
    @ColorInt private static final int REJECTED_COLOR = Color.rgb(0xc6, 0x28, 0x28);
    @ColorInt private static final int NEUTRAL_COLOR = Color.rgb(0x15, 0x65, 0xc0);

    /**
     * @return Green for approving stamps, red for refusing or warning ones, blue for the other
     * standard stamps, and the annotation's own color (blue when it has none) for a stamp of another name.
     */
    @ColorInt
    public static int getColor(@NonNull StampAnnotation stamp) {
        final StampAnnotation.StampType type = stamp.getStampType();
        if (type == null) {
            return stamp.getColor() != 0 ? stamp.getColor() : NEUTRAL_COLOR;
        }
        switch (type) {
            case APPROVED:
            case FINAL:
            case FOR_PUBLIC_RELEASE:
                return APPROVED_COLOR;
            case NOT_APPROVED:
            case EXPIRED:
            case NOT_FOR_PUBLIC_RELEASE:
            case CONFIDENTIAL:
            case TOP_SECRET:
                return REJECTED_COLOR;
            default:
                return NEUTRAL_COLOR;
        }
    }

    private StampColors() {
    }

    /** @return The color a stamp is drawn in: see {@link #getColor(StampAnnotation)}. */
    @ColorInt
    public static int getStampColor(@NonNull StampAnnotation stamp) {
        return getColor(stamp);
    }

    /**
     * @return The text written on the stamp: its title, else its stamp name in capitals.
     */
    @NonNull
    public static String getStampTitle(@NonNull StampAnnotation stamp) {
        final String title = stamp.getSubject();
        if (title != null && !title.isEmpty()) {
            return title;
        }
        final String name = stamp.getStampName();
        return name == null ? "" : name.toUpperCase(Locale.US);
    }

    /** @return A check mark in a 100 by 100 box, y pointing up. */
    @NonNull
    public static Path getAcceptedPath() {
        return polygon(8, 52, 22, 66, 40, 46, 80, 90, 94, 76, 40, 18);
    }

    /** @return A cross in a 100 by 100 box, y pointing up. */
    @NonNull
    public static Path getRejectedPath() {
        return polygon(10, 24, 36, 50, 10, 76, 24, 90, 50, 64, 76, 90, 90, 76, 64, 50, 90, 24, 76, 10, 50, 36, 24, 10);
    }

    @NonNull
    private static Path polygon(float... xy) {
        final Path path = new Path();
        path.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            path.lineTo(xy[i], xy[i + 1]);
        }
        path.close();
        return path;
    }

    /**
     * A rounded rectangle; with a stroke width, only its border of that width (even-odd filled).
     */
    @NonNull
    public static Path createRoundRectPath(@NonNull RectF bounds, float radiusX, float radiusY, float strokeWidth) {
        final Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
        if (strokeWidth > 0) {
            final RectF inner = new RectF(bounds);
            inner.inset(strokeWidth, strokeWidth);
            if (inner.width() > 0 && inner.height() > 0) {
                path.addRoundRect(inner, Math.max(0, radiusX - strokeWidth), Math.max(0, radiusY - strokeWidth), Path.Direction.CW);
            }
        }
        return path;
    }

    /**
     * @return The largest text size (in pixels) at which the text fits the given width and height.
     */
    public static float getFittingTextSize(@NonNull String text, @NonNull Paint paint, float maxWidth, float maxHeight, @NonNull DisplayMetrics displayMetrics) {
        final Paint measure = new Paint(paint);
        measure.setTextSize(100f);
        final float width = measure.measureText(text);
        float size = maxHeight;
        if (width > 0) {
            size = Math.min(size, 100f * maxWidth / width);
        }
        return Math.max(size, displayMetrics.density);
    }

    /**
     * Shrinks the bounds to the text's size at the paint's text size, centered in the old bounds,
     * so that drawing the text at (left, bottom) centers it.
     */
    public static void fitTextBounds(@NonNull String text, @NonNull RectF bounds, @NonNull Paint paint) {
        final float width = paint.measureText(text);
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        final float height = -metrics.ascent;
        final float centerX = bounds.centerX();
        final float centerY = bounds.centerY();
        bounds.set(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f);
    }
}
