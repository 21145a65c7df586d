package com.box.androidsdk.preview.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxObject;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequest;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxApiPreview;
import com.box.androidsdk.preview.ext.BoxExecutor;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.InspectableBoxFutureTask;
import com.box.androidsdk.preview.ext.MimeTypeHelper;
import com.box.androidsdk.preview.ext.PreviewController;
import com.box.androidsdk.preview.messages.BoxPreviewMessage;
import com.box.androidsdk.preview.player.BoxMediaControls;
import com.box.androidsdk.preview.services.MediaPlayerService;
import com.pspdfkit.listeners.DocumentListener;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;

/**
 * Superclass for all preview fragments. The concrete subclass is chosen by file extension in
 * {@link #createInstance(BoxFile, int)}.
 */
public abstract class BoxPreviewFragment extends Fragment implements BoxExecutor {

    // Serialize this list when serializing box item to reduce size
    public static final Set<String> MANDATORY_BOX_FILE_FIELDS = new HashSet<String>();
    public static final String EXTRA_POSITION = "extraPosition";
    public static final String EXTRA_BOX_ITEM = "extraBoxItem";
    public static final String EXTRA_PREVIEW_LOADED = "extraPreviewLoaded";
    public static final String EXTRA_THUMBNAIL_LOADED = "extraThumbnailLoaded";
    public static final String TAG = BoxPreviewFragment.class.getName();

    static {
        MANDATORY_BOX_FILE_FIELDS.add("id");
        MANDATORY_BOX_FILE_FIELDS.add("type");
        MANDATORY_BOX_FILE_FIELDS.add("name");
        MANDATORY_BOX_FILE_FIELDS.add("sha1");
        MANDATORY_BOX_FILE_FIELDS.add("modified_at");
        MANDATORY_BOX_FILE_FIELDS.add("size");
        MANDATORY_BOX_FILE_FIELDS.add("permissions");
        MANDATORY_BOX_FILE_FIELDS.add("parent");
        MANDATORY_BOX_FILE_FIELDS.add("collections");
    }

    protected BoxPreviewController mController;
    protected int mPosition = -1;
    private BoxFile boxFile;
    private boolean contentLoadStarted = false;
    private boolean metadataChecked = false;
    private boolean fragmentVisible = false;
    protected boolean mPreviewLoaded = false;
    protected boolean mThumbnailLoaded = false;

    /**
     * Bookkeeping pointer to getInfo request.
     */
    private BoxRequestsFile.GetFileInfo fileInfoRequest = null;

    /**
     * Callbacks for fragment visibility, loading and error events.
     */
    public interface Listener {
        void onFragmentVisible(BoxPreviewFragment fragment);
        void onFragmentLoaded(BoxPreviewFragment fragment);
        void onFragmentUnloaded(BoxPreviewFragment fragment);
        void onFragmentTapped();
        void onFragmentScrolled();
        void onError(Exception ex);
    }

    /**
     * Controller interface object that must be utilized by BoxPreviewFragment.
     */
    public interface BoxPreviewController extends PreviewController, MediaPlayerService.AudioFilesListController {
        Listener getFragmentListener();
        void execute(Runnable runnable);
        void execute(FutureTask task, int position, String id);
        Collection<FutureTask> getTasks(int position);
        DocumentListener getDocumentListener();
        BoxMediaControls.MediaListener getMediaListener();
        PreviewController getPreviewController();
    }

