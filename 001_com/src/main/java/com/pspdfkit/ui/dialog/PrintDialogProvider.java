package com.pspdfkit.ui.dialog;

import android.support.annotation.NonNull;

/**
 * Provides access to the current dialog fragment.
 */
public interface PrintDialogProvider {
    /**
     * Gets the current dialog fragment.
     *
     * @return The current print dialog fragment.
     */
    @NonNull
    PrintDialogFragment getFragment();

}
