/*
 * Abstract base for sharing dialogs that holds their configuration and listener. It saves the
 * configuration as a Parcelable in the instance state and restores it in onCreate, so a recreated
 * dialog rebuilds its view from the same settings. DocumentSharingDialog assigns both
 * package-private fields before showing. The listener is not saved, so after recreation it is null
 * until setListener supplies one again.
 */
package com.pspdfkit.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * A share dialog fragment that retains its configuration when the system recreates the activity.
 */
public abstract class SharingDialogFragment extends AppCompatDialogFragment {
    private static final String CONFIGURATION_BUNDLE_KEY = "BUNDLE_DIALOG_CONFIGURATION";

    /**
     * Null until DocumentSharingDialog assigns it or onCreate restores it.
     */
    @NonNull DialogConfiguration configuration;
    @Nullable DocumentSharingDialog.SharingDialogListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore the dialog configuration
        if (savedInstanceState != null) {
            // Runs before onCreateDialog, so the dialog's view sees the restored configuration.
            restoreConfiguration(savedInstanceState);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers both cancel and confirm, so every dismissal reaches onDismissed if a listener is
        // set.
        if (listener != null) {
            listener.onDismissed();
        }
    }

    private void restoreConfiguration(@NonNull Bundle savedInstanceState) {
        DialogConfiguration dialogConfiguration = savedInstanceState.getParcelable(CONFIGURATION_BUNDLE_KEY);
        // With no saved entry, a default context-only configuration is used: share texts, zero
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
    public DocumentSharingDialog.SharingDialogListener getListener() {
        return listener;
    }

    @NonNull
    public DialogConfiguration getConfiguration() {
        return configuration;
    }

}
