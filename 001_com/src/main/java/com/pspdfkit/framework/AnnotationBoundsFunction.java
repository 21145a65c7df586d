/*
 * Sizes and places a stamp annotation from a PageInfo, as an RxJava mapping step. The stamp is
 * centered on the given point. It takes either the PageInfo's width and height scaled down to fit
 * the calculator's maximum box, or that maximum box itself. It is then clamped between the
 * calculator's minimums and the page size and pushed inside the page. The resulting
 * StampAnnotation carries the page index, these bounds and the PageInfo's data.
 */
package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.Size;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public final class AnnotationBoundsFunction implements Function<PageInfo, StampAnnotation> {
    final AnnotationBoundsCalculator calculator;
    final PdfDocument document;
    final int pageIndex;
    final PointF point;

    public AnnotationBoundsFunction(AnnotationBoundsCalculator calculator, PdfDocument document, int pageIndex, PointF point) {
        this.calculator = calculator;
        this.document = document;
        this.pageIndex = pageIndex;
        this.point = point;
    }

    /**
     * The page size is read from the document on each call; the page rectangle is built y-up, with
     * top equal to the page height and bottom equal to 0.
     */
    @Override public final StampAnnotation apply(@NonNull PageInfo page) throws Exception {
        float annotationWidth;
        float annotationHeight;
        AnnotationBoundsCalculator calculator = this.calculator;
        PdfDocument document = this.document;
        int i = this.pageIndex;
        PointF point = this.point;
        Size size = document.getPageSize(i);
        float maxWidth = calculator.maxWidth;
        float maxHeight = calculator.maxHeight;
        if (calculator.keepAspectRatio) {
            int pageWidth = page.width;
            int pageHeight = page.height;
            // Fitting is needed only when the PageInfo's ratio differs from the maximum box's
            // ratio; when the two are approximately equal, or ratio keeping is off, control falls
            // through and the maximum box is used directly.
            if (!MathUtils.isApproximatelyEqual(maxWidth / maxHeight, ((float) pageWidth) / ((float) pageHeight))) {
                RectF maxRect = new RectF(0.0f, 0.0f, maxWidth, maxHeight);
                RectF sourceRect = new RectF(0.0f, 0.0f, (float) pageWidth, (float) pageHeight);
                RectF fittedRect;
                // Fit the source into the maximum bounds keeping its aspect ratio, centered.
                if (sourceRect.width() >= maxRect.width() || sourceRect.height() >= maxRect.height()) {
                    fittedRect = new RectF(sourceRect);
                    float sourceRatio = sourceRect.width() / sourceRect.height();
                    float maxRatio = maxRect.width() / maxRect.height();
                    float scale;
                    // Scale by the side that overflows most: a relatively wider source is limited
                    // by width, a taller one by height. Example: max 250x250 and source 500x250
                    // give ratios 1 and 2, so scale = 250/500 = 0.5, the fitted size is 250x125
                    // and the offset is (0, 62.5).
                    if (sourceRatio >= maxRatio) {
                        scale = maxRect.width() / sourceRect.width();
                    } else {
                        scale = maxRect.height() / sourceRect.height();
                    }
                    float scaledWidth = sourceRect.width() * scale;
                    float scaledHeight = scale * sourceRect.height();
                    float left = (maxRect.width() - scaledWidth) / 2.0f + maxRect.left;
                    float top = (maxRect.height() - scaledHeight) / 2.0f + maxRect.top;
                    fittedRect.set(left, top, left + scaledWidth, scaledHeight + top);
                } else {
                    // A source smaller than the maximum box on both sides keeps its own size and
                    // is not scaled up; for example, 100x50 stays 100x50.
                    fittedRect = new RectF(sourceRect);
                }
                annotationWidth = fittedRect.width();
                annotationHeight = fittedRect.height();
                // Each side is clamped to at least the minimum and at most the page size, so a
                // fitted height of 125 stays 125 while a height of 20 grows to 32.
                annotationWidth = MathUtils.clamp(annotationWidth, calculator.minWidth, size.width);
                annotationHeight = MathUtils.clamp(annotationHeight, calculator.minHeight, size.height);
                fittedRect = RectUtils.rectFromCenter(point.x, point.y, annotationWidth, annotationHeight);
                // Shifts the centered rect so that it lies within the page when the point sits
                // near an edge.
                RectUtils.fitRectInsideInverted(fittedRect, new RectF(0.0f, size.height, size.width, 0.0f));
                return new StampAnnotation(i, fittedRect, page.data);
            }
        }
        // The stamp takes the full maximum box, for example 250x250, and then gets the same
        // clamping and placement as the fitted case.
        annotationWidth = maxWidth;
        annotationHeight = maxHeight;
        annotationWidth = MathUtils.clamp(annotationWidth, calculator.minWidth, size.width);
        annotationHeight = MathUtils.clamp(annotationHeight, calculator.minHeight, size.height);
        RectF rect = RectUtils.rectFromCenter(point.x, point.y, annotationWidth, annotationHeight);
        RectUtils.fitRectInsideInverted(rect, new RectF(0.0f, size.height, size.width, 0.0f));
        return new StampAnnotation(i, rect, page.data);
    }
}
