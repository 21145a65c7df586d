package com.pspdfkit.ui.special_mode.controller;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.PdfFragment;

/**
 * A {@link FormController} of the form elements shown in a fragment.
 */
public interface FormEditingController extends FormController {

    /**
     * @return The fragment whose form elements are edited.
     */
    @NonNull
    PdfFragment getPdfFragment();
}
