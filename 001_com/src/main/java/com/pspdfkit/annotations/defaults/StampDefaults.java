package com.pspdfkit.annotations.defaults;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.stamps.Stamp;

import java.util.List;

/**
 * Defines stamps which should be presented to the user when clicking on stamp button.
 */
public interface StampDefaults extends AnnotationDefaults {

    /**
     * A list of stamps that should be available when creating stamp annotations.
     */
    @NonNull
    List<Stamp> getStamps();

}
