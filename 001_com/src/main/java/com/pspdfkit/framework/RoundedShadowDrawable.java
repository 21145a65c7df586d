package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A shadow drawable that looks like a rounded rect.
 */
public final class RoundedShadowDrawable extends Drawable {

    /**
     * Color of the drawn drawable.
     */
    @ColorInt private final int color;

    /**
     * Corner radius of the rect.
     */
    private final float cornerRadius;

    /**
     * Width of the shadow - equals one dp.
     */
    private float strokeWidth;

    /**
     * Paint for drawing the inside of the drawable.
     */
    @NonNull private final Paint backgroundPaint = new Paint();

    /**
     * Paint for drawing the inside of the drawable.
     */
    @NonNull private final Paint overlayPaint = new Paint();

    /**
     * Paint for drawing the outside of the drawable.
     */
    @NonNull private final Paint shadowPaint = new Paint();

    /**
     * A checkerboard pattern factory for transparent color fills. This value is null if the fill color is not transparent.
     */
    @Nullable private CheckerboardShaderFactory patternFactory;

    /**
     * Path for drawing the shadow rect.
     */
    @NonNull private Path clipPath = new Path();

    /**
     * Rect representing the inside of the shadow.
     */
    @NonNull private RectF bounds = new RectF();

    /**
     * Creates new color drawable.
     */
    public RoundedShadowDrawable(@NonNull final Context context, @ColorInt final int color) {
        this(context, color, (byte)0);
    }

    /**
     * Creates new color drawable.
     */
    private RoundedShadowDrawable(@NonNull final Context context, @ColorInt final int color, byte byteArg) {
        super();

        this.color = color;

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);

        // Only translucent colors get a checkerboard overlay; opaque ones use a white paint
        // multiplied by the color.
        if (Color.alpha(color) != 255) {
            patternFactory = new CheckerboardShaderFactory(context);
        }
        // Width 0 chooses the small checker squares until the real bounds arrive in
        // onBoundsChange.
        updateOverlay(0);

        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setDither(true);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0xAAFFFFFF);
        // The shadow paint's white is multiplied by the dimmed color, giving a darker tint of the
        // fill.
        shadowPaint.setColorFilter(new PorterDuffColorFilter(ColorHelper.dimColor(color), PorterDuff.Mode.MULTIPLY));


        cornerRadius = ViewUtils.dpToPx(context, 2);
        strokeWidth = ViewUtils.dpToPx(context, 1);
    }

    /**
     * Rebuilds the overlay paint from scratch; reset drops the alpha and filter set by setAlpha or
     * setColorFilter.
     */
    private void updateOverlay(final int width) {
        overlayPaint.reset();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setAntiAlias(true);
        if (patternFactory == null) {
            overlayPaint.setColor(0xAAFFFFFF);
            overlayPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        } else {
            overlayPaint.setShader(patternFactory.createPattern(width, color));
        }
    }


    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        updateOverlay(bounds.width());

        clipPath.reset();
        clipPath.addRoundRect(this.bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // EVEN_ODD with an outer and an inner rounded rect leaves only the band between them
        // filled, a ring of strokeWidth.
        clipPath.setFillType(Path.FillType.EVEN_ODD);

        final RectF innerBounds = new RectF(this.bounds);
        innerBounds.inset(strokeWidth, strokeWidth);

        // For bounds of 2dp or less in either direction no inner rect is added, so the whole
        // rounded rect is shadow-filled.
        if (innerBounds.width() > 0 && innerBounds.height() > 0) {
            // The inner corner radius shrinks by the stroke width and is clamped at 0, e.g. 2dp
            // corners with a 1dp stroke give 1dp inner corners.
            clipPath.addRoundRect(innerBounds, Math.max(cornerRadius - strokeWidth, 0), Math.max(cornerRadius - strokeWidth, 0), Path.Direction.CW);
        }
    }

    @Override
    public final void draw(@NonNull final Canvas canvas) {
        // Order matters: white base, then overlay color or pattern, then the shadow ring on top.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, overlayPaint);
        canvas.drawPath(clipPath, shadowPaint);
    }

    @Override
    public final void setAlpha(@IntRange(from = 0, to = 255) final int alpha) {
        overlayPaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
        overlayPaint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
