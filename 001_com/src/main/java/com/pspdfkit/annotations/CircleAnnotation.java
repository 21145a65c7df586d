/*
 * Circle shape annotation that always reports CIRCLE as its type. It is built either from a page
 * index and a bounding box, which is written into the inherited property table, or directly from
 * an existing property table.
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * Represents a circle annotation in the document.
 */
public class CircleAnnotation extends ShapeAnnotation {

    public CircleAnnotation(@IntRange(from = 0) final int pageIndex, @NonNull final RectF boundingBox) {
        super(pageIndex);
		properties.putRect(boundingBox);
    }

    public CircleAnnotation(@NonNull final DocumentRootTable properties) {
        super(properties);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.CIRCLE;
    }

    @Override
    public void resize(@NonNull final RectF oldBounds, @NonNull final RectF newBounds) {
    }
}
