package com.pspdfkit.annotations.defaults;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.LineEndType;

import java.util.List;

/**
 * Defines shape that should be used when creating lines using the UI.
 */
public interface LineEndsDefaults extends AnnotationDefaults {
    
    /**
     * Returns currently used line ends shapes.
     */
    @NonNull Pair<LineEndType, LineEndType> getLineEnds();

    /**
     * Returns a list of available line ends shapes, defines which shapes are presented in the UI.
     */
    @NonNull List<LineEndType> getLineEndTypes();

}
