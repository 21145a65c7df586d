package com.pspdfkit.document.processor;

/**
 * Base of the tasks a document processor runs.
 */
public abstract class ProcessorTask {

    /**
     * What a task does with the annotations of a document.
     */
    public enum DocumentProcessorAction {
        /** The annotations stay editable annotations. */
        KEEP,
        /** The annotations are drawn into the page content. */
        FLATTEN,
        /** The annotations are left out. */
        DELETE,
        /** The annotations that are printed are drawn into the page content, the others left out. */
        PRINT
    }

    /**
     * Package-private, so only tasks in this package extend it.
     */
    ProcessorTask() {
    }
}
