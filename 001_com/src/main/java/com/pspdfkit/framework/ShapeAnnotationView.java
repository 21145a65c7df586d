package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.ShapeAnnotation;
import com.pspdfkit.configuration.PdfConfiguration;

/**
 * Shows a selected shape annotation (line, polyline, polygon, square, circle) as its rendered bitmap over its box.
 */
@SuppressLint("ViewConstructor")
public class ShapeAnnotationView extends AnnotationImageView {

    /**
     * Has no standard view constructors, so it cannot be inflated from a layout; the lint warning
     * is suppressed.
     */
    public ShapeAnnotationView(@NonNull Context context, @NonNull ShapeAnnotation annotation, @NonNull PdfConfiguration configuration) {
        super(context, configuration);
        // The annotation is set only after the base view has taken the configuration.
        setAnnotation(annotation);
    }
}
