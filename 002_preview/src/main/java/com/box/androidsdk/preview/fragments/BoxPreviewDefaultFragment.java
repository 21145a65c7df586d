package com.box.androidsdk.preview.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxApiPreview;
import com.box.androidsdk.preview.ext.BoxExecutor;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ui.BoxTransferProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.FutureTask;

/**
 * Default Fragment class for Preview. All other fragments should extend this class. You can override onCreateView() if you only want to modify
 * a view or two. The other option is to override initDefaultViews() fields to modify specific views and/or control visibility of default views.
 */
public class BoxPreviewDefaultFragment extends BoxPreviewFragment {

    private static final String OUT_IS_ERROR_SHOWING = "outIsErrorShowing";
    private static final String OUT_ERROR_MSG = "outErrorMsg";

    /**
     * This list is static and shared by every instance. showUnavailable only reveals views whose
     * ids are in it, so subclasses should change the set by overriding getVisibleViews() rather
     * than editing this list, which would affect all fragments.
     */
    private static final ArrayList<Integer> visibleViewIds = new ArrayList<Integer>();
    static {
        visibleViewIds.add(R.id.file_icon);
        visibleViewIds.add(R.id.file_name);
        visibleViewIds.add(R.id.error_message);

    }

    protected boolean mIsErrorShowing = false;
    protected boolean mReportsTransferBytes = false;

    private ViewGroup metadataContainer;
    private TextView fileNameView;
    private TextView progressBytesView;
    private TextView errorMessageView;
    private ImageView fileIconView;
    private BoxTransferProgressBar transferProgressBar;

