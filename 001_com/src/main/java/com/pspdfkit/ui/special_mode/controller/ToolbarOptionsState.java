package com.pspdfkit.ui.special_mode.controller;

/**
 * Defines the state of the toolbar options view.
 */
public interface ToolbarOptionsState {

    /**
     * Use this method to set the thickness options visibility.
     */
    void setThicknessVisible(final boolean visible);

    /**
     * Use this method to set visibility of PropertiesView.
     */
    void setPropertiesVisible(final boolean visible);

    /**
     * Use this method to set visibility of Color Picker Options.
     */
    void setColorPickerVisible(final boolean visible);

    /**
     * Returns true if Color Picker Options are visible.
     */
    boolean isColorPickerVisible();

    /**
     * Returns true if Thickness Options are visible, otherwise false.
     */
    boolean isThicknessVisible();
}
