/*
 * Shows a document preview by downloading a PDF rendition of a Box file into preview storage and
 * displaying that cached file in an embedded PDF fragment. loadContent chooses between resuming a
 * failed earlier download with a byte range, showing an already cached preview, or starting a
 * fresh download. During a download, a TrackingProgressListener relays byte counts to
 * updateProgress and the ProgressReporter. When a download completes, CompletedListener closes the
 * output stream and caches metadata holding the file length, and showCachedPreview checks that
 * length against the cached file before installing the PDF fragment. A later server check compares
 * lengths again, and on a mismatch the cache is cleared and the preview is shown as unavailable.
 */
package com.box.androidsdk.preview.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.listeners.DownloadStartListener;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.requests.BoxRequest;
import com.box.androidsdk.content.requests.BoxRequestDownload;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxApiPreview;
import com.box.androidsdk.preview.ext.BoxDocumentFile;
import com.box.androidsdk.preview.ext.BoxExecutor;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.BoxRequestsPreview;
import com.box.androidsdk.preview.ext.InspectableBoxFutureTask;
import com.box.androidsdk.preview.ext.MimeTypeHelper;
import com.box.androidsdk.preview.ext.PreviewController;
import com.box.androidsdk.preview.ui.ProgressReporter;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.activity.TabBarHidingMode;
import com.pspdfkit.configuration.page.FitMode;
import com.pspdfkit.configuration.page.ScrollDirection;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.PdfFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Fragment to handle previewing documents (e.g. Doc, ppt) using PSPDFKit.
 */
public class BoxPreviewDocumentFragment extends BoxPreviewDefaultFragment {
    /**
     * Key under which the document metadata is cached, used to check that the document was fully downloaded.
     */
    public static final String METADATA_DOCUMENT_TAG = "doc";

    /**
     * Tag for the PDF fragment in the activity's fragment manager; it is used to find the fragment
     * after recreation, to replace the root container's content and to remove the fragment when
     * the consistency check fails.
     */
    private static final String FRAGMENT_PSPDFKIT_TAG = "PSPDFKit.Fragment";
    /**
     * The download request started or resumed by loadContent. Once it is set, a later loadContent
     * without a cached preview returns early instead of starting a second download.
     */
    @Nullable
    private BoxRequestsPreview.DownloadPreview downloadPreview = null;

    /**
     * Created lazily in showCachedPreview, or recovered by tag in onCreateView when the fragment
     * is recreated from saved state.
     */
    BoxPSPDFFragment pdfFragment;
    /**
     * Supplied by the host through setDocumentListener; it receives tap events from the root view
     * and is registered on the PDF fragment.
     */
    DocumentListener documentListener;

