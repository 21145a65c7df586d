package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * Base of the annotations whose content is a resource of the document, such as media.
 */
public abstract class AnnotationProperties extends TouchableAnnotation {

    /**
     * The name of the resource holding the content, or {@code null} if there is none.
     */
    @Nullable protected final String resourceName;

    /**
     * The resource name may be null. It is stored as given and never changes.
     */
    protected AnnotationProperties(@NonNull DocumentRootTable rootTable, @Nullable String resourceName) {
        super(rootTable);
        this.resourceName = resourceName;
    }

    /**
     * Resizing leaves the resource name as it is.
     */
    @Override
    public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
        // Nothing to adjust on resize.
    }
}
