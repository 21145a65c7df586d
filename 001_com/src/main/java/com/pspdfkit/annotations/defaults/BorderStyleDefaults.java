package com.pspdfkit.annotations.defaults;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.List;

/**
 * Defines border style that should be used as a default when creating annotations using the UI.
 */
public interface BorderStyleDefaults extends AnnotationDefaults {

    /**
     * Returns currently used border style.
     */
    @NonNull
    BorderStylePreset getBorderStyle();

    /**
     * Returns a list of available border styles.
     */
    @NonNull
    List<BorderStylePreset> getBorderStyles();
}
