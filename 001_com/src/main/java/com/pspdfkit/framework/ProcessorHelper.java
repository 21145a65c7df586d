package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.DocumentProcessor;
import com.pspdfkit.document.processor.ProcessorException;
import com.pspdfkit.exceptions.PdfSaveException;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocumentSecurityOptions;
import com.pspdfkit.framework.jni.NativePDFVersion;
import com.pspdfkit.framework.jni.NativeProcessorDelegate;
import com.pspdfkit.framework.jni.NativeProcessorErrorBehavior;
import com.pspdfkit.framework.jni.NativeProcessorErrorType;

import io.reactivex.FlowableEmitter;

public final class ProcessorHelper {

    @NonNull
    public static NativeProcessorDelegate createProcessorDelegate(@NonNull final FlowableEmitter<? super DocumentProcessor.ProcessorProgress> emitter) {
        // Bridges native processing callbacks to a Flowable emitter: progress becomes onNext, the
        // first error becomes onError, and completion becomes onComplete.
        return new NativeProcessorDelegate() {
            @Override
            public void progress(final int current, final int total) {
                emitter.onNext(new DocumentProcessor.ProcessorProgress(current, total));
            }

            @NonNull
            @Override
            public NativeProcessorErrorBehavior error(@NonNull final NativeProcessorErrorType nativeProcessorErrorType, @NonNull final String message) {
                // After cancellation the error is neither logged nor emitted; processing is only
                // told to stop.
                if (emitter.isCancelled()) {
                    return NativeProcessorErrorBehavior.STOP_PROCESSING;
                }
                Logger.e(7, "PSPDFKit.Processor", null, "Error while processing document [" + nativeProcessorErrorType.toString() + "] " + message);
                emitter.onError(new ProcessorException(message));
                // Every error stops processing, so at most one onError is emitted through this
                // path.
                return NativeProcessorErrorBehavior.STOP_PROCESSING;
            }

            @Override
            public void completion(final boolean success, @Nullable final String message) {
                // onComplete is sent even when success is false, and the completion message is
                // ignored.
                emitter.onComplete();
            }

            @Override
            public boolean isCanceled() {
                return emitter.isCancelled();
            }
        };
    }

    @Nullable
    public static NativeDocumentSecurityOptions createSecurityOptions(@Nullable final PdfDocument editedDocument, @NonNull final DocumentSaveOptions options) {
        if (editedDocument == null) {
            // Without a document there are no security options.
            return null;
        }

        // Passwords are compared with Utils.areEqual, which is presumably null-tolerant because
        // either password may be absent.
        final boolean passwordChanging = !Utils.areEqual(editedDocument.getInternalDocument().getPassword(), options.getPassword());
        // A version counts as changed if either the major or the minor number differs from the
        // document's current version.
        final boolean pdfVersionChanging = options.getPdfVersion().getMajorVersion() != editedDocument.getDocumentInfo().getMajorVersion()
                || options.getPdfVersion().getMinorVersion() != editedDocument.getDocumentInfo().getMinorVersion();
        final boolean permissionsChanging = !options.getPermissions().equals(editedDocument.getPermissions());

        // Returning null here means the save keeps the existing security settings.
        if (!passwordChanging && !pdfVersionChanging && !permissionsChanging) {
            // Document doesn't need any security options.
            return null;
        }
        // The license check happens only when something actually changes, so unchanged saves never
        // need the feature.
        if (!Analytics.getLicenseChecker().isDocumentEditingSupported()) {
            throw new PdfSaveException("Changing document password, permissions or PDF version requires document editor feature in your license!");
        }
        // The same password is passed for both password arguments, and the version numbers are
        // narrowed to bytes.
        return new NativeDocumentSecurityOptions(options.getPassword(), options.getPassword(), options.getPdfVersion().getKeyLength(),
                Converters.permissionsToNativePermissions(options.getPermissions()),
                new NativePDFVersion((byte) options.getPdfVersion().getMajorVersion(), (byte) options.getPdfVersion().getMinorVersion()));
    }
}
