// Stand-in for the browse library: the browse controller, getting thumbnails through the cloud content library.
package com.box.androidsdk.browse.service;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxApiSearch;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BoxBrowseController implements BrowseController {

    /** Shared by all controllers; daemon threads, so they never keep the program alive. */
    private static ExecutorService sExecutor;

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

    @Override
    public void execute(Runnable task) {
        executor().execute(task);
    }

    private static synchronized ExecutorService executor() {
        if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "browse-thumbnails");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return sExecutor;
    }
}
