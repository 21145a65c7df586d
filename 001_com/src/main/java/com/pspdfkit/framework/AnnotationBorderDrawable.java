package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;

import java.util.List;

/**
 * Drawable for visually showing an annotation border line with its line endings.
 * When selected, a rounded background is drawn and the line uses a contrasting color.
 */
public final class AnnotationBorderDrawable extends Drawable {

    /** Identity matrix used for rendering. */
    private static final Matrix identityMatrix = new Matrix();

    /** Helper object with all the rendering logic. */
    private final LineRenderer borderPainter;

    /** Paint object used by the line renderer. */
    @NonNull
    private Paint strokePaint;

    /** Paint object used in order to draw annotation background on selection. */
    @NonNull
    private final Paint fillPaint;

    /** Path object with rectangle drawn for annotation background on selection. */
    @NonNull
    private final Path roundRectPath;
    /**
     * Inset of the selection background from the bounds, in pixels converted from 2 dp.
     */
    private final int strokeInset;
    /**
     * Gap between the bounds edge and each line end, in pixels converted from 8 dp.
     */
    private final int horizontalPadding;

    /**
     * The annotation color to be used
     */
    @ColorInt private final int color;

    @NonNull
    private final BorderStyle borderStyle;

    /**
     * Dash array to be used when border style is dashed.
     *
     * Even iterations represent how long are dashes, odd iterations are how long are the gaps between those dashes.
     */
    @Nullable
    private final List<Integer> dashArray;

    /**
     * Border style width.
     */
    private final float borderWidth;

    @NonNull
    private final LineEndType startLineEnding;
    @NonNull
    private final LineEndType endLineEnding;

    @NonNull
    private final Context context;

    /** Is this annotation drawable selected? */
    private boolean selected;

    public AnnotationBorderDrawable(@NonNull final Context context, @ColorInt int color, float borderWidth, @NonNull LineEndType startLineEnding, @NonNull LineEndType endLineEnding) {
        this(context, color, borderWidth, BorderStyle.SOLID, null, startLineEnding, endLineEnding);
    }

    public AnnotationBorderDrawable(@NonNull final Context context, @ColorInt int color, float borderWidth,
            @NonNull BorderStyle borderStyle, @Nullable List<Integer> dashArray) {
        this(context, color, borderWidth, borderStyle, dashArray, LineEndType.NONE, LineEndType.NONE);
        // Checked after delegation because a constructor call must come first; a dashed style
        // needs one dash and one gap length at least.
        if (borderStyle == BorderStyle.DASHED && (dashArray == null || dashArray.size() < 2)) {
            throw new IllegalArgumentException("You need to specify dash array when at least 2 elements when using DASHED border style.");
        }
    }

    private AnnotationBorderDrawable(@NonNull final Context context, @ColorInt int color, float borderWidth,
            @NonNull BorderStyle borderStyle, @Nullable List<Integer> dashArray, @NonNull LineEndType startLineEnding,
            @NonNull LineEndType endLineEnding) {
        this.context = context;
        this.color = color;
        this.borderWidth = borderWidth;
        this.borderStyle = borderStyle;
        this.dashArray = dashArray;
        this.startLineEnding = startLineEnding;
        this.endLineEnding = endLineEnding;

        strokePaint = LineRenderer.createPaint();

        borderPainter = new LineRenderer();
        borderPainter.strokeColor = color;
        // The renderer takes an integer width, so fractional widths are truncated, 2.7 becomes 2.
        borderPainter.thickness = (int)borderWidth;
        borderPainter.borderStyle = this.borderStyle;
        borderPainter.dashPattern = dashArray;
        borderPainter.setLineEndings(new Pair<>(startLineEnding, endLineEnding));

        roundRectPath = new Path();

        horizontalPadding = ViewUtils.dpToPx(context, 8);
        strokeInset = ViewUtils.dpToPx(context, 2);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
    }


    @NonNull
    @Override
    public Drawable mutate() {
        // Return a new fresh drawable instead of current one, as the drawable properties cannot be changed after
        // construction in this implementation.
        return new AnnotationBorderDrawable(context, color, borderWidth, borderStyle, dashArray, startLineEnding, endLineEnding);
    }

    @Override
    public void setAlpha(int alpha) {
        // Border alpha does not change in any case. Color has alpha and is set from constructor.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Color filtering is not supported.
    }

    @Override
    public int getOpacity() {
        // As we support alpha on color, the underlying drawable can be considered translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful()
    {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state)
    {
        // Only the selected state matters; all other states are ignored and nothing is redrawn for
        // them.
        boolean nowSelected = false;
        for (int attr : state)
        {
            if (attr == android.R.attr.state_selected)
            {
                nowSelected = true;
            }
        }

        boolean selectionChanged = (nowSelected != selected);
        this.selected = nowSelected;
        // Returning true only on change makes the framework redraw just when the selection flips.
        return selectionChanged;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Empty bounds keep the previous line and path, avoiding a negative-width rect.
        if(bounds.width() > 0 && bounds.height() > 0)
        {
            final int vCenter = bounds.height() / 2;

            // Set basic linear render lines.
            this.borderPainter.setPoints(horizontalPadding, vCenter, bounds.width() - horizontalPadding, vCenter);

            // Create rectangle boundary path for selection drawing
            roundRectPath.reset();
            final RectF rect = new RectF(strokeInset, strokeInset, bounds.width() - strokeInset, bounds.height() - strokeInset);
            roundRectPath.addRoundRect(rect, 4, 4, Path.Direction.CW);
            // Even-odd fill on a single closed rect fills it as one region.
            roundRectPath.setFillType(Path.FillType.EVEN_ODD);

            // We changed view bounds, invalidate so the new positions get applied.
            invalidateSelf();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        if(selected)
        {
            // Selected lines take a color contrasting with the filled background so they stay
            // visible on it.
            final int contrastColor =  ColorHelper.getContrastingTextColor(context, color);
            borderPainter.strokeColor = contrastColor;
            canvas.drawPath(this.roundRectPath, this.fillPaint);
        }
        else
        {
            // Restores the original color because the renderer color is shared and may have been
            // swapped while selected.
            borderPainter.strokeColor = color;
        }

        // Draw line.
        this.borderPainter.draw(canvas, strokePaint, null, identityMatrix, 1f);
    }
}
