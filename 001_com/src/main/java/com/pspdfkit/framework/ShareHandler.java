/*
 * Holds the state for sharing a document with one sharing action: the activity, document, optional
 * dialog provider, page index, optional title and a dialog-showing flag. The dialog listener it
 * creates resets the flag on both outcomes and, on a share request, calls startSharing with the
 * chosen options. startSharing asks DocumentSharingManager to share, keeps the returned controller
 * and records a share analytics event that names the action.
 */
package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.sharing.DocumentSharingController;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.document.sharing.SharingAction;
import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.ui.dialog.DocumentSharingDialog;
import com.pspdfkit.ui.dialog.SharingDialogProvider;

public final class ShareHandler {
    @NonNull final PdfDocument document;
    @Nullable final String title;
    /**
     * The field is not final; startSharing does nothing while it is null.
     */
    @Nullable FragmentActivity activity;
    @IntRange(from = 0) final int pageIndex;
    /**
     * Controller of the latest share started by startSharing; each call replaces it.
     */
    @Nullable DocumentSharingController sharingController;
    @NonNull final SharingAction shareMode;
    @Nullable SharingDialogProvider dialog;
    boolean dialogShowing;

    public ShareHandler(@NonNull FragmentActivity activity,
                        @NonNull PdfDocument document,
                        @Nullable SharingDialogProvider dialog,
                        @NonNull SharingAction mode,
                        @IntRange(from = 0) int pageIndex,
                        @Nullable String title) {
        this.activity = activity;
        this.document = document;
        this.dialog = dialog;
        this.shareMode = mode;
        this.pageIndex = pageIndex;
        this.title = title;
    }

    final void startSharing(@NonNull SharingOptions shareOptions) {
        // Without an activity, no share starts, no controller is stored and no analytics event is
        // sent.
        if (this.activity != null) {
            this.sharingController = DocumentSharingManager.shareDocument(this.activity, this.document, this.shareMode, shareOptions);
            Analytics.getClient().event("share").addString("action", this.shareMode.name()).send();
        }
    }

    @NonNull final DocumentSharingDialog.SharingDialogListener createDialogListener() {
        return new DocumentSharingDialog.SharingDialogListener() {
            @Override public final void onShareRequested(@NonNull SharingOptions options) {
                ShareHandler.this.dialogShowing = false;
                ShareHandler.this.startSharing(options);
            }

            @Override public final void onDismissed() {
                ShareHandler.this.dialogShowing = false;
            }
        };
    }
}
