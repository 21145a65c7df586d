package com.pspdfkit.framework;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.media.MediaSource;

/**
 * Plays the media of one media annotation or media link on its page. A {@link PageTile} places it over the
 * annotation's bounds, hands it the content with {@link #setMediaContent(PageView)} and asks for a
 * {@link #playbackState}, which {@link #applyPlaybackState()} carries out on the {@link #player}.
 */
public class MediaView extends FrameLayout {

    /**
     * The state the player is asked to be in.
     */
    public enum PlaybackState {
        PAUSED,
        PLAYING
    }

    /**
     * Told whenever the media of a view starts playing or stops (paused, ended or failed).
     */
    public interface PlaybackListener {
        void onMediaPlaybackChange(@NonNull PageView content, @NonNull PlaybackState playbackState);
    }

    private static final String LOG_TAG = "PSPDFKit.MediaView";

    /** The video view playing the media; it is rotated with the page. */
    @NonNull public final VideoView player;
    /** The state asked for; set it and call {@link #applyPlaybackState()}. */
    @NonNull public PlaybackState playbackState = PlaybackState.PAUSED;

    @Nullable private PageView content;
    @Nullable private PlaybackListener listener;

    /**
     * @param context  The context of the page the view is shown on.
     * @param document The document holding the media annotation (its embedded media is read into a temporary file
     *                 of the {@link PageView} before it is played).
     */
    public MediaView(@NonNull Context context, @NonNull PdfDocument document) {
        super(context);
        player = new VideoView(context);
        // The player fills the view, and the video is centered.
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the media ends, the state turns to paused and the listener is told.
                setPlaybackState(PlaybackState.PAUSED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Handled here, so the video view shows no error dialog of its own.
                Logger.error(LOG_TAG, "Could not play media of annotation: " + (content != null ? content.annotation : null));
                // A failure counts as a stop, the same as the end of the media.
                setPlaybackState(PlaybackState.PAUSED);
                return true;
            }
        });
    }

    public void setOnMediaPlaybackChangeListener(@Nullable PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the media to play, or {@code null} to play none. The player is stopped and the state is paused.
     */
    public void setMediaContent(@Nullable PageView content) {
        this.content = content;
        // Anything playing is stopped before new media is set. This pause is not reported to the
        // listener.
        player.stopPlayback();
        playbackState = PlaybackState.PAUSED;
        if (content == null) {
            player.setMediaController(null);
            return;
        }
        // A new controller is made for each content, and only if that content enables controls.
        player.setMediaController(content.controlsEnabled ? new MediaController(getContext()) : null);
        final Uri uri = getMediaUri(content);
        if (uri != null) {
            player.setVideoURI(uri);
        } else {
            // Only logged; the content stays set, and applyPlaybackState still acts on it.
            Logger.error(LOG_TAG, "No media to play for annotation: " + content.annotation);
        }
    }

    /**
     * @return The temporary file holding the media of the content, else the media file a link points to, else
     * {@code null}.
     */
    @Nullable
    private static Uri getMediaUri(@NonNull PageView content) {
        // The temporary file takes precedence over the media source of a link.
        final Uri tempUri = content.tempUri.get();
        if (tempUri != null) {
            return tempUri;
        }
        if (content.annotation instanceof LinkAnnotation) {
            final MediaSource source = PageView.getMediaContent((LinkAnnotation) content.annotation);
            return source != null ? source.getUri() : null;
        }
        return null;
    }

    /**
     * Starts or pauses the player as {@link #playbackState} asks. Without content it does nothing.
     */
    public void applyPlaybackState() {
        // Without content nothing starts and the listener is not told.
        if (content == null) return;
        if (playbackState == PlaybackState.PLAYING) {
            // Before the media is prepared the video view remembers the request and starts once it is.
            player.start();
        } else {
            player.pause();
        }
        // The listener is told on every call, even when the state did not change.
        setPlaybackState(playbackState);
    }

    private void setPlaybackState(@NonNull PlaybackState state) {
        playbackState = state;
        // Listeners are called only with content, so they never get null.
        if (listener != null && content != null) {
            listener.onMediaPlaybackChange(content, state);
        }
    }

    /**
     * Stops the player and frees its resources; {@link #setMediaContent(PageView)} loads media again.
     */
    public void release() {
        // The content stays set and the listener is not told.
        player.stopPlayback();
        playbackState = PlaybackState.PAUSED;
    }
}
