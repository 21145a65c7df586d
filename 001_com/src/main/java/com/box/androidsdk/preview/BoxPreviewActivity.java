/*
 * Shows a preview of one Box file, optionally inside a folder whose items can be browsed. onCreate
 * reads the folder, list items and controller from saved state or the launch intent, then picks a
 * per-file-type BoxPreviewActivityImpl. If the file name or folder items are missing, it runs a
 * request batch on a process-wide executor; otherwise it loads content at once. Batch results
 * arrive in handleBoxResponse, which updates the file and folder, caches metadata and calls
 * tryLoadContent again. Lifecycle, menu and back events go to mImpl, and getLaunchIntent or
 * IntentBuilder build the launch intent.
 */
package com.box.androidsdk.preview;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequest;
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
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.Serializable;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A SDK built activity to preview Box files.
 */
public class BoxPreviewActivity extends BoxThreadPoolExecutorActivity implements BoxPreviewViewPager.BoxPreviewExecutorProvider {

    /**
     * These keys name both the intent extras and the saved-state entries, so a restore and a first
     * launch read the same names.
     */
    public static String EXTRA_LIST_ITEMS = "extraListItems";
    public static String EXTRA_FOLDER = "extraFolder";
    public static String EXTRA_PREVIEW_CONTROLLER = "extraPreviewController";

    /**
     * Rebuilt by updateFolderWithItems so it holds only the id and the fetched item_collection,
     * and it is passed to mImpl.loadContent.
     */
    protected BoxFolder mFolder;
    protected BoxIteratorItems mBoxListItems;
    /**
     * The previewed file, replaced when a GetFileInfo response arrives.
     */
    BoxFile file;

    /**
     * Both APIs come from mPreviewController, so a controller supplied through IntentBuilder
     * decides how requests are built.
     */
    protected BoxApiFolder mFolderApi;
    protected BoxApiFile mFileApi;

    /**
     * Static, so every instance of this activity in the process reuses the same executors and
     * response queue once they are created.
     */
    private static BoxPreviewViewPager.BoxPreviewExecutor previewExecutor;
    /**
     * Passed to createTaskMessagingExecutor as the queue that batch responses are delivered
     * through.
     */
    private static final ConcurrentLinkedQueue<BoxResponse> responseQueue = new ConcurrentLinkedQueue<BoxResponse>();
    private static ThreadPoolExecutor apiExecutor;

    protected PreviewController mPreviewController;
    /**
     * Chosen by file extension and replaced once file info arrives, because a blank name at first
     * forces the default implementation.
     */
    protected BoxPreviewActivityImpl mImpl;
    private ProgressBar spinner;

