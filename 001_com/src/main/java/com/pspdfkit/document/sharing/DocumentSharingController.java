package com.pspdfkit.document.sharing;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.pspdfkit.document.processor.progress.ProgressUpdate;

import io.reactivex.disposables.Disposable;

/**
 * Tracks one pending preparation through its Disposable and holds a Context that can be detached
 * and reattached. A prepared document is only delivered while a Context is attached.
 */
public abstract class DocumentSharingController {
    @Nullable private Disposable disposable;
    @Nullable private Context context;

    /**
     * Creates a new document sharing controller for the given context.
     * <p>
     * IMPORTANT: Use detachContext() to release the Context when done with the controller, otherwise it may be
     * leaking the Context for longer than you want.
     *
     * @param context The context to share the document from.
     */
    public DocumentSharingController(@NonNull Context context) {
        // Runs on every construction, before the context is stored.
        DocumentSharingProvider.checkProviderConfiguration(context);
        this.context = context;
    }

    /**
     * Sets the disposable obtained when accessing document data for sharing.
     */
    public void setDisposable(@NonNull Disposable disposable) {
        // Replaces any earlier disposable without disposing it.
        this.disposable = disposable;
    }

    /**
     * Clears the pending disposable and hands the prepared document to {@link #onDocumentPrepared(Uri)}
     * if a Context is still attached.
     *
     * @param url The file URL where the resulting document is available (may be temporary).
     */
    public void documentReady(@NonNull Uri url) {
        // Cleared before the context check, so the operation counts as finished either way. A
        // later dispose() then does not dispose work that already completed.
        disposable = null;
        if (context == null) {
            // Context went away while the file was being prepared for operation.
            return;
        }
        onDocumentPrepared(url);
    }

    /**
     * Abstract method to be implemented by subclasses that provide the sharing experience.
     *
     * @param uri The URI to the document that should be sent somewhere.
     */
    @Keep
    protected abstract void onDocumentPrepared(@NonNull Uri uri);

    /**
     * Cancels any in-flight operations.
     */
    public void cancel() {
        // Goes through dispose(), so subclass overrides of dispose() also run on cancel.
        dispose();
    }

    /**
     * Called when the progress state changes.
     */
    public void onProgressUpdate(@NonNull ProgressUpdate progressUpdate) {
        // Default implementation is empty, subclasses can override.
    }

    /**
     * Cleans up the disposable passed in and releases resources there.
     */
    public void dispose() {
        // With nothing pending, or on a repeated call, this does nothing.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Returns the context that is attached to this DocumentSharingController. Note that you
     * need to call detachContext() when done with the controller, otherwise it may be
     * leaking the Context for longer than you want.
     *
     * @return The Context or null if the Context was detached.
     */
    @Keep
    protected @Nullable Context getContext() {
        return context;
    }

    /* package */ @VisibleForTesting boolean isPending() {
        // True from setDisposable() until documentReady() or dispose().
        return disposable != null;
    }

    /**
     * Attaches a Context to the controller that shares the document.
     *
     * @param context The context to replace the internal one with. Must not be null.
     */
    public void setContext(@NonNull Context context) {
        // Reattaching after detachContext() lets a later documentReady() deliver the document
        // again.
        this.context = context;
    }

    /**
     * Detaches the Context from the controller that shares the document.
     */
    public void detachContext() {
        this.context = null;
    }
}