    /**
     * Inflates default view for preview content. Override this method if you want completely different xml layout. Otherwise, you can override
     * initDefaultViews to modify and update some field views of this xml.
     * <p/>
     * <p>
     * PLEASE NOTE: when you override this method this lib will not be responsible to show or hide your views appropriately. If you override this
     * method and still call super.onCreateView(...) and then do not handle this well enough then you may not see your view even though you
     * expect to because the other views we have in place in this layout will end up being visible also.
     * </p>
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would give the view two parents.
        View root = inflater.inflate(R.layout.box_previewsdk_default_fragment, container, false);
        initDefaultViews(root);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(OUT_IS_ERROR_SHOWING, mIsErrorShowing);
        // This reads errorMessageView without a null check, so it requires onCreateView to have
        // bound the views. The text is saved even when no error is showing; restoreStatus only
        // uses it when the flag is also true.
        outState.putString(OUT_ERROR_MSG, errorMessageView.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives rotation with its fields intact, but its views are
        // inflated again. That is why error visibility is saved to the bundle and re-applied in
        // restoreStatus.
        setRetainInstance(true);
    }

    /**
     * Initializes default views for preview content. Will be called by onCreateView after the LayoutInflater creates this class view.
     * <p/>
     * To change the look or behavior of this fragment from that of the default one then override this method.
     * Ideally, this method should be called in your overridden onCreateView() of Fragment.
     *
     * @param rootView the inflated view representation of this fragment
     */
    protected void initDefaultViews(View rootView) {
        metadataContainer = (ViewGroup) rootView.findViewById(R.id.box_previewsdk_metadata_container);
        fileIconView = (ImageView) rootView.findViewById(R.id.file_icon);
        fileNameView = (TextView) rootView.findViewById(R.id.file_name);
        errorMessageView = (TextView) rootView.findViewById(R.id.error_message);
        progressBytesView = (TextView) rootView.findViewById(R.id.box_previewsdk_progress_bytes);
        transferProgressBar = (BoxTransferProgressBar) rootView.findViewById(R.id.box_previewsdk_progress_bar);
        // set file name if we have it
        if (fileNameView != null) {
            // getBoxFile() must already return a file when the views are created, or this line
            // throws.
            fileNameView.setText(getBoxFile().getName());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so showUnavailable can reach the bound views. A subclass
        // that never created them still reaches restoreStatus.
        restoreStatus(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Restore status (such as whether there is an error) after rotation. Some status are handled in fragment level due to the way we retain
     * fragment instances.
     *
     * @param savedInstanceState
     *      savedInstanceState from the bundle passed in to onCreate
     */
    protected void restoreStatus(Bundle savedInstanceState) {
        // If it is this class instance, there is no way to implement the fragment.
        if (getClass().getName().equals(BoxPreviewDefaultFragment.class.getName())) {
            // The class name is compared exactly, so any subclass skips this branch. A bare
            // default fragment always shows the unavailable message, whatever the saved state
            // holds.
            showUnavailable(getResources().getString(R.string.preview_unavailable));
        } else if (savedInstanceState != null) {
            mIsErrorShowing = savedInstanceState.getBoolean(OUT_IS_ERROR_SHOWING, false);
            String errorMsg = savedInstanceState.getString(OUT_ERROR_MSG, null);

            // An error is re-shown only when both the flag and a saved message are present. A null
            // bundle (first creation) shows nothing.
            if (mIsErrorShowing && errorMsg != null) {
                showUnavailable(errorMsg);
            }
        }
    }

    /**
     * Getter method for visibleViewIds. Acts as an escape for customizing which viewIds to setViewStatus to visible
     *
     * @return array list of viewIds to setViewStatus as visible
     */
    protected ArrayList<Integer> getVisibleViews() {
        // This returns the shared static list itself, so callers must not modify it.
        return visibleViewIds;
    }

    /**
     * Shows a network error when offline, otherwise an unauthorized or unavailable message depending on the response.
     *
     * @param response response from firing off a request
     */
    @Override
    protected void onBoxRequestError(BoxResponse response) {
        // Being offline is checked first, so a network failure shows the network message rather
        // than one derived from a response code. A null response with connectivity shows nothing.
        if (!BoxPreviewUtils.isInternetAvailable(getActivity())) {
            showNetworkUnavailable();
            return;
        }
        if (response != null) {
            if (response.getException() instanceof BoxException) {
                // Only 403 gets the unauthorized text. Every other code, and every exception that
                // is not a BoxException, falls back to the generic unavailable text.
                switch (((BoxException) response.getException()).getResponseCode()) {
                    case 403:
                        showUnavailable(getResources().getString(R.string.preview_unauthorized));
                        break;
                    default:
                        showUnavailable(getResources().getString(R.string.preview_unavailable));
                        break;
                }
            } else {
                showUnavailable(getResources().getString(R.string.preview_unavailable));
            }
        }
    }

    /**
     * Gets called when a single {@link BoxRequestsFile.DownloadFile} download is started.
     */
    protected void showProgress() {
        if (getProgressBar() != null) {
            // If it is this class instance, there is no way to implement the fragment.
            if (getClass().getName().equals(BoxPreviewDefaultFragment.class.getName())) {
                return;
            }
            // progressBytesView, errorMessageView and metadataContainer are used without null
            // checks here. A layout that has a progress bar must therefore contain all three.
            if (mReportsTransferBytes){
                // track how many bytes we have downloaded
                progressBytesView.setVisibility(View.VISIBLE);
                errorMessageView.setVisibility(View.INVISIBLE);
                // show the container that holds image view and name, if we have them
                metadataContainer.setVisibility(View.VISIBLE);
                if (fileIconView != null && fileNameView != null) {
                    // set visibility to visible
                    fileIconView.setVisibility(View.VISIBLE);
                    fileNameView.setVisibility(View.VISIBLE);
                }
            } else{
                // With no byte reporting, the container is hidden so only the progress bar shows
                // during the download.
                metadataContainer.setVisibility(View.INVISIBLE);
            }

            // show progress bar
            getProgressBar().setVisibility(View.VISIBLE);

        }
    }

    /**
     * showProgress, hideProgress and onStart all go through this getter, so an override that
     * supplies another bar changes all three.
     */
    protected BoxTransferProgressBar getProgressBar() {
        return transferProgressBar;
    }

    /**
     * Gets called when interaction has ended and the the {@link BoxRequestsFile.DownloadFile} download has been stopped (either successfully or not).
     */
    protected void hideProgress() {
        if (getProgressBar() != null) {
            // hide progress bar
            getProgressBar().setVisibility(View.INVISIBLE);

            // The byte counter is hidden only in the mode where showProgress made it visible.
            if (mReportsTransferBytes){
                // set downloaded bytes view to invisible
                progressBytesView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onBoxRequestSuccess(BoxResponse response) {
    }

    /**
     * Applies cached file info to the views, if the storage has it.
     *
     * @param file
     *      the file which fileInfo will be applied to
     * @return true if the file info was applied, false otherwise
     */
    private boolean applyFileInfo(BoxFile file){
        // This returns false when the storage has no entry under "file_info" for this file. The
        // name from the cached copy then replaces the one set in initDefaultViews.
        BoxFile cached = (BoxFile) mController.getStorage().getMetadata(file, "file_info");
        if (cached != null) {
            // set necessary metadata (e.g. file name)
            if (fileNameView != null) {
                fileNameView.setText(cached.getName());
            }
            return true;
        } else{
            return false;
        }
    }

    @Override
    public void loadContent(BoxExecutor executor, Collection<FutureTask> taskQueue, PreviewStorage storage) {
        // Progress is shown before any request, so the icon and bar are visible while file info is
        // fetched.
        showProgress();
        BoxFile file = getBoxFile();
        if (fileIconView != null) {
            fileIconView.setImageResource(BoxPreviewUtils.getDefaultIconResource(file));
        }

        // A file info request is only issued when no cached info exists.
        if (!applyFileInfo(file)) {
            // ensure that the BoxFile in our Storage has file info
            BoxRequestsFile.GetFileInfo request = BoxApiPreview.getFileInfoRequest(getPreviewController(), file);
            checkTasksBeforeExecute(BoxFile.class, request);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The accent is applied on every start because a retained instance gets newly inflated
        // views after rotation.
        BoxPreviewUtils.setAccentColor(getResources(), getProgressBar());
    }

    @Override
    protected void restartDownload() {
        // The metadata is hidden before showProgress, which may make it visible again when
        // mReportsTransferBytes is true.
        if (metadataContainer!=null){
            // hide metadata while downloading
            metadataContainer.setVisibility(View.GONE);
        }
        showProgress();
        super.restartDownload();
    }

    /**
     * Sets the progress for the progressBytesView text view. May be overridden by subclasses.
     *
     * @param progress
     *      what to set progressBytesView to
     */
    protected void setProgress(CharSequence progress) {
        // This needs bound views; progressBytesView is not null checked.
        progressBytesView.setText(progress);
    }

    @Override
    protected void showUnavailable(String message) {
        // The progress bar is hidden before the error views are revealed, so the two never show
        // together.
        super.showUnavailable(message);
        hideProgress();
        // The getter is used instead of the static field, so subclass overrides decide which views
        // appear.
        ArrayList<Integer> visibleViewIds = getVisibleViews();
        // check if we have the views
        if (metadataContainer != null) {
            metadataContainer.setVisibility(View.VISIBLE);
        }

        if (fileNameView != null && visibleViewIds.contains(fileNameView.getId())) {
            fileNameView.setVisibility(View.VISIBLE);
        }

        if (errorMessageView != null && visibleViewIds.contains(errorMessageView.getId())) {
            errorMessageView.setText(message);
            errorMessageView.setVisibility(View.VISIBLE);
        }

        if (fileIconView != null && visibleViewIds.contains(fileIconView.getId())) {
            fileIconView.setImageResource(BoxPreviewUtils.getDefaultIconResource(getBoxFile()));
            fileIconView.setVisibility(View.VISIBLE);
        }
        // The flag is set even when none of the views exist, so it reflects the request state
        // rather than what is drawn.
        mIsErrorShowing = true; //sets the status of the error showing
    }

    /**
     * Hide error message view and reset state
     */
    protected void hideError(){
        mIsErrorShowing = false;
        // This needs bound views; metadataContainer is not null checked.
        metadataContainer.setVisibility(View.GONE);
    }

    /**
     * Check if the metadata container is visible
     *
     * @return true if metadata container is visible, false otherwise
     */
    public boolean isContainerVisible() {
        // This throws if called before onCreateView has bound the views.
        return metadataContainer.getVisibility() == View.VISIBLE;
    }

}
