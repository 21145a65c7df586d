/*
 * Bridges native document processing to an RxJava FlowableEmitter: progress callbacks become
 * ProcessorProgress items, an error becomes onError, completion becomes onComplete, and the
 * subscriber's cancellation is reported back through isCanceled.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.processor.DocumentProcessor;
import com.pspdfkit.document.processor.ProcessorException;
import com.pspdfkit.framework.jni.NativeProcessorDelegate;
import com.pspdfkit.framework.jni.NativeProcessorErrorBehavior;
import com.pspdfkit.framework.jni.NativeProcessorErrorType;

import io.reactivex.FlowableEmitter;

public final class ProcessorHelper {

    @NonNull
    public static NativeProcessorDelegate createProcessorDelegate(@NonNull final FlowableEmitter<? super DocumentProcessor.ProcessorProgress> emitter) {
        return new NativeProcessorDelegate() {
            @Override
            public void progress(final int current, final int total) {
                emitter.onNext(new DocumentProcessor.ProcessorProgress(current, total));
            }

            @NonNull
            @Override
            public NativeProcessorErrorBehavior error(@NonNull final NativeProcessorErrorType nativeProcessorErrorType, @NonNull final String message) {
                // Once the subscriber has cancelled, the error is neither logged nor emitted;
                // processing is simply told to stop.
                if (emitter.isCancelled()) {
                    return NativeProcessorErrorBehavior.STOP_PROCESSING;
                }
                Logger.e(7, "PSPDFKit.Processor", null, "Error while processing document [" + nativeProcessorErrorType.toString() + "] " + message);
                emitter.onError(new ProcessorException(message));
                return NativeProcessorErrorBehavior.STOP_PROCESSING;
            }

            @Override
            public void completion(final boolean success, @Nullable final String message) {
                // Completes the stream whatever success and message are, so a failure reported
                // only here still ends in onComplete.
                emitter.onComplete();
            }

            @Override
            public boolean isCanceled() {
                return emitter.isCancelled();
            }
        };
    }
}
