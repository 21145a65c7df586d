package com.pspdfkit.document.download;

/**
 * The progress of a download: the bytes received of all bytes.
 */
public final class Progress {
    /** The bytes received so far. */
    public final long bytesReceived;
    /** All bytes of the download, or -1 if the source does not tell. */
    public final long totalBytes;

    /**
     * A totalBytes of -1 means the size is unknown, so no fraction can be computed.
     */
    public Progress(long bytesReceived, long totalBytes) {
        this.bytesReceived = bytesReceived;
        this.totalBytes = totalBytes;
    }
}
