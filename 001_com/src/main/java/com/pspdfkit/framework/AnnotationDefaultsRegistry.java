package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.defaults.AnnotationDefault;
import com.pspdfkit.annotations.defaults.AnnotationDefaults;
import com.pspdfkit.annotations.defaults.AnnotationProperty;
import com.pspdfkit.annotations.defaults.FreeTextDefaults;
import com.pspdfkit.annotations.defaults.InkDefaults;
import com.pspdfkit.annotations.defaults.LineDefaults;
import com.pspdfkit.annotations.defaults.MarkupDefaults;
import com.pspdfkit.annotations.defaults.NoteDefaults;
import com.pspdfkit.annotations.defaults.ShapeDefaults;
import com.pspdfkit.annotations.defaults.StampDefaults;

import java.util.HashMap;
import java.util.Map;

/**
 * A base implementation of an {@link AnnotationDefaults} interface.
 */
public final class AnnotationDefaultsRegistry implements AnnotationDefaults {

    /**
     * One default per annotation type; a type missing from the map has no defaults.
     */
    @NonNull private final Map<com.pspdfkit.annotations.AnnotationType, AnnotationDefault> defaultsByType;

    public AnnotationDefaultsRegistry(@NonNull Context context) {
        defaultsByType = new HashMap<>();

        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.INK, new InkDefaults(context));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.LINE, new LineDefaults(context));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.SQUARE, new ShapeDefaults(context, com.pspdfkit.annotations.AnnotationType.SQUARE));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.CIRCLE, new ShapeDefaults(context, com.pspdfkit.annotations.AnnotationType.CIRCLE));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.POLYGON, new ShapeDefaults(context, com.pspdfkit.annotations.AnnotationType.POLYGON));
        // Polylines share the line defaults class, given their own type.
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.POLYLINE, new LineDefaults(context, com.pspdfkit.annotations.AnnotationType.POLYLINE));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.FREETEXT, new FreeTextDefaults(context));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.NOTE, new NoteDefaults(context));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.UNDERLINE, new MarkupDefaults(context, com.pspdfkit.annotations.AnnotationType.UNDERLINE));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.SQUIGGLY, new MarkupDefaults(context, com.pspdfkit.annotations.AnnotationType.SQUIGGLY));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.STRIKEOUT, new MarkupDefaults(context, com.pspdfkit.annotations.AnnotationType.STRIKEOUT));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.HIGHLIGHT, new MarkupDefaults(context, com.pspdfkit.annotations.AnnotationType.HIGHLIGHT));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.STAMP, new StampDefaults(context));
    }

    @Override
    public void setDefault(@NonNull com.pspdfkit.annotations.AnnotationType annotationType, @Nullable AnnotationDefault annotationDefault) {
        // A null default removes the type, after which getDefault returns null for it.
        if (annotationDefault != null) {
            defaultsByType.put(annotationType, annotationDefault);
        } else {
            defaultsByType.remove(annotationType);
        }
    }

    @Nullable
    @Override
    public AnnotationDefault getDefault(@NonNull com.pspdfkit.annotations.AnnotationType annotationType) {
        return defaultsByType.get(annotationType);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends AnnotationDefault> T getDefault(@NonNull com.pspdfkit.annotations.AnnotationType annotationType, @NonNull Class<T> defaultsClass) {
        AnnotationDefault annotationDefault = defaultsByType.get(annotationType);
        // A null entry or one of the wrong class both yield null instead of a ClassCastException.
        if (defaultsClass.isInstance(annotationDefault)) {
            return (T) annotationDefault;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasProperty(@NonNull com.pspdfkit.annotations.AnnotationType annotationType, @NonNull AnnotationProperty annotationProperty) {
        final AnnotationDefault annotationDefault = getDefault(annotationType);
        // A type with no registered default has no properties.
        return annotationDefault != null && annotationDefault.getProperties().contains(annotationProperty);
    }

}
