package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;

/**
 * Shows an annotation whose content is edited in an editor of its own (a note) as its rendered bitmap; a double tap
 * on it while selected opens the annotation.
 */
@SuppressLint("ViewConstructor")
public class EditableAnnotationView extends AnnotationImageView {

    public EditableAnnotationView(@NonNull Context context, @NonNull Annotation annotation, @NonNull PdfConfiguration configuration) {
        // The annotation is set only after the image view has been built with the configuration.
        super(context, configuration);
        setAnnotation(annotation);
    }
}
