/*
 * Shows the document print dialog as one tagged dialog fragment and reports the user's choice
 * through a listener. showWithFragment builds a configuration with print title and button from the
 * caller's page data. It then reuses the fragment registered under FRAGMENT_TAG, or else adopts
 * the given fragment or a new instance, swaps in the listener and configuration, and shows it only
 * if it is not already added. Once created, the dialog offers two annotation modes, and on confirm
 * it wraps the chosen sharing options in PrintingOptions. The static setListener, dismiss and
 * isShowing all find the fragment by the same tag.
 */
package com.pspdfkit.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.pspdfkit.PspdfkitResourceIds.StringResources;
import com.pspdfkit.document.printing.PrintingOptions;
import com.pspdfkit.document.processor.ProcessorTask.DocumentProcessorAction;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.framework.SharingDialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class that allows showing a print dialog using the current fragment manager.
 */
public final class DocumentPrintDialog extends PrintDialogFragment {

    /**
     * The fragment tag under which the dialog is added.
     */
    @VisibleForTesting
    static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.DocumentPrintDialog.FRAGMENT_TAG";

    /**
     * A listener for the print dialog.
     */
    public interface PrintDialogListener {
        /**
         * Called when printing is requested.
         */
        void onPrintRequested(@NonNull PrintingOptions printingOptions);

        /**
         * Called when the printing dialog is dismissed.
         */
        void onDismissed();
    }

    /**
     * Created in onCreateDialog and read by the click callback to collect the options the user
     * picked.
     */
    @NonNull private SharingDialogView contentView;

    @Override
    public final @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Configure annotation modes.
        List<SharingDialogView.AnnotationModeItem> items = new ArrayList<>();
        // Printing with annotations maps to the PRINT processor action and printing without them
        // maps to DELETE.
        items.add(new SharingDialogView.AnnotationModeItem(DocumentProcessorAction.PRINT, StringResources.pspdf__print_with_annotations, 0));
        items.add(new SharingDialogView.AnnotationModeItem(DocumentProcessorAction.DELETE, StringResources.pspdf__print_without_annotations, 0));
        contentView = new SharingDialogView(getContext(), configuration, items);
        contentView.setOnButtonClickListener(new SharingDialogView.OnShareButtonClickListener() {
            @Override
            public void onShareButtonClick(@NonNull SharingDialogView dialogView) {
                // dismiss() runs even when no listener is set, so confirming always closes the
                // dialog. The base class's onDismiss then sends onDismissed after
                // onPrintRequested.
                if (listener != null) {
                    listener.onPrintRequested(new PrintingOptions(contentView.getSharingOptions()));
                }
                dismiss();
            }
        });

        // The content view has its own confirm button, so no dialog buttons are added. Cancelable
        // lets back dismiss the dialog, which also reaches onDismiss.
        return new AlertDialog
                .Builder(getContext())
                .setCancelable(true)
                .setView(contentView)
                .create();
    }

    @Override
    public final void onStart() {
        // Style the dialog once it is shown.
        super.onStart();
        // The instanceof check also skips a null dialog.
        if (getDialog() instanceof AlertDialog) {
            SharingDialogView.styleDialog((AlertDialog) getDialog());
        }
    }

    /**
     * Passes a null fragment, so obtainFragment reuses the tagged fragment or creates a
     * DocumentPrintDialog.
     */
    public static void show(@NonNull Context context, @NonNull FragmentManager fragmentManager,
                            @IntRange(from = 0) int currentPage, @IntRange(from = 0) int documentPageCount, @NonNull String documentTitle,
                            @NonNull final PrintDialogListener listener) {
        showWithFragment(null, context, fragmentManager, currentPage, documentPageCount, documentTitle, listener);
    }

    /**
     * The given fragment is used only when nothing is registered under FRAGMENT_TAG. Otherwise the
     * existing fragment is updated and the argument is ignored. If that fragment's dialog already
     * exists, its view was built from the old configuration in onCreateDialog, so the new one
     * takes effect only when the dialog is created again.
     */
    public static void showWithFragment(
            @Nullable PrintDialogFragment fragment, @NonNull Context context, @NonNull FragmentManager fragmentManager, @IntRange(from = 0) int currentPage,
            @IntRange(from = 0) int documentPages, @NonNull String documentName,
            @NonNull final PrintDialogListener listener) {
        // Starting from the context-only builder leaves savingFlow false and all pages as the
        // initial range choice; title and button both become the print string.
        final DialogConfiguration.Builder configurationBuilder = new DialogConfiguration.Builder(context)
                .setDialogTitle(ResourceStrings.getString(context, StringResources.pspdf__print))
                .setPositiveButtonText(ResourceStrings.getString(context, StringResources.pspdf__print, null))
                .setCurrentPage(currentPage)
                .setDocumentPages(documentPages)
                .setInitialDocumentName(documentName);

        // Get or create a new fragment.
        final PrintDialogFragment dialog = obtainFragment(fragmentManager, fragment);


        // Swap the listener.
        dialog.listener = listener;

        // Apply the configuration.
        dialog.configuration = configurationBuilder.build();

        // Show the dialog if not already showing.
        if (dialog.isAdded()) return;

        // Adds the fragment under FRAGMENT_TAG, which every later lookup in this class depends on.
        dialog.show(fragmentManager, FRAGMENT_TAG);
    }

    /**
     * Sets the listener for receiving callbacks from the dialog. Passing in null also allows clearing the listener.
     */
    public static void setListener(@NonNull FragmentManager fragmentManager, @Nullable PrintDialogListener listener) {
        // A custom fragment passed to showWithFragment is found here too, because only the tag is
        // matched.
        final PrintDialogFragment dialog = (PrintDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (dialog != null) {
            dialog.listener = listener;
        }
    }

    /**
     * Does nothing when the fragment is not added. Because isShowing has confirmed it exists, the
     * lookup below returns that fragment rather than a new one.
     */
    public static void dismiss(@NonNull final FragmentManager fragmentManager) {
        if (isShowing(fragmentManager)) {
            final PrintDialogFragment dialog = getOrCreateFragment(fragmentManager);
            dialog.dismiss();
        }
    }

    @NonNull
    private static PrintDialogFragment getOrCreateFragment(@NonNull FragmentManager fragmentManager) {
        return obtainFragment(fragmentManager, null);
    }

    @NonNull
    private static PrintDialogFragment obtainFragment(@NonNull FragmentManager fragmentManager, @Nullable PrintDialogFragment fragment) {
        // Only a freshly chosen fragment gets an empty arguments bundle; a fragment already found
        // by tag keeps its arguments.
        PrintDialogFragment dialogFragment = (PrintDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (dialogFragment == null) {
            if (fragment == null) {
                dialogFragment = new DocumentPrintDialog();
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
        // True only when a fragment exists under the tag and is added; whether its window is on
        // screen is not checked.
        final PrintDialogFragment dialog = (PrintDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        return (dialog != null && dialog.isAdded());
    }

}
