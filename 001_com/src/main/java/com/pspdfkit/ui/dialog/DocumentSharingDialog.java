/*
 * Shows the sharing dialog as one tagged dialog fragment and passes the user's confirmed
 * SharingOptions to a listener. Unlike the print dialog, callers supply a finished
 * DialogConfiguration, and the content view is built from it alone, with no annotation-mode list.
 * showWithFragment reuses the fragment registered under FRAGMENT_TAG, or else adopts the passed
 * fragment or a new instance. It then sets the listener and configuration and shows the fragment
 * only when it is not already added. setListener, dismiss and isShowing find the fragment by the
 * same tag.
 */
package com.pspdfkit.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.framework.SharingDialogView;

/**
 * A helper class that allows showing a sharing dialog using the current fragment manager.
 */
public class DocumentSharingDialog extends SharingDialogFragment {

    /**
     * The fragment tag under which the dialog is added.
     */
    @VisibleForTesting
    static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.DocumentSharingDialog.FRAGMENT_TAG";

    /**
     * A listener for the sharing dialog.
     */
    public interface SharingDialogListener {
        /**
         * Called when sharing is requested.
         */
        void onShareRequested(@NonNull SharingOptions sharingOptions);

        /**
         * Called when the sharing dialog is dismissed.
         */
        void onDismissed();
    }

    /**
     * Kept so the click callback can read the options selected in the view.
     */
    @NonNull private SharingDialogView contentView;

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = new SharingDialogView(getContext(), configuration);
        contentView.setOnButtonClickListener(new SharingDialogView.OnShareButtonClickListener() {
            @Override
            public void onShareButtonClick(@NonNull SharingDialogView dialogView) {
                if (listener != null) {
                    listener.onShareRequested(contentView.getSharingOptions());
                    dismiss();
                }
            }
        });

        // Cancelable, so back dismisses the dialog; that reaches the base class's onDismiss and
        // its onDismissed callback.
        return new AlertDialog
                .Builder(getContext())
                .setCancelable(true)
                .setView(contentView)
                .create();
    }

    @Override
    public void onStart() {
        // Style the dialog once it is shown.
        super.onStart();
        // The instanceof check also skips a null dialog.
        if (getDialog() instanceof AlertDialog) {
            SharingDialogView.styleDialog((AlertDialog) getDialog());
        }
    }

    /**
     * The listener may be null here; one can be attached later through setListener.
     */
    public static void show(@NonNull FragmentManager fragmentManager, @NonNull DialogConfiguration configuration,
                            @Nullable final SharingDialogListener listener) {
        showWithFragment(null, fragmentManager, configuration, listener);
    }

    /**
     * An existing fragment under FRAGMENT_TAG is updated in place and the passed fragment is
     * ignored. For an added dialog, the view built in onCreateDialog keeps showing the earlier
     * configuration until the dialog is created again.
     */
    public static void showWithFragment(
            @Nullable SharingDialogFragment fragment, @NonNull FragmentManager fragmentManager, @NonNull DialogConfiguration configuration,
            @Nullable final SharingDialogListener listener) {
        final SharingDialogFragment fragmentDialog = obtainFragment(fragmentManager, fragment);

        // Swap the listener.
        fragmentDialog.listener = listener;

        // Apply the configuration.
        fragmentDialog.configuration = configuration;

        // Show the dialog if not already showing.
        if (fragmentDialog.isAdded()) {
            return;
        }

        fragmentDialog.show(fragmentManager, FRAGMENT_TAG);
    }

    /**
     * Sets the listener for receiving callbacks from the dialog. Passing in null also allows clearing the listener.
     */
    public static void setListener(@NonNull FragmentManager fragmentManager, @Nullable SharingDialogListener listener) {
        // Only the tag is matched, so a custom subclass passed to showWithFragment is updated here
        // as well.
        final SharingDialogFragment dialog = (SharingDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (dialog != null) {
            dialog.listener = listener;
        }
    }

    /**
     * Safe to call when nothing is shown: isShowing guards the lookup, so no new fragment is
     * created just to dismiss it.
     */
    public static void dismiss(@NonNull final FragmentManager fragmentManager) {
        if (isShowing(fragmentManager)) {
            final SharingDialogFragment dialog = getOrCreateFragment(fragmentManager);
            dialog.dismiss();
        }
    }

    @NonNull
    private static SharingDialogFragment getOrCreateFragment(@NonNull FragmentManager fragmentManager) {
        return obtainFragment(fragmentManager, null);
    }

    @NonNull
    private static SharingDialogFragment obtainFragment(@NonNull FragmentManager fragmentManager, @Nullable SharingDialogFragment fragment) {
        // A fragment found by tag keeps its arguments; only a newly chosen one gets an empty
        // bundle.
        SharingDialogFragment dialogFragment = (SharingDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (dialogFragment == null) {
            if (fragment == null) {
                dialogFragment = new DocumentSharingDialog();
            } else {
                dialogFragment = fragment;
            }
            dialogFragment.setArguments(new Bundle());
        }
        return dialogFragment;
    }

    /**
     * @return True if the dialog is currently visible.
     */
    public static boolean isShowing(@NonNull FragmentManager fragmentManager) {
        // Reports whether the fragment is added, not whether its window is visible.
        final SharingDialogFragment dialog = (SharingDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        return (dialog != null && dialog.isAdded());
    }

}
