package com.pspdfkit.ui.special_mode.controller.base;

/**
 * Base interface for any lifecycle bounded special mode controllers.
 */
public interface SpecialModeLifecycle {
    /**
     * Exit currently active mode.
     */
    void exitActiveMode();
}
