package com.pspdfkit.annotations.defaults;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Defines properties that should be used when creating new Line annotations.
 */
public class LineDefaults extends ShapeDefaults implements LineEndsDefaults {

    /** Line ends properties. */
    @NonNull
    private Pair<LineEndType, LineEndType> lineEnds = new Pair<>(LineEndType.NONE, LineEndType.NONE);

    /** A list of line end types that should be available when authoring. */
    @Nullable private ArrayList<LineEndType> lineEndTypes;

    /**
     * Creates defaults provider.
     * @param context Android context for obtaining settings.
     */
    public LineDefaults(@NonNull Context context) {
        // Delegates with LINE so that other types can reuse these line defaults through the second
        // constructor.
        this(context, AnnotationType.LINE);
    }

    /**
     * Creates defaults provider for the given annotation type.
     * @param context Android context for obtaining settings.
     */
    public LineDefaults(@NonNull Context context, @NonNull AnnotationType type) {
        super(context, type);
    }

    @NonNull @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // Replaces the shape set: FILL_COLOR is left out, and line ends and their fill color are
        // added.
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS, AnnotationProperty.BORDER_STYLE, AnnotationProperty.LINE_ENDS, AnnotationProperty.LINE_ENDS_FILL_COLOR);
    }

    @NonNull @Override
    public Pair<LineEndType, LineEndType> getLineEnds() {
        return lineEnds;
    }

    @NonNull @Override
    public List<LineEndType> getLineEndTypes() {
        // Built on the first call and kept, so every later call reuses the same ten entries in
        // this order.
        if (lineEndTypes == null) {
            lineEndTypes = new ArrayList<>(10);
            lineEndTypes.add(LineEndType.NONE);
            lineEndTypes.add(LineEndType.SQUARE);
            lineEndTypes.add(LineEndType.CIRCLE);
            lineEndTypes.add(LineEndType.DIAMOND);
            lineEndTypes.add(LineEndType.OPEN_ARROW);
            lineEndTypes.add(LineEndType.CLOSED_ARROW);
            lineEndTypes.add(LineEndType.BUTT);
            lineEndTypes.add(LineEndType.REVERSE_OPEN_ARROW);
            lineEndTypes.add(LineEndType.REVERSE_CLOSED_ARROW);
            lineEndTypes.add(LineEndType.SLASH);
        }
        // A read-only view stops callers from changing the cached list.
        return Collections.unmodifiableList(lineEndTypes);
    }
}
