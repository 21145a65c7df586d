/*
 * Keeps one AnnotationDefaults object per annotation type in a map, seeded in the constructor with
 * built-in defaults for thirteen types. setDefaults replaces or removes an entry, and both
 * getDefaults variants read the same map, so a change is seen by every later lookup. The
 * class-filtered lookup returns an entry only when it is an instance of the requested class.
 * isPropertySupported builds on the plain lookup, so a removed type supports no property.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaults;
import com.pspdfkit.annotations.defaults.AnnotationProperty;
import com.pspdfkit.annotations.defaults.FreeTextDefaults;
import com.pspdfkit.annotations.defaults.InkDefaults;
import com.pspdfkit.annotations.defaults.LineDefaults;
import com.pspdfkit.annotations.defaults.TypedColorDefaults;
import com.pspdfkit.annotations.defaults.NoteDefaults;
import com.pspdfkit.annotations.defaults.ShapeDefaults;
import com.pspdfkit.annotations.defaults.StampDefaultsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * A base implementation of an {@link AnnotationDefaultsManager} interface.
 */
public final class AnnotationDefaultsRegistry implements AnnotationDefaultsManager {

    /**
     * A type with no entry here has no defaults: the lookups return null and isPropertySupported
     * returns false.
     */
    @NonNull private final Map<com.pspdfkit.annotations.AnnotationType, AnnotationDefaults> defaultsByType;

    /**
     * Each defaults object is built from the given Context; a type not seeded here stays absent
     * until setDefaults adds it.
     */
    public AnnotationDefaultsRegistry(@NonNull Context context) {
        defaultsByType = new HashMap<>();

        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.INK, new InkDefaults(context));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.LINE, new LineDefaults(context));
        // SQUARE, CIRCLE and POLYGON each get their own ShapeDefaults instance, built with that
        // type.
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.SQUARE, new ShapeDefaults(context, com.pspdfkit.annotations.AnnotationType.SQUARE));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.CIRCLE, new ShapeDefaults(context, com.pspdfkit.annotations.AnnotationType.CIRCLE));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.POLYGON, new ShapeDefaults(context, com.pspdfkit.annotations.AnnotationType.POLYGON));
        // POLYLINE uses LineDefaults with an explicit type argument, while LINE uses the
        // one-argument constructor.
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.POLYLINE, new LineDefaults(context, com.pspdfkit.annotations.AnnotationType.POLYLINE));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.FREETEXT, new FreeTextDefaults(context));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.NOTE, new NoteDefaults(context));
        // The four text markup types each get a separate TypedColorDefaults built with their own
        // type.
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.UNDERLINE, new TypedColorDefaults(context, com.pspdfkit.annotations.AnnotationType.UNDERLINE));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.SQUIGGLY, new TypedColorDefaults(context, com.pspdfkit.annotations.AnnotationType.SQUIGGLY));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.STRIKEOUT, new TypedColorDefaults(context, com.pspdfkit.annotations.AnnotationType.STRIKEOUT));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.HIGHLIGHT, new TypedColorDefaults(context, com.pspdfkit.annotations.AnnotationType.HIGHLIGHT));
        defaultsByType.put(com.pspdfkit.annotations.AnnotationType.STAMP, new StampDefaultsProvider(context));
    }

    @Override
    public void setDefaults(@NonNull com.pspdfkit.annotations.AnnotationType annotationType, @Nullable AnnotationDefaults annotationDefault) {
        // A null default removes the type, after which getDefaults returns null for it.
        if (annotationDefault != null) {
            // put overwrites any earlier entry for the type, including the one seeded by the
            // constructor.
            defaultsByType.put(annotationType, annotationDefault);
        } else {
            defaultsByType.remove(annotationType);
        }
    }

    @Nullable
    @Override
    public AnnotationDefaults getDefaults(@NonNull com.pspdfkit.annotations.AnnotationType annotationType) {
        // Null for a type that was never seeded or was cleared with setDefaults(type, null).
        return defaultsByType.get(annotationType);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends AnnotationDefaults> T getDefaults(@NonNull com.pspdfkit.annotations.AnnotationType annotationType, @NonNull Class<T> defaultsClass) {
        AnnotationDefaults annotationDefault = defaultsByType.get(annotationType);
        // isInstance is false for null, so a missing entry and an entry of an unrelated class both
        // return null, while an instance of a subclass of defaultsClass passes.
        if (defaultsClass.isInstance(annotationDefault)) {
            // The isInstance check above guarantees this unchecked cast cannot fail.
            return (T) annotationDefault;
        } else {
            return null;
        }
    }

    @Override
    public boolean isPropertySupported(@NonNull com.pspdfkit.annotations.AnnotationType annotationType, @NonNull AnnotationProperty annotationProperty) {
        final AnnotationDefaults annotationDefault = getDefaults(annotationType);
        // The null check short-circuits, so a type without defaults reports false and
        // getSupportedProperties is never called on null.
        return annotationDefault != null && annotationDefault.getSupportedProperties().contains(annotationProperty);
    }

}
