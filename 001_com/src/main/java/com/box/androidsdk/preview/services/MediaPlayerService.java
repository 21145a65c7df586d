package com.box.androidsdk.preview.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.auth.BoxAuthentication;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxResponse;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.content.utils.SdkUtils;
import com.box.androidsdk.preview.BoxPreviewViewPager;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.cache.PreviewStorage;
import com.box.androidsdk.preview.ext.BoxApiPreview;
import com.box.androidsdk.preview.ext.BoxAudioFile;
import com.box.androidsdk.preview.ext.BoxRequestsPreview;
import com.box.androidsdk.preview.ext.InspectableBoxFutureTask;
import com.box.androidsdk.preview.player.BoxMediaControls;
import com.box.androidsdk.preview.player.BoxPlayer;
import com.box.androidsdk.preview.player.ExtractorRendererBuilder;
import com.box.androidsdk.preview.player.RendererBuilder;
import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.FutureTask;

public class MediaPlayerService extends Service implements BoxMediaControls, BoxMediaControls.MediaListener, BoxPlayer.Listener
{
    /**
     * Used for local binding only; hands callers this service instance directly.
     */
    public class serviceBinder extends Binder
    {
        public MediaPlayerService getService()
        {
            return MediaPlayerService.this;
        }
    }


    public static final String ACTION_ENDING_METADATA_TASK = "com.box.androidsdk.preview.mediaservice.ending_metadata_task";
    private static final String logTag = MediaPlayerService.class.getSimpleName();

    public static boolean isServiceRunning() {
        // Both flags are needed: created only means the service object exists, e.g. while bound,
        // and started means startService or markServiceActive has run and quit has not.
        return serviceCreated && serviceStarted;
    }

    /**
     * These flags are static, so they are shared by the whole process rather than held per service
     * instance.
     */
    private static boolean serviceCreated = false;
    private static boolean serviceStarted = false;

    private static final String ACTION_PLAY = "com.box.androidsdk.preview.mediaservice.action_play";
    private static final String ACTION_PAUSE = "com.box.androidsdk.preview.mediaservice.action_pause";
    public static final String ACTION_SKIP_PREV = "com.box.androidsdk.preview.mediaservice.action_skip_prev";
    private static final String ACTION_SKIP_PREV_DISABLED = "com.box.androidsdk.preview.mediaservice.action_skip_prev_disabled";
    public static final String ACTION_SKIP_NEXT = "com.box.androidsdk.preview.mediaservice.action_skip_next";
    private static final String ACTION_SKIP_NEXT_DISABLED = "com.box.androidsdk.preview.mediaservice.action_skip_next_disabled";
    private static final String ACTION_QUIT = "com.box.androidsdk.preview.mediaservice.action_quit";
    private static final String ACTION_ERROR = "com.box.androidsdk.preview.mediaservice.action_error";

    /**
     * This one value serves as the notification id, the channel id (as a string) and the request
     * code of every PendingIntent built here.
     */
    private static final int NOTIFICATION_ID = MediaPlayerService.class.getName().hashCode();

    private static final Map<String, Integer> ACTION_ICONS = new HashMap<String, Integer>() {{
        put(ACTION_PLAY, R.drawable.ic_notif_play);
        put(ACTION_PAUSE, R.drawable.ic_notif_pause);
        put(ACTION_SKIP_PREV, R.drawable.ic_notif_skip_previous);
        put(ACTION_SKIP_PREV_DISABLED, R.drawable.ic_notif_skip_previous_disabled);
        put(ACTION_SKIP_NEXT, R.drawable.ic_notif_skip_next);
        put(ACTION_SKIP_NEXT_DISABLED, R.drawable.ic_notif_skip_next_disabled);
    }};

    private final IBinder binder = new serviceBinder();

    private List<BoxFile> playlist;
    private int currentIndex = 0;
    private ServiceChangeListener serviceChangeListener;
    private BoxPlayer player;
    private BoxSession session;
    private BoxPlayer.Listener playerListener;
    private BoxFile currentFile;
    private Bitmap placeholderArt;
    private Bitmap albumArt;
    private String title;
    private String artist;

    private Set<MediaListener> mediaListeners = new HashSet<MediaListener>();

