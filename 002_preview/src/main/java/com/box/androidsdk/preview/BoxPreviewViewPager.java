package com.box.androidsdk.preview;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.box.androidsdk.browse.service.BrowseController;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequest;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.preview.adapters.PreviewFragmentStatePagerAdapter;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxApiPreview;
import com.box.androidsdk.preview.ext.BoxItemFilter;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.BoxRequestsPreview;
import com.box.androidsdk.preview.ext.Filters;
import com.box.androidsdk.preview.ext.InspectableBoxFutureTask;
import com.box.androidsdk.preview.ext.MimeTypeHelper;
import com.box.androidsdk.preview.ext.PreviewController;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;
import com.box.androidsdk.preview.messages.BoxPreviewMessage;
import com.box.androidsdk.preview.player.BoxMediaControls;
import com.box.androidsdk.preview.services.MediaPlayerService;
import com.box.androidsdk.preview.viewmodel.BoxFolderRepo;
import com.box.androidsdk.preview.viewmodel.PreviewItemsViewModel;
import com.box.androidsdk.preview.viewmodel.PreviewItemsViewModelFactory;
import com.box.androidsdk.preview.viewmodel.PreviewRepo;
import com.pspdfkit.listeners.DocumentListener;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

/**
 * The pager of preview fragments. It holds the files of the folder that suit the previewed file,
 * runs the fragments' tasks on the activity's {@link BoxPreviewExecutor} and hands each finished
 * task back to the fragment at its position.
 */
public class BoxPreviewViewPager extends ViewPager implements BoxPreviewFragment.BoxPreviewController {

    /**
     * Sent when a task of a preview fragment has finished.
     */
    public static final String ACTION_ENDING_TASK = "com.box.androidsdk.preview.ending_task";
    public static final String EXTRA_POSITION = "extraPosition";

    private PreviewController mPreviewController;
    private BoxPreviewFragment.Listener mFragmentListener;
    private DocumentListener mDocumentListener;
    private ArrayList<BoxFile> mItems = new ArrayList<BoxFile>();
    private PreviewRepo.RepoContainer mRepos;
    private boolean mPagingEnabled = true;
    private boolean mInitialized = false;

