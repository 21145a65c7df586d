package com.pspdfkit.ui.special_mode.controller.base;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.PdfFragment;

/**
 * Interface describing the base requirements for special mode controllers.
 */
public interface SpecialModeBaseController extends SpecialModeLifecycle {
    /**
     * Gets the fragment this controller is attached to.
     */
    @NonNull
    PdfFragment getPdfFragment();
}
