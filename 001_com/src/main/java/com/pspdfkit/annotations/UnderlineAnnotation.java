package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DocumentRootTable;

import java.util.List;

/**
 * Represents a PDF UnderlineAnnotation.
 */
@SuppressWarnings("unused")
public class UnderlineAnnotation extends TextMarkupAnnotation {

    // 1.5.0 generation: read through the engine's older annotation interface.
    public UnderlineAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    public UnderlineAnnotation(@NonNull final DocumentRootTable documentRoot) {
        super(documentRoot);
    }

    /**
     * Create a new UnderlineAnnotation on the given page with the given rects. To use this annotation
     * you must attach it to a document to register it.
     */
    public UnderlineAnnotation(final int pageIndex, final List<RectF> rects) {
        super(pageIndex);
        // Key 5000 holds the rects. They are stored without notifyModified, since the annotation
        // is not attached yet and dispatchChange would do nothing.
        properties.putObject(5000, rects);
    }

    /**
     * @return The AnnotationType this class represents.
     */
    @Override
    @NonNull
    public AnnotationType getType() {
        return AnnotationType.UNDERLINE;
    }

    /** {@inheritDoc} */
    @Override
    @Nullable
    public List<RectF> getRects() {
        return properties.get(5000, List.class);
    }

    /** {@inheritDoc} */
    @Override
    public void setRects(@Nullable final List<RectF> rects) {
        properties.putObject(5000, rects);
        // When attached, this pushes the new rects to native and notifies listeners; when
        // detached, the rects are only stored.
        notifyModified();
    }
}