    /**
     * Field list for the folder-items request, used for both the cached lookup and the network
     * refresh.
     */
    String requestedFields[] = new String[]{
            "parent",
            "path_collection",
            "name",
            "size",
            "modified_at",
            "description",
            "url",
            "shared_link",
            "version_number",
            "sha1",
            "owned_by",
            "comment_count",
            "content_created_at",
            "content_modified_at",
            "modified_by",
            "allowed_shared_link_access_levels",
            "permissions",
            "collections",
            "has_collaborations",
            "has_collaborations",
            "is_externally_owned",
            "allowed_invitee_roles",
            "item_collection"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        if (BoxConfig.IS_FLAG_SECURE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.box_previewsdk_activity);
        spinner = (ProgressBar) findViewById(R.id.box_previewsdk_activity_progress_bar);

        initToolbar();

        // The item held by the base activity is cast to BoxFile, so a non-file item throws
        // ClassCastException here.
        file = ((BoxFile) mItem);

        // Saved state takes priority over the intent, so after recreation already fetched list
        // items are kept instead of being fetched again.
        if(null != savedInstanceState) {
            mBoxListItems = (BoxIteratorItems) savedInstanceState.getSerializable(EXTRA_LIST_ITEMS);
            mFolder = (BoxFolder) savedInstanceState.getSerializable(EXTRA_FOLDER);
            mPreviewController = (PreviewController) savedInstanceState.getSerializable(EXTRA_PREVIEW_CONTROLLER);
        } else if(null != getIntent()) {
            mBoxListItems = (BoxIteratorItems) getIntent().getSerializableExtra(EXTRA_LIST_ITEMS);
            mFolder = (BoxFolder) getIntent().getSerializableExtra(EXTRA_FOLDER);
            mPreviewController = (PreviewController) getIntent().getSerializableExtra(EXTRA_PREVIEW_CONTROLLER);
        }

        // The controller comes from the saved state or the intent. Only
        // IntentBuilder.createIntent puts EXTRA_PREVIEW_CONTROLLER; getLaunchIntent does not, so a
        // default controller is built from the session.
        if (mPreviewController == null) {
            mPreviewController = new DefaultPreviewController(mSession);
        }
        mFolderApi = mPreviewController.getApiFolder();
        mFileApi = mPreviewController.getApiPreview();

        // Chosen before any fetch; a file with only an id gets the default implementation until
        // handleBoxResponse replaces it.
        mImpl = getImplementation(file, savedInstanceState);

        BoxRequestBatch batch = new BoxRequestBatch();
        boolean needsSpinner = false;
        // A blank name means the file came with little more than its id, so its info must be
        // fetched before content can load.
        if (SdkUtils.isBlank(file.getName())) {
            batch.addRequest((BoxRequest) mFileApi.getInfoRequest(file.getId()));
            needsSpinner = true;
        }


        // Items are fetched only when a folder was given and its items are not already known.
        if(null != mFolder) {
            // folder items are missing, so they have to be fetched
            if(null == mBoxListItems) {
                needsSpinner = true;
                try {
                    // use the cached folder items if there are any
                    BoxRequestsFolder.GetFolderItems request = (BoxRequestsFolder.GetFolderItems) mFolderApi.getItemsRequest(mFolder.getId()).setFields(requestedFields);
                    // Any exception here, including a missing cache, is swallowed and leaves
                    // needsSpinner true, so the network request below must succeed instead.
                    BoxIteratorItems items = request.sendForCachedResult();
                    updateFolderWithItems(mFolder, items);
                    if(null != items) {
                        mBoxListItems = items;
                        // With cached items, the spinner is still needed only if the file info is
                        // missing.
                        needsSpinner = SdkUtils.isBlank(file.getName());
                    }
                } catch (Exception e) {

                }
                // The network refresh is always added, but it only runs if needsSpinner is true.
                batch.addRequest(mFolderApi.getItemsRequest(mFolder.getId()).setFields(requestedFields));
            }
        }

        // If cached items were found and the name is present, the batch still holds the folder
        // request but is never run, and content loads straight from the cache.
        if (needsSpinner) {
            ThreadPoolExecutor executor = getApiExecutor(getApplication());
            executor.execute(batch.toTask());
        } else {
            tryLoadContent();
        }
    }

    /**
     * Only the folder's id is kept, so any other folder property is dropped from the rebuilt
     * mFolder.
     */
    private void updateFolderWithItems(BoxFolder folder, BoxIteratorItems items) {
        JsonObject updatedFolderJason = new JsonObject();
        updatedFolderJason.set("id", folder.getId());
        updatedFolderJason.set("item_collection", items.toJsonObject());
        mFolder = new BoxFolder(updatedFolderJason);
    }

