package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.document.PdfDocument;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Iterator;
import java.util.List;

/**
 * Contains helper methods to deal with {@link com.pspdfkit.annotations.TextMarkupAnnotation TextMarkupAnnotations}.
 */
public final class AnnotationRectUtils {

    /**
     * Find an already existing {@link TextMarkupAnnotation} of the given type and color that at least partially intersects with the given rect list.
     *
     * @param document Document to search for the annotation.
     * @param pageIndex Index of the page the annotation is matched against.
     * @param annotationType Type of the annotation to search for.
     * @param color Color of the annotation to search for.
     * @param rectList List of rects. If any one of them intersects with the given annotation, it is considered intersecting.
     * @return Returns a rect annotation meeting those criteria or null when none was found.
     */
    @Nullable
    public static TextMarkupAnnotation findAnnotation(
        @NonNull final PdfDocument document,
        @IntRange(from = 0) final int pageIndex,
        @NonNull final AnnotationType annotationType,
        @ColorInt final int color,
        @NonNull final List<RectF> rectList) {

        // Blocks the calling thread until the page's annotations are loaded, and returns the first
        // match in provider order.
        return (TextMarkupAnnotation) document.getAnnotationProvider().getAnnotationsAsync(pageIndex)
            .flatMap(new Function<List<com.pspdfkit.annotations.Annotation>, ObservableSource<? extends com.pspdfkit.annotations.Annotation>>() {
                @Override
                public ObservableSource<? extends com.pspdfkit.annotations.Annotation> apply(final List<com.pspdfkit.annotations.Annotation> annotations) throws Exception {
                    return Observable.fromIterable(annotations);
                }
            })
            .filter(new Predicate<com.pspdfkit.annotations.Annotation>() {
                @Override
                public boolean test(final com.pspdfkit.annotations.Annotation annotation) throws Exception {
                    if (annotation.getType() == annotationType) {
                        final TextMarkupAnnotation rectAnnotation = (TextMarkupAnnotation) annotation;
                        if (rectAnnotation.getColor() == color) {
                            final RectF boundingBox = rectAnnotation.getBounds();
                            // Sorting swaps edges so left ≤ right and top ≤ bottom; PDF rects can
                            // have top below bottom, which would make intersects always false.
                            boundingBox.sort();

                            // Each rect is copied into one reusable rect before sorting, so the
                            // caller's list is never changed here.
                            final RectF selectionRect = new RectF();
                            for (RectF rectF : rectList) {
                                selectionRect.set(rectF);
                                selectionRect.sort();

                                if (RectF.intersects(selectionRect, boundingBox)) {
                                    // If any one of the given rects intersects, we're done.
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            })
            .cast(TextMarkupAnnotation.class)
            .blockingFirst(null);
    }

    /**
     * Merge the given rectlist into {@code annotation}.
     *
     * <p>The result will possibly be optimized down. For example, two rectangles will be merged if one contains the other or if they intersect.</p>
     *
     * @param annotation {@link TextMarkupAnnotation} to be updated.
     * @param rectList Rect list to be merged into the given annotation.
     */
    public static void mergeRects(@NonNull final TextMarkupAnnotation annotation, @NonNull final List<RectF> rectList) {
        // The annotation's rects are changed in place and then written back with setRects.
        final List<RectF> rects = annotation.getRects();

        final RectF selectionRect = new RectF();
        // Iterate over all existing rect.
        for (RectF existingRectangle : rects) {
            // Sorted in place so intersects and union work on normalized edges.
            existingRectangle.sort();

            final Iterator<RectF> iterator = rectList.iterator();
            while (iterator.hasNext()) {
                selectionRect.set(iterator.next());
                selectionRect.sort();

                // A selection rect that touches any existing rect is absorbed and removed from
                // rectList, so each one merges at most once; rectList is changed for the caller.
                if (RectF.intersects(existingRectangle, selectionRect)) {
                    // Expand the existing rect to contain the union of both rects.
                    existingRectangle.union(selectionRect);
                    // Remove the rectangle we just united with the other.
                    iterator.remove();
                }
            }
        }

        // Add the remaining rectangles.
        rects.addAll(rectList);
        annotation.setRects(rects);
    }

}
