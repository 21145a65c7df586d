package com.pspdfkit.ui.special_mode.controller;

/**
 * Controls resizing and dragging of the selected annotation.
 */
public interface ResizableAnnotationController {
    /**
     * Sets the ability to resize the selected annotation.
     *
     * @param resizeEnabled true if the annotation can be resized, false otherwise.
     */
    void setResizeEnabled(final boolean resizeEnabled);

    /**
     * Returns true if resizing is enabled for the selected annotation.
     */
    boolean isResizeEnabled();

    /**
     * Sets whether the resize guides should appear when resizing.
     *
     * @param resizeGuidesEnabled true if the resize guides are to be shown or false otherwise.
     */
    void setResizeGuidesEnabled(final boolean resizeGuidesEnabled);

    /**
     * Returns true if the annotation resize guides should be visible.
     */
    boolean isResizeGuidesEnabled();

    /**
     * Enables or disables keeping the aspect ratio of the selected annotation when resizing.
     *
     * @param keepAspectRatio true to keep the aspect ratio, false otherwise.
     */
    void setKeepAspectRatioEnabled(final boolean keepAspectRatio);

    /**
     * Returns whether the aspect ratio of the selected annotation is kept when resizing.
     */
    Boolean getKeepAspectRatioEnabled();

    /**
     * Set whether dragging the selected annotation is permitted.
     *
     * @param draggingEnabled true if dragging is to be allowed, false otherwise.
     */
    void setDraggingEnabled(final boolean draggingEnabled);

    /**
     * Returns true if dragging is enabled for the selected annotation.
     */
    boolean isDraggingEnabled();
}
