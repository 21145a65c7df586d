package com.pspdfkit.ui.dialog;

import android.support.annotation.NonNull;

/**
 * Provides access to the current dialog fragment.
 */
public interface SharingDialogProvider {
    /**
     * Gets the current dialog fragment.
     *
     * @return The current sharing dialog fragment.
     */
    @NonNull
    SharingDialogFragment getFragment();

}