    /**
     * Creates an instance of a Box Preview Fragment
     * @param object box file object to create the instance with.
     * @param position Position of the fragment instantiated
     * @return returns an instance of a Box Preview Fragment
     */
    public static BoxPreviewFragment createInstance(BoxFile object, int position) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_POSITION, position);
        // The file is reduced to MANDATORY_BOX_FILE_FIELDS before it goes into the arguments
        // bundle, which keeps the serialized argument small.
        args.putSerializable(EXTRA_BOX_ITEM, BoxPreviewUtils.getBoxFileWithMandatoryFields(object, MANDATORY_BOX_FILE_FIELDS));

        String extension = BoxPreviewUtils.getExtension(object);
        BoxPreviewFragment fragment;
        // The checks run in order and the first matching extension picks the subclass. An
        // extension that several helpers accept gets the earlier branch, and anything unmatched
        // falls back to BoxPreviewDefaultFragment.
        if (MimeTypeHelper.isImageExtension(extension)) {
            fragment = new BoxPreviewImageFragment();
        } else if (MimeTypeHelper.isAudioExtension(extension)) {
            fragment = new BoxPreviewAudioFragment();
        } else if (MimeTypeHelper.isVideoExtension(extension)) {
            fragment = new BoxPreviewVideoFragment();
        } else if(MimeTypeHelper.isCodeExtension(extension)){
            fragment = new BoxPreviewCodeFragment();
        } else if (MimeTypeHelper.isDocumentExtension(extension)) {
            fragment = new BoxPreviewDocumentFragment();
        } else if(MimeTypeHelper.isWebImageExtension(extension)){
            fragment = new BoxPreviewGifFragment();
        } else if (MimeTypeHelper.isDicomExtension(extension)) {
            fragment = new BoxPreviewDicomFragment();
        } else {
            fragment = new BoxPreviewDefaultFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Broadcast receiver that forwards received preview messages to {@link #handleMessage(BoxPreviewMessage)}.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent instanceof BoxPreviewMessage) {
                handleMessage((BoxPreviewMessage) intent);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve an intent recycle state from a rotation
        if (savedInstanceState == null){
            // On first creation the state comes from the arguments built by createInstance. After
            // recreation it comes from onSaveInstanceState, including the loaded flags.
            mPosition = getArguments().getInt(EXTRA_POSITION);
            boxFile = (BoxFile) getArguments().getSerializable(EXTRA_BOX_ITEM);
        } else {
            mPosition = savedInstanceState.getInt(EXTRA_POSITION);
            boxFile = (BoxFile) savedInstanceState.getSerializable(EXTRA_BOX_ITEM);
            mPreviewLoaded = savedInstanceState.getBoolean(EXTRA_PREVIEW_LOADED);
            mThumbnailLoaded = savedInstanceState.getBoolean(EXTRA_THUMBNAIL_LOADED);
        }
    }

    public void setPreviewController(BoxPreviewController controller){
        mController = controller;
        // If loadContent was called before setPreviewController then reentrancy needs to be prevented
        // by checking for it here.
        if (!contentLoadStarted && boxFile != null){
            contentLoadStarted = true;
            loadContent();
        }
    }

    public BoxPreviewController getPreviewController(){ return mController;}

    protected void notifyFragmentLoaded(){
        if (mController == null){
            return;
        }

        Listener listener = mController.getFragmentListener();
        if (listener != null){
            listener.onFragmentLoaded(this);
        }
    }

    private void notifyFragmentVisible(){
        if (mController == null){
            return;
        }

        Listener listener = mController.getFragmentListener();
        if (listener != null){
            listener.onFragmentVisible(this);
        }

    }

    protected void notifyFragmentUnloaded(){
        if (mController == null){
            return;
        }

        Listener listener = mController.getFragmentListener();
        if (listener != null){
            listener.onFragmentUnloaded(this);
        }
    }

    public BoxFile getBoxFile(){
        return boxFile;
    }

    public BoxSession getBoxSession(){
        if (mController != null){
            return mController.getSession();
        }
        return null;
    }

    // Subclasses may override this method in order to be notified of certain messages.
    protected void handleMessage(BoxPreviewMessage message){}

    protected IntentFilter getIntentFilter(){
        // The receiver is registered with these actions. Only intents that are BoxPreviewMessage
        // instances reach handleMessage.
        IntentFilter intentFilter =  new IntentFilter("com.box.androidsdk.preview.FETCHED_FILE_INFO");
        intentFilter.addAction("com.box.androidsdk.preview.FETCHED_FILE_PREVIEW");
        return intentFilter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_POSITION, mPosition);
        // The file is trimmed to the mandatory fields again before saving, just as in
        // createInstance.
        outState.putSerializable(EXTRA_BOX_ITEM, BoxPreviewUtils.getBoxFileWithMandatoryFields(boxFile, MANDATORY_BOX_FILE_FIELDS));
        outState.putBoolean(EXTRA_PREVIEW_LOADED, mPreviewLoaded);
        outState.putBoolean(EXTRA_THUMBNAIL_LOADED, mThumbnailLoaded);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume(){
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, getIntentFilter());

        // Content loads on every resume while a controller is attached. Without one, the flag is
        // cleared so setPreviewController starts the load later.
        if (mController != null) {
            contentLoadStarted = true;
            loadContent();
        } else {
            contentLoadStarted = false;
        }

        // setUserVisibleHint ignores calls made before the fragment is resumed, so an early
        // visible hint takes effect here. fragmentVisible keeps the visible callback from firing
        // twice.
        if (getUserVisibleHint() && !fragmentVisible) {
            fragmentVisible = true;
            if (mController != null && mController.getFragmentListener() != null){
                mController.getFragmentListener().onFragmentVisible(this);
            }
            notifyFragmentLoaded();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume, only the base class records the hint; onResume sends the notifications
        // later.
        if (isResumed()) { //see onResume and setUserVisibleHint
            if (isVisibleToUser) {
                if (!fragmentVisible) {
                    notifyFragmentVisible();
                }
                // Loaded is sent on every visible hint, but visible is sent only on the change
                // from hidden.
                notifyFragmentLoaded();
                fragmentVisible = true;
            }else{
                notifyFragmentUnloaded();
                fragmentVisible = false;
            }
        }
    }

    @Override
    public void onDestroy(){
        if (mController != null){
            // Tasks for this position are cancelled and cleared while the controller is still
            // attached, since onDetach nulls it.
            cancelLoadContent(mController.getTasks(mPosition));
        }
        fragmentVisible = false;
        super.onDestroy();
    }

    @Override
    public void onDetach(){
        // Once the controller is null, the notify methods and execute do nothing.
        mController = null;
        super.onDetach();
    }

    @Override
    public void onPause(){
        // Unregistering here pairs with the registration in onResume, so messages are only
        // delivered while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onPause();
    }

    public int getPosition(){
        return mPosition;
    }

    @Override
    public void execute(FutureTask task) {
        if (mController != null) {
            // boxFile must be non-null here; its id keys the task together with the position.
            mController.execute(task, mPosition, boxFile.getId());
        }
    }

    public void onTaskCompleted(FutureTask task, Collection<FutureTask> futureTasks, PreviewStorage storage){
        if (task instanceof InspectableBoxFutureTask && ((InspectableBoxFutureTask) task).getRequest() == fileInfoRequest) {
            fileInfoRequest = null;
        }
        if (task instanceof BoxFutureTask){
            BoxFutureTask boxTask = (BoxFutureTask) task;

            try {
                BoxResponse response = (BoxResponse) boxTask.get();
                if (response.isSuccess()){
                    BoxObject object = response.getResult();
                    if (object instanceof BoxFile) {
                        if (response.getRequest() instanceof BoxRequestsFile.GetFileInfo) {
                            BoxFile updatedBoxFile = (BoxFile) object;
                            // Fresh metadata is cached under "file_info", the same key
                            // loadContent() reads on the next resume.
                            storage.cacheMetadata(updatedBoxFile, "file_info");
                            String previousHash = boxFile.getSha1();

                            //We replace the boxFile with the updatedFile version in all cases
                            boxFile = updatedBoxFile;

                            // Reload content on the first check or when the file content changed
                            if (!metadataChecked || !updatedBoxFile.getSha1().equals(previousHash)) {
                                loadContent(this, mController.getTasks(mPosition), mController.getStorage());
                                metadataChecked = true;
                            }
                        }
                    }
                    // Every successful response reaches the subclass hook, including getFileInfo
                    // results already handled above.
                    onBoxRequestSuccess(response);
                } else {
                    // The subclass hook runs before the listener is told about the error.
                    onBoxRequestError(response);
                    Listener listener = mController.getFragmentListener();
                    if (listener != null){
                        listener.onError(response.getException());
                    }
                }
            } catch (Exception e){
                // Any failure while reading the result, including a cancelled task, is only
                // logged.
                BoxLogUtils.e(TAG, "onTaskCompleted", e);
            }
        }
    }

    /**
     * Method called when a BoxRequest returns a successful BoxResponse.
     * @param response response received from callback after a request returns.
     */
    protected abstract void onBoxRequestSuccess(BoxResponse response);

    /**
     * Method called when a BoxRequest returns an unsuccessful BoxResponse.
     * @param response response received from callback after a request returns.
     */
    protected abstract void onBoxRequestError(BoxResponse response);

    /**
     * Loading content specific to the BoxPreviewFragment subclass should go here.
     */
    protected void loadContent() {
        BoxFile cachedFile = (BoxFile) mController.getStorage().getMetadata(boxFile, "file_info");
        boolean loadContent = true;
        if (cachedFile != null && cachedFile.getSha1() != null) {
            String sha1 = cachedFile.getSha1();
            // Fetching fresh info is skipped only when the cached sha1 equals the current file's
            // sha1 and the current file has a modified date. Any mismatch, or a missing date,
            // forces a getFileInfo request.
            loadContent = !(sha1.equals(boxFile.getSha1()) && boxFile.getModifiedAt() != null);

            // Update if cached item is newer than the given item
            if (!loadContent && cachedFile.getModifiedAt() != null && cachedFile.getModifiedAt().after(boxFile.getModifiedAt())) {
                boxFile = cachedFile;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
            }
            // When usable cached metadata exists, content loads from it right away, even if a
            // fresh getFileInfo request is also sent below.
            loadContent(this, mController.getTasks(mPosition), mController.getStorage());
            metadataChecked = true;
        }
        if (loadContent) {
            // With no network the fragment shows the unavailable message only when no preview was
            // loaded before. It still goes on to queue the request.
            if (!BoxPreviewUtils.isInternetAvailable(getActivity().getApplicationContext())) {
                if (!mPreviewLoaded) {
                    showNetworkUnavailable();
                }
            }
            // Don't execute a new getFileInfo request if one is already in progress and
            // the result hasn't yet been returned.
            if (fileInfoRequest != null) {
                return;
            } else {
                fileInfoRequest = (BoxRequestsFile.GetFileInfo) BoxApiPreview.getFileInfoRequest(getPreviewController(), boxFile)
                        .setFields(BoxFile.ALL_FIELDS);
                execute(new InspectableBoxFutureTask(BoxFile.class, fileInfoRequest));
            }
        }
    }

    /**
     * Loading content specific to the BoxPreviewFragment subclass should go here. Subclasses should call the super method of this first before
     * adding their specific implementation.
     * @param executor used to execute an action on a different worker thread.
     * @param futureTasks list of currently running tasks. Add your of subclass of FutureTask if desired to this to keep track of currently executing tasks.
     *                    see {@link #cancelLoadContent(Collection)}.
     * @param storage storage where the file contents are being placed.
     */
    public void loadContent(BoxExecutor executor, Collection<FutureTask> futureTasks, PreviewStorage storage){
        // The base implementation only reports the fragment as loaded. Subclasses call it first
        // and then start their own tasks.
        notifyFragmentLoaded();
    }

    public void onInternetConnectionChanged(boolean connected){
        if (connected){
            if (mController != null) {
                restartDownload();
                // restartDownload clears fileInfoRequest first, so this loadContent can send a new
                // getFileInfo request.
                loadContent();
            }
        }
    }

    protected void restartDownload(){
        fileInfoRequest = null;
    }

    protected void showUnavailable(String message){

    }

    protected void showNetworkUnavailable() {
        String message = getResources().getString(R.string.preview_unavailable);
        message += "\n" + getResources().getString(R.string.box_previewsdk_please_check_internet_connection);
        showUnavailable(message);
    }

    /**
     * Checks the downloading tasks before doing an execute.
     * @param tClass class of the expected result
     * @param boxRequest request to execute
     * @param <E> type of the expected result
     * @return Returns the BoxResponse for this matched request object. This can be null.
     */
    protected <E extends BoxObject> BoxResponse<E> checkTasksBeforeExecute(Class<E> tClass, BoxRequest boxRequest){
        return checkTasksBeforeExecute(new InspectableBoxFutureTask<E>(tClass, boxRequest));
    }

    /**
     * Checks the downloading tasks before doing an execute.
     * @param task task to execute if no matching successful task exists
     * @param <E> type of the expected result
     * @return Returns the BoxResponse for this matched request object. This can be null.
     */
    public <E extends BoxObject> BoxResponse<E> checkTasksBeforeExecute(InspectableBoxFutureTask task) {
        BoxResponse<E> boxResponse = null;
        boolean successful = false;
        Collection<FutureTask> tasks = mController.getTasks(getPosition());
        if (tasks != null) {
            for (FutureTask executingTask : tasks) {
                if (executingTask instanceof InspectableBoxFutureTask) {
                    InspectableBoxFutureTask inspectableBoxFutureTask = (InspectableBoxFutureTask) executingTask;
                    // A candidate task with no tag matches an executing task with any tag. When a
                    // tag is given, the two tags must be equal.
                    boolean tagEqual = (task.getTag() == null) ? true : task.getTag().equals(inspectableBoxFutureTask.getTag());
                    BoxRequest taskRequest = inspectableBoxFutureTask.getRequest();
                    // Tasks are matched by the concrete request class plus the tag, not by request
                    // parameters. Two requests of the same class and tag count as the same work,
                    // and only the first match is examined because of the break below.
                    if (taskRequest.getClass() == task.getRequest().getClass()
                            && tagEqual) {
                        try {
                            // A matching task that is still running makes this method return null
                            // without executing anything, so no duplicate request is started.
                            if (executingTask.isDone()) {
                                try {
                                    boxResponse = (BoxResponse<E>) executingTask.get();
                                    successful = boxResponse.isSuccess();
                                } catch (Exception ex) {
                                    successful = false;
                                }

                                // A finished task that failed or threw is dropped from the tracked
                                // tasks so the same request can be executed again below.
                                if (!successful) {
                                    tasks.remove(executingTask);
                                }
                            } else {
                                // task already in process
                                return null;
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "checkTasksBeforeExecute", ex);
                        }
                        break;
                    }
                }
            }
        }

        // The new task runs when no finished match exists or the match failed. A successful
        // earlier response is returned as is and nothing is re-executed.
        if (boxResponse == null || !successful){
            // successful at this point can only be false
            execute(task);
        }

        return boxResponse;
    }

    protected boolean isContentLoading(){
        boolean loading = false;
        if (mController != null){
            Collection<FutureTask> tasks = mController.getTasks(getPosition());
            if (tasks != null){
                for (FutureTask executingTask : tasks){
                    if (executingTask instanceof InspectableBoxFutureTask){
                        InspectableBoxFutureTask inspectableBoxFutureTask = (InspectableBoxFutureTask) executingTask;
                        // Only tasks that report progress and have not finished count as loading.
                        if (inspectableBoxFutureTask.getHasProgress() && !executingTask.isDone()){
                            loading = true;
                            break;
                        }
                    }
                }
            }
        }
        return loading;
    }

    public void cancelLoadContent(Collection<FutureTask> futureTasks){
        if (futureTasks == null){
            return;
        }

        for (FutureTask task : futureTasks){
            try {
                // cancel(true) also interrupts running tasks. The collection is cleared afterwards
                // whether or not each cancel succeeded.
                task.cancel(true);
            } catch (CancellationException ex){

            }
        }
        futureTasks.clear();
    }
 }
