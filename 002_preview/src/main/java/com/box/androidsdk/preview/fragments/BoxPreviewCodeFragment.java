package com.box.androidsdk.preview.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxExecutor;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.PreviewController;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.concurrent.FutureTask;

/**
 * Shows the text of a source or text file. The file itself is downloaded into the preview cache
 * and its text is shown, scrollable, from there.
 */
public class BoxPreviewCodeFragment extends BoxPreviewDefaultFragment {

    /**
     * The text is always decoded as UTF-8, whatever encoding the file uses.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    TextView codeView;

    /**
     * Held so onDestroy can cancel a cache read that is still running.
     */
    AsyncTask<Void, Void, String> cacheTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.box_previewsdk_code_fragment, container, false);
        initDefaultViews(rootView);
        codeView = (TextView) rootView.findViewById(R.id.box_previewsdk_code_text);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (cacheTask != null) {
            // cancel(true) interrupts the read, and AsyncTask then skips onPostExecute, so a
            // destroyed fragment is not updated.
            cacheTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void loadContent(BoxExecutor executor, Collection<FutureTask> taskQueue, PreviewStorage storage) {
        super.loadContent(executor, taskQueue, storage);
        // false: nothing has been downloaded yet, so a missing entry starts the download.
        displayFromCache(storage, getBoxFile(), false);
    }

    /**
     * The download streams into storage, so a finished download re-reads the cache.
     */
    @Override
    protected void onBoxRequestSuccess(BoxResponse response) {
        // Only a finished file download re-reads the cache. true means a missing entry now stands
        // for an empty file.
        if (response.getResult() instanceof BoxDownload && response.getRequest() instanceof BoxRequestsFile.DownloadFile) {
            displayFromCache(mController.getStorage(), getBoxFile(), true);
        }
    }

    /**
     * Shows the cached text, or requests the file when none is cached. An empty file writes
     * nothing into the cache, so once downloaded a missing entry is shown as empty text.
     */
    protected void displayFromCache(final PreviewStorage storage, final BoxFile file, final boolean downloaded) {
        // Each call replaces the field, so onDestroy cancels only the latest read.
        cacheTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                InputStream in = storage.getCachedPreview(file);
                if (in == null) {
                    return downloaded ? "" : null;
                }
                try {
                    byte[] data = BoxPreviewUtils.toByteArray(in);
                    // A null result is handled like a missing entry.
                    return data == null ? null : new String(data, UTF_8);
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        BoxLogUtils.e(BoxPreviewCodeFragment.class.getSimpleName(), "displayFromCache", e);
                    }
                }
            }

            @Override
            protected void onPostExecute(String text) {
                if (text != null) {
                    setText(text);
                } else if (!mPreviewLoaded && getBoxSession() != null) {
                    checkTasksBeforeExecute(BoxDownload.class, getCachePreviewRequest(getPreviewController(), getBoxFile()));
                }
            }
        };
        cacheTask.execute();
    }

    public void setText(String text) {
        // The fragment may be detached when the read finishes; then nothing is shown.
        if (getActivity() == null) {
            return;
        }
        codeView.setText(text);
        codeView.setVisibility(View.VISIBLE);
        hideError();
        hideProgress();
        // Marked loaded so that a later null result does not request the file again.
        mPreviewLoaded = true;
    }

    @Override
    protected void showUnavailable(String message) {
        super.showUnavailable(message);
        // codeView is null until onCreateView has run.
        if (codeView != null) {
            codeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates a request that downloads the file itself into preview storage.
     */
    public static BoxRequestsFile.DownloadFile getCachePreviewRequest(PreviewController controller, BoxFile file) {
        // These are checked up front, so a bad file or session fails here instead of inside the
        // request.
        if (file == null || SdkUtils.isBlank(file.getId())) {
            throw new IllegalArgumentException("Invalid item to cache code preview. Must provide a BoxFile with a valid id");
        }
        if (controller == null || controller.getSession() == null || controller.getSession().getAuthInfo() == null) {
            throw new IllegalArgumentException("A valid BoxSession must be provided to cache code preview");
        }
        // The download writes into the preview cache that displayFromCache reads back.
        return controller.getApiPreview().getDownloadRequest(controller.getStorage().createPreviewOutputStream(file), file.getId());
    }
}
