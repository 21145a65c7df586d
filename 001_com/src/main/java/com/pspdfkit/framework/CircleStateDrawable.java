package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A custom drawable that draws a circle with inner colour and a stroke.
 */
public final class CircleStateDrawable extends Drawable {

    /**
     * Radius of the filled circle.
     */
    private final int fillRadius;

    /**
     * Radius of the border circle.
     */
    private final int strokeRadius;

    /**
     * Alpha for the colour.
     */
    @IntRange(from = 0, to = 255) private int alpha = 255;

    /**
     * Color used for stroke.
     */
    @ColorInt private final int strokeColor;

    /**
     * Color used to fill center.
     */
    @ColorInt private final int fillColor;

    /**
     * Whether the object is enabled or not.
     */
    private boolean enabled = true;

    /**
     * Paint used to fill the circle.
     */
    @NonNull private final Paint fillPaint;

    /**
     * Paint used to draw inner circle.
     */
    @NonNull private final Paint innerPaint;

    /**
     * Paint used to draw border circle.
     */
    @NonNull private final Paint strokePaint;

    /**
     * A checkerboard pattern factory for transparent color fills. This value is null if the fill color is not transparent.
     */
    @Nullable private CheckerboardShaderFactory patternFactory;

    /**
     * Creates new drawable.
     */
    public CircleStateDrawable(@NonNull final Context context, @ColorInt final int strokeColor, @ColorInt final int fillColor) {
        // Defaults are a fill radius of 8dp and a stroke radius of 10dp, leaving a 2dp gap between
        // the fill and the border.
        this(context, strokeColor, fillColor, 8, 10);
    }

    /**
     * Creates new drawable with customization options.
     * @param fillRadiusDp Radius of the filled circle.
     * @param strokeRadiusDp Radius of the stroked circle.
     */
    public CircleStateDrawable(@NonNull final Context context,
                               @ColorInt final int strokeColor,
                               @ColorInt final int fillColor,
                               final int fillRadiusDp,
                               final int strokeRadiusDp) {
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;

        fillPaint = new Paint();
        strokePaint = new Paint();
        innerPaint = new Paint();

        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ViewUtils.dpToPx(context, 1));
        strokePaint.setAntiAlias(true);

        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(Color.WHITE);

        fillRadius = ViewUtils.dpToPx(context, fillRadiusDp);
        strokeRadius = ViewUtils.dpToPx(context, strokeRadiusDp);

        // Only fill colors that are not fully opaque get a factory, and updatePaints uses the
        // checkerboard shader only when it is set.
        if (Color.alpha(fillColor) != 255) {
            patternFactory = new CheckerboardShaderFactory(context);
        }

        updatePaints();
    }

    /**
     * Updates the fill / stroke paints based on color / state.
     */
    private void updatePaints() {
        // Reset clears any shader or color left from the previous call before choosing between a
        // plain color and a pattern.
        fillPaint.reset();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        if (patternFactory == null) {
            fillPaint.setColor(fillColor);
        } else {
            // The pattern size depends on the current bounds width, which is zero before the first
            // bounds change, so the small squares are used until onBoundsChange runs.
            fillPaint.setShader(patternFactory.createPattern(getBounds().width(), fillColor));
        }
        // setAlpha after the shader or color means the drawable alpha overrides the fill color's
        // own alpha channel.
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        innerPaint.setColor(enabled ? Color.WHITE : Color.GRAY);
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);

        // Update the colour.
        updatePaints();
    }

    @Override
    public final void draw(@NonNull final Canvas canvas) {
        final int width = getBounds().width();
        final int height = getBounds().height();

        // Draw the inner drawable.
        canvas.drawCircle(width / 2.0f, height / 2.0f, fillRadius - 1, innerPaint);
        canvas.drawCircle(width / 2.0f, height / 2.0f, fillRadius, fillPaint);

        // Draw the border.
        canvas.drawCircle(width / 2.0f, height / 2.0f, strokeRadius, strokePaint);
    }

    @Override
    public final void setAlpha(@IntRange(from = 0, to = 255) final int alpha) {
        this.alpha = alpha;
        updatePaints();
        invalidateSelf();
    }

    @Override
    public final int getAlpha() {
        return alpha;
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
        // Only the fill paint takes the filter; the inner disc and the stroke keep their own
        // colors.
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public final boolean isStateful() {
        return true;
    }

    @Override
    protected final boolean onStateChange(final int[] state) {
        // Enabled only if state_enabled is present in the state array, so an empty array counts as
        // disabled.
        boolean enabled = false;
        for (@SuppressWarnings("UnnecessaryLocalVariable") final int i : state) {
            if (i == android.R.attr.state_enabled) {
                enabled = true;
                break;
            }
        }

        final boolean didStateChange = enabled != this.enabled;
        this.enabled = enabled;
        // Paints are refreshed even when nothing changed, but true is returned only on a real
        // change so the caller redraws only then.
        updatePaints();

        return didStateChange;
    }
}
