package com.pspdfkit.document.sharing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.pspdfkit.PspdfkitResourceIds.StringResources;
import com.pspdfkit.document.processor.progress.ProgressUpdate;
import com.pspdfkit.framework.ResourceStrings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Controller class that can be used to share, view or edit documents with other apps on a device.
 * A progress dialog is shown while the document is being prepared.
 *
 * @see DocumentSharingController
 * @see com.pspdfkit.document.sharing.SharingAction
 */
public class ActivitySharingController extends DocumentSharingController {

    /**
     * The spinner only appears if preparation takes longer than 100 ms. documentReady, cancel,
     * dispose or detachContext within that time remove the pending show, so quick preparations
     * never flash a dialog.
     */
    private static final long PROGRESS_DELAY_MS = 100L;

    private @Nullable final ShareTarget shareTarget;
    private @NonNull final SharingAction shareAction;
    private @Nullable ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so the delayed show always runs on the main thread, whatever
     * thread calls setDisposable().
     */
    private @NonNull Handler handler = new Handler(Looper.getMainLooper());
    private @Nullable Runnable showProgressRunnable;

    /**
     * Creates a new DocumentSharingController that can be used to share a document with another app,
     * using {@link SharingAction#SEND}.
     *
     * @param context The context in which sharing is started, this is usually the current Activity.
     * @see SharingAction
     */
    public ActivitySharingController(@NonNull Context context) {
        this(context, SharingAction.SEND);
    }

    /**
     * Creates a new DocumentSharingController that can be used to share a document with another app.
     * <p>
     * The shareAction parameter specifies what action should be performed once the document is
     * available for sharing. See the documentation of {@link SharingAction} for more information.
     *
     * @param context     The context in which sharing is started, this is usually the current Activity.
     * @param shareAction The action describing what should be done with the document once it is available.
     * @see SharingAction
     */
    public ActivitySharingController(@NonNull Context context, @NonNull SharingAction shareAction) {
        super(context);
        this.shareAction = shareAction;
        this.shareTarget = null;
    }

    /**
     * Creates a new DocumentSharingController that can be used to share a document with a specific target.
     * <p>
     * The shareTarget parameter specifies the target for which the document
     * should be prepared. The behavior depends on the selected target. See the documentation
     * of {@link ShareTarget} for more information.
     *
     * @param context     The context in which sharing is started, this is usually the current Activity.
     * @param shareTarget The target the document should be prepared for.
     * @see ShareTarget
     */
    public ActivitySharingController(@NonNull Context context, @NonNull ShareTarget shareTarget) {
        super(context);
        this.shareAction = SharingAction.SEND;
        this.shareTarget = shareTarget;
    }

    /**
     * The preferred ShareTarget that should be used by this controller. If null, the
     * share action is used.
     *
     * @return The {@link ShareTarget} in case it was set by using the appropriate constructor, null otherwise.
     */
    public @Nullable ShareTarget getShareTarget() {
        return shareTarget;
    }

    /**
     * The preferred SharingAction that should be used by this controller. Used only if no share
     * target was set when the object was created.
     *
     * @return The {@link SharingAction} value to be used in the sharing experience
     */
    public @NonNull SharingAction getShareAction() {
        return shareAction;
    }

    /**
     * Dismisses the progress and hands the prepared document on.
     *
     * @param uri The uri to the prepared document.
     */
    @Override
    public void documentReady(@NonNull Uri uri) {
        // Dismissed first so the dialog closes even when no Context is attached and the document
        // is not delivered.
        dismissProgress();
        super.documentReady(uri);
    }

    @Override
    public void cancel() {
        // super.cancel() calls dispose(), which dismisses again. The second call finds both fields
        // null and does nothing.
        dismissProgress();
        super.cancel();
    }

    /**
     * Starts the intent for the share target, or, if none was set, the intent chosen for the sharing action.
     * Shows a toast if no application can handle the sharing action.
     *
     * @param uri The URI to the document that should be sent somewhere.
     */
    @Override
    protected void onDocumentPrepared(@NonNull Uri uri) {
        if (getContext() == null) {
            return;
        }
        // A share target takes precedence over shareAction. If no intent can be built for the
        // target, nothing is started and no toast is shown.
        if (shareTarget != null) {
            final Intent intent = ShareIntents.createTargetIntent(getContext(), uri, shareTarget);
            if (intent != null) {
                getContext().startActivity(intent);
            }
            return;
        }
        // The query completes asynchronously, and its result is handled on the main thread.
        ShareIntents.queryShareIntents(getContext(), uri, shareAction).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Intent>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull List<Intent> intents) throws Exception {
                // The Context may have been detached while the query was running.
                if (getContext() == null) {
                    return;
                }
                // A null chooser means no app can handle the action, so the user gets a toast
                // instead.
                final Intent intent = ShareIntents.createChooserIntent(intents, null);
                if (intent == null) {
                    showNoAppsToast();
                    return;
                }
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        dismissProgress();
    }

    @Override
    public void setDisposable(@NonNull Disposable disposable) {
        super.setDisposable(disposable);
        // Clears any earlier pending show or visible dialog, so repeated calls do not stack
        // dialogs.
        dismissProgress();
        // The runnable is not cleared after it runs, so showProgressRunnable stays non-null while
        // the spinner is on screen. onProgressUpdate relies on that.
        showProgressRunnable = new Runnable() {

            @Override
            public void run() {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getProgressMessage());
                progressDialog.show();
            }
        };
        handler.postDelayed(showProgressRunnable, PROGRESS_DELAY_MS);
    }

    @Override
    public void onProgressUpdate(@NonNull ProgressUpdate progressUpdate) {
        if (getContext() == null) {
            return;
        }
        // Replaces a pending or visible spinner, or creates the dialog when none exists.
        // dismissProgress() leaves showProgressRunnable null, so later updates skip this block and
        // only move the bar. The maximum comes from the update that created the dialog.
        if (progressDialog == null || showProgressRunnable != null) {
            dismissProgress();
            // Create a progress dialog.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(getProgressMessage());
            progressDialog.setMax(progressUpdate.getMax());
            progressDialog.show();
        }
        progressDialog.setProgress(progressUpdate.getProgress());
    }

    /**
     * Removes a pending spinner before dismissing a visible dialog. Both fields are always null
     * afterwards.
     */
    private void dismissProgress() {
        if (showProgressRunnable != null) {
            handler.removeCallbacks(showProgressRunnable);
            showProgressRunnable = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected String getProgressMessage() {
        return ResourceStrings.getLocalizedString(getContext(), StringResources.pspdf__exporting, null);
    }

    @Override
    public void detachContext() {
        // Dismissed while the Context is still attached.
        dismissProgress();
        super.detachContext();
    }

    private void showNoAppsToast() {
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), StringResources.pspdf__no_applications_found, Toast.LENGTH_SHORT).show();
    }
}
