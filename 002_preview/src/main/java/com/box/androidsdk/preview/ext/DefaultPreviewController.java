/*
 * Supplies preview screens with a Box session, a preview storage cache, API clients, a browse
 * controller and a thread pool, and downloads thumbnails or previews into that cache.
 * downloadThumbnail fills in file info if needed and picks a cache file by width. For each cache
 * path only one caller starts the download, while other callers wait on the same task, and the
 * result is then read back from storage. Only the session and storage are serialized; initialize
 * rebuilds the other members after construction or deserialization, so it must run before any
 * getter or execute is used.
 */
package com.box.androidsdk.preview.ext;

import android.content.Context;
import android.content.Intent;

import com.box.androidsdk.browse.service.BoxBrowseController;
import com.box.androidsdk.browse.service.BrowseController;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxApiSearch;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.preview.BoxPreviewActivity;
import com.box.androidsdk.preview.cache.PreviewStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultPreviewController implements PreviewController, Serializable {
    /**
     * Transient members are rebuilt from mSession by initialize, so they stay null between
     * defaultReadObject and the initialize call in readObject.
     */
    protected transient BoxApiPreview mApiPreview;
    protected transient BoxApiFolder mApiFolder;
    protected transient BoxApiSearch mApiSearch;
    protected transient BrowseController mBrowseController;
    protected BoxSession mSession;
    protected PreviewStorage mPreviewStorage;
    protected transient ThreadPoolExecutor mExecutor;

    public DefaultPreviewController(BoxSession session) {
        mSession = session;
        mPreviewStorage = new PreviewStorage(session);
        initialize();
    }

    /**
     * The browse controller is built from the three API clients, so it has to be created after
     * them.
     */
    protected void initialize() {
        mApiPreview = new BoxApiPreview(mSession);
        mApiFolder = new BoxApiFolder(mSession);
        mApiSearch = new BoxApiSearch(mSession);
        // With an unbounded queue, tasks beyond the 3 core threads wait in the queue instead of
        // starting new threads, so the pool stays at 3 threads.
        mExecutor = new ThreadPoolExecutor(3, 10, 36000, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mBrowseController = new BoxBrowseController(mSession, mApiPreview, mApiFolder, mApiSearch);
    }

    @Override
    public BoxSession getSession() {
        return mSession;
    }

    @Override
    public PreviewStorage getStorage() {
        return mPreviewStorage;
    }

    @Override
    public BoxApiPreview getApiPreview() {
        return mApiPreview;
    }

    @Override
    public BrowseController getBrowseController() {
        return mBrowseController;
    }

    @Override
    public BoxApiFolder getApiFolder() {
        return mApiFolder;
    }

    /**
     * Static, so it is shared by all instances; it is keyed by absolute cache path and holds the
     * in-flight download for that path, letting concurrent callers for the same file and width
     * join one task.
     */
    private static ConcurrentHashMap<String, BoxFutureTask<BoxDownload>> pendingTasks = new ConcurrentHashMap<>();

    @Override
    public InputStream downloadThumbnail(final BoxFile file, int minWidth) throws BoxException {
        BoxFile useFile = file;
        // The sha1 and name are needed to derive the cache path and extension, so file info is
        // fetched when either is missing; requests still use the original file's id.
        if (file.getSha1() == null || file.getName() == null) {
            useFile = getApiPreview().getInfoRequest(file.getId()).send();
        }
        // The width labels the cache entry, so each requested width has its own file, e.g. 256 and
        // 1024 give two files.
        String cacheLabel = Integer.toString(minWidth);
        File baseFile;
        // Widths at or above SIZE_1024 use the preview cache and smaller ones the thumbnail cache;
        // the same test picks the output stream and the return value, so all three agree.
        if (minWidth >= BoxRequestsPreview.DownloadPreview.SIZE_1024) {
            baseFile = getStorage().getCachedPreviewFile(useFile, cacheLabel);
        } else {
            baseFile = getStorage().getCachedThumbnailFile(useFile, cacheLabel);
        }

        // A missing or zero-length file counts as not cached.
        if (!baseFile.exists() || baseFile.length() == 0) {
            BoxFutureTask<BoxDownload> downloadThumb;
            boolean startDownload = false;
            // The lock makes check-and-insert atomic: only the caller that finds no live task
            // creates one, stores it and sets startDownload, and every other caller reuses the
            // stored task.
            synchronized (pendingTasks) {
                downloadThumb = pendingTasks.get(baseFile.getAbsolutePath());
                // A done or cancelled entry is treated as absent and replaced.
                if (downloadThumb == null || downloadThumb.isDone() || downloadThumb.isCancelled()) {
                    OutputStream thumbOutput = null;
                    if (minWidth >= BoxRequestsPreview.DownloadPreview.SIZE_1024) {
                        thumbOutput = getStorage().createPreviewOutputStream(useFile, cacheLabel);
                    } else {
                        thumbOutput = getStorage().createThumbnailOutputStream(useFile, cacheLabel);
                    }

                    // Multi-page previewable types request page 1 as a PNG preview, and other
                    // types request a thumbnail; both pass minWidth as the minimum size.
                    if (MimeTypeHelper.isMultiPagePreviewableExtension(BoxPreviewUtils.getExtension(useFile))) {
                        downloadThumb = getApiPreview().getDownloadPreviewRequest(thumbOutput, file.getId(), BoxApiPreview.Extensions.PNG)
                            .setPage(1)
                            .setMinSize(minWidth)
                            .toTask();
                    } else {
                        downloadThumb = getApiPreview().getDownloadThumbnailRequest(thumbOutput, file.getId())
                            .setMinSize(minWidth)
                            .toTask();
                    }
                    pendingTasks.put(baseFile.getAbsolutePath(), downloadThumb);
                    startDownload = true;
                }
            }
            // Runs outside the lock, so callers for other paths are not held up by this download.
            if (startDownload) {
                downloadThumb.run();
            }

            try {
                // Every caller, starter or waiter, waits here for the same result: a BoxException
                // in the response is rethrown, while interruption or execution failure is logged
                // and returns null.
                BoxResponse<BoxDownload> resp = downloadThumb.get();
                if (resp.getException() instanceof BoxException) {
                    throw (BoxException) resp.getException();
                }
            } catch (InterruptedException e) {
                BoxLogUtils.e("error", e);
                return null;
            } catch (ExecutionException e) {
                BoxLogUtils.e("error", e);
                return null;
            } finally {
                // The entry for this task is always removed, so a later call after a failure can
                // start a fresh download.
                pendingTasks.remove(baseFile.getAbsolutePath(), downloadThumb);
            }
        }
        // Reads the cached file back through storage, using the same width test as above.
        if (minWidth >= BoxRequestsPreview.DownloadPreview.SIZE_1024) {
            return getStorage().getCachedPreview(useFile, cacheLabel);
        }
        return getStorage().getCachedThumbnail(useFile, cacheLabel);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * Restores mSession and mPreviewStorage, then rebuilds the transient members from them.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        initialize();
    }

    @Override
    public Intent getNotificationContentIntent(Context context, BoxSession session, BoxFile previewFile, BoxFolder folder) {
        BoxPreviewActivity.IntentBuilder builder = BoxPreviewActivity.createIntentBuilder(context, session, previewFile);
        if (folder != null) {
            builder.setBoxFolder(folder);
        }
        return builder.createIntent();
    }

    @Override
    public Intent getAudioNotificationContentIntent(Context context, BoxSession session, BoxFile file) {
        // Uses the file's parent as the folder.
        return BoxPreviewActivity.createIntentBuilder(context, session, file).setBoxFolder(file.getParent()).createIntent();
    }

    @Override
    public void execute(Runnable r) {
        mExecutor.execute(r);
    }
}
