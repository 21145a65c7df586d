/*
 * Shares a document to one share target, with the sharing action taken from that target in the
 * constructor. startSharing sends the document to the target through DocumentSharingManager. The
 * dialog listener it creates clears the showing flag on both outcomes and starts sharing with the
 * requested options. Each started share replaces the stored controller and records an analytics
 * event with the action and, when a target is set, its package name.
 */
package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.sharing.DocumentSharingController;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.document.sharing.ShareTarget;
import com.pspdfkit.document.sharing.SharingAction;
import com.pspdfkit.document.sharing.SharingOptions;
import com.pspdfkit.ui.dialog.DocumentSharingDialog;
import com.pspdfkit.ui.dialog.SharingDialogProvider;

public final class ShareTargetHandler {
    @NonNull final PdfDocument document;
    @Nullable private final ShareTarget shareTarget;
    @Nullable final String title;
    @Nullable public FragmentActivity activity;
    @IntRange(from = 0) final int pageIndex;
    @NonNull final SharingAction shareMode;
    @Nullable DocumentSharingController sharingController;
    @Nullable SharingDialogProvider dialog;
    boolean dialogShowing;

    public ShareTargetHandler(@NonNull FragmentActivity activity,
                              @NonNull PdfDocument document,
                              @Nullable SharingDialogProvider dialog,
                              @NonNull ShareTarget shareTarget,
                              @IntRange(from = 0) int pageIndex,
                              @Nullable String title) {
        this.activity = activity;
        this.document = document;
        this.dialog = dialog;
        this.shareTarget = shareTarget;
        // The target is read here, so it must be non-null when the handler is built, and the
        // action is fixed at that moment.
        this.shareMode = shareTarget.getShareAction();
        this.pageIndex = pageIndex;
        this.title = title;
    }

    final void startSharing(@NonNull SharingOptions shareOptions) {
        // Nothing happens without an activity.
        if (this.activity != null) {
            // Without a target, the share goes by action only and the event carries no package
            // name.
            if (this.shareTarget == null) {
                this.sharingController = DocumentSharingManager.shareDocument(this.activity, this.document, this.shareMode, shareOptions);
                Analytics.getClient().event("share").addString("action", this.shareMode.name()).send();
                return;
            }
            // Shares directly to the target and logs both its package name and its action.
            this.sharingController = DocumentSharingManager.shareDocumentToTarget(this.activity, this.document, this.shareTarget, shareOptions);
            Analytics.getClient().event("share").addString("package_name", this.shareTarget.getPackageName()).addString("action", this.shareTarget.getShareAction().name()).send();
        }
    }

    @NonNull final DocumentSharingDialog.SharingDialogListener createDialogListener() {
        return new DocumentSharingDialog.SharingDialogListener() {
            @Override public final void onShareRequested(@NonNull SharingOptions options) {
                ShareTargetHandler.this.dialogShowing = false;
                ShareTargetHandler.this.startSharing(options);
            }

            @Override public final void onDismissed() {
                ShareTargetHandler.this.dialogShowing = false;
            }
        };
    }
}
