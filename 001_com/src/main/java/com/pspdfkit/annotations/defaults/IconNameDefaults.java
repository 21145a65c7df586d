package com.pspdfkit.annotations.defaults;

import android.support.annotation.NonNull;

/**
 * Defines icon name which should be used as a default when creating annotations using UI.
 */
public interface IconNameDefaults extends AnnotationDefaults {
    /**
     * Returns default icon name.
     */
    @NonNull String getName();

    /**
     * Returns a list of available icon names to be displayed in the UI.
     */
    @NonNull String[] getIconNames();

}
