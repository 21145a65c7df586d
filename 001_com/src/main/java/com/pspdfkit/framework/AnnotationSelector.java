package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Finds and indicates if an annotation is selectable on the current page. Annotations can be filtered using
 * {@link AnnotationType} in {@link AnnotationSelector#setEnabledTypes(EnumSet)} and {@link AnnotationSelector#setDisabledTypes(EnumSet)}
 */
public final class AnnotationSelector {

    /**
     * Minimum side length in pixels that a hit area is grown to, so small annotations stay easy to
     * touch.
     */
    private final int touchSlop;

    /**
     * Annotations available on the current page.
     */
    @NonNull public List<? extends Annotation> annotations = Collections.emptyList();

    /**
     * {@link AnnotationType}s enabled for editing.
     */
    @NonNull private EnumSet<AnnotationType> enabledTypes = EnumSet.noneOf(AnnotationType.class);

    /**
     * {@link AnnotationType}s disabled for editing.
     */
    @NonNull private EnumSet<AnnotationType> disabledTypes = EnumSet.noneOf(AnnotationType.class);

    public AnnotationSelector(@NonNull Context context) {
        Resources resources = context.getResources();
        touchSlop = resources.getDimensionPixelSize(PspdfkitResourceIds.DimenResources.pspdf__min_editable_annotation_touch_size);
    }

    /**
     * @param disabledTypes - changes types that are be disabled for editing.
     */
    public final void setDisabledTypes(@NonNull EnumSet<AnnotationType> disabledTypes) {
        // The set is stored as given, not copied, so later changes by the caller are seen here.
        this.disabledTypes = disabledTypes;

        // Remove disabled type from enabled types so the disabled ones take precedence.
        for (AnnotationType type : disabledTypes) {
            // Disabled types are removed from the enabled set in place, so whatever set was passed
            // to setEnabledTypes is changed too.
            if (enabledTypes.contains(type)) {
                enabledTypes.remove(type);
            }
        }
    }

    /**
     * @param enabledTypes - changes types that are be enabled for editing.
     */
    public final void setEnabledTypes(@NonNull EnumSet<AnnotationType> enabledTypes) {
        this.enabledTypes = enabledTypes;

        // Remove disabled types from the enabled ones so the disabled ones take precedence.
        for (AnnotationType type : disabledTypes) {
            // This loop changes the caller's set, because it now is the enabled set, and drops
            // every type already marked disabled.
            if (enabledTypes.contains(type)) {
                enabledTypes.remove(type);
            }
        }
    }

    /**
     * Effective check to see if an annotation is filtered out or not by {@link AnnotationSelector#enabledTypes}
     * and {@link AnnotationSelector#disabledTypes}
     * @param annotation - annotation to check.
     * @return True if annotation allowed for editing; false otherwise.
     */
    public final boolean isIncluded(@NonNull Annotation annotation) {
        // Only the disabled set is checked here; the enabled set matters only in isEditable.
        if (disabledTypes.contains(annotation.getType())) {
            return false;
        }

        if (!AnnotationHelper.isVisible(annotation)) {
            return false;
        }

        return true;
    }

    /**
     * Gets whether the given annotation is editable or not.
     *
     * @param annotation The annotation which is tested.
     * @return True if annotation is allowed for editing, false otherwise.
     */
    public final boolean isEditable(@NonNull Annotation annotation) {
        AnnotationType type = annotation.getType();
        // A type counts as editable only when listed as enabled, so an empty enabled set makes
        // nothing editable.
        if (!enabledTypes.contains(type)) {
            return false;
        }

        if (!AnnotationHelper.isEditable(annotation)) {
            return false;
        }


        // All three checks must pass: enabled type, helper approval, and a modifiable annotation.
        if (annotation.isEditable()) {
            return true;
        }

        return false;
    }

    /**
     * Finds the first annotation at location {@code (x, y)}.
     *
     * @param event An event describing the the location.
     * @param matrix Transformation matrix which is multiplied with the annotation rect to calculate rect on on the parent view
     * @param includeNonEditable If true, non-editable annotations will be considered, otherwise annotations will be filtered out based on {@link AnnotationSelector#isEditable(Annotation)}.
     * @return The annotation at location {@code (x, y)} or {@code null} if none was found.
     */
    public final @Nullable Annotation getAnnotationAt(@NonNull MotionEvent event, @NonNull Matrix matrix, boolean includeNonEditable) {
        // Passing false for multipleAnnotations stops the search at the first hit, so the list
        // holds one entry at most.
        List<Annotation> annotationsPressedAt = getAnnotationsAt(event.getX(), event.getY(), matrix, false, includeNonEditable);
        return annotationsPressedAt.size() > 0 ? annotationsPressedAt.get(0) : null;
    }

    /**
     * Method that receives a list of annotations at the location specified as (x,y) params
     *
     * @param x Targeted X coord
     * @param y Targeted Y coord
     * @param matrix Transformation matrix which is multiplied with the annotation rect to calculate rect on on the parent view
     * @param multipleAnnotations If true even though the search finds an {@link Annotation} at point x,y it will continue to look for more.
     * @param includeNonEditable If true, non-editable annotations will be considered, otherwise annotations will be filtered out based on {@link AnnotationSelector#isEditable(Annotation)}.
     * @return a List of {@link Annotation} found at the location specified as (x,y)
     */
    public final @NonNull List<Annotation> getAnnotationsAt(float x, float y, @NonNull Matrix matrix, boolean multipleAnnotations, boolean includeNonEditable) {
        List<Annotation> annotationsAt = new ArrayList<>();

        // An empty page returns a new empty list, never null.
        if (annotations.isEmpty()) {
            // No annotations on page.
            return annotationsAt;
        }

        // Two rects are reused across the loop to avoid allocating per annotation.
        RectF tmpRect = new RectF();
        RectF rect = new RectF();

        for (Annotation annotation : annotations) {

            // if annotation is filtered.
            if (!isIncluded(annotation)) {
                continue;
            }

            // Editability is only checked when the caller asks to leave out non-editable
            // annotations.
            if (!includeNonEditable && !isEditable(annotation)) {
                continue;
            }

            // Retrieve the current annotation rect and transform it with the given matrix.
            MatrixUtils.mapRectCopy(annotation.getBounds(tmpRect), rect, matrix);

            // The rect is expanded so that it is at least as large as the minimum touch size.
            Size sizeToTest = new Size(touchSlop, touchSlop);

            float deltaWidth, deltaHeight;

            // Horizontal expansion to match with the min size requested.
            deltaWidth = sizeToTest.width - rect.width();
            // Only rects smaller than the touch size are grown, and equally on both sides. With
            // touchSlop 48 and a 20 px wide rect, each side moves out by 14.
            if (deltaWidth > 0) {
                rect.left = rect.left - deltaWidth / 2.0f;
                rect.right = rect.right + deltaWidth / 2.0f;
            }

            // Vertical expansion to match with the min size requested.
            deltaHeight = sizeToTest.height - rect.height();
            // The same centred growth is applied vertically, so a 10 px tall rect with slop 48
            // grows by 19 above and below.
            if (deltaHeight > 0) {
                rect.top = rect.top - deltaHeight / 2.0f;
                rect.bottom = rect.bottom + deltaHeight / 2.0f;
            }

            // Check whether the point lies inside the rect, which may be vertically flipped.
            final boolean isVisible;
            // A mapped rect can end up with top below bottom, so the vertical range is tested in
            // whichever order it has.
            if (rect.bottom > rect.top) {
                // Left and top edges count as inside, right and bottom edges do not.
                isVisible = (x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom);
            } else {
                isVisible = (x >= rect.left && x < rect.right && y >= rect.bottom && y < rect.top);
            }

            // Hits come back in the order of the annotations list, so the first match wins for a
            // single lookup.
            if (isVisible) {
                annotationsAt.add(annotation);
                // If multiple annotations are not required, then return the first one found.
                if (!multipleAnnotations) {
                    return annotationsAt;
                }
            }
        }
        return annotationsAt;
    }
}
