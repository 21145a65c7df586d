/*
 * Shows a preview of one Box file, choosing a per-type implementation object from the file's
 * extension and forwarding lifecycle, menu and back events to it. onCreate reads the folder
 * listing, folder and controller from saved state or the intent, then either loads the content at
 * once or sends a batch of file-info and folder-items requests on a shared static executor.
 * handleBoxResponse unpacks the batch result, updates the item, the folder listing and the cached
 * metadata, and then loads the content through loadContentIfReady. Static fields hold the preview
 * executor, the API executor and the response queue, so every instance shares them.
 * getLaunchIntent and IntentBuilder build the launching intent with the extras that onCreate
 * reads.
 */
package com.box.androidsdk.preview;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import android.support.v7.widget.Toolbar;
import android.support.v4.app.FragmentManager;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestBatch;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxRequestsFolder;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.requests.BoxResponseBatch;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.BoxThreadPoolExecutorActivity;
import com.box.androidsdk.preview.ext.DefaultPreviewController;
import com.box.androidsdk.preview.ext.MimeTypeHelper;
import com.box.androidsdk.preview.ext.PreviewController;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;
import com.box.androidsdk.preview.ui.BoxPreviewActivityAudioImpl;
import com.box.androidsdk.preview.ui.BoxPreviewActivityDicomImpl;
import com.box.androidsdk.preview.ui.BoxPreviewActivityDocumentImpl;
import com.box.androidsdk.preview.ui.BoxPreviewActivityGalleryImpl;
import com.box.androidsdk.preview.ui.BoxPreviewActivityImpl;
import com.box.androidsdk.preview.viewmodel.BoxFolderRepo;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Activity class used to display a preview of the content.
 */

public class BoxPreviewActivity extends BoxThreadPoolExecutorActivity implements BoxPreviewViewPager.BoxPreviewExecutorProvider {
    //store in the application scope.
    private static BoxPreviewViewPager.BoxPreviewExecutor previewExecutor;
    //This will store responses for on demand responses.
    private static final ConcurrentLinkedQueue<BoxResponse> responseQueue = new ConcurrentLinkedQueue<BoxResponse>();
    /**
     * Created lazily by getApiExecutor with the shared responseQueue and kept static, so every
     * instance of the activity reuses one pool.
     */
    private static ThreadPoolExecutor apiExecutor;
    /**
     * The key used to store the list of items in the intent.
     */
    public static String EXTRA_LIST_ITEMS = "extraListItems";

    /**
     * The key used to store the folder object in the intent.
     */
    public static String EXTRA_FOLDER = "extraFolder";
    /*
    * The key used to save the preview controller between orientation changes.
    */
    public static String EXTRA_PREVIEW_CONTROLLER = "extraPreviewController";
    /**
     * The folder's listing: it comes from saved state, the intent, the cached items request or the
     * batch response, and null means no listing is known yet.
     */
    protected BoxIteratorItems mBoxListItems;
    /**
     * Replaced by updateFolderWithItems with a new folder that holds only the id and the item
     * collection.
     */
    protected BoxFolder mFolder;
    /**
     * Cast to Serializable when saved and when built into an intent, so any controller used here
     * must also implement Serializable.
     */
    protected PreviewController mPreviewController;
    /**
     * Chosen by getImplementation from the file's extension and replaced in handleBoxResponse once
     * file info arrives. It receives the lifecycle, menu and back calls.
     */
    protected BoxPreviewActivityImpl mImpl;
    protected BoxApiFolder mFolderApi;
    protected BoxApiFile mFileApi;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        if (BoxConfig.IS_FLAG_SECURE) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.setContentView(R.layout.box_previewsdk_activity);
        progressBar = findViewById(R.id.box_previewsdk_activity_progress_bar);

        // Must follow setContentView, because initToolbar looks up views in that layout.
        initToolbar();