    /**
     * LocalBroadcastManager hands receivers the sent Intent object itself, so the subclass and its
     * queue arrive intact. Any other intent with this action is ignored.
     */
    private final BroadcastReceiver endingTaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent instanceof BoxPreviewExecutor.PreviewMessage) {
                // The position is -1 when the extra is missing. No fragment is found for it, and
                // its tasks are drained unused.
                onTasksEnded(intent.getIntExtra(EXTRA_POSITION, -1), ((BoxPreviewExecutor.PreviewMessage) intent).getPreviewQueue());
            }
        }
    };

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the fragment at the current page is refreshed on a connectivity change.
            if (getAdapter() instanceof PreviewFragmentStatePagerAdapter) {
                ((PreviewFragmentStatePagerAdapter) getAdapter()).refreshFragmentOnInternetConnectionChanged(getCurrentItem(),
                        BoxPreviewUtils.isInternetAvailable(context));
            }
        }
    };

    private final Observer<BoxFolderRepo.BoxItemPosition> currentItemObserver = new Observer<BoxFolderRepo.BoxItemPosition>() {
        @Override
        public void onChanged(@Nullable BoxFolderRepo.BoxItemPosition itemPosition) {
            // Skipping the current page stops a loop: onPageSelected sets the repo's item, and
            // that change comes back here.
            if (itemPosition != null && itemPosition.getPosition() != getCurrentItem()) {
                setCurrentItem(itemPosition.getPosition(), false);
            }
        }
    };

    public BoxPreviewViewPager(Context context) {
        super(context);
    }

    public BoxPreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Prepares the pager once: it keeps the current file's folder repo in step with the page shown.
     */
    public void init() {
        // Guards against adding the page listener twice.
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The repo is null until loadItemsFromFolder has run.
                if (mRepos != null) {
                    mRepos.getFolderRepo().setCurrentItem(position);
                }
            }
        });
    }

    /**
     * Shows the file and, when a folder with items is given, the folder's other files of the same
     * kind (see {@link Filters}), in folder order.
     */
    public <T extends PreviewController & Serializable> void loadItemsFromFolder(T controller, BoxFile file, BoxFolder folder) {
        mPreviewController = controller;
        BoxItemFilter filter = getFilter(file);
        ArrayList<BoxFile> items = new ArrayList<BoxFile>();
        // Position stays -1 unless the file is found among the folder's items.
        int position = -1;
        if (folder != null && folder.getItemCollection() != null) {
            for (BoxItem item : folder.getItemCollection()) {
                // Only files are paged; other item kinds are skipped.
                if (!(item instanceof BoxFile)) {
                    continue;
                }
                // The given file object is used and always kept, even when the filter would not
                // accept it.
                if (item.getId().equals(file.getId())) {
                    position = items.size();
                    items.add(file);
                } else if (filter.shouldAccept(item)) {
                    items.add((BoxFile) item);
                }
            }
        }
        // When the folder is null, has no items or lacks the file, the file goes first at position
        // 0. For example, if the filter accepts a but not b, a folder of a, b and the file gives
        // [a, file] at position 1.
        if (position < 0) {
            position = 0;
            items.add(0, file);
        }
        mItems = items;

        // The context must be a FragmentActivity, or this cast throws.
        setAdapter(new PreviewFragmentStatePagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), mItems, this));
        setCurrentItem(position, false);

        // The old repo stops driving this pager before it is replaced.
        if (mRepos != null) {
            mRepos.getFolderRepo().getCurrentItem().removeObserver(currentItemObserver);
        }
        mRepos = new PreviewRepo.RepoContainer(new BoxFolderRepo(mItems, position), null);
        // observeForever is not bound to a lifecycle, so the observer is removed on reload and in
        // onDetachedFromWindow.
        mRepos.getFolderRepo().getCurrentItem().observeForever(currentItemObserver);
        // The activity's model outlives a rotation, and then follows this new repo.
        ViewModelProviders.of((FragmentActivity) getContext(), new PreviewItemsViewModelFactory(mRepos.getFolderRepo()))
                .get(PreviewItemsViewModel.class).setFolderRepo(mRepos.getFolderRepo());
        PreviewRepo.getInstance().setCurrentRepos(mRepos);
    }

    private static BoxItemFilter getFilter(BoxFile file) {
        String extension = BoxPreviewUtils.getExtension(file);
        // Images, videos and web images share one filter, so they page together.
        if (MimeTypeHelper.isImageExtension(extension) || MimeTypeHelper.isVideoExtension(extension)
                || MimeTypeHelper.isWebImageExtension(extension)) {
            return new Filters.ImageOrVideo();
        } else if (MimeTypeHelper.isAudioExtension(extension)) {
            return new Filters.Audio();
        } else if (MimeTypeHelper.isCodeExtension(extension)) {
            return new Filters.Code();
        } else if (MimeTypeHelper.isDicomExtension(extension)) {
            return new Filters.Dicom();
        }
        return new Filters.Default();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and unregistered on each detach, so the two always pair.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(endingTaskReceiver, new IntentFilter(ACTION_ENDING_TASK));
        getContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(endingTaskReceiver);
        getContext().unregisterReceiver(connectivityReceiver);
        if (mRepos != null) {
            mRepos.getFolderRepo().getCurrentItem().removeObserver(currentItemObserver);
            PreviewRepo.getInstance().clear(mRepos);
        }
        // The tasks are kept by position for these files only (a rotation keeps them): the next
        // preview's files must not match the tasks left at positions no fragment cleared, such
        // as a thumbnail fetched ahead.
        if (!((Activity) getContext()).isChangingConfigurations()) {
            for (int position = 0; position < mItems.size(); position++) {
                // getTasks creates an empty collection for a position that has none.
                Collection<FutureTask> tasks = getTasks(position);
                for (FutureTask task : tasks) {
                    task.cancel(true);
                }
                tasks.clear();
            }
        }
        super.onDetachedFromWindow();
    }

    private void onTasksEnded(int position, Queue<BoxPreviewExecutor.PreviewFutureTask> tasks) {
        // Fragment is null when the adapter holds no fragment at the position. Its ended tasks are
        // then polled and dropped.
        BoxPreviewFragment fragment = getAdapter() instanceof PreviewFragmentStatePagerAdapter
                ? ((PreviewFragmentStatePagerAdapter) getAdapter()).getFragmentAt(position) : null;
        BoxPreviewExecutor.PreviewFutureTask ended;
        while ((ended = tasks.poll()) != null) {
            // The id check keeps a fragment now showing another file at that position from taking
            // a result that is not its own.
            if (fragment != null && fragment.getBoxFile() != null && ended.getBoxItemId().equals(fragment.getBoxFile().getId())) {
                fragment.onTaskCompleted(ended.getTask(), getTasks(position), getStorage());
            }
        }
    }

    public void setFragmentListener(BoxPreviewFragment.Listener listener) {
        mFragmentListener = listener;
    }

    public void setDocumentListener(DocumentListener listener) {
        mDocumentListener = listener;
    }

    public void setIsPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, swipes are neither intercepted nor handled here, so child views keep
        // them.
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public ArrayList<BoxFile> getItems() {
        return mItems;
    }

    private BoxPreviewExecutor getPreviewExecutor() {
        // The hosting context must implement BoxPreviewExecutorProvider.
        return ((BoxPreviewExecutorProvider) getContext()).getPreviewExecutor();
    }

    @Override
    public BoxPreviewFragment.Listener getFragmentListener() {
        return mFragmentListener;
    }

    @Override
    public void execute(Runnable runnable) {
        // This and the other controller calls need loadItemsFromFolder to have set the controller
        // first.
        mPreviewController.execute(runnable);
    }

    @Override
    public void execute(FutureTask task, int position, String id) {
        getPreviewExecutor().execute(task, position, id);
    }

    @Override
    public Collection<FutureTask> getTasks(int position) {
        return getPreviewExecutor().getTasks(position);
    }

    @Override
    public DocumentListener getDocumentListener() {
        return mDocumentListener;
    }

    @Override
    public BoxMediaControls.MediaListener getMediaListener() {
        // Null when the fragment listener does not implement MediaListener.
        return mFragmentListener instanceof BoxMediaControls.MediaListener ? (BoxMediaControls.MediaListener) mFragmentListener : null;
    }

    @Override
    public PreviewController getPreviewController() {
        return mPreviewController;
    }

    @Override
    public BoxSession getSession() {
        return mPreviewController.getSession();
    }

    @Override
    public PreviewStorage getStorage() {
        return mPreviewController.getStorage();
    }

    @Override
    public BoxApiPreview getApiPreview() {
        return mPreviewController.getApiPreview();
    }

    @Override
    public BoxApiFolder getApiFolder() {
        return mPreviewController.getApiFolder();
    }

    @Override
    public InputStream downloadThumbnail(BoxFile file, int size) throws BoxException {
        return mPreviewController.downloadThumbnail(file, size);
    }

    @Override
    public BrowseController getBrowseController() {
        return mPreviewController.getBrowseController();
    }

    @Override
    public Intent getAudioNotificationContentIntent(Context context, BoxSession session, BoxFile boxFile) {
        return mPreviewController.getAudioNotificationContentIntent(context, session, boxFile);
    }

    @Override
    public Intent getNotificationContentIntent(Context context, BoxSession session, BoxFile previewFile, BoxFolder folder) {
        return mPreviewController.getNotificationContentIntent(context, session, previewFile, folder);
    }

    /**
     * Implemented by the activity that hosts the pager.
     */
    public interface BoxPreviewExecutorProvider {
        BoxPreviewExecutor getPreviewExecutor();
    }

    /**
     * Runs preview tasks in the background and keeps them by pager position, finished ones
     * included, so a fragment can reuse a response. When a task ends, it broadcasts a
     * {@link PreviewMessage} for its position (audio metadata tasks go to the media service first,
     * which passes them on) and a {@link BoxPreviewMessage} for its file.
     */
    public static class BoxPreviewExecutor {

        private final Application application;
        /**
         * At most three tasks run at once; the rest wait in the pool's queue.
         */
        private final ExecutorService executor = Executors.newFixedThreadPool(3);
        /**
         * SparseArray is not thread safe, so it is only touched while synchronized on itself.
         */
        private final SparseArray<Collection<FutureTask>> tasks = new SparseArray<Collection<FutureTask>>();

        private BoxPreviewExecutor(Application application) {
            this.application = application;
        }

        public static BoxPreviewExecutor createInstance(Application application) {
            return new BoxPreviewExecutor(application);
        }

        /**
         * @return the tasks of the position; the collection may be changed by the caller
         */
        public Collection<FutureTask> getTasks(int position) {
            synchronized (tasks) {
                Collection<FutureTask> positionTasks = tasks.get(position);
                if (positionTasks == null) {
                    // A concurrent queue, so callers can iterate over it or clear it while another
                    // thread adds tasks.
                    positionTasks = new ConcurrentLinkedQueue<FutureTask>();
                    tasks.put(position, positionTasks);
                }
                return positionTasks;
            }
        }

        public void execute(final FutureTask task, final int position, final String boxItemId) {
            // The task is listed before it is submitted, so it is there even if it ends at once.
            // Finished tasks stay until a caller removes them.
            getTasks(position).add(task);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // FutureTask.run stores a failure instead of throwing, so onTaskEnded always
                    // runs. A task cancelled before it starts does nothing here but is still
                    // reported.
                    task.run();
                    onTaskEnded(task, position, boxItemId);
                }
            });
        }

        private void onTaskEnded(FutureTask task, int position, String boxItemId) {
            BoxRequest request = task instanceof InspectableBoxFutureTask ? ((InspectableBoxFutureTask) task).getRequest() : null;
            // Audio metadata tasks go out under the media service's action, not
            // ACTION_ENDING_TASK, so this pager's receiver does not get them directly.
            PreviewMessage message = new PreviewMessage(request instanceof BoxRequestsPreview.GetAudioID3Metadata
                    ? MediaPlayerService.ACTION_ENDING_METADATA_TASK : ACTION_ENDING_TASK);
            message.putExtra(EXTRA_POSITION, position);
            message.getPreviewQueue().add(new PreviewFutureTask(boxItemId, task));
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(application);
            broadcastManager.sendBroadcast(message);
            String action = getFileMessageAction(task, request);
            if (action != null) {
                broadcastManager.sendBroadcast(new BoxPreviewMessage(boxItemId, action));
            }
        }

        private static String getFileMessageAction(FutureTask task, BoxRequest request) {
            boolean success;
            try {
                // get() does not block on a finished task. Cancellation, a thrown failure, a null
                // result or a result that is not a BoxResponse all count as no success.
                success = ((BoxResponse) task.get()).isSuccess();
            } catch (Exception e) {
                success = false;
            }
            // A preview download sends a message on failure too. Other requests send nothing when
            // they fail.
            if (request instanceof BoxRequestsPreview.DownloadPreview) {
                return success ? BoxPreviewMessage.ACTION_FETCHED_FILE_PREVIEW : BoxPreviewMessage.ACTION_PREVIEW_NOT_AVAILABLE;
            } else if (!success) {
                return null;
            } else if (request instanceof BoxRequestsFile.GetFileInfo) {
                return BoxPreviewMessage.ACTION_FETCHED_FILE_INFO;
            } else if (request instanceof BoxRequestsFile.DownloadThumbnail) {
                return BoxPreviewMessage.ACTION_FETCHED_FILE_THUMBNAIL;
            } else if (request instanceof BoxRequestsFile.DownloadFile) {
                return BoxPreviewMessage.ACTION_FETCHED_FILE_GIF;
            }
            return null;
        }

        /**
         * Tells that tasks of one position have ended; its queue holds them.
         */
        public static class PreviewMessage extends Intent {
            /**
             * Not thread safe: it is filled on a pool thread before sending and drained by the
             * receiver afterwards.
             */
            private final Queue<PreviewFutureTask> previewQueue = new LinkedList<PreviewFutureTask>();

            public PreviewMessage(String action) {
                super(action);
            }

            public Queue<PreviewFutureTask> getPreviewQueue() {
                return previewQueue;
            }
        }

        /**
         * A task and the id of the file it was run for.
         */
        public static class PreviewFutureTask {
            private final String boxItemId;
            private final FutureTask task;

            public PreviewFutureTask(String boxItemId, FutureTask task) {
                this.boxItemId = boxItemId;
                this.task = task;
            }

            public String getBoxItemId() {
                return boxItemId;
            }

            public FutureTask getTask() {
                return task;
            }
        }
    }
}
