// Stand-in for the browse library: what the browse views ask of the program (thumbnails, background work).
package com.box.androidsdk.browse.service;

import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.OutputStream;

public interface BrowseController {

    /**
     * A request for the thumbnail of a file, written into the target stream.
     */
    BoxRequestsFile.DownloadThumbnail getThumbnailRequest(String fileId, OutputStream target);

    /**
     * Runs a task off the main thread.
     */
    void execute(Runnable task);
}
