package com.pspdfkit.document.processor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeAnnotationProcessingMode;
import com.pspdfkit.framework.jni.NativeProcessorConfiguration;

import java.util.HashSet;
import java.util.Set;

/**
 * A task for the {@link PdfProcessor}: which pages of a document are kept and what happens to their annotations.
 */
public final class PdfProcessorTask extends ProcessorTask {
    @NonNull private final PdfDocument document;
    /** Kept pages; {@code null} keeps all. */
    @Nullable private Set<Integer> pages;
    /**
     * KEEP by default, so a task from fromDocument writes annotations unchanged.
     */
    @NonNull private DocumentProcessorAction annotationAction = DocumentProcessorAction.KEEP;

    private PdfProcessorTask(@NonNull PdfDocument document) {
        this.document = document;
    }

    /**
     * @return A task that writes all pages of the document with their annotations kept.
     */
    @NonNull
    public static PdfProcessorTask fromDocument(@NonNull PdfDocument document) {
        return new PdfProcessorTask(document);
    }

    /**
     * Keeps only the given pages (zero-based), in document order.
     */
    @NonNull
    public PdfProcessorTask keepPages(@NonNull Set<Integer> pages) {
        // The caller's set is copied, so later changes to it do not reach the task. An empty set
        // is kept as empty, which differs from null.
        this.pages = new HashSet<>(pages);
        return this;
    }

    /**
     * Keeps, flattens or leaves out every annotation, or prepares them for printing.
     */
    @NonNull
    public PdfProcessorTask changeAllAnnotations(@NonNull DocumentProcessorAction action) {
        this.annotationAction = action;
        return this;
    }

    /**
     * Package-private and called by PdfProcessor on each subscription, so every run gets a new
     * configuration.
     */
    @NonNull
    NativeProcessorConfiguration toNativeConfiguration() {
        final NativeProcessorConfiguration configuration =
                NativeProcessorConfiguration.create(document.getInternalDocument().nativeDocument);
        if (pages != null) {
            // The configuration gets its own copy and never shares the task's set.
            configuration.setPagesToKeep(new HashSet<>(pages));
        }
        // Each action maps to one native mode, and DELETE becomes REMOVE. KEEP, and any action
        // added to the enum later, falls to the default and keeps annotations.
        switch (annotationAction) {
            case FLATTEN:
                configuration.setAnnotationProcessingMode(NativeAnnotationProcessingMode.FLATTEN);
                break;
            case DELETE:
                configuration.setAnnotationProcessingMode(NativeAnnotationProcessingMode.REMOVE);
                break;
            case PRINT:
                configuration.setAnnotationProcessingMode(NativeAnnotationProcessingMode.PRINT);
                break;
            default:
                configuration.setAnnotationProcessingMode(NativeAnnotationProcessingMode.KEEP);
        }
        return configuration;
    }
}
