/*
 * Holds the two indexing flags chosen through Builder and converts them into the native enqueue
 * option set. Because the builder rejects setting both flags, at most one of them is true.
 */
package com.pspdfkit.document.library;

import com.pspdfkit.framework.jni.NativeEnqueueOptions;

import java.util.EnumSet;

/**
 * Configure how files are indexed using this class.
 */
public final class EnqueueOptions {

    /**
     * Both flags are false, so toNativeOptions yields a set holding only NONE.
     */
    static final EnqueueOptions DEFAULT = new Builder().build();

    private final boolean ignoreAnnotations;
    private final boolean ignoreDocumentText;

    EnqueueOptions(boolean ignoreAnnotations, boolean ignoreDocumentText) {
        this.ignoreAnnotations = ignoreAnnotations;
        this.ignoreDocumentText = ignoreDocumentText;
    }

    final EnumSet<NativeEnqueueOptions> toNativeOptions() {
        final EnumSet<NativeEnqueueOptions> options = EnumSet.noneOf(NativeEnqueueOptions.class);
        if (ignoreAnnotations) {
            options.add(NativeEnqueueOptions.IGNORE_ANNOTATIONS);
        }
        if (ignoreDocumentText) {
            options.add(NativeEnqueueOptions.IGNORE_DOCUMENT_TEXT);
        }
        // NONE is added only when no flag applies, so the native set is never empty. For example,
        // both flags false gives {NONE}, and ignoreAnnotations true gives {IGNORE_ANNOTATIONS}.
        if (options.isEmpty()) {
            options.add(NativeEnqueueOptions.NONE);
        }
        return options;
    }

    public static final class Builder {

        private boolean ignoreAnnotations = false;
        private boolean ignoreDocumentText = false;

        /**
         * Sets whether annotations should be ignored when indexing.
         */
        public final Builder setIgnoreAnnotations(boolean ignoreAnnotations) {
            this.ignoreAnnotations = ignoreAnnotations;
            return this;
        }

        /**
         * Sets whether document text should be ignored when indexing.
         */
        public final Builder setIgnoreDocumentText(boolean ignoreDocumentText) {
            this.ignoreDocumentText = ignoreDocumentText;
            return this;
        }

        public final EnqueueOptions build() {
            // The check runs at build time rather than in the setters, so the flags may pass
            // through this combination while the builder is still being configured.
            if (ignoreAnnotations && ignoreDocumentText) {
                throw new IllegalStateException("It is not allowed to " +
                        "ignore annotations and document text at the same time.");
            }
            return new EnqueueOptions(ignoreAnnotations, ignoreDocumentText);
        }
    }
}
