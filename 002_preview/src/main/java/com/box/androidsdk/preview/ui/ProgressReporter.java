package com.box.androidsdk.preview.ui;

/**
 * ProgressReporter class can be used to listen for progress updates.
 *
 */
public class ProgressReporter {

    private boolean completed;
    private Exception error;

    protected long mTotalBytes;
    private long bytesTransferred;

    public ProgressReporter(long totalBytes) {
        // A total of 0 or less makes the progress bar treat progress as unknown.
        mTotalBytes = totalBytes;
    }

    /**
     * Called when progress is updated
     * @param bytesTransferred long that represents the number of bytes transferred
     */
    public void onProgress(long bytesTransferred) {
        // Takes the running total, not a delta; each call replaces the previous count.
        setBytesTransferred(bytesTransferred);
    }

    public void onCompleted() {
        this.completed = true;
    }

    public void onError(Exception e) {
        // Recording an error does not mark the transfer completed.
        this.error = e;
    }

    public void setBytesTransferred(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    public boolean hasCompleted() {
        return completed;
    }

    public boolean hasError() {
        return error != null;
    }

    public Exception getException() {
        return error;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public long getMaxBytes() {
        return mTotalBytes;
    }

    public void setMaxBytes(long maxBytes) {
        mTotalBytes = maxBytes;
    }
}