        // Saved state wins over the intent, so a recreated activity (for example after rotation)
        // gets what onSaveInstanceState stored, not the original extras.
        if (savedInstance != null) {
            mBoxListItems = (BoxIteratorItems) savedInstance.getSerializable(EXTRA_LIST_ITEMS);
            mFolder = (BoxFolder) savedInstance.getSerializable(EXTRA_FOLDER);
            mPreviewController = (PreviewController) savedInstance.getSerializable(EXTRA_PREVIEW_CONTROLLER);
        } else if (this.getIntent() != null) {
            mBoxListItems = (BoxIteratorItems) this.getIntent().getSerializableExtra(EXTRA_LIST_ITEMS);
            mFolder = (BoxFolder) this.getIntent().getSerializableExtra(EXTRA_FOLDER);
            mPreviewController = (PreviewController) getIntent().getSerializableExtra(EXTRA_PREVIEW_CONTROLLER);
        }
        // The controller is required from here on. It comes from EXTRA_PREVIEW_CONTROLLER,
        // which IntentBuilder.createIntent sets, or else a default one is built from the session.
        if (mPreviewController == null) {
            mPreviewController = new DefaultPreviewController(mSession);
        }
        mFolderApi = mPreviewController.getApiFolder();
        mFileApi = mPreviewController.getApiPreview();
        // Chosen before any file info is fetched. If the name is blank, the generic implementation
        // is used here and replaced in handleBoxResponse.
        mImpl = getImplementation(mItem, savedInstance);
        // Decides whether the content waits for the batch (true) or loads right away (false).
        boolean isLoading = false;
        final String ext = BoxPreviewUtils.getExtension(mItem);

        // get file info to refresh the file instance
        BoxRequestBatch batch = new BoxRequestBatch();
        // audio preview does not fetch file info, and fetches its folder's items only for the playlist
        if (!MimeTypeHelper.isAudioExtension(ext)) {
            // A blank name means only the id is known, so file info is needed before the file type
            // can be picked.
            if (SdkUtils.isBlank(mItem.getName())) {
                batch.addRequest(mFileApi.getInfoRequest(mItem.getId()));
                isLoading = true;
            }

            if (mFolder != null && mBoxListItems == null) {
                isLoading = true;
                try {
                    // The cached listing lets the preview start without a network round trip. Any
                    // exception here leaves mBoxListItems null and isLoading true.
                    BoxIteratorItems items = mFolderApi.getItemsRequest(mFolder.getId()).setFields(BoxFolderRepo.ALL_FIELDS).sendForCachedResult();
                    updateFolderWithItems(mFolder, items);
                    if (items != null) {
                        mBoxListItems = items;
                        // With cached items in hand, loading only has to wait if file info is
                        // still missing. When the name is known, isLoading becomes false, the
                        // batch is never sent and the cached listing is used.
                        isLoading = SdkUtils.isBlank(mItem.getName());
                    }
                } catch (Exception e){

                }
                // get items in folder to refresh the list
                batch.addRequest(mFolderApi.getItemsRequest(mFolder.getId()).setFields(BoxFolderRepo.ALL_FIELDS));
            }
        } else if (mFolder != null && mBoxListItems == null) {
            // The folder's audio files are the playlist that next and previous move through.
            isLoading = true;
            batch.addRequest(mFolderApi.getItemsRequest(mFolder.getId()).setFields(BoxFolderRepo.ALL_FIELDS));
        }

