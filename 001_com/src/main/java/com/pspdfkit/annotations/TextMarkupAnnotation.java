package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DocumentRootTable;
import com.pspdfkit.framework.jni.NativeAnnotationMethods;

import java.util.List;

/**
 * Common base class for text markup annotations like {@link UnderlineAnnotation}.
 */
public abstract class TextMarkupAnnotation extends Annotation {

    /**
     * Creates text markup annotation from a flatbuffer. The flatbuffer has to contain an
     * annotation object.
     */
    // 1.5.0 generation: read through the engine's older annotation interface.
    protected TextMarkupAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    protected TextMarkupAnnotation(@NonNull final DocumentRootTable documentRoot) {
        super(documentRoot);
    }

    /**
     * Create a new text markup annotation on the given page. To use this annotation you must
     * set the rects {@link #setRects(List)} and attach it to a document to register it.
     */
    protected TextMarkupAnnotation(final int pageIndex) {
        super(pageIndex);
    }

    /**
     * @return An array with all rectangles of the annotation or null if not set.
     */
    @Nullable
    public abstract List<RectF> getRects();

    /**
     * Updates the rects of this annotation.
     */
    public abstract void setRects(@Nullable List<RectF> rects);

    /**
     * Empty on purpose, so resizing leaves the bounds and rects unchanged.
     */
    @Override
    public void resize(@NonNull final RectF grow, @NonNull final RectF selection) {
        // No implementation, text markup annotations aren't resized by default.
    }

    /**
     * Only valid while attached, because getNativeAnnotationManager throws IllegalStateException
     * otherwise; the result may be null.
     */
    public @Nullable String getHighlightedText() {
        return NativeAnnotationMethods.getHighlightedText(toNativeAnnotation(), getNativeAnnotationManager());
    }
}
