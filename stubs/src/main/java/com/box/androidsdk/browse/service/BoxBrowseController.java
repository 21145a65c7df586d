// Stand-in for the browse library: the browse controller, getting thumbnails through the cloud content library.
package com.box.androidsdk.browse.service;

import android.os.AsyncTask;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxApiSearch;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.OutputStream;

public class BoxBrowseController implements BrowseController {

    protected final BoxSession mSession;
    protected final BoxApiFile mFileApi;
    protected final BoxApiFolder mFolderApi;
    protected final BoxApiSearch mSearchApi;

    public BoxBrowseController(BoxSession session, BoxApiFile apiFile, BoxApiFolder apiFolder, BoxApiSearch apiSearch) {
        mSession = session;
        mFileApi = apiFile;
        mFolderApi = apiFolder;
        mSearchApi = apiSearch;
    }

    @Override
    public BoxRequestsFile.DownloadThumbnail getThumbnailRequest(String fileId, OutputStream target) {
        return mFileApi.getDownloadThumbnailRequest(target, fileId);
    }

    /**
     * Runs the task on the shared background pool of {@link AsyncTask}.
     */
    @Override
    public void execute(Runnable task) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }
}
