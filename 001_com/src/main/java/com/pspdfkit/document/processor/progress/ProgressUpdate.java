package com.pspdfkit.document.processor.progress;

/**
 * The progress of preparing a document: the steps done of all steps.
 */
public final class ProgressUpdate {
    private final int progress;
    private final int max;

    /**
     * Both values are stored as given. Nothing ties progress to max or stops them from being
     * negative.
     */
    public ProgressUpdate(int progress, int max) {
        this.progress = progress;
        this.max = max;
    }

    /** @return The steps done. */
    public int getProgress() {
        return progress;
    }

    /** @return All steps. */
    public int getMax() {
        return max;
    }
}