    /**
     * Created by restartDownload or loadContent with the file size as its maximum. updateProgress
     * dereferences it, so it must exist before any progress callback arrives.
     */
    ProgressReporter progressReporter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mReportsTransferBytes = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // On recreation the PDF fragment survives in the activity's fragment manager, so it is
        // reused, and the error view is hidden because a preview is already in place.
        if (savedInstanceState != null) {
            pdfFragment = (BoxPSPDFFragment) getActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_PSPDFKIT_TAG);
            if (pdfFragment != null) {
                hideError();
            }
        }

        // The progress bar starts with no reporter; one is bound only when a download begins.
        getProgressBar().onBind(null, false);

        // Taps on the root are forwarded as document clicks only when both a listener and a PDF
        // fragment exist. Returning false leaves the event to the views underneath.
        view.findViewById(R.id.box_previewsdk_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (documentListener != null) {

                    if (pdfFragment != null) {
                        documentListener.onDocumentClick();
                    }
                }
                // Do not consume this event, we just want to read it.
                return false;
            }
        });
        return view;
    }

    /**
     * A finished preview download shows the cached file. A finished consistency check compares the
     * server's total range with the local file length. For example, 2,048,000 reported against
     * 1,024,000 on disk triggers onConsistencyCheckFailed.
     */
    @Override
    protected void onBoxRequestSuccess(final BoxResponse response) {
        BoxObject result = response.getResult();
        if (result instanceof BoxDownload) {
            if (response.getRequest() instanceof BoxRequestsPreview.DownloadPreview) {
                this.showCachedPreview();
            } else if (response.getRequest() instanceof BoxRequestsPreview.CheckFileConsistency) {
                File cachedPreviewFile = mController.getStorage().getCachedPreviewFile(getBoxFile(), null);
                if (cachedPreviewFile != null && cachedPreviewFile.length() != ((BoxDownload) result).getTotalRange()) {
                    onConsistencyCheckFailed();
                }
            }
        }
    }

    /**
     * Static, so it holds only the storage and file and not the fragment. It runs on completion of
     * every task built by createTask, even if the fragment has been recreated in the meantime.
     */
    private static class CompletedListener implements BoxFutureTask.OnCompletedListener {
        private final PreviewStorage storage;
        private final BoxFile boxFile;

        private CompletedListener(PreviewStorage storage, BoxFile file) {
            this.storage = storage;
            this.boxFile = file;
        }

        @Override
        public void onCompleted(final BoxResponse response) {
            // The target stream is flushed and closed before the cached file's length is read, so
            // the recorded length includes every written byte.
            if (response.isSuccess()) {
                if (response.getResult() instanceof BoxDownload) {
                    try {
                        ((BoxRequestDownload) response.getRequest()).getTargetStream().flush();
                        ((BoxRequestDownload) response.getRequest()).getTargetStream().close();
                    } catch (IOException e) {
                        BoxLogUtils.e("BoxPreviewDocumentFragment",
                                "onBoxRequestSuccess", e);
                    }
                    // Only preview downloads record metadata. The stored content length equals the
                    // on-disk length, which is exactly what showCachedPreview compares later.
                    if (response.getRequest() instanceof BoxRequestsPreview.DownloadPreview) {
                        final File cachedPreviewFile = storage.getCachedPreviewFile(boxFile, null);
                        BoxDocumentFile boxDocumentFile = new BoxDocumentFile(boxFile);
                        boxDocumentFile.setContentLength(cachedPreviewFile.length());
                        storage.cacheMetadata(boxDocumentFile, METADATA_DOCUMENT_TAG);
                    }
                }
            }
        }
    }

    /**
     * Wraps the request in an inspectable task so a later loadContent can read its request and
     * tag, and attaches a CompletedListener to persist the download result.
     */
    private InspectableBoxFutureTask createTask(Class clazz, BoxRequest request) {
        InspectableBoxFutureTask task = new InspectableBoxFutureTask(clazz, request);
        task.addOnCompletedListener(new CompletedListener(mController.getStorage(), getBoxFile()));
        return task;
    }

    /**
     * Errors with a null response, and errors from any request other than the preview download,
     * produce no error UI.
     */
    @Override
    protected void onBoxRequestError(@Nullable BoxResponse response) {
        /**CheckFileConsistency is best effort. Only show error if it's for download*/
        if (response != null && response.getRequest() instanceof BoxRequestsPreview.DownloadPreview) {
            super.onBoxRequestError(response);
        }
    }

    /**
     * After the base handling, marks the current progress reporter as completed.
     */
    @Override
    public void onTaskCompleted(FutureTask task, Collection<FutureTask> tasks, PreviewStorage storage) {
        super.onTaskCompleted(task, tasks, storage);
        if (progressReporter != null) {
            progressReporter.onCompleted();
        }
    }

    /**
     * Does nothing without a progress bar. Otherwise it binds a new reporter sized to the file
     * size, or to 0 when the size is unknown.
     */
    @Override
    protected void restartDownload() {
        if (getProgressBar() != null) {
            super.restartDownload();
            BoxFile boxFile = getBoxFile();
            long maxBytes = 0;
            if (boxFile != null && boxFile.getSize() != null) {
                maxBytes = boxFile.getSize();
            }
            progressReporter = new ProgressReporter(maxBytes);
            getProgressBar().onBind(progressReporter, false);
            showProgress();
        }
    }

    /**
     * Hides the progress indicator as well, so the unavailable message is not drawn over a running
     * progress bar.
     */
    @Override
    public void showUnavailable(final String message) {
        super.showUnavailable(message);
        hideProgress();
    }


    /**
     * Resumes an earlier failed download if one is found; otherwise it shows the cached preview or
     * starts a fresh download.
     */
    @Override
    public void loadContent(BoxExecutor executor, Collection<FutureTask> tasks, PreviewStorage storage) {
        super.loadContent(executor, tasks, storage);

        /**
         * If a previous download task finished with an error, relaunch its request with a new range header
         * starting from the already downloaded bytes.
         * */
        if (tasks != null) {
            // Only tasks whose request is a preview download are considered; other task types are
            // skipped.
            for (FutureTask task : tasks) {
                if (task instanceof InspectableBoxFutureTask
                        && ((InspectableBoxFutureTask) task).getRequest() instanceof BoxRequestsPreview.DownloadPreview) {
                    // A failed download is resumed only when its response carries an exception and
                    // its tag is the tracking listener that recorded the bytes received.
                    if (task.isDone()) {
                        try {
                            BoxResponse response = (BoxResponse) task.get();
                            if (response.getException() != null && ((InspectableBoxFutureTask) task).getTag() instanceof TrackingProgressListener) {
                                downloadPreview = (BoxRequestsPreview.DownloadPreview) ((InspectableBoxFutureTask) task).getRequest();
                                final TrackingProgressListener progressListener = (TrackingProgressListener) ((InspectableBoxFutureTask) task).getTag();
                                if (progressListener == null) {
                                    continue;
                                }

                                //We switch out the fragment because we are in a newly instantiated fragment.
                                progressListener.setFragment(this);
                                //Continue counting from the bytes already loaded.
                                progressListener.baseBytes = progressListener.loadedBytes;
                                progressListener.updateTotal();

                                // Requests only the missing byte range, from the bytes already
                                // received up to the known total.
                                downloadPreview.setRange(progressListener.baseBytes, progressListener.totalBytes);
                                if (progressReporter == null) {
                                    progressReporter = new ProgressReporter(progressListener.totalBytes);
                                    getProgressBar().onBind(progressReporter, true);
                                }
                                InspectableBoxFutureTask downloadTask = createTask(BoxDownload.class, downloadPreview);
                                execute(downloadTask);
                                // Returning here prevents a fresh download from also being started
                                // below.
                                return;
                            }
                        } catch (InterruptedException e) {
                            // A failure reading the old task's result is logged, and scanning
                            // continues with the remaining tasks.
                            BoxLogUtils.e("BoxPreviewDocumentFragment", "loadContent", e);
                        } catch (ExecutionException e) {
                            BoxLogUtils.e("BoxPreviewDocumentFragment", "loadContent", e);
                        }
                    } else {
                        // The download is still running.
                        return;
                    }
                }
            }
        }

        BoxFile file = getBoxFile();
        // A cached stream with readable bytes is shown directly; showCachedPreview still validates
        // it against the metadata.
        if (isCachedPreviewAvailable(storage, file)) {
            showCachedPreview();
        } else {
            //No cached preview: start downloading it and show the progress.
            if (downloadPreview != null) {
                //A download request is already pending.
                return;
            }
            // A new request that writes into the storage's preview output stream.
            // getCachePreviewRequest throws IllegalArgumentException on invalid input.
            downloadPreview = getCachePreviewRequest(getPreviewController(), file);
            InspectableBoxFutureTask downloadTask = createTask(BoxDownload.class, downloadPreview);
            // The same tracker serves as tag, start listener and progress listener, so a later
            // loadContent can use it to resume from the recorded byte count.
            downloadTask.setTag(new TrackingProgressListener(this));
            downloadPreview.setDownloadStartListener((TrackingProgressListener) downloadTask.getTag());
            downloadPreview.setProgressListener((TrackingProgressListener) downloadTask.getTag());
            showProgress();
            long maxBytes = 0;
            if (file != null && file.getSize() != null) {
                maxBytes = file.getSize();
            }
            progressReporter = new ProgressReporter(maxBytes);
            getProgressBar().onBind(progressReporter, true);
            execute(downloadTask);
        }
    }

    /**
     * May be called from the download thread. The text is therefore posted to the UI thread, and
     * calls made after the fragment is detached are dropped.
     */
    protected void updateProgress(final long loadedBytes, long totalBytes) {
        final Activity activity = getActivity();

        // The fragment may be detached, e.g. after an orientation change.
        if (activity == null) {
            return;
        }
        // The total may change mid-download, for example after a resume reports a different range,
        // so the reporter's maximum follows it.
        if (progressReporter.getMaxBytes() != totalBytes) {
            progressReporter.setMaxBytes(totalBytes);
        }
        final String s = BoxPreviewUtils.getFileSizeOutOfTotal(activity.getResources(), loadedBytes, totalBytes);
        BoxPreviewUtils.getFileSize(activity.getResources(), totalBytes);
        activity.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       setProgress(s);
                                   }
                               }

        );

        progressReporter.onProgress(loadedBytes);

    }


    /**
     * Treats a null stream, a stream with zero available bytes, or an IOException as no cached
     * preview.
     */
    private static boolean isCachedPreviewAvailable(final PreviewStorage storage, final BoxFile boxFile) {
        InputStream cachedPreview = storage.getCachedPreview(boxFile);
        boolean isAvailable = false;
        try {
            isAvailable = (cachedPreview != null && cachedPreview.available() != 0);
        } catch (IOException e) {
            //preview was unavailable.
        }
        return isAvailable;
    }

    /**
     * Does nothing when the fragment is detached or its activity is finishing.
     */
    private void showCachedPreview() {

        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final BoxDocumentFile documentFile = (BoxDocumentFile) mController.getStorage().getMetadata(getBoxFile(), METADATA_DOCUMENT_TAG);
        File cachedPreviewFile = mController.getStorage().getCachedPreviewFile(getBoxFile(), null);

        // Any one of these fails the check: no metadata, a recorded length of 0, or a recorded
        // length that differs from the file. For example, 1,024,000 recorded against 512,000 on
        // disk means a partial download.
        if (documentFile == null
                || documentFile.getContentLength() == 0
                || documentFile.getContentLength() != cachedPreviewFile.length()) {
            onConsistencyCheckFailed();
        } else {

            // Reuses a PDF fragment recovered after recreation rather than building a second one.
            if (pdfFragment == null) {
                pdfFragment = getPdfFragment(this);

            }

            if (documentListener != null) {
                pdfFragment.addDocumentListener(documentListener);
                pdfFragment.setPreviewDocumentFragment(this);
            }
            // State loss is allowed because this can run after a download callback, when the
            // activity's state may already be saved.
            final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.box_previewsdk_root, pdfFragment, FRAGMENT_PSPDFKIT_TAG);
            transaction.commitAllowingStateLoss();
            mPreviewLoaded = true;
            // A server-side check runs only when the file version is known. Its result is handled
            // in onBoxRequestSuccess, and its errors are ignored by onBoxRequestError.
            if (getBoxFile().getFileVersion() != null) {
                //We don't actually need to do anything if this fails.
                execute(getPreviewController().getApiPreview().getCheckFileConsistencyRequest(
                        getBoxFile().getId(), getBoxFile().getFileVersion().getId(),
                        BoxApiPreview.Extensions.PDF).toTask());
            }
        }
    }

    /**
     * Removes any shown PDF fragment and clears the file's cache so the next load downloads again,
     * then shows the unavailable message.
     */
    private void onConsistencyCheckFailed() {
        final FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        Fragment prev = supportFragmentManager.findFragmentByTag(FRAGMENT_PSPDFKIT_TAG);
        if (prev instanceof BoxPSPDFFragment) {
            supportFragmentManager.beginTransaction().remove(prev).commit();
        }
        // check file consistency failed
        mController.getStorage().clearCacheForFile(getBoxFile());
        showUnavailable(getResources().getString(R.string.preview_unavailable));
        BoxLogUtils.e("BoxPreviewDocumentFragment",
                "File consistency check failed. Only files from Box may be previewed");
    }

    /**
     * Holds the fragment weakly so progress still counts after a recreation; setFragment points it
     * at the new instance.
     */
    public class TrackingProgressListener implements DownloadStartListener, ProgressListener {

        WeakReference<BoxPreviewDocumentFragment> fragmentRef;
        /**
         * Cumulative across resumes: baseBytes plus the bytes reported by the current request.
         */
        long loadedBytes;
        /**
         * The base number of bytes when this particular listener started tracking.
         */
        long baseBytes;
        /**
         * Taken from the first nonzero progress total, or set by updateTotal when resuming.
         */
        long totalBytes;


        ArrayList<BoxDownload> downloads = new ArrayList<>();

        public TrackingProgressListener(BoxPreviewDocumentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void setFragment(BoxPreviewDocumentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Keeps the first nonzero total and ignores totals reported later, so a ranged request's
         * smaller total does not replace the full size.
         */
        @Override
        public void onProgressChanged(long numBytes, long totalBytes) {
            this.loadedBytes = this.baseBytes + numBytes;
            BoxPreviewDocumentFragment documentFragment = fragmentRef.get();
            if (this.totalBytes == 0) {
                this.totalBytes = totalBytes;
            }
            if (documentFragment != null) {
                documentFragment.updateProgress(loadedBytes, this.totalBytes);
            }
        }

        /**
         * Prefers the total range of the latest download. If that throws a NullPointerException,
         * it falls back to the content length, but only while no total has been recorded yet.
         */
        public void updateTotal() {
            if (getLatestBoxDownload() != null) {
                try {
                    // the total range may be missing, which throws an NPE here
                    totalBytes = getLatestBoxDownload().getTotalRange();
                } catch (NullPointerException ex) {
                    if (totalBytes == 0) {
                        totalBytes = getLatestBoxDownload().getContentLength();
                    }
                }
            }
        }

        /**
         * Keeps track of started downloads, adding one whenever its content length differs from the latest one.
         *
         * @param latestDownload the current download
         */
        @Override
        public void onStart(BoxDownload latestDownload) {
            // Adds the first download, and afterwards only downloads whose content length differs
            // from the latest one, so repeated starts of the same response are not recorded twice.
            if (downloads.size() < 1) {
                downloads.add(latestDownload);
            } else if (getLatestBoxDownload().getContentLength() != latestDownload.getContentLength()) {
                downloads.add(latestDownload);
            }
        }

        /**
         * Returns null when no download has started yet.
         */
        public BoxDownload getLatestBoxDownload() {
            if (downloads.size() < 1) {
                return null;
            }
            return downloads.get(downloads.size() - 1);
        }
    }

    /**
     * Throws IllegalArgumentException when the file is null, has a blank id, or
     * MimeTypeHelper.isDocumentExtension returns true for its name, and when the controller,
     * session or auth info is missing.
     */
    public static BoxRequestsPreview.DownloadPreview getCachePreviewRequest(PreviewController previewController, BoxFile boxFile) {
        if (boxFile == null || SdkUtils.isBlank(boxFile.getId()) || MimeTypeHelper.isDocumentExtension(boxFile.getName())) {
            throw new IllegalArgumentException("Invalid item to cache document preview. Must provide a BoxFile with a valid document extension");
        }
        if (previewController == null || previewController.getSession() == null || previewController.getSession().getAuthInfo() == null) {

            throw new IllegalArgumentException("A valid BoxSession must be provided to cache document preview");
        }
        return previewController.getApiPreview()
                .getDownloadPreviewRequest(previewController.getStorage().createPreviewOutputStream(boxFile),
                        boxFile.getId(), BoxApiPreview.Extensions.PDF);
    }

    /**
     * Builds a read-only viewer with horizontal paging. Editing, outlines, bookmarks, annotation
     * lists and document info are all turned off.
     */
    public PdfActivityConfiguration buildViewConfiguration(String signature) {
        final PdfActivityConfiguration.Builder builder = new PdfActivityConfiguration.Builder(getActivity())
                .setScrollDirection(ScrollDirection.HORIZONTAL)
                .showPageNumberOverlay()
                .hideDocumentTitleOverlay()
                .hideNavigationButtons()
                .setTabBarHidingMode(TabBarHidingMode.HIDE)
                .disableFormEditing()
                .showThumbnailGrid()
                .setRedactionUiEnabled(false)
                .disableOutline()
                .disableBookmarkEditing()
                .hideDocumentEditor()
                .disableAnnotationEditing()
                .disableAnnotationList()
                .disableBookmarkList()
                .disableDocumentInfoView();


        // Presentations fit the whole page on screen; all other files, including a null file, fit
        // to width.
        if (getBoxFile() != null && MimeTypeHelper.isPresentationExtension(BoxPreviewUtils.getExtension(getBoxFile()))) {
            builder.setPageAnimationOptions(FitMode.FIT_TO_SCREEN);
        } else {
            builder.setPageAnimationOptions(FitMode.FIT_TO_WIDTH);
        }
        return builder.build();
    }


    private native static void openDocument(BoxPreviewFragment target);


    /**
     * Creates the PDF fragment for the cached preview of the given fragment's file and ties it to that fragment.
     */
    private static BoxPSPDFFragment getPdfFragment(BoxPreviewDocumentFragment previewFragment) {
        // Builds the PDF fragment from the cached preview file's URI with this fragment's view
        // configuration.
        final File cachedPreviewFile = previewFragment.mController.getStorage().getCachedPreviewFile(previewFragment.getBoxFile(), null);
        final BoxPSPDFFragment fragment = BoxPSPDFFragment.newInstance(Uri.fromFile(cachedPreviewFile), null,
                previewFragment.buildViewConfiguration(previewFragment.getBoxFile().getSha1()));
        fragment.setPreviewDocumentFragment(previewFragment);
        return fragment;
    }

    public PdfFragment getPdfFragment() {
        return pdfFragment;
    }

    /**
     * If the PDF fragment already exists, the listener is registered and immediately told about
     * the loaded document, so a listener set late does not miss the load.
     */
    public void setDocumentListener(DocumentListener documentListener) {
        this.documentListener = documentListener;
        if (pdfFragment != null) {
            pdfFragment.addDocumentListener(this.documentListener);
            pdfFragment.setPreviewDocumentFragment(this);
            this.documentListener.onDocumentLoaded(pdfFragment.getDocument());
        }
    }

    /**
     * Clears both the progress and the error views once the PDF document has loaded.
     */
    public void onDocumentLoaded() {
        hideProgress();
        hideError();
    }

    @Override
    public void onDestroy() {
        // Unregisters the host listener so the PDF fragment, which may outlive this fragment, no
        // longer refers to it.
        if (documentListener != null && pdfFragment != null) {
            pdfFragment.removeDocumentListener(documentListener);
        }
        super.onDestroy();
    }

    public boolean isProgressBarVisible() {
        return isContainerVisible();
    }
}
