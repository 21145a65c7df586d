package com.pspdfkit.annotations.defaults;

/**
 * Defines whether annotations should be configurable using UI.
 */
public interface ConfigurableDefaults extends AnnotationDefaults {
    /**
     * Returns whether newly created annotations are configurable.
     */
    boolean isConfigurable();
}
