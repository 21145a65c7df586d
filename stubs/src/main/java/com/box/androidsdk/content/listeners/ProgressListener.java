// Stand-in for the cloud content library: told of the bytes a download has written.
package com.box.androidsdk.content.listeners;

public interface ProgressListener {

    /**
     * @param numBytes   bytes written so far by this answer
     * @param totalBytes bytes this answer carries
     */
    void onProgressChanged(long numBytes, long totalBytes);
}
