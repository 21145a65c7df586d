package com.pspdfkit.annotations.signatures;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.framework.RectUtils;
import com.pspdfkit.utils.Size;

import java.util.List;

/**
 * Object representing a single signature appearance.
 * It can contain a list of lines (i.e. strokes), each containing a list of points.
 * All points must be positioned within the first square quadrant (defined by the bottom left corner, with both x and y positive).
 */
public abstract class Signature implements Parcelable {

    /**
     * ID of a signature that is not saved in signature storage (for example just drawn by the user, but not saved).
     */
    public static final long NO_ID = -1L;

    /**
     * Create a new signature.
     *
     * @param id           ID of the new signature. {@link #NO_ID} if this is a one-time signature.
     * @param inkColor     Color of the ink (lines of points).
     * @param lineWidthPdf Thickness of the ink lines. All lines of the signature must have the same thickness.
     * @param lines        Points which should be connected with lines in the same color. Each point must be within first square quadrant (defined by the bottom left corner, with both x and y positive).
     * @return New signature based on given parameters.
     */
    public static Signature create(long id, @ColorInt int inkColor, float lineWidthPdf, List<List<PointF>> lines) {
        return new ParcelableSignatureInk(id, inkColor, lineWidthPdf, lines);
    }

    /**
     * Create a new (not yet saved) signature.
     *
     * @param inkColor     Color of the ink (lines of points).
     * @param lineWidthPdf Thickness of the ink lines. All points of the signature must have the same thickness.
     * @param lines        Points which should be connected with lines in the same color. Each point must be within first square quadrant (defined by the bottom left corner, with both x and y positive).
     * @return New signature based on given parameters.
     */
    public static Signature createUnsaved(@ColorInt int inkColor, float lineWidthPdf, List<List<PointF>> lines) {
        return new ParcelableSignatureInk(NO_ID, inkColor, lineWidthPdf, lines);
    }

    /** @return ID of this signature from the signature storage, or {@link #NO_ID} if this is a one-time signature. */
    public abstract long getId();

    /** @return Color used to display the ink (i.e. the strokes of this signature). */
    @ColorInt
    public abstract int getInkColor();

    /** Thickness of all lines of this signature. */
    public abstract float getLineWidth();

    /**
     * Get signature strokes that have the {@link #getLineWidth()} thickness and {@link #getInkColor()} color.
     * Each line is represented as a list of points that must all lay within the first square quadrant (with position of the bottom left corner at the coordinate origin)
     *
     * @return The list of signature strokes. It can contain a single stroke (i.e. list of points) or multiple strokes.
     */
    public abstract List<List<PointF>> getLines();

    /**
     * Create an annotation that has the appearance of this signature.
     *
     * @param document Document the annotation is created for.
     * @param pageIndex Index of the page in the document the annotation should be added to.
     * @param positionPdf PDF coordinates of the annotation center.
     * @return New annotation.
     */
    @NonNull
    public Annotation createAnnotation(@NonNull PdfDocument document, @IntRange(from = 0L) int pageIndex, @NonNull PointF positionPdf) {
        Size pageSize = document.getPageSize(pageIndex);
        RectF originalBounds = getBounds();
        float boundsWidth = originalBounds.width();
        // getBounds returns an inverted rectangle (top is the largest y, bottom is 0), so height()
        // is negative and is negated here. Points reaching (100, 40) give width 100 and height 40.
        float boundsHeight = -originalBounds.height();
        float width;
        float height;
        // Scale the longer side to 250 and keep the aspect ratio.
        if (boundsWidth > boundsHeight) {
            // For bounds of 100 by 40 the scale is 2.5, which gives 250 by 100.
            float scale = 250f / boundsWidth;
            width = 250f;
            height = boundsHeight * scale;
        } else {
            float scale = 250f / boundsHeight;
            height = 250f;
            width = boundsWidth * scale;
        }
        // Each side is clamped on its own to at least 32 and at most the page size, so the aspect
        // ratio can change: 250 by 10 becomes 250 by 32.
        width = MathUtils.clampFloat(width, 32f, pageSize.width);
        height = MathUtils.clampFloat(height, 32f, pageSize.height);
        RectF boundingBox = RectUtils.rectFromCenter(positionPdf.x, positionPdf.y, width, height);
        // The page rectangle is inverted (top is the page height, bottom is 0) to match PDF
        // coordinates, where y grows upwards.
        RectUtils.fitRectInsideInverted(boundingBox, new RectF(0, pageSize.height, pageSize.width, 0));

        InkAnnotation annotation = createInkAnnotation(pageIndex);
        // The paths are still in signature coordinates at this point. resize receives both the
        // target box and the signature's original bounds.
        annotation.resize(boundingBox, originalBounds);
        annotation.setBounds(boundingBox);
        return annotation;
    }

    /**
     * Create an annotation that has the appearance of this signature.
     *
     * @param pageIndex Index of the page in the document the annotation should be added to.
     * @return New annotation of type {@link InkAnnotation}.
     */
    @NonNull
    public InkAnnotation createInkAnnotation(@IntRange(from = 0L) int pageIndex) {
        InkAnnotation annotation = new InkAnnotation(pageIndex);
        // Points are passed as getLines returns them, unscaled. Placement on the page is left to
        // createAnnotation.
        annotation.setInkPaths(getLines());
        annotation.setColor(getInkColor());
        annotation.setThickness(getLineWidth());
        return annotation;
    }

    /**
     * Get the area from the coordinate origin to the largest x and y of all points of the signature.
     */
    @NonNull
    public RectF getBounds() {
        // The rectangle always starts at the origin, so points with negative coordinates never
        // widen it. Null or empty lines give an empty rectangle.
        final List<List<PointF>> lines = getLines();
        if (lines == null || lines.isEmpty()) {
            return new RectF();
        }
        float right = 0f;
        float top = 0f;
        for (final List<PointF> line : lines) {
            for (final PointF point : line) {
                if (point.x > right) {
                    right = point.x;
                }
                if (point.y > top) {
                    top = point.y;
                }
            }
        }
        // The rectangle is inverted, with top above bottom as in PDF rectangles, so callers negate
        // height().
        return new RectF(0f, top, right, 0f);
    }

    @Override
    public String toString() {
        return "id =" + getId() + ", inkColor = " + getInkColor() + ", lineWidthPdf = " + getLineWidth() + ", lines = " + getLines();
    }
}
