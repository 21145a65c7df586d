package com.pspdfkit.document.processor;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.ProcessorHelper;
import com.pspdfkit.framework.jni.NativeProcessor;
import com.pspdfkit.framework.jni.NativeProcessorConfiguration;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.io.File;

/**
 * Writes processed copies of documents (chosen pages, annotations kept, flattened or left out).
 */
public final class PdfProcessor extends DocumentProcessor {

    /**
     * Only the static method is used; there are no instances.
     */
    private PdfProcessor() {
    }

    /**
     * Runs the task when subscribed, writing the result to the output file; emits the progress per page, completes
     * once the file is written and fails with a {@link ProcessorException}. Subscribe on a background scheduler.
     */
    @NonNull
    public static Flowable<ProcessorProgress> processDocument(@NonNull final PdfProcessorTask task, @NonNull final File outputFile) {
        // Nothing runs until subscription, and every subscription starts its own run that writes
        // to the same output file. BUFFER keeps every progress event when the subscriber falls
        // behind.
        return Flowable.create(new FlowableOnSubscribe<ProcessorProgress>() {
            @Override
            public void subscribe(FlowableEmitter<ProcessorProgress> emitter) {
                // The configuration is built at subscription time, so it takes the task's pages
                // and annotation action as they are then, not as they were when processDocument
                // was called.
                final NativeProcessorConfiguration configuration = task.toNativeConfiguration();
                NativeProcessor.asyncProcessToFilePath(configuration, outputFile.getPath(), ProcessorHelper.createProcessorDelegate(emitter));
            }
        }, BackpressureStrategy.BUFFER);
    }
}