    private BoxPreviewViewPager.BoxPreviewExecutor previewExecutor;
    private NotificationManager notificationManager;

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_PLAY:
                    start();
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_SKIP_PREV:
                    if (canSkipPrev()) {
                        skipTo(ACTION_SKIP_PREV);
                    }
                    break;
                case ACTION_SKIP_NEXT:
                    if (canSkipNext()) {
                        skipTo(ACTION_SKIP_NEXT);
                    }
                    break;
                case ACTION_QUIT:
                    if (serviceChangeListener != null) {
                        serviceChangeListener.hideOnNotificationDismissed();
                    }
                    MediaPlayerService.this.quit();
                    break;

            }
        }
    };

    private IntentFilter endingTaskFilter = new IntentFilter(ACTION_ENDING_METADATA_TASK);
    private BroadcastReceiver previewMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent instanceof BoxPreviewViewPager.BoxPreviewExecutor.PreviewMessage) &&
                    intent.getIntExtra("extraPosition", -1) >= 0) {
                handlePreviewMessage(intent);
            }
        }
    };

    private BoxAuthentication.AuthListener authListener = new BoxAuthentication.AuthListener() {
        @Override
        public void onAuthCreated(BoxAuthentication.BoxAuthenticationInfo info) {
            //when account switched if logged out of previous account
            if (serviceStarted &&
                    (session == null || !info.getUser().equals(session.getUser()))) {
                if (serviceChangeListener != null) {
                    serviceChangeListener.hideOnNotificationDismissed();
                }
                // Listeners are cleared before pausing so that bound UI does not react to this
                // forced pause.
                if (player != null && player.isPlaying()) {
                    player.clearMediaListeners();
                    pause();
                }
                quit();
            }
        }
        @Override
        public void onRefreshed(BoxAuthentication.BoxAuthenticationInfo info) {
        }
        @Override
        public void onAuthFailure(BoxAuthentication.BoxAuthenticationInfo info, Exception ex) {
        }
        @Override
        public void onLoggedOut(BoxAuthentication.BoxAuthenticationInfo info, Exception ex) {
            if (serviceStarted) {
                if (serviceChangeListener != null) {
                    serviceChangeListener.hideOnNotificationDismissed();
                }
                if (player != null && player.isPlaying()) {
                    player.clearMediaListeners();
                    pause();
                }
                quit();
            }
        }
    };

    private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pause();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        setAudioFilesListController(null);
        if (player != null) {
            clearMediaListeners();
            playerListener = null;
            serviceChangeListener = null;
        }
        // Returning false means onRebind is not called; later binds go through onBind again.
        return false;
    }

    private int audioFragmentCount = 0;

    /**
     * Each bound audio fragment adds one and each unbind subtracts one. At zero, the list
     * controller and all listeners are dropped while playback may continue.
     */
    public void setAudioFragmentBound(boolean isBound) {
        if (isBound) {
            audioFragmentCount++;
        } else {
            audioFragmentCount--;
        }
        if (audioFragmentCount == 0) {
            setAudioFilesListController(null);
            clearMediaListeners();
            playerListener = null;
        }
    }

    /**
     * Starting the service explicitly lets it outlive its bindings. The flag is set straight away
     * so that repeated calls do not start it again.
     */
    public void markServiceActive() {
        if (!serviceStarted) {
            startService(new Intent(this, MediaPlayerService.class));
            serviceStarted = true;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        serviceStarted = true;
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        serviceCreated = true;
        placeholderArt = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.img_placeholder_albumart);
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification channel is required on O and later. Its id must match the channel id
        // passed to NotificationCompat.Builder in buildNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = String.valueOf(NOTIFICATION_ID);
            CharSequence name = getResources().getString(R.string.audio_channel);
            NotificationChannel mChannel = new NotificationChannel(id, name,
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
        }
        BoxAuthentication.getInstance().addListener(authListener);

        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(ACTION_PLAY);
        actionFilter.addAction(ACTION_PAUSE);
        actionFilter.addAction(ACTION_SKIP_PREV);
        actionFilter.addAction(ACTION_SKIP_NEXT);
        actionFilter.addAction(ACTION_QUIT);
        actionFilter.addAction(ACTION_ERROR);

        registerReceiver(actionReceiver, actionFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(previewMessageReceiver, endingTaskFilter);
    }

    @Override
    public void onDestroy()
    {
        serviceCreated = false;
        if (player != null) {
            player.release();
            player = null;
        }
        // The notification is removed here even if it was posted outside foreground mode.
        notificationManager.cancel(NOTIFICATION_ID);
        // A later instance of the service adds its own listener; this one must not quit it.
        BoxAuthentication.getInstance().removeListener(authListener);
        unregisterReceiver(actionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(previewMessageReceiver);
        super.onDestroy();
    }

    /**
     * sets up a player for the given file and starts playback
     * @param session
     */
    public void setBoxPlayer(BoxFile boxFile, BoxSession session, RendererBuilder builder, Uri contentUri, BoxPlayer.Listener listener) {
        this.session = session;
        this.playerListener = listener;
        if (player != null) {
            // If the same file is set again, the running player is kept and playback is not
            // restarted. currentFile is always set whenever player is non-null.
            if (boxFile.getId().equals(currentFile.getId())) {
                markServiceActive();
                return;
            }
            // Listeners are detached before pausing so that the old player's pause is not reported
            // back into this service, its notification or its listeners.
            player.clearMediaListeners();
            player.pause();
            player.release();
            player = null;
        }
        this.currentFile = boxFile;
        player = new BoxPlayer(session, builder, contentUri, this);
        player.addMediaListener(this);
        // Metadata is reset so the previous file's art, title and artist are never shown for the
        // new file.
        albumArt = null;
        title = null;
        artist = null;
        // The cached ID3 metadata is used first. The network request only runs when nothing is
        // cached.
        if (!loadMetadata()) {
            tryGetMetadataRequest(currentFile, currentIndex);
        }
        if (serviceChangeListener != null) {
            serviceChangeListener.onFileInfoChanged(currentFile, albumArt, title, artist);
        }
        start();
    }

    public void setAudioPreviewController(AudioPreviewController audioPreviewController) {
        this.audioPreviewController = audioPreviewController;
    }

    public void setAudioFilesListController(AudioFilesListController controller) {
        audioFilesListController = controller;
        if (controller != null) {
            playlist = controller.getItems();
            currentIndex = controller.getCurrentItem();
        }
    }

    /**
     * sets service change listener
     * @param changeListener
     */
    public void setServiceChangeListener(ServiceChangeListener changeListener) {
        this.serviceChangeListener = changeListener;
        if (this.serviceChangeListener != null) {
            this.serviceChangeListener.onFileInfoChanged(currentFile, albumArt, title, artist);
        }
    }

    /**
     * starts or resumes playback if not already playing
     */
    public void start()
    {
        // The noisy receiver is registered on each transition to playing and unregistered in
        // pause. The early return keeps registrations paired.
        if (player.isPlaying()) {
            return;
        }
        //set service as running
        markServiceActive();
        registerReceiver(noisyReceiver, noisyFilter);
        player.start();
    }

    /**
     * pauses playing media if playing
     */
    public void pause() {
        if (!player.isPlaying()) {
            return;
        }
        // Unregistering can throw if the receiver is not registered. That is logged and the player
        // is paused anyway.
        try {
            unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            BoxLogUtils.nonFatalE(this.getClass().getSimpleName(), "this:" + this
                    + " - failed to unregister receiver - " + (noisyReceiver != null ? noisyReceiver : "null")
                    + " - media playing:" + Boolean.toString(player.isPlaying()), e);
        }
        player.pause();
    }

    /**
     * stops player and service
     */
    public void quit() {
        // quit does nothing once the service is stopped, so repeated quit requests are harmless.
        if (!serviceStarted) {
            return;
        }
        serviceStarted = false;
        //no need to unregister listener for notification, receivers are tied to service lifecycle
        stopForeground(true);
        stopSelf();
    }

    /**
     * @return true if you are able to skip to audio file before current
     */
    public boolean canSkipPrev() {
        // Skipping needs a session with a non-blank access token and a target index within the
        // playlist. playlist must already be set through setAudioFilesListController.
        boolean authenticated = session != null && !SdkUtils.isBlank(session.getAuthInfo().accessToken());
        int prevIndex = currentIndex - 1;
        return (authenticated && prevIndex >= 0 && prevIndex < playlist.size());
    }
    /**
     * @return true if you are able to skip to audio file after current
     */
    public boolean canSkipNext() {
        boolean authenticated = session != null && !SdkUtils.isBlank(session.getAuthInfo().accessToken());
        int nextIndex = currentIndex + 1;
        return (authenticated && nextIndex >= 0 && nextIndex < playlist.size());
    }
    /**
     * skip to previous or next file in playlist
     * @param action
     */
    public void skipTo(String action) {
        // Any action other than the two skip actions falls back to index 0. Callers check
        // canSkipPrev or canSkipNext first, because playlist.get throws on an out-of-range index.
        // For example, currentIndex 3 with ACTION_SKIP_NEXT plays item 4.
        int index = 0;
        switch (action) {
            case ACTION_SKIP_PREV:
                index = currentIndex - 1;
                break;
            case ACTION_SKIP_NEXT:
                index = currentIndex + 1;
                break;
        }
        currentIndex = index;
        BoxFile boxFile = playlist.get(index);
        RendererBuilder builder = getBuilderFromFile(boxFile);
        Uri uri = getMediaUriFromFile(boxFile);
        // A null listener means the fragment's player listener no longer receives errors once
        // playback has moved on to another file.
        setBoxPlayer(boxFile, session, builder, uri, null);
        if (audioFilesListController != null) {
            audioFilesListController.setCurrentItem(index);
        }
    }

    /**
     * gets media extractor builder for audio file
     * @param boxFile
     * @return
     */
    protected RendererBuilder getBuilderFromFile(BoxFile boxFile) {
        PreviewStorage storage = audioPreviewController == null ? null : audioPreviewController.getStorage();
        return new ExtractorRendererBuilder(session, new Mp3Extractor(), boxFile, storage);
    }

    /**
     * gets media URI for audio file
     * @param boxFile
     * @return
     */
    protected Uri getMediaUriFromFile(BoxFile boxFile) {
        BoxApiPreview.Extensions extension = BoxApiPreview.Extensions.MP3;
        // The URL is always built for the MP3 preview, without an access token. This URL also
        // serves as the metadata request key.
        return Uri.parse(audioPreviewController.getApiPreview().getPreviewUrlNoAccess(boxFile.getId(), extension));
    }

    /**
     * updates notification based on player and album art state
     */
    private void updateNotification() {
        // A notification cannot be built without a controller, because the controller supplies the
        // content intent.
        if (player == null || audioPreviewController == null) { return; }
        //build new notification
        if (player.isPlaying()) {
            Notification notification = buildNotification(ACTION_PLAY);
            // While playing, the service runs in the foreground. When paused, it leaves the
            // foreground but keeps the notification, which the user can then swipe away; that
            // fires the delete intent and quits.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
            Notification notification = buildNotification(ACTION_PAUSE);
            notificationManager.notify(NOTIFICATION_ID,notification);
        }
    }

    /**
     * builds notification to show
     * @param action represents current player state
     * @return notification to show
     */
    private Notification buildNotification(String action) {
        Intent notifContentIntent = audioPreviewController.getAudioNotificationContentIntent(this, session, currentFile);
        notifContentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent openUI = PendingIntent.getActivity(this, NOTIFICATION_ID, notifContentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(NOTIFICATION_ID));
        notificationBuilder
                .setSmallIcon(R.drawable.ic_notification_box)
                .setContentIntent(openUI)
                .setShowWhen(false)
                .setSubText(getResources().getString(R.string.box_previewsdk_audio_notif_subtext))
                .setColor(ContextCompat.getColor(this, R.color.black));

        NotificationCompat.Action mainAction = null;

        // FLAG_CANCEL_CURRENT replaces any earlier quit PendingIntent, so it is recreated on every
        // build.
        PendingIntent quitIntent = PendingIntent.getBroadcast(this, NOTIFICATION_ID, new Intent(ACTION_QUIT), PendingIntent.FLAG_CANCEL_CURRENT);
        // Swiping the notification away sends ACTION_QUIT, which stops the service.
        notificationBuilder.setDeleteIntent(quitIntent);

        if (title != null) {
            notificationBuilder.setContentTitle(title);
        } else {
            notificationBuilder.setContentTitle(currentFile.getName());
        }

        if (albumArt != null) {
            notificationBuilder.setLargeIcon(albumArt);
        } else {
            notificationBuilder.setLargeIcon(placeholderArt);
        }

        switch (action) {
            case ACTION_PLAY:
                mainAction = buildAction(ACTION_PAUSE);
                if (artist != null) {
                    notificationBuilder.setContentText(artist);
                } else {
                    notificationBuilder.setContentText(getResources().getString(R.string.box_previewsdk_audio_notif_content_text));
                }
                break;
            case ACTION_PAUSE:
                mainAction = buildAction(ACTION_PLAY);
                if (artist != null) {
                    notificationBuilder.setContentText(artist);
                } else {
                    notificationBuilder.setContentText(getResources().getString(R.string.box_previewsdk_audio_notif_content_text));
                }
                break;
            case ACTION_ERROR:
                mainAction = buildAction(ACTION_PLAY);
                notificationBuilder.setContentText(getResources().getString(R.string.box_previewsdk_audio_notif_error));
                break;
        }
        // Below Lollipop, buildAction returns null, so no action buttons or media style are added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (canSkipPrev()) {
                notificationBuilder.addAction(buildAction(ACTION_SKIP_PREV));
            } else {
                notificationBuilder.addAction(buildAction(ACTION_SKIP_PREV_DISABLED));
            }

            // The main play or pause button goes between the skip buttons. The compact view
            // indices 0, 1 and 2 below depend on this order: prev, main, next.
            notificationBuilder.addAction(mainAction);

            if (canSkipNext()) {
                notificationBuilder.addAction(buildAction(ACTION_SKIP_NEXT));
            } else {
                notificationBuilder.addAction(buildAction(ACTION_SKIP_NEXT_DISABLED));
            }

            notificationBuilder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1, 2)
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(quitIntent));

        }
        return notificationBuilder.build();
    }

    private NotificationCompat.Action buildAction(String action) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { return null; }
        // All these PendingIntents share one request code, so each is told apart only by its
        // intent action. FLAG_UPDATE_CURRENT reuses the existing one for the same action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, NOTIFICATION_ID, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
        // The action must be a key of ACTION_ICONS. The Integer is unboxed here, so any other
        // action fails.
        return new NotificationCompat.Action.Builder(ACTION_ICONS.get(action), action, pendingIntent).build();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return player.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return player.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return player.canSeekForward();
    }

    @Override
    public void addMediaListener(MediaListener listener) {
        mediaListeners.add(listener);
    }

    @Override
    public void removeMediaListener(MediaListener listener) {
        mediaListeners.remove(listener);
    }

    @Override
    public void clearMediaListeners() {
        mediaListeners.clear();
    }

    @Override
    public void onMediaStateChanged(BoxMediaState boxMediaState) {
        // When a track ends and a next one exists, playback advances on its own. In that case
        // listeners and the UI never receive STATE_ENDED; they see the new file's states instead.
        if (boxMediaState.equals(BoxMediaState.STATE_ENDED) && canSkipNext()) {
            skipTo(MediaPlayerService.ACTION_SKIP_NEXT);
        } else {
            //report state change to media listeners
            for (MediaListener mediaListener : mediaListeners) {
                if (mediaListener != null) {
                    mediaListener.onMediaStateChanged(boxMediaState);
                }
            }

            //report state change to UI
            if (serviceChangeListener != null) {
                serviceChangeListener.onMediaStateChanged(boxMediaState);
            }

            //update notification
            if ((boxMediaState.equals(BoxMediaState.STATE_PLAYING) || boxMediaState.equals(BoxMediaState.STATE_PAUSED)) && serviceStarted) {
                updateNotification();
            }
        }
    }

    @Override
    public void onErrorOccurred(Exception e) {
        // The error notification offers play as its main action. ACTION_ERROR is in the receiver
        // filter, but the receiver does nothing with it.
        player.pause();
        stopForeground(false);
        Notification notification = buildNotification(ACTION_ERROR);
        notificationManager.notify(NOTIFICATION_ID, notification);

        if (playerListener != null) {
            playerListener.onErrorOccurred(e);
        }
        if (serviceChangeListener != null) {
            serviceChangeListener.onErrorOccurred(e);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelRatio) {
        //video listener
    }

    public interface AudioPreviewController {
        public PreviewStorage getStorage();
        public Intent getAudioNotificationContentIntent(Context context, BoxSession session, BoxFile boxFile);
        public BoxApiPreview getApiPreview();
    }

    public interface AudioFilesListController {
        List<BoxFile> getItems();
        int getCurrentItem();
        void setCurrentItem(int position);
    }

    public interface ServiceChangeListener {
        void onMediaStateChanged(BoxMediaState state);
        void onFileInfoChanged(BoxFile file, Bitmap albumArt, String title, String artist);
        void onErrorOccurred(Exception e);
        void hideOnNotificationDismissed();
    }

    /** PREVIEW EXECUTOR METHODS **/

    private AudioPreviewController audioPreviewController;
    private AudioFilesListController audioFilesListController;
    private BoxPreviewViewPager.BoxPreviewExecutor getPreviewExecutor() {
        if (previewExecutor == null) {
            previewExecutor = BoxPreviewViewPager.BoxPreviewExecutor.createInstance(getApplication());
        }
        return previewExecutor;
    }

    public void tryGetMetadataRequest(BoxFile boxFile, int position) {
        if(audioPreviewController == null || player == null) {
            return;
        }
        // Try executing a metadata request, but avoid it if there is already a request for it
        String url = getMediaUriFromFile(boxFile).toString();
        BoxRequestsPreview.GetAudioID3Metadata getMetadataRequest =  audioPreviewController.getApiPreview().getAudioID3MetadataRequest(
                url,
                session,
                boxFile,
                audioPreviewController.getStorage());
        InspectableBoxFutureTask task = new InspectableBoxFutureTask<>(BoxAudioFile.class, getMetadataRequest);
        task.setHasProgress(false);

        enqueueTask(task, position, boxFile.getId());
    }

    private void enqueueTask(InspectableBoxFutureTask inspectableBoxFutureTask, int position, String boxItemId) {
        // check if the task is already in the queue
        Collection<FutureTask> queuedTasks = getPreviewExecutor().getTasks(position);
        if (queuedTasks != null) {
            for (FutureTask future : queuedTasks) {
                if (future instanceof InspectableBoxFutureTask) {
                    InspectableBoxFutureTask oldInspectTask = (InspectableBoxFutureTask) future;

                    // A new task with a null tag matches any queued task of the same request
                    // class.
                    boolean tagsEqual = (inspectableBoxFutureTask.getTag() == null);
                    tagsEqual = tagsEqual || inspectableBoxFutureTask.getTag().equals(oldInspectTask.getTag());

                    boolean sameClass = (oldInspectTask.getRequest().getClass() == inspectableBoxFutureTask.getRequest().getClass());
                    boolean sameRequest = sameClass && tagsEqual;

                    // A finished duplicate is removed and the new task runs. An unfinished
                    // duplicate means the new task is dropped. The loop stops after one removal to
                    // avoid iterating a modified collection.
                    if (sameRequest) {
                        // there is already a task corresponding to the task in queue
                        if (future.isDone()) {
                            // old task has finished, remove it and run ours
                            queuedTasks.remove(future);
                            break;
                        } else {
                            return;
                        }
                    }
                }
            }
        }
        getPreviewExecutor().execute(inspectableBoxFutureTask, position, boxItemId);
    }

    private void handlePreviewMessage(Intent intent) {
        BoxPreviewViewPager.BoxPreviewExecutor.PreviewMessage message = (BoxPreviewViewPager.BoxPreviewExecutor.PreviewMessage) intent;
        Queue<BoxPreviewViewPager.BoxPreviewExecutor.PreviewFutureTask> queue = message.getPreviewQueue();
        for (BoxPreviewViewPager.BoxPreviewExecutor.PreviewFutureTask previewFutureTask : queue) {
            // check that task is up to date
            if (currentFile == null || !TextUtils.equals(previewFutureTask.getBoxItemId(), currentFile.getId())) {
                continue;
            }
            handleTaskCompleted(previewFutureTask.getTask());
        }
        // When a list UI is attached, the message is rebroadcast under another action so the list
        // can handle the same queue. Otherwise the queue is emptied here.
        if (audioFilesListController != null) {
            intent.setAction("com.box.androidsdk.preview.ending_task");
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
        } else {
            queue.clear();
        }
    }
    private void handleTaskCompleted(FutureTask task) {
        if (!(task instanceof BoxFutureTask)) {
            return;
        }
        BoxFutureTask boxTask = (BoxFutureTask) task;
        // Any failure while reading the response is logged and leaves the current metadata
        // unchanged.
        try {
            BoxResponse boxResponse = (BoxResponse) boxTask.get();
            // Load metadata
            if (boxResponse.isSuccess() && loadMetadata()) {
                //update UI
                updateNotification();
                if (serviceChangeListener != null) {
                    serviceChangeListener.onFileInfoChanged(currentFile, albumArt, title, artist);
                }
            }
        } catch (Exception e) {
            BoxLogUtils.e(logTag, "onTaskCompleted", e);
        }
    }

    /**
     * Returns true whenever cached "id3" metadata exists, even if no thumbnail is cached. albumArt
     * keeps its reset null value in that case.
     */
    private boolean loadMetadata() {
        BoxAudioFile metadataJson = (BoxAudioFile) audioPreviewController.getStorage().getMetadata(currentFile, "id3");
        if (metadataJson != null) {
            title = metadataJson.getTitle();
            artist = metadataJson.getArtist();
            InputStream inputStream = audioPreviewController.getStorage().getCachedThumbnail(currentFile);
            if (inputStream != null) {
                albumArt = BitmapFactory.decodeStream(inputStream);
            }
            return true;
        }
        return false;
    }
}
