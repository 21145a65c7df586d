package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

/**
 * The gradient drawable that has a custom inset that is applied when drawing.
 * This drawable can draw the gradient inset and clipped, or with rounded corners.
 */
public final class InsetGradientDrawable extends GradientDrawable {

    /**
     * The custom inset of the drawable, taken from the stroke width of the inset paint.
     */
    private final int strokeInset;

    /**
     * Whether this drawable draws with rounded corners instead of insetting and clipping the bounds.
     */
    private final boolean useClip;

    /**
     * Whether the drawable is offset to the left by the inset.
     */
    private final boolean offsetLeft;

    /**
     * Whether the drawable is offset to the right by the inset.
     */
    private final boolean offsetRight;

    /**
     * Creates new border drawable with the correct settings.
     *
     * @param fillColor   The fill color of the drawable that will be present in the center.
     * @param totalWidth  Total width of the drawable that includes all borders, insets and margins.
     * @param totalHeight Total height of the drawable that includes all borders, insets and margins.
     * @param borderPaint Paint used for drawing the border.
     * @param insetPaint  Paint used for calculating the custom inset.
     * @param useClip     Use rounded corner drawing mode instead of default border mode.
     * @param offsetLeft  Indicate that the drawable should be offset to the left.
     * @param offsetRight Indicate that the drawable should be offset to the right.
     */
    public InsetGradientDrawable(@ColorInt final int fillColor,
                                 @IntRange(from = 0) final int totalWidth,
                                 @IntRange(from = 0) final int totalHeight,
                                 @NonNull final Paint borderPaint,
                                 @NonNull final Paint insetPaint,
                                 final boolean useClip,
                                 final boolean offsetLeft,
                                 final boolean offsetRight) {
        super();
        // Stroke widths are truncated to whole pixels, e.g. 3.7 becomes 3.
        strokeInset = (int) insetPaint.getStrokeWidth();
        this.useClip = useClip;
        this.offsetLeft = offsetLeft;
        this.offsetRight = offsetRight;
        setColor(fillColor);
        setBounds(0, 0, totalWidth, totalHeight);
        if (useClip) {
            setCornerRadius(15);
        }
        // The border is set to half the border paint's width, using integer division, e.g. 5
        // becomes 2.
        setStroke((int) borderPaint.getStrokeWidth() / 2, borderPaint.getColor());
    }

    @Override
    public final void draw(final Canvas canvas) {
        final int saveCount = canvas.save();
        if (!useClip) {
            // Apply custom inset.
            final Rect bounds = new Rect(canvas.getClipBounds());
            bounds.inset(strokeInset, strokeInset);
            if (offsetLeft) {
                bounds.offset(-strokeInset, 0);
            }
            // With both offset flags set the two shifts cancel and the bounds stay centered.
            if (offsetRight) {
                bounds.offset(strokeInset, 0);
            }
            // The caller's clip is intersected with the inset rect, so the gradient is drawn only
            // inside the inset rect.
            canvas.clipRect(bounds);

            // setBounds changes the drawable's stored bounds on every draw to the inset rect.
            setBounds(bounds);
        } else {
            // In rounded-corner mode nothing is clipped; the canvas is only shifted, and the
            // translation is undone after drawing.
            if (offsetLeft) {
                canvas.translate(-strokeInset, 0.0f);
            }
            if (offsetRight) {
                canvas.translate(strokeInset, 0.0f);
            }
        }
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
