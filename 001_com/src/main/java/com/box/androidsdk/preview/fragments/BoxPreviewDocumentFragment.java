/*
 * Shows a document by downloading a PDF rendition of the file into preview storage and handing the
 * cached file to a viewer fragment supplied by native code. loadContent chooses one of four paths:
 * resume a failed download from an earlier task, leave a running one alone, show the cache when
 * present, or start a new tracked download whose TrackingProgressListener feeds updateProgress and
 * the ProgressReporter. When a download completes, CompletedListener closes the target stream and
 * stores the file's length as metadata. showCachedDocument shows the file only if that stored
 * length matches the file on disk, then asks the server to confirm the size of the file version.
 * Any mismatch clears the cache and shows the unavailable message.
 */
package com.box.androidsdk.preview.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.listeners.DownloadStartListener;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxObject;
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
import com.pspdfkit.configuration.page.a;
import com.pspdfkit.configuration.page.c;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.l;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class BoxPreviewDocumentFragment extends BoxPreviewDefaultFragment {

    static {
        // Loads the native library behind openDocument and getPdfFragment once, when the class is
        // initialized, before any native call can run.
        System.loadLibrary("box-jni");
    }

    /**
     * Tag under which the document metadata holding the downloaded content length is cached and
     * read back.
     */
    public static final String METADATA_DOCUMENT_TAG = "doc";
    private static final String PSPDF_FRAGMENT_TAG = "PSPDFKit.Fragment";

    /**
     * The viewer fragment; after recreation it is found again by tag, otherwise showCachedDocument
     * creates it.
     */
    BoxPSPDFFragment pdfFragment;
    DocumentListener documentListener;
    ProgressReporter progressReporter;

    /**
     * The preview download being run or resumed; while it is non-null, loadContent does not start
     * a second one.
     */
    @Nullable
    private BoxRequestsPreview.DownloadPreview downloadPreviewRequest = null;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Marks this fragment as one that reports transferred bytes; set before the base
        // onCreateView runs.
        mReportsTransferBytes = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // On recreation the viewer fragment may already be attached under its tag; if so, the
        // error view is hidden because content is already showing.
        if(savedInstanceState != null){
            pdfFragment = (BoxPSPDFFragment) getActivity().getSupportFragmentManager().findFragmentByTag(PSPDF_FRAGMENT_TAG);
            if(pdfFragment != null){
                hideError();
            }
        }

        // Binds the progress bar with no reporter until a download creates one.
        getProgressBar().onBind(null, false);


        View root = view.findViewById(R.id.box_previewsdk_root);

        // A touch on the root counts as a document click only once both a listener and the viewer
        // exist.
        root.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (documentListener != null && pdfFragment != null)
                {
                    documentListener.onDocumentClick();
                }

                // Return false, letting the event pass through.
                return false;
            }
        });

        return view;
    }


    /**
     * A finished preview download shows the cached file. A consistency check returns a BoxDownload
     * whose total range is the server's size for the file version. If the cached file differs,
     * e.g. 10240 bytes on disk against 10300 reported, the cache is dropped and the unavailable
     * message shown.
     */
    @Override
    protected void onBoxRequestSuccess(BoxResponse response) {
        BoxObject boxObject = response.getResult();
        if (boxObject instanceof BoxDownload) {
            if (response.getRequest() instanceof BoxRequestsPreview.DownloadPreview) {
                showCachedDocument();
            } else if(response.getRequest() instanceof BoxRequestsPreview.CheckFileConsistency){
                BoxDownload download = (BoxDownload) boxObject;
                File cachedFile = this.mController.getStorage().getCachedPreviewFile(getBoxFile(), null);
                if(cachedFile != null){
                    if(cachedFile.length() != download.getTotalRange()){
                        showInconsistentFileError();
                    }
                }
            }
        }
    }

    /**
     * Runs when each tracked task completes. It keeps the storage and file itself and holds no
     * reference to the fragment. Failed responses and results that are not a BoxDownload are
     * ignored.
     */
    private static class CompletedListener implements BoxFutureTask.OnCompletedListener {
        private final PreviewStorage storage;
        private final BoxFile file;

        private CompletedListener(PreviewStorage storage, BoxFile file) {
            this.storage = storage;
            this.file = file;
        }

        @Override
        public void onCompleted(BoxResponse response) {
            if (response.isSuccess()) {
                if (response.getResult() instanceof BoxDownload) {
                    // download done flush the stream
                    try {
                        ((BoxRequestDownload) response.getRequest()).getTargetStream().flush();
                        ((BoxRequestDownload) response.getRequest()).getTargetStream().close();
                    } catch (IOException e) {
                        BoxLogUtils.e("BoxPreviewDocumentFragment", "onBoxRequestSuccess", e);
                    }
                    // Only for preview downloads, it stores the file's final length, so
                    // showCachedDocument shows a file only after a successful download and only
                    // while the file still has that length.
                    if (response.getRequest() instanceof BoxRequestsPreview.DownloadPreview) {
                        File cachedFile = this.storage.getCachedPreviewFile(file, null);
                        BoxDocumentFile cachedDocFileMetadata = new BoxDocumentFile(file);
                        cachedDocFileMetadata.setContentLength(cachedFile.length());
                        this.storage.cacheMetadata(cachedDocFileMetadata, METADATA_DOCUMENT_TAG);
                    }
                }
            }
        }
    }

    /**
     * Wraps a download request in an inspectable task that runs CompletedListener on completion; a
     * later loadContent can read the task's request and tag to resume it.
     */
    private InspectableBoxFutureTask createTrackedTask(Class<BoxDownload> downloadClass, BoxRequestDownload request) {
        InspectableBoxFutureTask task = new InspectableBoxFutureTask<BoxDownload, BoxRequestDownload>(downloadClass, request);
        task.addOnCompletedListener(new CompletedListener(mController.getStorage(), getBoxFile()));
        return task;
    }

    @Override
    protected void onBoxRequestError(BoxResponse response) {
        // Only preview-download failures are passed on; failures of the consistency check or any
        // other request are ignored.
        if (response != null && response.getRequest() instanceof BoxRequestsPreview.DownloadPreview) {
            super.onBoxRequestError(response);
        }
    }

    @Override
    public void onTaskCompleted(FutureTask task, Collection<FutureTask> additionalFuture, PreviewStorage storage) {
        super.onTaskCompleted(task, additionalFuture, storage);
        // Marks the current reporter complete after the base handling, when a reporter exists.
        if(progressReporter != null){
            progressReporter.onCompleted();
        }
    }

    @Override
    protected void restartDownload() {
        // Does nothing while there is no progress bar. Otherwise it restarts through the base
        // class and binds a fresh reporter sized from the file's size, or 0 when that is unknown.
        if(getProgressBar() != null) {
            super.restartDownload();
            BoxFile boxFile = getBoxFile();
            long fileSize = 0;
            if (boxFile != null && boxFile.getSize() != null) {
                fileSize = boxFile.getSize();
            }
            progressReporter = new ProgressReporter(fileSize);
            getProgressBar().onBind(progressReporter, false);
            showProgress();
        }
    }

    @Override
    public void showUnavailable(String message){
        // Also hides progress, so the progress view does not stay up over the unavailable message.
        super.showUnavailable(message);
        hideProgress();
    }

    @Override
    public void loadContent(BoxExecutor executor, Collection<FutureTask> additionalTasks, PreviewStorage storage) {
        super.loadContent(executor, additionalTasks, storage);
        // if a preview download is still running let it run; if one failed, resume it
        if(additionalTasks != null){
            // Finished tasks that ended without an exception are skipped. The first preview task
            // still running makes this method return. A finished one that failed and carries a
            // TrackingProgressListener is resumed.
            for(FutureTask task: additionalTasks){
                if(task instanceof InspectableBoxFutureTask
                        && ((InspectableBoxFutureTask)task).getRequest() instanceof BoxRequestsPreview.DownloadPreview){
                    if(task.isDone()){
                        try {
                            BoxResponse response = (BoxResponse) task.get();
                            if(response.getException() != null
                                    && ((InspectableBoxFutureTask)task).getTag() instanceof TrackingProgressListener) {

                                downloadPreviewRequest = (BoxRequestsPreview.DownloadPreview) ((InspectableBoxFutureTask) task).getRequest();
                                TrackingProgressListener listener = (TrackingProgressListener) ((InspectableBoxFutureTask) task).getTag();
                                if(listener == null){
                                    continue;
                                }
                                // Resumes from where the last attempt stopped. E.g. after 4000 of
                                // 10000 bytes, baseBytes becomes 4000, the range requested is 4000
                                // to 10000, and later progress of num bytes reports 4000 + num.
                                // setFragment points the listener at this fragment instance.
                                long bytesDownloaded = listener.bytesDownloaded;
                                listener.setFragment(this);
                                listener.baseBytes = bytesDownloaded;
                                // Takes the full size from the last BoxDownload seen, so the
                                // resumed range and the reporter use the file's total rather than
                                // the remainder.
                                listener.updateTotal();
                                downloadPreviewRequest.setRange(listener.baseBytes, listener.totalBytes);
                                // Keeps any existing reporter and only creates one, sized to the
                                // known total, when there is none.
                                if(progressReporter == null){
                                    progressReporter = new ProgressReporter(listener.totalBytes);
                                    getProgressBar().onBind(progressReporter, true);
                                }
                                execute(createTrackedTask(BoxDownload.class, downloadPreviewRequest));
                                // Returns so the cache check below does not also start a fresh
                                // download.
                                return;
                            }
                        } catch (InterruptedException e) {
                            BoxLogUtils.e("BoxPreviewDocumentFragment", "loadContent", e);
                        } catch (ExecutionException e) {
                            BoxLogUtils.e("BoxPreviewDocumentFragment", "loadContent", e);
                        }
                    } else {
                        // A preview download that is still running is left alone, and nothing else
                        // is done.
                        return;
                    }
                }
            }
        }

        BoxFile boxFile = getBoxFile();
        if (isCachedPreviewAvailable(storage, boxFile)) {
            showCachedDocument();
        } else {
            if(downloadPreviewRequest != null){
                // a download is already running, let it continue
                return;
            }
            // getCachePreviewRequest opens the storage output stream that the download writes
            // into. The tracking listener is both the task's tag and the request's start and
            // progress listener, which is what lets a later loadContent resume it.
            downloadPreviewRequest = getCachePreviewRequest(getPreviewController(), boxFile);
            InspectableBoxFutureTask task = createTrackedTask(BoxDownload.class, downloadPreviewRequest);
            task.setTag(new TrackingProgressListener(this));
            downloadPreviewRequest.setDownloadStartListener(((TrackingProgressListener)task.getTag()));
            downloadPreviewRequest.setProgressListener(((TrackingProgressListener)task.getTag()));
            execute(task);

            showProgress();

            // The reporter starts from the file's size, or 0 when unknown; updateProgress raises
            // its maximum to the total reported by the download.
            long fileSize = 0;
            if(boxFile != null && boxFile.getSize() != null){
                fileSize = boxFile.getSize();
            }
            progressReporter = new ProgressReporter(fileSize);
            getProgressBar().onBind(progressReporter, true);
        }


    }

    /**
     * Called from the download's progress callback, so only the text update is posted with
     * runOnUiThread. Nothing happens when the fragment has no activity. E.g. a reporter made with
     * size 0 gets a maximum of 10000 once a total of 10000 arrives.
     */
    protected void updateProgress(final long bytes, final long totalBytes) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if(progressReporter.getMaxBytes() != totalBytes) {
            progressReporter.setMaxBytes(totalBytes);
        }

        // Builds the "bytes of total" text from the activity's resources before posting it.
        final String bytesString = BoxPreviewUtils.getFileSizeOutOfTotal(activity.getResources(), bytes, totalBytes);
        BoxPreviewUtils.getFileSize(activity.getResources(), totalBytes);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProgress(bytesString);
            }
        });

        progressReporter.onProgress(bytes);
    }

    /**
     * The cache counts as present only when a stream opens and reports available bytes; a null
     * stream, zero available or an IOException all count as absent.
     */
    private static boolean isCachedPreviewAvailable(PreviewStorage storage, BoxFile boxFile) {
        InputStream in = storage.getCachedPreview(boxFile);
        try {
            if (in != null && in.available() != 0) {
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Returns early when the activity is gone or finishing, because the fragment transaction needs
     * it.
     */
    private void showCachedDocument() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BoxDocumentFile cachedDocFileMetadata = (BoxDocumentFile) mController.getStorage().getMetadata(getBoxFile(), METADATA_DOCUMENT_TAG);
        File file = mController.getStorage().getCachedPreviewFile(getBoxFile(), null);

        // The file is shown only if metadata exists, its length is non-zero and it equals the file
        // on disk. E.g. metadata of 52000 with 52000 bytes on disk passes, while 30000 on disk
        // fails and clears the cache.
        if (cachedDocFileMetadata != null && cachedDocFileMetadata.getContentLength() != 0 && cachedDocFileMetadata.getContentLength() == file.length()) {
            //Create the PSPDFKit Java fragment.
            if(pdfFragment == null) {
                pdfFragment = getPdfFragment(this);
            }
            // A listener set earlier through setDocumentListener is attached here to a viewer
            // created after it.
            if (documentListener != null) {
                pdfFragment.registerDocumentListener(documentListener);
                pdfFragment.setPreviewDocumentFragment(this);
            }
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.box_previewsdk_root, pdfFragment, PSPDF_FRAGMENT_TAG);
            // commitAllowingStateLoss lets the replace go through even after the activity has
            // saved its state.
            transaction.commitAllowingStateLoss();

            mPreviewLoaded = true;

            // Sent only when the file carries a version; onBoxRequestSuccess compares the returned
            // size against the cached file.
            if (getBoxFile().getFileVersion() != null) {
                // Check that the cached document matches the file version
                BoxRequestsPreview.CheckFileConsistency cachedDocFileCheck = getPreviewController().getApiPreview()
                        .getCheckFileConsistencyRequest(getBoxFile().getId(), getBoxFile().getFileVersion().getId(), BoxApiPreview.Extensions.PDF);
                execute(cachedDocFileCheck.toTask());
            }
        } else {
            showInconsistentFileError();
        }
    }

    /**
     * Removes the viewer fragment if it is attached, clears this file's cache and shows the
     * unavailable message, so the next load downloads again.
     */
    private void showInconsistentFileError() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        Fragment existingDocFragment = fragmentManager.findFragmentByTag(PSPDF_FRAGMENT_TAG);
        if (existingDocFragment instanceof BoxPSPDFFragment) {
            fragmentManager.beginTransaction().remove(existingDocFragment).commit();
            ((BoxPSPDFFragment) existingDocFragment).getEventBus().c();
        }

        mController.getStorage().clearCacheForFile(getBoxFile());
        showUnavailable(getResources().getString(R.string.preview_unavailable));
        BoxLogUtils.e("BoxPreviewDocumentFragment", "File consistency check failed. Only files from Box may be previewed");
    }

    /**
     * Tracks one preview download across resumes. bytesDownloaded is the absolute position,
     * baseBytes is the offset where the current attempt began, and totalBytes is the full size
     * once known. The fragment is held through a WeakReference, so the listener does not keep it
     * reachable.
     */
    public class TrackingProgressListener implements DownloadStartListener, ProgressListener{

        WeakReference<BoxPreviewDocumentFragment> fragmentRef;
        long bytesDownloaded;
        long baseBytes;
        long totalBytes;
        ArrayList<BoxDownload> downloads = new ArrayList<>();

        public TrackingProgressListener(BoxPreviewDocumentFragment fragment){
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void setFragment(BoxPreviewDocumentFragment fragment){
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgressChanged(long num, long total) {
            bytesDownloaded = baseBytes + num;
            BoxPreviewDocumentFragment fragment = fragmentRef.get();
            // Once totalBytes is set by the first non-zero total or by updateTotal, later totals
            // passed here do not change it.
            if(totalBytes == 0){
                totalBytes = total;
            }
            if(fragment != null) {
                fragment.updateProgress(bytesDownloaded, totalBytes);
            }
        }

        /**
         * Takes the total from the most recent download's total range. If that throws
         * NullPointerException and no total is known yet, it uses that download's content length
         * instead.
         */
        public void updateTotal(){
            if(getLatestBoxDownload() != null){
                try {
                    totalBytes = getLatestBoxDownload().getTotalRange();
                } catch(NullPointerException e){
                    if(totalBytes == 0) {
                        totalBytes = getLatestBoxDownload().getContentLength();
                    }
                }
            }
        }

        @Override
        public void onStart(BoxDownload download) {
            // if there are downloads already, only add this one when its content length differs from the last added one
            if(downloads.size() < 1){
                downloads.add(download);
            } else if (getLatestBoxDownload().getContentLength() != download.getContentLength()){
                downloads.add(download);
            }
        }

        /**
         * Null until a download has started.
         */
        public BoxDownload getLatestBoxDownload(){
            if(downloads.size() < 1){
                return null;
            }
            return downloads.get(downloads.size() - 1);
        }
    }

    /**
     * Throws IllegalArgumentException when the file or session checks fail. Otherwise it opens a
     * storage output stream for the file and builds a request for its PDF rendition that writes
     * into that stream.
     */
    public static BoxRequestsPreview.DownloadPreview getCachePreviewRequest(PreviewController previewController, BoxFile boxFile) {
        if (boxFile == null || SdkUtils.isBlank(boxFile.getId()) || MimeTypeHelper.isDocumentExtension(boxFile.getName())) {
            throw new IllegalArgumentException("Invalid item to cache document preview. Must provide a BoxFile with a valid document extension");
        }

        if (previewController == null || previewController.getSession() == null || previewController.getSession().getAuthInfo() == null) {
            throw new IllegalArgumentException("A valid BoxSession must be provided to cache document preview");
        }

        OutputStream outputStream = previewController.getStorage().createPreviewOutputStream(boxFile);
        return previewController.getApiPreview().getDownloadPreviewRequest(outputStream, boxFile.getId(), BoxApiPreview.Extensions.PDF);
    }

    /**
     * Presentation extensions get one page-fit option and all other files another; the chained
     * builder options before it are the same in both cases.
     */
    public PdfActivityConfiguration buildViewConfiguration(String file)
    {
        PdfActivityConfiguration.Builder builder = new PdfActivityConfiguration.Builder(getActivity()).a(c.HORIZONTAL).b().e().g().D().k();
        if (getBoxFile() != null && MimeTypeHelper.isPresentationExtension(BoxPreviewUtils.getExtension(getBoxFile())))
        {
            builder.a(a.FIT_TO_SCREEN);
        }
        else
        {
            builder.a(a.FIT_TO_WIDTH);
        }
        return builder.build();
    }

    public l getPdfFragment()
    {
        return pdfFragment;
    }

    /**
     * Native methods bound from the library loaded in the static block; getPdfFragment supplies
     * the viewer fragment used by showCachedDocument.
     */
    private static native void openDocument(BoxPreviewFragment fragment);

    private static native BoxPSPDFFragment getPdfFragment(BoxPreviewDocumentFragment fragment);

    /**
     * Stores the listener and, if the viewer already exists, registers it at once and reports the
     * current document as loaded, so a caller that sets it late still gets the load event.
     */
    public void setDocumentListener(DocumentListener documentListener)
    {
        this.documentListener = documentListener;
        if (pdfFragment != null)
        {
            pdfFragment.registerDocumentListener(documentListener);
            pdfFragment.setPreviewDocumentFragment(this);
            documentListener.onDocumentLoaded(pdfFragment.getDocument());
        }
    }

    public void onDocumentLoaded()
    {
        // Clears both the progress and the error views once the document is showing.
        hideProgress();
        hideError();
    }

    @Override
    public void onDestroy()
    {
        // Undoes the registration made in showCachedDocument or setDocumentListener before the
        // base teardown runs.
        if (documentListener != null && pdfFragment != null)
        {
            pdfFragment.unregisterDocumentListener(documentListener);
        }

        super.onDestroy();
    }

    public boolean isProgressBarVisible()
    {
        // Reports the base container's visibility as the progress bar's visibility.
        return isContainerVisible();
    }

}