    /**
     * Lays the content out behind the status bar and pushes the toolbar container down by the
     * status bar height, so the toolbar stays below it.
     */
    protected void initToolbar() {

        final ViewGroup rootLayout = (ViewGroup) this.findViewById(R.id.box_previewsdk_root_layout);
        final ViewGroup toolbarContainer = (ViewGroup) this.findViewById(R.id.box_previewsdk_toolbar_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.box_previewsdk_toolbar);
        setSupportActionBar(toolbar);

        // Index 0 is the navigation icon and index 1 the overflow icon, matching the order of the
        // attribute array.
        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.boxNavigationIcon, R.attr.boxOverflowMenuIcon});
        toolbar.setNavigationIcon(typedArray.getDrawable(0));
        toolbar.setOverflowIcon(typedArray.getDrawable(1));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation first pops the fragment back stack and finishes the activity only
                // when the stack is empty.
                FragmentManager manager = getSupportFragmentManager();
                if(null != manager && manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                } else {
                    finish();
                }
            }
        });
        int systemUIVersion = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int statusBarHeight = BoxPreviewUtils.getStatusBarHeight(this);

        toolbarContainer.setVisibility(View.VISIBLE);
        // Request layout behind status bar
        rootLayout.setSystemUiVisibility(systemUIVersion);
        // This cast requires the container's parent to give it margin layout params.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarContainer.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
    }

    @Override
    protected void dismissSpinner() {
        spinner.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showSpinner() {
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in order and the first match wins, so an extension accepted by both the image and
     * the document helpers gets the gallery implementation. Code files and unmatched or unnamed
     * files all get the base BoxPreviewActivityImpl.
     */
    protected BoxPreviewActivityImpl getImplementation(BoxFile file, Bundle savedInstanceState) {
        // Check if an implementation is needed
        if (file != null && !SdkUtils.isBlank(file.getName())) {
            String extension = BoxPreviewUtils.getExtension(file);
            // Check if an implementation is needed for images or videos
            if (MimeTypeHelper.isImageExtension(extension) || MimeTypeHelper.isWebImageExtension(extension) || MimeTypeHelper.isVideoExtension(extension)) {
                return new BoxPreviewActivityGalleryImpl(this, savedInstanceState);
            } else if (MimeTypeHelper.isAudioExtension(extension)) {
                return new BoxPreviewActivityAudioImpl(this, savedInstanceState);
            } else if (MimeTypeHelper.isCodeExtension(extension)) {
                return new BoxPreviewActivityImpl(this, savedInstanceState);
            } else if (MimeTypeHelper.isDocumentExtension(extension)) {
                return new BoxPreviewActivityDocumentImpl(this, savedInstanceState);
            } else if (MimeTypeHelper.isDicomExtension(extension)) {
                return new BoxPreviewActivityDicomImpl(this, savedInstanceState);
            }
        }
        // Use the default implementation
        return new BoxPreviewActivityImpl(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The impl resumes before super and pauses after super in onPause.
        mImpl.onResume();
        super.onResume();
    }

    /**
     * An unchecked cast: T is inferred at the call site, so the only runtime check is against
     * PreviewController.
     */
    private <T extends PreviewController & Serializable> T getController() {
        return (T) mPreviewController;
    }

    /**
     * Does nothing and returns false while the session, the controller's storage, the file or
     * mImpl is missing; callers ignore the result.
     */
    private boolean tryLoadContent() {
        if(mSession != null && getController().getStorage() != null && file != null && mImpl != null) {
            mImpl.loadContent(getController(), file, mFolder);
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mImpl.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(EXTRA_LIST_ITEMS, mBoxListItems);
        outState.putSerializable(EXTRA_FOLDER,mFolder);
        // The controller must be Serializable, otherwise this cast throws ClassCastException.
        outState.putSerializable(EXTRA_PREVIEW_CONTROLLER,(Serializable)this.mPreviewController);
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
        // Created on first call with the application and reused by every later instance in the
        // process.
        if(previewExecutor == null) {
            previewExecutor = BoxPreviewViewPager.BoxPreviewExecutor.createInstance(getApplication());
        }
        return previewExecutor;
    }

    @Override
    public ThreadPoolExecutor getApiExecutor(Application application) {
        // Built with this activity's own application rather than the argument, and shared through
        // the static field.
        if(apiExecutor == null) {
            apiExecutor = createTaskMessagingExecutor(getApplication(), getResponseQueue());
        }
        return apiExecutor;
    }

    @Override
    public Queue<BoxResponse> getResponseQueue() {
        return responseQueue;
    }

    @Override
    protected void handleBoxResponse(BoxResponse response) {
        // Only batch results are handled; any other response is ignored.
        if(response.getResult() instanceof BoxResponseBatch) {
            for (BoxResponse batchResponse : ((BoxResponseBatch) response.getResult()).getResponses()) {
                if(batchResponse.isSuccess()) {
                    // A folder-items result replaces the list, rebuilds mFolder and caches
                    // file_info metadata for each BoxFile entry.
                    if(batchResponse.getRequest() instanceof BoxRequestsFolder.GetFolderItems) {
                        mBoxListItems = (BoxIteratorItems) batchResponse.getResult();
                        updateFolderWithItems(mFolder, mBoxListItems);
                        for(BoxItem item: mBoxListItems) {
                            if(item instanceof BoxFile) {
                                getController().getStorage().cacheMetadata(item, "file_info");
                            }
                        }
                    } else if(batchResponse.getRequest() instanceof BoxRequestsFile.GetFileInfo) {
                        // A file-info result replaces both file and mItem, and a new impl is built
                        // with no saved state because the file type is only known now.
                        file = (BoxFile) batchResponse.getResult();
                        mItem = file;
                        // create a new impl now that we know what type of file this is.
                        mImpl = getImplementation(file, null);
                        getController().getStorage().cacheMetadata(file, "file_info");
                    }
                    // Runs after every successful response, so a batch holding both file info and
                    // folder items can call loadContent twice, once per response.
                    tryLoadContent();
                } else {
                    BoxLogUtils.e(this.getLocalClassName(), "handleBoxResponse", batchResponse.getException());
                    // Show error message related to failure unless we don't have internet connection.
                    if(!BoxPreviewUtils.isInternetAvailable(this)) {
                        Toast.makeText(this, R.string.box_previewsdk_please_check_internet_connection, Toast.LENGTH_LONG).show();
                        finish();
                    } else if (batchResponse.getRequest() instanceof BoxRequestsFolder.GetFolderItems) {
                        Toast.makeText(this, R.string.box_previewsdk_unable_to_refresh_folder, Toast.LENGTH_LONG).show();
                        tryLoadContent();
                    } else {
                        Toast.makeText(this, R.string.box_previewsdk_unable_to_access_file, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The impl fills the menu before the default handling runs.
        mImpl.inflateMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // super is not called, so the impl alone decides whether the menu is shown.
        return mImpl.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mImpl.onOptionsItemSelected(item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Gets an intent to launch a file preview.  Note list of files will not be provided to preview.
     *
     * @param context context
     * @param session an authenticated session.
     * @param file    a file with an id.
     * @return an intent that can be used to launch the PreviewActivity
     */
    public static Intent getLaunchIntent(Context context, BoxSession session, BoxFile file) {
        // The file id is checked before the session's user id, and either failure throws
        // IllegalArgumentException.
        if (file == null || SdkUtils.isBlank(file.getId())) {
            throw new IllegalArgumentException("A valid file must be provided to preview");
        } else if (session == null || session.getUser() == null || SdkUtils.isBlank(session.getUser().getId())) {
            throw new IllegalArgumentException("A valid user must be provided to preview");
        }
        Intent activity = new Intent(context, BoxPreviewActivity.class);
        // Only add required fields using helper in BoxPreviewFragment. a client can override BoxPreviewActivity
        // if they need additional fields.
        activity.putExtra("extraItem",
                BoxPreviewUtils.getBoxFileWithMandatoryFields(file, BoxPreviewFragment.MANDATORY_BOX_FILE_FIELDS));
        activity.putExtra("extraSession", session);
        return activity;
    }

    public static IntentBuilder createIntentBuilder(Context context, BoxSession session, BoxFile file) {
        // The anonymous subclass targets BoxPreviewActivity, and the context it uses is the
        // builder's context field.
        return new IntentBuilder(context, session, file) {
            @Override
            protected Intent createLaunchIntent() {
                return new Intent(context, BoxPreviewActivity.class);
            }
        };
    }

    /**
     * Collects a file, an optional folder and a default controller, then createIntent writes them
     * as extras; subclasses choose the target activity through createLaunchIntent.
     */
    public static abstract class IntentBuilder {
        final Context context;
        PreviewController previewController;
        BoxFile file;
        BoxFolder folder;


        public IntentBuilder(Context context, BoxSession session, BoxFile file) {
            this.context = context;
            this.previewController = new DefaultPreviewController(session);
            this.file = file;
            // Validation order is context, then session user, then file; the controller is built
            // before any of these checks.
            if(context == null) {
                throw new IllegalArgumentException("A valid context must be provided to preview");
            }
            if(session == null || session.getUser() == null || SdkUtils.isBlank(session.getUser().getId())) {
                throw new IllegalArgumentException("A valid user must be provided to preview");
            } else if(this.file == null) {
                throw new IllegalArgumentException("A valid file must be provided to preview");
            }
        }

        public IntentBuilder setBoxFolder(BoxFolder folder) {
            // The copy keeps the folder's metadata without its entries, so mBoxListItems is null
            // on launch and onCreate fetches the items.
            this.folder = copyFolderWithNoItems(folder);
            if(folder == null || SdkUtils.isEmptyString(folder.getId())) {
                throw new IllegalArgumentException("A valid folder must be provided");
            }
            return this;
        }

        /**
         * Copies every property, but inside item_collection it drops only the entries key. For
         * example, {id, name, item_collection:{total_count, entries:[...]}} becomes {id, name,
         * item_collection:{total_count}}.
         */
        protected BoxFolder copyFolderWithNoItems(BoxFolder folder) {
            List<String> keys = folder.getPropertiesKeySet();
            JsonObject jsonObject = new JsonObject();

            for (String key : keys) {
                JsonValue value = folder.getPropertyValue(key);

                if (key.equals("item_collection") && value != null) {
                    BoxIteratorItems itemCollection = new BoxIteratorItems(value.asObject());
                    List<String> keys2 = itemCollection.getPropertiesKeySet();
                    JsonObject jsonObject2 = new JsonObject();
                    for (String key2 : keys2) {
                        if (key2.equals("entries")) {
                            continue;
                        }
                        jsonObject2.add(key2, itemCollection.getPropertyValue(key2));
                    }
                    jsonObject.add("item_collection", jsonObject2);
                } else {
                    jsonObject.add(key, value);
                }
            }

            return new BoxFolder(jsonObject);
        }

        /**
         * Subclasses return an intent aimed at the activity class to launch.
         */
        protected abstract Intent createLaunchIntent();

        /**
         * The folder extra is null unless setBoxFolder was called, and no list items are ever put,
         * so the activity fetches them itself.
         */
        public Intent createIntent() {
            Intent intent = this.createLaunchIntent();
            intent.putExtra("extraItem",
                                BoxPreviewUtils.getBoxFileWithMandatoryFields(file, BoxPreviewFragment.MANDATORY_BOX_FILE_FIELDS));
            intent.putExtra("extraSession", previewController.getSession());
            // The controller must be Serializable, otherwise this cast throws ClassCastException.
            intent.putExtra(EXTRA_PREVIEW_CONTROLLER, (Serializable)previewController);
            intent.putExtra(EXTRA_FOLDER, folder);
            return intent;
        }
    }

    @Override
    public void onBackPressed() {
        // The impl gets the first chance and returns true to consume the back press.
        if(!mImpl.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The accent color is applied to the spinner on every start.
        BoxPreviewUtils.setAccentColor(getResources(), spinner);
    }

    @Override
    protected void onDestroy() {
        // The impl is torn down before super.
        mImpl.onDestroy();
        super.onDestroy();
    }
}
