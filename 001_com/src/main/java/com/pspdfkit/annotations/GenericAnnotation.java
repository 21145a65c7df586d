package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.DocumentRootTable;
import com.pspdfkit.framework.jni.Converters;

/**
 * Represents a PDF Annotation of unknown type.
 */
public class GenericAnnotation extends Annotation {

    @NonNull private final AnnotationType type;

    /**
     * Create a new GenericAnnotation from a flatbuffer. The type will be derived
     * from the annotation type of the flatbuffer root.
     *
     * @param documentRoot The flatbuffer DocumentRoot root object.
     */
    public GenericAnnotation(@NonNull final DocumentRootTable documentRoot) {
        super(documentRoot);

        // Read after super has filled the properties; the type comes from the flatbuffer root and
        // stays fixed for this object's lifetime.
        type = Converters.FBSAnnotationTypeToAnnotationType(documentRoot.getVersion());
    }

    /**
     * @return The AnnotationType this class represents.
     */
    @Override
    @NonNull
    public AnnotationType getType() {
        return type;
    }

    /**
     * Empty on purpose: an annotation of unknown type has no resize rule, so the bounds stay
     * unchanged.
     */
    @Override
    public void resize(@NonNull final RectF grow, @NonNull final RectF selection) {
        // No implementation, generic annotations aren't resized by default.
    }

}
