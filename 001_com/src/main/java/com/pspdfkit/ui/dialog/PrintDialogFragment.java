/*
 * Holds the print dialog's configuration and listener, and keeps the configuration across
 * recreation by storing it as a Parcelable in the saved state. DocumentPrintDialog's static
 * helpers assign both package-private fields directly before showing. After recreation only the
 * configuration comes back, so the listener stays null until it is reattached, for example with
 * setListener.
 */
package com.pspdfkit.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * A print dialog fragment that retains its configuration when the system recreates the activity.
 */
public class PrintDialogFragment extends AppCompatDialogFragment {
    private static final String CONFIGURATION_BUNDLE_KEY = "BUNDLE_DIALOG_CONFIGURATION";

    /**
     * Null until DocumentPrintDialog assigns it or onCreate restores it.
     */
    @NonNull DialogConfiguration configuration;
    @Nullable DocumentPrintDialog.PrintDialogListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the dialog configuration
        if (savedInstanceState != null) {
            // Restoring in onCreate puts the configuration in place before onCreateDialog reads
            // it.
            restoreConfiguration(savedInstanceState);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on both confirm and cancel, so on confirm onDismissed follows onPrintRequested.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    private void restoreConfiguration(@NonNull Bundle savedInstanceState) {
        DialogConfiguration dialogConfiguration = savedInstanceState.getParcelable(CONFIGURATION_BUNDLE_KEY);
        // A missing entry falls back to the context-only defaults: share title and button, zero
        // pages and an empty name.
        if (dialogConfiguration == null) {
            dialogConfiguration = new DialogConfiguration.Builder(getContext()).build();
        }
        configuration = dialogConfiguration;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the configuration.
        outState.putParcelable(CONFIGURATION_BUNDLE_KEY, configuration);
    }

    @Nullable
    public DocumentPrintDialog.PrintDialogListener getListener() {
        return listener;
    }

    @NonNull
    public DialogConfiguration getConfiguration() {
        return configuration;
    }

}
