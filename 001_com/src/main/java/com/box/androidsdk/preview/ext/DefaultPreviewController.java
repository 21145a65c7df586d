/*
 * Supplies preview-related services for one Box session. It builds the preview, folder and search
 * API objects and a browse controller from the session. downloadThumbnail downloads thumbnails or
 * previews into a PreviewStorage cache and returns streams read from that cache. It picks the
 * cache by size and starts at most one download per cached path, using a map shared by all
 * instances, so other callers for that path wait on the same task. Only the session and storage
 * are serialized; the API objects and browse controller are rebuilt from the session after
 * reading.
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

public class DefaultPreviewController implements PreviewController, Serializable {

    protected BoxSession mSession;
    protected PreviewStorage mPreviewStorage;
    /**
     * Transient, like the API objects below: not serialized, and recreated by initialize() in
     * readObject from mSession.
     */
    protected transient BrowseController mBrowseController;
    protected transient BoxApiPreview mApiPreview;
    protected transient BoxApiFolder mApiFolder;
    protected transient BoxApiSearch mApiSearch;


    /**
     * mSession must be assigned before initialize(), which builds every API object from it.
     */
    public DefaultPreviewController(BoxSession session) {
        mSession = session;
        mPreviewStorage = new PreviewStorage(session);
        initialize();
    }

    /**
     * Creates fresh API objects and a browse controller that all share the same session; it is
     * called both from the constructor and after deserialization, so overriding it changes both
     * paths.
     */
    protected void initialize () {
        mApiPreview = new BoxApiPreview(mSession);
        mApiFolder = new BoxApiFolder(mSession);
        mApiSearch = new BoxApiSearch(mSession);
        mBrowseController = new BoxBrowseController(mSession, mApiPreview, mApiFolder, mApiSearch);
    }

    /**
     * getter for session
     * @return the session
     */
    @Override
    public BoxSession getSession() {
        return mSession;
    }

    /**
     * get storage for preview
     * @return storage for preview
     */
    @Override
    public PreviewStorage getStorage() {
        return mPreviewStorage;
    }

    @Override
    public BoxApiPreview getApiPreview () {
        return mApiPreview;
    }

    @Override
    public BrowseController getBrowseController() {
        return mBrowseController;
    }

    /**
     * Get Controller for folder
     *
     * @return Controller for Folder
     */
    @Override
    public BoxApiFolder getApiFolder() {
        return mApiFolder;
    }

    // maps cached file path to its in-progress download task
    private static ConcurrentHashMap<String, BoxFutureTask<BoxDownload>> inProgressTasks = new ConcurrentHashMap<>();
    /**
     * Get input stream to thumbnail
     *
     * @param boxFile the file whose thumbnail or preview is wanted
     * @param size the minimum size of the image
     * @return stream of the cached image, or null if the download was interrupted or failed
     * @throws BoxException if the request fails
     */
    @Override
    public InputStream downloadThumbnail(BoxFile boxFile, int size) throws BoxException {
        // fetch full info if the file lacks sha1 or name
        BoxFile file = boxFile;
        BoxFutureTask<BoxDownload> currentTask = null;
        // The fetched file replaces the passed one for the cache paths and the extension check
        // below.
        if (boxFile.getSha1() == null || boxFile.getName() == null){
            file = getApiPreview().getInfoRequest(boxFile.getId()).send();
        }

        String strSize = Integer.toString(size);
        File thumbnail;
        // Sizes at or above SIZE_1024 go to the preview cache and smaller ones to the thumbnail
        // cache; e.g. a size equal to SIZE_1024 uses getCachedPreviewFile, one below it
        // getCachedThumbnailFile. The same test picks the returned stream at the end.
        if (size >= BoxRequestsPreview.DownloadPreview.SIZE_1024) {
            thumbnail = getStorage().getCachedPreviewFile(file, strSize);
        } else {
            thumbnail = getStorage().getCachedThumbnailFile(file, strSize);
        }
        // An empty cached file counts as missing, so a zero-length leftover triggers a new
        // download.
        if (!thumbnail.exists() || thumbnail.length() == 0) {
            boolean startTask = false;
            // Locking the shared map makes the look-up and the put one step, so two callers for
            // the same path cannot both start a download.
            synchronized (inProgressTasks) {
                BoxFutureTask<BoxDownload> listeningTask = inProgressTasks.get(thumbnail.getAbsolutePath());
                currentTask = listeningTask;
                // A finished or cancelled task is replaced, since waiting on it would not fill the
                // missing file; otherwise this caller just waits on the running task.
                if ((listeningTask == null || listeningTask.isDone() || listeningTask.isCancelled())) {
                    // Only the caller that creates the task opens an output stream; the download
                    // writes into the cache file through it.
                    OutputStream out = null;
                    if (size >= BoxRequestsPreview.DownloadPreview.SIZE_1024) {
                        out = getStorage().createPreviewOutputStream(file, strSize);
                    } else {
                        out = getStorage().createThumbnailOutputStream(file, strSize);
                    }

                    String extension = BoxPreviewUtils.getExtension(file);
                    // check to see if it is a document
                    if (MimeTypeHelper.isMultiPagePreviewableExtension(extension)) {
                        currentTask = getApiPreview().getDownloadPreviewRequest(out, boxFile.getId(), BoxApiPreview.Extensions.PNG).setPage(1).setMinSize(size).toTask();
                    } else {
                        currentTask = getApiPreview().getDownloadThumbnailRequest(out, boxFile.getId()).setMinSize(size).toTask();
                    }
                    inProgressTasks.put(thumbnail.getAbsolutePath(), currentTask);
                    startTask = true;
                }
            }
            // The task runs on this thread, outside the lock, so other callers can still reach the
            // map while the download proceeds.
            if (startTask) {
                currentTask.run();
            }
            try {
                // get() blocks until the task ends. A BoxException carried in the response is
                // rethrown, while interruption or an execution failure returns null instead of
                // throwing.
                BoxResponse<BoxDownload> response = currentTask.get();
                if (response.getException() instanceof BoxException) {
                    throw (BoxException) response.getException();
                }
            } catch (InterruptedException e) {
                BoxLogUtils.e("error", e);
                return null;
            } catch (ExecutionException e) {
                BoxLogUtils.e("error", e);
                return null;
            } finally {
                // This task's entry is removed whatever the outcome, so the next call after a
                // failure starts a fresh download.
                inProgressTasks.remove(thumbnail.getAbsolutePath(), currentTask);
            }
        }

        // Reached when the cache file was already present, or after the task ended without a
        // BoxException; the stream comes from the same cache chosen above.
        if (size >= BoxRequestsPreview.DownloadPreview.SIZE_1024) {
            return getStorage().getCachedPreview(file, strSize);
        } else {
            return getStorage().getCachedThumbnail(file, strSize);
        }
    }

    /**
     * serialization helpers
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * Restores session and storage, then rebuilds the transient members from the restored session;
     * without initialize() they would stay null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        initialize();
    }

    @Override
    public Intent getAudioNotificationContentIntent(Context context, BoxSession session, BoxFile file) {
        // Builds a BoxPreviewActivity intent for the file, with the file's parent set as its
        // folder.
        return BoxPreviewActivity.createIntentBuilder(context, session, file).setBoxFolder(file.getParent()).createIntent();
    }
}
