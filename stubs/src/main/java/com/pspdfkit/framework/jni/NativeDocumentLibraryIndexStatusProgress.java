// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * The index status of a document of a library and the share of its pages indexed (0 to 1).
 */
public final class NativeDocumentLibraryIndexStatusProgress {
    private final NativeIndexStatus indexStatus;
    private final float progress;

    public NativeDocumentLibraryIndexStatusProgress(NativeIndexStatus indexStatus, float progress) {
        this.indexStatus = indexStatus;
        this.progress = progress;
    }

    public NativeIndexStatus getIndexStatus() {
        return indexStatus;
    }

    public float getProgress() {
        return progress;
    }
}