        // The batch runs on the shared API executor. Its BoxResponseBatch is what
        // handleBoxResponse unpacks before it calls loadContentIfReady.
        if (isLoading) {
            getApiExecutor(getApplication()).execute(batch.toTask());
        } else {
            loadContentIfReady();
        }
    }

    /**
     * Builds a folder JSON from only the id and the items, so other properties of the passed
     * folder are dropped. For example, folder id 123 with five items becomes a folder with id 123
     * and those five items. The result replaces mFolder instead of being returned.
     */
    private void updateFolderWithItems(BoxFolder folder, BoxIteratorItems items) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.set(BoxFolder.FIELD_ID, folder.getId());
        jsonObject.set(BoxFolder.FIELD_ITEM_COLLECTION, items.toJsonObject());
        mFolder = new BoxFolder(jsonObject);
    }

    /**
     * Uses the toolbar as the action bar, with icons from theme attributes. The layout flags let
     * the content draw under the status bar, and a top margin equal to the status bar height keeps
     * the toolbar below it, so a 24px status bar gives a 24px margin.
     */
    protected void initToolbar() {
        ViewGroup rootView = findViewById(R.id.box_previewsdk_root_layout);

        ViewGroup toolbarContainer = findViewById(R.id.box_previewsdk_toolbar_container);
        Toolbar toolbar = findViewById(R.id.box_previewsdk_toolbar);
        // set title to empty first
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        int [] attrs = {R.attr.boxNavigationIcon, R.attr.boxOverflowMenuIcon};
        TypedArray typedArray = obtainStyledAttributes(attrs);
        // Indexes 0 and 1 follow the order of attrs: navigation icon, then overflow icon.
        Drawable navigationIcon = typedArray.getDrawable(0 /* index */);
        toolbar.setNavigationIcon(navigationIcon);
        Drawable overflowMenuIcon = typedArray.getDrawable(1);
        toolbar.setOverflowIcon(overflowMenuIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Navigation first pops one fragment if any are on the back stack, and finishes
                // the activity only when the stack is empty.
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    finish();
                }
            }
        });
        int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int statusBarHeight = BoxPreviewUtils.getStatusBarHeight(this);
        toolbarContainer.setVisibility(View.VISIBLE);
        rootView.setSystemUiVisibility(systemUiVisibility);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)toolbarContainer.getLayoutParams();
        mlp.setMargins(0, statusBarHeight, 0, 0);
    }

    @Override
    protected void dismissSpinner() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showSpinner() { progressBar.setVisibility(View.VISIBLE); }

    /**
     * Determines which implementation to create based on the input file.
     * @param file file to preview
     * @param savedInstanceState saved state passed on to the implementation
     * @return the implementation matching the file's extension
     */
    protected BoxPreviewActivityImpl getImplementation(BoxFile file, Bundle savedInstanceState){
        // With no name there is no extension, so the generic implementation stands in until file
        // info arrives.
        if (file == null || SdkUtils.isBlank(file.getName())) {
            return new BoxPreviewActivityImpl(this, savedInstanceState);
        }
        final String ext = BoxPreviewUtils.getExtension(file);
        // The first matching branch wins, so an extension accepted by the code check gets the
        // generic implementation even if the document or DICOM checks would also accept it.
        if (MimeTypeHelper.isImageExtension(ext)
                || MimeTypeHelper.isWebImageExtension(ext)
                || MimeTypeHelper.isVideoExtension(ext)) {
            return new BoxPreviewActivityGalleryImpl(this, savedInstanceState);
        } else if (MimeTypeHelper.isAudioExtension(ext)) {
            return new BoxPreviewActivityAudioImpl(this, savedInstanceState);
        } else if (MimeTypeHelper.isCodeExtension(ext)) {
            return new BoxPreviewActivityImpl(this, savedInstanceState);
        } else if (MimeTypeHelper.isDocumentExtension(ext)) {
            return new BoxPreviewActivityDocumentImpl(this, savedInstanceState);
        } else if (MimeTypeHelper.isDicomExtension(ext)) {
            return new BoxPreviewActivityDicomImpl(this, savedInstanceState);
        } else {
            return new BoxPreviewActivityImpl(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        // mImpl is always set in onCreate, so it exists by the time the activity resumes.
        mImpl.onResume();
        super.onResume();
    }

    /**
     * An unchecked cast to an intersection type, so the controller can be passed where both
     * PreviewController and Serializable are required. At runtime only PreviewController is
     * checked.
     */
    private <T extends PreviewController & Serializable > T getSerializableController(){
        return (T)mPreviewController;
    }

    private boolean loadContentIfReady(){
        // All four must be present, or nothing loads and false is returned. For example, when file
        // info is still pending and mItem is null, content waits for handleBoxResponse.
        if(mSession != null && ((PreviewController) (Serializable) getSerializableController()).getStorage() != null && mItem != null && mImpl != null) {
            mImpl.loadContent(getSerializableController(), mItem, mFolder);
            return true;
        }
        return false;
    }

    @Override
    protected void onPause(){
        super.onPause();
        // The implementation pauses after the superclass, the reverse of the order in onResume.
        mImpl.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The same three keys that onCreate reads back from savedInstance. A controller that is
        // not Serializable fails at this cast with ClassCastException.
        outState.putSerializable(EXTRA_LIST_ITEMS, mBoxListItems);
        outState.putSerializable(EXTRA_FOLDER, mFolder);
        outState.putSerializable(EXTRA_PREVIEW_CONTROLLER, (Serializable) mPreviewController);
        mImpl.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImpl.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public BoxPreviewViewPager.BoxPreviewExecutor getPreviewExecutor() {
        // Created once per process through the static field, and shared by every instance.
        if (previewExecutor == null) {
            previewExecutor = BoxPreviewViewPager.BoxPreviewExecutor.createInstance(getApplication());
        }
        return previewExecutor;
    }

    @Override
    public ThreadPoolExecutor getApiExecutor(Application application) {
        if (apiExecutor == null) {
            // Built with the shared responseQueue, so responses from any instance's requests go to
            // the same queue.
            apiExecutor = createTaskMessagingExecutor(getApplication(), getResponseQueue());
        }
        return apiExecutor;
    }

    @Override
    public Queue<BoxResponse> getResponseQueue() {
        return responseQueue;
    }

    @Override
    protected  void handleBoxResponse(BoxResponse response){
        // Only batch results are handled here; any other response is ignored.
        if(response.getResult() instanceof BoxResponseBatch) {
            ArrayList<BoxResponse> responses = ((BoxResponseBatch) response.getResult()).getResponses();
            boolean failed = false;
            for (BoxResponse boxResponse : responses) {
                if (boxResponse.isSuccess()) {
                    // A folder listing replaces mBoxListItems, rebuilds mFolder and caches each
                    // file entry's metadata under "file_info". Folders and other non-file entries
                    // are skipped.
                    if (boxResponse.getRequest() instanceof BoxRequestsFolder.GetFolderItems) {
                        mBoxListItems = (BoxIteratorItems) boxResponse.getResult();
                        updateFolderWithItems(mFolder, mBoxListItems);
                        for (Object item : mBoxListItems) {
                            if (item instanceof BoxFile) {
                                getSerializableController().getStorage().cacheMetadata((BoxFile) item, "file_info");
                            }
                        }
                    } else if (boxResponse.getRequest() instanceof BoxRequestsFile.GetFileInfo){
                        // Now that the name and extension are known, the implementation is rebuilt
                        // with no saved state, so it starts fresh for the real file type.
                        mItem = (BoxFile) boxResponse.getResult();
                        mImpl = getImplementation(mItem, null);
                        ((PreviewController) (Serializable) getSerializableController()).getStorage().cacheMetadata(mItem, "file_info");
                    }
                } else {
                    // With no connection, any failure shows a toast and finishes. Otherwise a
                    // failed folder refresh only warns, while a failed file-info request finishes.
                    // For example, file info succeeding and folder items failing while online
                    // shows the refresh toast, leaves failed false and still loads the content.
                    BoxLogUtils.e(getLocalClassName(), "handleBoxResponse", boxResponse.getException());
                    if (!BoxPreviewUtils.isInternetAvailable(this)) {
                        Toast.makeText(this, R.string.box_previewsdk_please_check_internet_connection, Toast.LENGTH_LONG).show();
                        failed = true;
                        this.finish();
                        continue;
                    }
                    if (boxResponse.getRequest() instanceof BoxRequestsFolder.GetFolderItems) {
                        Toast.makeText(this, R.string.box_previewsdk_unable_to_refresh_folder, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, R.string.box_previewsdk_unable_to_access_file, Toast.LENGTH_LONG).show();
                        failed = true;
                        this.finish();
                    }
                }
            }
            // A failure that finishes the activity prevents the content from loading; a failed
            // folder refresh still loads the file.
            if (!failed) {
                loadContentIfReady();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The menu comes from the implementation, so each file type supplies its own items.
        mImpl.inflateMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The implementation fully decides the prepared menu state; the superclass is not consulted.
     */
    public boolean onPrepareOptionsMenu(Menu menu){
        return mImpl.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
       // The implementation gets the first chance; unhandled items fall back to the default
       // handling.
       if(mImpl.onOptionsItemSelected(item)) {
            return true;
       }
       return super.onOptionsItemSelected(item);
    }
    /**
     * Gets an instance of this class to be used as a replacement for startActivityForResult
     * @param context initiating context to start the activity
     * @param session authenticated session for the user
     * @param file file instance to preview, id is required to be initiated. A call will be made to retrieve the full file info.
     * @return the intent that launches the preview
     */
    public static Intent getLaunchIntent(Context context, BoxSession session, BoxFile file){
        // Both checks run before any intent is built, so a blank file id or a session without a
        // user id throws at once.
        if (file == null || SdkUtils.isBlank(file.getId())) {
            throw new IllegalArgumentException("A valid file must be provided to preview");
        }
        if (session == null ||  session.getUser() == null || SdkUtils.isBlank(session.getUser().getId())) {
            throw new IllegalArgumentException("A valid user must be provided to preview");
        }

        final Intent launchIntent = new Intent(context, BoxPreviewActivity.class);
        // Only the item and session are set here. With no controller or folder extra, onCreate
        // builds a default controller and no folder listing is fetched.
        launchIntent.putExtra("extraItem", BoxPreviewUtils.getBoxFileWithMandatoryFields(file, BoxPreviewFragment.MANDATORY_BOX_FILE_FIELDS));
        launchIntent.putExtra("extraSession", session);
        return launchIntent;
    }

    /**
     * An anonymous subclass that targets this activity. An activity subclass can supply its own
     * builder that overrides createLaunchIntent.
     */
    public static IntentBuilder createIntentBuilder(final Context context, BoxSession session, BoxFile file) {
        return new IntentBuilder(context, session, file) {
            @Override
            protected Intent createLaunchIntent() {
                return new Intent(context, BoxPreviewActivity.class);
            }
        };
    }

    /**
     * Builder class that supports extending the activity class if needed.
     */
    public static abstract class IntentBuilder {
        final Context context;
        BoxFile file;
        BoxFolder folder;
        PreviewController controller;
        private final static String AUDIO_TYPE = "Audio";
        /**
         * The controller is always a DefaultPreviewController built from the session. Only the
         * context, session and file are checked.
         */
        public IntentBuilder(Context context, BoxSession session, BoxFile file) {
            this.context = context;
            this.controller = new DefaultPreviewController(session);
            this.file = file;
            if (context == null) {
                throw new IllegalArgumentException("A valid context must be provided to preview");
            }
            if (session == null || session.getUser() == null || SdkUtils.isBlank(session.getUser().getId())) {
                throw new IllegalArgumentException("A valid user must be provided to preview");
            }
            if (file == null) {
                throw new IllegalArgumentException("A valid file must be provided to preview");
            }
        }

        /**
         * Stores a copy whose item collection has no entries, so the intent carries the folder
         * without its listing. onCreate then finds mBoxListItems null and fetches the items.
         */
        public IntentBuilder setBoxFolder(BoxFolder folder) {
            this.folder = copyFolderWithNoItems(folder);
            if (folder == null || SdkUtils.isEmptyString(folder.getId())) {
                throw new IllegalArgumentException("A valid folder must be provided");
            }
            return this;
        }

        /**
         * Copies every folder property as is, except the item collection, from which every
         * property but the entries is copied.
         */
        protected BoxFolder copyFolderWithNoItems(BoxFolder folder) {
            List<String> folderKeys = folder.getPropertiesKeySet();
            JsonObject folderJson = new JsonObject();
            for (String key : folderKeys) {
                JsonValue value = folder.getPropertyValue(key);
                if (key.equals(BoxFolder.FIELD_ITEM_COLLECTION) && value != null) {
                    BoxIteratorItems iterator = new BoxIteratorItems(value.asObject());
                    List<String> keys = iterator.getPropertiesKeySet();
                    JsonObject filteredObj = new JsonObject();
                    for (String iteratorKey : keys) {
                        if (!iteratorKey.equals(BoxIteratorItems.FIELD_ENTRIES)) {
                            filteredObj.add(iteratorKey, iterator.getPropertyValue(iteratorKey));
                        }
                    }
                    folderJson.add(BoxFolder.FIELD_ITEM_COLLECTION, filteredObj);
                } else {
                    folderJson.add(key, value);
                }
            }
            return new BoxFolder(folderJson);
        }

        protected abstract Intent createLaunchIntent();
        /**
         * Creates the intent that launches the preview activity.
         */
        public Intent createIntent() {
            // Subclasses choose the target class through createLaunchIntent. This method then adds
            // the same extras for every target.
            final Intent launchIntent = createLaunchIntent();
            BoxFile file = BoxPreviewUtils.getBoxFileWithMandatoryFields(this.file, BoxPreviewFragment.MANDATORY_BOX_FILE_FIELDS);
            launchIntent.putExtra("extraItem", file);
            // Audio launches get the type "Audio" and FLAG_ACTIVITY_NEW_DOCUMENT, so the preview
            // opens as a document task in recents.
            if (MimeTypeHelper.isAudioFile(file)) {
                launchIntent.setType(AUDIO_TYPE);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            }
            launchIntent.putExtra("extraSession", controller.getSession());
            launchIntent.putExtra(EXTRA_PREVIEW_CONTROLLER, (Serializable) controller);
            // Null unless setBoxFolder was called, in which case onCreate skips the folder
            // listing.
            launchIntent.putExtra(EXTRA_FOLDER, folder);
            return launchIntent;
        }
    }

    @Override
    public void onBackPressed() {
        // The implementation may consume back first, for example to close an inner view. Only when
        // it returns false does the activity handle back.
        boolean result = mImpl.onBackPressed();
        if (!result) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The accent color is reapplied to the spinner each time the activity starts.
        BoxPreviewUtils.setAccentColor(getResources(), progressBar);
    }

    @Override
    protected void onDestroy() {
        // The implementation is torn down before the superclass destroys the activity.
        mImpl.onDestroy();
        super.onDestroy();
    }
}
