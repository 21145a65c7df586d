package com.pspdfkit.document.sharing;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.progress.ProgressUpdate;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.Logger;
import com.pspdfkit.framework.StringNormalizer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Shares documents with other apps: writes a copy of the chosen pages, named as the options say, and hands its
 * content {@link Uri} (served by the {@link DocumentSharingProvider}) to the controller.
 */
public final class DocumentSharingManager {

    /**
     * Only the static methods are used; there are no instances.
     */
    private DocumentSharingManager() {
    }

    /**
     * Shares the document with the action, through a chooser of the apps that handle it.
     */
    @NonNull
    public static DocumentSharingController shareDocument(@NonNull FragmentActivity activity, @NonNull PdfDocument document,
                                                          @NonNull SharingAction action, @NonNull SharingOptions options) {
        // The controller is returned before the copy is written. It learns of progress and the
        // result through its callbacks.
        final ActivitySharingController controller = new ActivitySharingController(activity, action);
        prepareDocument(activity, document, options, controller);
        return controller;
    }

    /**
     * Shares the document with the target app.
     */
    @NonNull
    public static DocumentSharingController shareDocumentToTarget(@NonNull FragmentActivity activity, @NonNull PdfDocument document,
                                                                  @NonNull ShareTarget target, @NonNull SharingOptions options) {
        final ActivitySharingController controller = new ActivitySharingController(activity, target);
        prepareDocument(activity, document, options, controller);
        return controller;
    }

    /**
     * @return The apps' activities the document can be shared with for the action (this app's own left out).
     */
    @NonNull
    public static List<ShareTarget> getShareTargets(@NonNull Context context, @NonNull SharingAction action) {
        // The package manager is queried on the calling thread.
        return ShareIntents.queryShareTargets(context, action);
    }

    /**
     * Writes the copy in the background, telling the controller the progress on the main thread and, once written,
     * its content {@link Uri}; a failure cancels the controller.
     */
    private static void prepareDocument(@NonNull Context context, @NonNull PdfDocument document, @NonNull SharingOptions options,
                                        @NonNull final DocumentSharingController controller) {
        // The callbacks below keep only the application context, not the context passed in.
        final Context applicationContext = context.getApplicationContext();
        final File output;
        try {
            // The file name is the normalized document name plus ".pdf", so two shares with the
            // same name write to the same file.
            output = new File(DocumentSharingProvider.getSharedFileDirectory(applicationContext),
                              StringNormalizer.normalize(options.getDocumentName()) + ".pdf");
        } catch (IOException e) {
            // Handled like a failed run: the failure is logged, the controller is cancelled and no
            // processing starts.
            Logger.e(7, "PSPDFKit.Sharing", e, "Could not prepare the document for sharing.");
            controller.cancel();
            return;
        }
        // An earlier copy with the same name is removed first. A missing file is fine, and the
        // result is not checked.
        output.delete();
        // onBackpressureLatest keeps only the newest progress when the main thread falls behind.
        controller.setDisposable(PdfProcessor.processDocument(options.createProcessorTask(document), output)
                .onBackpressureLatest()
                .subscribeOn(Analytics.getSchedulerProvider().getScheduler(10))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<PdfProcessor.ProcessorProgress>() {
                    @Override
                    public void onNext(PdfProcessor.ProcessorProgress progress) {
                        controller.onProgressUpdate(new ProgressUpdate(progress.getCurrentPage(), progress.getTotalPages()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(7, "PSPDFKit.Sharing", e, "Could not prepare the document for sharing.");
                        controller.cancel();
                    }

                    @Override
                    public void onComplete() {
                        // The Uri is handed over only after the run completes, so the controller
                        // never gets a copy that is still being written.
                        controller.documentReady(DocumentSharingProvider.getUriForFile(applicationContext, output));
                    }
                }));
    }
}
