package com.pspdfkit.document.printing;

import android.support.annotation.NonNull;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.document.processor.ProcessorTask.DocumentProcessorAction;
import com.pspdfkit.document.sharing.SharingOptions;

/**
 * What is printed of a document: its pages, what happens to its annotations and the name of the print job.
 */
public class PrintingOptions {
    /**
     * Stored as given, not copied, so later changes to these sharing options show in every getter
     * here.
     */
    @NonNull private final SharingOptions options;

    /**
     * @param options The pages, annotation processing and name chosen in the print dialog.
     */
    public PrintingOptions(@NonNull SharingOptions options) {
        this.options = options;
    }

    @NonNull
    public String getDocumentName() {
        return options.getDocumentName();
    }

    @NonNull
    public DocumentProcessorAction getProcessingMode() {
        // Printing reads the same annotation setting as sharing, so one option decides both.
        return options.getAnnotationProcessingMode();
    }

    /**
     * @return A processor task that writes the printed pages of the document with their annotations processed.
     */
    @NonNull
    public PdfProcessorTask createProcessorTask(@NonNull PdfDocument document) {
        return options.createProcessorTask(document);
    }
}
